package cn.m4399.analy

import cn.m4399.analy.extend.AnalyticsExtendCallback
import cn.m4399.analy.extend.AnalyticsExtendHttpClient
import cn.m4399.analy.extend.json.AnalyticsExtendFromJsonObject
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

    override fun <REQ : AnalyticsExtendToJsonObject, RESP : AnalyticsExtendFromJsonObject> post(
        url: URL,
        requestBody: REQ,
        responseBodyFactory: AnalyticsExtendHttpClient.ResponseBodyFactory<RESP>,
        callback: AnalyticsExtendCallback<RESP>
    ) {
        // The lambdas run only when the inner client needs them, so conversion happens per
        // request.
        client.post<ResponseBodyAdapter<RESP>>(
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
        private fun <RESP : AnalyticsExtendFromJsonObject> createResponseBody(responseBodyFactory: AnalyticsExtendHttpClient.ResponseBodyFactory<RESP>) =
            ResponseBodyAdapter(responseBodyFactory)

        // Pass the result of the inner core on to the [AnalyticsExtendCallback].
        @Suppress("UNCHECKED_CAST")
        private fun <RESP : AnalyticsExtendFromJsonObject> invokeCallback(
            callback: AnalyticsExtendCallback<RESP>,
            e: Exception?,
            r: ResponseBodyAdapter<RESP>?
        ) {
            // The body is null when no response body was produced. The failure is passed in e.
            callback.onCallback(e, r?.body as RESP)
        }
    }
}

/** The core's response body holding an extension's: the JSON answer is read into what the factory makes. */
class ResponseBodyAdapter<RESP : AnalyticsExtendFromJsonObject>(private val factory: AnalyticsExtendHttpClient.ResponseBodyFactory<RESP>) :
    JsonConvertible {
    var body: RESP? = null

    override fun fromJsonObject(jsonObject: JsonObjectModel) {
        body = factory.newInstance().apply { fromJsonObject(AnalyticsJsonObject(jsonObject)) }
    }
}
