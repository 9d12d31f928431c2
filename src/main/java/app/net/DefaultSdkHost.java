/*
 * Android-backed SdkHost that gives the networking pipeline connectivity state, clocks, private
 * preferences, JSON conversion, event tracking, HTTP DNS lookups, background execution and delayed
 * callbacks. Identity values such as server id, uid, channel fields and info values are read by
 * reflection from classes that may be absent. Each of those lookups therefore catches every
 * Throwable and returns an empty string. All preferences live in one private SharedPreferences
 * file named by prefsName. Delayed callbacks share one lazily created Timer that is guarded by the
 * object's monitor.
 */
package app.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

import org.json.JSONObject;

import app.fenrirex.Tracker;
import app.net.httpdns.HttpDnsResolver;
import app.net.threads.SharedThreadPool;
import app.net.util.Md5Util;

public class DefaultSdkHost implements SdkHost {
    private Context context;
    /**
     * Starts as true, but the constructor always overwrites it with the caller's flag.
     */
    private boolean debugMode = true;
    /**
     * Names the private SharedPreferences file used by both putPreference and getPreference;
     * because it is package-visible, changing it redirects both.
     */
    String prefsName = "ssjj_bgp_prefer_file";
    /**
     * Created on the first scheduleBack call and reused afterwards; it is only touched inside the
     * synchronized scheduleBack.
     */
    private Timer backTimer;

    public DefaultSdkHost(Context context, boolean debug) {
        this.context = context;
        this.debugMode = debug;
    }

    @Override
    public boolean isNetworkAvailable() {
        // With no context the check cannot run, so the network is assumed to be available; any
        // failure while querying ConnectivityManager reports it as unavailable.
        if (context != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
                // A network that is still connecting counts as available, not only one that is
                // fully connected.
                return networkinfo != null && networkinfo.isConnectedOrConnecting();
            } catch (Throwable e) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getServerId() {
        // Gets the log manager singleton through its static getInstance and reads getServerId from
        // it. A missing class or method, or a value that is not a String, falls through to the
        // empty string.
        try {
            Class clazz = Class.forName("com.lanvelor.fnsdk.core.SsjjFNLogManager");
            Method getInstance = clazz.getMethod("getInstance");
            Object logManager = getInstance.invoke(null);
            Method getServerId = clazz.getMethod("getServerId");
            String serverId = (String) getServerId.invoke(logManager);
            return serverId;
        } catch (Throwable throwable) {
        }
        return "";
    }

    @Override
    public String extractHost(String url) {
        String host = "";
        try {
            Uri uri = Uri.parse(url);
            // Uri.getHost returns null when the URL has no authority, so callers can get null as
            // well as the empty string.
            host = uri.getHost();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return host;
    }

    @Override
    public long currentTimeSeconds() {
        // Integer division truncates; for example, 12999 ms becomes 12 s.
        long time = System.currentTimeMillis() / 1000;
        return time;
    }

    @Override
    public String readChannelEnvField(String fieldName) {
        try {
            // Reads a public static String field by its name; a missing field, a non-String value
            // or an absent class all give the empty string.
            Class<?> clazz = Class.forName("com.lanvelor.fnsdk.core.log2.ChannelEnv");
            Field field = clazz.getField(fieldName);
            return (String) field.get(null);
        } catch (Throwable e) {
            return "";
        }
    }

    @Override
    public void trackEvent(String eventId, String paramsJson) {
        Tracker.getInstance().trackEvent(eventId, paramsJson);
    }

    @Override
    public void putPreference(String fieldName, String fieldValue) {
        SharedPreferences shared = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // apply writes to disk asynchronously, but a getPreference on the same file that follows
        // already sees the new value.
        shared.edit().putString(fieldName, fieldValue).apply();
    }

    @Override
    public Map<String, String> parseJsonToMap(String json) {
        try {
            // Null or empty input, and JSON that fails to parse, give null rather than an empty
            // map.
            if(!TextUtils.isEmpty(json)){
                JSONObject jsonObject = new JSONObject(json);
                Iterator<String> iterator = jsonObject.keys();
                Map<String,String> map = null;
                map = new HashMap<>();
                while (iterator.hasNext()){
                    String key = iterator.next();
                    // getString turns non-string values into their text form; for example, {"a":1}
                    // maps a to "1", and a nested object becomes its JSON text.
                    String value = jsonObject.getString(key);
                    map.put(key,value);
                }
                return map;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public String getTrackedValue(String key) {
        return Tracker.getInstance().getTrackedValue(key);
    }

    @Override
    public void resolveHttpDns(String host, PairCallback callback) {
        HttpDnsResolver.getInstance().resolve(context, host, callback);
    }

    @Override
    public String transformString(String raw) {
        return Md5Util.md5(raw);
    }

    @Override
    public void clearStat(String fileName) {
        Tracker.getInstance().clearStat(fileName);
    }

    @Override
    public String mapToJson(Map<String, String> params) {
        try {
            JSONObject jsonObject = new JSONObject();
            // A null map still produces "{}"; the empty string is returned only if building the
            // object throws.
            if(params != null){
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }
            return jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void runInBackground(DoneCallback callback) {
        // The callback runs on a SharedThreadPool thread, not on the caller's thread.
        CallbackRunnable task = new CallbackRunnable(this, callback);
        SharedThreadPool.getInstance().execute(task);
    }

    @Override
    public String getUid() {
        String uid = "";
        try {
            // Follows the same reflective path as getServerId but ends with getUid; any failure
            // returns the initial empty string.
            Class clazz = Class.forName("com.lanvelor.fnsdk.core.SsjjFNLogManager");
            Method getInstance = clazz.getMethod("getInstance");
            Object logManager = getInstance.invoke(null);
            Method getUid = clazz.getMethod("getUid");
            uid = (String) getUid.invoke(logManager);
            return uid;
        } catch (Throwable throwable) {
        }
        return uid;
    }

    @Override
    public String getFnInfoValue(String key) {
        String value = "";
        try {
            // Calls the static getValue(String) of a reflectively loaded class; any failure leaves
            // the empty string.
            Class<?> clazz = Class.forName("com.lanvelor.fnsdk.core.FNInfo");
            Method m = clazz.getMethod("getValue",String.class);
            value = (String) m.invoke(null,key);
        } catch (Throwable ignored) {
        }
        return value;
    }

    @Override
    public boolean isDebugMode() {
        return debugMode;
    }

    @Override
    public String getAppKey() {
        // Returns a fixed literal; it is not read from preferences, the context or reflection.
        return "S0AClkVnVWN6";
    }

    @Override
    public String getPreference(String fieldName) {
        SharedPreferences shared = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // A field that was never written reads back as the empty string.
        String value = shared.getString(fieldName, "");
        return value;
    }

    @Override
    public synchronized void scheduleBack(BackListener listener, long delayMs) {
        // Creation happens inside the synchronized method, so concurrent first calls cannot create
        // two timers.
        if (backTimer == null) {
            backTimer = new Timer();
        }
        // Each call adds its own one-shot task and earlier tasks are not cancelled, so every
        // listener fires once after its own delay. Timer runs all tasks on a single thread, so a
        // slow onBack delays the ones after it.
        backTimer.schedule(new BackTask(DefaultSdkHost.this, listener), delayMs);
    }
}
