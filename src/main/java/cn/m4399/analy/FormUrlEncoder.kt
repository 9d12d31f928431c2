/*
 * Encodes a string map as a form-urlencoded request body in DataBody's default charset, with a
 * content type naming that charset.
 */
package cn.m4399.analy

import java.net.URLEncoder
import java.util.AbstractMap

abstract class FormUrlEncoder {
    companion object {
        @JvmStatic
        fun encodeForm(params: AbstractMap<String, String>): RequestParams {
            val charset = DataBody.DEFAULT_CHARSET
            val charsetName = charset.name()
            val content = StringBuilder()
            // Pairs follow the map's iteration order: {a="1 2", b="x"} gives a=1+2&b=x, and an
            // empty map gives an empty body.
            for ((key, value) in params) {
                if (content.isNotEmpty())
                    content.append('&')
                content.append(URLEncoder.encode(key, charsetName))
                    .append('=')
                    .append(URLEncoder.encode(value, charsetName))
            }
            val buffer = ByteArrayBuilder(16)
            val bytes = content.toString().toByteArray(charset)
            buffer.append(bytes, bytes.size)
            return RequestParams(
                buffer,
                "application/x-www-form-urlencoded; charset=$charsetName"
            )
        }
    }
}
