/*
 * Collects the SDK's configuration in one mutable object: each field has a default, and a with-
 * setter assigns it and returns the same instance so calls can be chained. The deprecated use- and
 * renamed setters only forward to the current with- methods. clone copies the ignored-activity
 * list and both nested info objects, so a cloned options object can be changed without touching
 * the original's list or infos.
 */
package cn.m4399.analy.api

import android.app.Activity

/**
 * Options of Analytics.
 */
class AnalyticsOptions : Cloneable {
  /**
   * Automatically trace the activity life cycling. Default value is false.
   */
  var autoTrace: Boolean = false
  /**
   * Holds the hashCode values of activity classes, not the classes themselves, as added by
   * addAutoTraceIgnoredActivity; it starts empty, and clone gives each copy its own list.
   */
  var ignoredActivities: ArrayList<Int> = ArrayList()

  /**
   * Using A/B test? Default value is false.
   */
  var abTest: Boolean = false
  /**
   * Unlike the other feature switches here, heartbeat is on by default and stays on unless
   * withHeartbeat(false) or useHeartbeat(false) is called.
   */
  var heartbeat: Boolean = true

  /**
   * Empty by default; it is set by withState or its deprecated alias useState.
   */
  var state: String = ""
  /**
   * Using the auto view stat? Default value is false
   */
  var autoViewStat: Boolean = false

  /**
   * Network(url connection) retry count. Default value is 3.
   */
  var networkRetryCount: Int = 3

  /**
   * Miit Provider mdid selector:
   * - false: Use mdid provided by Analytics SDK
   * - true: Use your custom mdid.
   */
  var customMiitMdid: Boolean = false

  var miit: Boolean = false

  var customAppInstallEvent: Boolean = false

  /** Use the url for saving custom event, default value is an empty.  */
  var customEventUrl: String = ""
  var verifyVid: Boolean = false
  var debuggable: Boolean = false
  /**
   * Null means no custom app info has been given; the deprecated appInfo property reads and writes
   * this same field.
   */
  var customAppInfo: AnalyticsAppInfo? = null

  /** The max buff size reached to flush. Default value is 2 events.  */
  var flushSize: Int = 2

  /** The interval millis to flush. Default value is 5 seconds.  */
  var flushInterval: Int = 5 * 1000

  /**
   * Null until withAppVersion is called; when set, clone replaces it with its own copy.
   */
  var appVersion: AnalyticsAppVersion? = null

  /**
   * Null by default; clone shares the same Class reference, which needs no copying.
   */
  var dialogContextClass : Class<out Activity>? = null


  /**
   * super.clone copies fields shallowly, so the mutable parts are replaced next; without that,
   * adding to the clone's ignoredActivities would also change the original's list.
   */
  @Throws(CloneNotSupportedException::class)
  public override fun clone(): AnalyticsOptions {
    val result = super.clone() as AnalyticsOptions
    result.ignoredActivities = ArrayList(ignoredActivities)
    // The ?. call keeps null as null; a set value is cloned, so setters on the copy's info leave
    // the original's info untouched.
    result.customAppInfo = customAppInfo?.clone()
    result.appVersion = appVersion?.clone()

    return result
  }

  /**
   * Add activity for auto-tracing to ignore.
   *
   * @param activityClass The activity to ignore.
   */
  @Deprecated("deprecated")
  fun addAutoTraceIgnoredActivity(activityClass: Class<out Activity>): AnalyticsOptions {
    // Adds the class's hashCode; the same Class object gives the same hash within one process, and
    // adding a class twice stores a duplicate entry.
    this.ignoredActivities.add(activityClass.hashCode())
    return this
  }

  fun withABTest(abTest: Boolean): AnalyticsOptions {
    this.abTest = abTest
    return this
  }

  /**
   * A pure alias: reading or writing appInfo goes straight to customAppInfo, so both names always
   * show the same value.
   */
  @Deprecated("please use customAppInfo", ReplaceWith("customAppInfo"))
  var appInfo: AnalyticsAppInfo?
    get() = customAppInfo
    set(value) {
      this.customAppInfo = value
    }

  fun withAppVersion(appVersion: AnalyticsAppVersion): AnalyticsOptions {
    this.appVersion = appVersion
    return this
  }

  @Deprecated("please use withCustomAppInfo(customAppInfo)", ReplaceWith("withCustomAppInfo(appInfo)"))
  fun withAppInfo(appInfo: AnalyticsAppInfo): AnalyticsOptions {
    return withCustomAppInfo(appInfo)
  }

  fun withAutoTrace(autoTrace: Boolean): AnalyticsOptions {
    this.autoTrace = autoTrace
    return this
  }

  fun withAutoViewStat(autoViewStat: Boolean): AnalyticsOptions {
    this.autoViewStat = autoViewStat
    return this
  }

  fun withCustomAppInfo(customAppInfo: AnalyticsAppInfo): AnalyticsOptions {
    this.customAppInfo = customAppInfo
    return this
  }

  fun withCustomAppInstallEvent(customAppInstallEvent: Boolean): AnalyticsOptions {
    this.customAppInstallEvent = customAppInstallEvent
    return this
  }

  fun withCustomEventUrl(customEventUrl: String): AnalyticsOptions {
    this.customEventUrl = customEventUrl
    return this
  }

  fun withCustomMiitMdid(customMiitMdid: Boolean): AnalyticsOptions {
    this.customMiitMdid = customMiitMdid
    return this
  }

  fun withDebuggable(debuggable: Boolean): AnalyticsOptions {
    this.debuggable = debuggable
    return this
  }

  fun withDialogContextClass(dialogContextClass: Class<out Activity>): AnalyticsOptions {
    this.dialogContextClass = dialogContextClass
    return this
  }

  /**
   * Forwards to withFlushSize, so the old name sets flushSize; for example, withFlushBuffSize(10)
   * leaves flushSize at 10.
   */
  @Deprecated("please use withFlushSize(flushBuffSize) method", ReplaceWith("withFlushSize(flushBuffSize)"))
  fun withFlushBuffSize(flushBuffSize: Int): AnalyticsOptions {
    return withFlushSize(flushBuffSize)
  }

  /**
   * The value is in milliseconds and is stored unchecked; withFlushInterval(5000) matches the
   * default of 5 * 1000.
   */
  fun withFlushInterval(flushInterval: Int): AnalyticsOptions {
    this.flushInterval = flushInterval
    return this
  }

  fun withFlushSize(flushSize: Int): AnalyticsOptions {
    this.flushSize = flushSize
    return this
  }

  fun withHeartbeat(heartbeat: Boolean): AnalyticsOptions {
    this.heartbeat = heartbeat
    return this
  }

  fun withMiit(miit: Boolean): AnalyticsOptions {
    this.miit = miit
    return this
  }

  /**
   * Stored as given, with no range check; the default is 3.
   */
  fun withNetworkRetryCount(networkRetryCount: Int): AnalyticsOptions {
    this.networkRetryCount = networkRetryCount
    return this
  }

  fun withState(state: String): AnalyticsOptions {
    this.state = state
    return this
  }

  fun withVerifyVid(verifyVid: Boolean): AnalyticsOptions {
    this.verifyVid = verifyVid
    return this
  }

  @Deprecated("please use withState(state) method", ReplaceWith("withState(state)"))
  fun useState(state: String): AnalyticsOptions {
    return withState(state)
  }

  @Deprecated("please use withABTest(abTest) method", ReplaceWith("withABTest(abTest)"))
  fun useABTest(abTest: Boolean): AnalyticsOptions {
    return withABTest(abTest)
  }

  @Deprecated("please use withMiit(miit) method", ReplaceWith("withMiit(miit)"))
  fun useMiit(miit: Boolean): AnalyticsOptions {
    return withMiit(miit)
  }

  /**
   * Forwards to withCustomAppInfo, the same target as withAppInfo, so all three setters write
   * customAppInfo.
   */
  @Deprecated("please use withAppInfo(appInfo) method", ReplaceWith("withAppInfo(appInfo)"))
  fun useAppInfo(appInfo: AnalyticsAppInfo): AnalyticsOptions {
    return withCustomAppInfo(appInfo)
  }

  @Deprecated("please use withVerifyVid(verifyVid) method", ReplaceWith("withVerifyVid(verifyVid)"))
  fun useVerifyVid(verifyVid: Boolean): AnalyticsOptions {
    return withVerifyVid(verifyVid)
  }

  @Deprecated("please use withAutoViewStat(autoViewStat) method", ReplaceWith("withAutoViewStat(autoViewStat)"))
  fun useAutoViewStat(autoViewStat: Boolean): AnalyticsOptions {
    return withAutoViewStat(autoViewStat)
  }

  @Deprecated("please use withCustomEventUrl(customEventUrl) method", ReplaceWith("withCustomEventUrl(customEventUrl)"))
  fun useCustomEventUrl(customEventUrl: String): AnalyticsOptions {
    return withCustomEventUrl(customEventUrl)
  }

  @Deprecated("please use withDebuggable(debuggable) method", ReplaceWith("withDebuggable(debuggable)"))
  fun useDebuggable(debuggable: Boolean): AnalyticsOptions {
    return withDebuggable(debuggable)
  }

  @Deprecated("please use withHeartbeat(heartbeat) method", ReplaceWith("withHeartbeat(heartbeat)"))
  fun useHeartbeat(heartbeat: Boolean): AnalyticsOptions {
    return withHeartbeat(heartbeat)
  }

  /**
   * Forwards to withCustomMiitMdid; per the field's doc, true selects your own mdid and false the
   * one from the SDK.
   */
  @Deprecated("please use withCustomMiitMdid(customProvideMiitMdid) method", ReplaceWith("withCustomMiitMdid(customProvideMiitMdid)"))
  fun useCustomProvideMiitMdid(customProvideMiitMdid: Boolean): AnalyticsOptions {
    return withCustomMiitMdid(customProvideMiitMdid)
  }


}
