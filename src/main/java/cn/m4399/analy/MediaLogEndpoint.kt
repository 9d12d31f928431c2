package cn.m4399.analy

import java.net.URL

/**
 * currentUrl always returns the one URL built at construction.
 */
class MediaLogEndpoint : UploadUrlGetter {
    private val url: URL

    init {
        url = URL(ServerEnvironment.MEDIA_LOG_URL + "/event/media-YOUR_APP_ID")
    }

    // The endpoint is fixed, so a failed url changes nothing.
    override fun markFailed(url: URL) {}
    override fun currentUrl(): URL = url
}
