/*
 * Keeps one shared SQLite handle behind a lazily created singleton and runs the app's local
 * bookkeeping on it: per-topic reply counters and pinned state in jll_topic_count, user operation
 * logs in sys_user_OP_Log, and traffic records in flow_rate. The topic methods mirror the last
 * seen reply count, the unread count and the pinned flag into BaseApp's cache under keys built
 * from the topic id, so refreshTopicCount can answer from memory while the reply count is
 * unchanged. Every topic write runs inside a transaction. Most failures are caught inside each
 * method, so callers get default results instead of exceptions.
 */
package com.dalvario.dgq.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.entity.JjbTopicEntity;
import com.dalvario.dgq.entity.TopicLocalDBInfo;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.zhaogongzuowang.dbmanager.model.FlowRate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LocalDbManager {
	/**
	 * Created on the first getInstance call. The Context argument is never read; the constructor
	 * takes the application context from BaseApp instead.
	 */
	private static LocalDbManager instance = null;
	private BaseApp app; 
	private DgqDbHelper dbHelper;
	private SQLiteDatabase database;
	private PrefsManager prefs;

	private LocalDbManager(Context context){
		try {
			app = BaseApp.getInstance();
			if(dbHelper == null){
				dbHelper = DgqDbHelper.getInstance(app.getApplicationContext());
				// Every later read and write in this class runs on this one handle.
				database = dbHelper.getReadableDatabase();
			}
			prefs = PrefsManager.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static LocalDbManager getInstance(Context context) {
		if (instance == null) {
			instance = new LocalDbManager(context);
		}
		return instance;
	}
	
	//刷新话题的相关信息
	public TopicLocalDBInfo refreshTopicCount(int tid,int replyNum){

		TopicLocalDBInfo re = new TopicLocalDBInfo();
		try{
			database.beginTransaction();

			// Three cache entries per topic: the reply count last seen, the unread count computed
			// from it, and the pinned flag.
			Object objLastCount = app.getCache("topicTID"+tid,false);
			Object objNewPosts = app.getCache("topicTIDNewPost"+tid,false);
			Object objShowTop = app.getCache("topicShowTop"+tid,false);
			
			int lastCount = -1;
			int newPosts = -1;
			int showTops = 0;
			if(objLastCount != null){
				lastCount = (Integer)objLastCount;
				if(objShowTop != null)
					showTops = (Integer)objShowTop;
				// Fast path: the cached reply count matches, so the cached unread count still
				// holds and no query runs. For example, cached 12, replyNum 12 and cached unread 3
				// return 3 at once.
				if(lastCount == replyNum && objNewPosts != null){
					newPosts = (Integer)objNewPosts;
					re.newPostCount = newPosts;
					re.showTop = showTops;
					return re;
				}
			}
			
			// tid is an int, so the quoted value is always digits.
			String sql = "select * from jll_topic_count where tid='"+tid+"'";
			Cursor cursor = database.rawQuery(sql, null);
			if(cursor.getCount()>0){
				cursor.moveToFirst();
				lastCount = cursor.getInt(cursor.getColumnIndex("lastCount"));
				showTops = cursor.getInt(cursor.getColumnIndex("show_top"));
				// Unread is the number of replies beyond the stored lastCount, floored at zero:
				// replyNum 15 with lastCount 12 gives 3, and replyNum 10 gives 0.
				newPosts = replyNum - lastCount;
				if(newPosts<0) newPosts = 0;
				// The current replyNum is cached, not lastCount, so a repeat call with the same
				// replyNum takes the fast path and returns this unread count.
				app.putCache("topicTID"+tid, replyNum);
				app.putCache("topicTIDNewPost"+tid, newPosts);
				app.putCache("topicShowTop"+tid, showTops);
				re.newPostCount = newPosts;
				re.showTop = showTops;
				
				// No new replies: return without writing, so the row keeps its earlier newCount.
				if(newPosts == 0){
					cursor.close();
					return re;
				}
				// Stores replyNum as newCount and sets showTxt to 1 only while the stored
				// lastCount is below it. lastCount itself advances only in markTopicRead.
				sql = "update jll_topic_count set showTxt=(case when lastCount<"+replyNum+" then 1 else 0 end)," +
				"newCount= "+replyNum+",lastDateTime=strftime('%s','now','localtime') where tid='"+tid+"'";
			}else{
				// First sight of a topic: lastCount and newCount both start at replyNum, so its
				// existing replies count as read. Nothing is cached here, so the next call queries
				// again and finds this row.
				sql ="INSERT INTO jll_topic_count(tid,lastCount,newCount,showTxt,show_top,lastDateTime) " +
				"values ('"+tid+"',"+replyNum+","+replyNum+",0,0,strftime('%s','now','localtime'))";
			}
			cursor.close();
			database.execSQL(sql);
			database.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			database.endTransaction();
		}
		
		return re;
	}
	
	/**
	 * Copies newCount into lastCount, so later unread counts start from the reply number last
	 * recorded by refreshTopicCount. A tid of 0 is ignored, and the result is 0 on every path.
	 */
	public int markTopicRead(int tid){
		if(tid==0) return 0;
		try{
			database.beginTransaction();
			// Dropping these entries forces the next refreshTopicCount to query the row; the
			// cached pinned flag is kept.
			app.removeCache("topicTID"+tid);
			app.removeCache("topicTIDNewPost"+tid);
			
			String vSql = "update jll_topic_count set showTxt=0,lastCount = newCount,lastDateTime=strftime('%s','now','localtime')" +
					" where tid='"+tid+"'";
			database.execSQL(vSql);
			database.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			database.endTransaction();
		}
		return 0;
	}

	/**
	 * Removes every topic row, pinned ones included; the BaseApp cache is not touched.
	 */
	public int clearTopicCounts(){
		try{
			database.beginTransaction();
			database.execSQL("delete from jll_topic_count");
			database.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			database.endTransaction();
		}
		
		return 0;
	}
	
	public void setTopTopic(int tid,String towntalk){
		if(towntalk!=null)
			towntalk = towntalk.replace("'", "''");
		database.beginTransaction();
		// Only an existing row is changed. topic_info holds the JSON that getTopTopics later
		// reads: uid, towntalk, fullIcon, Ttype, desc and mark.
		String vSql ="update jll_topic_count set show_top=1,topic_info='"+towntalk+"',set_top_time=strftime('%s','now','localtime') where tid='"+tid+"'";
		try {			
			database.execSQL(vSql);
			app.putCache("topicShowTop"+tid , 1);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			database.endTransaction();
		}
	}
	
	/**
	 * Clears show_top but keeps topic_info; set_top_time is also refreshed on unpin.
	 */
	public void cancelTopTopic(int tid){
		database.beginTransaction();
		String vSql ="update jll_topic_count set show_top=0," +
				"set_top_time=strftime('%s','now','localtime') where tid='"+tid+"'";
		try {
			database.execSQL(vSql);
			app.removeCache("topicShowTop"+tid);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			database.endTransaction();
		}
	}
	
	//-------------------------------------------------
	//以上是主题
	//以下是用户操作的功能点和日志
	//-------------------------------------------------
	public void logOperation(String opFunction, OpType opType){
		logOperation(opFunction, "", opType);
	}
	
	/**
	 * onResume inserts an open entry with backup -1. onPause closes the newest open entry for the
	 * same function, setting its exit time and backup 0. onClick inserts an already closed entry
	 * with backup 0. Only backup 0 rows are read by getOpLogs and deleted by clearOpLogs.
	 */
	public void logOperation(String opFunction,String remark,OpType opType){
		if(opFunction==null || opFunction.equals(""))		return;
		String vSql = "";
		Object[] vArgs = new Object[0];
		if(remark==null) remark = "";
		long vMillis = System.currentTimeMillis();
		// Unix seconds; enter and exit times both start at this value.
		int timeStamp = (int)(vMillis/1000);

		try {
			switch (opType) {
			case onResume :
				// Function 001 is logged only on its first resume of each day, judged against the
				// stored date. Later same-day resumes return early, and their onPause then finds
				// no open row, so nothing is updated.
				if(opFunction.equalsIgnoreCase("001")){
					String today = DateUtil.today();
					if(!prefs.getString("MainFragmentPageBakDate", "")
								.equalsIgnoreCase(today)){					
						//做备份更新工作
						prefs.putString("MainFragmentPageBakDate", today);
						// The date is saved before the insert runs, so a failed insert still
						// counts as that day's entry.
						vSql ="INSERT INTO sys_user_OP_Log(op_function,op_enter_time,op_exit_time,remark,backup) " +
							"values (?,"+timeStamp+","+timeStamp+",?,-1)"; 
						vArgs = new Object[]{opFunction, remark};
						
					}else{
						return;
					}
				}else{
					//一般备份
					vSql ="INSERT INTO sys_user_OP_Log(op_function,op_enter_time,op_exit_time,remark,backup) " +
						"values (?,"+timeStamp+","+timeStamp+",?,-1)"; 				
					vArgs = new Object[]{opFunction, remark};
				}
				break;
			
			case onPause:				
				// The subquery picks the highest open _id for this function, so repeated resumes
				// are closed newest first, one per pause.
				vSql = "UPDATE sys_user_OP_Log set op_exit_time = " + timeStamp + ",backup=0 where op_function=?" +
						" and _id= (" +
							"select MAX(_ID) from sys_user_OP_Log where backup =-1 and  op_function=?) ";
				vArgs = new Object[]{opFunction, opFunction};
				break;
			case onClick:
				vSql ="INSERT INTO sys_user_OP_Log(op_function,op_enter_time,op_exit_time,remark,backup) " +
					"values (?,"+timeStamp+","+timeStamp+",?,0)";
				vArgs = new Object[]{opFunction, remark};
				break;
			}
			database.execSQL(vSql, vArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Returns null rather than an empty list when there are no closed entries or the query fails.
	 * Each map holds the four selected columns as strings.
	 */
	public List<Map<String, Object>> getOpLogs(){
		List<Map<String, Object>> re = null ;
		try{
			String sql = "SELECT op_function,op_enter_time,op_exit_time,remark from sys_user_OP_Log where backup=0";
			Cursor cursor = database.rawQuery(sql, null);
			if(cursor.getCount() == 0){
				cursor.close();
				return re;
			}else{
				re = cursorToMaps(cursor);
				cursor.close();
				return re;
			}
		}catch(Exception e){
			return re;
		}
	}

	/**
	 * Returns null when no topic is pinned. Rows with empty topic_info are skipped. On an
	 * exception, such as malformed JSON, it returns the topics parsed before the failure.
	 */
	public List<JjbTopicEntity> getTopTopics(){
		List<JjbTopicEntity> re = null;
		List<JjbTopicEntity> tt = new ArrayList<JjbTopicEntity>();
		Cursor cursor = null;
		try{
			String sql = "SELECT tid,topic_info,set_top_time from jll_topic_count where show_top=1";
			cursor = database.rawQuery(sql, null);
			if(cursor.getCount() == 0){
				cursor.close();
				return re;
			}else{
				while(cursor.moveToNext()){
					JjbTopicEntity tmpData = new JjbTopicEntity();
					tmpData.tid = cursor.getInt(cursor.getColumnIndex("tid"));
					String topic_info = cursor.getString(cursor.getColumnIndex("topic_info"));
					
					if(topic_info != null && !topic_info.equalsIgnoreCase("")){
						JSONObject jo_kiki = new JSONObject(topic_info);
						tmpData.towntalkInfo.tuid = jo_kiki.optInt("uid");
						// The tid comes from the row, not from the JSON.
						tmpData.towntalkInfo.tid = cursor.getInt(cursor.getColumnIndex("tid"));
						tmpData.towntalkInfo.towntalk = jo_kiki.optString("towntalk");
						tmpData.towntalkInfo.fullIcon = jo_kiki.optString("fullIcon");
						tmpData.towntalkInfo.Ttype = jo_kiki.optInt("Ttype");
						tmpData.towntalkInfo.desc = jo_kiki.optString("desc");
						tmpData.mark = jo_kiki.optInt("mark");
						tmpData.showTop = 1;
						tt.add(tmpData);
					}
				}
				cursor.close();
				re = tt;
				return re;
			}
		}catch(Exception e){
			if(cursor != null) cursor.close();
			re = tt;
			return re;
		}
	}
	
	/**
	 * 转换cursor至map
	 */
	public List<Map<String, Object>> cursorToMaps(Cursor cursor){
		// Reads from the cursor's current position onward, so a fresh cursor yields all rows. The
		// caller keeps ownership and closes the cursor.
		List<Map<String, Object>> re = new ArrayList<Map<String, Object>>();
		while(cursor.moveToNext()){
			Map<String, Object> m = new HashMap<String, Object>();
			for(int i=0;i<cursor.getColumnCount();i++){
				String key = cursor.getColumnName(i);
				String value = cursor.getString(cursor.getColumnIndex(key));
				if(value==null) value = "";
				// Both SQL NULL and the literal text null become an empty string.
				if(value.equalsIgnoreCase("null")) value = "";
				m.put(key, value);
			}
			re.add(m);
		}
		return re;
	}
	
	/**
	 * Deletes only closed entries; open backup -1 rows stay for a later onPause. Errors are
	 * discarded silently.
	 */
	public void clearOpLogs(){
		try{
			String vSql ="delete from sys_user_OP_Log where backup=0 ";
			database.execSQL(vSql);
		}catch(Exception e){}
	}
	
	public void insertFlowRate(String out_flow, String in_flow, String create_time, String device_id, String model, String app_version, String system_version, String channel, int type, String uid, String api_path){
		String sql ="INSERT INTO flow_rate(out_flow,in_flow,create_time,device_id,model,app_version,system_version,channel,type,uid,api_path) values (?,?,?,?,?,?,?,?,?,?,?)";
		// All eleven values are passed as bound arguments, so quotes in them need no escaping.
		Object[] args = new Object[]{out_flow, in_flow, create_time, device_id, model, app_version, system_version, channel, Integer.valueOf(type), uid, api_path};
		try {
			database.execSQL(sql, args);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public void clearFlowRates(){
		try {
			database.execSQL("DELETE FROM flow_rate");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Serializes every flow_rate row with JsonUtils.toJsonSafe. If an SQLException occurs
	 * mid-read, the rows collected so far are serialized.
	 */
	public String getFlowRates(){
		List<FlowRate> list = new ArrayList<FlowRate>();
		try {
			Cursor cursor = database.rawQuery("select * FROM flow_rate", null);
			if (cursor !=null) {
				while (cursor.getCount()>0&&cursor.moveToNext()) {
					FlowRate flowRate = new FlowRate();
					flowRate.out_flow = cursor.getString(cursor.getColumnIndex("out_flow"));
					flowRate.in_flow = cursor.getString(cursor.getColumnIndex("in_flow"));
					flowRate.create_time = cursor.getString(cursor.getColumnIndex("create_time"));
					flowRate.device_id = cursor.getString(cursor.getColumnIndex("device_id"));
					flowRate.model = cursor.getString(cursor.getColumnIndex("model"));
					flowRate.app_version = cursor.getString(cursor.getColumnIndex("app_version"));
					flowRate.system_version = cursor.getString(cursor.getColumnIndex("system_version"));
					flowRate.channel = cursor.getString(cursor.getColumnIndex("channel"));
					flowRate.type = cursor.getInt(cursor.getColumnIndex("type"));
					flowRate.uid = cursor.getString(cursor.getColumnIndex("uid"));
					flowRate.api_path = cursor.getString(cursor.getColumnIndex("api_path"));
					list.add(flowRate);
				}
				cursor.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return JsonUtils.toJsonSafe(list);
	}
}
