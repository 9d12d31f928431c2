/*
 * Reads the accessToken key into a public field; a null json throws inside the try and is only
 * printed.
 */
package com.brivino.sdk.core.bean;

import org.json.JSONObject;

public class AccessTokenData {
    public String accessToken;

    public void parse(JSONObject json) {
        try {
            accessToken = json.optString("accessToken");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
