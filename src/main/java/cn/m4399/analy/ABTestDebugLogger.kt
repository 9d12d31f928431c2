/*
 * Builds "$ABTestDebug" events that describe A/B test variable lookups and commits them through
 * the event sender. Each method fills a JSON "ext" object, wraps it with JsonConverter.DEFAULT and
 * attaches it as the "ext" property, then calls lockKeyAndCommit with true.
 */
package cn.m4399.analy

import org.json.JSONException
import org.json.JSONObject

object ABTestDebugLogger {

    @JvmStatic
    fun logPreget(interf: String?,
                  varName: String?,
                  timeout: Int?) {
        val ext = JSONObject()

        // A JSONException from put is logged only in debug builds, and the event is still sent
        // with whatever keys were added before the failure.
        try {
            ext.put("info", "preget")
            ext.put("interf", interf)
            ext.put("var", varName)
            ext.put("timeout", timeout)
        } catch (e: JSONException) {
            if (AppContext.isDebug) {
                Logger.log(e)
            }
        }

        AnalyticsCore.eventSender.lockKeyAndCommit(
                AnalyticsEvent("\$ABTestDebug", false).apply {
                    setProperty("ext", JsonConverter.DEFAULT.wrapJsonObject(ext))
                }, true)
    }

    /**
     * Records a fetched value with its default; duration is sent as $event_duration.
     */
    @JvmStatic
    fun logResult(interf: String?,
                  varName: String?,
                  value: Any?,
                  defValue: Any?,
                  timeout: Int?,
                  duration: Long) {

        val ext = JSONObject()

        try {
            ext.put("info", "got")
            ext.put("interf", interf)
            ext.put("var", varName)
            ext.put("value", value)
            ext.put("default", defValue)
            ext.put("timeout", timeout)
            // The cast selects the put(String, Object) overload, where a null value removes the
            // key instead of storing a JSON null.
            ext.put("message", null as Any?)
        } catch (e: JSONException) {
            if (AppContext.isDebug) {
                Logger.log(e)
            }
        }
        AnalyticsCore.eventSender.lockKeyAndCommit(
                AnalyticsEvent("\$ABTestDebug", false).apply {
                    setProperty("ext", JsonConverter.DEFAULT.wrapJsonObject(ext))
                    setProperty("\$event_duration", duration)
                }, true)
    }
}
