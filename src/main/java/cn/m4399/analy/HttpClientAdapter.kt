package cn.m4399.analy

import cn.m4399.analy.extend.AnalyticsExtendCallback
import cn.m4399.analy.extend.AnalyticsExtendHttpClient
import cn.m4399.analy.extend.json.AnalyticsExtendToJsonObject
import java.net.URL

/**
 * The two flags are passed unchanged to the inner AnalyticsHttpClient.
 */
class HttpClientAdapter(signEnabled: Boolean, encryptEnabled: Boolean) :
    AnalyticsExtendHttpClient {
    private val client: AnalyticsHttpClient

    init {
        client = AnalyticsHttpClient(signEnabled, encryptEnabled)
    }

    override fun post(
        url: URL,
        requestBody: AnalyticsExtendToJsonObject,
        responseBodyFactory: AnalyticsExtendHttpClient.ResponseBodyFactory,
        callback: AnalyticsExtendCallback
    ) {
        // The lambdas run only when the inner client needs them, so conversion happens per
        // request.
        client.post<ResponseBodyAdapter>(
            url,
            { toJsonBody(requestBody) },
            { createResponseBody(responseBodyFactory) },
            { e, r -> invokeCallback(callback, e, r) }
        )
    }

    // The HTTP adapters convert bodies between the extend lib and the core one.
    companion object {
        // Convert [AnalyticsExtendToJsonObject] to [JsonObjectModel] for the inner core.
        private fun toJsonBody(requestBody: AnalyticsExtendToJsonObject): JsonObjectModel {
            // Requires toJsonObject to return an AnalyticsJsonObject. Any other implementation
            // throws ClassCastException.
            return (requestBody.toJsonObject() as AnalyticsJsonObject).map
        }

        // Create a response body adapter wrapping the given 'ResponseBodyFactory'.
        private fun createResponseBody(responseBodyFactory: AnalyticsExtendHttpClient.ResponseBodyFactory): ResponseBodyAdapter =
            ResponseBodyAdapter(responseBodyFactory)

        // Pass the result of the inner core on to the [AnalyticsExtendCallback].
        private fun invokeCallback(
            callback: AnalyticsExtendCallback,
            e: Exception?,
            r: ResponseBodyAdapter?
        ) {
            // The body is null when no response body was produced. The failure is passed in e.
            callback.onCallback(e, r?.body)
        }
    }
}
