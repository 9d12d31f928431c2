/*
 * Host-side services and settings that an extension receives in onRegistered. It provides
 * environment flags, identity strings, a background Handler, storage, JSON, HTTP, logging, error
 * reporting and wait helpers. AbsAnalyticsExtend reads the plain values through this interface on
 * every access and caches the service objects.
 */
package cn.m4399.analy.extend

import android.content.Context
import android.os.Handler

import cn.m4399.analy.extend.json.AnalyticsExtendJson

interface AnalyticsExtendContext {
    val applicationContext: Context

    /**
     * 是否在开发模式
     */
    fun debuggable(): Boolean

    /**
     * 是否是测试环境
     */
    fun isTestEnv(): Boolean

    /**
     * 是否是主扩展
     */
    fun isPrimaryNamespace(): Boolean

    fun getNamespace(): String

    fun getMediaId(): String

    fun getIds(): AnalyticsExtendIds

    fun getSdkUrl(): String

    fun getSignCertSha256(): String

    /**
     * 后台工作 Handler
     */
    fun getWorkHandler(): Handler

    /**
     * KV 存储
     */
    fun getKV(): AnalyticsExtendKV

    /**
     * Json
     */
    fun getJson(): AnalyticsExtendJson

    /**
     * Http 发送
     */
    fun getHttpClient(sign: Boolean, encrypt: Boolean): AnalyticsExtendHttpClient

    /**
     * 日志输出
     */
    fun getLog(): AnalyticsExtendLog

    /**
     * 错误上报
     */
    fun getReportError(): AnalyticsExtendReportError

    /**
     * 获取等待辅助类
     */
    fun getWaitHelperFactory(): AnalyticsExtendWaitHelperFactory

    /**
     * The timeout is nullable; AbsAnalyticsExtend.waitMiit forwards both arguments here unchanged.
     */
    fun waitMiit(timeout: Long?, runnable: Runnable)

    /* *********************************************** common properties ********************************************* */
    fun getPackageName(): String

    /**
     * 获取内部公共属性
     */
    fun getInternalGlobalProperties(): AnalyticsExtendInternalGlobalProperties
}
