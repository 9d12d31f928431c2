package cn.m4399.analy.extend.json

/**
 * Operator of JSONObject
 */
interface AnalyticsExtendToJsonObject {
    /**
     * Creates a new instance of [AnalyticsExtendJsonObject].
     *
     */
    fun toJsonObject(): AnalyticsExtendJsonObject
}
