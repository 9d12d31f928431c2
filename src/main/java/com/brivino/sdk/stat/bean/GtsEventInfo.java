/*
 * Collects a named analytics event and its property map, then hands both to the shared stat
 * manager on commit. Callers fill the map before calling commit.
 */
package com.brivino.sdk.stat.bean;

import android.text.TextUtils;

import com.brivino.sdk.stat.StatManagerHolder;

import java.util.HashMap;

public class GtsEventInfo {

    public final HashMap map = new HashMap();

    public String name;

    public GtsEventInfo() {

    }

    public void commit() {
        StatManagerHolder.manager.onEvent(name, map);
    }

    public void setMap(HashMap<String, Object> hashMap) {
        // Common properties go in first, so a key in the caller's map overrides a common property
        // with the same key.
        map.putAll(StatManagerHolder.manager.commonProperties);
        map.putAll(hashMap);
    }

    public GtsEventInfo addProperty(String key, Object value) {
        // An empty key or a null value is dropped without error, and this still returns itself so
        // chained calls continue.
        if (TextUtils.isEmpty(key)) return this;
        if (value == null) return this;
        map.put(key, value);
        return this;
    }

    public HashMap<String, Object> getMap() {
        return map;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
