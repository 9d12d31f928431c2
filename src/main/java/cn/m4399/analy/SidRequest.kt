/*
 * Posts a SidPayload to the getSid endpoint and passes the parsed SidResponse, or the error,
 * straight to the caller's callback. SidPayload flattens the collected ids and device facts into a
 * JsonObjectModel. SidResponse reads code, message and data.sid back from one. SidAttempt holds
 * per-attempt counters and timing.
 */
package cn.m4399.analy

import java.net.URL

class SidRequest : AnalyticsHttpClient() {
    /**
     * 发起请求获取 SID
     *
     * @param callback 结果回调
     */
    fun requestSid(body: SidPayload, callback: ConfigCallback<SidResponse>) {
        // The caller's callback is the completion handler itself, so nothing is logged or timed
        // around it.
        post(
            URL(ServerEnvironment.RELEASE.sdk() + "/cg/sdk/getSid"), body,
            { createParser() },
            callback)
    }

    companion object {
        /**
         * HTTP 请求结果解析工厂方法
         */
        private fun createParser(): SidResponse = SidResponse()
    }
}

/** What a SID request carries: the ids, app and device facts, under the keys events use. */
class SidPayload : JsonSerializable {
    /**
     * Fields default to empty text, zero or false, so unset ones are still sent with those values
     * rather than left out.
     */
    var sid = ""
    var appId = ""
    var uid = ""
    var vid = ""
    var channel = ""
    var userAgent = ""
    var appEnv = ""
    var oaid = ""
    var vaid = ""
    var aaid = ""
    var imei = ""
    var imsi = ""
    var mac = ""
    var androidId = ""
    var versionName = ""
    var versionCode = ""
    var packageName = ""
    var appLabel = ""
    var signCertSha256 = ""
    var model = ""
    var brand = ""
    var manufacturer = ""
    var system = ""
    var sdk = ""
    /**
     * Screen sizes are Int here but stored as Long in toJsonObject, matching JsonObjectModel's
     * Long getters.
     */
    var screenWidth = 0
    var screenHeight = 0
    var realScreenWidth = 0
    var realScreenHeight = 0
    var cpu = ""
    var ram = ""
    var rom = ""
    var networkType = ""
    var rooted = false
    var emulator = false
    var xposed = false
    var distinctId = ""

    /**
     * Keys are put in this order, and the model's ordered map keeps that order in the output; \$
     * yields a literal dollar sign.
     */
    override fun toJsonObject() = JsonObjectModel().apply {
        put("\$sid", sid)
        put("media_id", appId)
        put("uid", uid)
        put("vid", vid)
        put("\$channel", channel)
        put("\$useragent", userAgent)
        put("\$app_env", appEnv)
        put("\$oaid", oaid)
        put("\$vaid", vaid)
        put("\$aaid", aaid)
        put("\$imei", imei)
        put("\$imsi", imsi)
        put("\$mac", mac)
        put("\$androidid", androidId)
        put("\$app_version", versionName)
        put("\$version_code", versionCode)
        put("\$package_name", packageName)
        put("\$app_label", appLabel)
        put("\$sign_cert_sha256", signCertSha256)
        put("\$model", model)
        put("\$brand", brand)
        put("\$manufacturer", manufacturer)
        put("\$system", system)
        put("\$sdk", sdk)
        put("\$screen_width", screenWidth.toLong())
        put("\$screen_height", screenHeight.toLong())
        put("\$real_screen_width", realScreenWidth.toLong())
        put("\$real_screen_height", realScreenHeight.toLong())
        put("\$cpu", cpu)
        put("\$ram", ram)
        put("\$rom", rom)
        put("\$network_type", networkType)
        put("\$root", rooted)
        put("\$emulator", emulator)
        put("\$xposed", xposed)
        put("\$distinct_id", distinctId)
    }
}

/** The answer to a SID request: code 1 and data.sid on success. */
class SidResponse : JsonConvertible {
    /**
     * Null when code is absent or not a Long, in which case getLong logs in debug builds.
     */
    var code: Long? = null
    var message: String? = null
    var data = Data()

    class Data {
        var sid = ""
    }

    override fun fromJsonObject(jsonObject: JsonObjectModel) {
        code = jsonObject.getLong("code")
        message = jsonObject.getString("message")
        // Falls back to empty text when data is missing or not an object, or sid is missing or not
        // a string.
        data.sid = jsonObject.getJsonObject("data")?.getString("sid") ?: ""
    }
}

/** One SID request's count of failures so far, its start and outcome, for the \$GetSidDebug event. */
class SidAttempt {
    var restrictCount = 0
    var failureCount = 0
    var startTime = 0L
    var message: String? = null
}
