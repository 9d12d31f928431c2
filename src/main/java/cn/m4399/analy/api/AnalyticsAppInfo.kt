package cn.m4399.analy.api

/** Custom app info.  */
class AnalyticsAppInfo(
  /** The value of versionName in the manifest.  */
   var versionName: String = "",
  /** The value of versionCode in the manifest.  */
   var versionCode: String = "",
  /** The value of package name in the manifest.  */
   var packageName: String = ""
) : Cloneable {

  /**
   * A field-by-field copy is enough here, since every field is an immutable String.
   */
  @Throws(CloneNotSupportedException::class)
  public override fun clone(): AnalyticsAppInfo {
    return super.clone() as AnalyticsAppInfo
  }

  /**
   * Changes this instance and returns it for chaining; no new object is made.
   */
  fun withPackageName(packageName: String): AnalyticsAppInfo {
    this.packageName = packageName
    return this
  }

  fun withVersionCode(versionCode: String): AnalyticsAppInfo {
    this.versionCode = versionCode
    return this
  }

  fun withVersionName(versionName: String): AnalyticsAppInfo {
    this.versionName = versionName
    return this
  }
}
