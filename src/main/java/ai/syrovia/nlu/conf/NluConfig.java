/*
 * Holds one domain's NLU settings, filled from a key/value map by loadConfig, which runs the core
 * parsing and then the loadCustomConfig hook for subclasses. Core parsing reads the analyzer
 * runner, merge window, sentence-only flag, custom process and splitter. It then scans the
 * numbered keys nlu.rule.N, nlu.custom.dictionary.N and nlu.custom.resource.N to build spot rules,
 * user dictionaries and a pattern-to-Resource-class map. Class settings take the form
 * ClassName(p1, p2), where each p names another key whose value is "id, path". reloadResource
 * later asks every loaded dictionary and spot rule to reload one data type.
 */
package ai.syrovia.nlu.conf;

import ai.syrovia.nlu.model.Resource;
import ai.syrovia.nlu.model.UserDictionary;
import ai.syrovia.nlu.rules.ResourceSpotRule;
import ai.syrovia.nlu.semantic.CustomProcess;
import ai.syrovia.nlu.util.SimpleEntry;
import ai.syrovia.nlu.util.nlp.AnalyzerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Config 정보 관리 클래스
 */
public class NluConfig {
    private final static Logger LOGGER = LoggerFactory.getLogger(NluConfig.class);
    /**
     * Resource 패턴 지정시 최대 생성 룰 : 0~999
     */
    private static final int MAX_RULE_SIZE = 1000;
    private static final int FILE_INFO_SIZE = 2;
    /**
     * 설정 파일이 있는 절대 경로
     */
    protected String configFile;

    /**
     * 생성자
     * @param project 프로젝트명
     * @param filename 설정파일명
     */
    public NluConfig(String project, String filename) {
        this.project = project;
        this.configFile = filename;
    }

    @Override
    public String toString() {
        return project;
    }

    /**
     * Field initializers run before the constructor body, so the project argument passed to the
     * constructor always replaces this default.
     */
    protected String project = "nlu";

    protected String AnalyzerClassName;
    protected String spliterClassName;
    /**
     * merge term 길이 정보
     */
    protected int mergeTermWindowSize = 10;
    /**
     * 문장에서 sentence 패턴만 추가할지 설정
     */
    protected boolean sentenceResourceOnly = false;
    /**
     * 스팟 패턴 class 정보
     */
    protected List<SimpleEntry<String, Map<String, String>>> spotRuleList;
    /**
     * Stays null until loadConfig runs; reloadResource called before that ends in an exception
     * that it catches, so it returns false.
     */
    protected Map<String, ResourceSpotRule> resourceSpotRules;
    /**
     * pattern 및 class lookup map
     */
    protected Map<String, Class<? extends Resource>> userCustomResources;
    /**
     * 사전 정보
     */
    protected Map<String, UserDictionary> userDictionaryMap = new HashMap<>();
    /**
     * 사용자 Custom 정보
     */
    protected CustomProcess customProcesser = null;

    public String getSpliterClassName() {
        return spliterClassName;
    }

    public String getDomain() {
        return project;
    }

    public int getMergeTermWindowSize() {
        return mergeTermWindowSize;
    }

    public boolean isSentenceResourceOnly() {
        return sentenceResourceOnly;
    }

    public Map<String, ResourceSpotRule> getResourceSpotRules() {
        return resourceSpotRules;
    }

    public CustomProcess getCustomProcesser() {
        return customProcesser;
    }

    public String getAnalyzerClassName() {
        return AnalyzerClassName;
    }


    /**
     * Looks up by the fully qualified name of dicClass, so only an entry stored under that exact
     * name is found; a missing entry gives null, and an entry of another class makes the cast
     * throw.
     */
    public <T> T getUserDictionary(Class<T> dicClass) {
        UserDictionary dic = userDictionaryMap.get(dicClass.getName());
        if (dic == null) {
            return null;
        }
        return ConfigManager.typeToken(dic, dicClass);
    }

    /**
     * 설정파일 로드
     *
     * @param conf 설정파일에서 일어들린 정보
     * @throws Exception 파일 로딩 오류가 발생한 경우  발생
     */
    public void loadConfig(Map<String, String> conf) throws Exception {
        // Core settings load first, so a subclass's loadCustomConfig can already read the fields
        // they set.
        loadCoreConfig(conf);
        loadCustomConfig(conf);
    }

    /**
     * Empty here; subclasses override it to read their own keys from the same map.
     */
    public void loadCustomConfig(Map<String, String> conf) throws Exception {
    }

    /**
     * rule config, pattern config,dictionary config
     *
     * @param conf config 설정 정보
     * @throws Exception config 파일 오류가 발생 하면
     */
    private void loadCoreConfig(Map<String, String> conf) throws Exception {
        // The runner's class name and its parameter map go to the shared AnalyzerFactory; only the
        // class name is kept in this object.
        String tmpStr = conf.get("tms.runner");
        if (tmpStr != null) {
            SimpleEntry<String, Map<String, String>> initInfo = getCustomClassInfo(tmpStr, conf);
            AnalyzerFactory.getinstance().init(initInfo);
            AnalyzerClassName = initInfo.getKey();
        }

        tmpStr = conf.get("nlu.spot.mergeterm.window.size");
        if (tmpStr != null) {
            // A non-numeric value throws NumberFormatException and aborts the whole load.
            mergeTermWindowSize = Integer.parseInt(tmpStr);
        }

        tmpStr = conf.get("nlu.spot.sentenceresoure.only");
        if (tmpStr != null) {
            // Any value other than "true" (in any letter case) gives false.
            sentenceResourceOnly = Boolean.parseBoolean(tmpStr);
        }

        tmpStr = conf.get("nlu.semantic.userprocess.class");
        if (tmpStr != null && tmpStr.length() > 0) {
            SimpleEntry<String, Map<String, String>> initInfo = getCustomClassInfo(tmpStr, conf);
            customProcesser = CustomProcess.init(initInfo.getKey(), initInfo.getValue());

        }


        tmpStr = conf.get("nlu.semantic.userspliter.class");
        if (tmpStr != null) {
            // An empty value leaves spliterClassName null rather than empty.
            if (tmpStr.length() > 0) {
                spliterClassName = tmpStr;
            }
        }

        List<SimpleEntry<String, Map<String, String>>> spotRuleList = new ArrayList<>();
        // Indexes 0 to 999 are probed one by one, so gaps are allowed, list order follows the
        // index, and a key such as nlu.rule.1000 is never read.
        for (int i = 0; i < MAX_RULE_SIZE; i++) {
            tmpStr = "nlu.rule." + i;
            String valueStr = conf.get(tmpStr);
            if (valueStr != null) {
                spotRuleList.add(getCustomClassInfo(valueStr, conf));
            }
        }

        List<SimpleEntry<String, Map<String, String>>> dicList = new ArrayList<>();
        for (int i = 0; i < MAX_RULE_SIZE; i++) {
            tmpStr = "nlu.custom.dictionary." + i;
            String valueStr = conf.get(tmpStr);
            if (valueStr != null) {
                dicList.add(getCustomClassInfo(valueStr, conf));
            }
        }

        Map<String, String> customResources = new HashMap<>();
        for (int i = 0; i < MAX_RULE_SIZE; i++) {
            tmpStr = "nlu.custom.resource." + i;
            String valueStr = conf.get(tmpStr);
            if (valueStr != null) {
                // Expects "pattern, className"; a value that does not split into exactly two parts
                // is dropped without notice, and a repeated pattern keeps the class from the
                // higher index.
                String[] sp = valueStr.split(",");
                if (sp.length == 2) {
                    customResources.put(sp[0].trim(), sp[1].trim());
                }
            }
        }

        // The four collections are replaced only after every loop has parsed, so an exception in
        // the loops leaves the previous collections in place.
        this.spotRuleList = spotRuleList;
        this.resourceSpotRules = ResourceSpotRule.init(spotRuleList, customProcesser);
        this.userCustomResources = createUserResource(customResources);
        this.userDictionaryMap = UserDictionary.init(dicList);
    }

    /**
     * 설정정보 재로딩
     *
     * @param dataType 데이터 유형
     * @return 재로딩 성공시 true, 아니면 false
     */
    public boolean reloadResource(String dataType) {
        boolean success = false;
        try {
            // Dictionaries reload before spot rules; the first exception stops the remaining
            // reloads, and those already done stay reloaded even though false is returned.
            for (Map.Entry<String, UserDictionary> entry : userDictionaryMap.entrySet()) {
                entry.getValue().reload(dataType);
            }
            for (Map.Entry<String, ResourceSpotRule> entry : resourceSpotRules.entrySet()) {
                entry.getValue().reload(dataType);
            }
            success = true;
        } catch (Exception ce) {
            LOGGER.error("Exception occurred during loadMostPatterns...{}", ce);
            success = false;
        }
        return success;
    }

    /**
     * 설정 객체 생성
     *
     * @param customResources 사용자 리소스 클래스 정보
     * @return 객체
     */

    private Map<String, Class<? extends Resource>> createUserResource(Map<String, String> customResources) {
        Map<String, Class<? extends Resource>> result = new HashMap<>();
        for (Map.Entry<String, String> entry : customResources.entrySet()) {
            try {
                // A class that cannot be loaded or does not extend Resource is printed and
                // skipped, so the map can have fewer entries than configured.
                result.put(entry.getKey(), Class.forName(entry.getValue()).asSubclass(Resource.class));
            } catch (Exception ce) {
                ce.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 클래스 생성하기 위한 초기 매개변수 초기화
     *
     * @param source 클래스 정보
     * @param conf   설정정보
     * @return 매개변수 정보
     */
    private static SimpleEntry<String, Map<String, String>> getCustomClassInfo(String source, Map<String, String> conf) {

        // Example: "my.Rule(a, b)" with a="x, /d/x.txt" and b="y, /d/y.txt" gives key "my.Rule"
        // and map {x=/d/x.txt, y=/d/y.txt}. "my.Rule()" gives an empty map, a value without
        // parentheses throws, and fields after the second in a parameter value are ignored.
        String value = source.trim();
        int sp = value.indexOf('(');
        if (sp != -1 && value.endsWith(")")) {
            String className = value.substring(0, sp);
            String params = value.substring((sp + 1), (value.length() - 1));
            Map<String, String> paramMap = new HashMap<>();
            for (String p : params.split(",")) {
                String param = p.trim();
                if (param.length() == 0) {
                    continue;
                }
                String paramvalue = conf.get(param);
                if (paramvalue == null) {
                    throw new RuntimeException("inValid parameters... " + param);
                }
                String[] fields = paramvalue.split(",");
                if (fields.length < 2) {
                    throw new RuntimeException("inValid parameters... " + paramvalue);
                }
                String id = fields[0].trim();
                String path = fields[1].trim();
                paramMap.put(id, path);
            }
            return new SimpleEntry<String, Map<String, String>>(className, paramMap);
        } else {
            throw new RuntimeException("invalied format ..." + value);
        }
    }
}
