/*
 * Drives SDK start-up in two ordered phases. preInit stores the application context and namespace,
 * opens the namespaced key-value store and pre-initialises every module. initialize must follow
 * it: it lets extensions adjust the initializer, records options, builds a random session key and
 * its RSA-encrypted copy, queues the config-loaded callback and then initialises the modules in
 * the same order. The companion forwards typed property setters to AnalyticsFacade, and runSafely
 * contains failures from any runnable.
 */
package cn.m4399.analy

import android.content.Context
import cn.m4399.analy.api.MobileAnalytics
import java.security.SecureRandom
import java.util.concurrent.atomic.AtomicBoolean
import javax.crypto.Cipher

class AnalyticsManager {

    /**
     * The two atomic flags make each phase run at most once, even when callers on different
     * threads race.
     */
    private val preInitStarted = AtomicBoolean(false)
    private val initStarted = AtomicBoolean(false)
    /**
     * preInited becomes true only after every preInit step returns, so initialize refuses to run
     * if preInit has not completed.
     */
    private var preInited = false
    private var inited = false
    val isInited get() = inited
    val configManager = RemoteConfigManager()
    private val listenerRegistry = ListenerRegistry()
    val sidFetcher = SidFetcher()
    val sessionStateStore = SessionStateStore()
    val pageViews = PageViewModule()
    val abTests = AbTestModule()
    val appLifecycle = AppLifecycleCallbacks()
    val debugModule = DebugModule()
    val errorReporter = CrashReportModule()
    val appInstallTracker = AppInstallTracker()
    val extensions = ExtendModule()
    private var ignoredActivities: ArrayList<*>? = null

    fun preInit(context: Context, metaId: String) {
        // getAndSet returns the previous value, so only the first caller sees false and proceeds.
        // Later calls log and return, even if the first call failed partway.
        if (preInitStarted.getAndSet(true)) {
            Logger.log("already preInitialize")
            return
        }

        ProcessLock.initProcessLock(context, metaId)

        val appContext = context.applicationContext
        AppContext.appContext = appContext
        AppContext.namespace = metaId
        val namespace = AppContext.namespace
        // For example, namespace "abc" gives the store "default:abc", and an empty namespace gives
        // "default".
        val storeName = if (namespace.isEmpty()) "default" else "default:$namespace"
        KeyValueStore.DEFAULT = KeyValueStore(appContext, storeName)

        // Modules are pre-initialised only after AppContext and KeyValueStore.DEFAULT have been
        // assigned above.
        AnalyticsCore.eventProcessor.preInit(context)
        sidFetcher.preInit(context)
        pageViews.preInit(context)
        abTests.preInit(context)
        appLifecycle.preInit(context)
        debugModule.preInit(context)
        errorReporter.preInit(context)
        appInstallTracker.preInit(context)
        extensions.extendManager.preInit(context)

        preInited = true
    }

    fun initialize(initializer: MobileAnalytics.Initializer) {
        if (!preInited) {
            Logger.log("not preInited")
            return
        }

        // Validation runs before initStarted is claimed, so if validate throws, the flag stays
        // false and a later call can try again.
        InitializerValidator.validate(initializer)

        if (initStarted.getAndSet(true)) {
            Logger.log("already initialize")
            return
        }

        val extendManager = extensions.extendManager
        // Each extension configures the initializer under the extendManager lock before any option
        // is read below, so changes it makes to options take effect.
        synchronized(extendManager) {
            for ((_, extend) in extendManager.modules) {
                extend.analyticsExtend.configInitializer(initializer)
            }
        }

        val dialogContext = initializer.options.dialogContextClass
        val miitMdid = initializer.options.customMiitMdid
        val mediaId = initializer.media.mediaId
        AppContext.dialogContextClass = dialogContext
        AppContext.mediaId = mediaId

        // Random 16-character session key, also kept in RSA-encrypted form
        val keyChars = charArrayOf(
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
            'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'
        )
        val random = SecureRandom()
        val builder = StringBuilder()
        // nextInt(36) yields 0..35, which matches the 36 entries of keyChars. Sixteen draws give
        // 36^16 possible keys.
        for (i in 0 until 16) {
            builder.append(keyChars[random.nextInt(36)])
        }
        val sessionKey = builder.toString()
        // The key is all ASCII, so this gives 16 bytes, which are encrypted whole with the RSA
        // public key under PKCS#1 padding.
        val keyBytes = sessionKey.toByteArray()
        val publicKey = RsaKeys.publicKey()
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        val encryptedSessionKey = ByteEncoder.encode(cipher.doFinal(keyBytes))
        AppContext.sessionKey = sessionKey
        AppContext.encryptedSessionKey = encryptedSessionKey
        AppContext.customMiitMdid = miitMdid

        ignoredActivities = initializer.options.ignoredActivities
        // Runs once RemoteConfigManager has settled the config: fetched, or the stored one if no fetch is due or it fails.
        configManager.configScheduler.post { listenerRegistry.loader.onConfigLoaded() }
        configManager.applyOptions(initializer.options)
        // A state handed over from another process or app applies once the modules are initialised.
        if (initializer.options.state.isNotEmpty()) {
            sessionStateStore.saveStateAsync(initializer.options.state)
        }

        // 获取设备 ids
        if (initializer.options.miit) {
            // Device ids are collected only when the miit option is set.
            MiitIds.init(AppContext.appContext)
        }

        // Modules initialise in the same order as in preInit, and inited turns true only after all
        // of them return.
        AnalyticsCore.eventProcessor.init(initializer)
        sidFetcher.init(initializer)
        pageViews.init(initializer)
        abTests.init(initializer)
        appLifecycle.init(initializer)
        debugModule.init(initializer)
        errorReporter.init(initializer)
        appInstallTracker.init(initializer)
        extensions.init(initializer)

        inited = true
    }

    companion object {
        @JvmStatic
        fun getInstance(): AnalyticsManager {
            return Globals.manager
        }

        /**
         * Every property setter below ignores an empty id and otherwise forwards to
         * AnalyticsFacade. Note that setIntProperty takes the value before the id.
         */
        @JvmStatic
        fun removeProperty(id: String) {
            if (!id.isEmpty()) {
                AnalyticsFacade.removeCachedProperty(id)
            }
        }

        @JvmStatic
        fun setIntProperty(value: Int, id: String) {
            if (!id.isEmpty()) {
                AnalyticsFacade.recordInt(value, id)
            }
        }

        @JvmStatic
        fun setDoubleProperty(id: String, value: Double) {
            if (!id.isEmpty()) {
                AnalyticsFacade.recordDouble(id, value)
            }
        }

        @JvmStatic
        fun setFloatProperty(id: String, value: Float) {
            if (!id.isEmpty()) {
                AnalyticsFacade.recordFloat(id, value)
            }
        }

        @JvmStatic
        fun setLongProperty(id: String, value: Long) {
            if (!id.isEmpty()) {
                AnalyticsFacade.recordLong(id, value)
            }
        }

        @JvmStatic
        fun setStringProperty(id: String, value: String) {
            if (!id.isEmpty()) {
                AnalyticsFacade.recordString(id, value)
            }
        }

        @JvmStatic
        fun setBooleanProperty(id: String, value: Boolean) {
            if (!id.isEmpty()) {
                AnalyticsFacade.recordBoolean(id, value)
            }
        }

        @JvmStatic
        fun setLateProperty(
            id: String,
            refreshEachTime: Boolean,
            getter: PropertyGetter?
        ) {
            if (!id.isEmpty()) {
                // A null getter with a non-empty id throws NullPointerException here. With an
                // empty id, the call does nothing.
                AnalyticsFacade.recordLateProperty(id, refreshEachTime, getter!!)
            }
        }
    }

    fun addListener(listener: ConfigListener) {
        val loader = listenerRegistry.loader
        // The loaded check and the add happen under the same lock. A listener added after loading
        // is therefore called at once and also stays registered for later loads.
        synchronized(loader.listeners) {
            if (loader.loaded) {
                listener.callback.onConfigLoaded()
            }
            loader.listeners.add(listener)
        }
    }

    fun removeListener(listener: ConfigListener) {
        val loader = listenerRegistry.loader
        synchronized(loader.listeners) {
            loader.listeners.remove(listener)
        }
    }

    fun createAppInstallEvent(): AnalyticsEvent {
        // The backslash keeps "$AppInstall" a literal event name instead of a string template.
        return AnalyticsEvent("\$AppInstall", true)
    }

    /**
     * Swallows any Throwable from the runnable and logs it in debug builds. Only the first ten
     * failures across the whole manager are sent as ERROR crash reports: getAndIncrement returns
     * the count before incrementing, so counts 0 to 9 report. A failure while reporting is
     * swallowed too.
     */
    fun runSafely(runnable: Runnable) {
        try {
            runnable.run()
        } catch (throwable: Throwable) {
            if (AppContext.isDebug) {
                Logger.log(throwable)
            }
            if (errorReporter.reportCount.getAndIncrement() < 10) {
                val reporter = errorReporter.delegate.reporter
                val thread = Thread.currentThread()
                try {
                    val event = CrashReporter.buildCrashReport(ReportErrorType.ERROR, thread, throwable)
                    reporter.lockKeyAndCommit(event, false)
                } catch (reportError: Throwable) {
                    if (AppContext.isDebug) {
                        Logger.log(reportError)
                    }
                }
            }
        }
    }
}
