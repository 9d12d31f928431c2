package cn.m4399.analy.game.api

import cn.m4399.analy.game.GameSdkCore

/**
 * The interface of the sdk, sdk's initiation, and other sdk basic running configuration is available here.
 */
class GameAnalytics {

    companion object {
        /**
         * Set sdk configuration attribute
         */
        @JvmStatic
        fun config(config: GameAnalyticsConfig) {
            try {
                // Clones the config, so later changes to the caller's object do not reach the
                // core.
                GameSdkCore.instance.let {
                    it.config(config.clone())
                }
            } catch (throwable: Throwable) {
                // Any failure, including in clone, is printed rather than thrown, so config()
                // never throws.
                throwable.printStackTrace()
            }
        }

        /**
         * Get sdk version string
         *
         * @return Sdk version string
         */
        @JvmStatic
        fun getVersion(): String {
            return "1.0.0+6"
        }
    }
}
