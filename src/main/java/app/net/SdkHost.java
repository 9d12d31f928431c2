/*
 * Host-environment services the networking code depends on: connectivity, identity lookups,
 * clocks, preferences, JSON conversion, tracking, HTTP DNS, background execution and delayed
 * callbacks, with DefaultSdkHost as the Android implementation.
 */
package app.net;

import java.util.Map;

public interface SdkHost {

    interface DoneCallback {
        void onDone();
    }

    interface BackListener {
        void onBack();
    }

    interface PairCallback {
        public void onPair(String domain, String ip);
    }

    boolean isNetworkAvailable();

    String getServerId();

    String extractHost(String url);

    String getUid();

    long currentTimeSeconds();

    String readChannelEnvField(String fieldName);

    void trackEvent(String eventId, String paramsJson);

    void putPreference(String fieldName, String fieldValue);

    Map<String, String> parseJsonToMap(String json);

    String transformString(String raw);

    long currentTimeMillis();

    String getTrackedValue(String key);

    void clearStat(String fileName);

    boolean isDebugMode();

    String getAppKey();

    String getFnInfoValue(String key);

    String getPreference(String fieldName);

    void runInBackground(DoneCallback callback);

    void resolveHttpDns(String host, PairCallback callback);

    String mapToJson(Map<String, String> params);

    /**
     * In DefaultSdkHost each call fires onBack once after delayMs milliseconds, on a shared timer
     * thread.
     */
    void scheduleBack(BackListener backListener, long delayMs);
}
