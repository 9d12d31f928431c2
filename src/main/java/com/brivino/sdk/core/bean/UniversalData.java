/*
 * Keeps the universal section as a raw JSONObject without reading any fields.
 */
package com.brivino.sdk.core.bean;

import org.json.JSONObject;

public class UniversalData {
    public JSONObject dataJson;

    public void parse(JSONObject json) {
        dataJson = json;
    }
}
