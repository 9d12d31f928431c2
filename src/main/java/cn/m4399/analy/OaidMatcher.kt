package cn.m4399.analy

import android.text.TextUtils

class OaidMatcher : Condition {

    override fun getPath(): String = "userinfo.\$oaid"

    /**
     * Never matches while device ids are initialising. Otherwise a preset $oaid fills an empty
     * cached oaid under the DeviceIds2 class lock.
     */
    override fun isNonEmpty(obj: Any?): Boolean {
        val status = DeviceIds2.getStatus()
        return if (status == DeviceIdStatus.INITIALIZING) {
            false
        } else {
            val oaid = synchronized(DeviceIds2::class.java) {
                    if (!TextUtils.isEmpty(DeviceIds2.oaid)) {
                        DeviceIds2.oaid
                    } else {
                        val preset = AnalyticsCore.attributeStore.reservedValues["\$oaid"] as String?
                        if (!TextUtils.isEmpty(preset)) {
                            DeviceIds2.oaid = preset
                        }
                        DeviceIds2.oaid
                    }
                }
            oaid == obj
        }
    }
}
