/*
 * Maps DownloadFile objects to rows of the Download table and back, opening the database through
 * the DownloadDbHelper singleton on every call. Writes build ContentValues from the file's
 * getters. Reads go through toFileList, which turns each cursor row into a DownloadFile and closes
 * the cursor. Each insert, update and delete notifies the observer, when one is set, with a code
 * per operation. One instance is kept per process, built from the application context or, when no
 * context is given, from SdkRuntime.
 */
package com.tallerel.sdk.common.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tallerel.framework.db.BaseDbTableOperator;
import com.tallerel.framework.db.IContentObserver;
import com.tallerel.framework.download.core.DownloadFile;
import com.tallerel.sdk.common.core.SdkRuntime;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 继承此类表示，一个table对应一个实体
 *
 */
public class DownloadTable extends BaseDbTableOperator<DownloadFile> {
	
	private static DownloadTable instance;
	
	/**
	 * When not null, it receives the inserted file with code 16, or null with code 17 after
	 * updates and code 18 after deletes.
	 */
	private IContentObserver<DownloadFile> observer;
	
	/**
	 * Only the first call's context matters; later calls get the same instance whatever they pass.
	 * Keeping the application context means the singleton holds no shorter-lived component.
	 */
	public static synchronized DownloadTable getInstance(Context context) {
		if (instance == null) {
			if (context == null) {
				context = SdkRuntime.getContext();
			} else {
				context = context.getApplicationContext();
			}
			instance = new DownloadTable(context);
		}
		return instance;
	}
	
	public DownloadFile queryById(long id) {
		// Returns the first row with that _id, or null when none exists.
		return query("_id = ? ", new String[]{String.valueOf(id)});
	}
	
	private DownloadTable(Context context) {
		super(context);
	}

	@Override
	protected SQLiteDatabase getReadableDatabase() {
		return DownloadDbHelper.getInstance(getContext()).getReadableDatabase();
	}

	@Override
	protected SQLiteDatabase getWritableDatabase() {
		return DownloadDbHelper.getInstance(getContext()).getWritableDatabase();
	}

	@Override
	public long delete(String whereClause, String[] whereArgs) {
		SQLiteDatabase db = getWritableDatabase();
		long result = -1;
		result = db.delete("Download", whereClause, whereArgs);
		if (observer != null) {
			// Fires after every delete, even one that removed no rows.
			observer.onChange(null, 18);
		}
		return result;
	}

	@Override
	public int getCount(String where, String[] args) {
		int count = 0;
		SQLiteDatabase db = getReadableDatabase();
		// A lone count(*) column gives one row whose first value is the count, so the _id ordering
		// does not change the result.
		String[] sels = new String[]{" count(*) "};
		Cursor cursor = db.query("Download", sels, where, args, null, null, "_id");
		if (cursor != null) {
			// If the cursor has no row, count stays 0.
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
			cursor.close();
		}
		return count;
	}

	@Override
	public long update(ContentValues values, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = getWritableDatabase();
		long result = -1;
		result = db.update("Download", values, whereClause, whereArgs);
		if (observer != null) {
			// Code 17 is sent even when no row matched.
			observer.onChange(null, 17);
		}
		return result;
	}

	@Override
	public List<DownloadFile> query(String where, String[] args,
			String orderBy) {
		SQLiteDatabase db = getReadableDatabase();
		// Null columns selects every column, which toFileList needs because it looks each one up
		// by name and throws if one is missing.
		Cursor cursor = db.query("Download", null, where, args,
				null, null, orderBy);
		return toFileList(cursor);
	}

	@Override
	public List<DownloadFile> query(String where, String[] args,
			String orderBy, int limit) {
		SQLiteDatabase db = getReadableDatabase();
		// The limit is passed as text, so 5 becomes "5" in the LIMIT clause.
		Cursor cursor = db.query("Download", null, where, args,
				null, null, orderBy, String.valueOf(limit));
		return toFileList(cursor);
	}

	@Override
	public long insert(DownloadFile file) {
		// _id and modifiedAt are not written: SQLite assigns _id as the INTEGER PRIMARY KEY, and
		// insert returns that row id, or -1 on error. modifiedAt stays null.
		ContentValues values = new ContentValues();
		
		values.put("resUrl", file.getResUrl());
		values.put("filePath", file.getFilePath());
		values.put("fileName", file.getFileName());
		values.put("fileSize", file.getFileSize());
		values.put("mimeType", file.getMimeType());
		values.put("haveRead", file.getHaveRead());
		values.put("state", file.getState());
		values.put("key", file.getKey());
		values.put("classid", file.getClassId());
		values.put("isDelete", file.isDelete());
		values.put("createAt", file.getStatis().getCreateTime());
		
		values.put("ext1", file.getExt1());
		values.put("ext2", file.getExt2());
		values.put("ext3", file.getExt3());
		values.put("ext4", file.getExt4());
		values.put("ext5", file.getExt5());
		values.put("ext6", file.getExt6());
		values.put("ext7", file.getExt7());
		values.put("ext8", file.getExt8());
		values.put("ext9", file.getExt9());
		values.put("ext10", file.getExt10());
		values.put("ext11", file.getExt11());
		values.put("ext12", file.getExt12());
		values.put("ext13", file.getExt13());
		values.put("ext14", file.getExt14());
		values.put("ext15", file.getExt15());
		values.put("ext16", file.getExt16());
		SQLiteDatabase db = getWritableDatabase();
		long id = db.insert("Download", null, values);
		if (observer != null) {
			// The observer gets the object that was passed in, whose id this method does not set,
			// rather than a row read back from the table.
			observer.onChange(file, 16);
		}
		return id;
	}

	@Override
	public DownloadFile query(String where, String[] args) {
		// Loads every match and keeps the first; with no order given, SQLite decides which of
		// several rows comes first.
		List<DownloadFile> list = query(where, args, null);
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	public static List<DownloadFile> toFileList(Cursor cursor) {
		// Null only for a null cursor; otherwise a list sized to the row count, which may be
		// empty.
		List<DownloadFile> resList = null;
		if (cursor != null) {
			resList = new ArrayList<DownloadFile>(cursor.getCount());
			DownloadFile file = null;
			// On an empty cursor moveToFirst fails and isAfterLast is already true, so the body
			// never runs and an empty list is returned.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				file = new DownloadFile();
				file.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
				file.setResUrl(cursor.getString(cursor.getColumnIndexOrThrow("resUrl")));
				file.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow("filePath")));
				file.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("fileName")));
				file.setFileSize(cursor.getLong(cursor.getColumnIndexOrThrow("fileSize")));
				file.setHaveRead(cursor.getLong(cursor.getColumnIndexOrThrow("haveRead")));
				file.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow("mimeType")));
				file.setState(cursor.getInt(cursor.getColumnIndexOrThrow("state")));
				file.setKey(cursor.getString(cursor.getColumnIndexOrThrow("key")));
				file.setClassId(cursor.getInt(cursor.getColumnIndexOrThrow("classid")));
				file.setDelete(cursor.getInt(cursor.getColumnIndexOrThrow("isDelete")));
				// The create time lives on the object from getStatis, which this code, like insert
				// and updateByKey, calls without a null check.
				file.getStatis().setCreateTime(cursor.getLong(cursor.getColumnIndexOrThrow("createAt")));
				
				file.setExt1(cursor.getString(cursor.getColumnIndexOrThrow("ext1")));
				file.setExt2(cursor.getString(cursor.getColumnIndexOrThrow("ext2")));
				file.setExt3(cursor.getString(cursor.getColumnIndexOrThrow("ext3")));
				file.setExt4(cursor.getString(cursor.getColumnIndexOrThrow("ext4")));
				file.setExt5(cursor.getString(cursor.getColumnIndexOrThrow("ext5")));
				file.setExt6(cursor.getString(cursor.getColumnIndexOrThrow("ext6")));
				file.setExt7(cursor.getString(cursor.getColumnIndexOrThrow("ext7")));
				file.setExt8(cursor.getString(cursor.getColumnIndexOrThrow("ext8")));
				file.setExt9(cursor.getString(cursor.getColumnIndexOrThrow("ext9")));
				file.setExt10(cursor.getString(cursor.getColumnIndexOrThrow("ext10")));
				file.setExt11(cursor.getString(cursor.getColumnIndexOrThrow("ext11")));
				file.setExt12(cursor.getString(cursor.getColumnIndexOrThrow("ext12")));
				file.setExt13(cursor.getString(cursor.getColumnIndexOrThrow("ext13")));
				file.setExt14(cursor.getString(cursor.getColumnIndexOrThrow("ext14")));
				file.setExt15(cursor.getString(cursor.getColumnIndexOrThrow("ext15")));
				file.setExt16(cursor.getString(cursor.getColumnIndexOrThrow("ext16")));
				
				resList.add(file);
			}
			cursor.close();
		}
		return resList;
	}
	
	
	/**
	 * Overwrites every mapped column of each row whose key equals the given key with the file's
	 * current values. The key column and _id are not changed. The result is update's row count,
	 * and update also fires code 17.
	 */
	public long updateByKey(DownloadFile file, String key) {
		String[] args = new String[]{key};
		ContentValues values = new ContentValues();
		
		values.put("resUrl", file.getResUrl());
		values.put("filePath", file.getFilePath());
		values.put("fileName", file.getFileName());
		values.put("fileSize", file.getFileSize());
		values.put("mimeType", file.getMimeType());
		values.put("haveRead", file.getHaveRead());
		values.put("state", file.getState());
		values.put("classid", file.getClassId());
		values.put("isDelete", file.isDelete());
		values.put("createAt", file.getStatis().getCreateTime());
		
		values.put("ext1", file.getExt1());
		values.put("ext2", file.getExt2());
		values.put("ext3", file.getExt3());
		values.put("ext4", file.getExt4());
		values.put("ext5", file.getExt5());
		values.put("ext6", file.getExt6());
		values.put("ext7", file.getExt7());
		values.put("ext8", file.getExt8());
		values.put("ext9", file.getExt9());
		values.put("ext10", file.getExt10());
		values.put("ext11", file.getExt11());
		values.put("ext12", file.getExt12());
		values.put("ext13", file.getExt13());
		values.put("ext14", file.getExt14());
		values.put("ext15", file.getExt15());
		values.put("ext16", file.getExt16());
		return update(values, "key = ? ", args);
	}
	
	public long deleteByKey(String key) {
		// Removes every row with this key; DownloadFileOperator compares the count with zero.
		return delete("key = ? ", new String[]{key});
	}
	
	public long deleteById(long id) {
		// The id is bound as text, so 42 becomes "42", and SQLite's integer affinity on _id still
		// lets it match the stored number.
		return delete("_id = ? ", new String[]{String.valueOf(id)});
	}
}
