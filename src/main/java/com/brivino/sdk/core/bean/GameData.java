/*
 * Wraps a GameInfo read from the gameInfo key. The GameInfo is built before the null check, so it
 * exists after any parse, and a missing key is silently swallowed.
 */
package com.brivino.sdk.core.bean;

import org.json.JSONObject;

public class GameData {
    public GameInfo gameInfo;

    public void parse(JSONObject json) {
        try {
            gameInfo = new GameInfo();
            if (json == null) {
                return;
            }
            gameInfo.parse(json.getJSONObject("gameInfo"));
        } catch (Exception e) {
        }
    }
}
