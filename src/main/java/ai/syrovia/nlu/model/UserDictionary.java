/*
 * Base for dictionaries built by reflection from class names paired with parameter maps. init
 * creates each class through its public constructor taking a Map, loads it with reload, and keeps
 * it under its class name in configuration order. An entry that fails is logged and skipped, so
 * the returned map can hold fewer dictionaries than were listed.
 */
package ai.syrovia.nlu.model;

import ai.syrovia.nlu.util.SimpleEntry;

import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class UserDictionary {

    private static final Logger LOGGER = LoggerFactory.getLogger(UserDictionary.class);

    protected final Map<String, String> params;

    public UserDictionary(Map<String, String> params) {
        this.params = params;
    }

    public abstract void reload() throws Exception;
    public abstract void reload(String key) throws Exception;

    /**
     * Entries whose class is missing, lacks a public Map constructor, is not a UserDictionary or
     * throws in reload are left out; a repeated class name replaces the earlier instance but keeps
     * its first position.
     */
    public static Map<String, UserDictionary> init(List<SimpleEntry<String, Map<String, String>>> dicList) throws Exception {
        Map<String, UserDictionary> dicMap = new LinkedHashMap<>();

        for (SimpleEntry<String, Map<String, String>> entry : dicList) {
            try {
                Class<?> clsObject = Class.forName(entry.getKey());
                Constructor<?> ct = clsObject.getConstructor(Map.class);

                if (ct.newInstance(entry.getValue()) instanceof UserDictionary) {
                    final UserDictionary instance = (UserDictionary) ct.newInstance(entry.getValue());
                    instance.reload();
                    dicMap.put(clsObject.getName(),instance);
                    LOGGER.info("Dictionary Load ... {}", entry.getKey());
                }
            } catch (Exception ce) {
                LOGGER.error("Exception occurred during Dictionary init()...{}", ce);
            }
        }

        return dicMap;
    }
}
