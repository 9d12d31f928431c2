/*
 * Builds a string of random ASCII letters, choosing upper or lower case with equal odds for each;
 * a length of zero or less gives "".
 */
package app.net.util;

import java.util.Random;

public class RandomUtil {

    public static String randomLetters(int length) {
        int num = 0;
        char ch = 0;
        Random r = new Random();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int re = r.nextInt(2);
            switch (re) {
                case 0:
                    // Math.round maps 65..90 to 'A'..'Z', but the end letters get half the weight
                    // of the others, e.g. 'A' only for values below 65.5; the lower-case case
                    // works the same over 97..122.
                    num = (int) Math.round(Math.random() * 25 + 65);
                    break;
                case 1:
                    num = (int) Math.round(Math.random() * 25 + 97);
                    break;
                default:
                    continue;
            }
            ch = (char) num;
            buffer.append(String.valueOf(ch));
        }
        return buffer.toString();
    }
}
