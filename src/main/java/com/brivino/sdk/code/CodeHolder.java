package com.brivino.sdk.code;

/**
 * 持有code字符串
 */
public final class CodeHolder {
    /**
     * Plain mutable field with no checks; null until assigned.
     */
    public String code;
}
