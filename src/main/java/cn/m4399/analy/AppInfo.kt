/*
 * Collects the host app's version, package name, label, signing certificate hash and process name,
 * plus optional custom values and the version seen before the last change. init runs the steps in
 * order: it moves legacy version keys into KeyValueStore.DEFAULT, fills the fields from options or
 * PackageManager, then compares the current version with the stored one. init reads
 * AppContext.appContext, so that must already be set. toJsonObject and fromJsonObject map the same
 * eleven fields to the same "$"-prefixed keys.
 */
package cn.m4399.analy

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.Log
import cn.m4399.analy.api.MobileAnalytics

/**
 * 应用信息
 */

class AppInfo : JsonConvertible, SdkInitializer, JsonSerializable, Cloneable {
    // -- Get automatically --

    var versionName: String = ""  // 应用版本名，string
    var versionCode: String = ""  // 应用版本号，string
    var packageName: String = ""  // 应用包名，string
    var appLabel: String = ""  // 应用名称，string
    var signCertSha256: String = ""  // 应用签名证书 [SHA256]，string
    var processName: String = ""  // 进程名，string

    // Custom info
    var customAppVersion: String = ""  // 自定义应用版本名，string
    var customVersionCode: String = ""  // 自定义应用版本号，string
    var customPackageName: String = ""  // 自定义应用包名，string

    // Previous info
    var previousAppVersion: String = ""  // 上一应用版本名，string
    /**
     * The previous* fields stay empty until init sets them from the stored "appinfo.*" keys.
     */
    var previousVersionCode: String = ""  // 上一应用版本号，string

    /**
     * No work is done before init; all collection happens there.
     */
    override fun preInit(context: Context) = Unit

    override fun init(initializer: MobileAnalytics.Initializer) {
        try {
            // Migration runs before the "appinfo.*" keys are read below, so that moved legacy
            // values take part in the version comparison. A failure is logged only in debug
            // builds, and init carries on.
            migrateLegacyAppVersions()
        } catch (ignore: Throwable) {
            if (AppContext.isDebug) Logger.log(ignore)
        }

        val context: Context = AppContext.appContext
        // Get version name or code
        initializer.options.appVersion?.let {
            // When the options give an appVersion, PackageManager is not queried for name or code.
            versionName = it.versionName
            versionCode = it.versionCode
        } ?: run {
            // Each value queries PackageManager on its own. A NameNotFoundException is logged and
            // gives null, the !! then throws, and the outer catch yields "" for the name and "0"
            // for the code.
            versionName = try {
                val packageInfo: PackageInfo? = try {
                    context.packageManager.getPackageInfo(
                        context.packageName, 0
                    )
                } catch (e: PackageManager.NameNotFoundException) {
                    Logger.log(Log.ERROR, "Package with given name not found: %s", e.message)
                    null
                }
                // A package whose versionName is null also throws here, so the name becomes "".
                packageInfo!!.versionName!!
            } catch (e: Exception) {
                Logger.log(Log.ERROR, "Get app version failed: %s", e.message)
                ""
            }
            versionCode = try {
                val packageInfo: PackageInfo? = try {
                    context.packageManager.getPackageInfo(
                        context.packageName, 0
                    )
                } catch (e: PackageManager.NameNotFoundException) {
                    Logger.log(Log.ERROR, "Package with given name not found: %s", e.message)
                    null
                }
                // The integer code is turned into text, e.g. 42 becomes "42".
                packageInfo!!.versionCode.toString()
            } catch (e: Exception) {
                Logger.log(Log.ERROR, "Get app version failed: %s", e.message)
                "0"
            }
        }

        // Package name
        packageName = context.packageName

        // A null label is stored as "".
        appLabel = AppUtils.getAppLabel(context) ?: ""
        signCertSha256 = AppUtils.signCertSha256(context)
        processName = AppUtils.getProcessName(context)

        // Custom
        initializer.options.customAppInfo?.let {
            // The custom fields are set only when customAppInfo is given; otherwise they keep
            // their current values.
            customAppVersion = it.versionName
            customVersionCode = it.versionCode
            customPackageName = it.packageName
        }

        // 版本变更
        val lastAppVersion =
            KeyValueStore.DEFAULT.getString("appinfo.last_app_version_name")
                ?: ""
        val lastVersionCode =
            KeyValueStore.DEFAULT.getString("appinfo.last_app_version_code")
                ?: ""
        // A change in either name or code counts as a version change. With "1.0"/"10" stored and
        // "1.1"/"11" current, previous becomes "1.0"/"10" and last becomes "1.1"/"11". On a first
        // run both stored values are "", so previous is "" and the current version is recorded.
        if (versionName != lastAppVersion
            || versionCode != lastVersionCode
        ) {
            previousAppVersion = lastAppVersion
            previousVersionCode = lastVersionCode
            // All four keys are written through one session opened here.
            KeyValueStore.DEFAULT.openSession()
                .putString("appinfo.previous_app_version_name", previousAppVersion)
                .putString("appinfo.previous_app_version_code", previousVersionCode)
                .putString("appinfo.last_app_version_name", versionName)
                .putString("appinfo.last_app_version_code", versionCode)
        } else {
            // With no change, the previous version is read back from what the last change stored,
            // so it stays the same across launches until the version changes again.
            previousAppVersion =
                KeyValueStore.DEFAULT.getString("appinfo.previous_app_version_name")
                    ?: ""
            previousVersionCode =
                KeyValueStore.DEFAULT.getString("appinfo.previous_app_version_code")
                    ?: ""
        }
    }

    /**
     * Each of the four legacy keys found in lifeStore is copied to its "appinfo."-prefixed key and
     * then removed from lifeStore. A later run therefore has nothing left to copy, and keys that
     * are missing are skipped.
     */
    private fun migrateLegacyAppVersions() {
        val editor = KeyValueStore.DEFAULT.openSession()
        val lifeStore: PrefStore = PrefStore.lifeStore
        if (lifeStore.hasKey("previous_app_version_name")) {
            editor.putString(
                "appinfo.previous_app_version_name",
                lifeStore.getString("previous_app_version_name", "")!!
            )
            lifeStore.remove("previous_app_version_name")
        }
        if (lifeStore.hasKey("previous_app_version_code")) {
            editor.putString(
                "appinfo.previous_app_version_code",
                lifeStore.getString("previous_app_version_code", "")!!
            )
            lifeStore.remove("previous_app_version_code")
        }
        if (lifeStore.hasKey("last_app_version_name")) {
            editor.putString(
                "appinfo.last_app_version_name",
                lifeStore.getString("last_app_version_name", "")!!
            )
            lifeStore.remove("last_app_version_name")
        }
        if (lifeStore.hasKey("last_app_version_code")) {
            editor.putString(
                "appinfo.last_app_version_code",
                lifeStore.getString("last_app_version_code", "")!!
            )
            lifeStore.remove("last_app_version_code")
        }
    }

    /**
     * Every field is written, including empty ones, so the model always holds all eleven keys.
     */
    override fun toJsonObject(): JsonObjectModel {
        val model = JsonObjectModel()

        model.put("\$app_version", versionName)
        model.put("\$version_code", versionCode)
        model.put("\$package_name", packageName)
        model.put("\$app_label", appLabel)
        model.put("\$sign_cert_sha256", signCertSha256)
        model.put("\$process_name", processName)
        model.put("\$custom_app_version", customAppVersion)
        model.put("\$custom_version_code", customVersionCode)
        model.put("\$custom_package_name", customPackageName)
        model.put("\$pre_app_version", previousAppVersion)
        model.put("\$pre_version_code", previousVersionCode)

        return model
    }

    /**
     * Object.clone makes a field-by-field copy. The fields are immutable Strings, so the copy and
     * the original share no mutable state.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any = super.clone() as AppInfo

    /**
     * This returns the same copy as clone, typed as AppInfo and with no declared checked
     * exception.
     */
    fun duplicate(): AppInfo = super.clone() as AppInfo

    /**
     * A missing key sets its field to "" rather than keeping the old value.
     */
    override fun fromJsonObject(jsonObject: JsonObjectModel) {
        versionName = jsonObject.getString("\$app_version") ?: ""
        versionCode = jsonObject.getString("\$version_code") ?: ""
        packageName = jsonObject.getString("\$package_name") ?: ""
        appLabel = jsonObject.getString("\$app_label") ?: ""
        signCertSha256 = jsonObject.getString("\$sign_cert_sha256") ?: ""
        processName = jsonObject.getString("\$process_name") ?: ""
        customAppVersion = jsonObject.getString("\$custom_app_version") ?: ""
        customVersionCode = jsonObject.getString("\$custom_version_code") ?: ""
        customPackageName = jsonObject.getString("\$custom_package_name") ?: ""
        previousAppVersion = jsonObject.getString("\$pre_app_version") ?: ""
        previousVersionCode = jsonObject.getString("\$pre_version_code") ?: ""
    }
}
