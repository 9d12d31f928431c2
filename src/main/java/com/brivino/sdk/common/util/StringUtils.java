/*
 * Null-safe emptiness test: null and "" count as empty, while a whitespace string such as " " does
 * not.
 */
package com.brivino.sdk.common.util;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
