package cn.m4399.analy.extend

import cn.m4399.analy.Globals

/**
 * Registration forwards to Globals.manager.extensions and returns its Boolean result.
 */
class AnalyticsExtendManager {
    companion object {
        /**
         * 注册扩展
         */
        @JvmStatic
        fun register(analyticsExtend: AnalyticsExtend): Boolean =
            Globals.manager.extensions.registerExtend(analyticsExtend)
    }
}
