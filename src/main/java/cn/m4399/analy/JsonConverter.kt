/*
 * Turns plain Kotlin collections and org.json values into the SDK's JsonObjectModel and
 * JsonArrayValue. The org.json wrappers first rewrite nested objects, nested arrays and
 * JSONObject.NULL. They then pass a plain list or map to wrapList or wrapMap, which apply one set
 * of type rules: numbers are widened to Long or Double, SDK models are kept, and nested
 * collections are converted recursively. The class holds no state, so the shared DEFAULT instance
 * serves every caller.
 */
package cn.m4399.analy

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONObject

class JsonConverter {
    companion object {
        @JvmField
        val DEFAULT = JsonConverter()
    }

    /**
     * Numbers are widened: Int 3 becomes Long 3, Float 1.5f becomes Double 1.5. Nested lists and
     * org.json values are converted recursively. Elements of any other type are skipped, so the
     * result can be shorter than the input.
     */
    fun wrapList(list: List<*>): JsonArrayValue {
        val array = JsonArrayValue()
        for (v in list) {
            when (v) {
                is Boolean -> array.values.add(v)
                is Int -> array.values.add(v.toLong())
                is Long -> array.values.add(v)
                is Float -> array.values.add(v.toDouble())
                is Double -> array.values.add(v)
                is String -> array.values.add(v)
                is JsonObjectModel -> array.values.add(v)
                is JsonArrayValue -> array.values.add(v)
                is List<*> -> array.values.add(wrapList(v))
                is JsonSerializable -> array.values.add(v.toJsonObject())
                is org.json.JSONObject -> array.values.add(wrapJsonObject(v))
                is org.json.JSONArray -> array.values.add(wrapJsonArray(v))
                // A null stays as a null entry, which keeps later positions in place.
                null -> array.values.add(null)
            }
        }

        return array
    }

    fun wrapJsonArray(ja: org.json.JSONArray): JsonArrayValue {
        // Elements are first collected into a plain list so wrapList applies its usual widening.
        // For example, an org.json Integer 7 ends up as Long 7.
        val al = ArrayList<Any?>()
        for (i in 0 until ja.length()) {
            when(val v = ja[i]) {
                is JSONObject -> al.add(wrapJsonObject(v))
                // JSONObject.NULL matches no branch in wrapList and would be dropped, so it is
                // turned into null here. Plain values pass through for wrapList to widen.
                JSONObject.NULL -> al.add(null)
                is org.json.JSONArray -> al.add(wrapJsonArray(v))
                else -> al.add(v)
            }
        }
        // Nested JsonObjectModel and JsonArrayValue results are matched by their own branches in
        // wrapList and stored unchanged.
        return wrapList(al)
    }

    fun wrapMap(map: Map<*, *>): JsonObjectModel {
        val json = JsonObjectModel()
        for ((key, value) in map) {
            // A key that is not a String throws ClassCastException.
            val name = key as String
            // Same type rules as wrapList. Entries of any other type are left out of the result.
            when (value) {
                is Boolean -> json.values[name] = value
                is Int -> json.values[name] = value.toLong()
                is Long -> json.values[name] = value
                is Float -> json.values[name] = value.toDouble()
                is Double -> json.values[name] = value
                is String -> json.values[name] = value
                is JsonObjectModel -> json.values[name] = value
                is JsonArrayValue -> json.values[name] = value
                is List<*> -> json.values[name] = wrapList(value)
                is JsonSerializable -> json.values[name] = value.toJsonObject()
                is org.json.JSONObject -> json.values[name] = wrapJsonObject(value)
                is org.json.JSONArray -> json.values[name] = wrapJsonArray(value)
                null -> json.values[name] = null
            }
        }

        // An empty map gives an empty JsonObjectModel.
        return json
    }

    fun wrapJsonObject(jo: JSONObject): JsonObjectModel {
        // Keys pass through a HashMap, so jo's key order is not carried into the result.
        val map = HashMap<String, Any?>()
        // jo[key] is the raw value stored under each name; nested org.json containers are wrapped
        // before wrapMap sees them.
        for (key in jo.keys()) {
            when(val vv = jo[key]) {
                is JSONObject -> map[key] = wrapJsonObject(vv)
                // Turned into null, as in wrapJsonArray, so wrapMap keeps the key.
                JSONObject.NULL -> map[key] = null
                is org.json.JSONArray -> map[key] = wrapJsonArray(vv)
                else -> map[key] = vv
            }
        }

        // Plain values such as Integer, Double or String reach wrapMap unchanged and are widened
        // there, following the same rules as wrapList.
        return wrapMap(map)
    }
}
