/*
 * Computes the MD5 digest of a string or byte array and returns it as 32 lowercase hex characters.
 */
package app.net.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * Each byte becomes two characters, high nibble first; e.g. byte -85 gives (-85 >> 4) & 0xF =
     * 10 -> 'a' and -85 & 0xF = 11 -> 'b', where the mask removes the sign bits that >> keeps. A
     * null or empty array gives null.
     */
    private static String toHex(byte[] buffer) {
        if (buffer != null && buffer.length > 0) {
            int len = buffer.length;
            char[] tmp = new char[buffer.length * 2];
            char[] digitals = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
            int k = 0;
            for (int i = 0; i < len; i++) {// 将每个字节与0xF进行与运算，然后分别去字节的高四位和低四位，
                // 作为索引到数组中取得相应的 值；运算后的结果是两个十进制，乘以2的原因是一个字节是由两个十六进制数组成
                tmp[k++] = digitals[(buffer[i] >> 4) & 0xF];
                tmp[k++] = digitals[buffer[i] & 0xF];
            }
            return new String(tmp);

        }
        return null;
    }

    public static String md5(String query) {
        // getBytes uses the platform default charset, so non-ASCII text gives the same hash only
        // where that charset matches; a null query throws NullPointerException.
        return md5(query.getBytes());
    }

    public static String md5(byte[] data) {
        // Stays null when the MD5 algorithm is unavailable.
        String newString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            // 将加密后的byte[] 转化为 String
            newString = toHex(md.digest());

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return newString;
    }
}
