/*
 * Process-wide state and small helpers that the rest of the SDK shares. AppContext holds host
 * values that other classes read directly. appContext must be assigned before anything reads it.
 * Logger gates logcat output on one mutable level, and IdGenerator hands out increasing ids.
 * ObjectCopier copies records by reflection, and JsonValueWriter writes values by switching on
 * their type. The interfaces define how models convert to and from JsonObjectModel, how config
 * lookups report back, and how key-value edits are grouped.
 */
package cn.m4399.analy

import android.app.Activity
import android.content.Context
import android.util.Log

/**
 * What the SDK knows about its host once preInit and initialize have run: the application context, the
 * namespace, the media id, the session key and the settled SDK config.
 */
object AppContext {
    /** Prefix of the SDK's own file and database names. */
    const val SDK_PREFIX = "m4399_analy"

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    @JvmStatic
    lateinit var appContext: Context

    @JvmStatic
    var namespace = ""

    @JvmStatic
    var mediaId = ""

    /**
     * AnalyticsConfig is immutable, so a new config is set by replacing the whole object. isDebug
     * reads the current object on every call.
     */
    @JvmStatic
    var config = AnalyticsConfig()

    @JvmStatic
    var sessionKey = ""

    /** The session key encrypted with the server's RSA public key, sent beside data encrypted with it. */
    @JvmStatic
    var encryptedSessionKey = ""

    @JvmStatic
    var customMiitMdid = false

    /**
     * When this is set, DebugActivityCallbacks only shows its dialog in an activity of this class.
     * When it is null, any activity can show the dialog.
     */
    @JvmStatic
    var dialogContextClass: Class<out Activity>? = null

    @JvmStatic
    val isDebug: Boolean
        get() = config.debuggable

    /**
     * Returns the fixed SDK prefix, so the key is the same for every host app.
     */
    @JvmStatic
    fun getAppKey() = SDK_PREFIX
}

/** The SDK's log: messages at [level] or above go to logcat. */
object Logger {
    private const val TAG = "MobileAnalytics"

    @JvmField
    var level = Log.WARN

    /** Logs a throwable with its stack, or any other value as text, at error level. */
    @JvmStatic
    fun log(message: Any?) {
        // Error messages are dropped only when level is above ERROR. For example, with level
        // ASSERT (7) no message gets through, because 7 > ERROR (6).
        if (level > Log.ERROR) return
        if (message is Throwable) Log.e(TAG, message.toString(), message) else Log.e(TAG, message.toString())
    }

    @JvmStatic
    fun log(priority: Int, format: String, vararg args: Any?) {
        // The string is only formatted when the priority passes the check. With the default level
        // WARN, DEBUG and INFO messages are dropped without being formatted.
        if (priority >= level) Log.println(priority, TAG, String.format(format, *args))
    }
}

/** The settled SDK config: the options given at initialize, overridden by what the server sends. */
data class AnalyticsConfig(
    val networkRetryCount: Int = 3,
    val sendBatchNum: Int = 10,
    val sendInterval: Int = 15000,
    val sessionInterval: Int = 30000,
    val debuggable: Boolean = false,
    val verifyVid: Boolean = false,
    val autoTrace: Boolean = false,
    val useHeartbeat: Boolean = false,
    val heartbeatInterval: Int = 30000,
    val cancelledEvents: Set<String> = emptySet(),
    val queryInstalledApps: Boolean = false,
    val reportCrash: Boolean = false
)

fun interface ConfigCallback<T> {
    fun onCallback(error: Exception?, result: T?)
}

fun interface JsonSerializable {
    fun toJsonObject(): JsonObjectModel
}

interface JsonConvertible {
    fun fromJsonObject(jsonObject: JsonObjectModel)
}

class JsonException(message: String) : RuntimeException(message)

class InvalidMediaException : IllegalArgumentException("mediaId is empty")

/** Per-record upload settings; no record carries any yet. */
class StatsConfig

/** A value whose getter is asked when an event is built. */
interface PropertyGetter {
    operator fun get(name: String): Any?
}

/** Typed writes to a key-value store, batched between begin and commit. */
interface KvEditor {
    fun begin(): KvEditor
    fun commit(): Boolean
    fun rollback()
    fun putString(key: String, value: String): KvEditor
    fun putInt(key: String, value: Int): KvEditor
    fun putLong(key: String, value: Long): KvEditor
    fun putBoolean(key: String, value: Boolean): KvEditor
    fun putFloat(key: String, value: Float): KvEditor
    fun putDouble(key: String, value: Double): KvEditor
    fun removeString(key: String): KvEditor
    fun removeInt(key: String): KvEditor
    fun removeLong(key: String): KvEditor
    fun removeBoolean(key: String): KvEditor
    fun removeFloat(key: String): KvEditor
    fun removeDouble(key: String): KvEditor
}

/** Names of the SharedPreferences files older versions kept their data in (read only to migrate). */
object PrefFileNames {
    const val DEFAULT = "analy_default"
    const val SECOND = "analy_second"
    const val USER = "analy_user"
    const val SESSION = "analy_session"
    const val GLOBAL = "analy_global"
    const val THIRD = "analy_third"
    const val LIFE = "analy_life"
}

object IdGenerator {
    private val next = java.util.concurrent.atomic.AtomicLong()

    /**
     * The counter starts at 0 and incrementAndGet returns the new value, so the first id is 1. Ids
     * are unique within a process and start again at 1 when the process restarts.
     */
    @JvmStatic
    fun nextId() = next.incrementAndGet()
}

/** Field-by-field copy of a record; the caller replaces the nested models with their own copies. */
object ObjectCopier {
    @JvmStatic
    fun deepCopy(source: Any): Any {
        // Picks the constructor with the fewest parameters. The !! throws if the class declares no
        // constructor.
        val ctor = source.javaClass.declaredConstructors.minByOrNull { it.parameterCount }!!
        ctor.isAccessible = true
        // Each String parameter receives "" and every other parameter receives null, so the chosen
        // constructor must take only reference types. Whatever the constructor sets up is then
        // overwritten by the field copy below.
        val copy = ctor.newInstance(*ctor.parameterTypes.map { if (it == String::class.java) "" else null }.toTypedArray())
        var type: Class<*>? = source.javaClass
        // Walks up the superclass chain so that inherited fields are copied too, stopping at Any.
        while (type != null && type != Any::class.java) {
            for (field in type.declaredFields) {
                if (java.lang.reflect.Modifier.isStatic(field.modifiers)) continue
                field.isAccessible = true
                // Field values are copied as references, so a mutable object held in a field stays
                // shared between the source and the copy.
                field.set(copy, field.get(source))
            }
            type = type.superclass
        }
        return copy
    }
}

object JsonValueWriter {
    /** Same value types as [JsonValues.writeJsonValue], for android.util.JsonWriter. */
    @JvmStatic
    fun writeValue(writer: android.util.JsonWriter, value: Any?) {
        // Int and Float are not listed and so throw JsonException. Callers must widen them to Long
        // or Double first.
        when (value) {
            null -> writer.nullValue()
            is Boolean -> writer.value(value)
            is Long -> writer.value(value)
            is Double -> writer.value(value)
            is String -> writer.value(value)
            is JsonObjectModel -> value.writeTo(writer)
            is JsonArrayValue -> value.writeTo(writer)
            else -> throw JsonException("the value type not supported: $value")
        }
    }
}
