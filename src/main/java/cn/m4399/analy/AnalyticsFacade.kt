/*
 * Exposes the analytics SDK's public entry points and routes each one into shared singletons held
 * on AnalyticsCore. Startup has two stages: preInit hands a Context to the basic info, event URL,
 * event sender and profile sender modules. init then recovers or records the first install time,
 * initializes the same four modules in the same order, and flushes the task queue. Environment and
 * user id setters run on AnalyticsCore.taskQueue through post. The companion's record methods
 * write into the attribute store's cache merger and its setProperty methods into the persist
 * merger, both on WorkHandler.worker, while track goes straight to the event sender.
 */
package cn.m4399.analy

import android.content.Context

import cn.m4399.analy.api.MobileAnalytics

import java.net.MalformedURLException
import java.util.Calendar
import java.util.Date

/**
 * preInit and init call the four modules in the same fixed order, so a module added to one stage
 * usually needs a matching call in the other.
 */
class AnalyticsFacade : SdkInitializer {

    override fun preInit(context: Context) {
        AnalyticsCore.basicInfo.preInit(context)
        AnalyticsCore.eventUrlProvider.preInit(context)
        AnalyticsCore.eventSender.preInit(context)
        AnalyticsCore.profileSender.preInit(context)
    }

    @Throws(MalformedURLException::class)
    override fun init(initializer: MobileAnalytics.Initializer) {
        // Migrate first install time from the legacy key.
        try {
            // Migration runs before the stored install time is read, so a value found only under
            // the legacy key is copied to "core.first_install_time" before the lookup below. Any
            // error is swallowed and only logged in debug builds, so a failed migration falls
            // through to treating this launch as the install time.
            migrateFirstInstallTime()
        } catch (e: Throwable) {
            if (AppContext.isDebug) {
                Logger.log(e)
            }
        }
        // Save first install time.
        val storedInstallTime = KeyValueStore.DEFAULT.getLong("core.first_install_time")
        val installTime: Long
        // When no value is stored yet, the current time is taken and saved, so later launches
        // reuse the first recorded time instead of resetting it.
        if (storedInstallTime != null) {
            installTime = storedInstallTime
        } else {
            installTime = System.currentTimeMillis()
            val editor = KeyValueStore.DEFAULT.openSession()
            editor.putLong("core.first_install_time", installTime)
        }
        // sessionStartTime ends up holding the install time, which isInstalledToday compares
        // against the current date.
        AnalyticsCore.sessionStartTime = installTime

        // Init modules.
        AnalyticsCore.basicInfo.init(initializer)
        AnalyticsCore.eventUrlProvider.init(initializer)
        AnalyticsCore.eventSender.init(initializer)
        AnalyticsCore.profileSender.init(initializer)

        // Start task queue.
        AnalyticsCore.debugEnabled = true
        // The flush comes after all four module init calls, so whatever it runs sees initialized
        // modules.
        AnalyticsCore.taskQueue.flush()
    }

    /**
     * The assignment does not happen on the calling thread; it is queued on
     * AnalyticsCore.taskQueue through post.
     */
    fun setAppEnv(appEnv: String) = post {
        AnalyticsCore.basicInfo.env.appEnv = appEnv
    }

    /**
     * The in-memory uid is always updated, but storage is written only when the value differs from
     * the stored "userinfo.uid", so repeating the same id causes no write.
     */
    fun setUid(uid: String) = post {
        AnalyticsCore.basicInfo.userInfo.uid = uid
        if (uid != KeyValueStore.DEFAULT.getString("userinfo.uid")) {
            val editor = KeyValueStore.DEFAULT.openSession()
            if (uid != null) {
                editor.putString("userinfo.uid", uid)
            } else {
                editor.removeString("userinfo.uid")
            }
        }
    }

    fun setUserAgent(userAgent: String) = post {
        AnalyticsCore.basicInfo.env.userAgent = userAgent
    }

    /**
     * Same pattern as setUid, keyed on "userinfo.vid".
     */
    fun setVid(vid: String) = post {
        AnalyticsCore.basicInfo.userInfo.vid = vid
        if (vid != KeyValueStore.DEFAULT.getString("userinfo.vid")) {
            val editor = KeyValueStore.DEFAULT.openSession()
            if (vid != null) {
                editor.putString("userinfo.vid", vid)
            } else {
                editor.removeString("userinfo.vid")
            }
        }
    }

    /**
     * Moves the first install time stored under the legacy key to the current key.
     */
    fun migrateFirstInstallTime() {
        // From old key, and migrate it.
        PrefStore.defaultStore.run {
            // hasKey receives the plain legacy name, while the prefs() lookup below uses its
            // DesCipher-encrypted form.
            if (hasKey("\$first_install_time")) {
                // Stays 0 when the encrypted entry is absent, and that 0 is what gets migrated.
                var value = 0L
                val legacyKey = DesCipher.encrypt("\$first_install_time")
                if (prefs().contains(legacyKey)) {
                    value = prefs().getLong(legacyKey, 0L)
                }
                val editor = KeyValueStore.DEFAULT.openSession()
                editor.putLong("core.first_install_time", value)
                // Removing the legacy entry after copying means hasKey is false on later runs, so
                // the migration runs at most once per stored value.
                remove("\$first_install_time")
            }
        }
    }

    companion object {

        @JvmStatic
        val isInstalledToday: Boolean
            get() {
                val now = Calendar.getInstance().apply {
                    time = Date()
                }
                val firstInstallDate = Calendar.getInstance().apply {
                    time = Date(AnalyticsCore.sessionStartTime)
                }
                // Compares era, year and day of year in the default calendar and time zone. For
                // example, an install at 23:59 checked at 00:01 the next day gives false, even
                // though only two minutes have passed.
                return (now[Calendar.ERA] == firstInstallDate[Calendar.ERA]
                        && now[Calendar.YEAR] == firstInstallDate[Calendar.YEAR]
                        && now[Calendar.DAY_OF_YEAR] == firstInstallDate[Calendar.DAY_OF_YEAR])
            }

        @JvmStatic
        fun track(event: AnalyticsEvent) {
            // Unlike the property methods, this does not post to either queue; the event sender is
            // called on the caller's thread.
            AnalyticsCore.eventSender.lockKeyAndCommit(event, true)
        }

        /**
         * Int values are widened to Long, so they are stored exactly as recordLong would store
         * them.
         */
        @JvmStatic
        fun recordInt(value: Int, name: String) = WorkHandler.worker.post({
            cacheLong(name, value.toLong())
        })

        @JvmStatic
        fun recordLong(name: String, value: Long) = WorkHandler.worker.post({
            cacheLong(name, value)
        })

        @JvmStatic
        fun recordFloat(name: String, value: Float) = WorkHandler.worker.post({
            // Floats are widened to Double before storing; for example, 0.1f becomes
            // 0.10000000149011612.
            cacheFloat(name, value)
        })

        @JvmStatic
        fun recordDouble(name: String, value: Double) = WorkHandler.worker.post({
            cacheDouble(name, value)
        })

        @JvmStatic
        fun recordBoolean(name: String, value: Boolean) = WorkHandler.worker.post({
            cacheBoolean(name, value)
        })

        @JvmStatic
        fun recordString(name: String, value: String) = WorkHandler.worker.post({
            cacheString(name, value)
        })

        @JvmStatic
        fun recordLateProperty(
                name: String,
                refreshEachTime: Boolean,
                propertyGetter: PropertyGetter
        ) = WorkHandler.worker.post({
            // The getter object itself is stored, keyed by name, in the cache merger's lazy
            // properties rather than a computed value.
            cacheLateProperty(name, refreshEachTime, propertyGetter)
        })

        @JvmStatic
        fun removeCachedProperty(name: String) = WorkHandler.worker.post({
            removeStoredKey(name)
        })

        @JvmStatic
        fun setProperty(name: String, value: Long) = WorkHandler.worker.post({
            persistLong(name, value)
        })

        @JvmStatic
        fun setProperty(value: Int, name: String) = WorkHandler.worker.post({
            persistLong(name, value.toLong())
        })

        @JvmStatic
        fun setProperty(name: String, value: Float) = WorkHandler.worker.post({
            persistFloat(name, value)
        })

        @JvmStatic
        fun setProperty(name: String, value: Double) = WorkHandler.worker.post({
            persistDouble(name, value)
        })

        @JvmStatic
        fun setProperty(name: String, value: Boolean) = WorkHandler.worker.post({
            persistBoolean(name, value)
        })

        @JvmStatic
        fun setProperty(name: String, value: String) = WorkHandler.worker.post({
            persistString(name, value)
        })

        @JvmStatic
        fun setProperty(
                name: String,
                refreshEachTime: Boolean,
                propertyGetter: PropertyGetter
        ) = WorkHandler.worker.post({
            persistLateProperty(name, refreshEachTime, propertyGetter)
        })

        @JvmStatic
        fun dropProperty(name: String) = WorkHandler.worker.post({
            // Only touches the persist merger; a cached value with the same name survives.
            removeValue(name)
        })

        @JvmStatic
        fun post(runnable: Runnable) {
            // This is the queue that init flushes, and it is separate from WorkHandler.worker,
            // which the property methods use.
            AnalyticsCore.taskQueue.post(runnable)
        }

        private fun cacheLong(name: String, value: Long) {
            val store = AnalyticsCore.attributeStore
            // Writes are keyed by name, so a second write for the same name replaces the first.
            // The cache and persist mergers are separate maps, so one name can hold a value in
            // each.
            store.cacheMerger.properties.values[name] = value
        }

        private fun persistLong(name: String, value: Long) {
            val store = AnalyticsCore.attributeStore
            store.persistMerger.properties.values[name] = value
        }

        private fun cacheFloat(name: String, value: Float) {
            val store = AnalyticsCore.attributeStore
            store.cacheMerger.properties.values[name] = value.toDouble()
        }

        private fun persistFloat(name: String, value: Float) {
            val store = AnalyticsCore.attributeStore
            store.persistMerger.properties.values[name] = value.toDouble()
        }

        private fun cacheDouble(name: String, value: Double) {
            val store = AnalyticsCore.attributeStore
            store.cacheMerger.properties.values[name] = value
        }

        private fun persistDouble(name: String, value: Double) {
            val store = AnalyticsCore.attributeStore
            store.persistMerger.properties.values[name] = value
        }

        private fun cacheBoolean(name: String, value: Boolean) {
            val store = AnalyticsCore.attributeStore
            store.cacheMerger.properties.values[name] = value
        }

        private fun persistBoolean(name: String, value: Boolean) {
            val store = AnalyticsCore.attributeStore
            store.persistMerger.properties.values[name] = value
        }

        private fun cacheString(name: String, value: String) {
            val store = AnalyticsCore.attributeStore
            // Only this cached string path diverts the advertising id names into reservedValues.
            // persistString and the other types store those names as ordinary properties, and
            // removeStoredKey is the call that clears them from reservedValues.
            when (name) {
                // Advertising ids are kept apart from the ordinary properties.
                "\$aaid", "\$oaid", "\$vaid" -> store.reservedValues[name] = value
                else -> store.cacheMerger.properties.values[name] = value
            }
        }

        private fun persistString(name: String, value: String) {
            val store = AnalyticsCore.attributeStore
            store.persistMerger.properties.values[name] = value
        }

        private fun cacheLateProperty(name: String, refreshEachTime: Boolean, propertyGetter: PropertyGetter) {
            val lateProperty = LateProperty(name, refreshEachTime, propertyGetter)
            AnalyticsCore.attributeStore.cacheMerger.lazyProperties.properties[lateProperty.name] = lateProperty
        }

        private fun persistLateProperty(name: String, refreshEachTime: Boolean, propertyGetter: PropertyGetter) {
            val lateProperty = LateProperty(name, refreshEachTime, propertyGetter)
            AnalyticsCore.attributeStore.persistMerger.lazyProperties.properties[lateProperty.name] = lateProperty
        }

        private fun removeStoredKey(name: String) {
            AnalyticsCore.attributeStore.run {
                cacheMerger.removeProperty(name)
                // The membership check keeps removal limited to names that were actually diverted
                // into reservedValues.
                if (name in reservedValues) {
                    reservedValues.remove(name)
                }
            }
        }

        private fun removeValue(name: String) {
            AnalyticsCore.attributeStore.persistMerger.removeProperty(name)
        }
    }
}
