/*
 * Keeps a local SQLite log of user page and interaction events in jll_dgd_user_log through one
 * shared instance. saveOperationLog inserts a row for each resume, click, edit or scroll event,
 * and a pause event stamps the exit time on the newest row for the same function. queryLogs
 * returns the backup=0 rows as string maps tagged with the stored user id. clearLogs deletes that
 * same backup=0 set, so rows written between the two calls are deleted without being read.
 */
package com.dalvario.zhaogongzuowang.dbmanager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.util.PrefsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * User event log manager
 */
public class UserLogManager {
	/**
	 * Field initializers run before the constructor body, so the context is already set when the
	 * constructor opens the database.
	 */
	Context context = BaseApp.getAppContext();
	private SQLiteDatabase database; 
	private final PrefsManager prefs;

	static UserLogManager instance = null;
	private UserLogManager() {
		database = OvertimeDbHelper.getInstance(context).getWritableDatabase();
		prefs = PrefsManager.getInstance();
	}
	public static UserLogManager getInstance(){
		if(instance==null){
			instance = new UserLogManager();
		}
		return instance;
	}


	public void saveOperationLog(String op_function, String message,String remark, OP_type type) {
		/*
		 * sqlite requires escape of "'" in string values
		 */
		if(op_function==null||op_function.equals("")){return;}
		// Doubling single quotes keeps each value inside its SQL string literal; for example, it's
		// becomes it''s.
		String escapedFunction = op_function.replace("'", "''");
		String escapedRemark = (remark == null ? "" : remark.replace("'", "''"));
		String escapedMessage = (message == null ? "" : message.replace("'", "''"));
		String op_type=type.toString();
		try {
			String sql = "";
			switch (type) {
			// onResume has no break: it stores the type page and then falls through to the insert
			// shared with the other event types.
			case onResume:
				op_type="page";
			case onClick:
			case onEdit:
			case onScroll:
				sql = "INSERT INTO jll_dgd_user_log(op_function,op_enter_time,op_exit_time,message,remark,type,backup) values ('"
						+ escapedFunction
						+ "',"
						+ "datetime('now','localtime'),"
						+ "datetime('now','localtime'),"
						+ "'"
						+ escapedMessage
						+"','"+escapedRemark
						+ "','"
						+ op_type
						+ "',0)";
				break;
			case onPause:
				// Only the row with the highest _id for this function is updated, and it is set
				// back to backup=0 so queryLogs reads it again.
				sql = "UPDATE jll_dgd_user_log set op_exit_time = datetime('now','localtime'),backup=0 where op_function='"
						+ escapedFunction
						+ "' and _id= (select MAX(_ID) from jll_dgd_user_log where  op_function='"
						+ escapedFunction + "') ";

				break;
			}
			database.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Query the user event log in database
	 * 
	 * @return list
	 */
	public List<Map<String, Object>> queryLogs() {
		List<Map<String, Object>> list=null;
		try {
			String sql = "SELECT " + prefs.getInt("dgduserid", 0) + " as uid,op_function,op_enter_time,op_exit_time,message,remark,type,backup from jll_dgd_user_log where backup=0";

			Cursor cursor = database.rawQuery(sql, null);
			// An empty result returns null rather than an empty list; on an exception the list
			// holds one map whose 错误 key carries the message.
			if (cursor.getCount() == 0) {
				cursor.close();
			}else{
				list = cursorToList(cursor);
				cursor.close();
			}
			
		} catch (Exception e) {
			list=new ArrayList<Map<String, Object>>();
			Map<String,Object> map= new HashMap<String, Object>();
			map.put("错误", e.getMessage());
			list.add(map);
		}
		return list;
	}
	// Convert cursor to list
	public List<Map<String, Object>> cursorToList(
			Cursor cursor) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				String key = cursor.getColumnName(i);
				// Every column is read as a string, and both SQL NULL and the text null in any
				// letter case become an empty string.
				String val = cursor.getString(cursor.getColumnIndex(key));
				if (val == null) {
					val = "";
				}
				if (val.equalsIgnoreCase("null")) {
					val = "";
				}

				map.put(key, val);
			}
			list.add(map);
		}
		return list;
	}

	/**
	 * Delete the user event log rows with backup=0
	 */
	public void clearLogs() {
		try {
			database.execSQL("delete from jll_dgd_user_log where backup=0 ");
		} catch (Exception e) {
		}
	}
}
