/*
 * Error-reporting contract: report a Throwable directly, or hand a Runnable to
 * tryCatchReportError.
 */
package cn.m4399.analy.extend

interface AnalyticsExtendReportError {
    fun reportError(t: Throwable)
    fun tryCatchReportError(runnable: Runnable)
}
