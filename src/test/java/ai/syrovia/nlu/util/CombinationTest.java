/*
 * Checks SemanticCombination, which enumerates every choice of one resource per term with an
 * optional limit and filter, and SemanticWeightCombination, which yields choices best total score
 * first. Both run on a two-term sentence whose terms carry two and three scored resources.
 */
package ai.syrovia.nlu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ai.syrovia.nlu.TestSupport;
import ai.syrovia.nlu.model.Resource;
import ai.syrovia.nlu.model.SemanticSentence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CombinationTest {

    private static SemanticSentence sentence() {
        SemanticSentence sentence = new SemanticSentence();
        // Each "uri:score" becomes an Unknown with that uri and score.
        sentence.add(TestSupport.term("가입", 0, "a0:1", "a1:3"));
        sentence.add(TestSupport.term("취소", 2, "b0:2", "b1:0", "b2:5"));
        return sentence;
    }

    private static String uris(List<Resource> resources) {
        StringBuilder buf = new StringBuilder();
        for (Resource res : resources) {
            buf.append(buf.length() > 0 ? " " : "").append(res.getUri());
        }
        return buf.toString();
    }

    private static List<String> combinations(SemanticCombination mixer) {
        mixer.newCombination(sentence());
        List<String> result = new ArrayList<String>();
        while (mixer.hasMoreCombination()) {
            result.add(uris(mixer.nextResources()));
        }
        return result;
    }

    @Test
    public void everyCombinationOfOneResourcePerTerm() {
        // With -1 there is no limit: 2 × 3 = 6 choices, with the last term changing fastest.
        assertEquals(Arrays.asList("a0 b0", "a0 b1", "a0 b2", "a1 b0", "a1 b1", "a1 b2"), combinations(new SemanticCombination(-1, false, -1)));
        // A limit of 4 stops after the first four choices.
        assertEquals(Arrays.asList("a0 b0", "a0 b1", "a0 b2", "a1 b0"), combinations(new SemanticCombination(4, false, -1)));
        // The filter rejects a1 and b1, but every position still yields a combination with the
        // rejected resource left out, so the a1 row gives "b0", "" and "b2".
        assertEquals(Arrays.asList("a0 b0", "a0", "a0 b2", "b0", "", "b2"),
                combinations(new SemanticCombination(-1, false, -1, res -> !res.getUri().matches("a1|b1"))));

        SemanticCombination mixer = new SemanticCombination(-1, false, -1);
        mixer.newCombination(sentence());
        // hasMoreCombination is called first to move to the first choice before it is read.
        mixer.hasMoreCombination();
        // Each term text is paired with its chosen resource; the resource's term was never set, so
        // it prints as null.
        assertEquals("[가입=a0(null:1.0), 취소=b0(null:2.0)]", mixer.nextResourcesWithTerm().toString());

        // An empty sentence and a null sentence both yield no combination.
        for (SemanticSentence empty : Arrays.asList(new SemanticSentence(), null)) {
            SemanticCombination fresh = new SemanticCombination(-1, true, -1);
            fresh.newCombination(empty);
            assertFalse(fresh.hasMoreCombination());
        }
    }

    @Test
    public void weightCombinationGivesTheBestTotalScoreFirst() {
        // The empty first sentence adds nothing, and the limit of 3 caps the output.
        SemanticWeightCombination mixer = new SemanticWeightCombination(Arrays.asList(new SemanticSentence(), sentence()), 3, false, -1);
        List<String> result = new ArrayList<String>();
        while (mixer.hasMoreCombination()) {
            result.add(uris(mixer.nextResources()));
        }
        // Totals: a1 b2 = 8, a0 b2 = 6 and a1 b0 = 5 come out; a0 b0 = 3, a1 b1 = 3 and a0 b1 = 1
        // fall past the limit.
        assertEquals(Arrays.asList("a1 b2", "a0 b2", "a1 b0"), result);
        assertFalse(mixer.hasMoreCombination());

        mixer = new SemanticWeightCombination(Arrays.asList(sentence()), -1, false, -1);
        assertTrue(mixer.hasMoreCombination());
        assertEquals("[가입=a1(null:3.0), 취소=b2(null:5.0)]", mixer.nextResourcesWithTerm().toString());
        int count = 1;
        while (mixer.hasMoreCombination()) {
            assertEquals(2, mixer.nextResourcesWithSemanticTerm().size());
            count++;
        }
        // With no limit all six choices come out, the best one first.
        assertEquals(6, count);
    }
}
