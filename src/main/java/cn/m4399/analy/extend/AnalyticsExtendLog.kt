/*
 * Logging contract in which each formatting method takes a format string with vararg arguments
 * that may be null, plus printStackTrace for a Throwable.
 */
package cn.m4399.analy.extend

interface AnalyticsExtendLog {
    fun v(format: String, vararg args: Any?)
    fun d(format: String, vararg args: Any?)
    fun i(format: String, vararg args: Any?)
    fun w(format: String, vararg args: Any?)
    fun e(format: String, vararg args: Any?)

    fun printStackTrace(t: Throwable)
}
