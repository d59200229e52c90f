/*
 * Adapts the download framework's operator calls to DownloadTable, the shared store for download
 * records. Each method hands its work to the table, and where the operator returns a boolean it
 * reports whether at least one row was affected. Reads and deletes by number match on _id, while
 * whole-file updates match on the file's key. The map-based update turns loosely typed values into
 * typed ContentValues and applies them in one bulk update.
 */
package com.tallerel.sdk.common.download;

import android.content.ContentValues;
import android.content.Context;

import com.tallerel.framework.download.core.DefaultOperator;
import com.tallerel.framework.download.core.DownloadFile;

import java.util.HashMap;
import java.util.List;

public class DownloadFileOperator extends DefaultOperator {
	
	private DownloadTable table;
	
	public DownloadFileOperator(Context context) {
		super();
		// DownloadTable keeps one instance per process, so every operator made here works on the
		// same table object and observer.
		table = DownloadTable.getInstance(context);
	}
	
	@Override
	public boolean deleteFile(long id) {
		// True only when the delete removed at least one row.
		return table.deleteById(id) > 0;
	}
	
	@Override
	public int getCount(String where, String[] args) {
		return table.getCount(where, args);
	}

	@Override
	public long insertFile(DownloadFile file) {
		return table.insert(file);
	}

	@Override
	public DownloadFile queryFile(long id) {
		return table.queryById(id);
	}

	@Override
	public boolean updateFile(DownloadFile file) {
		// Matches on key rather than id. The schema does not make key unique, so every row sharing
		// the key is overwritten and the result is still true.
		return table.updateByKey(file, file.getKey()) > 0;
	}

	@Override
	public boolean deleteFile(String key) {
		return table.deleteByKey(key) > 0;
	}

	@Override
	public List<DownloadFile> queryFile(String where, String[] args) {
		// A null order leaves the row order to SQLite.
		return table.query(where, args, null);
	}

	@Override
	public boolean updateFile(HashMap<String, Object> map, String where, String[] args) {
		boolean res = false;
		// A null or empty map returns false without touching the database.
		if (map != null && map.size() > 0) {
			ContentValues values = new ContentValues();
			// Only the column names listed below are copied, and any other map key, including
			// createAt and modifiedAt, is skipped without error. Each value must already have the
			// boxed type cast here: fileSize and haveRead must be Long, so an Integer such as 100
			// throws a ClassCastException rather than being widened.
			for (String key : map.keySet()) {
				if ("key".equals(key)) {
					values.put("key", (String) map.get(key));
				} else if ("classid".equals(key)) {
					values.put("classid", (Integer) map.get(key));
				} else if ("fileName".equals(key)) {
					values.put("fileName", (String) map.get(key));
				} else if ("filePath".equals(key)) {
					values.put("filePath", (String) map.get(key));
				} else if ("fileSize".equals(key)) {
					values.put("fileSize", (Long) map.get(key));
				} else if ("resUrl".equals(key)) {
					values.put("resUrl", (String) map.get(key));
				} else if ("haveRead".equals(key)) {
					values.put("haveRead", (Long) map.get(key));
				} else if ("mimeType".equals(key)) {
					values.put("mimeType", (String) map.get(key));
				} else if ("state".equals(key)) {
					values.put("state", (Integer) map.get(key));
				} else if ("isDelete".equals(key)) {
					values.put("isDelete", (Integer) map.get(key));
				} else if ("ext1".equals(key)) {
					values.put("ext1", (String) map.get(key));
				} else if ("ext2".equals(key)) {
					values.put("ext2", (String) map.get(key));
				} else if ("ext3".equals(key)) {
					values.put("ext3", (String) map.get(key));
				} else if ("ext4".equals(key)) {
					values.put("ext4", (String) map.get(key));
				} else if ("ext5".equals(key)) {
					values.put("ext5", (String) map.get(key));
				} else if ("ext6".equals(key)) {
					values.put("ext6", (String) map.get(key));
				} else if ("ext7".equals(key)) {
					values.put("ext7", (String) map.get(key));
				} else if ("ext8".equals(key)) {
					values.put("ext8", (String) map.get(key));
				} else if ("ext9".equals(key)) {
					values.put("ext9", (String) map.get(key));
				} else if ("ext10".equals(key)) {
					values.put("ext10", (String) map.get(key));
				} else if ("ext11".equals(key)) {
					values.put("ext11", (String) map.get(key));
				} else if ("ext12".equals(key)) {
					values.put("ext12", (String) map.get(key));
				} else if ("ext13".equals(key)) {
					values.put("ext13", (String) map.get(key));
				} else if ("ext14".equals(key)) {
					values.put("ext14", (String) map.get(key));
				} else if ("ext15".equals(key)) {
					values.put("ext15", (String) map.get(key));
				} else if ("ext16".equals(key)) {
					values.put("ext16", (String) map.get(key));
				}
			}
			// The table's update also notifies its observer, if one is set, before this row count
			// is checked.
			if (table.update(values, where, args) > 0) {
				res = true;
			}
		}
		return res;
	}

	@Override
	public List<DownloadFile> queryFile(String where, String[] args,
			String orderBy) {
		return table.query(where, args, orderBy);
	}

}
