package com.brivivia.edutrain.demo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedList;

/**
 * The download list, kept in the downloadlist table of DBOpenHepler. Every list is one user's:
 * the info column holds the user id.
 */
public class DBservice {

	private static final String COLUMNS = "cid,vid,title,duration,filesize,bitrate,coursename,pic,info,percent";

	private DBOpenHepler dbOpenHepler;

	public DBservice(Context context) {
		dbOpenHepler = new DBOpenHepler(context, 1);
	}

	public void addDownloadFile(DownloadInfo info) {
		SQLiteDatabase db = dbOpenHepler.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("cid", info.getCid());
		values.put("vid", info.getVid());
		values.put("title", info.getTitle());
		values.put("duration", info.getDuration());
		values.put("filesize", info.getFilesize());
		values.put("bitrate", info.getBitrate());
		values.put("coursename", info.getCoursename());
		values.put("pic", info.getPic());
		values.put("info", info.getInfo());
		values.put("percent", info.getPercent());
		db.insert("downloadlist", null, values);
	}

	/**
	 * Stores the progress of a download.
	 */
	public void updatePercent(DownloadInfo info, int percent) {
		SQLiteDatabase db = dbOpenHepler.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("percent", percent);
		db.update("downloadlist", values, "vid=? and bitrate=?",
				new String[] { info.getVid(), String.valueOf(info.getBitrate()) });
	}

	/**
	 * True when this video is already in the list at this bitrate (the table's key).
	 */
	public boolean isAdd(DownloadInfo info) {
		SQLiteDatabase db = dbOpenHepler.getReadableDatabase();
		Cursor cursor = db.rawQuery("select vid from downloadlist where vid=? and bitrate=?",
				new String[] { info.getVid(), String.valueOf(info.getBitrate()) });
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	/** One row per course the user has downloads of. */
	public LinkedList<DownloadInfo> getDownloadFilesByGroup(String uid) {
		return query("select " + COLUMNS + " from downloadlist where info=? group by cid", uid);
	}

	/** The user's downloads of one course. */
	public LinkedList<DownloadInfo> getDownloadFilesByCid(String cid, String uid) {
		return query("select " + COLUMNS + " from downloadlist where cid=? and info=?", cid, uid);
	}

	/** The user's downloads of one video, one row per bitrate. */
	public LinkedList<DownloadInfo> getDownloadFilesByVid(String vid, String uid) {
		return query("select " + COLUMNS + " from downloadlist where vid=? and info=?", vid, uid);
	}

	private LinkedList<DownloadInfo> query(String sql, String... args) {
		LinkedList<DownloadInfo> infos = new LinkedList<DownloadInfo>();
		SQLiteDatabase db = dbOpenHepler.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				DownloadInfo info = new DownloadInfo(cursor.getString(1), cursor.getString(3),
						cursor.getLong(4), cursor.getInt(5));
				info.setCid(cursor.getString(0));
				info.setTitle(cursor.getString(2));
				info.setCoursename(cursor.getString(6));
				info.setPic(cursor.getString(7));
				info.setInfo(cursor.getString(8));
				info.setPercent(cursor.getInt(9));
				infos.add(info);
			}
		} finally {
			cursor.close();
		}
		return infos;
	}
}
