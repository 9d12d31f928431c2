/*
 * Declared as a fun interface, so Kotlin callers can pass a lambda.
 */
package cn.m4399.analy.spi

/** Hears the value of an A/B test variable, on the main thread. */
fun interface OnABTestReceiveListener<T> {
    fun onResult(value: T)
}
