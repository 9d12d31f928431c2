/*
 * Stand-in for the FNSDK host (the framework that loads this plug-in; not in the tree, not served):
 * the key/value parameters of calls and callbacks. Strings go in with put, any object with putObj; toJson
 * renders nested SsjjFNParams as JSON objects.
 */
package com.lanvelor.fnsdk.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class SsjjFNParams {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** The string under key, or null (also when an object was put there). */
    public String get(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    public String get(String key, String def) {
        String value = get(key);
        return value == null ? def : value;
    }

    public Object getObj(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void putObj(String key, Object value) {
        values.put(key, value);
    }

    public Set<String> keys() {
        return values.keySet();
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                Object value = entry.getValue();
                json.put(entry.getKey(), value instanceof SsjjFNParams
                        ? new JSONObject(((SsjjFNParams) value).toJson()) : value);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return toJson();
    }
}
