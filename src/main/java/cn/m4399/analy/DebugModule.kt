/*
 * Module wrapper for debug mode: preInit does nothing, and init hands the Initializer to
 * DebugModeManager.
 */
package cn.m4399.analy

import android.content.Context
import cn.m4399.analy.api.MobileAnalytics

class DebugModule : SdkInitializer {
    val delegate = DebugModeManager()

    override fun preInit(context: Context) {
    }

    override fun init(initializer: MobileAnalytics.Initializer) {
        delegate.init(initializer)
    }
}
