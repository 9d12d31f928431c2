/*
 * Static facade for the analytics SDK. It configures and starts the shared manager, sets global
 * event fields and custom properties, flushes queued data, and exports basic info and session
 * state as strings. Initializer collects media, user, env and options objects through chained
 * with* setters, then deep-clones itself before initialization so later edits to the builder
 * cannot reach the manager. Initialization runs either on the calling thread or on the worker
 * handler, and any throwable from it or from preInitialize is logged rather than thrown. The
 * property and setter methods forward directly to AnalyticsManager or
 * AnalyticsCore.eventProcessor, turning null strings into removals or empty strings.
 */
package cn.m4399.analy.api

import android.content.Context
import cn.m4399.analy.AnalyticsCore
import cn.m4399.analy.AnalyticsManager
import cn.m4399.analy.AppContext
import cn.m4399.analy.DataEncoder
import cn.m4399.analy.DesCipher
import cn.m4399.analy.Globals
import cn.m4399.analy.JsonValues
import cn.m4399.analy.Logger
import cn.m4399.analy.MdidInfoLoader
import cn.m4399.analy.SessionStateStore
import cn.m4399.analy.WorkHandler
import java.net.URLEncoder
import org.json.JSONException
import org.json.JSONStringer

/**
 * 主要的类
 */
class MobileAnalytics {
    constructor() {

    }

    /**
     * Initialization configurator.
     */
    class Initializer : Cloneable {
        var media: AnalyticsMedia = AnalyticsMedia()

        var user: AnalyticsUser = AnalyticsUser()

        var env: AnalyticsEnv = AnalyticsEnv()

        //SDK 配置选项
        var options: AnalyticsOptions = AnalyticsOptions()

        /**
         * Shared by both initialize paths. Catching Throwable means a failing setup is logged
         * instead of propagating, whether it runs on the caller's thread or on the worker.
         */
        private fun initializeInternal(initializer: Initializer) {
            try {
                Globals.manager.initialize(initializer)
            } catch (t: Throwable) {
                Logger.log(t)
            }

        }

        constructor() {

        }

        /**
         * Copy from existed object.
         */
        public override fun clone(): Initializer {
            // super.clone copies only the field references, so each nested object is cloned again
            // below. Without that, the copy and the builder would share the same config objects.
            val instance = super.clone() as Initializer
            // Target objects are independent.
            instance.media = media.clone()
            instance.user = user.clone()
            instance.env = env.clone()
            instance.options = options.clone()
            return instance
        }

        /**
         * Initialize analytics manager with the current configurator.
         */
        fun initialize() {
            // The manager receives a snapshot, so changes made to this builder afterwards do not
            // affect it.
            val initializer = clone()

            initializeInternal(initializer)
        }

        /**
         * Initialize analytics manager with the current configurator asynchronously.
         */
        fun initializeAsync() {
            val initializer = clone()
            // The clone is taken on the calling thread before posting, so with* calls made after
            // initializeAsync returns do not change the queued run.
            WorkHandler.worker.post(Runnable { initializeInternal(initializer) })
        }

        /**
         * The with* setters store the given object itself, not a copy. Copying happens only in
         * clone during initialization.
         */
        fun withEnv(env: AnalyticsEnv): Initializer {
            this.env = env
            return this
        }

        fun withMedia(media: AnalyticsMedia): Initializer {
            this.media = media
            return this
        }

        fun withOptions(options: AnalyticsOptions): Initializer {
            this.options = options
            return this
        }

        fun withUser(user: AnalyticsUser): Initializer {
            this.user = user
            return this
        }
    }

    companion object {
        @JvmStatic
        fun flush() {
            // The event sender is flushed first, then the profile sender.
            AnalyticsCore.eventSender.flushAll()
            AnalyticsCore.profileSender.flushAll()
        }

        @JvmStatic
        fun getBasicInfo(): String {
            val tracker = AnalyticsCore.basicInfo
            val jsonObject = tracker.toJsonObject()
            return jsonObject.toString()
        }

        @JvmStatic
        fun getState(): String {
            // 返回 加密后 的 states 数据
            val json: String
            try {
                // The snapshot JSON is encrypted and given an "encrypted:" prefix. Any failure
                // returns "{}" instead, with logging only in debug builds, so callers always get a
                // string.
                json = "encrypted:" + DesCipher.encrypt(SessionStateStore.snapshotToJson())
            } catch (t: Throwable) {
                if (AppContext.isDebug) {
                    Logger.log(t)
                }
                return "{}"
            }

            return json
        }

        @JvmStatic
        fun getThroughData(): String {
            val tracker = AnalyticsCore.basicInfo
            val jsonObject = tracker.toJsonObject()
            val json = jsonObject.toString()
            // Same JSON as getBasicInfo, encoded with the false flag and then URL-encoded so it
            // can be carried as a query-string value.
            val encoded = DataEncoder.encode(json, false)
            return URLEncoder.encode(encoded)
        }

        @JvmStatic
        val version: String
            get() = "2.7.0+242"

        /**
         * Whether the analytics service initialized.
         */
        @JvmStatic
        fun isInited(): Boolean {
            return Globals.manager.isInited
        }

        /**
         * Registers a property whose value is supplied by the getter.
         */
        @JvmStatic
        fun late(name: String, mutable: Boolean, mobilePropertyGetter: MobilePropertyGetter<out Any>) {
            AnalyticsManager.setLateProperty(name, mutable, mobilePropertyGetter)
        }

        @JvmStatic
        @JvmOverloads
        fun preInitialize(context: Context, namespace: String = "") {
            try {
                // The namespace defaults to an empty string through the generated overload. Errors
                // are logged and never thrown.
                Globals.manager.preInit(context, namespace)
            } catch (t: Throwable) {
                Logger.log(t)
            }

        }

        /*** Records key-value pairs ***/
        @JvmStatic
        fun put(name: String, value: Float) {
            AnalyticsManager.setFloatProperty(name, value)
        }

        @JvmStatic
        fun put(name: String, value: Double) {
            AnalyticsManager.setDoubleProperty(name, value)
        }

        @JvmStatic
        fun put(name: String, value: Long) {
            AnalyticsManager.setLongProperty(name, value)
        }

        @JvmStatic
        fun put(name: String, value: Int) {
            AnalyticsManager.setIntProperty(value, name)
        }

        @JvmStatic
        fun put(name: String, value: String?) {
            // A null string removes the property instead of storing null, which matches
            // remove(name).
            if (value != null) {
                AnalyticsManager.setStringProperty(name, value)
            } else {
                AnalyticsManager.removeProperty(name)
            }
        }

        @JvmStatic
        fun put(name: String, value: Boolean) {
            AnalyticsManager.setBooleanProperty(name, value)
        }

        /**
         * Removes key-value pairs
         */
        @JvmStatic
        fun remove(name: String) {
            AnalyticsManager.removeProperty(name)
        }

        /**
         * 释放时调用。
         */
        @JvmStatic
        fun release() {

        }

        /**
         * 设置 MiitMdid 对象
         *
         * @param analyticsMiitMdid miit info
         */
        @JvmStatic
        fun setAnalyticsMiitMdid(analyticsMiitMdid: AnalyticsMiitMdid) {
            // Assigns the mdid object to the primary provider and loads it at once, so the new
            // value is applied during this call.
            val mdidInfoLoader = MdidInfoLoader.primaryProvider
            mdidInfoLoader.miitMdid = analyticsMiitMdid
            mdidInfoLoader.load()
        }

        /**
         * 设置应用环境。
         */
        @JvmStatic
        fun setAppEnv(appEnv: String?) {
            var appEnv = appEnv
            // Null becomes an empty string, so the processor always receives non-null text.
            // setUid, setUserAgent and setVid below follow the same rule.
            if (appEnv == null) {
                appEnv = ""
            }
            AnalyticsCore.eventProcessor.setAppEnv(appEnv)
        }

        @JvmStatic
        fun setState(state: String) {
            // The state string goes to the store as it is, for asynchronous saving, and is not
            // checked here.
            Globals.manager.sessionStateStore.saveStateAsync(state)
        }

        @JvmStatic
        fun setUid(uid: String?) {
            var uid = uid
            if (uid == null) {
                uid = ""
            }
            AnalyticsCore.eventProcessor.setUid(uid)
        }

        @JvmStatic
        fun setUserAgent(userAgent: String?) {
            var userAgent = userAgent
            if (userAgent == null) {
                userAgent = ""
            }
            AnalyticsCore.eventProcessor.setUserAgent(userAgent)
        }

        @JvmStatic
        fun setVid(vid: String?) {
            var vid = vid
            if (vid == null) {
                vid = ""
            }
            AnalyticsCore.eventProcessor.setVid(vid)
        }

        /*** Gets the selected basic info as json ***/
        @JvmStatic
        @Throws(JSONException::class)
        fun getBasicInfo(names: List<String>): String {
            val tracker = AnalyticsCore.basicInfo
            val jsonObject = tracker.toJsonObject()
            val values = jsonObject.values
            // LinkedHashMap keeps the caller's name order and writes a repeated name only once. A
            // name missing from basic info is kept with a null value that is passed to
            // writeJsonValue. For example, names [a, x, a] with only a present gives keys a then
            // x.
            val selected = LinkedHashMap<String, Any?>()
            for (name in names) {
                val value = values[name]
                selected[name] = value
            }
            val stringer = JSONStringer()
            stringer.`object`()
            for (entry in selected.entries) {
                val key = entry.key
                val value = entry.value
                stringer.key(key)
                JsonValues.writeJsonValue(stringer, value)
            }
            stringer.endObject()
            // Falls back to an empty string if the stringer yields null.
            return stringer.toString() ?: ""
        }

        /*** Gets the selected basic info, encoded for passing through ***/
        @JvmStatic
        @Throws(JSONException::class)
        fun getThroughData(names: List<String>): String {
            val tracker = AnalyticsCore.basicInfo
            val jsonObject = tracker.toJsonObject()
            val values = jsonObject.values
            val selected = LinkedHashMap<String, Any?>()
            for (name in names) {
                val value = values[name]
                selected[name] = value
            }
            val stringer = JSONStringer()
            stringer.`object`()
            for (entry in selected.entries) {
                val key = entry.key
                val value = entry.value
                stringer.key(key)
                JsonValues.writeJsonValue(stringer, value)
            }
            stringer.endObject()
            val json = stringer.toString()
            // Same selection as getBasicInfo(names), followed by the same encode and URL-encode
            // steps as getThroughData().
            val encoded = DataEncoder.encode(json ?: "", false)
            return URLEncoder.encode(encoded)
        }
    }
}
