/*
 * Holds two optional strings, app env and user agent, both empty by default; the chained setters
 * change this instance and return it.
 */
package cn.m4399.analy.api

/**
 * The app env, optional.
 */
class AnalyticsEnv : Cloneable {
  var appEnv: String = ""

  /** WWW User-Agent  */
  var userAgent: String = ""

  @Throws(CloneNotSupportedException::class)
  public override fun clone(): AnalyticsEnv {
    // A shallow copy is enough because both fields are immutable strings.
    return super.clone() as AnalyticsEnv
  }

  fun withAppEnv(appEnv: String): AnalyticsEnv {
    this.appEnv = appEnv
    return this
  }

  fun withUserAgent(userAgent: String): AnalyticsEnv {
    this.userAgent = userAgent
    return this
  }
}
