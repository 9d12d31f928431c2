/*
 * Stand-in for the FNSDK host (the framework that loads this plug-in; not in the tree, not served):
 * the splash screen. It shows nothing and never answers with an activity result (so init runs once).
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

public final class SsjjFNSplashManager {
    private SsjjFNSplashManager() {
    }

    public static void showSplash(Activity activity) {
    }
}
