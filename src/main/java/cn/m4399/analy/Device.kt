/*
 * Reads device and app facts from Android system services, and models the config request and
 * response exchanged with the SDK server. NetworkUtils maps the active network's transports to a
 * type string, returning "NONE" when nothing is connected, and NetworkState builds on that result.
 * DeviceUtils, DeviceInfo and AppUtils each read one fact per call and return strings or pairs
 * ready for event fields. ConfigResponse leaves a field null when the server omits it, so callers
 * can tell a missing value from a default.
 */
package cn.m4399.analy

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Environment
import android.os.Process
import android.os.StatFs
import android.provider.Settings
import android.util.Pair
import android.util.DisplayMetrics
import android.view.WindowManager
import java.io.Closeable
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.security.MessageDigest

/** The network state, re-checked at most once a second by its callers. */
object NetworkState {
    class Throttle {
        @Volatile
        var lastCheckTime = 0L
    }

    @JvmField
    val checkThrottle = Throttle()

    /**
     * Starts as true, so sending is attempted before any check has run. Being volatile, a write on
     * one thread is seen by readers on other threads.
     */
    @Volatile
    @JvmStatic
    var networkAvailable = true

    /**
     * Every type except NONE counts as available, including UNKNOWN.
     */
    @JvmStatic
    fun isNetworkAvailable(context: Context) = NetworkUtils.getNetworkType(context) != "NONE"
}

object NetworkUtils {
    @JvmStatic
    fun getNetworkType(context: Context): String {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return "NONE"
        // Having no active network and having no capabilities for it both give "NONE".
        val caps = manager.getNetworkCapabilities(manager.activeNetwork) ?: return "NONE"
        // The checks run in order, so a network that has both Wi-Fi and cellular transports is
        // reported as "WIFI".
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "MOBILE"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
            else -> "UNKNOWN"
        }
    }
}

object DeviceUtils {
    /**
     * Filled by DeviceEnv.init on first use and then shared by every instance.
     */
    @JvmStatic
    var cachedResolution: Pair<Int, Int>? = null

    /**
     * Lists every supported ABI, in the platform's order of preference, separated by commas, for
     * example "arm64-v8a,armeabi-v7a".
     */
    @JvmStatic
    fun getCpu(): String = android.os.Build.SUPPORTED_ABIS.joinToString(",")

    @JvmStatic
    fun getRam(context: Context): String {
        // The cast assumes ACTIVITY_SERVICE always returns an ActivityManager; a null result would
        // throw.
        val info = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        // Returns total RAM in bytes as decimal text, not the memory currently available.
        return info.totalMem.toString()
    }

    /**
     * Returns the total size in bytes of the data partition, not its free space.
     */
    @JvmStatic
    fun getRom(): String = StatFs(Environment.getDataDirectory().path).totalBytes.toString()

    /**
     * Width and height come from the metrics passed in, which may leave out system bars, unlike
     * getRealResolution.
     */
    @JvmStatic
    fun getResolution(context: Context, metrics: DisplayMetrics) = Pair(metrics.widthPixels, metrics.heightPixels)

    @JvmStatic
    fun getRealResolution(context: Context): Pair<Int, Int> {
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Below API 30, getRealMetrics gives the full display size. From API 30 on, the maximum
        // window bounds are used instead.
        if (android.os.Build.VERSION.SDK_INT < 30) {
            @Suppress("DEPRECATION")
            val metrics = DisplayMetrics().also { manager.defaultDisplay.getRealMetrics(it) }
            return Pair(metrics.widthPixels, metrics.heightPixels)
        }
        val bounds = manager.maximumWindowMetrics.bounds
        return Pair(bounds.width(), bounds.height())
    }
}

/** Hardware ids. IMEI, IMSI and MAC are closed to apps on current Android and read as "". */
object DeviceInfo {
    @JvmStatic
    fun getImei(context: Context) = ""

    @JvmStatic
    fun getImsi(context: Context) = ""

    @JvmStatic
    fun getMacAddress(context: Context) = ""

    /**
     * A null from Settings becomes "", so the result is never null.
     */
    @JvmStatic
    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}

object AppUtils {
    /**
     * toString means the result is never actually null, even though the type allows it.
     */
    @JvmStatic
    fun getAppLabel(context: Context): String? = context.applicationInfo.loadLabel(context.packageManager).toString()

    @JvmStatic
    fun signCertSha256(context: Context): String {
        // From API 28 on, signingInfo is read. Either way, only the first signer is hashed, and
        // having no signer returns "".
        val cert = if (android.os.Build.VERSION.SDK_INT >= 28) {
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                .signingInfo?.apkContentsSigners?.firstOrNull()
        } else {
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures?.firstOrNull()
        } ?: return ""
        // Each digest byte becomes two uppercase hex digits, so the result is always 64 characters
        // long. For example, byte 0x0a becomes "0A".
        return MessageDigest.getInstance("SHA-256").digest(cert.toByteArray()).joinToString("") { "%02X".format(it) }
    }

    @JvmStatic
    fun getProcessName(context: Context): String {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Falls back to the package name when the process list is null or does not contain this
        // pid.
        return manager.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName ?: context.packageName
    }
}

object IoUtils {
    @JvmStatic
    fun readBytes(channel: FileChannel): ByteArray {
        // The buffer is sized from the channel, so the channel must be smaller than 2 GiB for
        // toInt to fit.
        val buffer = ByteBuffer.allocate(channel.size().toInt())
        // read may fill only part of the buffer, so it loops. It stops when the buffer is full or
        // read returns -1 at end of stream, and any unread tail stays zero.
        while (buffer.hasRemaining() && channel.read(buffer) >= 0) Unit
        return buffer.array()
    }

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            // A null closeable does nothing, and any Exception thrown by close is swallowed.
            closeable?.close()
        } catch (ignored: Exception) {
        }
    }
}

/** The SDK config request: who asks (media, device, app). */
class ConfigRequest : JsonSerializable {
    var mediaId = ""
    var namespaceEmpty = true
    var model = ""
    var brand = ""
    var manufacturer = ""
    var system = ""
    var sdk = ""
    var versionName = ""
    var versionCode = ""
    var packageName = ""

    override fun toJsonObject() = JsonObjectModel().apply {
        put("media_id", mediaId)
        put("namespace_empty", namespaceEmpty)
        put("model", model)
        put("brand", brand)
        put("manufacturer", manufacturer)
        put("system", system)
        put("sdk", sdk)
        put("version_name", versionName)
        put("version_code", versionCode)
        put("package_name", packageName)
    }
}

/** The SDK config answer; a field the server leaves out stays null. */
class ConfigResponse : JsonConvertible {
    var code: Long? = null
    var message: String? = null
    var data: Data? = null

    class Data {
        var sendBatchNum: Int? = null
        var sendInterval: Int? = null
        var sessionInterval: Int? = null
        var debuggable: Boolean? = null
        var verifyVid: Boolean? = null
        var autoTrace: Boolean? = null
        var useHeartbeat: Boolean? = null
        var heartbeatInterval: Int? = null
        var cancelledEvents: JsonArrayValue? = null
        var queryInstalledApps: Boolean? = null
        var reportCrash: Boolean? = null
    }

    override fun fromJsonObject(jsonObject: JsonObjectModel) {
        // Each key is read on its own. A missing key leaves its field null, and a missing data
        // object leaves data null.
        code = jsonObject.getLong("code")
        message = jsonObject.getString("message")
        data = jsonObject.getJsonObject("data")?.let {
            Data().apply {
                // toInt wraps any value outside the Int range instead of throwing.
                sendBatchNum = it.getLong("send_batch_num")?.toInt()
                sendInterval = it.getLong("send_interval")?.toInt()
                sessionInterval = it.getLong("session_interval")?.toInt()
                debuggable = it.getBoolean("debuggable")
                verifyVid = it.getBoolean("verify_vid")
                autoTrace = it.getBoolean("auto_trace")
                useHeartbeat = it.getBoolean("use_heartbeat")
                heartbeatInterval = it.getLong("heartbeat_interval")?.toInt()
                // Read from the singular key "cancelled_event".
                cancelledEvents = it.getJsonArray("cancelled_event")
                queryInstalledApps = it.getBoolean("query_installed_apps")
                reportCrash = it.getBoolean("report_crash")
            }
        }
    }
}
