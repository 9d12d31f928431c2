/*
 * Runs A/B testing for the analytics SDK. It restores cached experiment data at init, fetches
 * fresh data from the server, and answers value lookups from the cache or the network. Public
 * fetches wait on startupGate until init either flushes them after restoring the cache or cancels
 * them. fetchRemote coalesces concurrent requests through pendingCallbacks, and onFetchResult
 * persists the reply as "abtest.data", merges it into configHolder and passes it to every waiting
 * callback. Timed lookups arm a timeout on the worker handler that the reply cancels, and failures
 * and timeouts are sent as "$ABTestDebug" events.
 */
package cn.m4399.analy

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.SystemClock
import android.util.Log

import cn.m4399.analy.api.MobileAnalytics
import cn.m4399.analy.spi.OnABTestReceiveListener

import org.json.JSONException
import org.json.JSONObject

/**
 * 实验测试模型。
 */
class AbTestModule : SdkInitializer {

    /**
     * Timeouts are posted to and removed from this one handler; removal matches only the same
     * Runnable instance that was posted.
     */
    val handler = WorkHandler.worker

    // AB 实验请求处理者
    val requester = AbTestRequester()

    // 实验存储器
    val configHolder = AbTestConfigHolder()

    // 在切入前台时回调
    val foregroundRunner = DeferredRunner()

    // 启动后回调，在某些情况需要取消
    val startupGate = DeferredRunner()

    // 待发起 http 请求的 callback
    val pendingCallbacks = ArrayList<ConfigCallback<AbTestResponse>?>()

    private fun doFastFetch(key: String, default: Any?, timeoutMills: Int, listener: OnABTestReceiveListener<*>?) {
        // The same request object is completed either right here from the cache or later by
        // handleResult or reportTimeout.
        val request = AbTestRequest("fastFetchABTest", key, default, timeoutMills, listener)

        // 先读取缓存的实验数据
        val value = resolveVariable(configHolder.config, key, default)
        // A miss covers an absent key, a type mismatch and an unparsable value, and all of them go
        // to the network.
        if (value != null) {
            // 有缓存数据，直接回调
            request.handleResult(value)
        } else {
            // 发送请求，若请求失败返回默认值
            fetchWithTimeout(key, request, default, timeoutMills)
        }
    }

    /**
     * 强制刷新数据
     */
    fun requestConfig() {
        // Passing null means no result is delivered, but the call still starts the shared request
        // or joins the one in flight.
        fetchRemote(null)
    }

    /**
     * 优先获取实验缓存数据，缺省时通过实验请求更新数据
     *
     * @param key   实验key
     * @param default   默认值
     * @param timeoutMills 请求超时时间
     */
    fun fastFetchAsync(key: String, default: Any?, timeoutMills: Int, listener: OnABTestReceiveListener<*>?) {
        // Queued until init flushes or cancels startupGate.
        startupGate.post(java.lang.Runnable {
            // This runs only when init flushes startupGate; if init cancels the gate instead, the
            // listener is never called.
            doFastFetch(key, default, timeoutMills, listener)
        })
    }

    override fun init(initializer: MobileAnalytics.Initializer) {
        // With a non-empty namespace or A/B testing off, queued startup fetches are dropped and
        // nothing is restored.
        if (!NamespaceUtils.isNamespaceEmpty || !initializer.options.abTest) {
            startupGate.cancel()
            // Returning here also skips the migration, the restore and the first fetch, so
            // configHolder keeps whatever it already held.
            return
        }

        // 检查是否需要将旧版实验数据迁移到新存储容器中
        try {
            // A migration failure is only logged. Init continues and reads whatever the new store
            // holds.
            val legacy = PrefStore.defaultStore
            val legacyData = legacy.getString("abtest_data", null)
            if (legacyData != null) {
                KeyValueStore.DEFAULT.openSession().putString("abtest.data", legacyData)
                // The old key is removed only after the copy succeeds; if putString throws, the
                // old data stays for the next init to try again.
                legacy.remove("abtest_data")
            }
        } catch (t: Throwable) {
            if (AppContext.isDebug) {
                Logger.log(t)
            }
        }

        // 从新的存储容器中恢复实验数据
        var data: AbTestData?
        try {
            // Bad JSON or a wrongly typed element in AbTestData ends in the catch below and counts
            // as no cache, so init then fetches from the network.
            val json = KeyValueStore.DEFAULT.getString("abtest.data")
            if (json != null) {
                val model = JsonObjectModel()
                model.fromJson(json)
                val restored = AbTestData()
                restored.fromJsonObject(model)
                data = restored
            } else {
                data = null
            }
        } catch (t: Throwable) {
            if (AppContext.isDebug) {
                Logger.log(t)
            }
            data = null
        }
        // A restored cache is used at once and refreshed when the app comes to the foreground.
        // With no cache, a fetch starts now. Queued fetches are flushed only after this, so they
        // see the restored config.
        if (data != null) {
            val stored = AbTestResponse.from(data)
            // 更新新的分组
            AbTestHelper.updateGroupInfo(stored, null)
            configHolder.config = stored
            // 切入前台后刷新实验数据
            foregroundRunner.post(Runnable {
                requestConfig()
            })
        } else {
            fetchRemote(null)
        }
        // 执行启动前积压的实验请求
        startupGate.flush()
    }

    /**
     * 实验平台获取时，附加读取缓存的实验平台版本
     */
    fun fetchRemote(callback: ConfigCallback<AbTestResponse>?) {
        // Requests are coalesced. Only the caller that finds pendingCallbacks empty sends a
        // request; later callers join the list and receive that same result. A null callback is
        // added too, so a forced refresh also holds the slot until the reply arrives.
        var ready = false
        synchronized(pendingCallbacks) {
            // The emptiness check and the add share one lock. If A finds [] and holds [A], it
            // sends; B then finds [A], makes it [A, B] and waits; the one reply reaches A and then
            // B.
            ready = pendingCallbacks.isEmpty()
            pendingCallbacks.add(callback)
        }
        if (ready) {
            val params = MediaPayload()
            params.mediaId = AppContext.mediaId
            val basicInfo = AnalyticsCore.basicInfo
            val device = basicInfo.env
            val app = basicInfo.appInfo
            val user = basicInfo.userInfo
            val baseInfo = AbTestBaseInfo()
            baseInfo.appVersion = app.versionName
            baseInfo.versionCode = app.versionCode
            baseInfo.distinctId = user.distinctId
            baseInfo.system = device.system
            baseInfo.channel = user.channel
            baseInfo.manufacturer = device.manufacturer
            baseInfo.uid = user.uid
            baseInfo.vid = user.vid
            baseInfo.brand = device.brand
            baseInfo.model = device.model
            params.baseInfo = baseInfo
            var data: AbTestData?
            try {
                // The version is read from storage, not from configHolder, so it reflects the last
                // persisted reply rather than the merged memory config.
                val json = KeyValueStore.DEFAULT.getString("abtest.data")
                if (json != null) {
                    val jsonModel = JsonObjectModel()
                    jsonModel.fromJson(json)
                    val restored = AbTestData()
                    restored.fromJsonObject(jsonModel)
                    data = restored
                } else {
                    data = null
                }
            } catch (t: Throwable) {
                if (AppContext.isDebug) {
                    Logger.log(t)
                }
                data = null
            }
            // The stored timestamp and info are sent as the cached version. If there is no stored
            // data, or it cannot be read, no version is attached.
            if (data != null) {
                val model = AbTestRecord()
                model.timeStamp = (data.timeStamp)
                model.abTestInfo = (data.abTestInfo)
                params.abTestVersion = (model)
            }
            // Every callback queued by the time the reply arrives is served by onFetchResult from
            // this one response.
            requester.requestAbTest(params, ConfigCallback<ApiResponse> { e, o ->
                onFetchResult(e, o)
            })
        }
    }

    fun fetchWithTimeout(key: String, request: AbTestRequest, default: Any?, timeout: Int) {
        // The same Runnable object is posted below and later passed to removeCallbacks in
        // handleResult.
        val timeoutRunner = Runnable { reportTimeout(key, request, default, timeout) }
        // The timeout is armed before the request so handleResult can cancel it. If it fires
        // first, reportTimeout finishes the request and sends a debug event.
        handler.postDelayed(timeoutRunner, timeout.toLong())
        // timeout is in milliseconds, so a value of 500 posts the timeout 500 ms ahead.
        fetchRemote(ConfigCallback { e, o -> handleResult(timeoutRunner, key, default, request, timeout, e, o) })
    }

    /**
     * 每次都强制发起实验请求
     *
     * @param key   实验key
     * @param default   默认值
     * @param timeoutMills 请求超时时间
     */
    fun fetchAsync(key: String, default: Any?, timeoutMills: Int, listener: OnABTestReceiveListener<*>?) {
        startupGate.post(java.lang.Runnable {
            doAsyncFetch(key, default, timeoutMills, listener)
        })
    }

    /**
     * 缓存优先的实验获取
     */
    fun fetchCached(key: String, default: Any?): Any? {
        // start measures the elapsed milliseconds that the debug logger receives on both the
        // cache-hit and the default paths.
        val start = SystemClock.elapsedRealtime()
        // Cached values are read only when startupGate.state is 2. In any other state the default
        // is returned without a lookup.
        if (startupGate.state == 2) {
            val value = resolveVariable(configHolder.config, key, default)
            if (value != null) {
                // A hit is recorded with its key, value and experiment id before the value is
                // returned.
                AbTestHelper.setAbTestValue(key, value.value, value.info.experiment.experiment)
                ABTestDebugLogger.logResult("fetchCacheABTest", key, value.value, default, null, SystemClock.elapsedRealtime() - start)
                return value.value
            }
        }
        ABTestDebugLogger.logResult("fetchCacheABTest", key, null, default, null, SystemClock.elapsedRealtime() - start)
        return default
    }

    /**
     * For ids in abTestKeys the network experiment wins; for all other ids the memory one is kept.
     * Example: keys [a], network {a, b} and memory {a, c} give {a from network, c}, and b is
     * dropped. Null or empty keys leave the config untouched.
     */
    fun mergeConfig(config: AbTestResponse, abTestKeys: ArrayList<String?>?) {
        if (abTestKeys != null && !abTestKeys.isEmpty()) {
            val current = configHolder.config
            val merged = ArrayList<AbTestVariant>()
            // 合并网络数据
            if (!config.experiments.isEmpty()) {
                for (i in config.experiments) {
                    if (abTestKeys.contains(i.experiment)) {
                        merged.add(i)
                    }
                }
            }
            // 合并内存数据
            if (!current.experiments.isEmpty()) {
                for (i in current.experiments) {
                    if (!abTestKeys.contains(i.experiment)) {
                        merged.add(i)
                    }
                }
            }
            // A new response replaces the holder's config instead of changing current, so anyone
            // holding the old object keeps the old list.
            configHolder.config = AbTestResponse(merged)
        }
    }

    private fun doAsyncFetch(key: String, default: Any?, timeoutMills: Int, listener: OnABTestReceiveListener<*>?) {
        // Unlike doFastFetch, this never checks the cache and always goes through fetchRemote,
        // where it may still join a request already in flight.
        val request = AbTestRequest("asyncFetchABTest", key, default, timeoutMills, listener)
        fetchWithTimeout(key, request, default, timeoutMills)
    }

    private fun onFetchResult(e: Exception?, response: ApiResponse?) {
        // e is reassigned so that a bad code or a parse failure replaces the transport error for
        // every callback.
        var e = e
        var result: AbTestResponse? = null
        // With a null response, result stays null and the callbacks receive e exactly as passed
        // in.
        if (response != null) {
            try {
                // Any code other than 1 is a failure, and its message becomes the error that every
                // waiting callback receives.
                if (response.code != 1) {
                    // A response with code 0 and message "x" gives every callback Exception("x")
                    // and a null result.
                    throw Exception(response.message)
                }
                val config = response.data
                try {
                    // Persisting is best-effort: a storage failure is only logged and the fetch
                    // still succeeds. A null data throws here and is reported as the error.
                    val json = config!!.toJsonObject().toString()
                    KeyValueStore.DEFAULT.openSession().putString("abtest.data", json)
                } catch (t: Throwable) {
                    if (AppContext.isDebug) {
                        Logger.log(t)
                    }
                }
                // configHolder.config is replaced only when updateMemory is present. The callbacks
                // always receive the full network config.
                @Suppress("UNCHECKED_CAST")
                val abTestKeys = config!!.updateMemory as ArrayList<String>?
                result = AbTestResponse.from(config)
                if (abTestKeys != null) {
                    // The list is copied into ArrayList<String?> to match mergeConfig's parameter
                    // type.
                    mergeConfig(result, ArrayList<String?>(abTestKeys))
                }
                AbTestHelper.updateGroupInfo(result, abTestKeys)
            } catch (e0: Exception) {
                // If mergeConfig or updateGroupInfo throws, result is already set, so callbacks
                // receive both the error and the response.
                e = e0
            }
        }
        // 分发并清理
        synchronized(pendingCallbacks) {
            // Dispatch and clear happen under one lock, so no caller can join between them. After
            // this, the next fetchRemote sends a new request.
            for (cb in pendingCallbacks) {
                // Null entries added by requestConfig are skipped, and the reply reaches only real
                // callbacks.
                cb?.onCallback(e, result)
            }
            pendingCallbacks.clear()
        }
    }

    private fun handleResult(timeoutRunner: Runnable, key: String, default: Any?, request: AbTestRequest, timeout: Int, e: Exception?, result: AbTestResponse?) {
        // If the timeout has already run, this removal has no effect.
        handler.removeCallbacks(timeoutRunner)
        // A successful reply without a usable value finishes the request with no value. Only a
        // failed request sends the debug event.
        if (result != null) {
            val value = resolveVariable(result, key, default)
            if (value != null) {
                request.handleResult(value)
            } else {
                request.reportFinish()
            }
        } else {
            request.reportFinish()
            val message = if (e == null) null else e.message
            val ext = JSONObject()
            try {
                ext.put("info", "request_failure")
                ext.put("var", key)
                // With org.json, put with a null value removes the key, so a null default or a
                // null message leaves that key out of ext.
                ext.put("default", default)
                ext.put("timeout", timeout)
                ext.put("message", message)
            } catch (e1: JSONException) {
                if (AppContext.isDebug) {
                    Logger.log(e1)
                }
            }
            val event = AnalyticsEvent("\$ABTestDebug", false)
            event.setProperty("ext", JsonConverter.DEFAULT.wrapJsonObject(ext))
            AnalyticsCore.eventSender.lockKeyAndCommit(event, true)
        }
    }

    override fun preInit(context: Context) {
        // An Activity context means the app is already in the foreground, so deferred work runs
        // now.
        if (context is Activity) {
            // 执行切入前台后的回调
            foregroundRunner.flush()
        } else {
            // 将回调逻辑延迟到切回前台后执行
            val app = context.applicationContext as Application
            // Casting applicationContext to Application throws if the context returns something
            // else. From any non-Activity context, deferred work waits on the callbacks registered
            // here.
            app.registerActivityLifecycleCallbacks(ForegroundCallbacks(this, app))
        }
    }

    companion object {

        /**
         * Builds the same event as a failed request in handleResult, but with info "timeout" and
         * no message; the request is finished before the event is sent.
         */
        fun reportTimeout(key: String, request: AbTestRequest, default: Any?, timeout: Int) {
            if (AppContext.isDebug) {
                Logger.log(Log.DEBUG, "请求超时:%s", key)
            }
            request.reportFinish()
            val ext = JSONObject()
            try {
                ext.put("info", "timeout")
                ext.put("var", key)
                ext.put("default", default)
                ext.put("timeout", timeout)
            } catch (e: JSONException) {
                if (AppContext.isDebug) {
                    Logger.log(e)
                }
            }

            val event = AnalyticsEvent("\$ABTestDebug", false)
            event.setProperty("ext", JsonConverter.DEFAULT.wrapJsonObject(ext))
            AnalyticsCore.eventSender.lockKeyAndCommit(event, true)
        }

        /**
         * Returns null when the key is absent, its type does not match default, or the value fails
         * to parse. Example: type INTEGER with default 0 turns "12" into 12 and "x" into null.
         * BOOLEAN gives true only for "true" in any case.
         */
        fun resolveVariable(config: AbTestResponse, key: String, default: Any?): CallbackResult? {
            // 查找的实验是否存在
            var value: Any? = null
            // info.type must be exactly one of the four upper-case names; any other type matches
            // nothing and goes to the error log.
            val info = config.variables[key]
            if (info != null) {
                // 对请求的实验变量类型和服务端返回的类型做匹配检查，避免请求的类型与实验管理端类型不一致
                val typeMatching = when (info.type) {
                    "INTEGER" -> default is Int
                    "STRING" -> default is String
                    "BOOLEAN" -> default is Boolean
                    "JSON" -> default is JSONObject
                    else -> false
                }
                // Callers must pass a non-null default when the key exists, because null matches
                // no type and default!! then throws.
                if (typeMatching) {
                    try {
                        // typeMatching has already ensured exactly one branch fits. For JSON,
                        // "{\"a\":1}" becomes a JSONObject, while "[1]" throws, is caught and
                        // leaves value null.
                        when (default) {
                            is Int -> value = info.value.toInt()
                            is String -> value = info.value
                            is Boolean -> value = info.value.toBoolean()
                            is JSONObject -> value = JSONObject(info.value)
                        }
                    } catch (t: Throwable) {
                        if (AppContext.isDebug) {
                            Logger.log(t)
                        }
                    }
                } else {
                    //参数类型不匹配
                    Logger.log(Log.ERROR, "请求的实验参数类型不匹配，请检查实验配置！ %s !== %s", info.type, default!!.javaClass.toString())
                }
            }
            // The value is paired with its info so that callers such as fetchCached can read the
            // experiment id from it.
            return value?.let { CallbackResult(it, info) }
        }
    }
}
