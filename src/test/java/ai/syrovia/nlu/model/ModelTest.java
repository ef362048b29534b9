/*
 * Checks merging of adjacent terms within a sentence and how ResourceDeserializer turns JSON into
 * the resource class named by its "type".
 */
package ai.syrovia.nlu.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ai.syrovia.nlu.TestSupport;
import ai.syrovia.nlu.test.DictionaryResource;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.util.Arrays;

import org.junit.Test;

public class ModelTest {

    @Test
    public void adjacentTermsMergeAndAnswerForTheirMainTerm() {
        SemanticTerm a = TestSupport.term("가입", 0, "a:0");
        SemanticTerm b = TestSupport.term("신청", 2, "b:0");
        SemanticTerm c = TestSupport.term("취소", 4, "c:0");
        SemanticSentence sentence = new SemanticSentence();
        sentence.add(a);
        sentence.add(b);
        sentence.add(c);

        // a and c are not adjacent because b lies between them, so the merge is refused.
        assertFalse(a.mergeSemanticTerm(sentence, c));
        // A null sentence is refused.
        assertFalse(a.mergeSemanticTerm(null, b));
        SemanticTerm absent = TestSupport.term("해지", 8, "d:0");
        // absent is not in the sentence, so both forms of merge are refused and the sentence keeps
        // its three terms.
        assertFalse(absent.mergeSemanticTerm(sentence, TestSupport.term("요청", 10, "e:0")));
        assertFalse(absent.mergeSemanticTerm(sentence, a, b));
        assertEquals(3, sentence.size());
        // Setting a term's own resource list back on it leaves it with one resource, not a doubled
        // list.
        a.setResourceList(a.getResources());
        assertEquals(1, a.size());

        // c absorbs b, giving one MergedSemanticTerm at index 1 with text "신청취소" from offset 2 to
        // offset 4 + 2 = 6.
        assertTrue(c.mergeSemanticTerm(sentence, b));
        assertEquals(2, sentence.size());
        MergedSemanticTerm merged = (MergedSemanticTerm) sentence.getAbsSemanticTerm(1);
        assertEquals("신청취소{2:6}", merged.toString());
        // getSemanticTerm gives the main term c, while getAbsSemanticTerm gives the merged
        // wrapper, which shares c's resource list.
        assertSame(c, sentence.getSemanticTerm(1));
        assertSame(c.getResources(), merged.getResources());
        // The parts come back in sentence order, so b comes before c even though c made the call.
        assertEquals(Arrays.asList(b, c), merged.getAllSemanticTerm());

        // Merging with an already merged term flattens the result into the three parts a, b and c,
        // spanning 0 to 6.
        assertTrue(a.mergeSemanticTerm(sentence, merged));
        assertEquals("[가입신청취소{0:6}]", sentence.toString());
        assertSame(a, sentence.getSemanticTerm(0));
        assertEquals(Arrays.asList(a, b, c), ((MergedSemanticTerm) sentence.getAbsSemanticTerm(0)).getAllSemanticTerm());
    }

    @Test
    public void jsonBecomesTheResourceClassOfItsType() {
        ResourceDeserializer deserializer = new ResourceDeserializer();
        Gson gson = new GsonBuilder().registerTypeAdapter(Resource.class, deserializer).create();
        Resource unknown = gson.fromJson("{\"type\":\"Unknown\",\"uri\":\"u\",\"term\":\"t\",\"score\":0.5}", Resource.class);
        assertEquals(Unknown.class, unknown.getClass());
        assertEquals("u(t:0.5)", unknown.toString());

        DictionaryResource res = new DictionaryResource();
        res.setUri("action:cancel");
        String json = gson.toJson(res);
        // DictionaryResource is not registered yet, so reading its type makes fromJson throw
        // JsonParseException.
        try {
            gson.fromJson(json, Resource.class);
            fail(json);
        } catch (JsonParseException e) {
            // DictionaryResource is not added yet
        }
        deserializer.addResource("DictionaryResource", DictionaryResource.class);
        // After addResource the JSON reads back to an equal resource, which compares class, uri
        // and term.
        assertEquals(res, gson.fromJson(json, Resource.class));
    }
}
