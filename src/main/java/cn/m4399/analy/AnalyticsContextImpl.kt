/*
 * Implements the extension context handed to analytics extensions, so extensions reach SDK state
 * only through it. Most getters read SDK-wide holders such as AppContext, AnalyticsCore.basicInfo
 * and WorkHandler. The factory getters build a new helper object on every call. The constructor's
 * id scopes the key-value store and the log, and analyticsExtend.env picks test or release
 * endpoints.
 */
package cn.m4399.analy

import android.content.Context
import android.os.Handler

import cn.m4399.analy.extend.AnalyticsExtend
import cn.m4399.analy.extend.AnalyticsExtendContext
import cn.m4399.analy.extend.AnalyticsExtendHttpClient
import cn.m4399.analy.extend.AnalyticsExtendIds
import cn.m4399.analy.extend.AnalyticsExtendInternalGlobalProperties
import cn.m4399.analy.extend.AnalyticsExtendKV
import cn.m4399.analy.extend.AnalyticsExtendLog
import cn.m4399.analy.extend.AnalyticsExtendReportError
import cn.m4399.analy.extend.AnalyticsExtendWaitHelperFactory
import cn.m4399.analy.extend.json.AnalyticsExtendJson

class AnalyticsContextImpl(
    val id: String,
    val analyticsExtend: AnalyticsExtend
) : AnalyticsExtendContext {
    /**
     * Each call builds a separate adapter that is fixed to the sign and encrypt flags it was
     * given.
     */
    override fun getHttpClient(sign: Boolean, encrypt: Boolean): AnalyticsExtendHttpClient {
        return HttpClientAdapter(sign, encrypt)
    }

    override val applicationContext: Context get() = AppContext.appContext

    override fun getWorkHandler(): Handler = WorkHandler.worker

    override fun debuggable(): Boolean = AppContext.isDebug

    override fun getPackageName(): String = AnalyticsCore.basicInfo.appInfo.packageName

    override fun getSignCertSha256(): String = AnalyticsCore.basicInfo.appInfo.signCertSha256

    override fun getNamespace(): String = AppContext.namespace

    override fun getMediaId(): String = AppContext.mediaId

    /**
     * An empty namespace string counts as the primary namespace.
     */
    override fun isPrimaryNamespace(): Boolean = AppContext.namespace.isEmpty()

    /**
     * The comparison ignores case, so "TEST" or "Test" also counts, and a null env gives false.
     */
    override fun isTestEnv(): Boolean = "test".equals(analyticsExtend.env, true)

    override fun getSdkUrl(): String {
        return if (isTestEnv()) {
            ServerEnvironment.TEST.sdk()
        } else {
            ServerEnvironment.RELEASE.sdk()
        }
    }

    /**
     * The timeout is passed on unchanged, including null, and DelayedTaskRunner decides what it
     * means.
     */
    override fun waitMiit(timeout: Long?, runnable: Runnable) {
        DelayedTaskRunner.schedule(timeout, runnable)
    }

    /**
     * From here on, every getter returns a new object per call, so callers should not expect
     * shared state between two returned instances.
     */
    override fun getJson(): AnalyticsExtendJson = ExtendJsonFactory()

    override fun getIds(): AnalyticsExtendIds = ExtendIdsImpl()

    /**
     * The store is keyed by this context's id, so each context sees its own keys.
     */
    override fun getKV(): AnalyticsExtendKV = ExtendKVStore(id)

    override fun getLog(): AnalyticsExtendLog = ExtendLogImpl(id)

    override fun getReportError(): AnalyticsExtendReportError = ErrorReporter()

    override fun getWaitHelperFactory(): AnalyticsExtendWaitHelperFactory = ExtendWaitHelperFactoryImpl()

    override fun getInternalGlobalProperties(): AnalyticsExtendInternalGlobalProperties {
        return AnalyticsGlobalProperties()
    }
}
