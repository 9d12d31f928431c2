package cn.m4399.analy.extend.json

/**
 * JSON object wrapper keyed by name. Every put method returns this same instance, so calls can be
 * chained. A later put to the same name replaces the earlier value. Unlike the array wrapper, null
 * is accepted for nested objects and arrays as well as scalars.
 */
interface AnalyticsExtendJsonObject {
    /**
     * Associates the specified [String] with the specified non-optional key
     * in this object. Any previous value for the specified key is discarded.
     *
     * @param name  The name for the key
     * @param value The (maybe null) value to be associated
     * @return This instance
     */
    fun putOptional(name: String, value: String?): AnalyticsExtendJsonObject

    /**
     * Associates the specified [Double] with the specified non-optional key
     * in this object. Any previous value for the specified key is discarded.
     *
     * @param name  The name for the key
     * @param value The (maybe null) value to be associated
     * @return This instance
     */
    fun putOptional(name: String, value: Double?): AnalyticsExtendJsonObject

    /**
     * Associates the specified [Long] with the specified non-optional key
     * in this object. Any previous value for the specified key is discarded.
     *
     * @param name  The name for the key
     * @param value The (maybe null) value to be associated
     * @return This instance
     */
    fun putOptional(name: String, value: Long?): AnalyticsExtendJsonObject

    /**
     * Associates the specified [Boolean] with the specified non-optional key
     * in this object. Any previous value for the specified key is discarded.
     *
     * @param name  The name for the key
     * @param value The (maybe null) value to be associated
     * @return This instance
     */
    fun putOptional(name: String, value: Boolean?): AnalyticsExtendJsonObject

    /**
     * Associates the specified [AnalyticsExtendJsonObject] with the specified non-optional key
     * in this object. Any previous value for the specified key is discarded.
     *
     * @param name  The name for the key
     * @param value The (maybe null) value to be associated
     * @return This instance
     */
    fun putOptional(name: String, value: AnalyticsExtendJsonObject?): AnalyticsExtendJsonObject

    /**
     * Associates the specified [AnalyticsExtendJsonArray] with the specified non-optional key
     * in this object. Any previous value for the specified key is discarded.
     *
     * @param name  The name for the key
     * @param value The (maybe null) value to be associated
     * @return This instance
     */
    fun putOptional(name: String, value: AnalyticsExtendJsonArray?): AnalyticsExtendJsonObject

    /**
     * Puts all the elements of the specified [AnalyticsExtendJsonObject] into this object.
     *
     * @param jsonObject The object whose elements are to be put
     */
    fun putAll(jsonObject: AnalyticsExtendJsonObject)

    /**
     * Every getter returns a nullable type, so callers must handle null for any name. Use
     * contains() to tell whether a name is present at all. toMap() declares non-null values, so a
     * map entry is never null.
     */
    fun getOptional(name: String): Any?

    fun getStringOptional(name: String): String?

    fun getNumberOptional(name: String): Number?

    fun getDoubleOptional(name: String): Double?

    fun getLongOptional(name: String): Long?

    fun getBooleanOptional(name: String): Boolean?

    fun getJsonObjectOptional(name: String): AnalyticsExtendJsonObject?

    fun getJsonArrayOptional(name: String): AnalyticsExtendJsonArray?

    /**
     * Removes the named element from this object if it exists.
     *
     * @param name The name for the key
     */
    fun remove(name: String)

    /**
     * Chooses the named elements of this object.
     *
     * @param names The names of elements to choose
     * @return The object with the chosen elements
     */
    fun sub(names: List<String>): AnalyticsExtendJsonObject

    /**
     * Convert this object to such as an [Map].
     *
     * @return The map
     */
    fun toMap(): Map<String, Any>

    /**
     * Clears all the elements in this json object.
     */
    fun clear()

    /**
     * Returns true if an element with the specified name exists.
     *
     * @param name The name for the key
     */
    operator fun contains(name: String): Boolean

    /**
     * Returns the [Set] of all key names of this object.
     *
     * @return The set of all keys of this object
     */
    fun names(): Set<String>

    /**
     * Return a string representation of the object formatted using the specified indent.
     *
     * @param indent The indent for formatted String.
     * @return The formatted string
     */
    fun toFormatString(indent: String): String
}
