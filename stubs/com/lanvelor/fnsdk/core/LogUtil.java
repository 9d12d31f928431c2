/*
 * Stand-in for the FNSDK host (the framework that loads this plug-in; not in the tree, not served):
 * its log, written to android.util.Log under the tag "fnsdk".
 */
package com.lanvelor.fnsdk.core;

import android.util.Log;

public final class LogUtil {
    private static final String TAG = "fnsdk";

    private LogUtil() {
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
