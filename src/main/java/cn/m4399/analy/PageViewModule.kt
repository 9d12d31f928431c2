/*
 * Adapts PageViewTracker to the SdkInitializer stages, passing each stage's argument to the one
 * tracker created with this module.
 */
package cn.m4399.analy

import android.content.Context
import cn.m4399.analy.api.MobileAnalytics

/**
 * Initializing components.
 */
class PageViewModule : SdkInitializer {
    /**
     * Both init stages are forwarded unchanged to this one tracker instance.
     */
    private val helper = PageViewTracker()

    override fun preInit(context: Context) {
        helper.preInit(context)
    }

    override fun init(initializer: MobileAnalytics.Initializer) {
        helper.init(initializer)
    }
}
