/*
 * Splits an init object into universal, platform and game sections and keeps the whole object in
 * dataJson.
 */
package com.brivino.sdk.core.bean;

import org.json.JSONObject;

public class InitData {
    public UniversalData universal;
    public PlatformData platform;
    public GameData game;
    public JSONObject dataJson;

    public void parse(JSONObject json) {
        dataJson = json;
        // A missing section makes getJSONObject throw and stops the rest. For example, without a
        // platform key, platform stays an empty PlatformData and game stays null.
        try {
            universal = new UniversalData();
            universal.parse(json.getJSONObject("universal"));
            platform = new PlatformData();
            platform.parse(json.getJSONObject("platform"));
            game = new GameData();
            game.parse(json.getJSONObject("game"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
