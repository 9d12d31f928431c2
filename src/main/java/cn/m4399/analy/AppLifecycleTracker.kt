/*
 * Builds the app start and end events and posts them to the owner's deferred queue, where they
 * wait until init flushes it. The start event carries the first-launch flag and then clears it, so
 * only one start event per install reports true. Both events set the owner's tracked flags before
 * tracking. AliveCheck and DelayedCheck only bundle the state and tasks that ActivityTracker uses
 * for its foreground and background checks.
 */
package cn.m4399.analy

/**
 * Sends the app start and end events ("_fork" names in a namespace) once the owner's queue is flushed at
 * init; pause and resume send nothing.
 */
class AppLifecycleTracker(private val owner: AppLifecycleCallbacks) {
    /**
     * Evaluated when the posted block runs, not when it is posted, so the namespace in effect at
     * flush time decides the name.
     */
    private val suffix get() = if (AppContext.namespace.isEmpty()) "" else "_fork"

    fun onAppStart() = owner.eventQueue.post {
        val event = AnalyticsEvent("\$AppStart$suffix")
        event.properties.put("\$is_first_time", owner.isFirstLaunch)
        owner.isFirstLaunch = false
        owner.appStartTracked = true
        AnalyticsFacade.track(event)
    }

    fun onAppEnd(duration: Long) = owner.eventQueue.post {
        val event = AnalyticsEvent("\$AppEnd$suffix")
        event.setProperty("\$event_duration", duration)
        owner.appEndTracked = true
        AnalyticsFacade.track(event)
    }

    fun onAppPause() = Unit

    fun onAppResume() = Unit
}

/** The alive stamp of a foreground app: [task] renews it every 2 s while [alive]. */
class AliveCheck(@JvmField val host: ActivityTracker) {
    @JvmField
    var alive = false

    @JvmField
    val task = AppAliveTask(this)
}

/** The app-end check that runs [task] once the app has stayed in the background long enough. */
class DelayedCheck(@JvmField val host: ActivityTracker, @JvmField val task: Runnable)
