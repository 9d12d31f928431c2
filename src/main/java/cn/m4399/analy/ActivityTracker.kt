/*
 * Tracks whether any of the app's activities is in the foreground, and turns start and stop
 * callbacks into app start, resume, pause and end notifications for the listener. Every callback
 * posts its work to the worker handler. As a result, the activity set, the alive checker and the
 * end timer are only changed on that handler, in posting order. The session's start time, last
 * alive time and end-completed flag are kept in KeyValueStore.DEFAULT. This lets an end that was
 * never reported be sent when the next session starts.
 */
package cn.m4399.analy

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import cn.m4399.analy.api.MobileAnalytics
import java.util.Collections
import java.util.WeakHashMap

class ActivityTracker(val listener: AppLifecycleTracker?) : SdkInitializer {

    /**
     * Weak keys let an activity that is garbage-collected without a stop callback drop out of the
     * count, so it does not keep the app counted as foreground.
     */
    val activities = Collections.newSetFromMap(WeakHashMap<Activity, Boolean>())
    val lifeRecorder = AppLifeRecorder()
    val handler = WorkHandler.worker

    //
    // alive timer
    //
    val aliveChecker = AliveCheck(this)

    //
    // End checker
    //
    val endChecker = AppLifeTracker(this)

    // 30s timeout
    var aliveTimeoutMillis = 30 * 1000

    fun onActivityStopped(activity: Activity) {
        handler.post {
            // Check if we're running in background.
            activities.remove(activity)
            // Only the stop that leaves the set empty counts as going to the background. The end
            // task then fires after aliveTimeoutMillis, 30000 ms by default, unless a later start
            // cancels it first.
            if (activities.size == 0) {
                if (aliveChecker.alive) {
                    // The alive time is stored only while the alive task was marked running, and
                    // the flag is cleared right after. A second empty-set stop therefore does not
                    // move the stored time forward.
                    KeyValueStore.DEFAULT.openSession().putLong(
                        "app_life.app_alive_milliseconds",
                        SystemClock.elapsedRealtime()
                    )
                }
                handler.removeCallbacks(aliveChecker.task)
                aliveChecker.alive = false

                // Start the AppEnd timer when app is moved into background.
                handler.removeCallbacks(endChecker.timer.task)
                handler.postDelayed(endChecker.timer.task, aliveTimeoutMillis.toLong())

                listener?.onAppPause()
            }
        }
    }

    fun onActivityStarted(activity: Activity) {
        handler.post {
            activities.add(activity)
            // Check if we're the first foreground activity now.
            if (activities.size == 1) {
                // Cancel current AppEnd, not stopped yet.
                handler.removeCallbacks(endChecker.timer.task)
                // When the last session's end has been reported, this start opens a new session.
                // If the stored completed flag is false, the previous session is reported first as
                // alive minus start. For example, start 1000 and alive 61000 give onAppEnd(60000),
                // and a missing time counts as 0.
                if (endChecker.reported) {
                    // should sure that the last AppEnd event is reported successfully, maybe the
                    // app was killed before sending the AppEnd at the last time, the AppEnd event will
                    // be sent as soon as the app state being restored.
                    val completed = KeyValueStore.DEFAULT.getBoolean("app_life.app_end_completed")
                    if (completed != null && !completed) {
                        val end = KeyValueStore.DEFAULT.getLong("app_life.app_alive_milliseconds") ?: 0L
                        val start = KeyValueStore.DEFAULT.getLong("app_life.app_start_milliseconds") ?: 0L
                        listener?.onAppEnd(end - start)
                        // Mark it that the AppEnd has been reported.
                        KeyValueStore.DEFAULT.openSession().putBoolean(
                            "app_life.app_end_completed", true
                        )
                    }
                    // The flag is set to false before the new start time is stored, so an end that
                    // never completes is picked up by the check above on the next session start.
                    KeyValueStore.DEFAULT.openSession().putBoolean(
                        "app_life.app_end_completed", false
                    )
                    // save the app start time.
                    KeyValueStore.DEFAULT.openSession().putLong(
                        "app_life.app_start_milliseconds",
                        SystemClock.elapsedRealtime()
                    )
                    // post AppStart event
                    listener?.onAppStart()
                    // mark to the AppStart has been sent.
                    endChecker.reported = false
                }
                // save the alive time and start or restart the timer of alive.
                KeyValueStore.DEFAULT.openSession().putLong(
                    "app_life.app_alive_milliseconds",
                    SystemClock.elapsedRealtime()
                )
                // Removing before posting leaves only one alive task queued, even when a start
                // quickly follows a stop.
                handler.removeCallbacks(aliveChecker.task)
                handler.post(aliveChecker.task)
                aliveChecker.alive = true
                // post AppResume event
                listener?.onAppResume()
            }
        }
    }

    override fun preInit(context: Context) {
    }

    override fun init(initializer: MobileAnalytics.Initializer) {
        try {
            // Migration errors are caught so that init continues. They are logged only in debug
            // builds.
            AppLifeRecorder.migrateLegacyLife(lifeRecorder)
        } catch (e: Throwable) {
            if (AppContext.isDebug) {
                Logger.log(e)
            }
        }
    }
}
