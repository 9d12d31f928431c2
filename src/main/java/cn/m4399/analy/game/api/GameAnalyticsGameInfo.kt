package cn.m4399.analy.game.api

/**
 * Sdk game basic information configuration parameter holder class
 */
class GameAnalyticsGameInfo : Cloneable {
    /**
     * Both values stay empty strings until set.
     */
    var gameId: String = ""
    var gameName: String = ""

    /**
     * Set the game id
     */
    fun withGameId(gameId: String): GameAnalyticsGameInfo {
        this.gameId = gameId
        return this
    }

    /**
     * Set the game name
     */
    fun withGameName(gameName: String): GameAnalyticsGameInfo {
        this.gameName = gameName
        return this
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): GameAnalyticsGameInfo {
        // A shallow clone is enough because both fields are immutable Strings.
        return super.clone() as GameAnalyticsGameInfo
    }
}
