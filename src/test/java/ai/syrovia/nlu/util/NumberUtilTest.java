/*
 * Tests NumberUtil's conversion of Korean, mixed and comma-grouped numerals into plain digit
 * strings. It covers the lines printed by its main method, a table of inputs with their expected
 * digits, and inputs that must be refused with false or null. TestSupport.printed returns what the
 * call wrote to standard output, and that text is searched for whole result lines.
 */
package ai.syrovia.nlu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ai.syrovia.nlu.TestSupport;

import org.junit.Test;

public class NumberUtilTest {

    @Test
    public void mainPrintsEachNumberConverted() throws Exception {
        String out = TestSupport.printed(() -> NumberUtil.main(new String[0]));
        assertTrue(out.contains("19억8667만6231 => 1986676231\n"));
        assertTrue(out.contains("천이백삼십사조오천육백칠십팔억구천십이만삼천사백오십육 => 1234567890123456\n"));
    }

    @Test
    public void koreanAndMixedNumeralsBecomeDigits() {
        // A unit with no digit before it counts as one, so "만5천4백3십2" is 10000+5000+400+30+2 =
        // 15432 and "십만오십" is 10×10000+50 = 100050. Commas and a leading + are dropped, while a
        // leading - is kept.
        String[][] cases = {{"만5천4백3십2", "15432"}, {"2억5천만", "250000000"}, {"십만오십", "100050"},
            {"2,700억1,900만6,750", "270019006750"}, {"영점영오", "0.05"}, {"-3백만", "-3000000"},
            {"천백", "1100"}, {"백십", "110"}, {"천백십일", "1111"}, {"구천십이만", "90120000"},
            {"+1,520,000.7890", "1520000.7890"}};
        for (String[] c : cases) {
            assertEquals(c[0], c[1], NumberUtil.getPureNumber(c[0]));
        }
        // getNormalNumber returns null for "3백", a digit followed by a Korean unit, which
        // getPureNumber accepts in "-3백만".
        assertNull(NumberUtil.getNormalNumber("3백"));
    }

    @Test
    public void nonNumbersAndOverfullGroupsAreRefused() {
        for (String bad : new String[] {"", ",1", "점", "1.2.3", "3개"}) {
            assertFalse(bad, NumberUtil.isPureNumber(bad));
            assertNull(bad, NumberUtil.getPureNumber(bad));
        }
        // The group before 만 may hold at most four digits (9999), so 12345만 is refused, and so is
        // a decimal before a unit, as in 3점5만.
        assertNull(NumberUtil.getPureNumber("12345만"));
        assertNull(NumberUtil.getPureNumber("3점5만"));
    }
}
