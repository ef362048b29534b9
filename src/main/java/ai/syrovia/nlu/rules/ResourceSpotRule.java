/*
 * Base for rules that find resources for a single candidate token or across a whole sentence. init
 * builds each rule by reflection, passes it its parameter map, attaches the shared CustomProcess
 * before reload, and keys it by the configured name. Subclasses must supply get and both reload
 * methods, while the sentence hook, private data and flags default to doing nothing.
 */
package ai.syrovia.nlu.rules;

import ai.syrovia.nlu.model.Analysis;
import ai.syrovia.nlu.model.Resource;
import ai.syrovia.nlu.semantic.CustomProcess;
import ai.syrovia.nlu.util.SimpleEntry;
import ai.syrovia.nlu.util.nlp.CandidateToken;
import ai.syrovia.nlu.util.nlp.MorphTokenManager;

import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ResourceSpotRule {

    private static final Logger LOGGER = LoggerFactory.getLogger(ResourceSpotRule.class);

    protected final Map<String, String> params;

    protected CustomProcess custom;

    /**
     * Bit flags where SPOT_BOTH equals SPOT_TOKEN | SPOT_SENTENCE, so a value from getSpotRuleCase
     * can be tested with a bitwise and.
     */
    public final static int SPOT_TOKEN = 0x01 ;
    public final static int SPOT_SENTENCE = 0x02 ;
    public final static int SPOT_BOTH = 0x03 ;

    public ResourceSpotRule(Map<String, String> params) {
        this.params = params;
    }

    public void setCustomProcess(CustomProcess custom){
        this.custom = custom ;
    }

    public Object getPrivteResources(Map<String, String> params){ return null ;}

    public List<MatchingInfo> getResourcesWithSentence(MorphTokenManager tokenManager, Object privatedata){return null;}

    public abstract void reload() throws Exception;
    public abstract void reload(String key) throws Exception;

    /**
     * Default ignores the private data and delegates to get.
     */
    public List<Resource> getResorcesWithToken(CandidateToken tokenInfo, Object privatedata,Analysis analysis) { return get(tokenInfo,analysis) ;}

    public abstract List<Resource> get(CandidateToken tokenInfo, Analysis analysis);

    public boolean notFoundOnly(){return false;}

    public boolean findAndBreak(){return false;}

    public int getSpotRuleCase() {return SPOT_TOKEN;}

    /**
     * setCustomProcess runs before reload, so reload can use custom; failing entries are logged
     * and skipped, and the key is the configured name, not the resolved class name.
     */
    public static Map<String, ResourceSpotRule> init(List<SimpleEntry<String, Map<String, String>>> spotRuleList, CustomProcess custom) throws Exception {
        Map<String, ResourceSpotRule> spotRules = new LinkedHashMap<>();

        for (SimpleEntry<String, Map<String, String>> entry : spotRuleList) {
            try {
                Class<?> clsObject = Class.forName(entry.getKey());
                Constructor<?> ct = clsObject.getConstructor(Map.class);

                if (ct.newInstance(entry.getValue()) instanceof ResourceSpotRule) {
                    final ResourceSpotRule instance = (ResourceSpotRule) ct.newInstance(entry.getValue());
                    instance.setCustomProcess(custom);
                    instance.reload();
                    spotRules.put(entry.getKey(),instance);
                    LOGGER.info("Rule Load ... {}", entry.getKey());
                }
            } catch (Exception ce) {
                LOGGER.error("Exception occurred during Rule init()...{}", ce);
            }
        }

        return spotRules;
    }
}
