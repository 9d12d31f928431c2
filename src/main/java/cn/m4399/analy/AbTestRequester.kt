/*
 * Requests the ABTest configuration for the payload's vid. When the request completes, it records
 * a $ABTestDebug event with the outcome and elapsed time, then hands the error and data to the
 * caller unchanged. requestAbTest fixes the start time and gives post a parser factory plus a
 * completion lambda, and reportAbTestResult runs from that lambda.
 */
package cn.m4399.analy

import android.net.Uri
import android.os.SystemClock

import java.net.URL

import org.json.JSONException
import org.json.JSONObject

class AbTestRequester : AnalyticsHttpClient() {

    /**
     * 发起 ABTest 配置请求
     *
     * @param callback 结果回调
     */
    fun requestAbTest(body: MediaPayload, callback: ConfigCallback<ApiResponse>) {
        val start = SystemClock.elapsedRealtime()
        // When baseInfo or vid is null, the nullable toString sends the text null as vid.
        val uri = Uri.parse(ServerEnvironment.RELEASE.sdk() + "/cg/sdk/abtestInfoV2")
            .buildUpon()
            .appendQueryParameter("vid", body.baseInfo?.vid.toString())
            .build()

        post(
            URL(uri.toString()), body,
            { createParser() },
            { error, data -> reportAbTestResult(start, callback, error, data) }
        )
    }

    companion object {
        /**
         * HTTP 请求结果解析工厂方法
         */
        private fun createParser() = ApiResponse()

        private fun reportAbTestResult(
            startMillis: Long,
            callback: ConfigCallback<ApiResponse>,
            error: Exception?,
            data: ApiResponse?
        ) {
            // Non-null data counts as success even if error is also set; otherwise the error's
            // message, possibly null, is reported.
            val stage = if (data != null) "success" else error?.message
            // Monotonic milliseconds, e.g. start 1000 and now 1350 give 350.
            val elapsed = SystemClock.elapsedRealtime() - startMillis

            val ext = JSONObject()
            try {
                ext.put("info", "got")
                    .put("interf", "getremote")
                    .put("message", stage)
            } catch (e: JSONException) {
                if (AppContext.isDebug)
                    Logger.log(e)
            }

            // The debug event is committed before the callback runs, so it is recorded whatever
            // the callback does.
            AnalyticsEvent("\$ABTestDebug", stripValues = false).run {
                setProperty("ext", JsonConverter.DEFAULT.wrapJsonObject(ext))

                setProperty("\$event_duration", elapsed)

                AnalyticsCore.eventSender.lockKeyAndCommit(this, true)
            }

            callback.onCallback(error, data)
        }
    }
}
