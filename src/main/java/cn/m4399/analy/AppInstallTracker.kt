/*
 * Commits the $AppInstall event only when the namespace is empty, guarded by a persisted flag.
 * preInit must run first: it sets enabled and either installs the OAID rule for the event or
 * removes its rules. init then commits an automatic event unless the app asked for its own, and
 * afterwards flushes or cancels taskQueue. commitEvent posts the one allowed commit to that queue.
 * runCommit checks the stored flag, then stores the outcome.
 */
package cn.m4399.analy

import android.content.Context
import android.util.Log

import cn.m4399.analy.api.MobileAnalytics

import java.util.concurrent.atomic.AtomicBoolean

/**
 * # 首次安装统计
 *
 * 每台设备只提交一次安装事件，提交结果保存在本地。
 */
class AppInstallTracker : SdkInitializer {

    private var enabled = false

    /**
     * Set by the first commitEvent and never reset, so any later call on this instance only logs,
     * even if that commit failed.
     */
    private val committing = AtomicBoolean(false)
    private val taskQueue = DeferredRunner()

    override fun preInit(context: Context) {
        enabled = AppContext.namespace.isEmpty()

        if (enabled) {
            val oaidRule = FieldPathBuilder(true).also { ruler ->
                ruler.paths.add(OaidMatcher())
            }
            AnalyticsCore.eventSender.updateRules(
                "\$AppInstall",
                oaidRule
            )
        } else {
            AnalyticsCore.eventSender.removeRulesAsync(
                "\$AppInstall"
            )
        }
    }

    override fun init(initializer: MobileAnalytics.Initializer) {
        if (enabled) {
            // With customAppInstallEvent set, no event is created here; an event reaches taskQueue
            // only through a commitEvent call.
            if (!initializer.options.customAppInstallEvent) {
                AnalyticsEvent(
                    "\$AppInstall",
                    true
                ).also {
                    commitEvent(it)
                }
            }
            taskQueue.flush()
        } else taskQueue.cancel()
    }

    fun commitEvent(event: AnalyticsEvent) {
        if (committing.compareAndSet(false, true)) {
            taskQueue.post { runCommit(event) }
        } else {
            if (AppContext.isDebug)
                Logger.log(Log.WARN, "already commit app install event")
        }
    }

    private fun runCommit(event: AnalyticsEvent) {
        val kv = KeyValueStore.DEFAULT
        // A missing key counts as not yet committed.
        if (kv.getBoolean("app_install_event.commited") ?: false) {
            if (AppContext.isDebug)
                Logger.log(Log.WARN, "already commit app install event")
            return
        }

        event.apply {
            eventName = "\$AppInstall"

            // Remember locally whether the install event has been processed.
            resultListener = ResultListener { processed, message ->
                kv.openSession().run {
                    // A false outcome is stored as false, which the check in runCommit does not
                    // treat as committed.
                    putBoolean("app_install_event.commited", processed)
                }.run {
                    if (AppContext.isDebug)
                        Logger.log(Log.DEBUG, "commit app install event: %b %s", processed, message)
                }
            }

            AnalyticsCore.eventSender.lockKeyAndCommit(this, false)
        }
    }
}
