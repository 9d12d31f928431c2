/*
 * Records external user identifiers and reports each change. Every setter writes the value onto
 * the shared user info and then commits a new asynchronous "$ExternalID" event.
 */
package cn.m4399.analy.api

import cn.m4399.analy.AnalyticsCore
import cn.m4399.analy.AnalyticsEvent

object MobileExternalID {

    /**
     * A new event is created on each call, so every setter call submits its own event.
     */
    private fun commit() {
        val event: AnalyticsEvent =
            AnalyticsEvent("\$ExternalID", true)
        AnalyticsCore.eventSender.lockKeyAndCommit(event, true)
    }

    @JvmStatic
    fun setSmid(smid: String) {
        // The id is stored before commit so the event is sent after the new value is in place.
        AnalyticsCore.basicInfo.userInfo.smid = smid
        commit()
    }

    @JvmStatic
    fun setUmid(umid: String) {
        AnalyticsCore.basicInfo.userInfo.umid = umid
        commit()
    }

    @JvmStatic
    fun setZxappaid(zxappaid: String) {
        AnalyticsCore.basicInfo.userInfo.zxAppAid = zxappaid
        commit()
    }

    @JvmStatic
    fun setZxid(zxid: String) {
        AnalyticsCore.basicInfo.userInfo.zxid = zxid
        commit()
    }

}
