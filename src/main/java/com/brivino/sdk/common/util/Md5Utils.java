/*
 * Produces lowercase hexadecimal MD5 digests of a file, a string or a byte array. getFileMD5 and
 * computeMD5 share hexEncodeBytes for the encoding, while md5 repeats the same two-digit padding
 * inline. getFileMD5 returns "" for a path that is not a regular file and null when reading fails,
 * and computeMD5 returns "" for a null array.
 */
package com.brivino.sdk.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 计算文件md5值
 * <p>
 */
public class Md5Utils {
    public static String getFileMD5(File file) {
        // Directories and missing paths are not regular files, so they return "" without hashing.
        if (!file.isFile()) {
            return "";
        }
        MessageDigest digest;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads 1024 bytes at a time, so memory use stays fixed whatever the file size.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignored) {
            }
            return null;
        }
        return hexEncodeBytes(digest.digest());
    }

    public static String hexEncodeBytes(byte[] bytes) {
        StringBuilder hexStr = new StringBuilder();
        for (byte aByte : bytes) {
            String fourByte = Integer.toHexString(aByte & 0xFF);
            // Pads single digits. Byte 0x0A masks to 10, giving "a", which becomes "0a"; byte -5
            // masks to 251, giving "fb". Each byte yields two characters, so an MD5 digest gives
            // 32.
            if (fourByte.length() == 1) {
                fourByte = "0" + fourByte;
            }
            hexStr.append(fourByte);
        }
        return hexStr.toString();
    }

    /**
     * 字符串加密 md5
     */
    public static String md5(String pwd) {
        if (StringUtils.isEmpty(pwd))
            return "";
        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so for non-ASCII text the digest depends
            // on that charset.
            byte[] bs = md5.digest(pwd.getBytes());
            for (byte bt : bs) {
                String s = Integer.toHexString(bt & 0xFF);
                if (s.length() == 1) {
                    s = "0" + s;
                }
                sb.append(s);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String computeMD5(byte[] buffer) {
        if (buffer == null) return "";
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(buffer, 0, buffer.length);
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
        return hexEncodeBytes(digest.digest());
    }
}
