/*
 * Joins the fields with "!" and "@", hashes the result with MD5, and keeps characters 2 through 25
 * of the hex, a 24-character signature.
 */
package com.brivino.sdk.core.util;

public class VerifyUtils {

    public static String getVerifySign(String account, String gameid, String referer, String time, String signkey) {
        String originSign = account + "!" + gameid + "!" + referer + "!" + time + "@" + signkey;
        String md5_str = Md5Utils.md5(originSign);
        return md5_str.substring(2, 26);
    }
}
