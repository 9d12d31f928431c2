/*
 * Registers the game extension with the analytics SDK and sets out what it does at each stage.
 * GameSdkCore.config accepts only one GameAnalyticsConfig and registers a GameAnalyticsExtend
 * built from it. When OAID is enabled, the extension switches on the OAID options in
 * configInitializer. In init it adds the game properties, starts the OAID fetch and initialises
 * the device id. DeviceIdStore, CertStore and IdCheck are supporting types for those steps.
 */
package cn.m4399.analy.game

import cn.m4399.analy.api.MobileAnalytics
import cn.m4399.analy.extend.AbsAnalyticsExtend
import cn.m4399.analy.extend.AnalyticsExtendManager
import cn.m4399.analy.game.api.GameAnalyticsConfig

/** Keeps the game config and registers the game extension with the analytics SDK, once, before preInitialize. */
class GameSdkCore private constructor() {
    private var config: GameAnalyticsConfig? = null

    @Synchronized
    fun config(config: GameAnalyticsConfig) {
        if (this.config != null) throw GameAnalyticsException("already configured")
        // config is stored only after registration succeeds, so a failed registration leaves it
        // null and a later call can try again.
        if (!AnalyticsExtendManager.register(GameAnalyticsExtend(config))) {
            throw GameAnalyticsException("register game analytics extend failed")
        }
        this.config = config
    }

    companion object {
        @JvmStatic
        val instance = GameSdkCore()
    }
}

/**
 * The game extension: with OAID on it asks the SDK to wait for the ids it fetches through the MSA SDK; at init
 * it puts the game info into every event, fetches the OAID and settles the device id.
 */
class GameAnalyticsExtend(private val config: GameAnalyticsConfig) : AbsAnalyticsExtend() {
    override val id = "game"
    override val env = ""

    override fun configInitializer(initializer: MobileAnalytics.Initializer) {
        if (config.oaid.enable) {
            // Both options are set only when OAID is enabled; otherwise the initializer keeps its
            // own values.
            initializer.options.miit = true
            initializer.options.customMiitMdid = true
        }
    }

    override fun init(initializer: MobileAnalytics.Initializer) {
        // The backslash stops Kotlin from reading $ as a template, so each key starts with a
        // literal dollar sign.
        internalGlobalProperties.put("\$game_id", config.gameInfo.gameId)
        internalGlobalProperties.put("\$game_name", config.gameInfo.gameName)
        if (config.oaid.enable) {
            // The OAID fetch starts before the device id provider is initialised.
            OaidFetcher(this).fetch(config.oaid)
        }
        DeviceIdProvider(this).init(initializer, config)
    }
}

/** Where DeviceIdProvider keeps its id: the extension's key-value store. */
class DeviceIdStore(@JvmField val gameAnalytics: GameAnalyticsExtend)

/** Where OaidFetcher keeps the certificate it got from the server: the extension's key-value store. */
class CertStore(@JvmField val gameAnalytics: GameAnalyticsExtend)

/** One source of a device id in the device-id chain; it answers the chain with its id and whether it is usable. */
interface IdCheck {
    fun check(chain: IdCheckChain)
}
