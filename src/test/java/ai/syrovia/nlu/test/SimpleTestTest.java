/*
 * Runs SimpleTest.main with System.out captured. It expects, for each reading, lines of term,
 * start and end separated by tabs, followed by a line holding the score and the space-joined
 * sentence; both the joined 가입신청 reading and the split 가입 신청 reading must appear.
 */
package ai.syrovia.nlu.test;

import static org.junit.Assert.assertTrue;

import ai.syrovia.nlu.TestSupport;

import org.junit.Test;

public class SimpleTestTest {

    @Test
    public void demoPrintsTermsWithOffsetsThenEachSentence() throws Exception {
        String out = TestSupport.printed(() -> SimpleTest.main(new String[0]));
        assertTrue(out, out.contains("가입신청이 취소되었어요?\n가입신청\t0\t4\n이 \t4\t6\n취소\t6\t8\n되었어요?\t8\t13\n"
                + "\t0.0\t가입신청 이 취소 되었어요?\n"));
        assertTrue(out, out.contains("가입\t0\t2\n신청\t2\t4\n"));
        assertTrue(out, out.contains("\t0.0\t가입 신청 이 취소 되었어요?\n"));
    }
}
