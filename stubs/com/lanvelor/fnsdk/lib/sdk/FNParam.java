/*
 * Stand-in for the FNSDK host (the framework that loads this plug-in; not in the tree, not served):
 * the parameters of its newer API, a string map with a JSON form.
 */
package com.lanvelor.fnsdk.lib.sdk;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class FNParam {
    private final Map<String, String> values = new LinkedHashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String toJson() {
        return new JSONObject(values).toString();
    }
}
