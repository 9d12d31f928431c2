/*
 * Main-thread helper: runOnMainThread runs the task immediately when called on the main thread.
 * From any other thread it posts the task and returns before the task runs.
 */
package com.brivino.sdk.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程工具
 */
public class HandlerUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 在主线程时直接执行，否则投递到主线程
     */
    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
