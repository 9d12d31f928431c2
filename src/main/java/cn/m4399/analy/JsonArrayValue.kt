/*
 * Stores a JSON array as a list of raw values, filled from an android JsonReader and written to
 * either a JSONStringer or a JsonWriter, with each element passing through the shared value reader
 * or writer helpers.
 */
package cn.m4399.analy

import android.util.JsonReader
import android.util.JsonWriter
import android.util.Log
import java.io.IOException
import org.json.JSONStringer

/**
 * JsonArray implementation, holds JsonValue list inside.
 */
class JsonArrayValue() : JsonContainer() {
    // A list to hold the json values of the array.
    @JvmField
    val values: MutableList<Any?> = ArrayList<Any?>()

    fun getItem(index: Int): Any? {
        // An out-of-range index returns null, the same as a stored null, and is logged only in
        // debug builds.
        return if (index >= 0 && index < values.size) {
            values[index]
        } else {
            if (AppContext.isDebug) {
                Logger.log(Log.ERROR, "index is out of bounds: %d", index)
            }
            null
        }
    }

    @Throws(IOException::class)
    override fun readFrom(jsonReader: JsonReader) {
        // Clearing first makes a second read replace the contents instead of appending.
        values.clear()
        jsonReader.beginArray()
        while (jsonReader.hasNext()) {
            val value = JsonValueReader.readJsonValue(jsonReader)
            values.add(value)
        }
        jsonReader.endArray()
    }

    override fun writeTo(jsonStringer: JSONStringer) {
        jsonStringer.array()
        values.forEach { value -> JsonValues.writeJsonValue(jsonStringer, value) }
        jsonStringer.endArray()
    }

    @Throws(IOException::class)
    override fun writeTo(jsonWriter: JsonWriter) {
        jsonWriter.beginArray()
        values.forEach { value -> JsonValueWriter.writeValue(jsonWriter, value) }
        jsonWriter.endArray()
    }
}
