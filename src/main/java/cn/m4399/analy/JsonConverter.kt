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
        val y = JsonArrayValue()
        for (v in list) {
            when (v) {
                is Boolean -> y.values.add(v)
                is Int -> y.values.add(v.toLong())
                is Long -> y.values.add(v)
                is Float -> y.values.add(v.toDouble())
                is Double -> y.values.add(v)
                is String -> y.values.add(v)
                is JsonObjectModel -> y.values.add(v)
                is JsonArrayValue -> y.values.add(v)
                is List<*> -> y.values.add(wrapList(v))
                is JsonSerializable -> y.values.add(v.toJsonObject())
                is org.json.JSONObject -> y.values.add(wrapJsonObject(v))
                is org.json.JSONArray -> y.values.add(wrapJsonArray(v))
                // A null stays as a null entry, which keeps later positions in place.
                null -> y.values.add(null)
            }
        }

        return y
    }

    fun wrapJsonArray(ja: org.json.JSONArray): JsonArrayValue {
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
        return wrapList(al)
    }

    fun wrapMap(map: Map<*, *>): JsonObjectModel {
        val b = JsonObjectModel()
        for ((key, vv) in map) {
            // A key that is not a String throws ClassCastException.
            val ky = key as String
            // Same type rules as wrapList. Entries of any other type are left out of the result.
            when (vv) {
                is Boolean -> b.values[ky] = vv
                is Int -> b.values[ky] = vv.toLong()
                is Long -> b.values[ky] = vv
                is Float -> b.values[ky] = vv.toDouble()
                is Double -> b.values[ky] = vv
                is String -> b.values[ky] = vv
                is JsonObjectModel -> b.values[ky] = vv
                is JsonArrayValue -> b.values[ky] = vv
                is List<*> -> b.values[ky] = wrapList(vv)
                is JsonSerializable -> b.values[ky] = vv.toJsonObject()
                is org.json.JSONObject -> b.values[ky] = wrapJsonObject(vv)
                is org.json.JSONArray -> b.values[ky] = wrapJsonArray(vv)
                null -> b.values[ky] = null
            }
        }

        return b
    }

    fun wrapJsonObject(jo: JSONObject): JsonObjectModel {
        val map = HashMap<String, Any?>()
        for (key in jo.keys()) {
            when(val vv = jo[key]) {
                is JSONObject -> map[key] = wrapJsonObject(vv)
                // Turned into null, as in wrapJsonArray, so wrapMap keeps the key.
                JSONObject.NULL -> map[key] = null
                is org.json.JSONArray -> map[key] = wrapJsonArray(vv)
                else -> map[key] = vv
            }
        }

        return wrapMap(map)
    }
}
