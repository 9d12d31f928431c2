/*
 * Supplies the upload URL and prefers a custom event URL over the default, which is built from
 * ServerEnvironment.EVENT_URL and the media id. When an upload to the custom URL fails, uploads
 * switch to the default URL, and a reset task restores the preferred URL after 60 seconds.
 */
package cn.m4399.analy

import android.content.Context

import cn.m4399.analy.api.MobileAnalytics

import java.net.MalformedURLException
import java.net.URL

class EventUrlProvider : SdkInitializer, UploadUrlGetter {
    private lateinit var defaultUrl: URL
    private var customUrl: URL? = null
    private lateinit var activeUrl: URL

    private val resetTask = Runnable {
        this@EventUrlProvider.activeUrl = (
                this@EventUrlProvider.customUrl
                        ?: this@EventUrlProvider.defaultUrl)
    }

    override fun currentUrl(): URL = this.activeUrl

    /**
     * A failure of the default URL changes nothing. Each new failure of the custom URL removes the
     * pending reset and starts the 60-second wait again.
     */
    override fun markFailed(url: URL) {
        if (url == customUrl) {
            activeUrl = defaultUrl
            WorkHandler.worker.apply {
                removeCallbacks(resetTask)
                postDelayed(resetTask, 60000L)
            }
        }
    }

    override fun preInit(context: Context) {
    }

    @Throws(MalformedURLException::class)
    override fun init(initializer: MobileAnalytics.Initializer) {
        defaultUrl = URL(ServerEnvironment.EVENT_URL + "/event/" + initializer.media.mediaId)
        val eventUrl = initializer.options.customEventUrl
        customUrl = if (eventUrl.isNotEmpty()) {
            URL(eventUrl)
        } else {
            null
        }
        activeUrl = customUrl ?: defaultUrl
    }
}
