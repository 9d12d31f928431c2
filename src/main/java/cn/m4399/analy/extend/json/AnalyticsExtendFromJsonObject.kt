package cn.m4399.analy.extend.json

/**
 * Operator of JSONObject
 */
interface AnalyticsExtendFromJsonObject {
    /**
     * Initializes the values of this instance from the `jsonObject`.
     *
     * @param jsonObject The json object to initialize this instance
     */
    fun fromJsonObject(jsonObject: AnalyticsExtendJsonObject)
}
