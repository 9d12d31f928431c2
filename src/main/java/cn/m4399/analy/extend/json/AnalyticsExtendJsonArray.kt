package cn.m4399.analy.extend.json

/**
 * JSON array wrapper. Every put method returns this same instance, so calls can be chained. Null
 * is accepted for the scalar overloads but not for nested arrays or objects.
 */
interface AnalyticsExtendJsonArray {
    /**
     * Adds the specified [String] to this array.
     *
     * @param value The value (maybe null) to be added
     * @return This instance
     */
    fun putOptional(value: String?): AnalyticsExtendJsonArray

    /**
     * Adds the specified [Double] to this array.
     *
     * @param value The value (maybe null) to be added
     * @return This instance
     */
    fun putOptional(value: Double?): AnalyticsExtendJsonArray

    /**
     * Adds the specified [Long] to this array.
     *
     * @param value The value (maybe null) to be added
     * @return This instance
     */
    fun putOptional(value: Long?): AnalyticsExtendJsonArray

    /**
     * Adds the specified [Boolean] to this array.
     *
     * @param value The value (maybe null) to be added
     * @return This instance
     */
    fun putOptional(value: Boolean?): AnalyticsExtendJsonArray

    /**
     * Adds the specified [AnalyticsExtendJsonArray] to this array.
     *
     * @param value The value to be added
     * @return This instance
     */
    fun putOptional(value: AnalyticsExtendJsonArray): AnalyticsExtendJsonArray

    /**
     * Adds the specified [AnalyticsExtendJsonObject] to this array.
     *
     * @param value The value to be added
     * @return This instance
     */
    fun putOptional(value: AnalyticsExtendJsonObject): AnalyticsExtendJsonArray

    /**
     * Every getter returns a nullable type, so callers must handle a null result for any index.
     */
    fun getOptional(index: Int): Any?

    fun getStringOptional(index: Int): String?

    fun getNumberOptional(index: Int): Number?

    fun getDoubleOptional(index: Int): Double?

    fun getLongOptional(index: Int): Long?

    fun getBooleanOptional(index: Int): Boolean?

    fun getJsonObjectOptional(index: Int): AnalyticsExtendJsonObject?

    fun getJsonArrayOptional(index: Int): AnalyticsExtendJsonArray?

    /**
     * Clears all the elements in this json array.
     */
    fun clear()

    /**
     * Valid indices for the getters run from 0 to size() - 1.
     */
    fun size(): Int

    /**
     * Return a string representation of the object formatted using the specified indent.
     *
     * @param indent The indent for formatted String.
     * @return The formatted string
     */
    fun toFormatString(indent: String): String
}
