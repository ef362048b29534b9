package ai.syrovia.nlu.conf;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * 도메인별 설정 정보 관리 매니져
 */
public class ConfigManager {
    private static ConfigManager instance = null;
    private final static Map<String, NluConfig> configMap = new HashMap<>();

    public static synchronized ConfigManager getinstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public NluConfig getConfig(String domain) {
        // Reads take the lock that loadConfig stores under.
        synchronized (configMap) {
            return configMap.get(domain);
        }
    }

    /**
     * 설정된 config를 리턴한다.
     * @param domain 도메인
     * @param configClass config class
     * @param <T> generic type
     * @return config 정보
     */
    public  <T> T getConfig(String domain, Class<T> configClass) {
        return typeToken(getConfig(domain), configClass);
    }

    /**
     * domain에 해당하는 설정 정보를 로드한다.
     * @param domain 도메인
     * @param host 설정 정보 파일 경로
     * @param configClass Config를 Extends한 클래스
     * @param <T> NluConfig의 하위 클래스
     * @return NluConfig
     * @throws Exception file 읽거나 클래스 생성 할때 오류가 발생할 경우
     */
    public   <T> T loadConfig(String domain, File host, Class<T> configClass) throws Exception {
        // Check, create and store all run under the map lock, so concurrent loads of one domain
        // build only one config. Once a domain is stored, later calls return it and ignore host
        // and configClass.
        synchronized (configMap) {
            NluConfig config = configMap.get(domain);
            if (config == null) {
                // configClass needs a public (String, String) constructor and must extend
                // NluConfig, or the cast below throws.
                Constructor<?> ct = configClass.getConstructor(String.class, String.class);
                config = (NluConfig) ct.newInstance(domain, host.getCanonicalPath());
                Map<String, String> conf = NluProperties.loadProperties(host.getCanonicalPath());
                config.loadConfig(conf);
                configMap.put(domain, config);
            }
            return typeToken(config, configClass);
        }
    }

    /**
     * Throws ClassCastException when value is not a clazz instance; null is returned as null.
     */
    public static  <T> T typeToken(Object value, Class<T> clazz) {
        return clazz.cast(value);
    }

}
