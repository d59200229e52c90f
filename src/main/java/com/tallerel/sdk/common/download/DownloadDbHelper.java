/*
 * Owns the SQLite schema for download records: one Download table at version 1, created when the
 * database is first made, with an upgrade step that does nothing. One helper per process comes
 * from a synchronized getter, so DownloadTable always reaches the same helper, and the base class
 * receives whichever context the first caller passed.
 */
package com.tallerel.sdk.common.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tallerel.framework.db.BaseDbHelper;

public class DownloadDbHelper extends BaseDbHelper {

	private static DownloadDbHelper instance;

	/**
	 * Synchronized, so concurrent first calls still build a single helper; contexts passed on
	 * later calls are ignored.
	 */
	public static synchronized DownloadDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadDbHelper(context);
		}
		return instance;
	}

	@Override
	protected String getDatabaseName() {
		return "download.db";
	}

	@Override
	protected int getDatabaseVersion() {
		return 1;
	}

	@Override
	protected void onDatabaseCreate(SQLiteDatabase db) {
		// ext1 to ext16 are free text slots that DownloadTable writes and reads by name, so a
		// column renamed here must be renamed there too. IF NOT EXISTS leaves a table that is
		// already on disk as it is.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + "Download" + " ("
	    		+ "_id INTEGER PRIMARY KEY,"
	    		+ "key TEXT,"
	    		+ "resUrl" + " TEXT,"
	    		+ "filePath" + " TEXT,"
	    		+ "fileName" + " TEXT,"
	    		+ "fileSize" + " INTEGER,"
	    		+ "haveRead" + " INTEGER,"
	    		+ "mimeType" + " TEXT,"
	    		+ "state" + " INTEGER,"
	    		+ "classid" + " INTEGER,"
	    		+ "isDelete" + " INTEGER,"
	    		+ "ext1 TEXT,"
	    		+ "ext2 TEXT,"
	    		+ "ext3 TEXT,"
	    		+ "ext4 TEXT,"
	    		+ "ext5 TEXT,"
	    		+ "ext6 TEXT,"
	    		+ "ext7 TEXT,"
	    		+ "ext8 TEXT,"
	    		+ "ext9 TEXT,"
	    		+ "ext10 TEXT,"
	    		+ "ext11 TEXT,"
	    		+ "ext12 TEXT,"
	    		+ "ext13 TEXT,"
	    		+ "ext14 TEXT,"
	    		+ "ext15 TEXT,"
	    		+ "ext16 TEXT,"
	    		+ "createAt INTEGER,"
	    		+ "modifiedAt INTEGER" +
	    		");");
	}

	@Override
	protected void onDatabaseUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		
	}

	private DownloadDbHelper(Context context) {
		super(context);
	}
}
