/*
 * Parses the platform section into app-check and fast-check configs and keeps the raw object in
 * dataJson.
 */
package com.brivino.sdk.core.bean;

import org.json.JSONObject;

public class PlatformData {
    public AppCheckConfigData appCheckConfig;
    public FastCheckConfigData fastCheckConfig;
    public JSONObject dataJson;

    public void parse(JSONObject json) {
        dataJson = json;
        try {
            appCheckConfig = new AppCheckConfigData();
            // getJSONObject throws when appCheckConfig is absent, which leaves fastCheckConfig
            // null; the exception is only printed.
            appCheckConfig.parse(json.getJSONObject("appCheckConfig"));
            fastCheckConfig = new FastCheckConfigData();
            fastCheckConfig.parse(json.getJSONObject("fastCheckConfig"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
