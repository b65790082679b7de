package com.dalvario.zhaogongzuowang.dbmanager.salary;
import android.database.Cursor;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.zhaogongzuowang.AttendanceItem;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthlyStandard;
import com.dalvario.zhaogongzuowang.dbmanager.model.OtDetial;
import com.dalvario.zhaogongzuowang.dbmanager.model.SalarySettingRow;
import com.dalvario.zhaogongzuowang.entity.StatisticsRecordData;
import com.dalvario.zhaogongzuowang.working.model.WorkingDay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttendanceQuery {

	/**
	* 求两个日期之间的休息日（YYYY-MM-DD）map。isRest 为 0 时按工作日设置判断，否则周六周日为休息日
	* @return	
	*/ 
	public static Map<String, Boolean> findRestDays(String start, String end, int isRest) {
		Map<String, Boolean> map = new HashMap<String,Boolean>();
		if (isRest == 0) {//按工作日设置判断
			Calendar rightNow = Calendar.getInstance();
			String[] dateStart = start.split("-");//获得开始时间
			// Calendar months are zero-based, so "2016-03-05" becomes month index 2. set() changes
			// only the date fields and keeps the current time of day. Both ends therefore step by
			// whole days from the same clock time, and the end day is reached.
			rightNow.set(Integer.parseInt(dateStart[0]), Integer//期初时间  
                    .parseInt(dateStart[1]) - 1,
                    Integer.parseInt(dateStart[2]));
			Long dateOne = rightNow.getTimeInMillis();
			Calendar rightNow2 = Calendar.getInstance();
			String[] dateEnd = end.split("-");//获得终止时间
			rightNow2.set(Integer.parseInt(dateEnd[0]), Integer
                    .parseInt(dateEnd[1]) - 1,
                    Integer.parseInt(dateEnd[2]));
			Long dateTwo = rightNow2.getTimeInMillis();
			Long oneDay = 1000 * 60 * 60 * 24L;//一天的毫秒数
			Long time = dateOne;
			while (time <= dateTwo) {
				
				java.sql.Date d = new java.sql.Date(time);//当前日期
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String format = sdf.format(d);
				// The time is advanced before the code-3 check, so the continue below still moves
				// on to the next day.
				time += oneDay;

				if(getHolidayOtTypeCode(format) == 3){//类型码为3的日期不计入
					continue;
				}
				// Uses the newest WorkingDay (highest id) whose start_day is on or before this
				// date. Comparing start_day as a string works because yyyy-MM-dd sorts in date
				// order.
				WorkingDay workingDay = new Select().from(WorkingDay.class).where(String.format("start_day <= '%s'", format)).orderBy("id desc").executeSingle();
				if( null == workingDay ) 
					workingDay = (WorkingDay)new Select().from(WorkingDay.class).where(String.format("start_day <= '%s'", com.dalvario.zhaogongzuowang.time.DateUtil.getToday())).orderBy("id desc").executeSingle();
				// 1 is Monday through 7 is Sunday. A flag value of 1 means a working day. Any
				// other value makes the day a rest day.
				int weekday = com.dalvario.zhaogongzuowang.time.DateUtil.getMondayBasedWeekday(com.dalvario.zhaogongzuowang.time.DateUtil.parseDate(format));
				boolean isWorkingDay = true;
				if( null != workingDay ){
					switch(weekday){
					case 1 :
						//如果周一不是工作日加入比较的队列中
						if( 1 != workingDay.mon ) isWorkingDay = false;break;
					case 2 : 
						//如果周二不是工作日加入比较的队列中
						if( 1 != workingDay.tue ) isWorkingDay = false;break;
					case 3 : 
						//如果周三不是工作日加入比较的队列中
						if( 1 != workingDay.wed ) isWorkingDay = false;break;
					case 4 : 
						//如果周四不是工作日加入比较的队列中
						if( 1 != workingDay.thu ) isWorkingDay = false;break;
					case 5 : 
						//如果周五不是工作日加入比较的队列中
						if( 1 != workingDay.fri ) isWorkingDay = false;break;
					case 6 : 
						//如果周六不是工作日加入比较的队列中
						if( 1 != workingDay.sat ) isWorkingDay = false;break;
					case 7 : 
						//如果周日不是工作日加入比较的队列中
						if( 1 != workingDay.sun ) isWorkingDay = false;break;
					}
				}
				// The map only ever holds true. A date that is absent is not a rest day.
				if(!isWorkingDay) map.put(format, true);
			}
		}else{//周六周日是休息日
			Calendar rightNow = Calendar.getInstance();
			String[] dateStart = start.split("-");//获得开始时间
			rightNow.set(Integer.parseInt(dateStart[0]), Integer
					.parseInt(dateStart[1]) - 1,
					Integer.parseInt(dateStart[2]));
			Long dateOne = rightNow.getTimeInMillis();
			Calendar rightNow2 = Calendar.getInstance();
			String[] dateEnd = end.split("-");//获得终止时间
			rightNow2.set(Integer.parseInt(dateEnd[0]), Integer
					.parseInt(dateEnd[1]) - 1,
					Integer.parseInt(dateEnd[2]));
			Long dateTwo = rightNow2.getTimeInMillis();
			Long oneDay = 1000 * 60 * 60 * 24L;//一天的毫秒数
			Long time = dateOne;
			while (time <= dateTwo) {
				java.sql.Date d = new java.sql.Date(time);//当前日期
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String format = sdf.format(d);
				time += oneDay;
				
				if(getHolidayOtTypeCode(format) == 3){//类型码为3的日期不计入
					continue;
				}

				// In this mode only Saturday (6) and Sunday (7) count as rest days.
				if( com.dalvario.zhaogongzuowang.time.DateUtil.getMondayBasedWeekday(d) == 6 
						||	com.dalvario.zhaogongzuowang.time.DateUtil.getMondayBasedWeekday(d) == 7 ){
					map.put(format, true);
				}
			}
		}
		return map;
	}

	/**
	 * 指定月份的加班记录
	 * @param month 月份
	 */
	public static List<AttendanceItem> getOtRecords(int month){
		List<AttendanceItem> otList = new ArrayList<AttendanceItem>();
		String calendarAllSummary = getCalendarSummary(month);
		// The summary is split on "--" into start and end dates. The code expects both parts.
		String[] split = calendarAllSummary.split("--");
		List<OtDetial> allRecords = new Select()
			.from(OtDetial.class)
			.where(String.format("ot_date BETWEEN '%s' and '%s' and backup <> -1", split[0],split[1]))
			.execute();
		List<OtDetial> del_repeat_list = new ArrayList<OtDetial>();//处理重复数据
		HashMap<String,OtDetial> map=new HashMap<String,OtDetial>();
		if(allRecords!=null&&allRecords.size()>0){
			// Deduplicates by date and keeps only the first record per date in query order.
			// Records that are null or have no date are skipped.
			for(OtDetial _ot:allRecords){
				if(_ot==null){
					continue;
				}
				String date=_ot.getOtDate();
				if(TextUtils.isEmpty(date)){
					continue;
				}
				OtDetial isExist=map.get(date);
				if(isExist==null){//同一天只保留第一条
					map.put(date, _ot);
					del_repeat_list.add(_ot);
				}
			}
		}
		map.clear();
			
		if(del_repeat_list!=null&&del_repeat_list.size()>0){
			for(int i=0;i<del_repeat_list.size();i++){
	    		 // Only days with overtime minutes or a remark are listed.
	    		 if(del_repeat_list.get(i).getOtMinute() > 0 || !TextUtils.isEmpty(del_repeat_list.get(i).getOtRemark())){
	    			 AttendanceItem item = new AttendanceItem();
	    			 item.setDate(del_repeat_list.get(i).getOtDate());
	    			 item.setWeekday(com.dalvario.zhaogongzuowang.time.DateUtil.getWeekdayName(com.dalvario.zhaogongzuowang.time.DateUtil.getMondayBasedWeekday(DateUtil.parseDate(del_repeat_list.get(i).getOtDate()))));
	    			 String multiple = del_repeat_list.get(i).getOtMultiple()+"";
	    			 item.setMultiple(multiple);
	    			 item.setOtRemark(del_repeat_list.get(i).getOtRemark()+"");
	    			 float otMinute = del_repeat_list.get(i).getOtMinute();
	    			 // The cast applies before the division, so fractions are dropped first. 135.5
	    			 // minutes gives 2小时15分钟. Zero minutes gives an empty duration.
	    			 int hour = (int)otMinute/60;
	    			 int minute = (int)otMinute%60;
	    			 StringBuffer sb = new StringBuffer();
	    			 if(hour != 0){
	    				 sb.append(hour+"小时");
	    			 }
	    			 if(minute != 0){
	    				 sb.append(minute+"分钟");
	    			 }
	    			 item.setOtDuration(sb.toString());
	    			 otList.add(item);
    			 }
			}
		}
		
		if(otList!=null && otList.size()>1){
			//按日期排序
			Collections.sort(otList, new Comparator() {
				@Override
				public int compare(Object lhs, Object rhs) {
					return compareItems((AttendanceItem)lhs, (AttendanceItem)rhs);
				}

				public int compareItems(AttendanceItem lhs, AttendanceItem rhs) {
					String rhsDate = rhs.getDate();
					int diff = com.dalvario.zhaogongzuowang.time.DateUtil.compareDates(lhs.getDate(), rhsDate);
					return diff;
				}
			});
		}
		return otList;
	}
	/**
	 * 指定月份的请假记录
	 * @param month 月份
	 */
	public static List<AttendanceItem> getLeaveRecords(int month){
		List<AttendanceItem> leaveList = new ArrayList<AttendanceItem>();
		
		String calendarAllSummary = getCalendarSummary(month);
		String[] split = calendarAllSummary.split("--");		
		 List<OtDetial> allRecords = new Select()
			.from(OtDetial.class)
			.where(String.format("ot_date BETWEEN '%s' and '%s' and backup <> -1", split[0],split[1]))
			.execute();
		 
		 //按日期去重，同一天只保留第一条记录
		 List<OtDetial>leave_list=new ArrayList<OtDetial>();
		 	HashMap<String,OtDetial> map=new HashMap<String,OtDetial>();
			if(allRecords!=null&&allRecords.size()>0){
				for(OtDetial _ot:allRecords){
					if(_ot==null){
						continue;
					}
					String date=_ot.getOtDate();
					if(TextUtils.isEmpty(date)){
						continue;
					}
					OtDetial isExist=map.get(date);
					if(isExist==null){
						map.put(date, _ot);
						leave_list.add(_ot);
					}
				}
			}
			map.clear();
			
		 		 
		 for(int i=0;i<leave_list.size();i++){
    		 // Only days with leave minutes or a leave remark are listed.
    		 if(leave_list.get(i).getLeaveMins() > 0 || !TextUtils.isEmpty(leave_list.get(i).getLeaveRemark())){
    			 AttendanceItem item = new AttendanceItem();
    			 item.setDate(leave_list.get(i).getOtDate());
    			 item.setWeekday(com.dalvario.zhaogongzuowang.time.DateUtil.getWeekdayName(com.dalvario.zhaogongzuowang.time.DateUtil.getMondayBasedWeekday(DateUtil.parseDate(leave_list.get(i).getOtDate()))));
    			 String leaveTypeDesc = getAttTypeDesc(leave_list.get(i).getLeaveTypeId());
    			 item.setLeaveType(leaveTypeDesc+"");
    			 item.setLeaveRemark(leave_list.get(i).getLeaveRemark()+"");
    			 float otMinute = leave_list.get(i).getLeaveMins();
    			 int hour = (int)otMinute/60;
    			 int minute = (int)otMinute%60;
    			 StringBuffer sb = new StringBuffer();
    			 if(hour != 0){
    				 sb.append(hour+"小时");
    			 }
    			 if(minute != 0){
    				 sb.append(minute+"分钟");
    			 }
    			 item.setLeaveDuration(sb.toString());
    			 leaveList.add(item);
			 }
		 }
		
		if(leaveList!=null && leaveList.size()>1){
			//按日期排序
			Collections.sort(leaveList, new Comparator() {
				@Override
				public int compare(Object lhs, Object rhs) {
					return compareItems((AttendanceItem)lhs, (AttendanceItem)rhs);
				}

				public int compareItems(AttendanceItem lhs, AttendanceItem rhs) {
					String rhsDate = rhs.getDate();
					int diff = com.dalvario.zhaogongzuowang.time.DateUtil.compareDates(lhs.getDate(), rhsDate);
					return diff;
				}
			});
		}
		return leaveList;
	}

	/**
	 * 当前是否有基本工资的设置
	 * @return
	 */
	public static boolean hasSalarySetting(){
		// The read is wrapped in a transaction. endTransaction in finally always closes it, even
		// if the select throws.
		ActiveAndroid.beginTransaction();
		List<SalarySettingRow> wages = null;
		try {
			wages = new Select().from(SalarySettingRow.class)
					.execute();
			ActiveAndroid.setTransactionSuccessful();
		} finally{
			ActiveAndroid.endTransaction();
		}
		if( wages != null && wages.size() > 0 ){
			// Only the last row returned is checked. The result is true only when its base salary
			// is above 0.
			SalarySettingRow salarySetRow = wages.get(wages.size() - 1);
			if( salarySetRow.getBaseSalary() > 0 )	return true;
		}
		return false;
	}
	
	/**
	 * 加班和加班工资的统计
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public static List<StatisticsRecordData> getOtStatistics(String startTime,String endTime){
		List<StatisticsRecordData> statisticsRecord = new ArrayList<StatisticsRecordData>();
		String where = " ot_date BETWEEN '"+ startTime + "' AND '"+ endTime + "' ";
		// One row per (multiple, hourly salary). sum_hours is in hours and sum_money is rounded to
		// 2 places. Only rows with ot_minute > 0 and backup other than -1 are included.
		String sql = "SELECT ot_multiple,sum(ot_minute/60) as sum_hours, round(sum(ot_minute/60*hour_salary*ot_multiple),2) as sum_money, round(hour_salary*ot_multiple,2) as hour_money,ot_type_code FROM ot_detail where ot_minute>0  and backup <> -1 and " + where + " GROUP BY ot_multiple,hour_salary";
		Cursor query = ActiveAndroid.getDatabase().rawQuery(sql, null);
		float otBaseMin = 0;//加班基本时长
		int theYear = com.dalvario.zhaogongzuowang.time.DateUtil.getYear(startTime);
		int theMonth = com.dalvario.zhaogongzuowang.time.DateUtil.getMonth(startTime);
		// Only in this mode is the monthly base deducted from type 1 and 2 overtime before totals
		// are made.
		if(BaseApp.dbMode == 1){
			//当月加班总分钟数
			List<OtDetial> all_otlist= new Select()
			.from(OtDetial.class)
			.where("ot_minute >0 and "+" ot_type_code <> 3 and backup <> -1 and " + where)
			.orderBy("ot_date asc").execute();
			float otMinTime = 0;
			if( all_otlist != null && all_otlist.size() > 0 ){
				for (int i = 0; i < all_otlist.size(); i++) {
					otMinTime += all_otlist.get(i).getOtMinute();
				}
			}
			float otTimeHour = otMinTime/60f;//当月加班总小时数
			// Uses the newest standard row for the year, or a default MonthlyStandard if there is
			// none. A month outside 1..12 leaves the base at 0.
			MonthlyStandard monthlyStandard = new Select().from(MonthlyStandard.class).where("year=?",theYear).orderBy("id desc").executeSingle();
			if( null == monthlyStandard )
				monthlyStandard = new MonthlyStandard();
			switch (theMonth) {
			case 1:
				otBaseMin = monthlyStandard.getJanuary();
				break;
			case 2:
				otBaseMin = monthlyStandard.getFebruary();
				break;
			case 3:
				otBaseMin = monthlyStandard.getMarch();
				break;
			case 4:
				otBaseMin = monthlyStandard.getApril();
				break;
			case 5:
				otBaseMin = monthlyStandard.getMay();
				break;
			case 6:
				otBaseMin = monthlyStandard.getJune();
				break;
			case 7:
				otBaseMin = monthlyStandard.getJuly();
				break;
			case 8:
				otBaseMin = monthlyStandard.getAugust();
				break;
			case 9:
				otBaseMin = monthlyStandard.getSeptember();
				break;
			case 10:
				otBaseMin = monthlyStandard.getOctober();
				break;
			case 11:
				otBaseMin = monthlyStandard.getNovember();
				break;
			case 12:
				otBaseMin = monthlyStandard.getDecember();
				break;
			}
			// The standard holds minutes. From here on otBaseMin is in hours.
			otBaseMin = otBaseMin/60f;
			float countOtTime = 0;//计算当月加班总连续小时数
			List<OtDetial> afterComputeOtList = new ArrayList<OtDetial>();
			int j = 0;
			if( all_otlist != null && all_otlist.size() > 0 ){
				// Walks records in date order adding hours until the running total passes the
				// monthly base. The record that crosses it is replaced by a new record holding
				// only the excess; every later record is kept whole. Example: base 10h and records
				// of 4h, 5h, 3h, 2h give 12h at the third record, so a 2h record (120 minutes)
				// plus the final 2h record remain. If the total never passes the base, nothing is
				// kept.
				for (int i = 0; i < all_otlist.size(); i++) {
					countOtTime +=all_otlist.get(i).getOtHour();
					if(  countOtTime >otBaseMin ){//此次开始超过基本时长
						//对临界数据拆分，只保留超出基本时长的部分
						OtDetial otDetail2 = new OtDetial();
						otDetail2.setAdd_date(all_otlist.get(i).getAdd_date());
						// The base and the running total are both in hours, so the excess is
						// turned back into minutes for setOtMinute.
						otDetail2.setOtMinute(60f * (countOtTime - otBaseMin));
						otDetail2.setBackup(0);
						otDetail2.setBaseSalary(all_otlist.get(i).getBaseSalary());
						otDetail2.setHourSalary(all_otlist.get(i).getHourSalary());
						otDetail2.setOtMultiple(all_otlist.get(i).getOtMultiple());
						otDetail2.setOtTypeCode(all_otlist.get(i).getOtTypeCode());
						afterComputeOtList.add(otDetail2);
						j = i;
						break;
					}else{
						j = i ;
					}
					
				}
			}
			// j is the index of the crossing record, or the last index when the base was never
			// passed. In that second case this loop adds nothing.
			for (int i = j + 1; i < all_otlist.size(); i++) {
				afterComputeOtList.add(all_otlist.get(i));
			}
			
			StatisticsRecordData data_type1 = new StatisticsRecordData();
			StatisticsRecordData data_type2 = new StatisticsRecordData();
			
			if(  afterComputeOtList != null && afterComputeOtList.size() > 0 ){
				
				float sumMinute_type1 = 0;
				float sumSalarry_type1 = 0;
				float multipe_type1 = 0;
				float hourSalary_type1 = 0;
				
				float sumMinute_type2 = 0;
				float sumSalary_type2 = 0;
				float multipe_type2 = 0;
				float hourSalary_type2 = 0;

				// Hours and money are summed per type code. The multiple and the hourly rate shown
				// come from the last record of that type.
				for (int i = 0; i < afterComputeOtList.size(); i++){
					if( afterComputeOtList.get(i).getOtTypeCode() == 1 ){//统计类型1的加班信息
						sumMinute_type1 += afterComputeOtList.get(i).getOtHour();
						float hourSalary = 	afterComputeOtList.get(i).getOtHour()*afterComputeOtList.get(i).getHourSalary();
						sumSalarry_type1 += afterComputeOtList.get(i).getOtMultiple() * hourSalary;
						multipe_type1 = afterComputeOtList.get(i).getOtMultiple();
	  					afterComputeOtList.get(i).getOtTypeCode();
						hourSalary_type1 = afterComputeOtList.get(i).getHourSalary()* afterComputeOtList.get(i).getOtMultiple();
					}else if(  afterComputeOtList.get(i).getOtTypeCode() == 2 ){//统计类型2的加班信息
						sumMinute_type2 += afterComputeOtList.get(i).getOtHour();
						float hourSalary = 	afterComputeOtList.get(i).getOtHour()*afterComputeOtList.get(i).getHourSalary();
						sumSalary_type2 += afterComputeOtList.get(i).getOtMultiple() * hourSalary;
						multipe_type2 = afterComputeOtList.get(i).getOtMultiple();
						hourSalary_type2 = afterComputeOtList.get(i).getHourSalary()* afterComputeOtList.get(i).getOtMultiple();
						afterComputeOtList.get(i).getOtTypeCode();
					}
					
				}
				
				data_type1.setSumHours(sumMinute_type1+"");
				data_type1.setSumMoney(sumSalarry_type1+"");
				data_type1.setSumType(multipe_type1+"");
				data_type1.setOt_type_id(1);
				data_type1.setHourMoney(hourSalary_type1+"");
				if( sumMinute_type1 > 0 ){
					statisticsRecord.add(data_type1);
				}
				
				data_type2.setSumHours(sumMinute_type2+"");
				data_type2.setSumMoney(sumSalary_type2+"");
				data_type2.setSumType(multipe_type2+"");
				data_type2.setHourMoney(hourSalary_type2+"");
				data_type2.setOt_type_id(2);
				if( sumMinute_type2 > 0 ){
					statisticsRecord.add(data_type2);
				}
				
			}
			//统计类型3的加班
			List<OtDetial> afterComputeOtList3 = new Select()
			.from(OtDetial.class)
			.where("ot_minute >0 and "+" ot_type_code == 3 and backup <> -1 and " + where)
			.orderBy("ot_date asc").execute();
			StatisticsRecordData data_type3 = new StatisticsRecordData();
			
			if(  afterComputeOtList3 != null && afterComputeOtList3.size() > 0 ){
				
				float sumMinute_type3 = 0;
				float sumSalarry_type3 = 0;
				float multipe_type3 = 0;
				float hourSalary_type3 = 0;
				for (int i = 0; i < afterComputeOtList3.size(); i++){
					sumMinute_type3 += afterComputeOtList3.get(i).getOtHour();
					float hourSalary = 	afterComputeOtList3.get(i).getOtHour()*afterComputeOtList3.get(i).getHourSalary();
					sumSalarry_type3 += afterComputeOtList3.get(i).getOtMultiple() * hourSalary;
					multipe_type3 = afterComputeOtList3.get(i).getOtMultiple();
					hourSalary_type3 = afterComputeOtList3.get(i).getHourSalary()* afterComputeOtList3.get(i).getOtMultiple();
					afterComputeOtList3.get(i).getOtTypeCode();
				}
				
				data_type3.setSumHours(sumMinute_type3+"");
				data_type3.setSumMoney(sumSalarry_type3+"");
				data_type3.setSumType(multipe_type3+"");
				data_type3.setHourMoney(hourSalary_type3+"");
				data_type3.setOt_type_id(3);
				if( sumMinute_type3 > 0 ){
					statisticsRecord.add(data_type3);
				}
				
			}
			if(query!=null){
				query.close();
			}
			
		}else{
			// In this branch otBaseMin is still 0, so hours and money are the query sums clamped
			// at 0.
			if( query != null && query.getCount() > 0 ){
				while (query.moveToNext()) {
					int ot_type_id = 0;
					String ot_multiple = query.getString(query.getColumnIndex("ot_multiple"));
					String sum_hours = query.getString(query.getColumnIndex("sum_hours"));
					String sum_money = query.getString(query.getColumnIndex("sum_money"));
					String hour_money = query.getString(query.getColumnIndex("hour_money"));
					ot_type_id = query.getInt(query.getColumnIndex("ot_type_code"));
					// A null or "inf" multiple becomes an empty type string.
					if(ot_multiple!=null&&!ot_multiple.equalsIgnoreCase("inf")){
						ot_multiple=""+DbDecimalUtils.format(Float.parseFloat(ot_multiple));
					}else{
						ot_multiple="";
					}
					float hours = 0;
					float money = 0;
					if( !TextUtils.isEmpty(sum_hours))
						hours += Float.parseFloat(sum_hours)- otBaseMin;
					if( !TextUtils.isEmpty(sum_money) && !TextUtils.isEmpty(hour_money))
						money += Float.parseFloat(sum_money)- (Float.parseFloat(hour_money))*otBaseMin;
					if( hours < 0 ) hours = 0;
					if( money < 0 ) money = 0;
					
					boolean isExist = false;
					if( statisticsRecord!=null && statisticsRecord.size() > 0 ){
						for (int i = 0; i < statisticsRecord.size(); i++) {
							// Rows with the same multiple string and the same hourly money string
							// are merged into one entry.
							if( ot_multiple.equals(statisticsRecord.get(i).getSumType())){
								if(statisticsRecord.get(i).getHourMoney().equals(hour_money)){//筛选出系数和小时工资都相同的
									float sumHours = Float.parseFloat(statisticsRecord.get(i).getSumHours());
									statisticsRecord.get(i).setSumHours( sumHours + hours + "");
									float sumMoney = Float.parseFloat(statisticsRecord.get(i).getSumMoney());
									statisticsRecord.get(i).setSumMoney( sumMoney + Float.parseFloat(sum_money) +"");
									isExist = true;
									break;
								}
								
							}
						}
					}
					if( !isExist ){
						StatisticsRecordData data = new StatisticsRecordData();
						// A multiple with no decimal point gets ".0" added, so "2" becomes "2.0".
						if(ot_multiple.indexOf(".")<0){
							ot_multiple=ot_multiple+".0";
						}
						data.setSumType(ot_multiple);
						data.setSumHours(hours+"");
						data.setSumMoney(money+"");
						data.setHourMoney(hour_money);
						data.setOt_type_id(ot_type_id);
						statisticsRecord.add(data);
					}
					
				}
			}
			if(query!=null){
				query.close();
			}
		}
		
		
		
		return statisticsRecord;
	}



}
