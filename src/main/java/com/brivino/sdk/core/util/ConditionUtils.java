/*
 * One static timestamp is shared by all callers, and each call both tests it and resets it.
 */
package com.brivino.sdk.core.util;

/**
 * 点击条件工具
 */
public class ConditionUtils {
    private static long lastClickTime;

    /**
     * 距上次调用不足 500 毫秒即视为重复点击
     */
    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 500;
        // The timestamp is updated even after a fast click: calls at 0, 400 and 800 ms make the
        // last two count as fast.
        lastClickTime = now;
        return fast;
    }
}
