package cn.m4399.analy.extend.json

import org.json.JSONArray
import org.json.JSONObject

/**
 * Json utilities.
 */
interface AnalyticsExtendJson {
    /**
     * Creates a new object of [AnalyticsExtendJsonObject].
     * @return The new object of [AnalyticsExtendJsonObject]
     */
    fun newJsonObject(): AnalyticsExtendJsonObject

    /**
     * Creates a new object of [AnalyticsExtendJsonArray].
     * @return The new object of [AnalyticsExtendJsonArray]
     */
    fun newJsonArray(): AnalyticsExtendJsonArray

    /**
     * Parses json string to an object of [AnalyticsExtendJsonObject].
     * @param json The json string to be parsed.
     * @return The new object.
     */
    fun parse(json: String): AnalyticsExtendJsonObject

    /**
     * Parses json string to an object of [AnalyticsExtendJsonArray].
     * @param json The json string to be parsed.
     * @return The new object.
     */
    fun parseArray(json: String): AnalyticsExtendJsonArray

    /**
     * Converts a map (Java's one) to an object of [AnalyticsExtendJsonObject].
     * @param map The map to be converted.
     * @return The new object.
     */
    fun toJsonObject(map: Map<String, Any?>): AnalyticsExtendJsonObject

    /**
     * Converts an object of [org.json.JSONObject] to [AnalyticsExtendJsonObject].
     * @param jo The object of [JSONObject]
     * @return The new object.
     */
    fun toJsonObject(jo: JSONObject): AnalyticsExtendJsonObject

    /**
     * Converts a list (Java's one) to an object of [AnalyticsExtendJsonArray].
     * @param list The list to be converted.
     * @return The new object.
     */
    fun toJsonArray(list: List<*>): AnalyticsExtendJsonArray

    /**
     * Converts an object of [org.json.JSONArray] to [AnalyticsExtendJsonArray].
     * @param ja The object of [JSONArray]
     * @return The new object.
     */
    fun toJsonArray(ja: JSONArray): AnalyticsExtendJsonArray
}
