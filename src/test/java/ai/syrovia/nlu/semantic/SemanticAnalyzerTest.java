/*
 * Runs SemanticAnalyzer end to end on a Korean question, using the LeaRunner analyser and
 * conf/dictionary.txt. It checks alternative sentence readings, size and time limits and blank
 * input, and the findAndBreak and notFoundOnly flags of token rules. It also checks sentence rules
 * fed by per-question params, the hooks of a user CustomProcess, and that every spliter spots the
 * same terms. The test rules are nested classes, named in the ini lines by their binary names with
 * '$'.
 */
package ai.syrovia.nlu.semantic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ai.syrovia.nlu.TestSupport;
import ai.syrovia.nlu.conf.NluConfig;
import ai.syrovia.nlu.model.Analysis;
import ai.syrovia.nlu.model.Resource;
import ai.syrovia.nlu.model.SemanticSentence;
import ai.syrovia.nlu.model.SemanticTerm;
import ai.syrovia.nlu.model.Unknown;
import ai.syrovia.nlu.rules.MatchingInfo;
import ai.syrovia.nlu.rules.ResourceSpotRule;
import ai.syrovia.nlu.test.DictionaryResource;
import ai.syrovia.nlu.util.nlp.CandidateToken;
import ai.syrovia.nlu.util.nlp.MorphTokenManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class SemanticAnalyzerTest {

    private static final String QUESTION = "가입신청이 취소되었어요";

    /** Spots the tokens that match its term pattern as a resource with its uri. */
    public static class TermRule extends ResourceSpotRule {
        public TermRule(Map<String, String> params) {
            super(params);
        }

        @Override
        public void reload() {
        }

        @Override
        public void reload(String key) {
        }

        @Override
        public List<Resource> get(CandidateToken tokenInfo, Analysis analysis) {
            // The "term" param is a regex matched against the whole non-space token, so "가입|되었어요"
            // matches either token; no match returns null, as DictionaryRule does.
            return tokenInfo.getNonSpaceToken().matches(params.get("term")) ? resource(params.get("uri")) : null;
        }

        /**
         * Returns an Unknown with only its uri set, wrapped in an immutable one-element list.
         */
        static List<Resource> resource(String uri) {
            Unknown res = new Unknown();
            res.setUri(uri);
            return Collections.<Resource>singletonList(res);
        }
    }

    public static class BreakRule extends TermRule {
        public BreakRule(Map<String, String> params) {
            super(params);
        }

        @Override
        public boolean findAndBreak() {
            // The expected output shows that 취소 then gets only B, with no action:cancel from the
            // dictionary rule that comes after this rule.
            return true;
        }
    }

    public static class NotFoundRule extends TermRule {
        public NotFoundRule(Map<String, String> params) {
            super(params);
        }

        @Override
        public boolean notFoundOnly() {
            // The expected output gives N to 되었어요, which no earlier rule spotted, but not to 가입,
            // which already has service:join.
            return true;
        }
    }

    /** Spots its term in the whole sentence, with the uri given in the private params. */
    public static class SentenceRule extends TermRule {
        public SentenceRule(Map<String, String> params) {
            super(params);
        }

        @Override
        public int getSpotRuleCase() {
            // Marks this rule as one that spots on the whole question through
            // getResourcesWithSentence.
            return SPOT_SENTENCE;
        }

        @Override
        public Object getPrivteResources(Map<String, String> params) {
            // Turns the params passed to analyseQuestion into this rule's private data, using only
            // "uri".
            return params.get("uri");
        }

        @Override
        public List<MatchingInfo> getResourcesWithSentence(MorphTokenManager tokenManager, Object privatedata) {
            if (privatedata == null) {
                // Without per-question params there is no uri, so nothing is spotted, which is why
                // the plain call expects 취소 without S.
                return null;
            }
            MatchingInfo info = new MatchingInfo();
            // indexOf takes the first occurrence; for 취소 in QUESTION that is 6, giving the span 6
            // to 8.
            int sp = tokenManager.getQuestion().indexOf(params.get("term"));
            info.setOffset(sp, sp + params.get("term").length());
            info.addResource(resource((String) privatedata).get(0));
            return Collections.singletonList(info);
        }
    }

    /** Every hook of a user process, each leaving a mark. */
    public static class Hooks extends CustomProcess {
        /**
         * The counter is static and shared across instances, so the test compares it with its
         * value before the calls rather than with zero.
         */
        static int initialized;

        public Hooks(Map<String, String> params) {
            super(params);
        }

        @Override
        public CustomProcess clone() {
            return new Hooks(globalparams);
        }

        @Override
        public void initialize() {
            // The test expects this to run once for each analyseQuestion call, adding 2 after two
            // questions.
            initialized++;
        }

        @Override
        public String rwrite(String question) {
            // Fixes the misspelling before analysis; the returned question is the corrected text.
            return question.replace("취쏘", "취소");
        }

        @Override
        public Map<Resource, Integer> rewriteResource(Map<Resource, Integer> resourceMap) {
            for (Resource res : resourceMap.keySet()) {
                // Sets the score of every resource to 1, which the test checks on the first term.
                res.setScore(1f);
            }
            return resourceMap;
        }

        @Override
        public boolean validateSentence(SemanticSentence sentence, MorphTokenManager tokenManager, SemanticAnalyzer analyzer) {
            // Of the two readings, only "가입신청 이 취소 되었어요" has four terms, so the five-term split is
            // dropped.
            return sentence.size() == 4;
        }

        @Override
        public Analysis rewrite(Analysis analysis) {
            // Copies the "name" global param, set to "hooks" by the ini line p.name=name, hooks,
            // into the analysis.
            analysis.setUserDefineInfo("name", globalparams.get("name"));
            return analysis;
        }

        @Override
        public Resource createUnknownResource() {
            // Terms that nothing spotted get the uri "Other" instead of "Unknown".
            return TermRule.resource("Other").get(0);
        }
    }

    @Test
    public void questionGivesCompleteSentencesWithCopiedResources() throws Exception {
        Analysis analysis = new SemanticAnalyzer(TestSupport.load(TestSupport.RUNNER, TestSupport.DICTIONARY)).analyseQuestion(QUESTION, 10);
        assertEquals(QUESTION, analysis.getQuestion());
        // The dictionary holds both 가입신청 and the separate 가입 and 신청, which gives two readings in
        // this order.
        assertEquals(Arrays.asList("가입신청/action:joinApply 이/Unknown 취소/action:cancel 되었어요/Unknown",
                "가입/service:join 신청/action:apply 이/Unknown 취소/action:cancel 되었어요/Unknown"), TestSupport.sentences(analysis));
        SemanticTerm first = analysis.getSentences().get(0).getSemanticTerm(2);
        SemanticTerm second = analysis.getSentences().get(1).getSemanticTerm(3);
        assertEquals(DictionaryResource.class, first.getResource(0).getClass());
        // The same 취소 in the two sentences holds two distinct resource objects, and the resource's
        // term is set to the token text.
        assertNotSame(first.getResource(0), second.getResource(0));
        assertEquals("취소", first.getResource(0).getTerm());
    }

    @Test
    public void sizeBlankInputAndTimeBudgetLimitTheResult() throws Exception {
        NluConfig config = TestSupport.load(TestSupport.RUNNER, TestSupport.DICTIONARY);
        // A limit of 1 keeps only the first reading.
        assertEquals(1, new SemanticAnalyzer(config).analyseQuestion(QUESTION, 1).getSentences().size());
        // Both null and whitespace-only input give an analysis with a null question and no
        // sentences.
        for (String blank : new String[] {null, "  "}) {
            Analysis empty = new SemanticAnalyzer(config).analyseQuestion(blank);
            assertNull(empty.getQuestion());
            assertTrue(empty.getSentences().isEmpty());
        }
        // With -1 passed to the constructor, the whole question comes back as one Unknown term
        // with its space removed.
        assertEquals(Arrays.asList("가입신청이취소되었어요/Unknown"),
                TestSupport.sentences(new SemanticAnalyzer(config, -1).analyseQuestion(QUESTION, 10)));
    }

    @Test
    public void tokenRulesHonourFindAndBreakAndNotFoundOnly() throws Exception {
        // Rules run in index order: BreakRule on 취소, then the dictionary, then NotFoundRule on 가입
        // or 되었어요, then TermRule on 신청.
        NluConfig config = TestSupport.load(TestSupport.RUNNER,
                "nlu.rule.0=ai.syrovia.nlu.semantic.SemanticAnalyzerTest$BreakRule(b.term, b.uri)", "b.term=term, 취소", "b.uri=uri, B",
                "nlu.rule.1=ai.syrovia.nlu.test.DictionaryRule(rule.dic)", "rule.dic=dic, conf/dictionary.txt",
                "nlu.rule.2=ai.syrovia.nlu.semantic.SemanticAnalyzerTest$NotFoundRule(n.term, n.uri)", "n.term=term, 가입|되었어요", "n.uri=uri, N",
                "nlu.rule.3=ai.syrovia.nlu.semantic.SemanticAnalyzerTest$TermRule(t.term, t.uri)", "t.term=term, 신청", "t.uri=uri, T");
        List<String> sentences = TestSupport.sentences(new SemanticAnalyzer(config).analyseQuestion(QUESTION, 10));
        // Trace: 신청 gets action:apply from the dictionary and then T, 취소 stops at B, and 되었어요 has
        // nothing yet so it gets N.
        assertEquals("가입/service:join 신청/action:apply/T 이/Unknown 취소/B 되었어요/N", sentences.get(1));
    }

    @Test
    public void sentenceRulesSpotWithPrivateParamsAndCanStandAlone() throws Exception {
        String sentenceRule = "nlu.rule.1=ai.syrovia.nlu.semantic.SemanticAnalyzerTest$SentenceRule(s.term)\ns.term=term, 취소";
        Map<String, String> params = Collections.singletonMap("uri", "S");
        NluConfig both = TestSupport.load(TestSupport.RUNNER, TestSupport.DICTIONARY, sentenceRule);
        // With per-question params the sentence resource S comes before the token rule's
        // action:cancel.
        assertTrue(TestSupport.sentences(new SemanticAnalyzer(both).analyseQuestion(QUESTION, params)).get(0).contains(" 취소/S/action:cancel "));
        assertTrue(TestSupport.sentences(new SemanticAnalyzer(both).analyseQuestion(QUESTION)).get(0).contains(" 취소/action:cancel "));
        NluConfig only = TestSupport.load(TestSupport.RUNNER, TestSupport.DICTIONARY, sentenceRule, "nlu.spot.sentenceresoure.only=true");
        // With sentenceresoure.only set, 취소 keeps only S and loses the dictionary resource.
        assertTrue(TestSupport.sentences(new SemanticAnalyzer(only).analyseQuestion(QUESTION, params)).get(0).contains(" 취소/S "));
    }

    @Test
    public void userProcessHooksTakeEffectPerQuestion() throws Exception {
        NluConfig config = TestSupport.load(TestSupport.RUNNER, TestSupport.DICTIONARY,
                "nlu.semantic.userprocess.class=ai.syrovia.nlu.semantic.SemanticAnalyzerTest$Hooks(p.name)", "p.name=name, hooks");
        SemanticAnalyzer analyzer = new SemanticAnalyzer(config);
        int before = Hooks.initialized;
        analyzer.analyseQuestion(QUESTION, 10);
        Analysis analysis = analyzer.analyseQuestion("가입신청이 취쏘되었어요", 10);
        assertEquals(before + 2, Hooks.initialized);
        assertEquals(QUESTION, analysis.getQuestion());
        assertEquals(Arrays.asList("가입신청/action:joinApply 이/Other 취소/action:cancel 되었어요/Other"), TestSupport.sentences(analysis));
        assertEquals(1f, analysis.getSentences().get(0).getSemanticTerm(0).getResource(0).getScore(), 0f);
        assertEquals("hooks", analysis.getUserDefineInfo().get("name"));
    }

    @Test
    public void everySpliterGivesTheSameSpottedTerms() throws Exception {
        // The five entries cover both the joined 가입신청 and its separate parts.
        String dic = TestSupport.file("가입\tA\n신청\tB\n가입신청\tC\n취소\tD\n이\tE\n").getPath();
        Set<String> expected = new TreeSet<String>(Arrays.asList("가입@0", "가입신청@0", "신청@2", "이@4", "취소@6"));
        // NoSuchSpliter names no existing class, yet it is expected to give the same spotted terms
        // as the real spliters.
        for (String spliter : new String[] {"MorphManagerSpliter", "MorphSpliter", "NonSpaceSpliter", "NoSuchSpliter"}) {
            NluConfig config = TestSupport.load(TestSupport.RUNNER, "nlu.semantic.userspliter.class=ai.syrovia.nlu.semantic." + spliter,
                    "nlu.rule.0=ai.syrovia.nlu.test.DictionaryRule(rule.dic)", "rule.dic=dic, " + dic);
            assertEquals(spliter, expected, spotted(new SemanticAnalyzer(config).analyseQuestion(QUESTION, 10)));
            if (spliter.equals("NonSpaceSpliter")) {
                // Even with the space moved after 이다, NonSpaceSpliter still spots 이 at offset 4.
                assertTrue(spotted(new SemanticAnalyzer(config).analyseQuestion("가입신청이다 취소했다", 10)).contains("이@4"));
            }
        }
    }

    private static Set<String> spotted(Analysis analysis) {
        Set<String> spotted = new TreeSet<String>();
        for (SemanticSentence sentence : analysis.getSentences()) {
            for (SemanticTerm term : sentence) {
                // A term counts as spotted when its first resource is not Unknown, and it is
                // recorded as "term@start".
                if (!(term.getResource(0) instanceof Unknown)) {
                    spotted.add(term.getTerm() + "@" + term.getStartOffset());
                }
            }
        }
        return spotted;
    }
}
