/*
 * Checks the LEA-based analyzers built from configuration. Each runner class and option set must
 * give the same morphs and words for a question and keep the text of bracketed or multi-sentence
 * input. Dependencies must appear only in some modes. A second test walks a MorphTokenManager over
 * an analysis: the flags of each character, the tokens between two offsets with their space flags,
 * and the word, morph and dependency that contain an offset.
 */
package ai.syrovia.nlu.util.nlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ai.syrovia.nlu.TestSupport;
import ai.syrovia.nlu.conf.NluConfig;
import ai.syrovia.nlu.semantic.SemanticAnalyzer;

import com.knu.lea.api.util.Tag.Morph;
import com.knu.lea.api.util.Tag.Sentence;

import org.junit.Test;

public class LeaRunnerTest {

    private static final String QUESTION = "가입신청이 취소되었어요";

    private static LanguageAnalyzer runner(String runner) throws Exception {
        // tms.runner names the runner class with the keys of its options in brackets, and each
        // option key maps to a comma-separated pair such as "MODE, POS".
        NluConfig config = TestSupport.load("tms.runner=" + runner, "tms.rsc=RSC, conf", "tms.pos=MODE, POS", "tms.dp=MODE, DP", "tms.other=MODE, X");
        return AnalyzerFactory.getinstance().getAnalyzer(config.getAnalyzerClassName());
    }

    private static Sentence analyze(String runner, String text) throws Exception {
        return runner(runner).analyze(text);
    }

    private static String morphs(Sentence sentence) {
        StringBuilder buf = new StringBuilder();
        for (Morph morph : sentence.morp) {
            buf.append(buf.length() > 0 ? " " : "").append(morph.lemma).append('/').append(morph.type);
        }
        return buf.toString();
    }

    @Test
    public void runnersStripTheAddedEndMark() throws Exception {
        // The second column is the expected dependency count: 0 for the resource-only and POS-mode
        // runners, and 2, one per word of the question, for the DP, other-mode and nlp-package
        // runners.
        String[][] runners = {
            {"ai.syrovia.nlu.util.nlp.kor.LeaRunner(tms.rsc, tms.pos)", "0"},
            {"ai.syrovia.nlu.util.nlp.kor.LeaRunner(tms.rsc)", "0"},
            {"ai.syrovia.nlu.util.nlp.kor.LeaRunner(tms.rsc, tms.dp)", "2"},
            {"ai.syrovia.nlu.util.nlp.kor.LeaRunner(tms.rsc, tms.other)", "2"},
            {"ai.syrovia.nlu.util.nlp.LeaRunner(tms.rsc)", "2"}};
        for (String[] runner : runners) {
            Sentence sentence = analyze(runner[0], QUESTION);
            assertEquals(runner[0], QUESTION, sentence.text);
            assertEquals("가입/NNG 신청/NNG 이/JX 취소/NNG 되었어요/VV", morphs(sentence));
            assertEquals("취소되었어요", sentence.word.get(1).text);
            assertEquals("취소/NNG 되었어요/VV", sentence.word.get(1).tagged_text);
            // Word 1's last morph id is 4 in the sentence's morph list: 가입 0, 신청 1, 이 2, 취소 3,
            // 되었어요 4.
            assertEquals(4, sentence.word.get(1).end);
            assertEquals(runner[0], Integer.parseInt(runner[1]), sentence.dependency.size());
            Sentence bracketed = analyze(runner[0], "부산 (내일)");
            assertEquals(runner[0], "부산 (내일)", bracketed.text);
            // MorphTokenManager rebuilds the question from the sentence, keeping the space before
            // the bracket.
            assertEquals(runner[0], "부산 (내일)", new MorphTokenManager(bracketed).getQuestion());
            // For two sentences, the returned Sentence is the first one, with its own end mark
            // kept.
            assertEquals(runner[0], "부산 갑니다.", analyze(runner[0], "부산 갑니다. " + QUESTION).text);
        }
        Sentence asked = analyze("ai.syrovia.nlu.util.nlp.LeaRunner(tms.rsc)", QUESTION + "?");
        assertEquals(QUESTION + "?", asked.text);
        // A '?' already in the input stays in the sentence text and in the text of the last
        // dependency.
        assertEquals("취소되었어요?", asked.dependency.get(1).text);
        // the added '?' leaves the last sentence of several
        LeaRunner runner = (LeaRunner) runner("ai.syrovia.nlu.util.nlp.LeaRunner(tms.rsc)");
        assertEquals(QUESTION, runner.analyze("부산 갑니다. " + QUESTION, LeaRunner.DP_MODE).sentence.get(1).text);
    }

    @Test
    public void tokenManagerGivesCharactersTokensAndContainers() throws Exception {
        NluConfig config = TestSupport.load("tms.runner=ai.syrovia.nlu.util.nlp.kor.LeaRunner(tms.rsc, tms.dp)", "tms.rsc=RSC, conf", "tms.dp=MODE, DP");
        MorphTokenManager manager = new SemanticAnalyzer(config).analyseQuestion(QUESTION).createMorphTokenManager();
        StringBuilder chars = new StringBuilder();
        for (MorphCharacter ch : manager.getMorphCharacterList()) {
            // Each character is encoded as '<' when it starts a morph, '>' when it ends one and
            // '_' when it is a space.
            chars.append(ch.character).append(ch.isStartChar ? "<" : "").append(ch.isEndChar ? ">" : "").append(ch.isSpace ? "_" : "");
        }
        // Reading the string as 가0 입1 신2 청3 이4 space5 취6 소7 되8 었9 어10 요11 space12: the
        // single-character morph 이 is both start and end. A trailing space character is added at
        // index 12, which is why it has type EOF and the last character offset is 11.
        assertEquals("가<입>신<청>이<> <>_취<소>되<었어요> <>_", chars.toString());
        assertEquals("EOF", manager.getMorphCharacter(12).type);
        assertEquals(QUESTION, manager.getQuestion());
        assertEquals(11, manager.getLastCharOffset());

        // Offsets 2 to 7 are inclusive, from 신 to 소, and take in one space. The morph-space flags
        // hold because 신 starts a morph and 소 ends one. The plain space flags are false because 입
        // and 되 are not spaces. For 0 to 11, the text start and the trailing space at 12 make both
        // flags true.
        CandidateToken token = manager.getToken(2, 7);
        assertEquals("신청이 취소", token.getToken());
        assertEquals("신청이취소", token.getNonSpaceToken());
        assertEquals(1, token.getSpaceCount());
        assertTrue(token.isLeftMorphSpace() && token.isRightMorphSpace());
        assertFalse(token.isLeftSpace() || token.isRightSpace());
        assertTrue(manager.getToken(0, 11).isLeftSpace() && manager.getToken(0, 11).isRightSpace());

        assertEquals("취소되었어요", manager.getContainWord(9).text);
        assertEquals("되었어요", manager.getContainMorph(9).lemma);
        // Offset 3 (청) lies in word 0, whose head is word 1. Offset 9 lies in the last word, the
        // root with head -1.
        assertEquals(1, manager.getContainDependency(3).head);
        assertEquals(-1, manager.getContainDependency(9).head);

        // restored words that do not run with the words: the words alone are used
        Sentence partial = analyze("ai.syrovia.nlu.util.nlp.kor.LeaRunner(tms.rsc)", QUESTION);
        partial.morp_r.addAll(partial.morp);
        partial.word_r.add(partial.word.get(0));
        assertEquals(QUESTION, new MorphTokenManager(partial).getQuestion());
    }
}
