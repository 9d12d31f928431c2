/*
 * Opens a version 1 SQLite database file that holds a single store table of text rows, each with
 * an integer flag.
 */
package cn.m4399.analy;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public final class StoreDbHelper extends SQLiteOpenHelper {
    public StoreDbHelper(Context context, String fileName) {
        super(context, fileName, null, 1);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase db) {
        if (db != null) {
            db.beginTransaction();
            try {
                // id is assigned automatically on insert; data and flag must both be given.
                db.execSQL("CREATE TABLE store(id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT NOT NULL, flag INTEGER NOT NULL);");
                db.setTransactionSuccessful();
            } catch (SQLiteException e) {
                if (AppContext.isDebug()) {
                    Logger.log(e);
                }
            } finally {
                db.endTransaction();
            }
        }
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
