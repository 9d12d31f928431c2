/*
 * Reads an integer time from JSON; optInt gives 0 when the key is absent.
 */
package com.brivino.sdk.core.bean;

import org.json.JSONObject;

public class TimeData  {

    public int time;

    public void parse(JSONObject json) {
        time = json.optInt("time");
    }
}
