/*
 * Keeps chat contacts and chat robots in a local SQLite database, one table each, holding a user
 * name and a nickname. getContactList and getRobotUserList each read a whole table into a map from
 * user name to object.
 */
package com.dalvario.dgq.easemob.hxchat.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalvario.dgq.easemob.hxchat.domain.RobotUser;
import com.dalvario.dgq.easemob.hxchat.domain.User;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat contacts and chat robots kept on the phone (database "hx_contacts").
 */
public class ContactDbHelper extends SQLiteOpenHelper {

    public ContactDbHelper(Context context) {
        // Version 1 with an empty onUpgrade, so the tables are only made by onCreate when the
        // database is first created.
        super(context, "hx_contacts", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // username is the primary key, so each name appears at most once per table.
        db.execSQL("CREATE TABLE contacts (username TEXT PRIMARY KEY, nick TEXT)");
        db.execSQL("CREATE TABLE robots (username TEXT PRIMARY KEY, nick TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Map<String, User> getContactList() {
        Map<String, User> users = new HashMap<>();
        // The SELECT's column order matches getString indexes 0 and 1 below.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT username, nick FROM contacts", null);
        try {
            while (cursor.moveToNext()) {
                User user = new User();
                user.setUsername(cursor.getString(0));
                user.setNick(cursor.getString(1));
                // Keyed by username; an empty table gives an empty map, not null.
                users.put(user.getUsername(), user);
            }
        } finally {
            // Closed in finally, so a failure while reading does not leave the cursor open.
            cursor.close();
        }
        return users;
    }

    public Map<String, RobotUser> getRobotUserList() {
        Map<String, RobotUser> robots = new HashMap<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT username, nick FROM robots", null);
        try {
            while (cursor.moveToNext()) {
                RobotUser robot = new RobotUser();
                robot.setUsername(cursor.getString(0));
                robot.setNick(cursor.getString(1));
                // Same mapping as for contacts, but into RobotUser objects.
                robots.put(robot.getUsername(), robot);
            }
        } finally {
            cursor.close();
        }
        return robots;
    }
}
