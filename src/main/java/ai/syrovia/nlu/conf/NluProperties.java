package ai.syrovia.nlu.conf;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Properties 를 읽을 수 있는 유틸 클래스
 */
public class NluProperties {
    /**
     * 로그
     */
    private final static Logger LOGGER = LoggerFactory.getLogger(NluProperties.class);

    /**
     * 설정 파일을 읽는다.
     * @param file 설정파일 경로
     * @return key -value 형태로 읽어 들인다.
     * @throws Exception 파일오류 발생
     */
    public static Map<String, String> loadProperties(String file) throws Exception {
        try {
            Map<String, String> properties = new HashMap<String, String>();
            String line = null;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
                while ((line = reader.readLine()) != null) {
                    // Only a '#' in the first column marks a comment. Lines without '=' are
                    // skipped.
                    if (line.length() == 0 || line.startsWith("#")) {
                        continue;
                    } else {
                        int spoint = line.indexOf('=');
                        if (spoint == -1) {
                            continue;
                        }
                        // The split is at the first '=', so values may contain '='. A later
                        // duplicate key overrides an earlier one.
                        String key = line.substring(0, spoint).trim();
                        String value = line.substring(spoint+1).trim();

                        properties.put(key, value);
                    }
                }
            } catch (Exception e) {
                throw e;
            }
            // Placeholders are resolved before the properties are logged and returned.
            rewriteProperties(properties);
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                LOGGER.debug("{}={}", entry.getKey(), entry.getValue());
            }
            return properties;
        } catch (Exception ce) {
            throw ce;
        }
    }

    /**
     * key를 value 값으로 변환 ex) A=${B} , B=C :일 경우 A=C 로 변환 처리
     * @param properties 설정정보
     */
    private static void rewriteProperties(Map<String, String> properties){
        boolean find=false;
        boolean waiting=false;
        do {
            find=false;
            waiting=false;
            Map<String, String> newProperties=new HashMap<String, String>();
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                String value= entry.getValue();
                // Each pass handles only the first ${...} of a value, and only once the referenced
                // value has no placeholder left. The loop repeats until no value changes, so several
                // placeholders and chains resolve. For example, A=${B}/x with B=C gives A=C/x. A
                // reference to an undefined key throws, and so do values that wait on each other.
                int sp=value.indexOf("${");
                int ep=value.indexOf('}',sp+1);
                if(sp>-1 && ep>-1) {
                    String key=value.substring(sp+2, ep);
                    String vofvalue=properties.get(key);
                    if(vofvalue != null) {
                        int vsp=vofvalue.indexOf("${");
                        if(vsp>-1 && vofvalue.indexOf('}',vsp+1)>-1) {
                            waiting=true;
                            continue;
                        }
                        String newValue=value.replace("${" + key + "}", vofvalue);
                        newProperties.put(entry.getKey(), newValue);
                        find=true;
                    } else {
                        throw new RuntimeException("inValid parameters... " + key);
                    }
                }
            }
            // Updates are collected separately because properties cannot be changed while it is
            // being iterated.
            properties.putAll(newProperties);
            if(!find && waiting)
                throw new RuntimeException("circular parameters...");
        }while(find);
    }

    public static void main(String[] args) throws Exception {
        loadProperties("E:\\WORK_HOME\\WORK_ADAM\\nlu-server\\conf\\nlu.ini");
    }
}
