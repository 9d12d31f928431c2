/*
 * Reads typed values from a SQLite key-value store that keeps one table per type: kv_int, kv_long,
 * kv_string and kv_boolean. Every key is encrypted with AesCipher before the query, so rows match
 * on ciphertext. String values are also decrypted on read, while int, long and boolean values come
 * back as stored. Writes go through openSession, which wraps a SqliteKvEditor in an
 * EncryptedKvEditor. DEFAULT must be assigned before it is first read, or lateinit throws.
 */
package cn.m4399.analy

import android.content.Context

import java.io.Closeable

/**
 * KeyValueStore - K/V Persistence Storage.
 */
class KeyValueStore(context: Context, name: String) : Closeable {
    companion object {
        /** The SDK's store, opened at preInitialize. */
        lateinit var DEFAULT: KeyValueStore
    }

    val helper: KvDatabase

    /**
     * Open a session for editing the underlying key-value store.
     */
    fun openSession(): EncryptedKvEditor = EncryptedKvEditor(SqliteKvEditor(helper))

    fun getInt(k: String): Int? {
        // Lookups depend on AesCipher.encrypt giving the same output for the same key, because the
        // WHERE clause compares the encrypted text.
        val key = AesCipher.encrypt(k)
        var v: Int? = null
        helper.database.query(
            "kv_int",
            arrayOf("v"),
            "k=?",
            arrayOf(key),
            null,
            null,
            null
        ).also {
            // Only the first matching row is read. A missing row or a missing "v" column leaves v
            // as null, and the cursor is closed in either case.
            if (it.moveToNext()) {
                val vKeyIdx = it.getColumnIndex("v")
                if (vKeyIdx != -1) {
                    v = it.getInt(vKeyIdx)
                }
            }
        }.close()

        return v
    }

    fun getLong(k: String): Long? {
        val key = AesCipher.encrypt(k)
        var v: Long? = null
        helper.database.query(
            "kv_long",
            arrayOf("v"),
            "k=?",
            arrayOf(key),
            null,
            null,
            null
        ).also {
            if (it.moveToNext()) {
                val vKeyIdx = it.getColumnIndex("v")
                if (vKeyIdx != -1) {
                    v = it.getLong(vKeyIdx)
                }
            }
        }.close()

        return v
    }

    fun getString(k: String): String? {
        val key = AesCipher.encrypt(k)
        var v: String? = null
        helper.database.query(
            "kv_string",
            arrayOf("v"),
            "k=?",
            arrayOf(key),
            null,
            null,
            null
        ).also {
            if (it.moveToNext()) {
                val vKeyIdx = it.getColumnIndex("v")
                if (vKeyIdx != -1) {
                    v = it.getString(vKeyIdx)
                }
            }
        }.close()

        // Only a value that was found is decrypted, and a missing key still returns null.
        return v?.let {
            AesCipher.decrypt(it)
        }
    }

    fun getBoolean(k: String): Boolean? {
        val key = AesCipher.encrypt(k)
        var v: Boolean? = null
        helper.database.query(
            "kv_boolean",
            arrayOf("v"),
            "k=?",
            arrayOf(key),
            null,
            null,
            null
        ).also {
            if (it.moveToNext()) {
                v = it.getColumnIndex("v").let { vKeyIdx ->
                    if (vKeyIdx != -1) {
                        // Booleans are stored as integers: 1 reads as true, and any other number,
                        // such as 0 or 2, reads as false.
                        it.getInt(vKeyIdx) == 1
                    } else {
                        null
                    }
                }
            }
        }.close()

        return v
    }

    override fun close() {
        helper.close()
    }

    /**
     * helper is declared without an initializer, so this block must assign it before any getter or
     * openSession runs.
     */
    init {
        helper = KvDatabase(context, name)
    }
}
