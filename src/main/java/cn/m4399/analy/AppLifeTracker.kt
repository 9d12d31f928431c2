/*
 * Reports the app's end when the DelayedCheck, built on the same tracker, runs reportAppLife, and
 * then marks the end as completed in the store.
 */
package cn.m4399.analy

class AppLifeTracker(private val tracker: ActivityTracker) {
    @JvmField
    var reported = true

    @JvmField
    val timer = DelayedCheck(tracker, Runnable { this.reportAppLife() })

    constructor(tracker: ActivityTracker, flags: Int) : this(tracker)

    private fun reportAppLife() {
        val aliveTime = KeyValueStore.DEFAULT.getLong("app_life.app_alive_milliseconds") ?: 0L
        // Each stored time counts as 0 when absent; for example, alive 9000 and start 4000 give
        // 5000.
        val durationTime = aliveTime - (KeyValueStore.DEFAULT.getLong("app_life.app_start_milliseconds") ?: 0L)
        tracker.listener?.onAppEnd(durationTime)
        KeyValueStore.DEFAULT.openSession()
                .putBoolean("app_life.app_end_completed", true)
        reported = true
    }
}
