/*
 * A single-method listener whose callback property returns the listener itself, so it can be
 * passed wherever a callback is expected.
 */
package cn.m4399.analy

/** Told once the remote config has loaded (AnalyticsManager.addListener); it is its own callback. */
fun interface ConfigListener {
    fun onConfigLoaded()

    val callback: ConfigListener get() = this
}
