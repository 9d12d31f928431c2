/*
 * Connects registered analytics extensions to the SDK. ExtendManager holds each extension's
 * context under its id and forwards both init stages to the extensions. The Impl classes give
 * extensions the SDK's user ids, a log tagged with the extension id, and wait helpers. preInit
 * marks registration closed under the lock before any extension's preInit runs.
 */
package cn.m4399.analy

import android.content.Context
import android.util.Log
import cn.m4399.analy.api.MobileAnalytics
import cn.m4399.analy.extend.AnalyticsExtendIds
import cn.m4399.analy.extend.AnalyticsExtendLog
import cn.m4399.analy.extend.AnalyticsExtendWaitHelper
import cn.m4399.analy.extend.AnalyticsExtendWaitHelperFactory

/** The registered extensions by id; registration is open until preInit. */
class ExtendManager : SdkInitializer {
    /**
     * Volatile, so the false that preInit sets under the lock is visible to threads that read the
     * flag without locking.
     */
    @Volatile
    var registrable = true
    /**
     * Insertion-ordered, so extensions receive preInit and init in the order they were added.
     */
    val modules = LinkedHashMap<String, AnalyticsContextImpl>()

    /**
     * Copies the extensions into a new list under the lock. The callbacks then run on that copy
     * outside the lock, so no extension code runs while this manager is locked.
     */
    private fun extensions() = synchronized(this) { modules.values.map { it.analyticsExtend } }

    override fun preInit(context: Context) {
        synchronized(this) { registrable = false }
        extensions().forEach { it.preInit(context) }
    }

    override fun init(initializer: MobileAnalytics.Initializer) {
        extensions().forEach { it.init(initializer) }
    }
}

/** The SDK's ids as the user module holds them. */
class ExtendIdsImpl : AnalyticsExtendIds {
    /**
     * This is a getter, not a stored value: each call reads AnalyticsCore.basicInfo.userInfo
     * again, so every id comes from the current user module.
     */
    private val user get() = AnalyticsCore.basicInfo.userInfo

    override fun getMac() = user.mac
    override fun getImei() = user.imei
    override fun getImsi() = user.imsi
    override fun getAndroidId() = user.androidId
    override fun getOaid() = user.oaid
    override fun getVaid() = user.vaid
    override fun getZxid() = user.zxid
    override fun getAaid() = user.aaid
    override fun getZxappaid() = user.zxAppAid
    override fun getSid() = user.sid
    override fun getSmid() = user.smid
    override fun getUmid() = user.umid
    override fun getVid() = user.vid
    override fun getDistinctId() = user.distinctId
    override fun getUid() = user.uid
    override fun update() = user.update()
}

/** An extension's log: the SDK's log, each line tagged with the extension id. */
class ExtendLogImpl(private val id: String) : AnalyticsExtendLog {
    /**
     * The id goes into the format text itself, in brackets. For example, id "push" with format
     * "sent %s" is logged with the format "[push] sent %s".
     */
    private fun log(priority: Int, format: String, args: Array<out Any?>) = Logger.log(priority, "[$id] $format", *args)

    override fun v(format: String, vararg args: Any?) = log(Log.VERBOSE, format, args)
    override fun d(format: String, vararg args: Any?) = log(Log.DEBUG, format, args)
    override fun i(format: String, vararg args: Any?) = log(Log.INFO, format, args)
    override fun w(format: String, vararg args: Any?) = log(Log.WARN, format, args)
    override fun e(format: String, vararg args: Any?) = log(Log.ERROR, format, args)
    /**
     * Stack traces go to Logger directly, without the id tag.
     */
    override fun printStackTrace(t: Throwable) = Logger.log(t)
}

/**
 * Each call builds a new ExtendWaitHelperImpl, so no two extensions share a helper.
 */
class ExtendWaitHelperFactoryImpl : AnalyticsExtendWaitHelperFactory {
    override fun newInstance(): AnalyticsExtendWaitHelper = ExtendWaitHelperImpl()
}
