/*
 * Builds the OAID certificate request and parses the reply. request posts a CertRequest to the
 * extension's sdkUrl plus a fixed path, using the extension's httpClient, and the callback
 * receives a CertResponse filled through fromJsonObject. CertInfo, CertResult and OaidCertificate
 * are plain holders for the parsed values and the final values.
 */
package cn.m4399.analy.game

import cn.m4399.analy.extend.AnalyticsExtendCallback
import cn.m4399.analy.extend.json.AnalyticsExtendFromJsonObject
import cn.m4399.analy.extend.json.AnalyticsExtendJson
import cn.m4399.analy.extend.json.AnalyticsExtendJsonObject
import cn.m4399.analy.extend.json.AnalyticsExtendToJsonObject
import java.net.URL

/** Asks the SDK server, signed and encrypted, for the current OAID certificate of the app. */
class CertRequester(private val gameAnalytics: GameAnalyticsExtend) {
    fun request(request: CertRequest, callback: AnalyticsExtendCallback<CertResponse>) {
        // Each call of the lambda makes a new, empty CertResponse.
        gameAnalytics.httpClient.post(URL(gameAnalytics.sdkUrl + "/cg/sdk/oaidCert"), request, { CertResponse() }, callback)
    }
}

class CertRequest(private val json: AnalyticsExtendJson) : AnalyticsExtendToJsonObject {
    @JvmField
    var mediaId = ""

    @JvmField
    var packageName = ""

    /** The version of the certificate in use; -1 is the one the app was built with. */
    @JvmField
    var version = -1L

    /**
     * Property names map to snake_case keys. If nothing is assigned, the values passed are two
     * empty strings and version -1.
     */
    override fun toJsonObject(): AnalyticsExtendJsonObject = json.newJsonObject()
        .putOptional("media_id", mediaId)
        .putOptional("package_name", packageName)
        .putOptional("version", version)
}

class CertResponse : AnalyticsExtendFromJsonObject {
    var code: Long? = null
    var message: String? = null
    var data: CertInfo? = null

    override fun fromJsonObject(jsonObject: AnalyticsExtendJsonObject) {
        code = jsonObject.getLongOptional("code")
        message = jsonObject.getStringOptional("message")
        // data stays null when the reply has no data object. Each CertInfo field is read
        // separately, so any of them can be null even when data is present.
        data = jsonObject.getJsonObjectOptional("data")?.let {
            CertInfo(it.getBooleanOptional("valid"), it.getLongOptional("version"), it.getStringOptional("certificate"))
        }
    }
}

class CertInfo(val valid: Boolean?, val version: Long?, val certificate: String?)

class CertResult(@JvmField val success: Boolean, @JvmField val certificate: OaidCertificate?)

class OaidCertificate(@JvmField val certificate: String, @JvmField val version: Long)
