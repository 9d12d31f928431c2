package cn.m4399.analy

import android.text.TextUtils

class OaidMatcher : Condition {

    override fun getPath(): String = "userinfo.\$oaid"

    /**
     * Never matches while device ids are initialising. Otherwise a preset $oaid fills an empty
     * cached oaid under the MiitIds class lock.
     */
    override fun isNonEmpty(obj: Any?): Boolean {
        val status = MiitIds.getStatus()
        return if (status == DeviceIdStatus.INITIALIZING) {
            false
        } else {
            val oaid = synchronized(MiitIds::class.java) {
                    if (!TextUtils.isEmpty(MiitIds.oaid)) {
                        MiitIds.oaid
                    } else {
                        val preset = AnalyticsCore.attributeStore.reservedValues["\$oaid"] as String?
                        if (!TextUtils.isEmpty(preset)) {
                            MiitIds.oaid = preset
                        }
                        MiitIds.oaid
                    }
                }
            oaid == obj
        }
    }
}
