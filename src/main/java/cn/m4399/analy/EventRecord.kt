/*
 * A typed event record holding vid, sid, reporting id, client timestamp and properties, serialized
 * to and from JSON with the same keys both ways. A record reflects whichever user info was current
 * at its last reset or update call. It is always valid and has no config.
 */
package cn.m4399.analy

/**
 * 事件记录。
 */
class EventRecord(
    /** 事件类型 */
    var type: String
) : Product {
    var vid: String? = null

    var sid: String? = null

    var reportingId: String? = null
    var clientTimestamp: Long? = null
    var properties: JsonObjectModel = JsonObjectModel()

    override fun copy(): MutableRecord {
        // After deepCopy the properties are rebuilt from their printed string, so the copy holds
        // its own JSON object; the result is returned as a MutableRecord.
        val copy = ObjectCopier.deepCopy(this) as EventRecord
        val properties = JsonObjectModel()
        properties.fromJson(this.properties.toString())
        copy.properties = properties
        return copy
    }

    public override fun clone(): Any {
        return copy()
    }

    /**
     * Both update and reset take vid and sid from the current user info.
     */
    override fun update() {
        val d = AnalyticsCore.basicInfo.userInfo
        vid = d.vid
        sid = d.sid
    }

    override fun reset() {
        val d = AnalyticsCore.basicInfo.userInfo
        vid = d.vid
        sid = d.sid
    }

    override fun getConfig(): StatsConfig? = null

    override var resultListener: ResultListener? = null
    override fun isValid() = true

    override fun getTimeStamp() = clientTimestamp

    override fun setTimeStamp(timestamp: Long?) {
        clientTimestamp = timestamp
    }

    override fun getKey() = reportingId

    override fun setKey(key: String?) {
        reportingId = key
    }

    override fun fromJsonObject(jsonObject: JsonObjectModel) {
        // A missing type becomes an empty string even though the constructor requires one, and
        // missing properties become a new empty object; sid is read from the $sid key.
        type = jsonObject.getString("type") ?: ""
        vid = jsonObject.getString("vid")
        sid = jsonObject.getString("\$sid")
        reportingId = jsonObject.getString("reporting_id")
        clientTimestamp = jsonObject.getLong("client_timestamp")
        properties = jsonObject.getJsonObject("properties") ?: JsonObjectModel()
    }

    override fun toJsonObject(): JsonObjectModel {
        val json = JsonObjectModel()
        json.put("type", type)
        json.put("vid", vid)
        json.put("\$sid", sid)
        json.put("reporting_id", reportingId)
        json.put("client_timestamp", clientTimestamp)
        json.put("properties", properties)
        return json
    }
}
