/*
 * Wraps InstalledAppsCollector as an InitModule, passing the preInit and init calls straight
 * through to it.
 */
package cn.m4399.analy

import android.content.Context
import cn.m4399.analy.api.MobileAnalytics

class SdkModule : InitModule {

    private val sdkHelper = InstalledAppsCollector()

    override fun preInit(context: Context) {
        sdkHelper.preInit(context)
    }

    override fun init(initializer: MobileAnalytics.Initializer) {
        sdkHelper.init(initializer)
    }
}
