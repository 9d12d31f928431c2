package cn.m4399.analy

import cn.m4399.analy.extend.AnalyticsExtendReportError

/**
 * Error reporter for external interface.
 */
internal class ErrorReporter : AnalyticsExtendReportError {
    override fun reportError(t: Throwable) {
        val crashReporter = Globals.getExecutor().crashReporter
        // Only the first 10 errors are reported.
        if (crashReporter.reportCount.getAndIncrement() < 10) {
            val eventReporter = crashReporter.eventReporter
            val thread = Thread.currentThread()
            try {
                val event = CrashEventReporter.buildEvent(ErrorReportType.ERROR, thread, t)
                eventReporter.processor.call(event, false)
            } catch (e: Throwable) {
                if (AppContext.isDebugMode()) {
                    Logger.log(e)
                }
            }
        }
    }

    /**
     * Runs the runnable through the executor's trySafely instead of on the caller's own guard.
     */
    override fun tryCatchReportError(runnable: Runnable) {
        Globals.getExecutor().trySafely(runnable)
    }
}
