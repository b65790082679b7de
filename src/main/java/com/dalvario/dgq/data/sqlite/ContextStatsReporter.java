/*
 * Stores the friend and conversation list in dgq_friend, with one row per (my_uid, uid) pair.
 * Writes that may meet a new friend go through upsert, which updates the row and inserts only when
 * no row matched. Message updates then raise read_status by one, while updateFriendStatus
 * overwrites it. queryFriends reads the rows back for one user, newest first.
 */
package com.dalvario.dgq.data.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalvario.dgq.data.FriendDao;
import com.dalvario.dgq.db.DgqDbHelper;
import com.dalvario.dgq.entity.message.Friend;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友表（dgq_friend）的 SQLite 实现
 */
public class ContextStatsReporter implements FriendDao {
	private SQLiteDatabase db;
	private int boundUid;

	public ContextStatsReporter(Context context) {
		db = DgqDbHelper.getInstance(context).getWritableDatabase();
	}

	public void bindUser(int myUid) {
		this.boundUid = myUid;
	}

	/**
	 * The friends of myUid from row start on, newest message first.
	 */
	public List<Friend> queryFriends(int myUid, int start) {
		List<Friend> friends = new ArrayList<Friend>();
		// LIMIT -1 means no limit in SQLite, so every row from offset start on is returned; for
		// example, start 20 skips the 20 newest. last_time is TEXT, so the order is text order.
		Cursor c = db.rawQuery("SELECT uid, nickname, avatar, sex, rank, feeling, offline, read_status FROM dgq_friend"
				+ " WHERE my_uid = ? ORDER BY last_time DESC LIMIT -1 OFFSET ?",
				new String[]{String.valueOf(myUid), String.valueOf(start)});
		while (c.moveToNext()) {
			Friend f = new Friend();
			f.setUid(c.getInt(0));
			f.setNickname(c.getString(1));
			f.setAvatar(c.getString(2));
			f.setSex(c.getInt(3));
			f.setRank(c.getInt(4));
			f.setFeeling(c.getString(5));
			f.setOffline(c.getInt(6));
			f.setRead_status(c.getInt(7));
			friends.add(f);
		}
		c.close();
		return friends;
	}

	@Override
	public void save(List<Friend> friends, int myUid) {
		// All friends are written in one transaction. If any write throws, endTransaction runs
		// without success and none of the writes is kept.
		db.beginTransaction();
		try {
			for (Friend f : friends) {
				// last_msg, last_time and read_status are not set, so a sync keeps the existing
				// conversation data.
				ContentValues v = new ContentValues();
				v.put("nickname", f.getNickname());
				v.put("avatar", f.getAvatar());
				v.put("sex", f.getSex());
				v.put("rank", f.getRank());
				v.put("feeling", f.getFeeling());
				v.put("offline", f.getOffline());
				upsert(myUid, f.getUid(), v);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void updateFriend(Friend friend, int myUid) {
		ContentValues v = new ContentValues();
		v.put("offline", friend.getOffline());
		// Only offline changes, and a missing row is not created.
		db.update("dgq_friend", v, "my_uid = ? AND uid = ?",
				new String[]{String.valueOf(myUid), String.valueOf(friend.getUid())});
	}

	@Override
	public void removeFriend(int myUid, int uid) {
		db.delete("dgq_friend", "my_uid = ? AND uid = ?", new String[]{String.valueOf(myUid), String.valueOf(uid)});
	}

	@Override
	public void saveSystemMessage(int uid, String message, String adddate, int myUid) {
		ContentValues v = new ContentValues();
		v.put("last_msg", message);
		v.put("last_time", adddate);
		// upsert must come first because addUnread only updates. A new row therefore starts at
		// read_status 0 and ends at 1.
		upsert(myUid, uid, v);
		addUnread(myUid, uid);
	}

	@Override
	public void updateFriendMessage(int uid, String avatar, String lastMessage, String lastTime, String feeling,
			String nickname, int myUid, int rank, int isWaiter, int sex, int jobPos) {
		ContentValues v = new ContentValues();
		v.put("avatar", avatar);
		v.put("last_msg", lastMessage);
		v.put("last_time", lastTime);
		v.put("feeling", feeling);
		v.put("nickname", nickname);
		v.put("rank", rank);
		v.put("is_waiter", isWaiter);
		v.put("sex", sex);
		v.put("job_pos", jobPos);
		upsert(myUid, uid, v);
		addUnread(myUid, uid);
	}

	@Override
	public void updateFriendStatus(int myUid, int uid, int readStatus) {
		ContentValues v = new ContentValues();
		v.put("read_status", readStatus);
		// Nothing is inserted here, so for an unknown pair nothing happens.
		db.update("dgq_friend", v, "my_uid = ? AND uid = ?", new String[]{String.valueOf(myUid), String.valueOf(uid)});
	}

	private void upsert(int myUid, int uid, ContentValues v) {
		String[] key = new String[]{String.valueOf(myUid), String.valueOf(uid)};
		// update returns the number of rows changed, and 0 means the pair is new.
		if (db.update("dgq_friend", v, "my_uid = ? AND uid = ?", key) == 0) {
			// The key columns are added into the caller's ContentValues itself, and only on the
			// insert path.
			v.put("my_uid", myUid);
			v.put("uid", uid);
			db.insert("dgq_friend", null, v);
		}
	}

	private void addUnread(int myUid, int uid) {
		// The addition happens in SQL, so the count grows from the stored value rather than from a
		// value read earlier.
		db.execSQL("UPDATE dgq_friend SET read_status = read_status + 1 WHERE my_uid = ? AND uid = ?",
				new Object[]{myUid, uid});
	}
}
