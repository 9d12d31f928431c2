/*
 * Scopes reads and writes for one extend id inside KeyValueStore.DEFAULT by prefixing each key
 * with "extend.<id>.". Most getters delegate to the default store. Float and double values are
 * read by querying the kv_float and kv_double tables directly with the AES-encrypted key. edit
 * passes a new session and this store to ExtendKVEditor, so writes use the same prefix.
 */
package cn.m4399.analy

import android.database.Cursor

import cn.m4399.analy.extend.AnalyticsExtendKV

class ExtendKVStore(private val extendId: String) : AnalyticsExtendKV {

    companion object {
        internal val defaultStore: KeyValueStore
            get() = KeyValueStore.DEFAULT
    }

    override fun edit(): AnalyticsExtendKV.Editor =
            ExtendKVEditor(this, defaultStore.openSession())

    override fun getLong(key: String): Long? =
            defaultStore.getLong(extendKey(key))

    override fun getBoolean(key: String): Boolean? =
            defaultStore.getBoolean(extendKey(key))

    override fun getFloat(key: String): Float? {
        val store = defaultStore
        // The key is encrypted before the lookup, because the k column is matched against
        // AesCipher output of the prefixed key, not the plain text.
        val storedKey = AesCipher.encrypt(extendKey(key))
        val cursor: Cursor = store.helper.database
                .query("kv_float", arrayOf("v"), "k=?", arrayOf(storedKey), null, null, null)
        var value: Float? = null
        // Only the first matching row is read, and null is returned when no row matches or the v
        // column is missing.
        if (cursor.moveToNext()) {
            val columnIndex = cursor.getColumnIndex("v")
            if (columnIndex != -1) {
                value = cursor.getFloat(columnIndex)
            }
        }
        cursor.close()
        return value
    }

    override fun getDouble(key: String): Double? {
        val store = defaultStore
        val storedKey = AesCipher.encrypt(extendKey(key))
        val cursor: Cursor = store.helper.database
                .query("kv_double", arrayOf("v"), "k=?", arrayOf(storedKey), null, null, null)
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

    override fun getInt(key: String): Int? = defaultStore.getInt(extendKey(key))

    override fun getString(key: String): String? = defaultStore.getString(extendKey(key))

    internal fun extendKey(key: String): String = "extend.$extendId.$key"
}
