/*
 * Batches typed key/value writes into one transaction on the KvDatabase's database, with each type
 * going to its own table. Calls run begin, then puts and removes, then commit or rollback. The
 * first failed write is kept in lastError and later writes are skipped; commit then rolls
 * everything back and returns false.
 */
package cn.m4399.analy

import android.content.ContentValues

class SqliteKvEditor(private val helper: KvDatabase) : KvEditor {
    /**
     * Reset by both commit and rollback, so the editor can be used for another transaction.
     */
    private var lastError: Exception? = null

    /**
     * begin must come before commit or rollback, which call endTransaction and need an open
     * transaction.
     */
    override fun begin(): KvEditor {
        helper.database.beginTransaction()
        return this
    }

    override fun commit(): Boolean {
        val success = lastError == null
        if (success) {
            helper.database.setTransactionSuccessful()
        }
        // Ending without setTransactionSuccessful rolls back every write since begin.
        helper.database.endTransaction()
        lastError = null
        return success
    }

    override fun rollback() {
        helper.database.endTransaction()
        lastError = null
    }

    private fun replaceRow(tableName: String, row: ContentValues?) {
        if (lastError == null) {
            try {
                // replaceOrThrow deletes any row with the same primary key k and inserts the new
                // one, so a put overwrites. It throws on failure instead of returning -1, which is
                // what lets lastError catch it.
                helper.database.replaceOrThrow(tableName, null, row)
            } catch (e: Exception) {
                lastError = e
            }
        }
    }

    private fun deleteRow(tableName: String, key: String) {
        if (lastError == null) {
            try {
                // Removing a missing key deletes zero rows and is not an error.
                helper.database.delete(tableName, "k=?", arrayOf(key))
            } catch (e: Exception) {
                lastError = e
            }
        }
    }

    /**
     * Each remove touches only its own type's table; the same key under another type stays.
     */
    override fun removeString(key: String): KvEditor {
        deleteRow(KvDatabase.TABLE_STRING_, key)
        return this
    }

    override fun removeInt(key: String): KvEditor {
        deleteRow(KvDatabase.TABLE_INT_, key)
        return this
    }

    override fun removeBoolean(key: String): KvEditor {
        deleteRow(KvDatabase.TABLE_BOOLEAN_, key)
        return this
    }

    override fun removeLong(key: String): KvEditor {
        deleteRow(KvDatabase.TABLE_LONG_, key)
        return this
    }

    override fun removeFloat(key: String): KvEditor {
        deleteRow(KvDatabase.TABLE_FLOAT_, key)
        return this
    }

    override fun removeDouble(key: String): KvEditor {
        deleteRow(KvDatabase.TABLE_DOUBLE_, key)
        return this
    }

    override fun putString(key: String, value: String): KvEditor {
        val row = ContentValues(2)
        row.put("k", key)
        row.put("v", value)
        replaceRow(KvDatabase.TABLE_STRING_, row)
        return this
    }

    /**
     * Int values go to their own table.
     */
    override fun putInt(key: String, value: Int): KvEditor {
        val row = ContentValues(2)
        row.put("k", key)
        row.put("v", value)
        replaceRow(KvDatabase.TABLE_INT_, row)
        return this
    }

    override fun putBoolean(key: String, value: Boolean): KvEditor {
        val row = ContentValues(2)
        row.put("k", key)
        row.put("v", value)
        replaceRow(KvDatabase.TABLE_BOOLEAN_, row)
        return this
    }

    override fun putLong(key: String, value: Long): KvEditor {
        val row = ContentValues(2)
        row.put("k", key)
        row.put("v", value)
        replaceRow(KvDatabase.TABLE_LONG_, row)
        return this
    }

    override fun putFloat(key: String, value: Float): KvEditor {
        val row = ContentValues(2)
        row.put("k", key)
        row.put("v", value)
        replaceRow(KvDatabase.TABLE_FLOAT_, row)
        return this
    }

    override fun putDouble(key: String, value: Double): KvEditor {
        val row = ContentValues(2)
        row.put("k", key)
        row.put("v", value)
        replaceRow(KvDatabase.TABLE_DOUBLE_, row)
        return this
    }
}
