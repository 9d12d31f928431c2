/*
 * Holds media and channel identifiers, both empty by default; each setter assigns its field and
 * returns the same instance for chaining.
 */
package cn.m4399.analy.api

/**
 * Media and channel.
 */
class AnalyticsMedia : Cloneable {
  var mediaId: String = ""
  var channelId: String = ""

  @Throws(CloneNotSupportedException::class)
  public override fun clone(): AnalyticsMedia {
    // A field-by-field shallow copy; the strings need no deeper copy.
    return super.clone() as AnalyticsMedia
  }

  fun withChannelId(channelId: String): AnalyticsMedia {
    this.channelId = channelId
    return this
  }

  fun withMediaId(mediaId: String): AnalyticsMedia {
    this.mediaId = mediaId
    return this
  }
}
