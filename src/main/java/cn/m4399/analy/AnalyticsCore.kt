package cn.m4399.analy

object AnalyticsCore {

    @JvmField
    var debugEnabled = false

    @JvmField
    var sessionStartTime = 0L

    @JvmField
    val eventProcessor: AnalyticsFacade

    @JvmField
    val taskQueue: DeferredRunner

    @JvmField
    val basicInfo: CompositeAnalyticsModule

    @JvmField
    val attributeStore: ExtraProperties

    @JvmField
    val eventUrlProvider: EventUrlProvider

    @JvmField
    val eventSender: ProductManager

    @JvmField
    val profileSender: ProductManager

    init {
        eventProcessor = AnalyticsFacade()
        taskQueue = DeferredRunner()
        basicInfo = CompositeAnalyticsModule()
        attributeStore = ExtraProperties();
        eventUrlProvider = EventUrlProvider()
        // the same uploader serves both the reissue manager and the product manager
        val eventUploader = EventStoreUploader(
                "event",
                Uploader(eventUrlProvider))
        eventSender = ProductManager(
                "event",
                EventProductFactory,
                ReissueProductManager(eventUploader),
                eventUploader)
        // Profiles get their own uploader and no rules instead of a reissue manager, but share
        // the event URL provider, so a URL switch affects both streams.
        val profileUploader = EventStoreUploader(
                "profile",
                Uploader(eventUrlProvider))
        profileSender = ProductManager(
                "profile",
                ProfileProductFactory,
                NoProductRules(),
                profileUploader)
    }

    /**
     * The sid is set in memory on every call, but storage is written only when it differs from the
     * stored value, so setting the same sid again causes no write.
     */
    @JvmStatic
    fun setSid(sid: String) {
        basicInfo.userInfo.sid = sid
        if (sid != KeyValueStore.DEFAULT.getString("userinfo.sid")) {
            val session = KeyValueStore.DEFAULT.openSession()
            if (sid != null) {
                session.putString("userinfo.sid", sid)
            } else {
                session.removeString("userinfo.sid")
            }
        }
    }
}
