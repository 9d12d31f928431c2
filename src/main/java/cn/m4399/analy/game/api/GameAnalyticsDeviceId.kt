package cn.m4399.analy.game.api

/**
 * Sdk device id configuration Kit
 */
class GameAnalyticsDeviceId : Cloneable {

    /**
     * Defaults to true until changed.
     */
    var autoSetVid = true

    /**
     * Set whether the vid is set automatically
     *
     * @param autoSetVid The switch, true means turn it on, true by default
     */
    fun withAutoSetVid(autoSetVid: Boolean): GameAnalyticsDeviceId {
        this.autoSetVid = autoSetVid
        return this
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): GameAnalyticsDeviceId {
        // A shallow clone is enough because the only field is a Boolean.
        return super.clone() as GameAnalyticsDeviceId
    }
}
