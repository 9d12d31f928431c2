/*
 * Adds stream reading and an http URL prefix check to the common StringUtils.
 */
package com.brivino.sdk.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 字符串工具；isEmpty 同 common 模块
 */
public class StringUtils extends com.brivino.sdk.common.util.StringUtils {

    /**
     * 读到流的末尾，按 UTF-8 转成字符串
     */
    public static String streamToString(InputStream inputStream) throws IOException {
        // The stream is read to its end but not closed; the caller still owns it.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }

    public static boolean isValidHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
