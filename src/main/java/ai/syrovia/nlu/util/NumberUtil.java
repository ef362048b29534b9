/*
 * Turns a number written with ASCII digits, Sino-Korean digit syllables, Korean place units, point
 * words and commas into a plain decimal string. getPureNumber first checks the characters with
 * isPureNumber, then tries getNormalNumber for text without units. If a unit is present it falls
 * back to getMixedNumber, which splits the text at large units, places every digit in a grid of
 * four-digit groups and writes the grid out without leading zeros. The four maps, filled once in
 * the static block, are the shared tables each step reads.
 */
package ai.syrovia.nlu.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NumberUtil {
    /**
     * Small units inside a four-digit group, mapped to the digit position they mark: 1 for tens, 2
     * for hundreds, 3 for thousands.
     */
    private static final Map<Character, Integer> danMap1 = new HashMap<Character, Integer>();

    /**
     * Large units, mapped to the index of the four-digit group they close: 만 is group 1 (10^4) and
     * 해 is group 5 (10^20).
     */
    private static final Map<Character, Integer> danMap2 = new HashMap<Character, Integer>();

    /**
     * A point character maps to "."; a comma maps to an empty string and so adds no character.
     */
    private static final Map<Character, String> resMap = new HashMap<Character, String>();

    private static final Map<Character, String> numMap = new HashMap<Character, String>();;

    static {

        numMap.put('0', "0");
        numMap.put('1', "1");
        numMap.put('2', "2");
        numMap.put('3', "3");
        numMap.put('4', "4");
        numMap.put('5', "5");
        numMap.put('6', "6");
        numMap.put('7', "7");
        numMap.put('8', "8");
        numMap.put('9', "9");

        numMap.put('영', "0");
        numMap.put('일', "1");
        numMap.put('이', "2");
        numMap.put('삼', "3");
        numMap.put('사', "4");
        numMap.put('오', "5");
        numMap.put('육', "6");
        numMap.put('칠', "7");
        numMap.put('팔', "8");
        numMap.put('구', "9");

        danMap1.put('십', 1);
        danMap1.put('백', 2);
        danMap1.put('천', 3);

        danMap2.put('만', 1);
        danMap2.put('억', 2);
        danMap2.put('조', 3);
        danMap2.put('경', 4);
        danMap2.put('해', 5);

        resMap.put('점', ".");
        resMap.put('쩜', ".");
        resMap.put('.', ".");
        resMap.put(',', "");
    }


    /**
     * Returns false for null or empty text, a leading comma, a lone point or comma, more than one
     * point, or any character outside the four maps; a sign is allowed only at index 0. Unit order
     * is not checked here, so "12천" passes and is rejected later by calNumber.
     */
    public static boolean isPureNumber(String number) {

        int pcount = 0;

        if (number == null || number.length() == 0)
            return false;

        if (number.charAt(0) == ',')
            return false;

        for (int i = 0, mx = number.length(); i < mx; i++) {

            char ch = number.charAt(i);

            if (i == 0 && (ch == '-' || ch == '+'))
                continue;

            if (i == 0 && i + 1 == mx && (resMap.containsKey(ch) == true))
                return false;

            String tmpStr;
            if ((tmpStr = resMap.get(ch)) != null && tmpStr.equals(".")) {
                pcount++;
            }

            if (resMap.containsKey(ch) == false && danMap1.containsKey(ch) == false && danMap2.containsKey(ch) == false && numMap.containsKey(ch) == false)
                return false;
        }

        if (pcount > 1)
            return false;

        return true;
    }


    /**
     * Maps each character straight to a digit or a point, keeps a leading minus and drops a
     * leading plus. It returns null at the first unit character, which sends getPureNumber to the
     * positional path. "1,520,000.7890" gives "1520000.7890" and "영점영오" gives "0.05". The input
     * must not be null.
     */
    public static String getNormalNumber(String number) {

        StringBuilder buf = new StringBuilder();

        for (int idx = 0; idx < number.length(); idx++) {

            char ch = number.charAt(idx);

            if (idx == 0 && (ch == '-' || ch == '+')) {
                if (ch != '+')
                    buf.append(ch);
                continue;
            }

            String convert;
            if ((convert = numMap.get(ch)) != null) {
                buf.append(convert);
            }
            else if ((convert = resMap.get(ch)) != null) {
                buf.append(convert);
            }
            else
                return null;
        }

        return buf.toString();
    }

    public static String getPureNumber(String number) {

        if (!isPureNumber(number))
            return null;

        String newNumber;
        if ((newNumber = getNormalNumber(number)) != null)
            return newNumber;

        return getMixedNumber(number);
    }

    /**
     * splitNumbers returns the sign and fills the chunk list, calNumber fills the digit grid and
     * the fraction digits, and writeNumber joins them; a null grid means the units could not be
     * placed.
     */
    private static String getMixedNumber(String number) {

        List<String> list = new ArrayList<String>();
        Character prefix = splitNumbers(number, list);

        StringBuilder pointNums = new StringBuilder();
        Character[][] totalNum = calNumber(list, pointNums);

        if (totalNum == null)
            return null;

        return writeNumber(prefix, pointNums, totalNum);
    }

    /**
     * Splits the text into chunks that each end with a large unit, plus a separate "." entry for
     * the point. Digits become ASCII, while small units and commas stay in the chunk.
     * "5억4천3백2십1만9천8백7십6" gives ["5억", "4천3백2십1만", "9천8백7십6"].
     */
    private static Character splitNumbers(String number, List<String> list) {
        Character prefix = null;

        StringBuilder buf = new StringBuilder();

        for (int idx = 0; idx < number.length(); idx++) {

            char ch = number.charAt(idx);

            if (idx == 0 && (ch == '-' || ch == '+')) {
                if (ch == '-')
                    prefix = ch;
                continue;
            }

            String convert = null;
            if ((convert = numMap.get(ch)) != null) {
                buf.append(convert);
            }
            else if ((convert = resMap.get(ch)) != null && convert.length() > 0) {
                if (buf.length() > 0) {
                    list.add(buf.toString());
                }
                list.add(convert);
                buf.setLength(0);
            }
            else {
                if (danMap2.containsKey(ch)) {
                    buf.append(ch);
                    list.add(buf.toString());
                    buf.setLength(0);
                }
                else
                    buf.append(ch);
            }

        }

        if (buf.length() > 0) {
            list.add(buf.toString());
        }

        return prefix;
    }

    // totalNum[unit of ten-thousands][digit position within the group]
    private static Character[][] calNumber(List<String> list, StringBuilder pointNum) {

        // Six groups match indexes 0 to 5 of danMap2 and four positions reach up to 천; cells left
        // null become zeros or dropped leading blanks in writeNumber.
        Character[][] totalNum = new Character[6][4];
        int offset;
        Integer dan;

        boolean findPoint = false;

        for (String nums : list) {

            if (nums.equals(".")) {
                pointNum.append('.');
                findPoint = true;
                continue;
            }

            // Only ASCII digits may follow the point, so any unit there makes the whole result
            // null.
            if (findPoint == true) {
                for (int i = 0; i < nums.length(); i++) {
                    char ch = nums.charAt(i);

                    if (ch < '0' || ch > '9')
                        return null;
                    pointNum.append(ch);
                }
                continue;
            }

            // A trailing large unit picks the group; a chunk without one goes to group 0.
            if ((dan = danMap2.get(nums.charAt(nums.length() - 1))) != null)
                nums = nums.substring(0, nums.length() - 1);
            else
                dan = 0;

            offset = 0;
            boolean numAction = false;

            // Reads the chunk right to left: a digit fills the current position and advances it,
            // while a small unit moves the position to its own value. For "4천3백2십1" in group 1:
            // '1' at 0, 십 moves to 1, '2' at 1, 백 to 2, '3' at 2, 천 to 3, '4' at 3, giving 4321.
            for (int i = nums.length() - 1; i >= 0; i--) {

                char ch = nums.charAt(i);

                if (ch >= '0' && ch <= '9') {

                    // A fifth digit in one group has no place, so "12천" returns null: 천 sets
                    // position 3, '2' fills it and '1' meets position 4.
                    if (offset >= 4)
                        return null;

                    totalNum[dan][offset++] = ch;
                    numAction = true;
                }
                else if (ch == ',')
                    continue;
                else {
                    // A small unit that follows another one, as 십 in "천십", has no digit before
                    // it and counts as one: "천십" gives 1010.
                    if (i + 1 < nums.length() && danMap1.containsKey(nums.charAt(i + 1)))
                        totalNum[dan][offset] = '1';
                    offset = danMap1.get(ch);
                    numAction = false;
                }
            }

            // A unit that begins the chunk counts as one too: "천" sets the thousands digit to 1,
            // and a bare "만" puts 1 at group 1, position 0, i.e. 10000.
            if (numAction == false)
                totalNum[dan][offset] = '1';
        }

        return totalNum;
    }

    /**
     * Writes groups and positions from high to low; an empty cell is skipped until the first digit
     * is written and becomes '0' after that. For "2억5천만", group 2 holds '2' at 0 and group 1 holds
     * '5' at 3, giving "2", then "25000", then "250000000". The sign goes in front and the point
     * with its digits at the end.
     */
    private static String writeNumber(Character prefix, StringBuilder pointNums, Character[][] totalNum) {

        StringBuilder tbuf = new StringBuilder();

        for (int i = totalNum.length - 1; i >= 0; i--) {
            Character[] subNum = totalNum[i];

            for (int j = subNum.length - 1; j >= 0; j--) {
                if (subNum[j] != null)
                    tbuf.append(subNum[j]);
                else {
                    if (tbuf.length() > 0)
                        tbuf.append('0');
                }
            }
        }

        StringBuilder buf = new StringBuilder();

        if (prefix != null)
            buf.append(prefix);

        buf.append(tbuf);

        if (pointNums.length() > 0)
            buf.append(pointNums);

        return buf.toString();
    }

    /**
     * Prints each sample string beside its conversion.
     */
    public static void main(String[] args) {

        String[] numbers = {"123131232.12313", "-12312", "65432100","570","칠","오십","백삼십","천이백삼십일","만육천이백삼십일","십만육천이백삼십일","십칠만육천이백삼십일","17만육천이백삼십일",
                "백육십칠만육천이백삼십일","육백육십칠만육천이백삼십일","6백6십7만6천2백3십1","6676231","천육백육십칠만육천이백삼십일","팔천육백육십칠만육천이백삼십일","일억팔천육백육십칠만육천이백삼십일",
                "5억4천3백2십1만9천8백7십6","십구억팔천육백육십칠만육천이백삼십일","19억8667만6231","백이십구억팔천육백육십칠만육천이백삼십일","삼천사백이십구억팔천육백육십칠만육천이백삼십일",
                "일조삼천사백이십구억팔천육백육십칠만육천이백삼십일","1조3429억8667만6천231","1조3429억8667만6231","10조3429억8667만6231","100조3429억8667만6231","1234조5678억9012만3456",
                "천이백삼십사조오천육백칠십팔억구천십이만삼천사백오십육","구천8백7십2만삼천사백오십육","10만","3백만","만5천4백3십2","5백만7654","5백만5천4백3십2","5천4백3십2만6754",
                "6억5천4백3십2만6754","천만","2억","2억5천만","2억5천만3백","천팔백칠십육만이천","1,520,000.7890","1,520,000","영점영오","영점영영오칠",".56","0.5"
                ,"0.05","0.005","0.0005","0.00005","0.000005","0.0000005","0.00000005","0.000000005","0.0000000005","0.00000000005","0.000000000005","0.0000000000005",
                "0.00000000000005","0.000000000000005","0.0000000000000005","0.00000000000000005","0.000000000000000006","0.0000000000000000005","0.00000000000000000005","0.000000000000000000005",
                "0.0000000000000000000005","0.00000000000000000000005","0.000000000000000000000005","0.0000000000000000000000005","0.00000000000000000000000005","11.5","육","만","3만","1억","십오","십만오십","십사만삼천이백오십",
                "7십6","오십5","4만5000","4만5천","천오백","750만","백오십5","칠백오십만","7백오십만","7백50만","2십일만","2십만1천200","2십만1천2백7십6","4백육십사만삼천이백오십",
                "사천삼백이십만구천팔백칠십육","사천삼백이십일만구천팔백칠십육","4천3백2십1만9천8백7십6","4321만9876","9999조8천7백6십5억4천3백2십만9천8백7십6",
                "1경9999조8천7백6십5억4천3백2십1만9천8백7십6","12경9999조8천7백6십5억4천3백2십만9천8백7십6",
                "1234경9999조8천7백6십5억4천3백2십1만9천8백7십6","123해8976경9999조8천7백6십5억4천3백2십1만9천8백7십6"
        ,"2,700만","2,700억1,900만6,750"};

        for (String num : numbers) {
            System.out.println(num + " => " + getPureNumber(num));
        }
    }

}
