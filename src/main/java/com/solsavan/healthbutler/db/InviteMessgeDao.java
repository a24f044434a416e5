/*
 * Keeps invitation messages in a local SQLite table and deletes all messages from one sender on
 * request.
 */
package com.solsavan.healthbutler.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 收到的好友邀请与入群申请，存在本地数据库
 */
public class InviteMessgeDao {

	static final String TABLE_NAME = "new_friends_msgs";
	static final String COLUMN_NAME_FROM = "username";

	private final SQLiteOpenHelper helper;

	public InviteMessgeDao(Context context) {
		// The helper opens nothing until first use; onCreate creates the table the first time a
		// database handle is requested.
		helper = new SQLiteOpenHelper(context, "invite_messages.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ COLUMN_NAME_FROM + " TEXT, groupid TEXT, groupname TEXT, reason TEXT, status INTEGER, time TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** 删除某人发来的全部邀请 */
	public void deleteMessage(String from) {
		// The sender is bound as a ? argument, not joined into the SQL, so any text matches
		// literally; an unknown sender deletes nothing.
		helper.getWritableDatabase().delete(TABLE_NAME, COLUMN_NAME_FROM + " = ?", new String[]{from});
	}
}
