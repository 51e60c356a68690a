/*
 * Caches one network-wide footprint JSON string in fjs_quanwang_zuji. insertOrUpdate clears the
 * table and then inserts the JSON with the current time in seconds. find reads the json column of
 * the newest row by create_time, so it returns the last cached string, or null when the table is
 * empty.
 */
package com.dorsadex.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Date;

/**
 * 处理全网足迹缓存
 * */
public class QuangWangZuJiDao extends BaseDao {
	private final String TABLE_NAME = "fjs_quanwang_zuji";
	protected static QuangWangZuJiDao quangWangZuJiDao = null;

	public QuangWangZuJiDao() {
	}

	/**
	 * Builds the instance on the first call and returns that same object afterwards.
	 */
	public static QuangWangZuJiDao getInstance() {
		if (null == quangWangZuJiDao) {
			quangWangZuJiDao = new QuangWangZuJiDao();
		}
		return quangWangZuJiDao;
	}

	public String find(){
		String result = query(getSQLiteDatabase());
		return result;
	}
	
	/**
	 * Deletes all rows; returns true only when at least one row existed.
	 */
	public boolean clear(){
		int result = getSQLiteDatabase().delete(TABLE_NAME, null, null);
		return result>0;
	}

	protected String query(SQLiteDatabase db) {
		// 要查询的列，null表示全部列
		String[] columns = new String[] { "id", "create_time", "json" };
		// 查询条件
		String selection = null;
		// 查询参数
		String[] selectionArgs = null;
		// 分组查询
		String groupBy = null;
		// 分组查询过滤
		String having = null;
		// 排序
		String orderBy = "create_time DESC";
		String limit = "0,1";
		String json = null;
		Cursor cursor = db.query(TABLE_NAME, columns, selection, selectionArgs,
				groupBy, having, orderBy, limit);
		Log.d("debug", "query cursor：" + cursor);
		// At most one row comes back because of the limit, so only index 0 is read; move(0) leaves
		// the cursor on it.
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				if (i == 0) {
					cursor.move(i);
					json = cursor.getString(2);
					Log.d("debug", "全网足迹db json:"+json);
				}
			}
		}
		cursor.close();
		return json;
	}

	public boolean insertOrUpdate(String json) {
		 // Clearing first keeps at most one cached JSON row in the table.
		 clear();
		 ContentValues values = new ContentValues();
		values.put("json", json);
		values.put("create_time", new Date().getTime()/1000);
		Log.d("debug", "insertOrUpdate values:" + values);
		long insert_result = this.insert(values);
		Log.d("debug", "insertOrUpdate result:" + insert_result);
		// SQLite returns -1 when the insert fails, so a positive row id counts as success.
		return insert_result>0;
	}

	protected long insert(ContentValues cv) {
		return getSQLiteDatabase().insert(TABLE_NAME, null, cv);
	}

	protected long update(ContentValues cv, int id) {
		return getSQLiteDatabase().update(TABLE_NAME, cv, "id=?",
				new String[] { String.valueOf(id) });
	}
}
