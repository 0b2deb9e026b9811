/*
 * Opens the local SQLite database that stores favorite product ids. It creates the favorite table
 * on first use and rebuilds it on a schema upgrade. Each row holds an autoincrement key and a
 * product id stored as text.
 */
package com.bravatec.favorite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravatec.framework.common.AppLog;

public final class FavoriteDbHelper extends SQLiteOpenHelper
{

    private SQLiteDatabase database = null;
    private static int instanceCount;

    public FavoriteDbHelper(Context context)
    {
        super(context, "USAP_APW", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase sqlitedatabase)
    {
        database = sqlitedatabase;
        AppLog.logError("DATABASE CREATED", "DONE######   CREATE TABLE IF NOT EXISTS favorite ( primary_key integer primary key autoincrement, product_id text)");
        database.execSQL("CREATE TABLE IF NOT EXISTS favorite ( primary_key integer primary key autoincrement, product_id text)");

    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion)
    {
        // An upgrade drops every stored favorite before recreating the table, so existing rows are
        // lost.
        sqlitedatabase.execSQL("DROP TABLE IF EXISTS favorite");
        onCreate(sqlitedatabase);
    }
}
