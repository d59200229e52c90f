/*
 * Abstract contract for one table's data access. Subclasses supply readable and writable
 * SQLiteDatabase handles and implement insert, delete, update, count and three query forms driven
 * by selection strings and argument arrays. The constructor's context is only stored and exposed
 * through getContext.
 */
package com.tallerel.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public abstract class BaseDbTableOperator<TableEntity> {

    private final Context mContext;

    public BaseDbTableOperator(Context context) {
        mContext = context;
    }

    protected abstract SQLiteDatabase getReadableDatabase();

    protected abstract SQLiteDatabase getWritableDatabase();

    public Context getContext() {
        return mContext;
    }

    /**
     * 插入一条新实体类实例e到数据库中
     */
    public abstract long insert(TableEntity e);

    /**
     * 删除数据
     */
    public abstract long delete(String where, String[] whereArgs);

    /**
     * 根据指定条件更新数据
     */
    public abstract long update(ContentValues values, String where, String[] whereArgs);

    /**
     * 根据指定条件查询一条数据
     */
    public abstract TableEntity query(String selection, String[] selectionArgs);

    /**
     * 根据指定条件查询数据
     */
    public abstract List<TableEntity> query(String selection,
                                            String[] selectionArgs, String sortOrder);

    /**
     * 根据指定条件查询指定数量的数据
     */
    public abstract List<TableEntity> query(String selection,
                                            String[] selectionArgs, String sortOrder, int limit);

    /**
     * 根据指定条件查询数据的数量
     */
    public abstract int getCount(String where, String[] whereArgs);

    /**
     * Does nothing by default, so observers are ignored unless a subclass overrides this.
     */
    public void registerObserver(IContentObserver<TableEntity> contentObserver) {

    }
}
