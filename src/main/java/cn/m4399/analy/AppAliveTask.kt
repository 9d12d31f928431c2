package cn.m4399.analy

import android.os.SystemClock

/**
 * Records the alive time of the app periodically.
 */
class AppAliveTask(private val owner: AliveCheck) : Runnable {
    /**
     * This reposts itself every 2 s and stores the time since boot in ms as the last alive mark.
     */
    override fun run() {
        val now = SystemClock.elapsedRealtime()

        KeyValueStore.DEFAULT
            .openSession()
            .putLong("app_life.app_alive_milliseconds", now)

        owner.host.handler.postDelayed(this, 2000L)
    }
}
