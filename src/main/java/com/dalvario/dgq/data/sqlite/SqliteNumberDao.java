/*
 * Keeps per-user counters in dgq_number, keyed by my_uid and type.
 */
package com.dalvario.dgq.data.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalvario.dgq.data.NumberDao;
import com.dalvario.dgq.db.DgqDbHelper;

public class SqliteNumberDao implements NumberDao {
	private SQLiteDatabase db;

	public SqliteNumberDao(Context context) {
		db = DgqDbHelper.getInstance(context).getWritableDatabase();
	}

	@Override
	public void increment(String type, int myUid) {
		// Creates a zero row only if none exists, so the update below always finds a row; the
		// first increment gives 1.
		db.execSQL("INSERT OR IGNORE INTO dgq_number (my_uid, type, number) VALUES (?, ?, 0)", new Object[]{myUid, type});
		db.execSQL("UPDATE dgq_number SET number = number + 1 WHERE my_uid = ? AND type = ?", new Object[]{myUid, type});
	}

	@Override
	public void setNumber(String type, int myUid, int number) {
		ContentValues v = new ContentValues();
		v.put("my_uid", myUid);
		v.put("type", type);
		v.put("number", number);
		// Replaces any existing count for the pair with the given number.
		db.insertWithOnConflict("dgq_number", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
