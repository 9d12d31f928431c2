package cn.m4399.analy

import android.util.JsonReader
import android.util.JsonToken

object JsonValueReader {

    @JvmStatic
    fun readJsonValue(reader: JsonReader): Any? {
        val token = reader.peek()
        return when (token) {
            JsonToken.NULL -> { reader.nextNull(); null }
            JsonToken.BOOLEAN -> reader.nextBoolean()
            // Numbers are read as text so integers keep full long precision; any other number (a
            // decimal point, an exponent, beyond the long range) becomes a Double, e.g. "3" gives
            // Long 3 and "3.0" gives Double 3.0.
            JsonToken.NUMBER -> {
                val numStr = reader.nextString();
                numStr.toLongOrNull() ?: java.lang.Double.valueOf(numStr)
            }
            JsonToken.STRING -> reader.nextString()
            JsonToken.BEGIN_ARRAY -> {
                val array = JsonArrayValue(); array.readFrom(reader); array
            }
            JsonToken.BEGIN_OBJECT -> {
                val objectModel = JsonObjectModel(); objectModel.readFrom(reader); objectModel
            }
            else -> throw JsonException("current token not match: $token")
        }
    }
}
