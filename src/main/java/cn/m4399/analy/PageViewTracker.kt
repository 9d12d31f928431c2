/*
 * Measures time on screen by starting a PageEventProperty when any Activity resumes and ending the
 * current one when an Activity pauses. Callbacks are registered only in the empty namespace with
 * autoViewStat on, and only one page is tracked at a time.
 */
package cn.m4399.analy

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

import cn.m4399.analy.api.MobileAnalytics

/**
 * 自动统计页面停留时间（监听所有`Activity`的`onResume`和`onPause`）
 */
class PageViewTracker : Application.ActivityLifecycleCallbacks, SdkInitializer {
    private var currentPage: PageEventProperty? = null

    override fun init(initializer: MobileAnalytics.Initializer) {
        if (AppContext.namespace.isNotEmpty()
            || !initializer.options.autoViewStat
        ) return

        // Any other context type registers nothing, so no pages are timed.
        when (val context = AppContext.appContext) {
            is Activity -> context.application.registerActivityLifecycleCallbacks(this)
            is Application -> context.registerActivityLifecycleCallbacks(this)
            else -> Unit
        }
    }

    override fun preInit(context: Context) {
    }

    override fun onActivityPaused(activity: Activity) = currentPage?.end() ?: Unit

    override fun onActivityResumed(activity: Activity) =
        PageEventProperty(activity).also { page ->
            page.start()

            // The previous page is replaced without being ended here; only onActivityPaused ends
            // it.
            currentPage = page
        }.let { Unit }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
