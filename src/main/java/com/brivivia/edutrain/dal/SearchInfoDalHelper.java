/*
 * Stores recent searches in the SearchInfo table of the database opened by
 * DBHelper.DatabaseHelper, mapping the six string fields of each SearchInfo to columns of the same
 * names. The constructor opens a writable database once and keeps it in a field. save, Exist, the
 * delete methods and GetSearchInfoListByWhere use that handle, while update, find and getCount ask
 * the helper for a database again. save keeps names unique by removing any row with the same name
 * before it inserts. Close releases the helper and should follow the last call.
 */
package com.brivivia.edutrain.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivivia.edutrain.entity.SearchInfo;
import com.brivivia.edutrain.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class SearchInfoDalHelper {

    /**
     * Each instance's own database, so closing one helper leaves the others open.
     */
    private SQLiteDatabase db;
    private DBHelper.DatabaseHelper dbHelper;
    Context context;

    public static final byte[] _writeLock = new byte[0];

    private static String TableName = "SearchInfo";

    /**
     * Opening the writable database here means construction itself can fail or take time, because
     * the helper may create or upgrade the schema on first open.
     */
    public SearchInfoDalHelper(Context context) {
        dbHelper = new DBHelper.DatabaseHelper(context);
        db = dbHelper.getWritableDatabase();

    }

    /**
     * Closes the helper's database, which is the same object held in db, so no other method here
     * can be used afterwards.
     */
    public void Close() {
        dbHelper.close();
    }

    /**
     * Returns the new row id as text. SQLiteDatabase.insert gives -1 on failure, so callers then
     * get "-1". Example: saving the name "java" twice leaves a single row, the one from the second
     * call.
     */
    public String save(SearchInfo info) {

        ContentValues values = new ContentValues();
        values.put("SearchID", info.getSearchID());
        values.put("SearchName", info.getSearchName());

        values.put("SearchType", info.getSearchType());
        values.put("SearchCount", info.getSearchCount());
        values.put("SearchOther", info.getSearchOther());
        values.put("CreateTime", info.getCreateTime());

        long rowId;
        // An existing name is deleted first, so a repeated search replaces its earlier row instead
        // of adding a second one.
        if (!Exist(info.getSearchName())) {
            rowId = db.insert(TableName, null, values);
        }else {
            deleteByName(info.getSearchName());
            rowId = db.insert(TableName, null, values);
        }
        DebugLog.e("" + rowId);
        return String.valueOf(rowId);
    }

    /**
     * Returns true when at least one row has this name. The loop only walks the rows, so one match
     * or many give the same answer.
     */
    private boolean Exist(String SearchName) {
        String where = "SearchName=?";
        String[] args = { SearchName };
        Cursor cursor = db.query(TableName, null, where, args, null, null, null);
        boolean exists = false;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                exists = true;
            }
        }
        cursor.close();
        return exists;
    }

    public void delete(String searchId) {
        db.delete(TableName, "SearchID=?", new String[] { searchId.toString() });
    }

    public void deleteByName(String searchName) {
        db.delete(TableName, "SearchName=?", new String[] { searchName.toString() });
    }

    public void deleteAll() {
        // An empty where clause with no arguments makes SQLiteDatabase.delete remove every row of
        // the table.
        db.delete(TableName, "", null);
    }

    public void deleteByType(String SearchType) {
        db.delete(TableName, "SearchType=?", new String[] {SearchType.toString() });
    }

    /**
     * Writes all six fields over the row whose id column equals the given id, so rows are matched
     * on id, not on SearchID.
     */
    public void update(SearchInfo info, String id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("SearchID", info.getSearchID());
        values.put("SearchName", info.getSearchName());

        values.put("SearchType", info.getSearchType());
        values.put("SearchCount", info.getSearchCount());
        values.put("SearchOther", info.getSearchOther());
        values.put("CreateTime", info.getCreateTime());

        db.update(TableName, values, "id=?", new String[] { id.toString() });
    }

    /**
     * Limits the query to one row and returns null when no row has that SearchID. The finally
     * block closes the cursor on both paths.
     */
    public SearchInfo find(String SearchID) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db
                .query(TableName, null, "SearchID=?", new String[] { SearchID
                        .toString() }, null, null, null, "1");
        try {
            if (cursor.moveToFirst()) {
                SearchInfo info = new SearchInfo();

                info.setSearchID(cursor.getString(cursor.getColumnIndex("SearchID")));
                info.setSearchName(cursor.getString(cursor.getColumnIndex("SearchName")));

                info.setSearchType(cursor.getString(cursor.getColumnIndex("SearchType")));
                info.setSearchCount(cursor.getString(cursor.getColumnIndex("SearchCount")));
                info.setSearchOther(cursor.getString(cursor.getColumnIndex("SearchOther")));
                info.setCreateTime(cursor.getString(cursor.getColumnIndex("CreateTime")));

                return info;
            } else {
                return null;
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Counts the rows of the SearchInfo table. count(1) always yields exactly one row, so reading
     * column 0 after moveToFirst is enough.
     */
    public int getCount(String memberGuid) {
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "select count(1) from SearchInfo", null);
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }


    /**
     * The sql is run exactly as given and must return the six SearchInfo columns. An empty result
     * gives an empty list.
     */
    public List<SearchInfo> GetSearchInfoListByWhere(String sql) {
        List<SearchInfo> listSearchInfo = new ArrayList<SearchInfo>();
        DebugLog.e(sql);
        Cursor cursors = db.rawQuery(sql, null);
        cursors.moveToFirst();
        while (!cursors.isAfterLast()) {
            SearchInfo info = new SearchInfo();

            info.setSearchID(cursors.getString(cursors.getColumnIndex("SearchID")));
            info.setSearchName(cursors.getString(cursors.getColumnIndex("SearchName")));

            info.setSearchType(cursors.getString(cursors.getColumnIndex("SearchType")));
            info.setSearchCount(cursors.getString(cursors.getColumnIndex("SearchCount")));
            info.setSearchOther(cursors.getString(cursors.getColumnIndex("SearchOther")));
            info.setCreateTime(cursors.getString(cursors.getColumnIndex("CreateTime")));

            listSearchInfo.add(info);
            // Advancing at the end of each pass is what lets isAfterLast end the loop after the
            // last row.
            cursors.moveToNext();

        }
        cursors.close();
        return listSearchInfo;
    }

}
