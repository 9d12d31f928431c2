package cn.m4399.analy

import java.nio.charset.Charset
import java.util.regex.Pattern

// ResponseContentFactory is paired with DataBody.
// You could use a custom body data implementation.
abstract class DataBody(val data: ByteArrayBuilder, val type: String) {
    override fun toString(): String {
        val rawData: ByteArray = data.buffer
        val length = data.size
        val contentType = type
        var charset = DEFAULT_CHARSET
        // Find the charset from content-type, like this:
        //   text/plain; charset=iso-8859-1
        //   text/plain;charset=iso-8859-1
        //   text/plain ; charset = iso-8859-1
        val matcher = Pattern.compile("charset\\s*=\\s*([\\w-]+)").matcher(contentType)
        // Only the first charset parameter is used. An unknown or illegal name is logged and the
        // default is kept.
        if (matcher.find()) {
            try {
                charset = Charset.forName(matcher.group(1))
            } catch (e: Exception) {
                if (AppContext.isDebug) {
                    Logger.log(e)
                }
            }
        }
        // Decodes only the first size bytes, because the buffer may be longer. Example:
        // "text/html; charset=utf-8" decodes as UTF-8.
        return String(rawData, 0, length, charset)
    }

    companion object {
        // The platform's default charset.
        internal val DEFAULT_CHARSET = Charset.defaultCharset()
    }
}
