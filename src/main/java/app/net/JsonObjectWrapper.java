/*
 * Parses a string into an org.json JSONObject once and answers key lookups on it. If parsing
 * fails, the object stays null and the accessors return false, -1 or null instead of throwing.
 */
package app.net;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonObjectWrapper implements JsonAccessor {
    private JSONObject json;

    public JsonObjectWrapper(final String data) {
        try {
            // Any parse failure, null data included, is printed and swallowed, leaving json null.
            this.json = new JSONObject(data);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public List<Object> getJsonList(String key) {
        if (json != null) {
            final List<Object> fromJsonCacheList = new ArrayList<>();
            final JSONArray jsonArray = json.optJSONArray(key);
            // A missing key or an empty array gives an empty list. Elements are kept as whatever
            // type opt returns, so callers must filter them.
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    fromJsonCacheList.add(jsonArray.opt(i));
                }
            }
            return fromJsonCacheList;
        }
        return null;
    }

    @Override
    public boolean hasKey(String key) {
        if (json != null) {
            return json.has(key);
        }
        return false;
    }

    @Override
    public long getLong(String key) {
        if (json != null) {
            // optLong gives 0 for a missing or non-numeric key, unlike the -1 returned when
            // nothing parsed.
            return json.optLong(key);
        }
        return -1L;
    }
}
