package cn.m4399.analy

import android.os.SystemClock

internal abstract class ViewEventTracker() {
    private var mStartT: Long = 0
    private var mStartCommitted = false

    abstract fun eventProperty(type: Response, event: ViewEvent)

    /**
     * A second start before end is ignored, and end without start does nothing. Example: start at
     * 1,000 ms and end at 4,500 ms gives a $duration of 3500.
     */
    @Synchronized
    fun start() {
        if (!mStartCommitted) {
            mStartT = SystemClock.elapsedRealtime()
            val event = ViewEvent("\$ViewStart", true)
            eventProperty(Response.START, event)
            AnalyticsCore.eventProcessor
                .track(event.properties)
            mStartCommitted = true
        }
    }

    @Synchronized
    fun end() {
        if (mStartCommitted) {
            val dur = SystemClock.elapsedRealtime() - mStartT
            val event = ViewEvent("\$ViewEnd", true)
            event.properties.putLong("\$duration", dur)
            eventProperty(Response.END, event)
            AnalyticsCore.eventProcessor
                .track(event.properties)
            mStartCommitted = false
        }
    }
}
