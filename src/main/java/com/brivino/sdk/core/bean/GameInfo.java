/*
 * Holds game icon and name strings, empty by default; parse needs a non-null json and sets absent
 * keys to empty strings.
 */
package com.brivino.sdk.core.bean;

import org.json.JSONObject;

public class GameInfo {
    private String gameIcon = "";
    private String gameName = "";

    public String getGameIcon() {
        return gameIcon;
    }

    public String getGameName() {
        return gameName;
    }

    public void parse(JSONObject json) {
        gameIcon = json.optString("gameIcon");
        gameName = json.optString("gameName");
    }
}
