/*
 * Holds a user's uid and vid strings, both empty by default; clone gives an independent shallow
 * copy, and the setters return this for chaining.
 */
package cn.m4399.analy.api

class AnalyticsUser : Cloneable {
  var uid: String = ""

  var vid: String = ""

  @Throws(CloneNotSupportedException::class)
  public override fun clone(): AnalyticsUser {
    return super.clone() as AnalyticsUser
  }

  fun withUid(uid: String): AnalyticsUser {
    this.uid = uid
    return this
  }

  fun withVid(vid: String): AnalyticsUser {
    this.vid = vid
    return this
  }
}
