/*
 * Registers with the Application to see activity starts and stops and passes them to an
 * ActivityTracker. The tracker reports app start and end through an AppLifecycleTracker that is
 * wired back to this object. preInit must run first: it removes event rules for the start and end
 * names, registers the callbacks, and reports an activity that is already started. init then
 * migrates the first-launch flag, fixes isFirstLaunch, configures the tracker, and flushes
 * eventQueue last. Start and end events posted before init are therefore held until init finishes.
 */
package cn.m4399.analy

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import cn.m4399.analy.api.MobileAnalytics
import java.lang.ref.WeakReference

/**
 * Follows the activity lifecycle of the app and hands started and stopped activities to the
 * activity tracker.
 */
class AppLifecycleCallbacks : Application.ActivityLifecycleCallbacks, SdkInitializer {
    /**
     * The tracker is given this instance, which it can reach back into.
     */
    private val activityTracker = ActivityTracker(AppLifecycleTracker(this))
    /**
     * Set by init. The first AppStart event reads it and resets it to false.
     */
    internal var isFirstLaunch = false
    internal var appStartTracked = false
    internal var appEndTracked = false
    /**
     * Start and end events are posted here and only run when init flushes the runner.
     */
    internal val eventQueue = DeferredRunner()
    /**
     * Weak reference, so remembering the current activity does not keep it from being garbage
     * collected.
     */
    private var currentActivity: WeakReference<Activity?> = WeakReference(null)
    private val pendingActivities = ArrayList<Activity>()

    /**
     * Moves the "$first_install" flag from preferences into the key-value store, then deletes it.
     * If the key is absent, this returns early and any stored value is kept.
     */
    private fun saveFirstLaunchFlag() {
        val preferences = PrefStore.defaultStore
        if (!preferences.hasKey("\$first_install")) return

        val isFirstRun = preferences.getBoolean("\$first_install")
        // Stored under the key that firstLaunchFlag reads.
        KeyValueStore.DEFAULT.openSession().putBoolean("app_life.first_time", isFirstRun)

        preferences.remove("\$first_install")
    }


    // Defaults to true while no flag has been saved yet.
    private val firstLaunchFlag: Boolean get() = KeyValueStore.DEFAULT.getBoolean("app_life.first_time") ?: true


    override fun init(initializer: MobileAnalytics.Initializer) {
        // A failed migration is logged only in debug mode and does not stop init. firstLaunchFlag
        // then reads whatever the store already holds, or true if it holds nothing.
        try {
            saveFirstLaunchFlag()
        } catch (ex: Throwable) {
            if (AppContext.isDebug) Logger.log(ex)
        }

        // First Run, save a flag
        isFirstLaunch = firstLaunchFlag
        // Written back as false right away, so only the first init after install sees true.
        if (isFirstLaunch) {
            KeyValueStore.DEFAULT.openSession().putBoolean("app_life.first_time", false)
        }

        // aliveTimeoutMillis is assigned after the tracker's init, so the session interval from
        // the settled config replaces any value init set.
        activityTracker.init(initializer)
        activityTracker.aliveTimeoutMillis = AppContext.config.sessionInterval

        // Runs last, once the activity tracker has its config.
        eventQueue.flush()
    }

    override fun preInit(context: Context) {
        AnalyticsCore.eventSender.let {
            val namespace = AppContext.namespace
            // A non-empty namespace selects the "_fork" variants of the start and end event names.
            val appStartEvent = if (namespace.isEmpty()) "\$AppStart" else
                "\$AppStart_fork"
            // Uses the same "_fork" naming as AppLifecycleTracker, so the rules cleared are the
            // ones for the events it sends.
            AnalyticsCore.eventSender.removeRulesAsync(appStartEvent)

            val appEndEvent = if (namespace.isEmpty()) "\$AppEnd" else
                "\$AppEnd_fork"
            AnalyticsCore.eventSender.removeRulesAsync(appEndEvent)
        }

        // Callbacks go on the Application. An Activity context is mapped to its application, and
        // any other context type registers nothing.
        AppContext.appContext.let {  ctx ->
            when (ctx) {
                is Activity -> ctx.application
                is Application -> ctx
                else -> null
            }?.registerActivityLifecycleCallbacks(this@AppLifecycleCallbacks)
        }

        // An activity passed here may already be started before the callbacks were registered, so
        // its start is reported directly.
        if (context is Activity) {
            // The context is kept weakly, like activities that start later.
            currentActivity = WeakReference(context)
            activityTracker.onActivityStarted(context)
        }
    }


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    /**
     * Only start and stop reach the activity tracker. The other callbacks do nothing.
     */
    override fun onActivityStarted(activity: Activity) {
        // A stop does not clear currentActivity, so it can point at a stopped activity until the
        // next start.
        currentActivity = WeakReference(activity)
        activityTracker.onActivityStarted(activity)
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        activityTracker.onActivityStopped(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }


}
