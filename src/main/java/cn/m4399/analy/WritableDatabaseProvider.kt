/*
 * Supplies the KvDatabase's writable SQLiteDatabase as a function, fetching it again on every
 * invoke.
 */
package cn.m4399.analy

import android.database.sqlite.SQLiteDatabase

class WritableDatabaseProvider(
    private val helper: KvDatabase
) : () -> SQLiteDatabase {
    override fun invoke(): SQLiteDatabase = helper.openHelper.writableDatabase
}
