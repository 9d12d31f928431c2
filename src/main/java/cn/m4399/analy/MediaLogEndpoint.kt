package cn.m4399.analy

import java.net.URL

/**
 * getUrl always returns the one URL built at construction.
 */
internal class MediaLogEndpoint : UploadUrlGetter {
    private val url: URL

    init {
        url = URL("https://logs.analytics.example/event/media-YOUR_APP_ID")
    }

    // The endpoint is fixed, so the given url is ignored.
    override fun setUrl(url: URL) {}
    override fun getUrl(): URL = url
}
