/*
 * Read-only access to JSON values by key; JsonObjectWrapper backs it with org.json.
 */
package app.net;

import java.util.List;

public interface JsonAccessor {
    boolean hasKey(String key);
    long getLong(String key);
    List<Object> getJsonList(String key);
}
