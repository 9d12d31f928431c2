/*
 * Performs one HTTP request through HttpURLConnection and hands the result to the callback.
 * execute sends the method, an optional body and the headers, then reads the status, the headers
 * and a size-capped body. Any failure becomes a response with status -1. Either response goes to
 * the callback through a post to WorkHandler.worker rather than on the calling thread.
 */
package cn.m4399.analy

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlin.math.max

// Runs the request on a worker thread (HttpDispatcher submits it) and posts the response to the callback.
class HttpRequestTask(
    request: HttpRequest, factory: ResponseContentFactory, callback: ResponseCallback
) {
    private val request: HttpRequest
    private val responseContentFactory: ResponseContentFactory
    private val callback: ResponseCallback
    fun execute() {
        val url: URL = request.url
        val method: String = request.method.value
        val headers: HttpHeaders = request.headers
        val body: DataBody? = request.body
        var connection: HttpURLConnection? = null
        var result: HttpResponse
        try {
            connection = url.openConnection() as HttpURLConnection
            // Connecting gives up after 1 s and reading after 30 s.
            connection.connectTimeout = 1000
            connection.readTimeout = 30000
            connection.requestMethod = method
            if (body != null) {
                connection.setDoOutput(true)
                // Fixed-length streaming sends Content-Length from data.size, so writeBody must
                // write exactly that many bytes, which it does.
                connection.setFixedLengthStreamingMode(body.data.size)
                connection.addRequestProperty("Content-Type", body.type)
            }
            headers.forEach { name: String, value: String ->
                connection.addRequestProperty(
                    name,
                    value
                )
            }
            // The body is written only after all headers are set, since request properties can't
            // be added once the output stream has connected.
            if (body != null) {
                connection.writeBody(body)
            }
            result = connection.readResponse(responseContentFactory)
        } catch (e: Throwable) {
            if (AppContext.isDebug) {
                Logger.log(e)
            }
            val message: String? = e.message
            result =
                HttpResponse(
                    ResponseStatus(-1, message ?: ""),
                    HttpHeaders(),
                    responseContentFactory.create(ByteArrayBuilder(16), "")
                )
        } finally {
            connection?.disconnect()
        }
        WorkHandler.worker.post(
            { deliverResponse(result) })
    }

    private fun deliverResponse(response: HttpResponse) {
        callback.onResponse(response)
    }

    @Throws(IOException::class)
    private fun HttpURLConnection.writeBody(body: DataBody) {
        val output: OutputStream = outputStream
        try {
            output.write(body.data.buffer, 0, body.data.size)
        } finally {
            try {
                output.close()
            } catch (ignored: IOException) {
            }
        }
    }

    @Throws(IOException::class)
    private fun HttpURLConnection.readResponse(contentFactory: ResponseContentFactory): HttpResponse {
        val status = ResponseStatus(getResponseCode(), getResponseMessage())
        val headers = HttpHeaders()
        // Available headers map.
        getHeaderFields().forEach { (key: String?, value: List<String>) ->
            if (key != null) {
                // Values of a repeated key are merged into one list; the null key, which holds the
                // status line, is skipped.
                var cache = headers.map[key]
                if (cache == null) {
                    cache = ArrayList<String>(value.size)
                    headers.map[key] = cache
                }
                cache.addAll(value)
            }
        }
        val input: InputStream = getInputStream()
        try {
            val contentLength: Int = contentLength
            // contentLength is -1 when unknown, so only a declared length is checked here; e.g.
            // 9,000,000 exceeds the 8,388,608-byte limit and fails before any read.
            if (contentLength > 0 && contentLength > RESPONSE_LIMIT) {
                throw ContentTooLargeException("http content length too large: $contentLength")
            }
            // Preallocates the declared length, or 16 bytes when it is -1 or 0.
            val data = ByteArrayBuilder(max(16, contentLength))
            val buffer = ByteArray(4096)
            var read: Int = input.read(buffer)
            while (read != -1) {
                val total: Int = data.size + read
                // The limit is checked before appending, so data never exceeds it: with 8,388,000
                // bytes held, a 4096-byte read makes 8,392,096 and throws.
                if (total > RESPONSE_LIMIT) {
                    throw ContentTooLargeException("http content length too large: $total")
                }
                data.append(buffer, read)
                read = input.read(buffer)
            }

            // Wrap response entity.
            val contentType: String =
                headers.map["Content-Type"]?.takeIf { it.size > 0 }?.get(0) ?: ""
            val body: DataBody = contentFactory.create(data, contentType)
            return HttpResponse(status, headers, body)
        } finally {
            try {
                input.close()
            } catch (ignored: IOException) {
            }
        }
    }

    companion object {
        /**
         * Avoid receiving too large response.
         *
         * 8MB for response payload.
         */
        const val RESPONSE_LIMIT = (1 shl (20 + 3)).toLong()
    }

    init {
        this.request = request
        responseContentFactory = factory
        this.callback = callback
    }
}
