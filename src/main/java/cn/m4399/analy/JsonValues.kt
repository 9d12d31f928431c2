/*
 * Writes one value into a JSONStringer, choosing how by its runtime type: Boolean, Long and Double
 * go straight to the writer, model objects and arrays write themselves, and Strings and null take
 * the generic value call.
 */
package cn.m4399.analy

import org.json.JSONException
import org.json.JSONStringer

/**
 * Common operation for JSON object or array.
 */
abstract class JsonValues {

    companion object {

        @Throws(JSONException::class)
        fun writeJsonValue(writer: JSONStringer, value: Any?) {
            if (value is Boolean) {
                writer.value(value)
            } else if (value is Long) {
                writer.value(value.toLong())
            } else if (value is Double) {
                writer.value(value.toDouble())
            } else {
                if (value !is String) {
                    when (value) {
                        is JsonObjectModel -> {
                            value.writeTo(writer)
                            return
                        }
                        is JsonArrayValue -> {
                            value.writeTo(writer)
                            return
                        }
                    }
                    // other non json value.
                    if (value != null) {
                        // Types outside the list throw even when numeric: an Int such as 5 is not
                        // a Long, so it lands here.
                        throw JsonException("the value type not supported: $value")
                    }
                }
                writer.value(value)
            }
        }
    }
}
