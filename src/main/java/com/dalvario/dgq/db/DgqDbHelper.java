/*
 * Opens one shared dgq.db for the whole app and creates all its tables on first use; the DAO
 * classes take their writable database from getInstance.
 */
package com.dalvario.dgq.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 打工圈本地库：话题计数、操作日志、流量统计，以及好友、消息状态、红点数和通讯录。
 */
public class DgqDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "dgq.db";
	private static final int DB_VERSION = 1;
	private static DgqDbHelper instance;

	private DgqDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized DgqDbHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the singleton holds no Activity.
			instance = new DgqDbHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file does not exist yet. Edits to these statements
		// therefore reach existing installs only through a version change and onUpgrade.
		db.execSQL("CREATE TABLE jll_topic_count (tid INTEGER PRIMARY KEY, lastCount INTEGER, newCount INTEGER,"
				+ " showTxt INTEGER, show_top INTEGER DEFAULT 0, lastDateTime INTEGER, topic_info TEXT, set_top_time INTEGER)");
		db.execSQL("CREATE TABLE sys_user_OP_Log (_id INTEGER PRIMARY KEY AUTOINCREMENT, op_function TEXT,"
				+ " op_enter_time INTEGER, op_exit_time INTEGER, remark TEXT, backup INTEGER)");
		db.execSQL("CREATE TABLE flow_rate (out_flow TEXT, in_flow TEXT, create_time TEXT, device_id TEXT, model TEXT,"
				+ " app_version TEXT, system_version TEXT, channel TEXT, type INTEGER, uid TEXT, api_path TEXT)");
		// The composite key is what lets update-then-insert and conflict handling find exactly one
		// row per user and friend.
		db.execSQL("CREATE TABLE dgq_friend (my_uid INTEGER, uid INTEGER, nickname TEXT, avatar TEXT, sex INTEGER,"
				+ " rank INTEGER, feeling TEXT, offline INTEGER, is_waiter INTEGER, job_pos INTEGER, last_msg TEXT,"
				+ " last_time TEXT, read_status INTEGER DEFAULT 0, PRIMARY KEY (my_uid, uid))");
		db.execSQL("CREATE TABLE dgq_message (sn TEXT PRIMARY KEY, mid TEXT, adddate TEXT, my_uid INTEGER, status INTEGER)");
		// INSERT OR IGNORE in SqliteNumberDao relies on this (my_uid, type) key.
		db.execSQL("CREATE TABLE dgq_number (my_uid INTEGER, type TEXT, number INTEGER, PRIMARY KEY (my_uid, type))");
		db.execSQL("CREATE TABLE dgq_contact (mobile TEXT PRIMARY KEY, nickname TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
