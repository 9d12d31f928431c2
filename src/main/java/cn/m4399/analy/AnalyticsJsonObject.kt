/*
 * Adapts a JsonObjectModel to AnalyticsExtendJsonObject by reading and writing its values map
 * directly, so every change is visible through the wrapped model. Nested arrays and objects are
 * unwrapped to their models when written and wrapped again when read. Because of that, only
 * JsonArrayAdapter and AnalyticsJsonObject instances can be passed in. Typed getters return null
 * when a key is missing or holds another type.
 */
package cn.m4399.analy

import android.util.Log

import cn.m4399.analy.extend.json.AnalyticsExtendJsonArray
import cn.m4399.analy.extend.json.AnalyticsExtendJsonObject

class AnalyticsJsonObject(val map: JsonObjectModel) : AnalyticsExtendJsonObject {
    override fun putOptional(name: String, value: Double?): AnalyticsExtendJsonObject {
        // A null value is stored as an entry instead of removing the key, so contains returns true
        // for it, while toMap leaves it out.
        map.values[name] = value
        return this
    }

    override fun putOptional(
        name: String,
        array: AnalyticsExtendJsonArray?
    ): AnalyticsExtendJsonObject {
        // Any other AnalyticsExtendJsonArray implementation makes this cast throw
        // ClassCastException, while a null array is stored as a null entry.
        map.values[name] = (array as JsonArrayAdapter?)?.array
        return this
    }

    override fun putOptional(name: String, obj: AnalyticsExtendJsonObject?): AnalyticsExtendJsonObject {
        map.values[name] = (obj as AnalyticsJsonObject?)?.map
        return this
    }

    override fun putOptional(name: String, value: Long?): AnalyticsExtendJsonObject {
        map.values[name] = value
        return this
    }

    override fun putOptional(name: String, value: String?): AnalyticsExtendJsonObject {
        map.values[name] = value
        return this
    }

    override fun putOptional(name: String, value: Boolean?): AnalyticsExtendJsonObject {
        map.values[name] = value
        return this
    }

    override fun remove(name: String) {
        map.values.remove(name)
    }

    /**
     * This is the wrapped map's own key set rather than a snapshot.
     */
    override fun names(): Set<String> = map.values.keys

    override fun contains(name: String): Boolean = map.values.containsKey(name)

    override fun clear() = map.values.clear()

    override fun sub(names: List<String>): AnalyticsExtendJsonObject {
        val out = JsonObjectModel()
        for (n in names) {
            // Missing names become null entries, and nested values are shared, not copied; for
            // example, sub(["a","x"]) on {a:1} gives {a:1, x:null}.
            out.values[n] = map.values[n]
        }
        return AnalyticsJsonObject(out)
    }

    override fun putAll(jsonObject: AnalyticsExtendJsonObject) {
        // Entries from the other object overwrite same-named entries here, and its nested models
        // are shared by reference.
        val other = (jsonObject as AnalyticsJsonObject).map
        map.values.putAll(other.values)
    }

    /**
     * Returns a copy without the null values, so later changes to either map do not affect the other.
     */
    override fun toMap(): Map<String, Any> = LinkedHashMap<String, Any>().apply {
        // Only the top-level map is new; nested models are put in as they are.
        map.values.forEach { (name, value) -> if (value != null) put(name, value) }
    }

    override fun toString(): String {
        return map.toString()
    }

    override fun toFormatString(indent: String): String {
        return map.toJson(indent)
    }

    override fun getBooleanOptional(name: String): Boolean? = map.getBoolean(name)
    override fun getDoubleOptional(name: String): Double? {
        val value = map.values[name]
        if (value != null) {
            // Only a stored Double matches, so a Long value such as 3 returns null and logs in
            // debug builds; getNumberOptional accepts either.
            if (value is Double) {
                return value
            }
            if (AppContext.isDebug) {
                Logger.log(Log.ERROR, "field value type not is Double: %s -> %s", name, value)
            }
        }
        return null
    }

    override fun getOptional(name: String): Any? = map.values[name]
    override fun getNumberOptional(name: String): Number? {
        val value = map.values[name]
        if (value != null) {
            if (value is Number) {
                return value
            }
            if (AppContext.isDebug) {
                Logger.log(Log.ERROR, "field value type not is Number: %s -> %s", name, value)
            }
        }
        return null
    }

    /**
     * Each call builds a new wrapper around the same nested model, so edits made through the
     * returned wrapper change this object too.
     */
    override fun getJsonArrayOptional(name: String): AnalyticsExtendJsonArray? = map.getJsonArray(name)?.let {
        JsonArrayAdapter(it)
    }

    override fun getJsonObjectOptional(name: String): AnalyticsExtendJsonObject? = map.getJsonObject(name)?.let {
        AnalyticsJsonObject(it)
    }

    override fun getLongOptional(name: String): Long? = map.getLong(name)
    override fun getStringOptional(name: String): String? = map.getString(name)
}
