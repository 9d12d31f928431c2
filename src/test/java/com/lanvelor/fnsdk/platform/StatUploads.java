package com.lanvelor.fnsdk.platform;

import java.util.ArrayList;
import java.util.List;

/** The names of the events the Gts stat path has sent to analytics. TEMPORARY: reads the fake. */
final class StatUploads {
    static List<String> names() {
        List<String> names = new ArrayList<>();
        for (String event : cn.m4399.analy.api.MobileAnalytics.EVENTS) {
            names.add(event.split(" ")[0]);
        }
        return names;
    }
}
