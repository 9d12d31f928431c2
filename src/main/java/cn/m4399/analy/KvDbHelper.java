/*
 * Opens the key-value SQLite file under the given name at schema version 1. On first creation it
 * runs KvDatabase's create statements inside one transaction. If a statement throws
 * SQLiteException, the transaction ends without being marked successful, so none of the statements
 * are kept. The error is logged only when AppContext.isDebug() is true and is not rethrown.
 */
package cn.m4399.analy;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public final class KvDbHelper extends SQLiteOpenHelper {
    public KvDbHelper(Context context, String fileName) {
        // Uses version 1 and a null cursor factory; SQLiteOpenHelper calls onCreate when the file
        // has no schema yet.
        super(context, fileName, null, 1);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        // onCreate does nothing when the database is null.
        if (sQLiteDatabase != null) {
            sQLiteDatabase.beginTransaction();
            try {
                for (String statement : KvDatabase.Companion.getCREATE_STATEMENTS()) {
                    sQLiteDatabase.execSQL(statement);
                }
                sQLiteDatabase.setTransactionSuccessful();
            } catch (SQLiteException e) {
                if (AppContext.isDebug()) {
                    Logger.log(e);
                }
            } finally {
                sQLiteDatabase.endTransaction();
            }
        }
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
    }
}
