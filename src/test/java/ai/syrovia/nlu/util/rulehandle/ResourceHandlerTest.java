/*
 * Loads three rules from XML into the RuleContainer and runs them with a ResourceHandler over the
 * resources of the first semantic combination of an analysed question. Scores supplies the named
 * conditions and actions, which read and write the score of the resource at an offset. Each Arg
 * value reaches these methods as a string after the offset. The test also checks that
 * instanceofCheckerWithCast reads a member and the type name of an Unknown subclass.
 */
package ai.syrovia.nlu.util.rulehandle;

import static org.junit.Assert.assertEquals;

import ai.syrovia.nlu.TestSupport;
import ai.syrovia.nlu.model.Analysis;
import ai.syrovia.nlu.model.Resource;
import ai.syrovia.nlu.model.SemanticTerm;
import ai.syrovia.nlu.model.Unknown;
import ai.syrovia.nlu.semantic.SemanticAnalyzer;
import ai.syrovia.nlu.util.SemanticCombination;
import ai.syrovia.nlu.util.SimpleEntry;

import java.util.List;

import org.junit.Test;

public class ResourceHandlerTest {

    /** Conditions and actions on the resource at an offset. */
    public static class Scores extends RuleExcuter {
        @Override
        public RuleExcuter clone() {
            return new Scores();
        }

        public Boolean isUri(Integer offset, String uri) {
            return resources.get(offset).getValue().getUri().equals(uri);
        }

        public Boolean hasScore(Integer offset, String score) {
            // An exact float comparison holds only because scores set here and the values tested
            // are both parsed from the same strings, such as "0.3".
            return resources.get(offset).getValue().getScore() == Float.parseFloat(score);
        }

        public void setScore(Integer offset, String score) {
            resources.get(offset).getValue().setScore(Float.parseFloat(score));
        }

        public void setScore(Integer offset, String relative, String score) {
            // In the test, relative "-2" from 취소 at index 2 reaches 가입신청 at index 0, as the
            // expected scores show.
            setScore(createOffset(offset, relative), score);
        }
    }

    /** A resource with a member of its own. */
    public static class Weighted extends Unknown {
        /**
         * The value that instanceofCheckerWithCast reads back for "unit" below.
         */
        String unit = "kg";
    }

    @Test
    public void rulesFromXmlActOnlyWhereEveryConditionHolds() throws Exception {
        // Rule 1 sets a score of 0.3 to 1. Rule 2, for action:cancel with score 0, sets it to 0.5
        // and sets the resource two back to 0.3. Rule 3 names a condition Scores lacks, and no
        // score of 9 appears in the result.
        String xml = "<Rules>"
                + "<Rule><Condition value=\"hasScore\"><Arg value=\"0.3\"/></Condition><Action value=\"setScore\"><Arg value=\"1\"/></Action></Rule>"
                + "<Rule><Condition value=\"isUri\"><Arg value=\"action:cancel\"/></Condition>"
                + "<Condition value=\"hasScore\"><Arg value=\"0\"/></Condition><Action value=\"setScore\"><Arg value=\"0.5\"/></Action>"
                + "<Action value=\"setScore\"><Arg value=\"-2\"/><Arg value=\"0.3\"/></Action></Rule>"
                + "<Rule><Condition value=\"isUri\"><Arg value=\"Unknown\"/></Condition>"
                + "<Condition value=\"noSuchCondition\"/><Action value=\"setScore\"><Arg value=\"9\"/></Action></Rule>"
                + "</Rules>";
        RuleContainer container = RuleContainer.getinstance();
        container.loadRule(TestSupport.file(xml).getPath());
        // All three rules are loaded, including the one whose condition has no method.
        assertEquals(3, container.getRules().size());

        Analysis analysis = new SemanticAnalyzer(TestSupport.load(TestSupport.RUNNER, TestSupport.DICTIONARY)).analyseQuestion("가입신청이 취소되었어요", 1);
        SemanticCombination mixer = new SemanticCombination(-1, false, -1);
        mixer.newCombination(analysis.getSentences().get(0));
        mixer.hasMoreCombination();
        // The first combination gives one term and resource per unit here: 가입신청, 이, 취소, 되었어요.
        List<SimpleEntry<SemanticTerm, Resource>> resources = mixer.nextResourcesWithSemanticTerm();
        // run changes the scores of the resources in the list, and the list is read afterwards.
        new ResourceHandler(container, new Scores()).run(resources, analysis.createMorphTokenManager());

        StringBuilder scores = new StringBuilder();
        for (SimpleEntry<SemanticTerm, Resource> entry : resources) {
            scores.append(entry.getKey().getTerm()).append('=').append(entry.getValue().getScore()).append(' ');
        }
        // the second rule sets 가입신청 to 0.3 at 취소, and the rescan from 가입신청 runs the first rule
        assertEquals("가입신청=1.0 이=0.0 취소=0.5 되었어요=0.0 ", scores.toString());

        assertEquals("kg", RuleExcuter.instanceofCheckerWithCast(Weighted.class.getName(), new Weighted(), "unit"));
        // For "type", the simple class name comes back rather than a member value.
        assertEquals("Weighted", RuleExcuter.instanceofCheckerWithCast(Weighted.class.getName(), new Weighted(), "type"));
    }
}
