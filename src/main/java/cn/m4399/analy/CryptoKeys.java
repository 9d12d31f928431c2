/*
 * Holds two 16-byte arrays, a key and an IV, and a UTF-8 charset as shared static constants.
 */
package cn.m4399.analy;

import java.nio.charset.Charset;

public abstract class CryptoKeys {
    public static final byte[] keyBytes = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static final byte[] ivBytes = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static final Charset utf8 = Charset.forName("UTF-8");
}
