package cn.m4399.analy.api

class AnalyticsAppVersion(
    /** The value of versionName in the manifest.  */
   var versionName: String = "",
    /** The value of versionCode in the manifest.  */
    var versionCode: String = ""
) : Cloneable {

  /**
   * A field-by-field copy is enough, since both fields are immutable Strings;
   * AnalyticsOptions.clone relies on this.
   */
  @Throws(CloneNotSupportedException::class)
  public override fun clone(): AnalyticsAppVersion {
    return super.clone() as AnalyticsAppVersion
  }

  fun withVersionCode(versionCode: String): AnalyticsAppVersion {
    this.versionCode = versionCode
    return this
  }

  fun withVersionName(versionName: String): AnalyticsAppVersion {
    this.versionName = versionName
    return this
  }
}
