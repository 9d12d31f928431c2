/*
 * Posts a ConfigRequest to the mediaConfig path on the release SDK host and reads the answer into
 * a fresh ConfigResponse, which createRequestBody makes for each call.
 */
package cn.m4399.analy

import java.net.URL

class MediaConfigClient : AnalyticsHttpClient() {
    fun fetchMediaConfig(configRequestBody: ConfigRequest, callback: ConfigCallback<ConfigResponse>): Unit =
        post(
            URL(ServerEnvironment.RELEASE.sdk() + "/cg/sdk/mediaConfig"),
            configRequestBody,
            { createRequestBody() },
            callback
        )

    companion object {
        // Creates the response body for the config request.
        fun createRequestBody(): ConfigResponse = ConfigResponse()
    }
}
