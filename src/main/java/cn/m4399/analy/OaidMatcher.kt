package cn.m4399.analy

internal class OaidMatcher : Condition {

    override fun getKey(): String = "userinfo.\$oaid"

    /**
     * Never matches while device ids are initialising. Otherwise a preset $oaid fills an empty
     * cached oaid under the DeviceIds2 class lock.
     */
    override fun matchesOaid(value: Any?): Boolean {
        val status = DeviceIds2.status
        return if (status == DeviceIdStatus.INITIALIZING) {
            false
        } else {
            val oaid = synchronized(DeviceIds2::class.java) {
                    if (!StringUtils2.isEmpty(DeviceIds2.oaid)) {
                        DeviceIds2.oaid
                    } else {
                        val preset = AnalyticsCore.attributeStore.map["\$oaid"] as String?
                        if (!StringUtils2.isEmpty(preset)) {
                            DeviceIds2.oaid = preset
                        }
                        DeviceIds2.oaid
                    }
                }
            oaid == value
        }
    }
}
