/*
 * An analytics event that carries a name, a first-day flag, its own app, user and
 * device-environment modules, free-form properties and a log route, and can round-trip through a
 * JSON object. reset takes a snapshot of the shared basic info from AnalyticsCore. update
 * refreshes only the modules that are non-null and then folds the stored attributes into
 * properties, so before reset or fromJsonObject it only merges properties. isValid rejects any
 * event whose name is listed in the configured cancelled events.
 */
package cn.m4399.analy

/**
 * 监测的事件基本类型。
 */
class AnalyticsEvent(
    /**
     * 事件名称
     */
    var eventName: String = "",
    val stripValues: Boolean = false
) : Product {
    var firstDay: Boolean? = null
    var appInfo: AppInfo? = null
    var userInfo: UserProfile? = null
    var env: DeviceEnv? = null
    var properties: JsonObjectModel = JsonObjectModel()
    var logRoute: JsonArrayValue = JsonArrayValue()
    var reportingId: String? = null
    var clientTimestamp: Long? = null

    override fun getConfig(): StatsConfig? = null

    override var resultListener: ResultListener? = null

    override fun reset() {
        // 这里更新的是公用的基本属性信息
        firstDay = AnalyticsFacade.isInstalledToday
        val basicInfo = AnalyticsCore.basicInfo
        // Copies of the shared modules are taken, so later changes to them don't reach an
        // event already reset.
        appInfo = basicInfo.appInfo.duplicate()
        userInfo = basicInfo.userInfo.clone() as UserProfile
        env = basicInfo.env.copy()

        // Clear all abtest variable values if we want.
        if (stripValues) {
            // Only the values are blanked and each abtest variable keeps its name; nothing happens
            // when userInfo, abTestInfo or variables is null.
            userInfo?.abTestInfo?.variables?.entries?.forEach {
                it.setValue("")
            }
        }
    }

    override fun isValid() = !AppContext.config.cancelledEvents.contains(eventName)

    public override fun clone(): Any {
        return copy()
    }

    override fun copy(): AnalyticsEvent {
        // The result of deepCopy is overwritten field by field: the three modules get their own
        // copy calls, and properties and logRoute are rebuilt by printing to a string and parsing
        // back, so the copy never shares these containers with this event. Unlike reset, the as?
        // cast gives null instead of throwing when clone returns something that is not a
        // UserProfile.
        return (ObjectCopier.deepCopy(this) as AnalyticsEvent).apply {
            appInfo = this@AnalyticsEvent.appInfo?.duplicate()
            userInfo = this@AnalyticsEvent.userInfo?.clone() as? UserProfile
            env = this@AnalyticsEvent.env?.copy()
            properties = JsonObjectModel().apply { fromJson(this@AnalyticsEvent.properties.toString()) }
            logRoute = JsonArrayValue().apply { fromJson(this@AnalyticsEvent.logRoute.toString()) }
        }
    }

    override fun fromJsonObject(jsonObject: JsonObjectModel) {
        // A missing event key leaves an empty name and missing modules stay null, while missing
        // properties or log route fall back to new empty containers rather than null.
        eventName = jsonObject.getString("event") ?: ""
        firstDay = jsonObject.getBoolean("\$is_first_day")
        appInfo = jsonObject.getJsonObject("appinfo")?.let { AppInfo().apply { fromJsonObject(it) } }
        userInfo = jsonObject.getJsonObject("userinfo")?.let { UserProfile().apply { fromJsonObject(it) } }
        env = jsonObject.getJsonObject("env")?.let { DeviceEnv().apply { fromJsonObject(it) } }
        properties = jsonObject.getJsonObject("properties") ?: JsonObjectModel()
        logRoute = jsonObject.getJsonArray("\$logroute") ?: JsonArrayValue()
        reportingId = jsonObject.getString("reporting_id")
        clientTimestamp = jsonObject.getLong("client_timestamp")
    }

    override fun toJsonObject(): JsonObjectModel {
        // Uses the same keys as fromJsonObject, including the $-prefixed first-day and log-route
        // keys.
        val json = JsonObjectModel()
        json.put("event", eventName)
        json.put("\$is_first_day", firstDay)
        json.put("appinfo", appInfo?.toJsonObject())
        json.put("userinfo", userInfo?.toJsonObject())
        json.put("env", env?.toJsonObject())
        json.put("properties", properties)
        json.put("\$logroute", logRoute)
        json.put("reporting_id", reportingId)
        json.put("client_timestamp", clientTimestamp)
        return json
    }

    override fun update() {
        // 这里更新的是用户关联的基本属性信息

        // 更新用户信息，env
        userInfo?.update()
        env?.update()

        // 更新静态及动态属性
        val properties = AnalyticsCore.attributeStore
        // Persisted properties are filled first and cached ones after them; the combined result is
        // then put into this event's existing properties.
        val p = JsonObjectModel()
        properties.persistMerger.mergeInto(p)
        properties.cacheMerger.mergeInto(p)
        this.properties.put(p)
    }

    fun setProperty(name: String, value: Long) {
        properties.put(name, value)
    }

    fun setProperty(name: String, value: JsonObjectModel) {
        properties.put(name, value)
    }

    fun setProperty(name: String, value: String) {
        properties.put(name, value)
    }

    override fun getTimeStamp() = clientTimestamp
    override fun setTimeStamp(timestamp: Long?) {
        clientTimestamp = timestamp
    }

    override fun getKey() = reportingId
    override fun setKey(key: String?) {
        reportingId = key
    }
}
