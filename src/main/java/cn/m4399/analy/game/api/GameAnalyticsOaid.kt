package cn.m4399.analy.game.api

/**
 * The bracket for the configuration of the OAID
 */
class GameAnalyticsOaid : Cloneable {
    /**
     * Collection is on by default and the certificate is empty until set.
     */
    var enable: Boolean = true
    var certificate: String = ""

    /**
     * Set to enable the collection of oaid, the default is true
     *
     * @param enable The enable flag bit can obtain oaid by setting true
     */
    fun withEnable(enable: Boolean): GameAnalyticsOaid {
        this.enable = enable
        return this
    }

    /**
     * Set the oaid certificate
     *
     * @param certificate The certificate
     */
    fun withCertificate(certificate: String): GameAnalyticsOaid {
        this.certificate = certificate
        return this
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): GameAnalyticsOaid {
        // A shallow clone is enough because the fields are a Boolean and an immutable String.
        return super.clone() as GameAnalyticsOaid
    }
}
