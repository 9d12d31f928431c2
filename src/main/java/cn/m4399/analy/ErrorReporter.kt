package cn.m4399.analy

import cn.m4399.analy.extend.AnalyticsExtendReportError

/**
 * Error reporter for external interface.
 */
class ErrorReporter : AnalyticsExtendReportError {
    override fun reportError(t: Throwable) {
        val crashReporter = Globals.manager.errorReporter
        // Only the first 10 errors are reported.
        if (crashReporter.reportCount.getAndIncrement() < 10) {
            val eventReporter = crashReporter.delegate.reporter
            val thread = Thread.currentThread()
            try {
                val event = CrashReporter.buildCrashReport(ReportErrorType.ERROR, thread, t)
                eventReporter.lockKeyAndCommit(event, false)
            } catch (e: Throwable) {
                if (AppContext.isDebug) {
                    Logger.log(e)
                }
            }
        }
    }

    /**
     * Runs the runnable through the manager's runSafely instead of on the caller's own guard.
     */
    override fun tryCatchReportError(runnable: Runnable) {
        Globals.manager.runSafely(runnable)
    }
}
