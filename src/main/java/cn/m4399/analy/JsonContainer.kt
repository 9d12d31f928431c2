/*
 * Base for models that write themselves as JSON and read themselves back. Subclasses implement the
 * two writeTo overloads and readFrom. toString, toJson and fromJson each build a writer or reader,
 * call those methods and close it. toString uses org.json's JSONStringer, while toJson and
 * fromJson use android.util's streaming writer and reader.
 */
package cn.m4399.analy

import android.util.JsonReader
import android.util.JsonWriter

import java.io.StringReader
import java.io.StringWriter

import org.json.JSONStringer

/**
 * An object which can convert to/from json.
 */
abstract class JsonContainer {

    /**
     * Append json content while writing to `writer`.
     * @param writer needed by json serializer, see [JSONStringer] or [JsonWriter].
     */
    abstract fun writeTo(writer: JSONStringer)

    /**
     * This is the streaming counterpart that toJson uses; toString calls the JSONStringer overload
     * instead.
     */
    abstract fun writeTo(writer: JsonWriter)
    /**
     * Parse json content to bean while reading from `reader`.
     * @param reader offered by json parser.
     */
    abstract fun readFrom(reader: JsonReader)

    /**
     * Converts this object to its JSON representation.
     *
     * @return the JSON text, or an empty string.
     */
    override fun toString(): String {
        val writer = JSONStringer()
        writeTo(writer)
        // JSONStringer returns null when nothing was written; "" is returned instead.
        return writer.toString() ?: ""
    }

    /**
     * Converts to json string with [JsonWriter]; errors on close are ignored.
     */
    fun toJson(indent: String): String {
        val output = StringWriter()
        val writer = JsonWriter(output)
        // An empty indent gives compact output.
        writer.setIndent(indent)
        try {
            writeTo(writer)
        } finally {
            try {
                // The writer is closed even when writeTo throws, and a close error is swallowed.
                // An error from writeTo still propagates.
                writer.close()
            } catch (e: Throwable) {
            }
        }

        // The text is read from the StringWriter only after the writer is closed, so everything
        // the writer flushed is included.
        return output.toString()
    }

    /**
     * Converts read JSON to bean; errors on close are ignored.
     * @param json to be parsed.
     */
    fun fromJson(json: String) {
        val reader = JsonReader(StringReader(json))
        try {
            // The reader is always closed. Parse errors from readFrom still reach the caller.
            readFrom(reader)
        } finally {
            try {
                reader.close()
            } catch (e: Throwable) {
            }
        }
    }
}
