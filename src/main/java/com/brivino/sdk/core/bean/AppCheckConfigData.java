/*
 * Parses an app-check configuration object into two lists of package-name/app-name entries plus
 * three strings. parse reads the checkApp and illegalApp arrays through parseChannel and
 * parseIllegal, which both rebuild their list with parseList. It also reads checkAppTip,
 * illegalAppTip and the jumpLink key, which is exposed as website. The getters return whatever the
 * last parse stored and are null before any parse.
 */
package com.brivino.sdk.core.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppCheckConfigData {
    private List<CheckInfo> checkApp;
    private String checkAppTip;
    private String website;
    private List<CheckInfo> illegalApp;
    private String illegalAppTip;

    /**
     * Returns null for a null object, which lets parseList skip array entries that are not JSON
     * objects.
     */
    private CheckInfo parseInfo(JSONObject json) {
        if (json == null) {
            return null;
        }
        CheckInfo checkInfo = new CheckInfo();
        checkInfo.setPackageName(json.optString("packageName"));
        checkInfo.setAppName(json.optString("appName"));
        return checkInfo;
    }

    /**
     * Returns a fresh list on every call, empty for a null array. For an array holding one object
     * and one number, optJSONObject yields null for the number, so it is dropped and the list has
     * one entry.
     */
    private List parseList(JSONArray jsonArray) {
        List<CheckInfo> checkInfoList = new ArrayList<>();
        if (jsonArray == null) {
            return checkInfoList;
        }
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            JSONObject json = jsonArray.optJSONObject(i);
            CheckInfo checkInfo = parseInfo(json);
            if (checkInfo != null) {
                checkInfoList.add(checkInfo);
            }
        }
        return checkInfoList;
    }

    public List<CheckInfo> getCheckApp() {
        return checkApp;
    }

    public String getCheckAppTip() {
        return checkAppTip;
    }

    public List<CheckInfo> getIllegalApp() {
        return illegalApp;
    }

    public String getIllegalAppTip() {
        return illegalAppTip;
    }

    public String getWebsite() {
        return website;
    }

    /**
     * json must be non-null. Each parse replaces both lists wholesale, so entries never pile up
     * across calls.
     */
    public void parse(JSONObject json) {
        JSONArray channel = json.optJSONArray("checkApp");
        parseChannel(channel);
        checkAppTip = json.optString("checkAppTip");
        website = json.optString("jumpLink");
        JSONArray illegal = json.optJSONArray("illegalApp");
        parseIllegal(illegal);
        illegalAppTip = json.optString("illegalAppTip");
    }

    public void parseChannel(JSONArray channel) {
        checkApp = parseList(channel);
    }

    public void parseIllegal(JSONArray illegal) {
        illegalApp = parseList(illegal);
    }
}
