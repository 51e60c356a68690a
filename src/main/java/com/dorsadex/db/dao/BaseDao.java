/*
 * Gives subclass DAOs the SQLite database named by dbFileName, fetched from
 * AssetsDatabaseManager's manager on every call.
 */
package com.dorsadex.db.dao;

import android.database.sqlite.SQLiteDatabase;

import com.dorsadex.db.AssetsDatabaseManager;

public class BaseDao {
	// 定义数据库文件名称
	private final String dbFileName = "fjs";
	
	public SQLiteDatabase getSQLiteDatabase() {
		SQLiteDatabase db = AssetsDatabaseManager.getManager().getDatabase(
				dbFileName);
		return db;
	}
}
