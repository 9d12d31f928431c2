/*
 * Typed key-value storage whose getters return nullable values and whose writes go through the
 * Editor returned by edit(). Every put and remove method returns an Editor so calls can be
 * chained. The Editor also offers begin, a commit returning a Boolean, and rollback.
 */
package cn.m4399.analy.extend

interface AnalyticsExtendKV {
    fun getString(k: String): String?
    fun getBoolean(k: String): Boolean?
    fun getFloat(k: String): Float?
    fun getDouble(k: String): Double?
    fun getInt(k: String): Int?
    fun getLong(k: String): Long?

    fun edit(): Editor

    interface Editor {
        fun putString(k: String, v: String): Editor
        fun putBoolean(k: String, v: Boolean): Editor
        fun putFloat(k: String, v: Float): Editor
        fun putDouble(k: String, v: Double): Editor
        fun putInt(k: String, v: Int): Editor
        fun putLong(k: String, v: Long): Editor

        fun removeString(k: String): Editor
        fun removeBoolean(k: String): Editor
        fun removeFloat(k: String): Editor
        fun removeDouble(k: String): Editor
        fun removeInt(k: String): Editor
        fun removeLong(k: String): Editor

        fun begin(): Editor
        fun commit(): Boolean
        fun rollback()
    }
}
