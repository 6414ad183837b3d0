/*
 * SQLiteOpenHelper for the file downloads.db at schema version 1. onCreate runs two statements
 * built by Strings.decodeText over DataHolder.decodeBase64Fragment. onUpgrade does nothing, so
 * raising the version leaves existing tables unchanged.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.init.Strings;
import app.util.DataHolder;

/** Opens the download record store; its two tables are named by hidden strings, as DataHolder's queries are. */
public final class DatabaseOpenHelper extends SQLiteOpenHelper {
    public DatabaseOpenHelper(Context context) {
        super(context, "downloads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created.
        db.execSQL(Strings.decodeText(DataHolder.decodeBase64Fragment("")));
        db.execSQL(Strings.decodeText(DataHolder.decodeBase64Fragment("")));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
