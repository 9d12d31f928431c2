/*
 * Base implementation of AnalyticsExtend that keeps the AnalyticsExtendContext passed to
 * onRegistered and exposes its data and services as read-only properties. Simple values such as
 * namespace or mediaId are asked of the context on every read. Service objects such as ids, the
 * work Handler, the KV store, JSON, the HTTP client and the log are fetched once through lazy
 * delegates and then reused. onRegistered must run before any property or waitMiit is used, since
 * every path reads the lateinit context.
 */
package cn.m4399.analy.extend

import android.content.Context
import android.os.Handler

import cn.m4399.analy.extend.json.AnalyticsExtendJson

/**
 * 基础扩展
 *
 * 实现基础扩展能力，扩展可继承此类，不要直接继承 [AnalyticsExtend]
 */
abstract class AbsAnalyticsExtend : AnalyticsExtend {
    /**
     * Assigned only in onRegistered; reading it earlier throws
     * UninitializedPropertyAccessException, so every getter below fails the same way before
     * registration.
     */
    private lateinit var mAnalyticsExtendContext: AnalyticsExtendContext

    val analyticsExtendContext: AnalyticsExtendContext get() = mAnalyticsExtendContext

    override fun onRegistered(analyticsExtendContext: AnalyticsExtendContext) {
        this.mAnalyticsExtendContext = analyticsExtendContext
    }

    /**
     * These getters are not cached, so each read calls the context again; the lazy-backed
     * properties below instead keep the first object returned, even if onRegistered later supplies
     * a different context.
     */
    val debuggable get() = mAnalyticsExtendContext.debuggable()
    val applicationContext: Context get() = mAnalyticsExtendContext.applicationContext
    val sdkUrl: String get() = mAnalyticsExtendContext.getSdkUrl()
    val mediaId: String get() = mAnalyticsExtendContext.getMediaId()
    val namespace: String get() = mAnalyticsExtendContext.getNamespace()
    val packageName: String get() = mAnalyticsExtendContext.getPackageName()
    val primaryNamespace: Boolean get() = mAnalyticsExtendContext.isPrimaryNamespace()
    val signCertSha256: String get() = mAnalyticsExtendContext.getSignCertSha256()
    val ids: AnalyticsExtendIds get() = mIds
    val workHandler: Handler get() = mWorkHandler
    val kv: AnalyticsExtendKV get() = mKV
    val json: AnalyticsExtendJson get() = mJson
    val httpClient: AnalyticsExtendHttpClient get() = mHttpClient
    val log: AnalyticsExtendLog get() = mLog
    val reportError: AnalyticsExtendReportError get() = mReportError
    val waitHelperFactory: AnalyticsExtendWaitHelperFactory get() = mWaitHelperFactory
    val internalGlobalProperties: AnalyticsExtendInternalGlobalProperties get() = mInternalGlobalProperties

    fun waitMiit(timeout: Long?, runnable: Runnable) {
        mAnalyticsExtendContext.waitMiit(timeout, runnable)
    }

    override fun preInit(context: Context) {
        super.preInit(context)
    }

    /* 依赖的 id */
    private val mIds: AnalyticsExtendIds by lazy { mAnalyticsExtendContext.getIds() }

    /* 后台工作 Handler */
    private val mWorkHandler: Handler by lazy { mAnalyticsExtendContext.getWorkHandler() }

    /* KV 存储 */
    private val mKV: AnalyticsExtendKV by lazy { mAnalyticsExtendContext.getKV() }

    /* Json */
    private val mJson: AnalyticsExtendJson by lazy { mAnalyticsExtendContext.getJson() }

    /* Http 发送，签名并加密 */
    private val mHttpClient: AnalyticsExtendHttpClient by lazy {
        // Both flags are fixed to true here, so code that needs another combination must call
        // analyticsExtendContext.getHttpClient itself.
        mAnalyticsExtendContext.getHttpClient(sign = true, encrypt = true)
    }

    /* 日志输出 */
    private val mLog: AnalyticsExtendLog by lazy { mAnalyticsExtendContext.getLog() }

    /* 错误上报 */
    private val mReportError: AnalyticsExtendReportError by lazy { mAnalyticsExtendContext.getReportError() }

    /* 等待类辅助 */
    private val mWaitHelperFactory: AnalyticsExtendWaitHelperFactory by lazy { mAnalyticsExtendContext.getWaitHelperFactory() }

    /* 公共属性 */
    private val mInternalGlobalProperties: AnalyticsExtendInternalGlobalProperties by lazy {
        mAnalyticsExtendContext.getInternalGlobalProperties()
    }
}
