/*
 * Hashes bytes with MD5 and returns the 32-character lowercase hex digest.
 */
package cn.m4399.analy;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class Md5Util {
    public static String md5Hex(byte[] data) throws IOException {
        // Null or empty input returns an empty string instead of the digest of no bytes.
        if (data != null && data.length != 0) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(data);
                StringBuilder hex = new StringBuilder(digest.length * 2);
                for (byte b : digest) {
                    int value = b & 255;
                    // Values below 16 get a leading zero, so 0x07 gives 07 rather than 7.
                    if (value < 16) {
                        hex.append("0");
                    }
                    hex.append(Integer.toHexString(value));
                }
                return hex.toString();
            } catch (NoSuchAlgorithmException e) {
                Logger.log(e);
                // A missing MD5 provider is logged and turned into IOException.
                throw new IOException("fail to md5 data");
            }
        }
        return "";
    }
}
