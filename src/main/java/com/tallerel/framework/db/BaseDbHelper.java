/*
 * Wraps a lazily built SQLiteOpenHelper whose create and upgrade callbacks go to the subclass's
 * abstract hooks. Both accessors share that one helper, so the name and version are read only
 * once, on first use.
 */
package com.tallerel.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One SQLite database; subclasses name it, version it and create or upgrade its tables.
 */
public abstract class BaseDbHelper {

    private final Context mContext;
    private SQLiteOpenHelper mOpenHelper;

    public BaseDbHelper(Context context) {
        mContext = context;
    }

    protected abstract String getDatabaseName();

    protected abstract int getDatabaseVersion();

    protected abstract void onDatabaseCreate(SQLiteDatabase db);

    protected abstract void onDatabaseUpgrade(SQLiteDatabase db, int oldVer, int newVer);

    private synchronized SQLiteOpenHelper getOpenHelper() {
        if (mOpenHelper == null) {
            // SQLiteOpenHelper calls onCreate when the database file is new and onUpgrade when the
            // stored version is below getDatabaseVersion, e.g. stored 1 and version 2 gives
            // onDatabaseUpgrade(db, 1, 2); a version under 1 makes the constructor throw.
            mOpenHelper = new SQLiteOpenHelper(mContext, getDatabaseName(), null, getDatabaseVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    onDatabaseCreate(db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    onDatabaseUpgrade(db, oldVersion, newVersion);
                }
            };
        }
        return mOpenHelper;
    }

    public SQLiteDatabase getReadableDatabase() {
        return getOpenHelper().getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return getOpenHelper().getWritableDatabase();
    }
}
