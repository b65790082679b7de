/*
 * Writes phone contacts into dgq_contact in one transaction, with one row per mobile number.
 */
package com.dalvario.dgq.data.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalvario.dgq.data.ContactDao;
import com.dalvario.dgq.db.DgqDbHelper;

import java.util.List;
import java.util.Map;

public class SqliteContactDao implements ContactDao {
	private SQLiteDatabase db;

	public SqliteContactDao(Context context) {
		db = DgqDbHelper.getInstance(context).getWritableDatabase();
	}

	@Override
	public void save(List<Map<String, Object>> contacts) {
		db.beginTransaction();
		try {
			for (Map<String, Object> contact : contacts) {
				ContentValues v = new ContentValues();
				// String.valueOf turns a missing value into the text "null", which is then stored
				// as is.
				v.put("mobile", String.valueOf(contact.get("mobile")));
				v.put("nickname", String.valueOf(contact.get("nickname")));
				// mobile is the primary key, so a repeated number replaces the earlier row and the
				// last entry in the list wins.
				db.insertWithOnConflict("dgq_contact", null, v, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
