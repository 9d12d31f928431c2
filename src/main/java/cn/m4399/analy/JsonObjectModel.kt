/*
 * Holds one JSON object as an ordered name-to-value map and moves it to and from JSON. It uses
 * Android's JsonReader and JsonWriter or org.json's JSONStringer, and hands each value to a
 * helper. readFrom replaces the whole content, and both writeTo variants emit fields in map order.
 * getCode throws on a bad field, while the other getters are lenient.
 */
package cn.m4399.analy

import android.util.JsonReader
import android.util.JsonWriter
import android.util.Log

import org.json.JSONStringer

class JsonObjectModel : JsonContainer() {

    /**
     * Insertion order is kept, so output order equals put or read order; replacing an existing
     * name keeps its first position.
     */
    val values = LinkedHashMap<String, Any?>()

    fun put(name: String, value: Any?) {
        // A null value is stored under the name, so containsKey sees it and getCode reports a null
        // field rather than a missing one.
        values[name] = value
    }

    /** Puts every field of [other], replacing fields of the same name. */
    fun put(other: JsonObjectModel) {
        values.putAll(other.values)
    }

    override fun readFrom(reader: JsonReader) {
        // Cleared first, so reading replaces earlier fields instead of merging with them.
        values.clear()

        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            val value = JsonValueReader.readJsonValue(reader)
            // If the input repeats a name, the later value wins.
            values[name] = value
        }
        reader.endObject()
    }

    override fun writeTo(writer: JsonWriter) {
        writer.beginObject()
        for ((name, value) in values) {
            // name returns the same writer, so each value follows its name.
            JsonValueWriter.writeValue(writer.name(name), value)
        }
        writer.endObject()
    }

    override fun writeTo(stringer: JSONStringer) {
        stringer.`object`()
        for ((name, value) in values) {
            stringer.key(name)
            JsonValues.writeJsonValue(stringer, value)
        }
        stringer.endObject()
    }

    /**
     * Strict getter. A missing, null or non-Long "code" throws JsonException, while the
     * getters below return null in those cases.
     */
    fun getCode(): Long {
        if (!values.containsKey("code"))
            throw JsonException("no exists field: code")
        val value = values["code"] ?: throw JsonException("field value is null: code")
        if (value !is Long)
            throw JsonException("field value type not is Long: code -> $value")
        return value
    }

    /**
     * A field holding the string "true" yields null here, and an error log in debug builds.
     */
    fun getBoolean(name: String): Boolean? {
        val value = values[name]
        if (value != null) {
            if (value is Boolean)
                return value
            if (AppContext.isDebug)
                Logger.log(Log.ERROR, "field value type not is Boolean: %s -> %s", name, value)
        }
        return null
    }

    fun getString(name: String): String? {
        val value = values[name]
        if (value != null) {
            if (value is String)
                return value
            if (AppContext.isDebug)
                Logger.log(Log.ERROR, "field value type not is String: %s -> %s", name, value)
        }
        return null
    }

    fun getLong(name: String): Long? {
        val value = values[name]
        if (value != null) {
            if (value is Long)
                return value
            if (AppContext.isDebug)
                Logger.log(Log.ERROR, "field value type not is Long: %s -> %s", name, value)
        }
        return null
    }

    fun getJsonArray(name: String): JsonArrayValue? {
        val value = values[name]
        if (value != null) {
            if (value is JsonArrayValue)
                return value
            if (AppContext.isDebug)
                Logger.log(Log.ERROR, "field value type not is JsonArray: %s -> %s", name, value)
        }
        return null
    }

    fun getJsonObject(name: String): JsonObjectModel? {
        val value = values[name]
        if (value != null) {
            if (value is JsonObjectModel)
                return value
            if (AppContext.isDebug)
                Logger.log(Log.ERROR, "field value type not is JsonObject: %s -> %s", name, value)
        }
        return null
    }
}
