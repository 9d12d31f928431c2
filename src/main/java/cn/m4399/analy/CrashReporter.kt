/*
 * Turns uncaught exceptions into analytics events and uploads them through a dedicated "report"
 * pipeline. init sets up that reporter right away and posts startInit to the config scheduler.
 * startInit installs the crash handler on the main thread, but only when reportCrash is enabled,
 * and then flushes initQueue. On a crash, handleUncaught builds and commits an event and then
 * hands the exception to whichever handler was installed before.
 */
package cn.m4399.analy

import android.content.Context
import android.os.Handler
import android.os.Looper

import cn.m4399.analy.api.MobileAnalytics

import java.net.MalformedURLException

class CrashReporter : SdkInitializer {
    companion object {
        internal fun buildCrashReport(
            type: ReportErrorType,
            thread: Thread,
            throwable: Throwable
        ): AnalyticsEvent {
            // The event name comes from the enum, for example "$AppCrash" for CRASH.
            val event = AnalyticsEvent(type.value, true)

            AnalyticsCore.basicInfo.run {
                event.setProperty("report_app_version_name", appInfo.versionName)
                event.setProperty("report_app_version_code", appInfo.versionCode)
                event.setProperty("report_sdk", env.sdk)
                event.setProperty("report_media_id", AppContext.mediaId)
                event.setProperty("report_vid", userInfo.vid)
                event.setProperty("report_uid", userInfo.uid)
            }

            val threadName = thread.name
            event.setProperty("thread", threadName)
            // A throwable with no message is recorded as the literal text "null", because toString
            // is called on the null.
            event.setProperty("message", throwable.message.toString())
            event.setProperty("stack_trace", throwable.stackTraceToString())

            // First stack frame inside the SDK, searched along the cause chain.
            var firstSdkFrame = ""
            var cause: Throwable? = throwable
            // The labelled break leaves both loops at the first match. If the top throwable has no
            // SDK frame but its cause does, the cause's frame is recorded. If no throwable in the
            // chain has one, the value stays empty.
            search@ while (cause != null) {
                for (el in cause.stackTrace) {
                    if (el.className.startsWith("cn.m4399.analy.")) {
                        firstSdkFrame = el.toString()
                        break@search
                    }
                }
                cause = cause.cause
            }
            event.setProperty("first_sdk_stack_trace_element", firstSdkFrame)

            return event
        }

        private fun installHandler(self: CrashReporter) {
            // The previous handler must be saved before it is replaced, because handleUncaught
            // forwards to it afterwards.
            self.defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(self.uncaughtHandler)
        }

        private fun startInit(self: CrashReporter) {
            if (AppContext.config.reportCrash) {
                // Installation runs later on the main looper, not inside startInit itself.
                Handler(Looper.getMainLooper()).post { installHandler(self) }
            }

            // The queue is flushed whether or not crash reporting is enabled.
            self.initQueue.flush()
        }

        private fun handleUncaught(
            self: CrashReporter,
            thread: Thread,
            throwable: Throwable
        ) {
            // Any failure while building or committing is swallowed, and logged only in debug
            // builds. This keeps the forwarding below running for the original crash.
            try {
                val event =
                    buildCrashReport(
                        type = ReportErrorType.CRASH,
                        thread = thread,
                        throwable = throwable
                    )
                self.reporter.lockKeyAndCommit(event, false)
            } catch (e: Throwable) {
                if (AppContext.isDebug) {
                    Logger.log(e)
                }
            }
            // Hand the crash on to the handler that was installed before.
            self.defaultHandler?.uncaughtException(thread, throwable)
        }
    }

    /**
     * A separate product manager named "report" keeps crash events apart from ordinary events.
     */
    val reporter = ProductManager("report", EventProductFactory, NoProductRules(),
            EventStoreUploader("report", Uploader(MediaLogEndpoint())))
    val initQueue = DeferredRunner()

    /**
     * This stays null until installHandler runs, and also when no handler existed before, in which
     * case nothing is forwarded.
     */
    var defaultHandler: Thread.UncaughtExceptionHandler? = null
    val uncaughtHandler = Thread.UncaughtExceptionHandler { thread, throwable ->
        handleUncaught(this, thread, throwable)
    }

    override fun preInit(ctx: Context) {
    }

    /**
     * The reporter is initialised at once and may throw. startInit is queued until the
     * SDK config is settled instead of running here.
     */
    @Throws(MalformedURLException::class)
    override fun init(initializer: MobileAnalytics.Initializer) {
        reporter.init(initializer)
        val runnable = Runnable { startInit(this) }
        Globals.manager.configManager.configScheduler.post(runnable)
    }
}

/** The two kinds of reports, with their event names. */
enum class ReportErrorType(val value: String) {
    /**
     * The backslash escapes Kotlin's string template, so the stored name begins with a literal
     * dollar sign.
     */
    CRASH("\$AppCrash"),
    ERROR("\$SdkError")
}
