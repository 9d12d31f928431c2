/*
 * Resolves the analytics configuration and publishes it to AppContext.config. applyOptions builds
 * defaultConfig from AnalyticsOptions, overlays any values persisted in KeyValueStore, and
 * publishes the result. If the last successful fetch is at least a day old, fetchConfig posts a
 * request to MediaConfigClient. onConfigFetched then turns the reply into (error, config) through
 * parseResponse, and persistConfig stores and republishes it. applyOptions must run before any
 * response is parsed, because parseResponse reads the lateinit defaultConfig. On both startup
 * paths configScheduler is flushed once the configuration has settled.
 */
package cn.m4399.analy

import android.util.Log
import cn.m4399.analy.api.AnalyticsOptions
import org.json.JSONArray

class RemoteConfigManager {
    /**
     * Assigned only in applyOptions; parseResponse throws UninitializedPropertyAccessException if
     * it runs first.
     */
    lateinit var defaultConfig: AnalyticsConfig
    val configFetcher = MediaConfigClient()
    /**
     * Flushed immediately when no fetch is due, otherwise at the end of persistConfig.
     */
    val configScheduler = DeferredRunner()

    fun fetchConfig(callback: ConfigCallback<AnalyticsConfig>) {
        // The request is built inside the posted task, so basicInfo and AppContext are read when
        // the task runs, not when fetchConfig is called.
        AnalyticsFacade.post { requestConfig(callback) }
    }

    private fun requestConfig(callback: ConfigCallback<AnalyticsConfig>) {
        // 使用媒体、设备及应用信息构造配置请求。
        val env = AnalyticsCore.basicInfo.env
        val app = AnalyticsCore.basicInfo.appInfo
        val config = ConfigRequest().apply {
            mediaId = AppContext.mediaId
            // Only whether the namespace is empty is sent, not its value.
            namespaceEmpty = AppContext.namespace.isEmpty()

            model = env.model
            brand = env.brand
            manufacturer = env.manufacturer
            system = env.system
            sdk = env.sdk

            versionName = app.versionName
            versionCode = app.versionCode
            packageName = app.packageName
        }

        configFetcher.fetchMediaConfig(config) { err, data ->
            onConfigFetched(callback, err, data)
        }
    }

    /**
     * Every failure ends up in err with config left null: a fetcher error, a null response (the !!
     * throws), or a parseResponse exception. The callback therefore gets either (null, config) or
     * (exception, null), once.
     */
    fun onConfigFetched(callback: ConfigCallback<AnalyticsConfig>, error: Exception?, response: ConfigResponse?) {
        var config: AnalyticsConfig? = null
        var err = error
        try {
            if (err != null) {
                throw err!!
            }
            config = parseResponse(response!!)
        } catch (e: Exception) {
            err = e
        }

        callback.onCallback(err, config)
    }

    /**
     * On error nothing is stored and AppContext.config keeps the value applyOptions set; the error
     * is only logged in debug builds.
     */
    fun persistConfig(error: Exception?, config: AnalyticsConfig?) {
        if (error != null) {
            if (AppContext.isDebug) {
                Logger.log(error)
            }
        } else if (config != null) {
            // 获取配置成功。保存获取配置的时间，以免多次进行请求。
            with(KeyValueStore.DEFAULT.openSession()) {
                // The timestamp is written only on success, so a failed fetch is attempted again
                // at the next applyOptions.
                putLong("config.last_fetch_config_time", System.currentTimeMillis())
            }

            // 重新写入服务端下发的配置。
            with(KeyValueStore.DEFAULT.openSession()) {
                putInt("config.network_retry_count", config.networkRetryCount)
                putInt("config.send_batch_num", config.sendBatchNum)
                putInt("config.send_interval", config.sendInterval)
                putInt("config.session_interval", config.sessionInterval)
                putBoolean("config.debuggable", config.debuggable)
                putBoolean("config.verify_vid", config.verifyVid)
                putBoolean("config.auto_trace", config.autoTrace)
                putBoolean("config.use_heartbeat", config.useHeartbeat)
                putInt("config.heartbeat_interval", config.heartbeatInterval)
                // Stored as a JSON array string; applyOptions rebuilds the set from it with
                // JSONArray.
                putString("config.cancelled_event", JSONArray(config.cancelledEvents).toString())
                putBoolean("config.query_installed_apps", config.queryInstalledApps)
                putBoolean("config.report_crash", config.reportCrash)
            }

            // Update config.
            AppContext.config = AnalyticsConfig(
                config.networkRetryCount,
                config.sendBatchNum,
                config.sendInterval,
                config.sessionInterval,
                config.debuggable,
                config.verifyVid,
                config.autoTrace,
                config.useHeartbeat,
                config.heartbeatInterval,
                config.cancelledEvents,
                config.queryInstalledApps,
                config.reportCrash
            )
            // Debug 时输出日志。
            Logger.level = if (AppContext.isDebug) Log.VERBOSE else Log.WARN
        }

        // Runs on both the error path and the success path.
        configScheduler.flush()
    }

    /**
     * Precedence is persisted server values first, then these option-based defaults.
     * sessionInterval and heartbeatInterval default to 30 * 1000 = 30000, cancelledEvents to an
     * empty set, and queryInstalledApps and reportCrash to false.
     */
    fun applyOptions(analyticsOptions: AnalyticsOptions) {
        // 设置默认配置并应用。
        defaultConfig = AnalyticsConfig(
            analyticsOptions.networkRetryCount,
            analyticsOptions.flushSize,
            analyticsOptions.flushInterval,
            30 * 1000/* 会话超时时间 */,
            analyticsOptions.debuggable,
            analyticsOptions.verifyVid,      // 是否校验 vid
            analyticsOptions.autoTrace,
            analyticsOptions.heartbeat,
            30 * 1000, // 默认心跳间隔
            hashSetOf<String>(),
            queryInstalledApps = false,
            reportCrash = false
        )

        // 应用配置，远程配置不存在时使用应用配置
        with(KeyValueStore.DEFAULT) {
            // A missing key reads as null, so each field falls back to defaultConfig
            // independently.
            val networkRetryCount = getInt("config.network_retry_count") ?: defaultConfig.networkRetryCount
            val sendBatchNum = getInt("config.send_batch_num") ?: defaultConfig.sendBatchNum
            val sendInterval = getInt("config.send_interval") ?: defaultConfig.sendInterval
            val sessionInterval = getInt("config.session_interval") ?: defaultConfig.sessionInterval
            val debuggable = getBoolean("config.debuggable") ?: defaultConfig.debuggable
            val verifyVid = getBoolean("config.verify_vid") ?: defaultConfig.verifyVid
            val autoTrace = getBoolean("config.auto_trace") ?: defaultConfig.autoTrace
            val useHeartbeat = getBoolean("config.use_heartbeat") ?: defaultConfig.useHeartbeat
            val heartbeatInterval = getInt("config.heartbeat_interval") ?: defaultConfig.heartbeatInterval
            val cancelledEvents = getString("config.cancelled_event")
                    ?.let {
                        // Any exception while reading the stored array discards it entirely and
                        // uses the default set instead of failing startup.
                        try {
                            val events = hashSetOf<String>()
                            val eventsArr = JSONArray(it)
                            for (i in 0 until eventsArr.length()) {
                                events.add(eventsArr.getString(i))
                            }
                            events
                        } catch (e: Exception) {
                            if (AppContext.isDebug) {
                                Logger.log(e)
                            }
                            defaultConfig.cancelledEvents
                        }
                    }
                    ?: defaultConfig.cancelledEvents
            val queryInstalledApps = getBoolean("config.query_installed_apps") ?: defaultConfig.queryInstalledApps
            val reportCrash = getBoolean("config.report_crash") ?: defaultConfig.reportCrash

            // Update config.
            AppContext.config = AnalyticsConfig(
                networkRetryCount,  // 失败重试次数
                sendBatchNum,       // 每次请求的数据量
                sendInterval,       // 数据发送间隔
                sessionInterval,    // 会话超时时间
                debuggable,         // 是否输出日志
                verifyVid,          // 是否校验 vid
                autoTrace,
                useHeartbeat,
                heartbeatInterval,
                cancelledEvents,
                queryInstalledApps,
                reportCrash         // 崩溃上报
            )
            // Debug 时输出日志。
            Logger.level = if (AppContext.isDebug) Log.VERBOSE else Log.WARN
        }

        // 获取配置时间超过 1 天的才去获取配置。
        val currTime = System.currentTimeMillis()
        // A store that has never held a fetch time yields 0, which makes the check below always
        // true.
        val lastFetchTime = KeyValueStore.DEFAULT.getLong("config.last_fetch_config_time") ?: 0L
        // 24 * 3600 * 1000 = 86,400,000 ms. Example: a fetch 25 hours ago gives a difference of
        // 90,000,000, so a new fetch starts; one 2 hours ago only flushes.
        if (currTime - lastFetchTime >= 24 * 3600 * 1000) {
            // persistConfig is responsible for the flush on this path.
            fetchConfig { error, config -> persistConfig(error, config) }
        } else {
            configScheduler.flush()
        }
    }

    fun parseResponse(response: ConfigResponse): AnalyticsConfig {
        // Only code 1 is accepted; code 0, for example, throws "code:0", which onConfigFetched
        // hands to the callback.
        if (1L != response.code) {
            throw Exception("code:${response.code}")
        }

        // A null data field throws here and is caught by onConfigFetched like any other failure.
        val data = response.data!!
        // 下发的事件列表中每一项都必须是字符串。
        val cancelledEvents = data.cancelledEvents?.let { array ->
            val events = HashSet<String>()
            for (index in 0 until array.values.size) {
                if (index < 0 || index >= array.values.size) {
                    throw JsonException("index is out of bounds: $index")
                }
                val value = array.values[index]
                // A single non-string element, such as a number, rejects the whole response rather
                // than being skipped.
                if (value !is String) {
                    throw JsonException("value type not is String: $index -> $value")
                }
                events.add(value)
            }
            events
        }
        // networkRetryCount is never taken from the server. Every other field omitted by the
        // server falls back to the option default, not to the previously persisted value. So
        // persistConfig overwrites an older stored server value with that default.
        return AnalyticsConfig(
            networkRetryCount = defaultConfig.networkRetryCount,
            sendBatchNum = data.sendBatchNum ?: defaultConfig.sendBatchNum,
            sendInterval = data.sendInterval ?: defaultConfig.sendInterval,
            sessionInterval = data.sessionInterval ?: defaultConfig.sessionInterval,
            debuggable = data.debuggable ?: defaultConfig.debuggable,
            verifyVid = data.verifyVid ?: defaultConfig.verifyVid,
            autoTrace = data.autoTrace ?: defaultConfig.autoTrace,
            useHeartbeat = data.useHeartbeat ?: defaultConfig.useHeartbeat,
            heartbeatInterval = data.heartbeatInterval ?: defaultConfig.heartbeatInterval,
            cancelledEvents = cancelledEvents ?: defaultConfig.cancelledEvents,
            queryInstalledApps = data.queryInstalledApps ?: defaultConfig.queryInstalledApps,
            reportCrash = data.reportCrash ?: defaultConfig.reportCrash
        )
    }
}
