/*
 * Deletes invitation rows by sender from a table in a separate SQLite database, chatui.db. All
 * instances share one static helper, which the first constructor creates from the application
 * context. closeDB closes that helper and clears the field, so the next constructor opens a new
 * one.
 */
package com.prinerio.chatui.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 好友/群邀请消息表的操作类。表在聊天模块自己的数据库里，不在 DBOpenHelper 中。
 */
public class InviteMessgeDao {
	public static final String TABLE_NAME = "new_friends_msgs";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_FROM = "username";
	public static final String COLUMN_NAME_REASON = "reason";
	public static final String COLUMN_NAME_TIME = "time";

	private static DbOpenHelper dbHelper;

	/**
	 * Using the application context keeps the static helper from holding on to an activity.
	 */
	public InviteMessgeDao(Context context) {
		if (dbHelper == null) {
			dbHelper = new DbOpenHelper(context.getApplicationContext());
		}
	}

	/**
	 * 删除某人发来的邀请消息
	 * 
	 * @param from 发送者
	 */
	public void deleteMessage(String from) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Removes every row whose username column equals from; a sender with no rows deletes
			// nothing.
			db.delete(TABLE_NAME, COLUMN_NAME_FROM + " = ?", new String[] { from });
		}
	}

	/**
	 * 关闭数据库（退出登录时）
	 */
	public static void closeDB() {
		if (dbHelper != null) {
			dbHelper.close();
			// After closeDB, a new instance must be constructed before deleteMessage is called,
			// since the helper field stays null until then.
			dbHelper = null;
		}
	}

	private static class DbOpenHelper extends SQLiteOpenHelper {
		private static final String DB_NAME = "chatui.db";
		private static final int DATABASE_VERSION = 1;

		DbOpenHelper(Context context) {
			super(context, DB_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when chatui.db is first created at version 1.
			db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
					+ COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ COLUMN_NAME_FROM + " TEXT, "
					+ COLUMN_NAME_REASON + " TEXT, "
					+ COLUMN_NAME_TIME + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
