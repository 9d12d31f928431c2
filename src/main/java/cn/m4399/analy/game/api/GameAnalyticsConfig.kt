/*
 * Holds the game info, OAID and device id settings as one config, with chainable setters that
 * return the same instance. Cloning copies each nested holder, so later edits by the caller do not
 * change a copy that has already been handed over.
 */
package cn.m4399.analy.game.api

/**
 * Sdk configuration property holder class
 */
class GameAnalyticsConfig : Cloneable {
    var gameInfo = GameAnalyticsGameInfo()
    var oaid = GameAnalyticsOaid()
    var deviceId = GameAnalyticsDeviceId()

    fun withGameInfo(gameInfo: GameAnalyticsGameInfo): GameAnalyticsConfig {
        this.gameInfo = gameInfo
        return this
    }

    fun withOaid(oaid: GameAnalyticsOaid): GameAnalyticsConfig {
        this.oaid = oaid
        return this
    }

    fun withDeviceId(deviceId: GameAnalyticsDeviceId): GameAnalyticsConfig {
        this.deviceId = deviceId
        return this
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): GameAnalyticsConfig {
        // Object.clone is shallow, so without these three reassignments the copy would share the
        // nested holders with the original.
        return (super.clone() as GameAnalyticsConfig).apply {
            gameInfo = this@GameAnalyticsConfig.gameInfo.clone()
            oaid = this@GameAnalyticsConfig.oaid.clone()
            deviceId = this@GameAnalyticsConfig.deviceId.clone()
        }
    }
}
