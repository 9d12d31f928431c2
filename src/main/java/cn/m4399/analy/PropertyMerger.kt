/*
 * Merges fixed and late-evaluated properties into an event's JSON, normalising late values to a
 * small set of types.
 */
package cn.m4399.analy

import android.util.Log
import org.json.JSONArray
import org.json.JSONObject

class PropertyMerger {
    val properties: JsonObjectModel = JsonObjectModel()

    // 需要根据回调才能决定如何操作的属性
    val lazyProperties: LatePropertyRegistry = LatePropertyRegistry()

    /**
     * Fixed properties are copied first and late values after them, so a late property overrides a
     * fixed one with the same key.
     */
    fun mergeInto(jsonObject: JsonObjectModel) {
        jsonObject.values.putAll(properties.values)
        val lateValues = JsonObjectModel()
        for ((key, value) in lazyProperties.properties) {
            // A value is fetched when refreshEachTime is set or nothing is cached yet. A getter
            // that returns null is therefore called again on every merge.
            if (value.refreshEachTime || value.cachedValue == null) {
                value.cachedValue = value.source.get(value.key)
            }
            when (val current = value.cachedValue) {
                is Boolean -> {
                    lateValues.values.put(key, current)
                }
                is Int -> {
                    // Numbers are widened so only Long and Double reach the JSON: Int 3 becomes 3L
                    // and Float 1.5f becomes 1.5.
                    lateValues.values.put(key, current.toLong())
                }
                is Long -> {
                    lateValues.values.put(key, current)
                }
                is Float -> {
                    lateValues.values.put(key, current.toDouble())
                }
                is Double -> {
                    lateValues.values.put(key, current)
                }
                is String -> {
                    lateValues.values.put(key, current)
                }
                is JSONObject -> {
                    lateValues.values.put(key, JsonConverter.DEFAULT.wrapJsonObject(current))
                }
                is JSONArray -> {
                    lateValues.values.put(key, JsonConverter.DEFAULT.wrapJsonArray(current))
                }
                null -> {
                    lateValues.values.put(key, null)
                }
                else -> {
                    // An unsupported type is logged and its key skipped, leaving any fixed value
                    // under that key in place.
                    Logger.log(
                        Log.ERROR, "late property unsupported type: %s",
                        current.javaClass.canonicalName
                    )
                }
            }
        }
        jsonObject.values.putAll(lateValues.values)
    }

    /**
     * Removes the id from both the fixed and the late maps, so neither source supplies it
     * afterwards.
     */
    fun removeProperty(id: String) {
        if (properties.values.containsKey(id)) {
            properties.values.remove(id)
        }
        if (lazyProperties.properties.containsKey(id)) {
            lazyProperties.properties.remove(id)
        }
    }

}
