package com.lanvelor.fnsdk.platform;

import com.google.gson.JsonObject;

import cn.m4399.analy.AnalyticsTestSupport;
import cn.m4399.analy.api.MobileAnalytics;

import java.util.ArrayList;
import java.util.List;

import server.AnalyticsRoutes;

/** The events the Gts stat path has uploaded to the stand-in analytics server (media id of StatAnalyticsManager). */
final class StatUploads {
    static final String MEDIA_ID = "YOUR_MEDIA_ID";

    /** Waits until the stand-in has received events of all these names, moving the SDK's clock on. */
    static void await(String... expected) throws InterruptedException {
        AnalyticsTestSupport.await(() -> {
            // Flushing on each poll sends events the SDK still has queued, so the check sees them
            // without waiting for the SDK's own upload timer.
            MobileAnalytics.flush();
            // containsAll ignores order and counts, so one received event satisfies a name that is
            // expected twice.
            return names().containsAll(List.of(expected));
        });
    }

    /** The properties of the first uploaded event of that name. */
    static JsonObject properties(String name) {
        List<JsonObject> received = AnalyticsRoutes.received(MEDIA_ID);
        synchronized (received) {
            for (JsonObject record : received) {
                if (record.has("event") && name.equals(record.get("event").getAsString())) {
                    return record.getAsJsonObject("properties");
                }
            }
        }
        // Null when no received record carries that event name.
        return null;
    }

    /**
     * Event names in the order the list holds them, duplicates kept; records without an "event"
     * member are skipped.
     */
    static List<String> names() {
        List<String> names = new ArrayList<>();
        List<JsonObject> received = AnalyticsRoutes.received(MEDIA_ID);
        synchronized (received) {
            for (JsonObject record : received) {
                if (record.has("event")) {
                    names.add(record.get("event").getAsString());
                }
            }
        }
        return names;
    }
}
