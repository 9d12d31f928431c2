/*
 * Connects crash reporting to the SDK's two-step module setup by passing each step on to one
 * CrashReporter instance.
 */
package cn.m4399.analy

import android.content.Context

import cn.m4399.analy.api.MobileAnalytics

import java.util.concurrent.atomic.AtomicInteger

/**
 * Forwards the module lifecycle to [CrashReporter].
 */
class CrashReportModule : SdkInitializer {

    val delegate: CrashReporter = CrashReporter()
    val reportCount = AtomicInteger(0)

    /**
     * preInit goes to delegate.reporter, while init goes to the delegate itself.
     */
    override fun preInit(context: Context) {
        // preInit only receives a Context, while init later receives the full Initializer.
        delegate.reporter.preInit(context)
    }

    override fun init(initializer: MobileAnalytics.Initializer) {
        delegate.init(initializer)
    }
}
