/*
 * Records a message's send state in dgq_message, keeping one row per sn.
 */
package com.dalvario.dgq.data.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalvario.dgq.data.MessageDao;
import com.dalvario.dgq.db.DgqDbHelper;

public class SqliteMessageDao implements MessageDao {
	private SQLiteDatabase db;

	public SqliteMessageDao(Context context) {
		db = DgqDbHelper.getInstance(context).getWritableDatabase();
	}

	@Override
	public void updateStatus(String sn, String mid, String adddate, int myUid, int status) {
		ContentValues v = new ContentValues();
		v.put("sn", sn);
		v.put("mid", mid);
		v.put("adddate", adddate);
		v.put("my_uid", myUid);
		v.put("status", status);
		// REPLACE deletes any old row with the same sn and inserts this one, so every column takes
		// the new values.
		db.insertWithOnConflict("dgq_message", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
