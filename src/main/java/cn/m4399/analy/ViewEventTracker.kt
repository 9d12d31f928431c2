/*
 * Tracks a view's visible time. start sends a $ViewStart event once, and end sends a $ViewEnd
 * event carrying the milliseconds since that start; unmatched calls are ignored.
 */
package cn.m4399.analy

import android.os.SystemClock

abstract class ViewEventTracker {
    private var mStartT: Long = 0
    private var mStartCommitted = false

    abstract fun eventProperty(stage: ViewStage, event: AnalyticsEvent)

    @Synchronized
    open fun start() {
        if (!mStartCommitted) {
            mStartT = SystemClock.elapsedRealtime()
            val event = AnalyticsEvent("\$ViewStart", true)
            eventProperty(ViewStage.START, event)
            AnalyticsFacade.track(event)
            mStartCommitted = true
        }
    }

    @Synchronized
    open fun end() {
        if (mStartCommitted) {
            // elapsedRealtime ignores wall-clock changes; e.g. a start at 1000 and an end at 4500
            // give 3500.
            val dur = SystemClock.elapsedRealtime() - mStartT
            val event = AnalyticsEvent("\$ViewEnd", true)
            event.properties.put("\$duration", dur)
            eventProperty(ViewStage.END, event)
            AnalyticsFacade.track(event)
            mStartCommitted = false
        }
    }
}
