package cn.m4399.analy

import android.database.Cursor

import cn.m4399.analy.extend.AnalyticsExtendKV

/**
 * Key-value view scoped to one extend id on the shared default store, e.g. id "x" and key "k" map
 * to "extend.x.k".
 */
class ExtendKVStore(private val extendId: String) : AnalyticsExtendKV {

    companion object {
        internal val defaultStore: KeyValueStore
            get() = KeyValueStore.DEFAULT
    }

    override fun edit(): AnalyticsExtendKV.Editor =
            ExtendKVEditor(this, defaultStore.openSession())

    override fun getLong(s: String): Long? =
            defaultStore.getLong(extendKey(s))

    override fun getBoolean(s: String): Boolean? =
            defaultStore.getBoolean(extendKey(s))

    /**
     * Floats and doubles are read straight from their tables by encoded key; a missing row or
     * column gives null.
     */
    override fun getFloat(s: String): Float? {
        val store = defaultStore
        val key = AesCipher.encrypt(extendKey(s))
        val cursor: Cursor = store.helper.database
                .query("kv_float", arrayOf("v"), "k=?", arrayOf(key), null, null, null)
        var value: Float? = null
        if (cursor.moveToNext()) {
            val columnIndex = cursor.getColumnIndex("v")
            if (columnIndex != -1) {
                value = cursor.getFloat(columnIndex)
            }
        }
        cursor.close()
        return value
    }

    override fun getDouble(s: String): Double? {
        val store = defaultStore
        val key = AesCipher.encrypt(extendKey(s))
        val cursor: Cursor = store.helper.database
                .query("kv_double", arrayOf("v"), "k=?", arrayOf(key), null, null, null)
        var value: Double? = null
        if (cursor.moveToNext()) {
            val columnIndex = cursor.getColumnIndex("v")
            if (columnIndex != -1) {
                value = cursor.getDouble(columnIndex)
            }
        }
        cursor.close()
        return value
    }

    override fun getInt(s: String): Int? = defaultStore.getInt(extendKey(s))

    override fun getString(s: String): String? = defaultStore.getString(extendKey(s))

    /**
     * Every get, put and remove goes through this, so changing the format leaves earlier stored
     * values unreachable.
     */
    internal fun extendKey(key: String): String = "extend.$extendId.$key"
}
