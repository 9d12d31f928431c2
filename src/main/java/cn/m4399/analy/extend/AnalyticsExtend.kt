/*
 * Contract every analytics extension implements: it exposes an id and env, receives its
 * AnalyticsExtendContext through onRegistered, and takes part in SDK setup through
 * configInitializer and init, while preInit defaults to doing nothing.
 */
package cn.m4399.analy.extend

import android.content.Context

import cn.m4399.analy.api.MobileAnalytics
import cn.m4399.analy.SdkInitializer

/**
 * 统计分析扩展接口
 *
 * Note: 尽量不要直接继承此类， 推荐使用 [AbsAnalyticsExtend]
 */
interface AnalyticsExtend : SdkInitializer {
    /**
     * Id
     */
    val id: String

    /**
     * 环境
     */
    val env: String

    /* *************************************************** Methods *************************************************** */
    override fun preInit(context: Context) {
    }

    fun onRegistered(analyticsExtendContext: AnalyticsExtendContext)

    fun configInitializer(initializer: MobileAnalytics.Initializer)

    override fun init(initializer: MobileAnalytics.Initializer)
}
