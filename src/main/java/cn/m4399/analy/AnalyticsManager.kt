package cn.m4399.analy

import android.content.Context
import cn.m4399.analy.api.MobileAnalytics
import java.security.SecureRandom
import java.util.concurrent.atomic.AtomicBoolean
import javax.crypto.Cipher

class AnalyticsManager {

    private val preInitStarted = AtomicBoolean(false)
    private val initStarted = AtomicBoolean(false)
    private var preInited = false
    private var inited = false
    private val configManager = ConfigManager()
    private val sessionManager = SessionManager()
    private val listenerRegistry = ListenerRegistry()
    private val channelHub = ChannelHub()
    private val networkModule = NetworkModule()
    private val storageModule = StorageModule()
    private val sessionModule = SessionModule()
    private val sdkModule = SdkModule()
    private val crashModule = CrashModule()
    private val errorReporter = ErrorReporter()
    private val appInstallModule = AppInstallModule()
    private val dialogModule = DialogModule()
    private var ignoredActivities: ArrayList<*>? = null

    fun preInit(context: Context, metaId: String) {
        if (preInitStarted.getAndSet(true)) {
            Logger.log("already preInitialize")
            return
        }

        ProcessLock.initProcessLock(context, metaId)

        val appContext = context.applicationContext
        AppContext.appContext = appContext
        AppContext.namespace = metaId
        val namespace = AppContext.namespace
        val storeName = if (namespace.isEmpty()) "default" else "default:$namespace"
        RequestConfig.instance = RequestConfig(appContext, storeName)

        AnalyticsCore.eventProcessor.preInit(context)
        sessionManager.preInit(context)
        listenerRegistry.loader.preInit(context)
        channelHub.channel.preInit(context)
        networkModule.client.preInit(context)
        storageModule.storage.preInit(context)
        sessionModule.preInit(context)
        sdkModule.preInit(context)
        crashModule.preInit(context)
        errorReporter.preInit(context)
        appInstallModule.installTracker.preInit(context)
        dialogModule.registry.preInit(context)

        preInited = true
    }

    fun initialize(initializer: MobileAnalytics.Initializer) {
        if (!preInited) {
            Logger.log("not preInited")
            return
        }

        InitializerValidator.validate(initializer)

        if (initStarted.getAndSet(true)) {
            Logger.log("already initialize")
            return
        }

        val dialogRegistry = dialogModule.registry
        synchronized(dialogRegistry) {
            for ((_, dialog) in dialogRegistry.dialogs) {
                dialog.handler.configInitializer(initializer)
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
        for (i in 0 until 16) {
            builder.append(keyChars[random.nextInt(36)])
        }
        val sessionKey = builder.toString()
        val keyBytes = sessionKey.toByteArray()
        val publicKey = RsaKeys.publicKey()
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        val encryptedSessionKey = ByteEncoder.encode(cipher.doFinal(keyBytes))
        AppContext.sessionKey = sessionKey
        AppContext.encryptedSessionKey = encryptedSessionKey
        AppContext.customMiitMdid = miitMdid

        ignoredActivities = initializer.options.ignoredActivities
        configManager.settings.applyOptions(initializer.options)

        // 获取设备 ids
        if (initializer.options.miit) {
            DeviceIds2.init(AppContext.appContext)
        }

        AnalyticsCore.eventProcessor.init(initializer)
        sessionManager.init(initializer)
        listenerRegistry.loader.init(initializer)
        channelHub.channel.init(initializer)
        networkModule.client.init(initializer)
        storageModule.storage.init(initializer)
        sessionModule.tracker.init(initializer)
        sdkModule.init(initializer)
        crashModule.handler.init(initializer)
        errorReporter.reporter.init(initializer)
        appInstallModule.installTracker.init(initializer)
        dialogModule.registry.init(initializer)

        inited = true
    }

    companion object {
        @JvmStatic
        fun getInstance(): AnalyticsManager {
            return AnalyticsManagerHolder.instance
        }

        @JvmStatic
        fun recordEvent(id: String) {
            if (!id.isEmpty()) {
                AnalyticsCore.eventProcessor.removeProperty(id)
            }
        }

        @JvmStatic
        fun setIndexedProperty(key: Int, value: String) {
            if (!value.isEmpty()) {
                AnalyticsCore.eventProcessor.recordInt(key, value)
            }
        }

        @JvmStatic
        fun setDoubleProperty(id: String, value: Double) {
            if (!id.isEmpty()) {
                AnalyticsCore.eventProcessor.recordDouble(id, value)
            }
        }

        @JvmStatic
        fun setFloatProperty(id: String, value: Float) {
            if (!id.isEmpty()) {
                AnalyticsCore.eventProcessor.recordFloat(id, value)
            }
        }

        @JvmStatic
        fun setLongProperty(id: String, value: Long) {
            if (!id.isEmpty()) {
                AnalyticsCore.eventProcessor.recordLong(id, value)
            }
        }

        @JvmStatic
        fun setStringProperty(id: String, value: String) {
            if (!id.isEmpty()) {
                AnalyticsCore.eventProcessor.recordString(id, value)
            }
        }

        @JvmStatic
        fun setBooleanProperty(id: String, value: Boolean) {
            if (!id.isEmpty()) {
                AnalyticsCore.eventProcessor.recordBoolean(id, value)
            }
        }

        @JvmStatic
        fun setBooleanPropertyWithCallback(
            id: String,
            defaultValue: Boolean,
            deferedValue: PropertyGetter?
        ) {
            if (!id.isEmpty()) {
                AnalyticsCore.eventProcessor.recordLateProperty(id, defaultValue, deferedValue)
            }
        }
    }

    fun addListener(listener: ConfigListener) {
        val loader = listenerRegistry.loader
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
        return AnalyticsEvent("\$AppInstall", true)
    }

    fun runSafely(runnable: Runnable) {
        try {
            runnable.run()
        } catch (throwable: Throwable) {
            if (AppContext.isDebug()) {
                Logger.logThrowable(throwable)
            }
            if (errorReporter.initCount.getAndIncrement() < 10) {
                val reporter = errorReporter.reporter
                val thread = Thread.currentThread()
                try {
                    val event = ErrorEventReporter.createErrorEvent(ReportErrorType.ERROR, thread, throwable)
                    reporter.tracker.track(event, false)
                } catch (reportError: Throwable) {
                    if (AppContext.isDebug()) {
                        Logger.logThrowable(reportError)
                    }
                }
            }
        }
    }
}
