/*
 * Opens one SQLite database per store name, named from the app key, with a separate key/value
 * table for each of six value types. The helper is created with the object, but the database
 * itself is opened only the first time database is read.
 */
package cn.m4399.analy

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import java.io.Closeable

/**
 * KV database.
 */
class KvDatabase(context: Context, name: String) : Closeable {
    val openHelper: KvDbHelper
    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads open the database once.
     */
    private val databaseLazy: Lazy<SQLiteDatabase> = lazy(
        WritableDatabaseProvider(this)
    )

    init {
        // Example: the store name "b" gives the name "<app key>_kv_b".
        openHelper =
            KvDbHelper(context, NAME_PREFIX + name)
    }

    val database: SQLiteDatabase
        get() = databaseLazy.value

    override fun close() {
        // Failures while closing are swallowed and logged only in debug builds.
        try {
            openHelper.close()
        } catch (e: Throwable) {
            if (AppContext.isDebug) {
                Logger.log(e)
            }
        }
    }

    companion object {
        const val TABLE_STRING_ = "kv_string"
        const val TABLE_BOOLEAN_ = "kv_boolean"
        const val TABLE_INT_ = "kv_int"
        const val TABLE_LONG_ = "kv_long"
        const val TABLE_FLOAT_ = "kv_float"
        const val TABLE_DOUBLE_ = "kv_double"
        private val NAME_PREFIX get() = AppContext.getAppKey() + "_kv_"
        /**
         * Each table makes k its primary key, so a key has at most one row per type, while the
         * same key may exist in several tables.
         */
        val CREATE_STATEMENTS = arrayOf(
            "CREATE TABLE " + TABLE_STRING_ + "(k TEXT NOT NULL PRIMARY KEY, v TEXT NOT NULL);",
            "CREATE TABLE " + TABLE_BOOLEAN_ + "(k TEXT NOT NULL PRIMARY KEY, v BOOLEAN NOT NULL);",
            "CREATE TABLE " + TABLE_INT_ + "(k TEXT NOT NULL PRIMARY KEY, v INT(4) NOT NULL);",
            "CREATE TABLE " + TABLE_LONG_ + "(k TEXT NOT NULL PRIMARY KEY, v INT(8) NOT NULL);",
            "CREATE TABLE " + TABLE_FLOAT_ + "(k TEXT NOT NULL PRIMARY KEY, v FLOAT NOT NULL);",
            "CREATE TABLE " + TABLE_DOUBLE_ + "(k TEXT NOT NULL PRIMARY KEY, v DOUBLE NOT NULL);"
        )
    }
}
