/*
 * Stand-in for the framework's web library event log (obfuscated host API: a() is the instance,
 * c(...) logs one event). It writes the event to logcat; the host would upload it.
 */
package com.lanvelor.common.fn.web.base.weblog;

import android.util.Log;

public class WebLogManager {
    private static final WebLogManager INSTANCE = new WebLogManager();

    public enum Event {FN_WEB}

    public enum EventName {TIME_OUT, LOAD_ERR, ACTION_DATA}

    public static WebLogManager a() {
        return INSTANCE;
    }

    public void c(Event event, EventName name, String data) {
        Log.i("fnweb", event + " " + name + " " + data);
    }
}
