/*
 * Computes MD5 digests of files, strings and byte arrays and renders each as 32 lowercase hex
 * characters. hexEncodeBytes and computeMD5 use the same nibble loop, while md5 pads
 * Integer.toHexString output instead; both give identical text for the same digest.
 */
package com.brivino.sdk.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * Feeds the file into the digest in 1024-byte chunks. Returns "" when the path is not a
     * regular file and null when opening or reading fails, so callers must handle both.
     */
    public static String getFileMD5(File file) {
        if (!file.isFile()) {
            return "";
        }
        MessageDigest digest;
        FileInputStream in;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return hexEncodeBytes(digest.digest());
    }

    /**
     * Writes two characters per byte, high nibble then low, because the do-while body runs exactly
     * twice. For byte 0xAF (-81), >>> on the sign-extended int gives 0x0FFFFFFA, masked to 0xA
     * giving 'a', then 0xF giving 'f', so "af".
     */
    public static String hexEncodeBytes(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte datum : data) {
            int halfByte = (datum >>> 4) & 0x0F;
            int twoHalf = 0;
            do {
                if ((0 <= halfByte) && (halfByte <= 9)) {
                    buf.append((char) ('0' + halfByte));
                } else {
                    buf.append((char) ('a' + (halfByte - 10)));
                }
                halfByte = datum & 0x0F;
            } while (twoHalf++ < 1);
        }
        return buf.toString();
    }

    /**
     * Hashes the string's bytes in the platform default charset; input that StringUtils.isEmpty
     * reports as empty returns "". A byte 0x05 gives "5" from toHexString, padded to "05".
     */
    public static String md5(String str) {
        if (StringUtils.isEmpty(str)) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes());

            StringBuilder sb = new StringBuilder();
            for (byte aByte : bytes) {
                String temp = Integer.toHexString(aByte & 0xFF);
                if (temp.length() == 1) {
                    sb.append("0").append(temp);
                } else {
                    sb.append(temp);
                }
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A null array returns ""; otherwise the digest is hex-encoded exactly as hexEncodeBytes does.
     */
    public static String computeMD5(final byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e1) {
            return "";
        }
        md5.update(bytes, 0, bytes.length);
        byte[] data = md5.digest();
        StringBuilder buf = new StringBuilder();
        for (byte datum : data) {
            int halfByte = (datum >>> 4) & 0x0F;
            int twoHalf = 0;
            do {
                if ((0 <= halfByte) && (halfByte <= 9)) {
                    buf.append((char) ('0' + halfByte));
                } else {
                    buf.append((char) ('a' + (halfByte - 10)));
                }
                halfByte = datum & 0x0F;
            } while (twoHalf++ < 1);
        }
        return buf.toString();
    }
}
