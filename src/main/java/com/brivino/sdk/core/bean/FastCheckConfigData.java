/*
 * Reads the state integer from JSON; optInt leaves 0 when the key is absent.
 */
package com.brivino.sdk.core.bean;

import org.json.JSONObject;

public class FastCheckConfigData {
    public int state;

    public void parse(JSONObject json) {
        state = json.optInt("state");
    }
}
