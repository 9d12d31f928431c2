/*
 * Wraps one SQLite database whose "store" table holds rows of id, data text and an integer flag.
 * insert writes the row id back into the item. Rows with flag 0 can be read back up to an optional
 * limit, and close releases both the database and its helper.
 */
package cn.m4399.analy

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import java.io.Closeable

class EventStore(context: Context, name: String) : Closeable {
    companion object {
        /**
         * Database names start with the app key, so each app key gets its own set of stores; the
         * prefix is computed once, when the companion is first used.
         */
        val STORE_NAME_PREFIX: String = "${AppContext.getAppKey()}_store_"
    }

    private val dbHelper: StoreDbHelper = StoreDbHelper(context, STORE_NAME_PREFIX + name)

    /**
     * The writable database is opened on the first getDatabase call and reused after that.
     */
    private val database: Lazy<SQLiteDatabase> = lazy { dbHelper.writableDatabase }
    fun getDatabase() = database.value

    fun insert(storeItem: StoreItem) {
        val values = ContentValues(2).also {
            it.put("data", storeItem.data)
            it.put("flag", storeItem.flag)
        }

        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails, and that value
        // replaces the item's id.
        storeItem.id = getDatabase().insert("store", null, values)
    }

    /**
     * Whatever the parameter, only rows with flag 0 are selected. A null limit means no LIMIT
     * clause, and an empty result gives emptyList without allocating.
     */
    fun findByFlag(limits: Int?): List<StoreItem> {
        val db = getDatabase()
        val cursor = db.query(
            "store",
            arrayOf("id", "data", "flag"),
            "flag = ?",
            arrayOf("0"),
            null,
            null,
            null,
            limits?.toString()
        )

        val items: List<StoreItem> = if (cursor.count > 0) {
            ArrayList<StoreItem>(cursor.count).apply {
                while (cursor.moveToNext()) {
                    this.add(
                        StoreItem(
                            cursor.getLong(cursor.getColumnIndexOrThrow("id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("data")),
                            cursor.getInt(cursor.getColumnIndexOrThrow("flag"))
                        )
                    )
                }
            }
        } else {
            emptyList()
        }

        cursor.close()
        return items
    }

    /**
     * Errors while closing are swallowed and logged only in debug mode.
     */
    override fun close() {
        try {
            getDatabase().close()
            dbHelper.close()
        } catch (ex: Throwable) {
            if (AppContext.isDebug) Logger.log(ex)
        }
    }
}
