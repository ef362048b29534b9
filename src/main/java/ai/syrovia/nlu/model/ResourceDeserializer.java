/*
 * Gson deserializer that reads the JSON object's "type" member and deserializes it as the Resource
 * class registered under that name. "Unknown" is registered at construction, and addResource adds
 * more names or replaces one.
 */
package ai.syrovia.nlu.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * resource 하위 객체를 generic type으로 받기 위한 해당 객체로 변환
 */

public class ResourceDeserializer implements JsonDeserializer<Object> {

    protected final Map<String, Class<? extends Resource>>  convertMap=new HashMap<String, Class<? extends Resource>>();

    public ResourceDeserializer(){
        convertMap.put("Unknown", Unknown.class);
    }

    public void addResource(String type, Class<? extends Resource> classe) {
        // A later registration under the same type name replaces the earlier class.
        convertMap.put(type, classe);
    }

    @Override
    public Object deserialize(JsonElement jsonElement, Type type,
                              JsonDeserializationContext jsonDeserializationContext)
            throws JsonParseException {
        JsonObject jsonObj = jsonElement.getAsJsonObject();
        // The JSON must be an object with a string "type" member naming a registered resource.
        String className = jsonObj.get("type").getAsString();
        Class<?> clz;
        try {
            clz = convertMap.get(className);
            // Delegating with the concrete class lets Gson fill subclass fields; failures are
            // rethrown as JsonParseException.
            return  jsonDeserializationContext.deserialize(jsonElement, clz);
        } catch (Exception ce) {
            throw new JsonParseException(ce);
        }
    }	
}
