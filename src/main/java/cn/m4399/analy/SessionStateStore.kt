/*
 * Copies the user profile and device fields of AnalyticsCore.basicInfo into a StateSnapshot for
 * JSON output. In reverse, it overwrites those fields from a snapshot parsed from JSON.
 * saveStateAsync passes its input to AnalyticsFacade.post, and the posted task strips an
 * encryption prefix, decrypts, and applies the result. Parse errors therefore never reach the
 * caller. A field left out of either copy list does not survive a round trip.
 */
package cn.m4399.analy

/**
 * Serializes the tracked device and profile info to JSON and restores it from a
 * (possibly encrypted) JSON state.
 */
class SessionStateStore {
    fun saveStateAsync(state: String) {
        // Only the task is posted here. Decryption, parsing and applying all happen inside it.
        AnalyticsFacade.post {
            decryptAndApply(state, this)
        }
    }

    companion object {
        /**
         * Reads the live basicInfo objects, so the JSON reflects whatever values they hold at the
         * time of the call.
         */
        fun snapshotToJson(): String {
            val info = StateSnapshot()
            val basicInfo = AnalyticsCore.basicInfo
            val userProfile = basicInfo.userInfo
            val deviceInfo = basicInfo.env

            info.distinctId = userProfile.distinctId
            info.sid = userProfile.sid
            info.oaid = userProfile.oaid
            info.vaid = userProfile.vaid
            info.aaid = userProfile.aaid
            info.imei = userProfile.imei
            info.imsi = userProfile.imsi
            info.mac = userProfile.mac
            info.androidId = userProfile.androidId

            info.model = deviceInfo.model
            info.brand = deviceInfo.brand
            info.manufacturer = deviceInfo.manufacturer
            info.system = deviceInfo.system
            info.cpu = deviceInfo.cpu
            info.ram = deviceInfo.ram
            info.rom = deviceInfo.rom
            info.screenWidth = deviceInfo.screenWidth
            info.screenHeight = deviceInfo.screenHeight
            info.realScreenWidth = deviceInfo.realScreenWidth
            info.realScreenHeight = deviceInfo.realScreenHeight
            info.userAgent = deviceInfo.userAgent
            info.root = deviceInfo.rooted
            info.emulator = deviceInfo.emulator
            info.xposed = deviceInfo.xposed
            info.harmonyOS = deviceInfo.harmonyOs

            return info.toJsonObject().toString()
        }

        fun applyJson(json: String) {
            val info = StateSnapshot()
            val obj = JsonObjectModel()
            // Parsing and reading into the snapshot finish before basicInfo is touched. An
            // exception thrown during them leaves every field unchanged.
            obj.fromJson(json)
            info.fromJsonObject(obj)

            val basicInfo = AnalyticsCore.basicInfo
            val userProfile = basicInfo.userInfo
            userProfile.distinctId = info.distinctId
            userProfile.sid = info.sid
            userProfile.oaid = info.oaid
            userProfile.vaid = info.vaid
            userProfile.aaid = info.aaid
            userProfile.imei = info.imei
            userProfile.imsi = info.imsi
            userProfile.mac = info.mac
            userProfile.androidId = info.androidId

            val deviceInfo = basicInfo.env
            deviceInfo.model = info.model
            deviceInfo.brand = info.brand
            deviceInfo.manufacturer = info.manufacturer
            deviceInfo.system = info.system
            deviceInfo.cpu = info.cpu
            deviceInfo.ram = info.ram
            deviceInfo.rom = info.rom
            deviceInfo.screenWidth = info.screenWidth
            deviceInfo.screenHeight = info.screenHeight
            deviceInfo.realScreenWidth = info.realScreenWidth
            deviceInfo.realScreenHeight = info.realScreenHeight
            // The user agent is restored only when the current one is empty, so a value already
            // set on this device wins over the saved one.
            if (deviceInfo.userAgent.isEmpty()) {
                deviceInfo.userAgent = info.userAgent
            }
            deviceInfo.rooted = info.root
            deviceInfo.emulator = info.emulator
            deviceInfo.xposed = info.xposed
            deviceInfo.harmonyOs = info.harmonyOS
        }

        private fun decryptAndApply(input: String, store: SessionStateStore?) {
            var input = input
            try {
                // Input that starts with "encrypted:" has the prefix cut off and the rest passed
                // to DesCipher.decrypt. Any other input is treated as plain JSON.
                if (input.startsWith("encrypted:")) {
                    input =
                        DesCipher.decrypt(input.substring("encrypted:".length))
                }

                applyJson(input)
            } catch (e: Exception) {
                if (AppContext.isDebug) Logger.log(e)
            }
        }
    }
}
