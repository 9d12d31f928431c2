/*
 * Requests a session id (SID) from a server and records it. init skips the request when a
 * namespace is set, or when a SID exists and was updated less than three days ago; otherwise it
 * schedules checkAndRequest after 5 s. checkAndRequest refreshes the network state at most once a
 * second, then sends a request or tries again after 1 s. onSidResponse stores the SID and its
 * update time when the code is 1. reportSidDebug schedules retries after failures and sends a
 * "$GetSidDebug" event for each reported attempt. failureCount is shared by all attempts of one
 * instance, and no shown code resets it.
 */
package cn.m4399.analy

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import cn.m4399.analy.api.MobileAnalytics
import java.util.Random
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * SID fetcher, handle the response of SID request asynchronously.
 */
class SidFetcher : SdkInitializer {
    private val requester = SidRequest()
    private val failureCount: AtomicInteger = AtomicInteger(0)

    /**
     * The delay is in milliseconds. The check runs on the worker.
     */
    fun scheduleRequest(delay: Long) {
        WorkHandler.worker.postDelayed(this::checkAndRequest, delay)
    }

    override fun init(initializer: MobileAnalytics.Initializer?) {
        if (!NamespaceUtils.isNamespaceEmpty) {
            return
        }

        if (!TextUtils.isEmpty(AnalyticsCore.basicInfo.userInfo.sid)) {
            // A missing update time reads as 0, so a stored SID with no time is always requested
            // again. A SID updated 2 days ago is kept, and one updated 4 days ago is refreshed.
            val sidUpdateTime = KeyValueStore.DEFAULT.getLong(KEY_SID_UPDATE_TIME) ?: 0L
            if (System.currentTimeMillis() - sidUpdateTime < UPDATE_INTERVAL) {
                return
            }
        }

        DelayedTaskRunner.schedule(5000L) { this.checkAndRequest() }
    }

    private fun checkAndRequest() {
        val context = AppContext.appContext
        val throttle = NetworkState.checkThrottle
        var freshAvailable: Boolean
        // Locks on the shared throttle, so of several callers within a second only the one that
        // moves lastCheckTime queries the network. With the last check at 10,000 ms and now at
        // 10,600, the cached networkAvailable is used.
        synchronized(throttle) {
            // Refresh network status 1 seconds later.
            val elapsedRealtime = SystemClock.elapsedRealtime()
            freshAvailable = (elapsedRealtime - throttle.lastCheckTime) >= 1000
            if (freshAvailable) {
                throttle.lastCheckTime = elapsedRealtime
            }
        }
        if (freshAvailable) {
            NetworkState.networkAvailable = NetworkState.isNetworkAvailable(context)
        }

        // Without a network it retries every second for as long as the network is down, and these
        // retries do not count as failures.
        if (NetworkState.networkAvailable) {
            val attempt = SidAttempt()
            // restrictCount is only written into the debug event. The retry limit below is a
            // separate literal.
            attempt.restrictCount = 3
            attempt.failureCount = failureCount.get()
            attempt.startTime = SystemClock.elapsedRealtime()
            requestSid(
                ConfigCallback<Boolean> { exception, result ->
                    reportSidDebug(
                        attempt,
                        exception,
                        result
                    )
                })
        } else {
            scheduleRequest(TimeUnit.SECONDS.toMillis(1))
        }

    }

    private fun reportSidDebug(attempt: SidAttempt, exception: Exception?, result: Boolean?) {
        // A null result counts as a failure.
        if (result != null && result) {
            attempt.message = "success"
        } else {
            if (exception != null) {
                if (AppContext.isDebug) {
                    Logger.log(exception)
                }
                attempt.message = exception.message
            }
            // Counts every failure, even when a SID is already held.
            attempt.failureCount = failureCount.incrementAndGet()

            val failureCount = attempt.failureCount
            val sid = AnalyticsCore.basicInfo.userInfo.sid
            // Retries while no SID is held and fewer than 3 failures have occurred. The first
            // failure gives a count of 1 and a delay of 3 + nextInt(8), so 3 to 10 seconds. The
            // third failure stops the retries.
            if (TextUtils.isEmpty(sid) && failureCount < 3) {
                // Wait for some seconds to try again.
                scheduleRequest(TimeUnit.SECONDS.toMillis((3 + Random().nextInt(8)).toLong()))
            }
        }

        // Measured from just before the request, so it includes the network round trip and the
        // response handling.
        val elapsedTime: Long = SystemClock.elapsedRealtime() - attempt.startTime
        val ext = JsonObjectModel()
        ext.put("failure_count_restrict", attempt.restrictCount.toLong())
        ext.put("failure_count", attempt.failureCount.toLong())
        // The message stays unset when a failure comes with no exception.
        ext.put("message", attempt.message)

        // Event
        val event = AnalyticsEvent("\$GetSidDebug", true)
        event.setProperty("ext", ext)
        event.setProperty("\$event_duration", elapsedTime)

        // Send the event
        AnalyticsCore.eventSender.lockKeyAndCommit(event, false)
    }

    /**
     * A code other than 1 becomes an Exception carrying the server message. A null response
     * reports failure with the original exception, which may also be null.
     */
    private fun onSidResponse(callback: ConfigCallback<Boolean>, exception: Exception?, response: SidResponse?) {
        var error = exception
        var success = true
        if (response != null) {
            try {
                if (response.code != 1L) {
                    throw Exception(response.message)
                }
                AnalyticsCore.setSid(response.data.sid)

                // The update time is saved only after setSid returns, so a failed set does not
                // postpone the next request by three days.
                val now = System.currentTimeMillis()
                KeyValueStore.DEFAULT.openSession()
                    .putLong(KEY_SID_UPDATE_TIME, now)
            } catch (e: Exception) {
                error = e
                success = false
            }
        } else {
            success = false
        }
        callback.onCallback(error, success)
    }

    private fun requestSid(callback: ConfigCallback<Boolean>) {
        val basicInfo = AnalyticsCore.basicInfo
        // The user info and env are refreshed first, so the payload holds current values.
        basicInfo.userInfo.update()
        basicInfo.env.update()

        val appInfo = basicInfo.appInfo
        val userInfo = basicInfo.userInfo
        val env = basicInfo.env

        // The payload is built fresh for each request from the just-updated user info, env and app
        // info.
        val payload: SidPayload = SidPayload().let {
            it.sid = userInfo.sid
            it.appId = AppContext.mediaId
            it.uid = userInfo.uid
            it.vid = userInfo.vid
            it.channel = userInfo.channel
            it.userAgent = env.userAgent
            it.appEnv = env.appEnv
            it.oaid = userInfo.oaid
            it.vaid = userInfo.vaid
            it.aaid = userInfo.aaid
            it.imei = userInfo.imei
            it.imsi = userInfo.imsi
            it.mac = userInfo.mac
            it.androidId = userInfo.androidId
            it.versionName = appInfo.versionName
            it.versionCode = appInfo.versionCode
            it.packageName = appInfo.packageName
            it.appLabel = appInfo.appLabel
            it.signCertSha256 = appInfo.signCertSha256
            it.model = env.model
            it.brand = env.brand
            it.manufacturer = env.manufacturer
            it.system = env.system
            it.sdk = env.sdk
            it.screenWidth = env.screenWidth
            it.screenHeight = env.screenHeight
            it.realScreenWidth = env.realScreenWidth
            it.realScreenHeight = env.realScreenHeight
            it.cpu = env.cpu
            it.ram = env.ram
            it.rom = env.rom
            it.networkType = env.networkType
            it.rooted = env.rooted
            it.emulator = env.emulator
            it.xposed = env.xposed
            it.distinctId = userInfo.distinctId

            it
        }
        this.requester.requestSid(payload) { exception, response ->
            onSidResponse(
                callback,
                exception,
                response
            )
        }
    }

    /**
     * Nothing is needed before init.
     */
    override fun preInit(context: Context) {
    }

    companion object {
        /**
         * Three days in milliseconds, 259,200,000.
         */
        private val UPDATE_INTERVAL = TimeUnit.DAYS.toMillis(3)
        private const val KEY_SID_UPDATE_TIME = "sid.update_time"
    }
}
