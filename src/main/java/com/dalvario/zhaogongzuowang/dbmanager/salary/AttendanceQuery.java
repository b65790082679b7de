/*
 * Static queries and pay calculations over the local ActiveAndroid (SQLite) tables for per-day
 * overtime and leave records, salary settings, working-day patterns, the attendance cycle, monthly
 * standard hours, monthly salary summaries, income and deduction items, and wage slips. Readers
 * usually pick the applicable setting as the row with the highest id whose active or start date is
 * on or before the day in question. Most list readers also drop rows whose backup or back_up_mark
 * is -1, which acts as a soft delete. Month totals are built in layers: getCalendarData turns the
 * cycle start day into a date range, getOtStatistics and the leave sums read records in that
 * range, and calculateNetSalary or calcNetSalary combine them with the month's
 * MonthlySalarySummary row. Many writers change rows inside an ActiveAndroid transaction and then
 * call CloudSync or SummarySync, choosing uploadBackup or uploadFullBackup by BaseApp.dbMode; the
 * init methods seed the lookup rows these queries depend on.
 */
package com.dalvario.zhaogongzuowang.dbmanager.salary;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.modules.xiaoshigong.calendar.model.OtEntity;
import com.dalvario.zhaogongzuowang.AttendanceItem;
import com.dalvario.zhaogongzuowang.WageStrip.model.Wage;
import com.dalvario.zhaogongzuowang.calender.model.CalItem;
import com.dalvario.zhaogongzuowang.crypto.PasswordEncoder;
import com.dalvario.zhaogongzuowang.dbmanager.model.AttType;
import com.dalvario.zhaogongzuowang.dbmanager.model.AttendanceCycle;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthIncomeExpenditureCustomItem;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthlyIncomeExpenditureSummary;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthlySalarySummary;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthlyStandard;
import com.dalvario.zhaogongzuowang.dbmanager.model.OtDetial;
import com.dalvario.zhaogongzuowang.dbmanager.model.SalarySettingRow;
import com.dalvario.zhaogongzuowang.dbmanager.model.SysHoliday;
import com.dalvario.zhaogongzuowang.dbmanager.model.SysIncomeExpenditureItem;
import com.dalvario.zhaogongzuowang.entity.CalendarData;
import com.dalvario.zhaogongzuowang.entity.DataOfMonWeek;
import com.dalvario.zhaogongzuowang.entity.DedAdd;
import com.dalvario.zhaogongzuowang.entity.OTDataForCalendar;
import com.dalvario.zhaogongzuowang.entity.StatisticsRecordData;
import com.dalvario.zhaogongzuowang.entity.StatisticsThingsData;
import com.dalvario.zhaogongzuowang.entity.SubAdd;
import com.dalvario.zhaogongzuowang.time.AlarmConfig;
import com.dalvario.zhaogongzuowang.time.DateUtil;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;
import com.dalvario.zhaogongzuowang.working.model.WorkingDay;
import com.dalvario.zhaogongzuowang.zhgs.WorkingHour.view.model.WorkingHourModel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The class holds no fields, so every call works on the current database plus the BaseApp and
 * UserManager globals. Several methods branch on BaseApp.dbMode (0 or 1) or on the current user's
 * userType, and the same record can be priced differently depending on which branch runs.
 */
public class AttendanceQuery {

	
	/** 保存薪资类型，薪资设置 */
	public static void saveSalarySetting(SalarySettingRow row){
		// userType 0 keeps every setting row and reprices overtime records. Other user types mark
		// all earlier rows deleted first. Both paths then call uploadBackup.
		if (BaseApp.accountManager.user.userType == 0) {
			// Saving the new row and repricing the OtDetial rows share one transaction, so a
			// failure rolls back both. The upload in finally is still attempted either way.
			ActiveAndroid.beginTransaction();
			try {
				// The count is taken before the new row is saved, so 1 < salaryCount means at
				// least two settings already existed. With zero or one earlier row, the else
				// branch reprices every overtime record of each type regardless of its date.
				int salaryCount = new Select().from(SalarySettingRow.class).count();// 获取薪资的数量
				SalarySettingRow CurrentTimeSalRow = new SalarySettingRow();
				CurrentTimeSalRow.setBackup(0);
				CurrentTimeSalRow.setHoliday(row.getHoliday());// 节假日
				CurrentTimeSalRow.setWeekday(row.getWeekday());// 工作日
				CurrentTimeSalRow.setHourSalary(row.getHourSalary());// 时薪
				CurrentTimeSalRow.setActiveDate(row.getActiveDate());// 生效日期
				CurrentTimeSalRow.setM_start_day(row.getM_start_day());// 每月起始日
				CurrentTimeSalRow.setBaseSalary(row.getBaseSalary());// 基本薪资
				CurrentTimeSalRow.setCreateDate(row.getCreateDate());// 创建薪资日期
				CurrentTimeSalRow.setWeekend(row.getWeekend());// 休息日
				CurrentTimeSalRow.setType_id(row.getType_id());// 薪资类型
				CurrentTimeSalRow.setUpdate_date(row.getUpdate_date());// 更新薪资日期
				// The signature is computed from the caller's row rather than the copy, but the
				// copy has just been given every field that getSalarySettingSignature reads, so
				// both would give the same text.
				CurrentTimeSalRow.setGiud(getSalarySettingSignature(row));// 设置签名
				CurrentTimeSalRow.save();
				// Each Update below writes base salary, hourly salary and the multiple that
				// matches ot_type_code (1 weekday, 2 weekend, 3 holiday), and flags the row
				// unsynced with backup 0. In this branch only records dated on or after the new
				// active date are touched, so earlier days keep the rates they were saved with.
				if (1<salaryCount) {// 判断是否是第一次
					//更新工作日的加班详情数据
					new Update(OtDetial.class).set("base_salary=?,hour_salary=?,ot_multiple=?,backup='0'", 
							row.getBaseSalary(), row.getHourSalary(), row.getWeekday())
							.where(String.format("ot_date >='%s' AND ot_type_code = '1'", row.getActiveDate())).execute();
					//更新休息日的加班详情数据
					new Update(OtDetial.class).set("base_salary=?,hour_salary=?,ot_multiple=?,backup='0'",
							row.getBaseSalary(), row.getHourSalary(), row.getWeekend())
							.where(String.format("ot_date >='%s' AND ot_type_code = '2'", row.getActiveDate())).execute();
					//更新节假日日的加班详情数据
					new Update(OtDetial.class).set("base_salary=?,hour_salary=?,ot_multiple=?,backup='0'", 
							row.getBaseSalary(), row.getHourSalary(), row.getHoliday())
							.where(String.format("ot_date >='%s' AND ot_type_code = '3'", row.getActiveDate())).execute();
				}else{
					//更新工作日的加班详情数据
					new Update(OtDetial.class).set("base_salary=?,hour_salary=?,ot_multiple=?,backup='0'", 
							row.getBaseSalary(), row.getHourSalary(),row.getWeekday()).where("ot_type_code = '1'").execute();
					//更新休息日的加班详情数据
					new Update(OtDetial.class).set("base_salary=?,hour_salary=?,ot_multiple=?,backup='0'", 
							row.getBaseSalary(), row.getHourSalary(),row.getWeekend()).where("ot_type_code = '2'").execute();
					//更新节假日日的加班详情数据
					new Update(OtDetial.class).set("base_salary=?,hour_salary=?,ot_multiple=?,backup='0'", 
							row.getBaseSalary(), row.getHourSalary(),row.getHoliday()).where("ot_type_code = '3'").execute();
				}
				ActiveAndroid.setTransactionSuccessful();
			}finally{
				ActiveAndroid.endTransaction();
				UserManager mUserManager = UserManager.getInstance();
				// The upload is skipped when the user's jjbUid is empty or equals the guest marker
				// string, so a guest or signed-out user only changes the local tables here.
				if (!TextUtils.isEmpty(mUserManager.user.jjbUid)&&!"Guest_User".equals(mUserManager.user.jjbUid)) {
					CloudSync.getInstance().uploadBackup(0, null, mUserManager.user.jjbUid);
				}
			}
		} else {
			ActiveAndroid.beginTransaction();
			try {
				// Every stored setting row, including rows already at -1, is marked -1 before the
				// new one is saved, so for these users only the newest row carries backup 0.
				// Readers that pick by id desc still see the old rows because they do not filter
				// on backup.
				new Update(SalarySettingRow.class).set("backup = -1").execute();// 将已有数据标记为已删除
				SalarySettingRow CurrentTimeSalRow = new SalarySettingRow();
				CurrentTimeSalRow.setBackup(0);
				CurrentTimeSalRow.setHoliday(row.getHoliday());// 节假日
				CurrentTimeSalRow.setWeekday(row.getWeekday());// 工作日
				CurrentTimeSalRow.setHourSalary(row.getHourSalary());// 时薪
				CurrentTimeSalRow.setActiveDate(row.getActiveDate());// 生效日期
				CurrentTimeSalRow.setM_start_day(row.getM_start_day());// 每月起始日
				CurrentTimeSalRow.setBaseSalary(row.getBaseSalary());// 基本薪资
				CurrentTimeSalRow.setCreateDate(row.getCreateDate());// 创建薪资日期
				CurrentTimeSalRow.setWeekend(row.getWeekend());// 休息日
				CurrentTimeSalRow.setType_id(row.getType_id());// 薪资类型
				CurrentTimeSalRow.setUpdate_date(row.getUpdate_date());// 更新薪资日期
				CurrentTimeSalRow.setGiud(getSalarySettingSignature(row));// 设置签名
				CurrentTimeSalRow.save();
				//更新工作日的加班详情数据
				new Update(OtDetial.class).set("base_salary=?,hour_salary=?,ot_multiple=?,backup='0'", 
						row.getBaseSalary(), row.getHourSalary(), row.getWeekday())
						.where(String.format("ot_date >='%s' AND ot_type_code = '1'", row.getActiveDate())).execute();
				//更新休息日的加班详情数据
				new Update(OtDetial.class).set("base_salary=?,hour_salary=?,ot_multiple=?,backup='0'",
						row.getBaseSalary(), row.getHourSalary(), row.getWeekend())
						.where(String.format("ot_date >='%s' AND ot_type_code = '2'", row.getActiveDate())).execute();
				//更新节假日日的加班详情数据
				new Update(OtDetial.class).set("base_salary=?,hour_salary=?,ot_multiple=?,backup='0'", 
						row.getBaseSalary(), row.getHourSalary(), row.getHoliday())
						.where(String.format("ot_date >='%s' AND ot_type_code = '3'", row.getActiveDate())).execute();
				
				ActiveAndroid.setTransactionSuccessful();
			}finally{
				ActiveAndroid.endTransaction();
				UserManager mUserManager = UserManager.getInstance();
				if (!TextUtils.isEmpty(mUserManager.user.jjbUid)&&!"Guest_User".equals(mUserManager.user.jjbUid)) {
					CloudSync.getInstance().uploadBackup(0, null, mUserManager.user.jjbUid);
				}
			}
		}
	}
	
	/**
	 * Builds one map per overtime type in the order weekday, weekend, holiday, with type_id 1, 2
	 * and 3 matching the ot_type_code values on OtDetial. The setting is the newest by id whose
	 * active_date is on or before queryDate, falling back to the newest one active today.
	 */
	public static List<Map<String, Object>> getSalaryTypeList(String queryDate) {
		List<Map<String, Object>> salaryTypeList = new ArrayList<Map<String, Object>>();
		SalarySettingRow row = new Select().from(SalarySettingRow.class)
				.where(String.format("active_date <= '%s'", queryDate)).orderBy("id desc").executeSingle();
		if (row == null) {
			row = new Select().from(SalarySettingRow.class)
					.where(String.format("active_date <='%s'", DateUtil.getToday()))
					.orderBy("id desc").executeSingle();
		}

		// Hourly overtime pay for each type is multiple × hourSalary; for example a weekday
		// multiple of 1.5 with hourSalary 20 gives 30 before DbDecimalUtils.round, stored as the
		// string ot_h_gz.
		float weekdayGz = DbDecimalUtils.round(row.getWeekday()*row.getHourSalary());
		float weekendGz = DbDecimalUtils.round(row.getWeekend()*row.getHourSalary()); 
		float holidayGz = DbDecimalUtils.round(row.getHoliday()*row.getHourSalary());

		Map<String, Object> weekdaySalType = new HashMap<String, Object>();
		weekdaySalType.put("type_id", "1");
		// ot_type carries the rounded multiple itself as text, not a type code; the type code
		// travels in type_id.
		weekdaySalType.put("ot_type", DbDecimalUtils.round(row.getWeekday()) + "");
		weekdaySalType.put("ot_h_gz", weekdayGz + "");
		weekdaySalType.put("item_name", "工作日");

		Map<String, Object> weekendSalType = new HashMap<String, Object>();
		weekendSalType.put("type_id", "2");
		weekendSalType.put("ot_type", DbDecimalUtils.round(row.getWeekend()) + "");
		weekendSalType.put("ot_h_gz", weekendGz + "");
		weekendSalType.put("item_name", "休息日");

		Map<String, Object> holidaySalType = new HashMap<String, Object>();
		holidaySalType.put("type_id", "3");
		holidaySalType.put("ot_type", DbDecimalUtils.round(row.getHoliday()) + "");
		holidaySalType.put("ot_h_gz", holidayGz + "");
		holidaySalType.put("item_name", "节假日");

		salaryTypeList.add(weekdaySalType);
		salaryTypeList.add(weekendSalType);
		salaryTypeList.add(holidaySalType);

		return salaryTypeList;
	}
	
	/**
	 * Newest setting by id that is already active today. When none exists, a blank unsaved row
	 * with only its create date set is returned, so callers can read its getters without a null
	 * check.
	 */
	public static SalarySettingRow getLatestSalarySetting() {
		SalarySettingRow row = new Select().from(SalarySettingRow.class)
				.where(String.format("active_date<='%s'", DateUtil.getToday()))
				.orderBy("id desc").executeSingle();
		if (row == null) {
			row = new SalarySettingRow();
			row.setCreateDate("1970-01-01");
		}
		return row;
	}
	
	/**
	 * Returns the live record for otDate when one exists. Otherwise it builds an unsaved default
	 * record priced from the applicable salary setting; callers that want to keep it must save it
	 * themselves, for example through saveOtDetail. If several live rows share the date,
	 * executeSingle returns only one of them.
	 */
	public static OtDetial getOtDetail(String otDate) {
		OtDetial detailRow = new Select()
									.from(OtDetial.class)
									.where(String.format("ot_date = '%s' and backup <> -1", otDate))
									.executeSingle();
		if (detailRow == null) {
			SalarySettingRow salRow = null;
			// Setting lookup order: newest by id active on or before otDate, then newest active
			// today, then a blank row, so a date before the first active_date is still priced with
			// today's rates.
			salRow = new Select().from(SalarySettingRow.class).where(String.format("active_date <= '%s'", otDate))
					.orderBy("id desc").executeSingle();
			if (salRow == null) {
				salRow = new Select().from(SalarySettingRow.class).where(String.format("active_date <='%s'", DateUtil.getToday()))
						.orderBy("id desc").executeSingle();
			}
			// The default record starts live with backup 0, zero ot minutes, shift 0 and today as
			// update date; its rates come from the setting chosen above.
			detailRow = new OtDetial();
			detailRow.setBackup(0);
			if (salRow == null) {
				salRow = new SalarySettingRow();
				salRow.setCreateDate("1970-01-01");
			}
			detailRow.setHourSalary(salRow.getHourSalary());
			detailRow.setBaseSalary(salRow.getBaseSalary());
			detailRow.setUpdateDate(DateUtil.getToday());
			detailRow.setOtDate(otDate);
			detailRow.setOtMinute(0);
			detailRow.setShift(0);
			detailRow.setShift(0);
			// 按照默认优先级，判断日期的类型 1 工作日，2 休息日，3 节假日
			int otTypeCode = getHolidayOtTypeCode(otDate);
			// Only a holiday-table code of 3 keeps the holiday multiple. Any other code, including
			// 2 from the holiday table, is replaced below by the working-day or rest-day decision
			// whenever one of the branches assigns it.
			if (otTypeCode != 3) {
				// userType 0 follows the stored WorkingDay pattern; other user types use a fixed
				// rule where Saturday and Sunday are rest days and the other five days are working
				// days.
				if (BaseApp.accountManager.user.userType==0) {
					// The pattern is the newest WorkingDay by id whose start_day is on or before
					// otDate, falling back to the one in force today.
					WorkingDay wd = new Select().from(WorkingDay.class)
							.where(String.format("start_day <= '%s'", otDate))
							.orderBy("id desc").executeSingle();
					if (wd == null) {
						wd = new Select().from(WorkingDay.class)
								.where(String.format("start_day <= '%s'", DateUtil.getToday()))
								.orderBy("id desc").executeSingle();
					}
					// 按照星期几和工作日设置，判断是工作日还是休息日
					int dayOfWeek = DateUtil.getMondayBasedWeekday(DateUtil.parseDate(otDate));
					// With no WorkingDay row at all, setOtMultiple is not called and otTypeCode
					// keeps the value from the holiday table.
					if (wd != null) {
						// getMondayBasedWeekday gives 1 for Monday through 7 for Sunday, matched
						// against the mon to sun flags. A flag of 1 makes the day a working day at
						// the weekday multiple; any other value makes it a rest day at the weekend
						// multiple. For example a Saturday with sat = 0 becomes type 2.
						switch (dayOfWeek) {
							case 1:
								if (wd.mon == 1) {
									detailRow.setOtMultiple(salRow.getWeekday());
									otTypeCode = 1; // 工作日
								} else {
									detailRow.setOtMultiple(salRow.getWeekend());
									otTypeCode = 2; // 休息日
								}
								break;
							case 2:
								if (wd.tue == 1) {
									detailRow.setOtMultiple(salRow.getWeekday());
									otTypeCode = 1;
								} else {
									detailRow.setOtMultiple(salRow.getWeekend());
									otTypeCode = 2;
								}
								break;
							case 3:
								if (wd.wed == 1) {
									detailRow.setOtMultiple(salRow.getWeekday());
									otTypeCode = 1;
								} else {
									detailRow.setOtMultiple(salRow.getWeekend());
									otTypeCode = 2;
								}
								break;
							case 4:
								if (wd.thu == 1) {
									detailRow.setOtMultiple(salRow.getWeekday());
									otTypeCode = 1;
								} else {
									detailRow.setOtMultiple(salRow.getWeekend());
									otTypeCode = 2;
								}
								break;
							case 5:
								if (wd.fri == 1) {
									detailRow.setOtMultiple(salRow.getWeekday());
									otTypeCode = 1;
								} else {
									detailRow.setOtMultiple(salRow.getWeekend());
									otTypeCode = 2;
								}
								break;
							case 6:
								if (wd.sat == 1) {
									detailRow.setOtMultiple(salRow.getWeekday());
									otTypeCode = 1;
								} else {
									detailRow.setOtMultiple(salRow.getWeekend());
									otTypeCode = 2;
								}
								break;
							case 7:
								if (wd.sun == 1) {
									detailRow.setOtMultiple(salRow.getWeekday());
									otTypeCode = 1;
								} else {
									detailRow.setOtMultiple(salRow.getWeekend());
									otTypeCode = 2;
								}
								break;
						}
					}
				}else{// 周六、周日为休息日
					int dayOfWeek = DateUtil.getMondayBasedWeekday(DateUtil.parseDate(otDate));
						// Here 6 and 7 (Saturday and Sunday) are rest days at the weekend
						// multiple; every other weekday value is a working day at the weekday
						// multiple.
						switch (dayOfWeek) {
							case 6:
								detailRow.setOtMultiple(salRow.getWeekend());
								otTypeCode=2;
								break;
							case 7:
								detailRow.setOtMultiple(salRow.getWeekend());
								otTypeCode=2;
								break;
							default:
								detailRow.setOtMultiple(salRow.getWeekday());
								otTypeCode = 1; // 工作日
								break;
						}
				}
			} else {
				// Holiday code 3: the holiday multiple applies and otTypeCode stays 3.
				detailRow.setOtMultiple(salRow.getHoliday());
			}
			detailRow.setOtTypeCode(otTypeCode);
			// 其它细节信息
			detailRow.setOtRemark("");
			detailRow.setLeaveTypeId(0);
			detailRow.setLeaveMins(0f);
			detailRow.setLeaveRemark("");
			// Leave is priced at the plain hourly salary, with no multiple applied.
			detailRow.setLeaveHourSalary(salRow.getHourSalary());
		}
		return detailRow;
	}
	
	/**
	 * 获取今日的考勤记录
	 * @return
	 */
	public static OtDetial getTodayOtDetail() {
		// Today's date as yyyy-MM-dd in the device's default time zone, the text getOtDetail
		// compares ot_date against.
		SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
		String todayStr = sdf.format(new Date());  
		return getOtDetail(todayStr);
	}
	/**
	 * 获取昨日的考勤记录
	 * @return
	 */
	public static OtDetial getYesterdayOtDetail() {
		java.util.Date todayDate = new java.util.Date();  
		SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");   
		// Yesterday is taken as now minus 24 hours in milliseconds, then formatted in the device's
		// default time zone; just after midnight this lands on the previous calendar day.
		String YesterdayStr = sdf.format(new java.util.Date(todayDate.getTime() - 24*60*60*1000));//减一天
		return getOtDetail(YesterdayStr);
	}
	/**
	 * Returns the ot type code of the SysHoliday row whose date text equals dateStr, or 1 when
	 * none matches. The whole holiday table is loaded on each call, and findRestDays calls this
	 * once per day of its range.
	 */
	public static int getHolidayOtTypeCode(String dateStr) {
		int code = 1; // 普通一天为工作日
		List<SysHoliday> holidayList = getSysHolidays();
		if (holidayList != null && holidayList.size() > 0) {
			for (int i=0; i<holidayList.size(); i++) {
				// Matching is exact string equality, so dateStr must use the same text format as
				// h_date; the first matching row in query order wins.
				if (dateStr.equals(holidayList.get(i).gethDate())) {
					code = holidayList.get(i).getOtTypeCode();
					break;
				}
			}
		}
		return code;
	}

	/**
	 * Sets the shift on the live record for otDate, or creates and saves a new default record
	 * carrying that shift. The count, update and insert share one transaction, so a failure leaves
	 * neither path half written.
	 */
	public static void saveOtShift(String otDate, int shiftId) {
		ActiveAndroid.beginTransaction();
		try {
			int count=new Select().from(OtDetial.class)
						.where("ot_date=? and backup <> -1", otDate)
						.count();//当前条目数量
			if (count>0) {//判断记录数量是否大于0,大于0做更新操作
				// Every live row of that date gets the new shift and backup 0, which flags it for
				// the next upload; no upload is started by this method.
				new Update(OtDetial.class)
						.set("shift=?,backup='0'", shiftId)
						.where("ot_date=? and backup <> -1", otDate).execute();
			} else {
				// 找不到记录，新建一条
				SalarySettingRow salRow = null;
				salRow = new Select().from(SalarySettingRow.class)
						.where(String.format("active_date <= '%s'", otDate))
						.orderBy("id desc").executeSingle();
				if (salRow == null) {
					salRow = new Select()
							.from(SalarySettingRow.class)
							.where(String.format("active_date <='%s'",
									DateUtil.getToday())).orderBy("id desc").executeSingle();
				}
				// The new record takes the same defaults as getOtDetail, but it always consults
				// the WorkingDay pattern and does not look at userType.
				OtDetial detailRow = new OtDetial();
				detailRow.setBackup(0);
				if (salRow == null) {
					salRow = new SalarySettingRow();
					salRow.setCreateDate("1970-01-01");
				}
				detailRow.setHourSalary(salRow.getHourSalary());
				detailRow.setBaseSalary(salRow.getBaseSalary());
				detailRow.setUpdateDate(DateUtil.getToday());
				detailRow.setOtDate(otDate);
				detailRow.setOtMinute(0);
				detailRow.setShift(shiftId);
				
				// 按照默认优先级，判断日期的类型 1 工作日，2 休息日，3 节假日
				int otTypeCode = getHolidayOtTypeCode(otDate);
				if (otTypeCode != 3) {
					WorkingDay wd = new Select().from(WorkingDay.class)
							.where(String.format("start_day <= '%s'", otDate)).orderBy("id desc").executeSingle();
					if (wd == null) {
						wd = new Select().from(WorkingDay.class)
								.where(String.format("start_day <= '%s'", DateUtil.getToday()))
								.orderBy("id desc").executeSingle();
					}
					// 按照星期几和工作日设置，判断是工作日还是休息日
					int dayOfWeek = DateUtil.getMondayBasedWeekday(DateUtil.parseDate(otDate));
					// Without any WorkingDay row the multiple is left unset and the holiday-table
					// code is kept.
					if (wd != null) {
						switch (dayOfWeek) {
							case 1:
								if (wd.mon == 1) {
									detailRow.setOtMultiple(salRow.getWeekday());
									otTypeCode = 1; // 工作日
								} else {
									detailRow.setOtMultiple(salRow.getWeekend());
									otTypeCode = 2; // 休息日
								}
								break;
							case 2:
								if (wd.tue == 1) {
									detailRow.setOtMultiple(salRow.getWeekday());
									otTypeCode = 1;
								} else {
									detailRow.setOtMultiple(salRow.getWeekend());
									otTypeCode = 2;
								}
								break;
							case 3:
								if (wd.wed == 1) {
									detailRow.setOtMultiple(salRow.getWeekday());
									otTypeCode = 1;
								} else {
									detailRow.setOtMultiple(salRow.getWeekend());
									otTypeCode = 2;
								}
								break;
							case 4:
								if (wd.thu == 1) {
									detailRow.setOtMultiple(salRow.getWeekday());
									otTypeCode = 1;
								} else {
									detailRow.setOtMultiple(salRow.getWeekend());
									otTypeCode = 2;
								}
								break;
							case 5:
								if (wd.fri == 1) {
									detailRow.setOtMultiple(salRow.getWeekday());
									otTypeCode = 1;
								} else {
									detailRow.setOtMultiple(salRow.getWeekend());
									otTypeCode = 2;
								}
								break;
							case 6:
								if (wd.sat == 1) {
									detailRow.setOtMultiple(salRow.getWeekday());
									otTypeCode = 1;
								} else {
									detailRow.setOtMultiple(salRow.getWeekend());
									otTypeCode = 2;
								}
								break;
							case 7:
								if (wd.sun == 1) {
									detailRow.setOtMultiple(salRow.getWeekday());
									otTypeCode = 1;
								} else {
									detailRow.setOtMultiple(salRow.getWeekend());
									otTypeCode = 2;
								}
								break;
						}
					}
				} else {
					detailRow.setOtMultiple(salRow.getHoliday());
				}
				detailRow.setOtTypeCode(otTypeCode);
				// 其它细节信息
				detailRow.setOtRemark("");
				detailRow.setLeaveTypeId(0);
				detailRow.setLeaveMins(0f);
				detailRow.setLeaveRemark("");
				detailRow.setLeaveHourSalary(salRow.getHourSalary());
				detailRow.save();
			}
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}
	
	/**
	 * Every SysHoliday row, in query order with no filter.
	 */
	public static List<SysHoliday> getSysHolidays() {
		return new Select().from(SysHoliday.class).execute();
	}



    /**
     * 获取时间段内的加班统计时间
     *
     * @param startDate 开始日期
     * @param endDate   结束日期
     */
    public static DataOfMonWeek calcOTTimeByTime(String startDate, String endDate) {
        DataOfMonWeek ot;
        // dbMode 0 prices each day on its own, every hour worth hourSalary × multiple. Other modes
        // first measure the range's non-holiday hours against the month's standard base hours and
        // pay only the hours beyond it, then add holiday records on top at full rate.
        if (BaseApp.dbMode == 0) {
            int days = 0;
            float otAllSalary = 0.0f;
            ot = new DataOfMonWeek();
            ActiveAndroid.beginTransaction();
            try {
                String where = String.format("ot_date BETWEEN '%s' and '%s' and backup <> -1", startDate, endDate);
                List<OtDetial> otDetailList = new Select().from(OtDetial.class).where(where).execute();
                // Only the first record returned for each ot_date is counted; later records on the
                // same date and records with an empty date are ignored.
                Map<String, OtDetial> otDetailMap = new HashMap<String, OtDetial>();
                List<OtDetial> otDetailList2 = new ArrayList<OtDetial>();
                float _sumOTHour = 0.0f;
                if (otDetailList != null && otDetailList.size() > 0) {
                    for (OtDetial od : otDetailList) {
                        if (od != null) {
                            String otDate = od.getOtDate();
                            if (!TextUtils.isEmpty(otDate)) {
                                OtDetial m = otDetailMap.get(otDate);
                                if (m == null) {
                                    otDetailMap.put(otDate, od);
                                    otDetailList2.add(od);
                                }
                            }
                        }
                    }
                    for (int i = 0; i < otDetailList2.size(); i++) {
                        _sumOTHour += otDetailList2.get(i).getOtHour();
                        // Per-day pay is hourSalary × hours × multiple; for example 2 hours at
                        // hourSalary 20 and multiple 1.5 add 60. Days counts only kept dates with
                        // positive ot minutes.
                        otAllSalary += otDetailList2.get(i).getHourSalary() * (otDetailList2.get(i).getOtHour() * otDetailList2.get(i).getOtMultiple());
                        if (otDetailList2.get(i).getOtMinute() > 0.0f) {
                            days++;
                        }
                    }
                }
                ot.Hour = (DbDecimalUtils.round(_sumOTHour));
                ot.Days = ("" + days);
                ot.M_day_from = (startDate);
                ot.Salary = (DbDecimalUtils.round(otAllSalary));
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        } else {
            ot = new DataOfMonWeek();
            // Year and month come from startDate alone, so a range that spans two calendar months
            // uses the base hours of the month it starts in.
            int year = DateUtil.getYear(startDate);
            int month = DateUtil.getMonth(startDate);
            ActiveAndroid.beginTransaction();
            try {
                String sqlWhere = " ot_date BETWEEN '" + startDate + "' AND '" + endDate + "' ";
                // This list is not reduced to one record per date, so Days below counts records
                // rather than distinct days.
                String where = String.format("ot_date BETWEEN '%s' and '%s' and ot_minute>0 and ot_type_code <> 3 and backup <> -1", startDate, endDate);
                List<OtDetial> otDetailList = new Select().from(OtDetial.class).where(where).execute();
                // Like the list on the line above, this sum leaves out type 3 records.
                String sql = "select sum(ot_minute) as all_hours from ot_detail where ot_minute>0 and ot_type_code <> 3 and backup <> -1 and " + sqlWhere;
                Cursor cs = ActiveAndroid.getDatabase().rawQuery(sql, null);
                cs.moveToFirst();
                float _sumOTHour = cs.getFloat(cs.getColumnIndex("all_hours")) / 60.0f;
                cs.close();
                // The base salary is taken from the setting active today, not from the one in
                // force during the queried range.
                SalarySettingRow ssrow = new Select().from(SalarySettingRow.class).where(String.format("active_date <='%s'", DateUtil.getToday())).orderBy("id desc").executeSingle();
                float _BASE_salary2 = ssrow.getBaseSalary();
                // The chosen month value is divided by 60 below, so MonthlyStandard holds minutes;
                // when the year has no row a new unsaved MonthlyStandard is read instead.
                MonthlyStandard whichMonth = new Select().from(MonthlyStandard.class).where("year=?", year).orderBy("id desc").executeSingle();
                if (null == whichMonth)
                    whichMonth = new MonthlyStandard();
                float _BASE_HOUR2;
                switch (month) {
                    case 1:
                        _BASE_HOUR2 = whichMonth.getJanuary() / 60.0f;
                        break;
                    case 2:
                        _BASE_HOUR2 = whichMonth.getFebruary() / 60.0f;
                        break;
                    case 3:
                        _BASE_HOUR2 = whichMonth.getMarch() / 60.0f;
                        break;
                    case 4:
                        _BASE_HOUR2 = whichMonth.getApril() / 60.0f;
                        break;
                    case 5:
                        _BASE_HOUR2 = whichMonth.getMay() / 60.0f;
                        break;
                    case 6:
                        _BASE_HOUR2 = whichMonth.getJune() / 60.0f;
                        break;
                    case 7:
                        _BASE_HOUR2 = whichMonth.getJuly() / 60.0f;
                        break;
                    case 8:
                        _BASE_HOUR2 = whichMonth.getAugust() / 60.0f;
                        break;
                    case 9:
                        _BASE_HOUR2 = whichMonth.getSeptember() / 60.0f;
                        break;
                    case 10:
                        _BASE_HOUR2 = whichMonth.getOctober() / 60.0f;
                        break;
                    case 11:
                        _BASE_HOUR2 = whichMonth.getNovember() / 60.0f;
                        break;
                    case 12:
                        _BASE_HOUR2 = whichMonth.getDecember() / 60.0f;
                        break;
                    default:
                        _BASE_HOUR2 = 0.0f;
                        break;
                }
                ot.basic_Hour = (_BASE_HOUR2);
                // Over the base: records are walked in query order while hours accumulate. Before
                // the running total reaches the base, otSalary is a pro-rata figure (running hours
                // × base salary / 174) that the crossing record replaces. The crossing record sets
                // base salary plus the excess × its rate, and each later record adds its full
                // hours × rate. Example: base 10 h, base salary 1000, records of 8 h and 4 h at
                // rate 30 give 1000 + 2 × 30 = 1060, so Salary is 60 and Hour 2.
                if (_sumOTHour >= _BASE_HOUR2) {
                    if (otDetailList != null && otDetailList.size() > 0) {
                        int over_base_count = 0;
                        float over_hours = 0.0f;
                        float otSalary = 0.0f;
                        for (int i = 0; i < otDetailList.size(); i++) {
                            float hours = otDetailList.get(i).getOtMinute() / 60.0f;
                            float ot_type_code = otDetailList.get(i).getOtTypeCode();
                            // ot_total is the record's hourly overtime rate, hourSalary ×
                            // multiple.
                            float ot_total = otDetailList.get(i).getHourSalary() * otDetailList.get(i).getOtMultiple();
                            over_hours += hours;
                            if (over_hours >= _BASE_HOUR2) {
                                over_base_count++;
                                if (over_base_count == 1) {
                                    otSalary = (over_hours - _BASE_HOUR2) * ot_total + _BASE_salary2;
                                } else {
                                    otSalary = hours * ot_total + otSalary;
                                }
                            } else {
                                otSalary = over_hours * _BASE_salary2 / 174.0f;
                            }
                            ot.Salary = otSalary - _BASE_salary2;
                            ot.Hour = over_hours - _BASE_HOUR2;
                            ot.M_day_from = startDate;
                            ot.M_day_to = endDate;
                        }
                    }
                } else {
                    // Below the base: with a positive base salary this difference is negative, so
                    // Salary and Hour both clamp to 0 and only the holiday records below add
                    // anything.
                    ot.Salary = _sumOTHour * _BASE_salary2 / _BASE_HOUR2 - _BASE_salary2;
                    if (ot.Salary < 0.0f) {
                        ot.Salary = 0.0f;
                    }
                    ot.Hour = _sumOTHour - _BASE_HOUR2;
                    if (ot.Hour < 0.0f) {
                        ot.Hour = 0.0f;
                    }
                    ot.M_day_from = startDate;
                    ot.M_day_to = endDate;
                }
                ot.Days = ("" + otDetailList.size());
                ot.M_day_from = (startDate);
                ot.M_day_to = (endDate);
                // Holiday (type 3) records were excluded above and are added here at hourSalary ×
                // hours × multiple, without the base-hours threshold and without one-per-date
                // filtering.
                String whereholi = String.format("ot_date BETWEEN '%s' and '%s' and ot_minute>0 and ot_type_code == 3 and backup <> -1", startDate, endDate);
                List<OtDetial> otHoliList = new Select().from(OtDetial.class).where(whereholi).execute();
                if (otHoliList != null && otHoliList.size() > 0) {
                    for (int i = 0; i < otHoliList.size(); i++) {
                        ot.Hour = (ot.Hour + otHoliList.get(i).getOtHour());
                        ot.Salary = (ot.Salary + (otHoliList.get(i).getOtHour() * otHoliList.get(i).getHourSalary()) * otHoliList.get(i).getOtMultiple());
                    }
                }
                ot.Hour = (DbDecimalUtils.round(ot.Hour));
                ot.Salary = (DbDecimalUtils.round(ot.Salary));
                ActiveAndroid.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
        return ot;
    }

    /**
     * 生成加班对象
     */
    public static DataOfMonWeek summarizeCycle(int dayFlag) {
        // dayFlag is passed to getCalendarData as the cycle offset; if that returns null,
        // from_time and to_time stay empty strings and both branches query with those bounds.
        DataOfMonWeek dowm = null;
        String from_time = "";
        String to_time = "";
        dowm = new DataOfMonWeek();
        if (BaseApp.dbMode == 0) {
            CalendarData cd = getCalendarData(dayFlag);
            if (null != cd) {
                from_time = cd.dataFrom;
                to_time = cd.dataTo;
            }

            ActiveAndroid.beginTransaction();
            try {
                String where = String.format("ot_date BETWEEN '%s' and '%s' and backup <> -1", from_time, to_time);
                List<OtDetial> otDetailList = new Select().from(OtDetial.class).where(where).execute();
                Map<String, OtDetial> otDetailMap = new HashMap<String, OtDetial>();
                List<OtDetial> otDetailList2 = new ArrayList<OtDetial>();
                float _sum = 0.0f;
                float otAllSalary = 0.0f;
                if (otDetailList != null && otDetailList.size() > 0) {
                    // keep only the first record of each date
                    for (OtDetial od : otDetailList) {
                        if (od != null) {
                            String otDate = od.getOtDate();
                            if (!TextUtils.isEmpty(otDate)) {
                                OtDetial m = otDetailMap.get(otDate);
                                if (m == null) {
                                    otDetailMap.put(otDate, od);
                                    otDetailList2.add(od);
                                }
                            }
                        }
                    }
                    // Hour is the kept dates' ot minutes / 60 and Days the number of kept dates,
                    // including dates whose minutes are 0; Salary adds hours × multiple ×
                    // hourSalary for each kept date.
                    for (int i = 0; i < otDetailList2.size(); i++) {
                        _sum += otDetailList2.get(i).getOtMinute();
                        otAllSalary += (otDetailList2.get(i).getOtHour() * otDetailList2.get(i).getOtMultiple()) * otDetailList2.get(i).getHourSalary();
                    }
                    otDetailMap.clear();
                }
                dowm.Hour = (DbDecimalUtils.round(_sum / 60.0f));
                dowm.Days = ("" + otDetailList2.size());
                dowm.M_day_from = (from_time);
                dowm.M_day_to = (to_time);
                dowm.Salary = (DbDecimalUtils.round(otAllSalary));
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }

        } else {
            CalendarData cd = getCalendarData(dayFlag);
            if (null != cd) {
                from_time = cd.dataFrom;
                to_time = cd.dataTo;
            }

            // As in calcOTTimeByTime, the base hours come from the month of the cycle's start date
            // and the base salary from the setting active today.
            int year = DateUtil.getYear(from_time);
            int month = DateUtil.getMonth(from_time);
            SalarySettingRow ssrow;
            ActiveAndroid.beginTransaction();
            try {
                try {
                    float _BASE_salary2 = 0.0f;
                    float _BASE_HOUR2 = 0.0f;
                    float _sumOTHour = 0.0f;
                    float otSalary = 0;
                    float otAllSalary = 0.0f;
                    float otAllHour = 0.0f;
                    StringBuilder sqlWhere = new StringBuilder();
                    sqlWhere.append(" ot_date BETWEEN '" + from_time + "' ");
                    sqlWhere.append("AND '" + to_time + "' ");

                    String where = String.format("ot_date BETWEEN '%s' and '%s' and ot_minute>0 and ot_type_code <> 3 and backup <> -1", from_time, to_time);
                    List<OtDetial> otDetailList = new Select().from(OtDetial.class).where(where).execute();
                    // Like calcOTTimeByTime, this sum excludes type 3 records.
                    String sql = "select sum(ot_minute) as all_hours from ot_detail where ot_minute>0 and ot_type_code <> 3 and backup <> -1 and " + sqlWhere.toString();
                    Cursor cs = ActiveAndroid.getDatabase().rawQuery(sql, null);
                    cs.moveToFirst();
                    cs.close();
                    ssrow = new Select().from(SalarySettingRow.class).where(String.format("active_date <='%s'", DateUtil.getToday())).orderBy("id desc").executeSingle();
                    _BASE_salary2 = ssrow.getBaseSalary();
                    MonthlyStandard whichMonth = new Select().from(MonthlyStandard.class).where("year=?", year).orderBy("id desc").executeSingle();
                    if (null == whichMonth)
                        whichMonth = new MonthlyStandard();
                    switch (month) {
                        case 1:
                            _BASE_HOUR2 = whichMonth.getJanuary() / 60.0f;
                            break;
                        case 2:
                            _BASE_HOUR2 = whichMonth.getFebruary() / 60.0f;
                            break;
                        case 3:
                            _BASE_HOUR2 = whichMonth.getMarch() / 60.0f;
                            break;
                        case 4:
                            _BASE_HOUR2 = whichMonth.getApril() / 60.0f;
                            break;
                        case 5:
                            _BASE_HOUR2 = whichMonth.getMay() / 60.0f;
                            break;
                        case 6:
                            _BASE_HOUR2 = whichMonth.getJune() / 60.0f;
                            break;
                        case 7:
                            _BASE_HOUR2 = whichMonth.getJuly() / 60.0f;
                            break;
                        case 8:
                            _BASE_HOUR2 = whichMonth.getAugust() / 60.0f;
                            break;
                        case 9:
                            _BASE_HOUR2 = whichMonth.getSeptember() / 60.0f;
                            break;
                        case 10:
                            _BASE_HOUR2 = whichMonth.getOctober() / 60.0f;
                            break;
                        case 11:
                            _BASE_HOUR2 = whichMonth.getNovember() / 60.0f;
                            break;
                        case 12:
                            _BASE_HOUR2 = whichMonth.getDecember() / 60.0f;
                            break;
                    }
                    // Unlike calcOTTimeByTime, non-holiday records are reduced to the first per
                    // date before the threshold walk, and otAllHour sums getOtHour over the kept
                    // records.
                    Map<String, OtDetial> otDetailMap = new HashMap<String, OtDetial>();
                    List<OtDetial> otDetailList2 = new ArrayList<OtDetial>();
                    if (otDetailList != null && otDetailList.size() > 0) {
                        for (OtDetial od : otDetailList) {
                            if (od != null) {
                                String otDate = od.getOtDate();
                                if (!TextUtils.isEmpty(otDate)) {
                                    OtDetial m = otDetailMap.get(otDate);
                                    if (m == null) {
                                        otDetailMap.put(otDate, od);
                                        otDetailList2.add(od);
                                        otAllHour += od.getOtHour();
                                    }
                                }
                            }
                        }
                        otDetailMap.clear();
                        otDetailMap = null;
                    }
                    int over_base_count = 0;
                    float over_hours = 0.0f;

                    dowm.basic_Hour = (_BASE_HOUR2);

                    // Same threshold walk as calcOTTimeByTime, but Hour is set to the running
                    // total over_hours instead of the excess over the base. With base 10 h, base
                    // salary 1000 and days of 8 h and 4 h at rate 30, Salary is 60 while Hour is
                    // 12.
                    if (otAllHour >= _BASE_HOUR2) {
                        if (otDetailList2 != null && otDetailList2.size() > 0) {
                            for (int i = 0; i < otDetailList2.size(); i++) {
                                _sumOTHour = otDetailList2.get(i).getOtMinute() / 60.0f;
                                float ot_total = otDetailList2.get(i).getHourSalary() * otDetailList2.get(i).getOtMultiple();
                                over_hours += _sumOTHour;
                                if (over_hours >= _BASE_HOUR2) {
                                    over_base_count++;
                                    if (over_base_count == 1) {
                                        otSalary = _BASE_salary2 + (over_hours - _BASE_HOUR2) * ot_total;
                                    } else {
                                        otSalary = _sumOTHour * ot_total + +otSalary;
                                    }
                                } else {
                                    otSalary = over_hours * _BASE_salary2 / 174.0f;
                                }
                                otAllSalary = otSalary - _BASE_salary2;

                                dowm.Salary = otAllSalary;
                                dowm.Hour = over_hours;
                                dowm.M_day_from = from_time;
                                dowm.M_day_to = to_time;
                            }
                        }
                    } else {
                        // Below the base, Salary clamps at 0 for a positive base salary, and Hour
                        // holds the full otAllHour rather than a difference.
                        otAllSalary = otAllHour * _BASE_salary2 / _BASE_HOUR2 - _BASE_salary2;
                        if (otAllSalary < 0.0f) {
                            otAllSalary = 0.0f;
                        }
                        dowm.Salary = otAllSalary;
                        dowm.Hour = otAllHour;
                        dowm.M_day_from = from_time;
                        dowm.M_day_to = to_time;
                    }

                    String whereholi = String.format("ot_date BETWEEN '%s' and '%s' and ot_minute>0 and ot_type_code == 3 and backup <> -1", from_time, to_time);
                    List<OtDetial> otHoliList = new Select().from(OtDetial.class).where(whereholi).execute();
                    // Holiday records are also reduced to the first per date, then added at full
                    // rate on top of the threshold result.
                    Map<String, OtDetial> otHoliMap = new HashMap<String, OtDetial>();
                    List<OtDetial> otHoliList2 = new ArrayList<OtDetial>();
                    if (otHoliList != null && otHoliList.size() > 0) {
                        for (OtDetial od : otHoliList) {
                            if (od != null) {
                                String otDate = od.getOtDate();
                                if (!TextUtils.isEmpty(otDate)) {
                                    OtDetial m = otHoliMap.get(otDate);
                                    if (m == null) {
                                        otHoliMap.put(otDate, od);
                                        otHoliList2.add(od);
                                    }
                                }
                            }
                        }
                        otHoliMap.clear();
                    }
                    if (otHoliList2 != null && otHoliList2.size() > 0) {
                        for (int i = 0; i < otHoliList2.size(); i++) {
                            dowm.Hour = (dowm.Hour + otHoliList2.get(i).getOtHour());
                            dowm.Salary = (dowm.Salary + (otHoliList2.get(i).getOtHour() * otHoliList2.get(i).getHourSalary()) * otHoliList2.get(i).getOtMultiple());
                        }
                    }
                    // Days counts the kept non-holiday dates only; holiday dates are not included.
                    dowm.Days = ("" + otDetailList2.size());
                    dowm.Hour = (DbDecimalUtils.round(dowm.Hour));
                    dowm.M_day_from = (from_time);
                    dowm.M_day_to = (to_time);
                    dowm.Salary = (DbDecimalUtils.round(dowm.Salary));

                    ActiveAndroid.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
        return dowm;
    }

    /**
     * 重新设置考勤日
     */
    public static void resetCycleStartDay(String m_start_day) {
        // Rewrites m_start_day on every AttendanceCycle row and flags them unsynced.
        // getCalendarData and getAdjustDay read the first row, so every cycle range moves on their
        // next call.
        ActiveAndroid.beginTransaction();
        try {
            new Update(AttendanceCycle.class).set("m_start_day=?,backup='0'", m_start_day).execute();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
            UserManager userManager = UserManager.getInstance();
            // Upload choice follows dbMode: 0 calls uploadBackup, 1 calls uploadFullBackup, any
            // other mode uploads nothing. There is no guest check here, unlike saveOtDetail.
            if (BaseApp.dbMode == 0) {
                CloudSync.getInstance().uploadBackup(0, null, userManager.user.jjbUid);

            } else if (BaseApp.dbMode == 1) {
                CloudSync.getInstance().uploadFullBackup(0, null, userManager.user.jjbUid);
            }
        }
    }

    /**
     * 获取用户日历结算日
     */
    public static String getStartDay() {
        // Returns the first AttendanceCycle row's start day text as stored, or "01" when the table
        // is empty.
        String m_start_day = "01";
        AttendanceCycle ac = new Select().from(AttendanceCycle.class).executeSingle();
        if (null != ac) {
            return ac.getmStartDay();
        }
        return m_start_day;
    }


    /***
     * @param type 相对当前考勤周期的月份偏移
     * @return 考勤周期的起止日期和天数
     */
    @SuppressLint("WrongConstant")
    public static CalendarData getCalendarData(int type) {
        CalendarData calendarData = null;
        try {
            CalendarData cal = new CalendarData();
            // fromtype is the month offset after getAdjustDay: when the cycle start day is later
            // than today's day of month, the current cycle began last month, so one is subtracted.
            // Example: start day 25 and today the 10th give an adjustment of 1, so type 0 becomes
            // -1 and the range runs from the 25th of last month to the 24th of this month.
            int fromtype = (type - getAdjustDay());
            String fromWord = "";
            String toWord = "";
            // The words become SQLite date modifiers. Offset 0 uses "-0" and "+1" months; offset
            // -1 uses "-1" and "-0"; any other offset n uses n and n + 1. In each case the range
            // spans one cycle, from the start day to the day before the next start day.
            if (fromtype == 0) {
                fromWord = "-0";
                toWord = "+1";
            } else {
                fromWord = fromtype + "";
                if (fromWord.equals("-1")) {
                    toWord = "-0";
                } else {
                    toWord = (fromtype + 1) + "";
                }

            }


            AttendanceCycle attendanceCycle = new Select().from(AttendanceCycle.class).executeSingle();
            // A start day of "0" or "00" is rewritten to "01" before the date query runs, so the
            // assembled date has a real day of month. This write is outside any transaction and
            // triggers no upload.
            if((attendanceCycle != null && attendanceCycle.getmStartDay().equals("0"))
                    || (attendanceCycle != null && attendanceCycle.getmStartDay().equals("00"))){
                // 起始日无效时重置为01
                new Update(AttendanceCycle.class).set("m_start_day='01'").execute();
            }

            // Both dates are built from the current local year and month plus the stored start day
            // and then shifted by the month words; the end date also subtracts one day. For start
            // day 01 and offset 0 this gives the first through the last day of the current month.
            String sql = "SELECT Date(strftime('%Y',Date('now','localtime')) || '-' || strftime('%m',Date('now','localtime')) || '-' || (SELECT m_start_day from attendance_cycle LIMIT 1),'"
                    + fromWord
                    + " month') as date_from ,Date(strftime('%Y',Date('now','localtime')) || '-' || strftime('%m',Date('now','localtime')) || '-' || (SELECT m_start_day from attendance_cycle LIMIT 1),'"
                    + toWord + " month','-1 day') as date_to ";
            android.database.Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, null);
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String dataFrom = cursor.getString(cursor.getColumnIndex("date_from"));
                String dataTo = cursor.getString(cursor.getColumnIndex("date_to"));
                // SQLite's Date returns NULL for text it cannot read as a date; in that case the
                // start falls back to the first day of the current month.
                if (!TextUtils.isEmpty(dataFrom)) {
                    String[] str = dataFrom.split("-");
                    cal.dataFrom = dataFrom;
                    cal.dataFromYear = Integer.parseInt(str[0]);
                    cal.dataFromMonth = Integer.parseInt(str[1]);
                    cal.dataFromDay = Integer.parseInt(str[2]);
                } else {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar cd = Calendar.getInstance();
                    cd.add(Calendar.MONTH, 0);
                    cd.set(Calendar.DATE, 1);
                    String today = format.format(cd.getTime());
                    String[] strs = today.split("-");
                    cal.dataFrom = today;
                    cal.dataFromYear = Integer.parseInt(strs[0]);
                    cal.dataFromMonth = Integer.parseInt(strs[1]);
                    cal.dataFromDay = 1;
                }
                // The end falls back to the last day of the current month, taken from
                // Calendar.getActualMaximum.
                if (!TextUtils.isEmpty(dataTo)) {
                    String[] str2 = dataTo.split("-");
                    cal.dataTo = dataTo;
                    cal.dataToYear = Integer.parseInt(str2[0]);
                    cal.dataToMonth = Integer.parseInt(str2[1]);
                    cal.dataToDay = Integer.parseInt(str2[2]);
                } else {
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
                    String today = format.format(c.getTime());

                    String[] strs = today.split("-");
                    cal.dataTo = today;
                    cal.dataToYear = Integer.parseInt(strs[0]);
                    cal.dataToMonth = Integer.parseInt(strs[1]);
                    cal.dataToDay = Integer.parseInt(strs[2]);
                }
                // days is computed in SQL as the julianday difference between dataTo and dataFrom;
                // an empty result becomes 1.
                String sqlday = "select julianday(strftime('%Y-%m-%d','"
                        + dataTo
                        + "'))-julianday(strftime('%Y-%m-%d','"
                        + dataFrom
                        + "')) as days ";
                android.database.Cursor cursorday = ActiveAndroid.getDatabase().rawQuery(sqlday, null);
                cursorday.moveToFirst();
                String day = cursorday.getString(cursorday.getColumnIndex("days"));
                if (!TextUtils.isEmpty(day)) {
                    cal.days = Integer.parseInt(day);
                } else {
                    cal.days = 1;
                }
                cursorday.close();
                cursor.close();

                calendarData = cal;
            } else {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                calendarData = new CalendarData();
                Calendar cd = Calendar.getInstance();
                cd.add(Calendar.MONTH, 0);
                cd.set(Calendar.DATE, 1);
                String today = format.format(cd.getTime());
                String[] str = today.split("-");
                cal.dataFrom = today;
                cal.dataFromYear = Integer.parseInt(str[0]);
                cal.dataFromMonth = Integer.parseInt(str[1]);
                cal.dataFromDay = 1;
                Calendar c = Calendar.getInstance();
                c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
                String tomonth = format.format(c.getTime());
                String[] to = tomonth.split("-");
                cal.dataTo = tomonth;
                cal.dataToYear = Integer.parseInt(to[0]);
                cal.dataToMonth = Integer.parseInt(to[1]);
                cal.dataToDay = Integer.parseInt(to[2]);
                cal.days = c.getActualMaximum(Calendar.DATE);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            calendarData = null;
        }

        return calendarData;
    }

    /**
     * Formats the range as from--to--days. Callers such as getOtRecords and copyLastMonthSettings
     * split on "--" and use the first two parts as yyyy-MM-dd bounds.
     */
    public static String getCalendarSummary(int type) {
        String str = "";
        CalendarData calendarData = getCalendarData(type);
        if (calendarData == null) {
            return "";
        } else {
            str = calendarData.dataFrom + "--"
                    + calendarData.dataTo + "--" + calendarData.days;
        }
        return str;
    }

    protected static int getAdjustDay() {
        int adjustDay = 0;
        try {
            // SQLite coerces the stored start day text and today's day of month to numbers for the
            // subtraction. Start day 25 against today the 10th gives 15 > 0 and Adjust_Day 1; from
            // the 25th on it is 0. A query failure is logged and 0 is returned.
            String sql = "SELECT CASE WHEN (SELECT m_start_day from attendance_cycle  LIMIT 1 )-strftime('%d',Date('now','localtime'))>0 THEN 1 ELSE 0 END AS Adjust_Day";
            android.database.Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, null);
            cursor.moveToFirst();
            adjustDay = cursor.getInt(cursor.getColumnIndex("Adjust_Day"));
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return adjustDay;
    }

    /**
     * 删除加班信息
     *
     * @param otDate
     */
    public static void deleteOtDetail(String otDate) {
        // Soft delete: every row for the date, already deleted or not, gets backup -1. Most
        // readers here filter such rows out, while getOtDataMap turns them into zeroed cells. The
        // rows stay in the table for sync, and the upload after the transaction has no guest
        // check.
        ActiveAndroid.beginTransaction();
        try {
            new Update(OtDetial.class).set("backup = -1")
                    .where("ot_date = ?", otDate).execute();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }

        UserManager userManager;
        userManager = UserManager.getInstance();
        if (BaseApp.dbMode == 0) {
            CloudSync.getInstance().uploadBackup(0, null,
                    userManager.user.jjbUid);
        } else if (BaseApp.dbMode == 1) {
            CloudSync.getInstance().uploadFullBackup(0, null,
                    userManager.user.jjbUid);
        }
    }

    /**
     * 根据加班类别获取加班名称
     */
    public static String getAttTypeDesc(int attTypeId) {
        // A leave type of 0 is looked up as type 2, which initAttTypes seeds as 事假. The select
        // runs in its own transaction, and the description is read after that transaction has
        // ended.
        if (attTypeId == 0) {
            attTypeId = 2;
        }
        AttType attType = null;
        ActiveAndroid.beginTransaction();
        try {
            attType = new Select().from(AttType.class)
                    .where("att_type_id=?", attTypeId).executeSingle();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        return attType.getTypeDesc();
    }

    /**
     * Saves the given record as it is through ActiveAndroid, then uploads by dbMode unless the
     * user's jjbUid is empty or the guest marker.
     */
    public static void saveOtDetail(OtDetial otDetial) {
        ActiveAndroid.beginTransaction();
        try {
            otDetial.save();

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
            UserManager userManager = UserManager
                    .getInstance();
            if (!TextUtils.isEmpty(userManager.user.jjbUid)&&!"Guest_User".equals(userManager.user.jjbUid)) {
                if (BaseApp.dbMode == 0) {
                    CloudSync.getInstance().uploadBackup(0, null,
                            userManager.user.jjbUid);
                } else if (BaseApp.dbMode == 1) {
                    CloudSync.getInstance().uploadFullBackup(0, null,
                            userManager.user.jjbUid);
                }
            }
        }
    }

    /**
     * Lists every AttType as a map with type_id and type_desc keys, in query order.
     */
    public static List<Map<String, Object>> getAttTypeList() {
        List<Map<String, Object>> resultList = null;
        resultList = new ArrayList<Map<String, Object>>();
        List<AttType> attTypeList = new Select().from(AttType.class).execute();
        for (int i = 0; i < attTypeList.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("type_id", attTypeList.get(i).getAttTypeId());
            map.put("type_desc", attTypeList.get(i).getTypeDesc());
            resultList.add(map);
        }

        return resultList;
    }

    /**
     * 保存加班信息
     *
     * @param otDetial
     * @param dates
     */
    public static void saveOtDetailForDates(OtDetial otDetial,
                                            ArrayList<String> dates) {
        // Each listed date's rows are hard-deleted, soft-deleted ones included, and replaced by a
        // fresh copy of the template carrying that date and today's update date, so each date ends
        // with one record. The template object itself is not saved. All dates share one
        // transaction, so a failure leaves every date unchanged.
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < dates.size(); i++) {
                // 先删除数据库中在当前日期
                new Delete().from(OtDetial.class).where("ot_date=?", dates.get(i)).execute();

                OtDetial otDetialNew = new OtDetial();
                otDetialNew.setOtMinute(otDetial.getOtMinute());
                otDetialNew.setBackup(0);
                otDetialNew.setShift(otDetial.getShift());
                otDetialNew.setHourSalary(otDetial.getHourSalary());
                otDetialNew.setBaseSalary(otDetial.getBaseSalary());
                otDetialNew.setLeaveHourSalary(otDetial.getLeaveHourSalary());
                otDetialNew.setLeaveMins(otDetial.getLeaveMins());
                otDetialNew.setLeaveRemark(otDetial.getLeaveRemark());
                otDetialNew.setLeaveTypeId(otDetial.getLeaveTypeId());
                otDetialNew.setOtTypeCode(otDetial.getOtTypeCode());
                otDetialNew.setOtMultiple(otDetial.getOtMultiple());
                otDetialNew.setOtRemark(otDetial.getOtRemark());
                otDetialNew.setOtDate(dates.get(i));
                otDetialNew.setUpdateDate(DateUtil.getToday());
                otDetialNew.setAdd_date(otDetial.getAdd_date());
                otDetialNew.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
            UserManager userManager = UserManager
                    .getInstance();
            if (!TextUtils.isEmpty(userManager.user.jjbUid)&&!"Guest_User".equals(userManager.user.jjbUid)) {
                if (BaseApp.dbMode == 0) {
                    CloudSync.getInstance().uploadBackup(0, null,
                            userManager.user.jjbUid);
                } else if (BaseApp.dbMode == 1) {
                    CloudSync.getInstance().uploadFullBackup(0, null,
                            userManager.user.jjbUid);
                }
            }
        }
    }

    /**
     * 给定的起始时间内有几天有加班时间
     */
    public static int countOtDays(Date startDate, Date endDate) {
        // Counts live records in the range whose ot minutes are non-zero; two records on the same
        // date count twice. With a null bound it returns 0 without querying.
        String strStartDate = "";
        String strEndDate = "";
        List<OtDetial> saveList = new ArrayList<OtDetial>();
        List<OtDetial> saveList2 = null;
        if (startDate != null && endDate != null) {
            strStartDate = DateUtil.formatDate(startDate);
            strEndDate = DateUtil.formatDate(endDate);

            saveList2 = new Select().from(OtDetial.class)
                    .where(String.format(
                            "ot_date BETWEEN '%s' and '%s' and backup <> -1",
                            strStartDate, strEndDate)).execute();
            if (saveList2 != null && saveList2.size() > 0) {
                saveList.clear();
                for (int j = 0; j < saveList2.size(); j++) {
                    OtDetial otd = new OtDetial();
                    if (saveList2.get(j).getOtMinute() != 0) {
                        otd.setHourSalary(saveList2.get(j).getHourSalary());
                        saveList.add(otd);
                    }
                }
            }

        }
        return saveList.size();
    }

    /**
     * Returns true only when the last seven records with a non-zero shift in the range all avoid
     * shift 2, and also avoid shift 3 when isBetter is true or shift 1 when it is false. Fewer
     * than seven such records, no records or a null bound give false.
     */
    public static boolean isConsecutiveWorkDays(Date startDate, Date endDate,boolean isBetter) {
        String strStartDate = "";
        String strEndDate = "";
        boolean isTrue = false;
        List<OtDetial> saveList2 = null;
        if (startDate != null && endDate != null) {
            strStartDate = DateUtil.formatDate(startDate);
            strEndDate = DateUtil.formatDate(endDate);

            // The select has no orderBy, so "last seven" follows the order in which SQLite returns
            // the rows.
            saveList2 = new Select().from(OtDetial.class)
                    .where(String.format(
                            "ot_date BETWEEN '%s' and '%s' and backup <> -1",
                            strStartDate, strEndDate)).execute();
            if (saveList2 != null && saveList2.size() > 0) {
                for (int j = 0; j < saveList2.size(); j++) {
                    OtDetial otd = saveList2.get(j);
                    // Removing while walking forward needs j-- so that the element sliding into
                    // index j is checked as well.
                    if (otd.getShift() == 0) {
                        saveList2.remove(j);
                        j--;
                    }
                }
                if(saveList2.size()>=7){
                    // 检查最后7条记录
                    for (int i = 0;i<7;i++){
                        // Walks backwards from the end. Example: seven final shifts all equal to 1
                        // with isBetter true give true; one shift 3 among them with isBetter true
                        // gives false.
                        OtDetial otDetial = saveList2.get(saveList2.size()-(i+1));
                        if(otDetial.getShift()== 2
                                ||otDetial.getShift()== 0){
                            isTrue = false;
                            break;
                        }else{
                            if(isBetter){
                                if(otDetial.getShift()== 3){
                                    isTrue = false;
                                    break;
                                }else{
                                    isTrue = true;
                                }
                            }else{
                                if(otDetial.getShift()== 1){
                                    isTrue = false;
                                    break;
                                }else{
                                    isTrue = true;
                                }
                            }
                        }
                    }
                }else{
                    isTrue = false;
                }
            }else{
                isTrue = false;
            }
        }
        return isTrue;
    }

    /**
     * Builds calendar cells keyed by ot_date, soft-deleted rows included: those become zeroed
     * cells instead of being skipped. Hashtable.put replaces, so the last row returned for a date
     * wins, unlike the readers that keep the first.
     */
    public static Hashtable<String, OTDataForCalendar> getOtDataMap(
            Date startDate, Date endDate) {
        String strStartDate = DateUtil.formatDate(startDate);
        String strEndDate = DateUtil.formatDate(endDate);

        Hashtable<String, OTDataForCalendar> otMap = new Hashtable<String, OTDataForCalendar>();
        List<OtDetial> saveList2 = null;
        ActiveAndroid.beginTransaction();
        try {
            saveList2 = new Select().from(OtDetial.class)
                    .where(String.format("ot_date BETWEEN '%s' and '%s'",
                            strStartDate, strEndDate)).execute();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }

        if (saveList2 != null && saveList2.size() > 0) {
            for (int j = 0; j < saveList2.size(); j++) {
                if (saveList2.get(j).getBackup() == -1) {
                    OTDataForCalendar otDataForCalendar = new OTDataForCalendar();
                    otDataForCalendar.account_book = "1";
                    otDataForCalendar.account_id = 1;
                    otDataForCalendar.h_gz = "0";
                    otDataForCalendar.jbgz = "0";
                    otDataForCalendar.leave_h_gz = "0";
                    otDataForCalendar.leave_hour = "0";
                    otDataForCalendar.leave_mins = "0";
                    otDataForCalendar.leave_remark = "";
                    otDataForCalendar.leave_type_id = 0;
                    otDataForCalendar.ot_date = saveList2.get(j).getOtDate();
                    otDataForCalendar.ot_hour = "0";
                    otDataForCalendar.ot_minute = 0;
                    otDataForCalendar.ot_type = "0";
                    otDataForCalendar.shift = 0;
                    otDataForCalendar.update_Date = saveList2.get(j)
                            .getUpdateDate();
                    otDataForCalendar.ot_type_id = 0;
                    otDataForCalendar.remark = "";
                    otMap.put(saveList2.get(j).getOtDate(), otDataForCalendar);
                } else {
                    OTDataForCalendar otDataForCalendar = new OTDataForCalendar();
                    otDataForCalendar.account_book = "1";
                    otDataForCalendar.account_id = 1;
                    // Numbers are stored as strings after DbDecimalUtils.round, and the minute
                    // fields are cast to int. ot_type carries the multiple, and ot_type_id carries
                    // the type code.
                    otDataForCalendar.h_gz = ""
                            + DbDecimalUtils.round(saveList2
                            .get(j).getHourSalary());
                    otDataForCalendar.jbgz = ""
                            + DbDecimalUtils.round(saveList2
                            .get(j).getBaseSalary());
                    otDataForCalendar.leave_h_gz = ""
                            + DbDecimalUtils.round(saveList2
                            .get(j).getLeaveHourSalary());
                    otDataForCalendar.leave_hour = ""
                            + DbDecimalUtils.round(saveList2
                            .get(j).getLeaveHour());
                    otDataForCalendar.leave_mins = ""
                            + (int) DbDecimalUtils.round(saveList2
                            .get(j).getLeaveMins());
                    otDataForCalendar.leave_remark = saveList2.get(j)
                            .getLeaveRemark();
                    otDataForCalendar.leave_type_id = saveList2.get(j)
                            .getLeaveTypeId();
                    otDataForCalendar.ot_date = saveList2.get(j).getOtDate();
                    otDataForCalendar.ot_hour = ""
                            + DbDecimalUtils.round(saveList2
                            .get(j).getOtHour());
                    otDataForCalendar.ot_minute = (int) DbDecimalUtils.round(saveList2
                            .get(j).getOtMinute());
                    otDataForCalendar.ot_type = ""
                            + saveList2.get(j).getOtMultiple();
                    otDataForCalendar.shift = saveList2.get(j).getShift();
                    otDataForCalendar.update_Date = saveList2.get(j)
                            .getUpdateDate();
                    otDataForCalendar.ot_type_id = saveList2.get(j)
                            .getOtTypeCode();
                    otDataForCalendar.remark = saveList2.get(j).getOtRemark();
                    otMap.put(saveList2.get(j).getOtDate(), otDataForCalendar);
                }
            }
        }
        return otMap;
    }

    /***
     * 日历数据相关内容
     */
    public static Map<String, String> getHolidayMap(Date startDate, Date endDate) {
        // Maps each SysHoliday date in the inclusive range to its remark; a date listed twice
        // keeps the remark of the last row returned. The bounds are formatted by
        // DateUtil.formatDate and spliced into the where text.
        Map<String, String> holidayMap = new HashMap<String, String>();

        // 得到开始时间和结束时间字符串
        String startDateStr = DateUtil.formatDate(startDate);
        String endDateStr = DateUtil.formatDate(endDate);

        StringBuffer whereClause = new StringBuffer();
        whereClause.append(" h_date BETWEEN '" + startDateStr + "' AND '"
                + endDateStr + "' ");

        List<SysHoliday> sysHolidayList = null;
        sysHolidayList = new Select()
                .from(SysHoliday.class)
                .where(String.valueOf(whereClause)).execute();
        if (sysHolidayList != null && sysHolidayList.size() > 0) {
            for (int i = 0; i < sysHolidayList.size(); i++) {
                holidayMap.put(sysHolidayList.get(i).gethDate(),
                        sysHolidayList.get(i).getRemark());
            }
        }

        return holidayMap;
    }

    public static Map<String, String> getHolidayMap(String starDate,
                                                    String endDate) {
        // Same result as the Date overload, but the bounds are bound as query arguments and must
        // already be in the h_date text format.
        Map<String, String> holidayMap = new HashMap<String, String>();

        String start = starDate;
        String end = endDate;

        StringBuffer whereClause = new StringBuffer();
        whereClause.append(" h_date BETWEEN ? AND ? ");

        List<SysHoliday> sysHolidayList = null;
        sysHolidayList = new Select()
                .from(SysHoliday.class)
                .where(String.valueOf(whereClause), start, end).execute();
        if (sysHolidayList != null && sysHolidayList.size() > 0) {
            for (int i = 0; i < sysHolidayList.size(); i++) {
                holidayMap.put(sysHolidayList.get(i).gethDate(),
                        sysHolidayList.get(i).getRemark());
            }
        }

        return holidayMap;
    }



	/**
	* 求两个日期之间的休息日（YYYY-MM-DD）map。isRest 为 0 时按工作日设置判断，否则周六周日为休息日
	* @return	
	*/ 
	public static Map<String, Boolean> findRestDays(String start, String end, int isRest) {
		// Returns only rest days, each mapped to true; working days and dates whose holiday code
		// is 3 are not put in the map. isRest 0 uses the WorkingDay pattern in force on each date,
		// and any other value treats Saturday and Sunday as rest days.
		Map<String, Boolean> map = new HashMap<String,Boolean>();
		if (isRest == 0) {//按工作日设置判断
			Calendar rightNow = Calendar.getInstance();
			String[] dateStart = start.split("-");//获得开始时间
			// Calendar.getInstance keeps the current time of day and set changes only year, month
			// and day, so both bounds share that time. The month field is zero-based, hence the
			// -1.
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
			// Both bounds are inclusive. Each pass formats the day and advances time by 24 hours
			// before any continue, so a skipped day still moves the loop forward.
			while (time <= dateTwo) {
				
				java.sql.Date d = new java.sql.Date(time);//当前日期
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String format = sdf.format(d);
				time += oneDay;

				if(getHolidayOtTypeCode(format) == 3){//类型码为3的日期不计入
					continue;
				}
				// Two queries per day: the newest pattern by id with start_day on or before that
				// day, else the one in force today. With no pattern at all the day counts as a
				// working day and is left out of the map.
				WorkingDay workingDay = new Select().from(WorkingDay.class).where(String.format("start_day <= '%s'", format)).orderBy("id desc").executeSingle();
				if( null == workingDay ) 
					workingDay = (WorkingDay)new Select().from(WorkingDay.class).where(String.format("start_day <= '%s'", com.dalvario.zhaogongzuowang.time.DateUtil.getToday())).orderBy("id desc").executeSingle();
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

				// Example: a Monday-to-Sunday range yields the Saturday and Sunday keys, unless
				// either of them has holiday code 3.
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
		// month is a cycle offset for getCalendarSummary, not a calendar month; the range is the
		// first two parts of its result.
		List<AttendanceItem> otList = new ArrayList<AttendanceItem>();
		String calendarAllSummary = getCalendarSummary(month);
		String[] split = calendarAllSummary.split("--");
		List<OtDetial> allRecords = new Select()
			.from(OtDetial.class)
			.where(String.format("ot_date BETWEEN '%s' and '%s' and backup <> -1", split[0],split[1]))
			.execute();
		List<OtDetial> del_repeat_list = new ArrayList<OtDetial>();//处理重复数据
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
				if(isExist==null){//同一天只保留第一条
					map.put(date, _ot);
					del_repeat_list.add(_ot);
				}
			}
		}
		map.clear();
			
		if(del_repeat_list!=null&&del_repeat_list.size()>0){
			for(int i=0;i<del_repeat_list.size();i++){
	    		 // A day is listed when it has ot minutes or a non-empty ot remark, so a
	    		 // remark-only day appears with an empty duration.
	    		 if(del_repeat_list.get(i).getOtMinute() > 0 || !TextUtils.isEmpty(del_repeat_list.get(i).getOtRemark())){
	    			 AttendanceItem item = new AttendanceItem();
	    			 item.setDate(del_repeat_list.get(i).getOtDate());
	    			 item.setWeekday(com.dalvario.zhaogongzuowang.time.DateUtil.getWeekdayName(com.dalvario.zhaogongzuowang.time.DateUtil.getMondayBasedWeekday(DateUtil.parseDate(del_repeat_list.get(i).getOtDate()))));
	    			 String multiple = del_repeat_list.get(i).getOtMultiple()+"";
	    			 item.setMultiple(multiple);
	    			 item.setOtRemark(del_repeat_list.get(i).getOtRemark()+"");
	    			 item.shiftType = del_repeat_list.get(i).getShift() + "";
	    			 float otMinute = del_repeat_list.get(i).getOtMinute();
	    			 // Minutes are truncated to int and split into hours and minutes, each part
	    			 // omitted when zero: 150 gives "2小时30分钟", 60 gives "1小时", and 0 gives an
	    			 // empty string.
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
		
		// Sorting runs only for two or more items, using DateUtil.compareDates on the date strings
		// through a raw Comparator that casts each element to AttendanceItem.
		if(otList!=null && otList.size()>1){
			//按日期排序
			Collections.sort(otList, new Comparator() {
				@Override
				public int compare(Object lhs, Object rhs) {
					return compareItems((AttendanceItem)lhs, (AttendanceItem)rhs);
				}

				public int compareItems(AttendanceItem lhs, AttendanceItem rhs) {
					String rhsDate = rhs.getDate();
					return com.dalvario.zhaogongzuowang.time.DateUtil.compareDates(lhs.getDate(), rhsDate);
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
		// Leave counterpart of getOtRecords: same cycle range and first-record-per-date rule,
		// listing days that have leave minutes or a leave remark.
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
    		 if(leave_list.get(i).getLeaveMins() > 0 || !TextUtils.isEmpty(leave_list.get(i).getLeaveRemark())){
    			 AttendanceItem item = new AttendanceItem();
    			 item.setDate(leave_list.get(i).getOtDate());
    			 item.setWeekday(com.dalvario.zhaogongzuowang.time.DateUtil.getWeekdayName(com.dalvario.zhaogongzuowang.time.DateUtil.getMondayBasedWeekday(DateUtil.parseDate(leave_list.get(i).getOtDate()))));
    			 // Each listed day triggers its own AttType lookup through getAttTypeDesc, where a
    			 // leave type of 0 reads as type 2.
    			 String leaveTypeDesc = getAttTypeDesc(leave_list.get(i).getLeaveTypeId());
    			 item.setLeaveType(leaveTypeDesc+"");
    			 item.setLeaveRemark(leave_list.get(i).getLeaveRemark()+"");
    			 item.shiftType = leave_list.get(i).getShift() + "";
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
					return com.dalvario.zhaogongzuowang.time.DateUtil.compareDates(lhs.getDate(), rhsDate);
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
		// True when the last row of the unordered select has a positive base salary; the earlier
		// rows are not considered.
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
		// Produces one StatisticsRecordData per overtime group. dbMode 1 groups by type code 1, 2
		// and 3 after removing the month's standard hours from types 1 and 2; other modes group by
		// multiple and hourly salary from the SQL result.
		List<StatisticsRecordData> statisticsRecord = new ArrayList<StatisticsRecordData>();
		String where = " ot_date BETWEEN '"+ startTime + "' AND '"+ endTime + "' ";
		// Groups live records with positive minutes by multiple and hourly salary, giving hours,
		// money rounded to 2 places and the hourly rate per group; the cursor is read in the else
		// branch and closed in both.
		String sql = "SELECT ot_multiple,sum(ot_minute/60) as sum_hours, round(sum(ot_minute/60*hour_salary*ot_multiple),2) as sum_money, round(hour_salary*ot_multiple,2) as hour_money,ot_type_code FROM ot_detail where ot_minute>0  and backup <> -1 and " + where + " GROUP BY ot_multiple,hour_salary";
		Cursor query = ActiveAndroid.getDatabase().rawQuery(sql, null);
		float otBaseMin = 0;//加班基本时长
		int theYear = com.dalvario.zhaogongzuowang.time.DateUtil.getYear(startTime);
		int theMonth = com.dalvario.zhaogongzuowang.time.DateUtil.getMonth(startTime);
		// Non-holiday records are read in ascending date order, so the base hours are used up by
		// the earliest days first.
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
			// The month's standard value is in minutes and is turned into hours here; year and
			// month come from startTime.
			otBaseMin = otBaseMin/60f;
			float countOtTime = 0;//计算当月加班总连续小时数
			List<OtDetial> afterComputeOtList = new ArrayList<OtDetial>();
			int j = 0;
			if( all_otlist != null && all_otlist.size() > 0 ){
				for (int i = 0; i < all_otlist.size(); i++) {
					countOtTime +=all_otlist.get(i).getOtHour();
					// The record whose running total first exceeds the base is replaced by a copy
					// holding only the excess, and every later record is kept whole. Example: base
					// 10 h and days of 6 h, 6 h and 3 h keep 2 h of the second day and all 3 h of
					// the third. If the total never exceeds the base, j ends on the last index and
					// nothing is kept.
					if(  countOtTime >otBaseMin ){//此次开始超过基本时长
						//对临界数据拆分，只保留超出基本时长的部分
						OtDetial otDetail2 = new OtDetial();
						otDetail2.setAdd_date(all_otlist.get(i).getAdd_date());
						// The excess hours go back to minutes, e.g. 12 - 10 = 2 h becomes 120.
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

				// Types 1 and 2 each sum hours and hours × hourSalary × multiple. The reported
				// multiple and hourly rate are those of the last record of that type, so several
				// rates within one type show only the last.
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
				// A type is added to the result only when it has kept hours.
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
			// Holiday records bypass the base threshold and are summed in full, with the multiple
			// and rate again taken from the last record.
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
			if( query != null && query.getCount() > 0 ){
				while (query.moveToNext()) {
					int ot_type_id = 0;
					String ot_multiple = query.getString(query.getColumnIndex("ot_multiple"));
					String sum_hours = query.getString(query.getColumnIndex("sum_hours"));
					String sum_money = query.getString(query.getColumnIndex("sum_money"));
					String hour_money = query.getString(query.getColumnIndex("hour_money"));
					ot_type_id = query.getInt(query.getColumnIndex("ot_type_code"));
					// A multiple that is null or "inf" becomes empty text; any other value passes
					// through DbDecimalUtils.format.
					if(ot_multiple!=null&&!ot_multiple.equalsIgnoreCase("inf")){
						ot_multiple=""+DbDecimalUtils.format(Float.parseFloat(ot_multiple));
					}else{
						ot_multiple="";
					}
					float hours = 0;
					float money = 0;
					// otBaseMin is assigned only in the dbMode 1 branch, so here it is still 0 and
					// hours and money equal the grouped SQL sums; negative values clamp to 0.
					if( !TextUtils.isEmpty(sum_hours))
						hours += Float.parseFloat(sum_hours)- otBaseMin;
					if( !TextUtils.isEmpty(sum_money) && !TextUtils.isEmpty(hour_money))
						money += Float.parseFloat(sum_money)- (Float.parseFloat(hour_money))*otBaseMin;
					if( hours < 0 ) hours = 0;
					if( money < 0 ) money = 0;
					
					boolean isExist = false;
					// An existing entry with the same multiple text and hourly rate text absorbs
					// this group's hours and money; otherwise a new entry is added. New entries
					// get ".0" appended to a multiple without a dot, e.g. "2" becomes "2.0".
					if( statisticsRecord!=null && statisticsRecord.size() > 0 ){
						for (int i = 0; i < statisticsRecord.size(); i++) {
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



	/**
	 * 获取病假分钟数
	 *
	 * @param start_date
	 * @param end_date
	 * @return
	 */
	public static float sumSickLeaveMins(String start_date, String end_date) {
		// Sums leave_mins over the inclusive range for rows whose leave type is the AttType
		// described as 病假; the where clause has no backup filter. The sum is read as an int and
		// returned as a float.
		SQLiteDatabase db = ActiveAndroid.getDatabase();
		int leave_mins = 0;
		String sql_wheredate = " ot_date between ? and ? ";
		String sql_select = "select sum(leave_mins) as leave_mins  from ot_detail where leave_type_id in (select att_type_id from att_type where type_desc='病假') and "
				+ sql_wheredate;

		db.beginTransaction();
		Cursor cur = db.rawQuery(sql_select, new String[] {
				String.valueOf(start_date), String.valueOf(end_date) });
		while (cur.moveToNext()) {
			leave_mins = cur.getInt(cur.getColumnIndex("leave_mins"));
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		cur.close();
		return leave_mins;
	}
	/**
	 * 收支项目15的自定义天数，记录不存在时新建一条
	 * @param month
	 * @return
	 */
	public static float getCustomTotalDays(String month) {
		// Reads the month's live item-15 row. When none exists, it saves a default row with zero
		// custom days, automatic mode and selected state, and returns 0; otherwise it returns the
		// found row's custom_total_days, which callers divide by 60 as minutes.
		ActiveAndroid.beginTransaction();
		MonthlyIncomeExpenditureSummary summary;
		try {
			summary = new Select().from(MonthlyIncomeExpenditureSummary.class)
					.where("income_expenditure_id='15' and month=? and back_up_mark <> -1", String.valueOf(month))
					.executeSingle();
			if (summary == null) {
				MonthlyIncomeExpenditureSummary newSummary = new MonthlyIncomeExpenditureSummary();
				newSummary.setMonth(month);
				newSummary.setAuto_get_days(0);
				newSummary.setBack_up_mark(0);
				newSummary.setCustom_total_days(0F);
				newSummary.setIncome_exp_desc("0");
				newSummary.setIncome_exp_type(1);
				newSummary.setIs_choosed(1);
				newSummary.setIncome_expenditure_id(15);
				newSummary.setUpdate_day(DateUtil.getToday());
				newSummary.save();
			}
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
		return summary != null ? summary.getCustom_total_days() : 0F;
	}
	/**
	 * 收支项目15的自动获取勾选判断
	 * @param month
	 * @return
	 */
	public static int getAutoGetDays(String month) {
		// Automatic flag of the month's live item-15 row; 0 when missing, which callers treat as
		// automatic.
		ActiveAndroid.beginTransaction();
		MonthlyIncomeExpenditureSummary summary;
		try {
			summary = new Select().from(MonthlyIncomeExpenditureSummary.class)
					.where("income_expenditure_id='15' and month=? and back_up_mark <> -1", String.valueOf(month))
					.executeSingle();
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
		return summary != null ? summary.getAuto_get_days() : 0;
	}
	/**
	 * 获取事假分钟数
	 * 
	 * @param start_date
	 * @param end_date
	 * @return
	 */
	public static float sumPersonalLeaveMins(String start_date, String end_date) {
		// Same sum as sumSickLeaveMins for the AttType described as 事假.
		SQLiteDatabase db = ActiveAndroid.getDatabase();
		int leave_mins = 0;
		String sql_wheredate = " ot_date between ? and ? ";
		String sql_select = "select sum(leave_mins) as leave_mins  from ot_detail where leave_type_id in (select att_type_id from att_type where type_desc='事假') and "
				+ sql_wheredate;

		db.beginTransaction();
		Cursor cur = db.rawQuery(sql_select, new String[] {
				String.valueOf(start_date), String.valueOf(end_date) });
		while (cur.moveToNext()) {
			leave_mins = cur.getInt(cur.getColumnIndex("leave_mins"));
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		cur.close();
		return leave_mins;
	}
	/**
	 * 事假自动获取勾选判断
	 * @param month
	 * @return
	 */
	public static int getAutoGetPersonalLeaveDays(String month) {
		// Matches the item by its description text rather than its id, so it relies on the item-14
		// row keeping the 事假 description that initPersonalLeaveItem writes.
		ActiveAndroid.beginTransaction();
		MonthlyIncomeExpenditureSummary summary;
		try {
			summary = new Select().from(MonthlyIncomeExpenditureSummary.class)
					.where("income_exp_desc='事假' and month=? and back_up_mark <> -1", String.valueOf(month))
					.executeSingle();
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
		return summary != null ? summary.getAuto_get_days() : 0;
	}
	/**
	 * 自动获取调休休息小时数勾选判断
	 * @param month
	 * @return
	 */
	public static int getAutoGetDaysOffHours(String month) {
		// Comp-leave flag from the month's summary; 0 when no summary exists, meaning minutes are
		// summed from the records.
		MonthlySalarySummary summary = new Select().from(MonthlySalarySummary.class)
				.where("month=?", month).executeSingle();
		return summary != null ? summary.getAuto_get_days_off_hours() : 0;
	}
	/**
	 * 获取调休休息小时数
	 * @param month
	 * @return
	 */
	public static float getDaysOffHours(String month) {
		// Manually entered comp-leave value; callers divide it by 60 exactly like the summed
		// minutes.
		MonthlySalarySummary summary = new Select().from(MonthlySalarySummary.class)
				.where("month=?", month).executeSingle();
		return summary != null ? summary.getDays_off_hours() : 0;
	}
	/**
	 * 获取调休分钟数
	 * @return
	 */

	private static float sumCompLeaveMins(String start_date, String end_date) {
		// Same sum as sumSickLeaveMins for the AttType described as 调休.
		SQLiteDatabase db = ActiveAndroid.getDatabase();
		int leave_mins = 0;
		String sql_wheredate = " ot_date between ? and ? ";
		String sql_select = "select sum(leave_mins) as leave_mins  from ot_detail where leave_type_id in (select att_type_id from att_type where type_desc='调休') and "
				+ sql_wheredate;

		db.beginTransaction();
		Cursor cur = db.rawQuery(sql_select, new String[] {
				String.valueOf(start_date), String.valueOf(end_date) });
		while (cur.moveToNext()) {
			leave_mins = cur.getInt(cur.getColumnIndex("leave_mins"));
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		cur.close();
		return leave_mins;
	}

	/**
	 * Same sum as sumSickLeaveMins for the AttType described as 带薪休假.
	 */
	private static float sumPaidLeaveMins(String start_date, String end_date) {
		SQLiteDatabase db = ActiveAndroid.getDatabase();
		int leave_mins = 0;
		String sql_wheredate = " ot_date between ? and ? ";
		String sql_select = "select sum(leave_mins) as leave_mins  from ot_detail where leave_type_id in (select att_type_id from att_type where type_desc='带薪休假') and "
				+ sql_wheredate;

		db.beginTransaction();
		Cursor cur = db.rawQuery(sql_select, new String[] {
				String.valueOf(start_date), String.valueOf(end_date) });
		while (cur.moveToNext()) {
			leave_mins = cur.getInt(cur.getColumnIndex("leave_mins"));
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		cur.close();
		return leave_mins;
	}

	/**
	 * Personal, sick and comp leave each use the summed record minutes when their auto flag is 0
	 * and the stored manual value otherwise; paid leave is summed from records unconditionally.
	 * All four are divided by 60 into hours, e.g. 90 minutes reads as 1.5.
	 */
	public static StatisticsThingsData getLeaveStatistics(String month,
														  String start_date, String end_date) {
		StatisticsThingsData statisticsThingsData = new StatisticsThingsData();

		String sql_wheredate = " ot_date BETWEEN ? AND ? ";
		float personal_leave_days = AttendanceQuery.getAutoGetPersonalLeaveDays(month) == 0 ? AttendanceQuery
				.sumPersonalLeaveMins(start_date, end_date) : AttendanceQuery
				.getPersonalLeaveDays(month);
		// Reading the manual sick value through getCustomTotalDays saves a default item-15 row
		// when the month has no live one.
		float leave_days = AttendanceQuery.getAutoGetDays(month) == 0 ? AttendanceQuery.sumSickLeaveMins(
				start_date, end_date) : AttendanceQuery.getCustomTotalDays(month);
		float days_off_hours_value = AttendanceQuery.getAutoGetDaysOffHours(month)==0 ? AttendanceQuery
				.sumCompLeaveMins(start_date, end_date): AttendanceQuery.getDaysOffHours(month);
		float paid_leave_mins = AttendanceQuery.sumPaidLeaveMins(start_date,
				end_date);
		// One pass counts rows per shift 1 to 4 and sums leave type 5 minutes as hours rounded to
		// 2 places; this query has no backup filter, so rows marked -1 are included.
		String sql_hh2 = "select sum(CASE WHEN shift=1 THEN 1 ELSE 0 END) as shiftDay ,"
				+ "sum(CASE WHEN shift=2 THEN 1 ELSE 0 END) as shiftMid ,"
				+ "sum(CASE WHEN shift=3 THEN 1 ELSE 0 END) as shiftNight,"
				+ "sum(CASE WHEN shift=4 THEN 1 ELSE 0 END) as shiftMorning,"
				+ "round(sum(CASE WHEN leave_type_id=5 THEN leave_mins ELSE 0.0 END)/60,2) as leaveOther from ot_detail where"
				+ sql_wheredate;
		Cursor c2 = ActiveAndroid.getDatabase().rawQuery(sql_hh2, new String[] {
				String.valueOf(start_date), String.valueOf(end_date) });
		c2.moveToFirst();
		if (c2 != null && c2.getCount() > 0) {
			statisticsThingsData.setShiftDay(c2.getString(c2
					.getColumnIndex("shiftDay")));
			statisticsThingsData.setShiftMorning(c2.getString(c2
					.getColumnIndex("shiftMorning")));
			statisticsThingsData.setShiftMid(c2.getString(c2
					.getColumnIndex("shiftMid")));
			statisticsThingsData.setShiftNight(c2.getString(c2
					.getColumnIndex("shiftNight")));
			statisticsThingsData.setLeaveOther(c2.getString(c2
					.getColumnIndex("leaveOther")));
		}
		c2.close();
		statisticsThingsData
				.setLeaveThings(
						DbDecimalUtils.round(personal_leave_days / 60F)
								+ "");
		statisticsThingsData
				.setLeaveSick(
						DbDecimalUtils.round(leave_days / 60F)
								+ "");
		statisticsThingsData
				.setLeaveTiaoxiu(
						DbDecimalUtils.round(days_off_hours_value / 60F)
								+ "");
		statisticsThingsData
				.setLeavePaid(
						DbDecimalUtils.round(paid_leave_mins / 60F)
								+ "");
		return statisticsThingsData;
	}

	/**
	 * 获取基本工资
	 * 
	 * @param date
	 * @return
	 */
	public static float findBaseSalary(String date) {
		// Base salary of the newest setting by id active on or before date, else of the newest
		// active today, else 0. loadDedAdds and the leave deductions call it with day 01 of the
		// month.
		SalarySettingRow settingRow1 = null;
		settingRow1 = new Select().from(SalarySettingRow.class)
				.where("active_date <= ?", String.valueOf(date)).orderBy("id desc")
				.executeSingle();
		if (settingRow1 == null) {
			settingRow1 = new Select()
					.from(SalarySettingRow.class)
					.where("active_date <= ?",
							String.valueOf(DateUtil.getToday())).orderBy("id desc").executeSingle();
		}
		return settingRow1 != null ? settingRow1.getBaseSalary() : 0;
	}
	/**
	 * 设置是否“自动获取调休小时数”状态
	 * @param month
	 * @param autoGet
	 */
	public static void setAutoGetDaysOffHours(String month, int autoGet)
	{
		// Updates only an existing summary row for the month; with none, nothing changes but the
		// upload still runs.
		ActiveAndroid.beginTransaction();
		try
		{
			new Update(MonthlySalarySummary.class).set(
					"auto_get_days_off_hours=?,backup='0'",
					new Object[] {
							Integer.valueOf(autoGet)
					}).where("month=?", month).execute();
			ActiveAndroid.setTransactionSuccessful();
		}
		finally
		{
			ActiveAndroid.endTransaction();
			UserManager userManager = UserManager.getInstance();
			if (BaseApp.dbMode == 0)
			{
				CloudSync.getInstance().uploadBackup(0, null, userManager.user.jjbUid);
			}
			else if (BaseApp.dbMode == 1)
			{
				CloudSync.getInstance().uploadFullBackup(0, null, userManager.user.jjbUid);
			}
		}
	}
	/**
	 * 计算实发工资
	 *
	 * @param month
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public static float calculateNetSalary(String month, String startDate,
			String endDate) {
		float salarySum = 0.0F;
		
		MonthlySalarySummary summary = null;
		// When the month has no summary, a default one is saved and the loop reads it back on the
		// next pass; a found summary is computed on and the loop breaks.
		do {
			summary = new Select().from(MonthlySalarySummary.class).where("month=?",
					month).executeSingle();
			if (summary != null) {
				
				float baseSalary = 0.0f;
				// Base salary: auto flag 0 takes the setting active on endDate, else today's, else
				// a blank row; any other flag uses the stored manual amount.
				if (summary.getAuto_get_base_salary() == 0) { // 没勾选，自动获取
					SalarySettingRow settingRow1 = null;
					settingRow1 = new Select()
							.from(SalarySettingRow.class)
							.where("active_date <= ?", String.valueOf(endDate))
							.orderBy("id desc").executeSingle();
					if (settingRow1 == null) {
						settingRow1 = new Select()
								.from(SalarySettingRow.class)
								.where("active_date <= ?",
										String.valueOf(DateUtil.getToday())).orderBy("id desc").executeSingle();
					}
					if (settingRow1 == null) {
						settingRow1 = new SalarySettingRow();
						settingRow1.setCreateDate("1970-01-01");
					}
					baseSalary = settingRow1.getBaseSalary();
				} else {
					baseSalary = summary.getBase_salary();
				}
				
				// Overtime: flag 0 adds the sum of getOtStatistics money for the range, parsing
				// each entry's text with Float.valueOf; any other flag adds the stored manual
				// amount.
				if (summary.getAuto_get_ot_salary() == 0) { // 加班费
					List<StatisticsRecordData> recordTemp = getOtStatistics(startDate, endDate);
					if (recordTemp != null && recordTemp.size()>0) {
						for (int i = 0; i < recordTemp.size(); i++) {
							baseSalary += Float.valueOf(recordTemp.get(i).getSumMoney());
						}
					}
				}else{
					baseSalary += summary.getOt_salary();
				}
				float time = 0.0F;
				// 没勾选，自动获取
				if(summary.getAuto_get_days_off_hours() == 0){
					time = AttendanceQuery.sumCompLeaveMins(startDate,endDate);
				}else{
					time = AttendanceQuery.getDaysOffHours(month);
				}
				float money = 0.0f; // 调休扣款
				// Comp leave is a deduction: minutes / 60 × hourly salary, optionally × the
				// weekday or weekend multiple, negated. Example: 120 minutes at hourly 20 with
				// type 2 and weekday multiple 1.5 gives -60. The rates come from the setting
				// active today, not from the one used for base salary.
				int days_off_type = summary.getDays_off_type();
				SalarySettingRow mSettingRow = AttendanceQuery.getLatestSalarySetting();
				switch (days_off_type) {
					case 1: // 按时薪计算
						money = -(time/60F * mSettingRow.getHourSalary());
						break;
					case 2: // 按工作日倍数计算
						money = -(time/60F * mSettingRow.getHourSalary() * mSettingRow.getWeekday());
						break;
					case 3: // 按周末倍数计算
						money = -(time/60F * mSettingRow.getHourSalary() * mSettingRow.getWeekend());
						break;
					default: // 不计入工资
						break;
				}
				
				baseSalary += money;
				// 勾选过的补贴/其他补贴/其他扣款收入项
				baseSalary += sumIncomeItems(month,startDate,endDate);
				// sumExpenditureItems returns the deductions already negated, so adding it lowers
				// the total.
				salarySum = baseSalary + sumExpenditureItems(month,startDate,endDate);
				// 保险和公积金的比例都按扣除前的总额计算
				float totalIncome = salarySum;
				
				// 勾选过的保险
				money = summary.getSocial_insurance_Type() == 0 ? summary.getSocial_insurance_amount()
						: summary.getSocial_insurance_percent() * totalIncome / 100;
				// Insurance and housing fund are each a fixed amount (type 0) or a percentage of
				// totalIncome, the gross before either deduction.
				salarySum -= money;
				// 勾选过的公积金
				money = summary.getHoursing_fund_type() == 0 ? summary.getHoursing_fund_amount()
						: summary.getHoursing_fund_percent() * totalIncome / 100;
				// Tax: auto flag 1 adds calculateIncomeTax of the amount left after insurance and
				// fund, which is zero or negative; otherwise the stored income_tax is subtracted.
				// Example: base 5000, overtime 500 and insurance at 10% leave 4950, taxed 43.5, so
				// 4906.5 is returned.
				salarySum -= money;
				// 勾选过的所得税
				salarySum = (float)((summary.getAuto_get_income_tax() == 1 ? calculateIncomeTax(salarySum).doubleValue() : -summary.getIncome_tax()) + salarySum);
				
				break;
			} else {
				// 创建一个专属月份
				summary = new MonthlySalarySummary();
				summary.setUpdate_day(DateUtil.getToday());
				summary.setAuto_get_base_salary(0);
				summary.setBase_salary(0F);
				summary.setAuto_get_days_off_hours(0);
				summary.setAuto_get_ot_salary(0);
				summary.setBack_up_mark(0);
				summary.setDays_off_hours(0F);
				summary.setDays_off_type(0);
				summary.setSocial_insurance_amount(0F);
				summary.setSocial_insurance_percent(0F);
				summary.setSocial_insurance_Type(0);
				summary.setHoursing_fund_amount(0F);
				summary.setHoursing_fund_percent(0F);
				summary.setHoursing_fund_type(0);
				summary.setIncome_tax(0F);
				summary.setAuto_get_income_tax(1);
				summary.setMonth(month);
				summary.save();
			}
		} while (true);

		return salarySum;
	}
	/**
	 * 计算个人所得税，返回值为负数
	 * @param money
	 * @return
	 */
	public static Double calculateIncomeTax(double money)
	{
		// Monthly progressive tax on the amount above the 3500 threshold, using a rate and quick
		// deduction per bracket, returned negated so callers can add it. Example: 8000 gives 4500
		// taxable and 4500 × 0.10 - 105 = 345, returned as -345. An amount at or below the
		// threshold yields 0.
		double tax=0.0d;
		double taxbase=3500.0d;//个税起征点
		double taxincome=money-taxbase;//根据已收入扣除个税起征点，得出纳税等级
		if(taxincome<0){
			tax = 0.0d;
		}else if(taxincome>0 && taxincome<=1500){
			tax=taxincome*0.03-0;//月度个税税收等级表
		}else if(taxincome<=4500 && taxincome>1500){
			tax=taxincome*0.10-105;
		}else if(taxincome<=9000 && taxincome>4500){
			tax=taxincome*0.20-555;
		}else if(taxincome<=35000 && taxincome>9000){
			tax=taxincome*0.25-1005;
		}else if(taxincome<=55000 && taxincome>35000){
			tax=taxincome*0.30-2755;
		}else if(taxincome<=80000 && taxincome>55000){
			tax=taxincome*0.35-5505;
		}else if(taxincome>80000){
			tax=taxincome*0.45-13505;

		}
		return -tax;
	}
	
	/**
	 * 获取社保的类型
	 * @param month
	 * @return
	 */
	public static int getSocialInsuranceType(String month) {
		// Defaults to 1 (percentage) when the month has no summary, while calculateNetSalary reads
		// 0 as a fixed amount.
		MonthlySalarySummary summary = new Select().from(MonthlySalarySummary.class)
				.where("month=?", month).executeSingle();
		return summary != null ? summary.getSocial_insurance_Type() : 1;
	}
	
	/**
	 * 获取社保的值
	 * @param month
	 * @return
	 */
	public static float getSocialInsuranceValue(String month, int type) {
		MonthlySalarySummary summary = new Select().from(MonthlySalarySummary.class)
				.where("month=?", month).executeSingle();
		// type selects the field returned: 0 the fixed amount, any other value the percentage; 0
		// when the month has no summary.
		return summary != null ? type==0?summary.getSocial_insurance_amount():summary.getSocial_insurance_percent() : 0F;
	}
	
	/**
	 * 设置社保的值
	 * @param value
	 * @param type
	 * @param month
	 */
	public static void setSocialInsurance(float value, int type, String month)
	{
		// Writes value into the amount or percent column according to type and records the type;
		// the other column keeps its old value. No transaction wraps the update, and errors are
		// logged before the guarded upload.
		try
		{
			if(type == 0){
				new Update(MonthlySalarySummary.class).set(
						"social_insurance_amount=?,social_insurance_type=?,backup='0'",
						new Object[] {
								Float.valueOf(value),
								Integer.valueOf(type)
						}).where("month=?", month).execute();
			}else{
				new Update(MonthlySalarySummary.class).set(
						"social_insurance_percent=?,social_insurance_type=?,backup='0'",
						new Object[] {
								Float.valueOf(value),
								Integer.valueOf(type)
						}).where("month=?", month).execute();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			UserManager userManager = UserManager.getInstance();
			if (!TextUtils.isEmpty(userManager.user.jjbUid) && !"Guest_User".equals(userManager.user.jjbUid))
			{
				if (BaseApp.dbMode == 0)
				{
					CloudSync.getInstance().uploadBackup(0, null, userManager.user.jjbUid);
				}
				else if (BaseApp.dbMode == 1)
				{
					CloudSync.getInstance().uploadFullBackup(0, null, userManager.user.jjbUid);
				}
			}
		}
	}
	
	/**
	 * 获取公积金的类型
	 * @param month
	 * @return
	 */
	public static int getHousingFundType(String month) {
		MonthlySalarySummary summary = new Select().from(MonthlySalarySummary.class)
				.where("month=?", month).executeSingle();
		// Defaults to 1 (percentage) when no summary exists, the same default as
		// getSocialInsuranceType.
		return summary != null ? summary.getHoursing_fund_type() : 1;
	}
	
	/**
	 * 获取公积金的值
	 * @param month
	 * @return
	 */
	public static float getHousingFundValue(String month, int type) {
		MonthlySalarySummary summary = new Select().from(MonthlySalarySummary.class)
				.where("month=?", month).executeSingle();
		if (summary == null) {
			return 0F;
		}
		return (type == 0) ? summary.getHoursing_fund_amount() : summary.getHoursing_fund_percent();
	}
	
	/**
	 * 设置公积金的值
	 * @param money
	 * @param type
	 * @param month
	 */
	public static void setHousingFund(float money, int type, String month)
	{
		// Same split as setSocialInsurance, but an exception reaches the caller after the upload
		// in finally, and that upload has no guest check.
		try
		{
			if(type == 0){
				new Update(MonthlySalarySummary.class).set(
						"hoursing_fund_amount=?,hoursing_fund_type=?,backup='0'",
						new Object[] {
								Float.valueOf(money),
								Integer.valueOf(type)
						}).where("month=?", month).execute();
			}else{
				new Update(MonthlySalarySummary.class).set(
						"hoursing_fund_percent=?,hoursing_fund_type=?,backup='0'",
						new Object[] {
								Float.valueOf(money),
								Integer.valueOf(type)
						}).where("month=?", month).execute();
			}
		}
		finally
		{
			UserManager userManager = UserManager.getInstance();
			if (BaseApp.dbMode == 0)
			{
				CloudSync.getInstance().uploadBackup(0, null, userManager.user.jjbUid);
			}
			else if (BaseApp.dbMode == 1)
			{
				CloudSync.getInstance().uploadFullBackup(0, null, userManager.user.jjbUid);
			}
		}
	}
	
	/**
	 * 获取是否“个税自动获取”状态
	 * @param month
	 * @return
	 */
	public static int getAutoGetIncomeTax(String month) {
		MonthlySalarySummary summary = new Select().from(MonthlySalarySummary.class)
				.where("month=?", month).executeSingle();
		// Defaults to 1, automatic tax, when no summary exists, which matches the default
		// calculateNetSalary writes.
		return summary != null ? summary.getAuto_get_income_tax() : 1;
	}

	/**
	 * 设置是否“个税自动获取”状态
	 * @param month
	 * @param money
	 */
	public static void setAutoGetIncomeTax(String month, int money)
	{
		// money is the flag value written to auto_get_income_tax, not an amount.
		ActiveAndroid.beginTransaction();
		try
		{
			new Update(MonthlySalarySummary.class).set(
					"auto_get_income_tax=?,backup='0'",
					new Object[] {
							Integer.valueOf(money)
					}).where("month=?", month).execute();
			ActiveAndroid.setTransactionSuccessful();
		}
		finally
		{
			ActiveAndroid.endTransaction();
			UserManager userManager = UserManager.getInstance();
			if (BaseApp.dbMode == 0)
			{
				CloudSync.getInstance().uploadBackup(0, null, userManager.user.jjbUid);
			}
			else if (BaseApp.dbMode == 1)
			{
				CloudSync.getInstance().uploadFullBackup(0, null, userManager.user.jjbUid);
			}
		}
	}
	/**
	 * 获取个人所得税
	 * @param month
	 * @return
	 */
	public static float getIncomeTax(String month) {
		// Manually entered tax; calculateNetSalary subtracts it when the auto tax flag is not 1.
		MonthlySalarySummary summary = new Select().from(MonthlySalarySummary.class)
				.where("month=?", month).executeSingle();
		return summary != null ? summary.getIncome_tax() : 0F;
	}


    /**
    * Query/calculation helper for attendance, OT, leave, and salary summaries.
    * Most methods are static and operate on ActiveAndroid-backed tables.
    */

	//设置个税
	public static void updateIncomeTax(float tax, String month) {
		// Stores a manual tax on the month's existing summary row and flags it unsynced; a month
		// without a row is left unchanged.
		ActiveAndroid.beginTransaction();

		try {
			 new Update(MonthlySalarySummary.class).set("income_tax=?,backup='0'",tax).where("month=?",month).execute();

			ActiveAndroid.setTransactionSuccessful();

		} finally {
			// The sync runs in finally, so it is attempted even if the update throws. dbMode 0
			// uses uploadBackup, 1 uses uploadFullBackup, and any other mode skips syncing.
			ActiveAndroid.endTransaction();

			UserManager user = UserManager.getInstance();
			if(BaseApp.dbMode==0){
			    CloudSync.getInstance().uploadBackup(0, null, user.user.jjbUid);
			}else if(BaseApp.dbMode==1){
				CloudSync.getInstance().uploadFullBackup(0, null, user.user.jjbUid);
			}
		}
	}


	/**
	 * 切记需要较验金额计算的依据（固定1还是动态0）
	 *
	 * @param month 月份
	 * @return 基本工资
	 */
	public static float calcBaseSalary(String month,String mStartDate, String mEndDate) {
		// Returns 0 when the month has no summary. Flag 0 takes the setting active on mEndDate,
		// falling back to today's and then to a blank row; any other flag returns the stored
		// manual base salary.
		MonthlySalarySummary monthlySalarySummary = null;
		monthlySalarySummary = new Select().from(MonthlySalarySummary.class).where("month=?",month).executeSingle();

		float baseSalary = 0;
		if (monthlySalarySummary != null) {
			if (monthlySalarySummary.getAuto_get_base_salary() == 0) {
				SalarySettingRow salarySettingRow = null;
				SalarySettingRow setting = new Select().from(SalarySettingRow.class).where(String.format("active_date <= '%s'",mEndDate)).orderBy("id desc").executeSingle();
				salarySettingRow = setting;
				if (salarySettingRow==null) {
					setting = new Select().from(SalarySettingRow.class).where(String.format("active_date <='%s'",DateUtil.getToday())).orderBy("id desc").executeSingle();
					salarySettingRow =setting;
				}
				if (setting == null) {
					salarySettingRow = new SalarySettingRow();
					salarySettingRow.setCreateDate("1970-01-01");
				}
				baseSalary = salarySettingRow.getBaseSalary();
			} else {
				baseSalary = monthlySalarySummary.getBase_salary();
			}
		}

		return baseSalary;
	}

	//加班合计
	public static float calcOtSalary(String month,String mStartDate, String mEndDate) {
		// Returns 0 without a summary. Flag 0 sums getOtStatistics money for the range; any other
		// flag returns the stored manual overtime amount.
		MonthlySalarySummary monthlySalarySummary = null;
		monthlySalarySummary = new Select().from(MonthlySalarySummary.class).where("month=?",month).executeSingle();

		float tatolMoney = 0;
		if (monthlySalarySummary != null) {
			if (monthlySalarySummary.getAuto_get_ot_salary() == 0) {
				List<StatisticsRecordData> dataList = getOtStatistics(mStartDate,
						mEndDate);
				if (dataList != null && dataList.size() > 0) {
					for (int i = 0; i < dataList.size(); i++) {
						tatolMoney += Float.valueOf(dataList.get(i)
								.getSumMoney());
					}
				}
			} else {
				tatolMoney = monthlySalarySummary.getOt_salary();
			}
		}

		return tatolMoney;
	}

	//调休金额、时薪及时长
	public static Map<String, Float> calcDaysOffSalary(String month,String mStartDate, String mEndDate) {

		// Returns moneyForHour (rate per hour), txMoney (comp-leave amount as a positive value)
		// and txhour, which holds minutes despite its key. Types 2 and 3 round through
		// DbDecimalUtils and type 1 does not; any other type gives rate 0 and amount 0.
		MonthlySalarySummary monthlySalarySummary = null;
		monthlySalarySummary = new Select().from(MonthlySalarySummary.class).where("month=?",month).executeSingle();

		Map<String, Float> datas =new HashMap<String, Float>();
		if (monthlySalarySummary != null) {
			float tMinutiesTatol = 0;
			if (monthlySalarySummary.getAuto_get_days_off_hours() == 0) {
				tMinutiesTatol =sumCompLeaveMins(mStartDate, mEndDate);
			} else {
				tMinutiesTatol = getDaysOffHours(month);
			}

			float tatolMoney = 0;

			int type = monthlySalarySummary.getDays_off_type();

			SalarySettingRow setting = getLatestSalarySetting();

			if (type == 1) {

				tatolMoney = tMinutiesTatol / 60 * setting.getHourSalary();
				datas.put("moneyForHour", setting.getHourSalary());
			} else if (type == 2) {

				// Example: 120 minutes at hourly 20 with weekday multiple 1.5 gives 2 × 20 × 1.5 =
				// 60, and a rate of 30 per hour.
				tatolMoney=DbDecimalUtils.round(tMinutiesTatol/60*setting.getHourSalary()*setting.getWeekday());
				datas.put("moneyForHour", DbDecimalUtils.round(setting.getHourSalary()*setting.getWeekday()));
			} else if (type == 3) {

				tatolMoney= DbDecimalUtils.round(tMinutiesTatol/60*setting.getHourSalary()*setting.getWeekend());
				datas.put("moneyForHour", DbDecimalUtils.round(setting.getHourSalary()*setting.getWeekend()));
			}else {
				datas.put("moneyForHour", 0F);
			}

			datas.put("txMoney", tatolMoney);
			datas.put("txhour", tMinutiesTatol);
		}else{
			datas.put("moneyForHour", 0F);
			datas.put("txMoney", 0F);
			datas.put("txhour", 0F);
		}
		return datas;
	}

	//设置调休计费方式
	public static void updateDaysOffType(String month, int type) {
		// No transaction: updates the comp-leave type on the existing summary row, then uploads by
		// dbMode.
		new Update(MonthlySalarySummary.class).set(
				"days_off_type=?,backup='0'", type).where("month=?", month).execute();
		UserManager user = UserManager.getInstance();
		if(BaseApp.dbMode==0){
		    CloudSync.getInstance().uploadBackup(0, null, user.user.jjbUid);
		}else if(BaseApp.dbMode==1){
			CloudSync.getInstance().uploadFullBackup(0, null, user.user.jjbUid);
		}
	}

	//获取基本工资“手动/自动”控制变量，0按工资设置计算，其它取手动值
	public static int getAutoGetBaseSalary(String month) {
		MonthlySalarySummary monthlySalarySummary = new Select()
				.from(MonthlySalarySummary.class).where("month=?",month).executeSingle();
		if (monthlySalarySummary != null) {
			return monthlySalarySummary.getAuto_get_base_salary();
		}
		return 0;
	}

	//设置基本工资“手动/自动”控制变量
	public static void setAutoGetBaseSalary(String month, int type) {
		// Same update-then-upload pattern as the other summary setters; a month without a summary
		// row is left unchanged.
		ActiveAndroid.beginTransaction();

		try {
			 new Update(MonthlySalarySummary.class).set("auto_get_base_salary=?,backup='0'",type).where("month=?",month).execute();

			ActiveAndroid.setTransactionSuccessful();

		} finally {
			ActiveAndroid.endTransaction();

			UserManager user = UserManager.getInstance();
			if(BaseApp.dbMode==0){
			    CloudSync.getInstance().uploadBackup(0, null, user.user.jjbUid);
			}else if(BaseApp.dbMode==1){
				CloudSync.getInstance().uploadFullBackup(0, null, user.user.jjbUid);
			}
		}
	}

	//设置自定义可修改的基本工资，用于手动控制
	public static void setBaseSalary(String month, float salary) {
		ActiveAndroid.beginTransaction();

		try {
			 new Update(MonthlySalarySummary.class).set("base_salary=?,backup='0'",salary).where("month=?",month).execute();

			ActiveAndroid.setTransactionSuccessful();

		} finally {
			ActiveAndroid.endTransaction();

			UserManager user = UserManager.getInstance();
			if(BaseApp.dbMode==0){
			    CloudSync.getInstance().uploadBackup(0, null, user.user.jjbUid);
			}else if(BaseApp.dbMode==1){
				CloudSync.getInstance().uploadFullBackup(0, null, user.user.jjbUid);
			}
		}
	}

	//获取自定义可修改的基本工资，用于手动控制
	public static float getBaseSalary(String month) {
		// Manual base salary; 0 when no summary exists, whatever the auto flag says.
		float baseSalary = 0;
		MonthlySalarySummary monthlySalarySummary = null;
		monthlySalarySummary = new Select().from(MonthlySalarySummary.class).where("month=?",month).executeSingle();

		if (monthlySalarySummary != null) {
			baseSalary = monthlySalarySummary.getBase_salary();
		}
		return baseSalary;
	}

	//获取调休计费方式，无记录时为4
	public static int getDaysOffType(String month) {
		int type = 4;
		MonthlySalarySummary monthlySalarySummary = null;
		monthlySalarySummary = new Select().from(MonthlySalarySummary.class).where("month=?",month).executeSingle();

		if (monthlySalarySummary != null) {
			type = monthlySalarySummary.getDays_off_type();
		}
		return type;
	}

	//获取加班费“手动/自动”控制变量，0按加班记录计算，其它取手动值
	public static int getAutoGetOtSalary(String month) {
		int type = 0;
		MonthlySalarySummary monthlySalarySummary = null;
		monthlySalarySummary = new Select().from(MonthlySalarySummary.class).where("month=?",month).executeSingle();

		if (monthlySalarySummary != null) {
			type = monthlySalarySummary.getAuto_get_ot_salary();
		}
		return type;
	}

	//设置加班费“手动/自动”控制变量
	public static void setAutoGetOtSalary(String month, int type) {
		ActiveAndroid.beginTransaction();

		try {
			 new Update(MonthlySalarySummary.class).set("auto_get_ot_salary=?,backup='0'",type).where("month=?",month).execute();

			ActiveAndroid.setTransactionSuccessful();

		} finally {
			ActiveAndroid.endTransaction();

			UserManager user = UserManager.getInstance();
			if(BaseApp.dbMode==0){
			    CloudSync.getInstance().uploadBackup(0, null, user.user.jjbUid);
			}else if(BaseApp.dbMode==1){
				CloudSync.getInstance().uploadFullBackup(0, null, user.user.jjbUid);
			}
		}
	}

	//本月加班费合计
	public static float sumOtMoney(String mStartDate, String mEndDate) {
		// Ignores the summary's manual overtime setting and sums getOtStatistics for the range,
		// parsing each entry's money text with Float.valueOf.
		float tatolMoney = 0;
		List<StatisticsRecordData> datas = getOtStatistics(mStartDate, mEndDate);
		if (datas != null && datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {
				tatolMoney += Float
						.valueOf(datas.get(i).getSumMoney());
			}
		}
		return tatolMoney;
	}

	//获取自定义可修改的“加班费合计”的值，用于手动控制
	public static float getOtSalary(String month) {
		float otSalary = 0;
		MonthlySalarySummary monthlySalarySummary = null;
		monthlySalarySummary = new Select().from(MonthlySalarySummary.class).where("month=?",month).executeSingle();

		if (monthlySalarySummary != null) {
			otSalary = monthlySalarySummary.getOt_salary();
		}
		return otSalary;
	}

	//设置自定义可修改的“加班费合计”的值，用于手动控制
	public static void setOtSalary(String month, float salary) {
		// No transaction, like updateDaysOffType; the manual overtime amount is written on the
		// month's existing summary row.
		new Update(MonthlySalarySummary.class).set(
				"ot_salary=?,backup='0'", salary).where("month=?", month).execute();
		UserManager user = UserManager.getInstance();
		if(BaseApp.dbMode==0){
		    CloudSync.getInstance().uploadBackup(0, null, user.user.jjbUid);
		}else if(BaseApp.dbMode==1){
			CloudSync.getInstance().uploadFullBackup(0, null, user.user.jjbUid);
		}
	}

	//设置自定义可修改的调休时长，用于手动控制
	public static void setDaysOffHours(String month, float hours) {
		ActiveAndroid.beginTransaction();

		try {
			 new Update(MonthlySalarySummary.class).set("days_off_hours=?,backup='0'",hours).where("month=?",month).execute();

			ActiveAndroid.setTransactionSuccessful();

		} finally {
			ActiveAndroid.endTransaction();

			UserManager user = UserManager.getInstance();
			if(BaseApp.dbMode==0){
			    CloudSync.getInstance().uploadBackup(0, null, user.user.jjbUid);
			}else if(BaseApp.dbMode==1){
				CloudSync.getInstance().uploadFullBackup(0, null, user.user.jjbUid);
			}
		}
	}

	//社保金额
	public static float calcSocialInsurance(String month,String mStartDate, String mEndDate) {

		// Type 0 returns the fixed amount. Otherwise the percentage applies to base + overtime -
		// comp leave + income items + deductions (already negative); for example 10% of a 5000
		// total is 500. The total is rebuilt here from the calc helpers.
		MonthlySalarySummary monthlySalarySummary = null;
		monthlySalarySummary = new Select().from(MonthlySalarySummary.class).where("month=?",month).executeSingle();

		float insurance = 0;

		if (monthlySalarySummary == null) {
			return 0;
		}
		if (monthlySalarySummary.getSocial_insurance_Type() == 0) {
			insurance = monthlySalarySummary.getSocial_insurance_amount();
		}
		else {
			double proInsurance = 0.01 * monthlySalarySummary.getSocial_insurance_percent();
			float baseSalary = calcBaseSalary(month,mStartDate, mEndDate);
			float otSalary = calcOtSalary(month,mStartDate, mEndDate);
			float dayOffSalary = calcDaysOffSalary(month,mStartDate, mEndDate).get("txMoney");
			float inSalary = sumIncomeItems(month,mStartDate, mEndDate);
			float spaSalary = sumExpenditureItems(month,mStartDate, mEndDate);
			float tatolSalary = baseSalary + otSalary - dayOffSalary + inSalary + spaSalary;
			insurance = (float)(tatolSalary *proInsurance);
		}

		return insurance;
	}

	//公积金扣款
	public static float calcHousingFund(String month,String startTime,String endTime) {

		// Same rule as calcSocialInsurance, using the housing-fund fields.
		MonthlySalarySummary monthlySalarySummary = null;
		monthlySalarySummary = new Select().from(MonthlySalarySummary.class).where("month=?",month).executeSingle();

		float fund = 0;

		if (monthlySalarySummary == null) {
			return 0;
		}
		if (monthlySalarySummary.getHoursing_fund_type() == 0) {
			fund = monthlySalarySummary.getHoursing_fund_amount();
		}
		else {
			double proFund = 0.01 * monthlySalarySummary.getHoursing_fund_percent();
			float baseSalary = calcBaseSalary(month,startTime, endTime);
			float otSalary = calcOtSalary(month,startTime, endTime);
			float dayOffSalary = calcDaysOffSalary(month,startTime, endTime).get("txMoney");
			float inSalary = sumIncomeItems(month,startTime, endTime);
			float spaSalary = sumExpenditureItems(month,startTime, endTime);
			float tatolSalary = baseSalary + otSalary - dayOffSalary + inSalary
					+ spaSalary;
			fund = (float)(tatolSalary * proFund);
		}

		return fund;
	}

	/**
	 * Sums the month's live income items. Ids 1, 2, 3 and 2298 are per-day allowances, paid for
	 * each live record with shift 1, 2, 3 or 4 when their auto flag is 0, or for the custom day
	 * count otherwise; every other item adds its value once. Example: item 1 at 30 a day with 20
	 * shift-1 records adds 600.
	 */
	public static float sumIncomeItems(String month,String mStartDate,String mEndDate){
		List<MonthlyIncomeExpenditureSummary> intItems = new Select()
				.from(MonthlyIncomeExpenditureSummary.class)
				.where("month=? and income_exp_type='0' and back_up_mark <> -1",month).execute();
		float sum = 0;
		if (intItems != null && intItems.size() > 0) {
			for (int i = 0; i < intItems.size(); i++) {

				if (intItems.get(i).getIncome_expenditure_id() == 1) {
					if (intItems.get(i).getAuto_get_days() == 0) {
						int days = countOtByShift(1,mStartDate, mEndDate);
						sum += days
								* intItems.get(i).getIncome_exp_value();
					} else {
						float income_exp_value = intItems.get(i).getIncome_exp_value();
						sum += intItems.get(i).getCustom_total_days()*income_exp_value;
					}

				} else if (intItems.get(i).getIncome_expenditure_id() == 2) {
					if (intItems.get(i).getAuto_get_days() == 0) {
						int days = countOtByShift(2,mStartDate, mEndDate);

						sum += days
								* intItems.get(i).getIncome_exp_value();
					} else {
						float income_exp_value = intItems.get(i).getIncome_exp_value();
						sum += intItems.get(i).getCustom_total_days()*income_exp_value;
					}
				} else if (intItems.get(i).getIncome_expenditure_id() == 3) {
					if (intItems.get(i).getAuto_get_days() == 0) {
						int days = countOtByShift(3,mStartDate, mEndDate);

						sum += days
								* intItems.get(i).getIncome_exp_value();
					} else {
						float income_exp_value = intItems.get(i).getIncome_exp_value();
						sum += intItems.get(i).getCustom_total_days()*income_exp_value;
					}
				} else if (intItems.get(i).getIncome_expenditure_id() == 2298) {
					if (intItems.get(i).getAuto_get_days() == 0) {
						int days = countOtByShift(4,mStartDate, mEndDate);

						sum += days
								* intItems.get(i).getIncome_exp_value();
					} else {
						float income_exp_value = intItems.get(i).getIncome_exp_value();
						sum += intItems.get(i).getCustom_total_days()*income_exp_value;
					}
				} else {
					sum += intItems.get(i).getIncome_exp_value();
				}
			}
		}
		return sum;
	}

	//统计每项类型加班次数
	public static int countOtByShift(int shift,String mStartDate,String mEndDate) {
		// Counts live records with that shift in the range; records sharing a date are each
		// counted.
		int days = 0;

		List<OtDetial> otAllList = new Select().from(OtDetial.class)
				.where(String.format("ot_date BETWEEN '%s' and '%s' and shift='%s' and backup <> -1"
								,mStartDate,mEndDate,shift))
				.execute();
		if (otAllList != null) {
			days = otAllList.size();
		}
		return days;
	}

	/**
	 * Returns the negated total of the month's live deductions. Items 14 and 15 charge leave hours
	 * times the per-hour deduction from getPersonalLeaveDeduction or getSickLeaveDeduction,
	 * reading minutes from the records when auto is 0 or from the custom count otherwise; every
	 * other item subtracts its stored value.
	 */
	public static float sumExpenditureItems(String month,String mStartDate,String mEndDate){
		List<MonthlyIncomeExpenditureSummary> spdItems = new Select()
				.from(MonthlyIncomeExpenditureSummary.class)
				.where("month=? and income_exp_type='1' and back_up_mark <> -1",month).execute();
		float spySum = 0;
		if (spdItems != null && spdItems.size() > 0) {
			for (int i = 0; i < spdItems.size(); i++) {
				if (spdItems.get(i).getIncome_expenditure_id() == 14) {
					float pLeaveCost = getPersonalLeaveDeduction(month);

					if (spdItems.get(i).getAuto_get_days() == 0) {
						// Example: 120 minutes at a deduction of 20 per hour subtracts 40.
						spySum -= sumPersonalLeaveMins(mStartDate, mEndDate) / 60
								* pLeaveCost;
					} else {
						spySum -= spdItems.get(i).getCustom_total_days()
								* pLeaveCost / 60;
					}
				}
				else if (spdItems.get(i).getIncome_expenditure_id() == 15) {
					float pSickCost = getSickLeaveDeduction(month);
					if (spdItems.get(i).getAuto_get_days() == 0) {
						spySum -= sumSickLeaveMins(mStartDate, mEndDate) / 60
								* pSickCost;
					} else {
						spySum -= spdItems.get(i).getCustom_total_days()
								* pSickCost / 60;
					}
				}
				else {

					spySum -= spdItems.get(i).getIncome_exp_value();
				}
			}
		}
		return spySum;
	}
//个税计算
	public static Double calcNetSalary(String month,String mStartDate,String mEndDate){
		// Returns the income tax, zero or negative, on base + overtime - comp leave + income items
		// + deductions - housing fund - insurance, with each piece taken from the same helpers
		// calcSocialInsurance uses.
		float baseSalary = calcBaseSalary(month,mStartDate,mEndDate);
		float otSalary = calcOtSalary(month,mStartDate,mEndDate);
		float dayOffSalary = calcDaysOffSalary(month, mStartDate, mEndDate).get("txMoney");
		float inSalary = sumIncomeItems(month,mStartDate,mEndDate);
		float spaSalary = sumExpenditureItems(month,mStartDate,mEndDate);
		float fund = calcHousingFund(month,mStartDate,mEndDate);
		float insurance = calcSocialInsurance(month,mStartDate,mEndDate);

		float tatolSalary = baseSalary + otSalary  - dayOffSalary + inSalary
				+ spaSalary;

		tatolSalary = tatolSalary - fund - insurance;
		return calculateIncomeTax(tatolSalary);
	}
	/**
	 * Lists every system income item, followed by the month's live custom income items; each is
	 * checked when the month has a live summary row with the same id.
	 */
	public static List<SubAdd> buildSubAddList(String month) {

		List<SubAdd> datas = new ArrayList<SubAdd>();

		List<SysIncomeExpenditureItem> s = new Select()
				.from(SysIncomeExpenditureItem.class)
				.where("income_expenditure_type='0'").execute();
		List<MonthlyIncomeExpenditureSummary> summarys = new Select()
				.from(MonthlyIncomeExpenditureSummary.class)
				.where("income_exp_type='0' and month=? and back_up_mark <> -1",month).execute();
		if (s != null && s.size() > 0) {
			for (int i = 0; i < s.size(); i++) {
				SubAdd addItem = new SubAdd();
				addItem.item = s.get(i).getIncomeExpenditureId();
				addItem.item_name = s.get(i).getIncomeExpenditureDesc();
				addItem.is_checked = 0;

				if (summarys != null && summarys.size() > 0) {
					for (int j = 0; j < summarys.size(); j++) {
						if (s.get(i).getIncomeExpenditureId() == summarys
								.get(j).getIncome_expenditure_id()) {
							addItem.is_checked = 1;
						}
					}
				}
				datas.add(addItem);
			}
		}

		List<MonthIncomeExpenditureCustomItem> s2 = new Select()
				.from(MonthIncomeExpenditureCustomItem.class)
				.where("income_expenditure_type='0' and month=? and back_up_mark <> -1",month).execute();

		if (s2 != null && s2.size() > 0) {
			for (int i = 0; i < s2.size(); i++) {
				SubAdd addItem = new SubAdd();
				addItem.item = s2.get(i).getIncome_expenditure_id();
				addItem.item_name = s2.get(i).getIncome_expenditure_desc();
				addItem.is_checked = 0;

				if (summarys != null && summarys.size() > 0) {
					for (int j = 0; j < summarys.size(); j++) {
						if (s2.get(i).getIncome_expenditure_id() == summarys
								.get(j).getIncome_expenditure_id()) {
							addItem.is_checked = 1;
						}
					}
				}
				datas.add(addItem);
			}
		}
		return datas;
	}


    /**
    * @Description 考勤、补贴、扣款相关查询
    */


    /**
     * @Title: loadSubAdds
     * @Description: 查询补贴项目
     * @param month:yyyy-mm
     * @return
     */
    public static List<SubAdd> loadSubAdds(String month, String startday, String endday) {
        // When the month has no live income rows, a default 其它补贴 row with id 13 is saved and the
        // loop queries again, so the list returned holds at least that row.
        List<SubAdd> add_list = new ArrayList<SubAdd>();
        List<MonthlyIncomeExpenditureSummary> summaries = null;

        while (summaries == null || summaries.size() == 0) {
            summaries = new Select().from(
                    MonthlyIncomeExpenditureSummary.class)
                    .where("income_exp_type='0' and month=? and back_up_mark<>-1", month)
                    .execute();
            if (summaries == null || summaries.size() == 0) {
                MonthlyIncomeExpenditureSummary a = new MonthlyIncomeExpenditureSummary();
                a.setIncome_expenditure_id(13);//默认为其他补贴
                a.setIs_choosed(1);
                a.setUpdate_day(DateUtil.getToday());//时间格式yyyy-MM-dd
                a.setCustom_total_days(0f);//浮点时间为空
                a.setMonth(month);//月
                a.setBack_up_mark(0);//是否同步
                a.setAuto_get_days(0);
                a.setIncome_exp_desc("其它补贴");//补贴名称
                a.setIncome_exp_type(0);//补贴类型
                a.setNeed_days(0);//单位
                a.setIncome_exp_value(0f);
                a.save();
            } else {
                for (int i = 0; i < summaries.size(); i++) {
                    SubAdd add = new SubAdd();

                    add.item = summaries.get(i).getIncome_expenditure_id();
                    add.item_name = summaries.get(i).getIncome_exp_desc();
                    add.yuan_day = summaries.get(i).getIncome_exp_value() + "";
                    add.item_value = summaries.get(i).getIncome_exp_value();

                    // days is text: for ids 1, 2, 3 and 2298 it is the count of shift 1, 2, 3 or 4
                    // records when auto is 0, else the custom count; for other ids it is the
                    // custom count.
                    if (summaries.get(i).getIncome_expenditure_id() == 1) {
                        if (summaries.get(i).getAuto_get_days() == 0) {// >0代表用户自定义填写
                            //白班考勤自动获取
                            add.days = countOtByShift(1, startday, endday) + "";
                        } else {
                            //自定义天数
                            add.days = summaries.get(i).getCustom_total_days() + "";
                        }
                    } else if (summaries.get(i).getIncome_expenditure_id() == 2) {
                        if (summaries.get(i).getAuto_get_days() == 0) {
                            //中班考勤自动获取
                            add.days = countOtByShift(2, startday, endday) + "";
                        } else {
                            //自定义天数
                            add.days = summaries.get(i).getCustom_total_days() + "";
                        }
                    } else if (summaries.get(i).getIncome_expenditure_id() == 3) {
                        if (summaries.get(i).getAuto_get_days() == 0) {
                            //夜班考勤自动获取
                            add.days = countOtByShift(3, startday, endday) + "";
                        } else {
                            //自定义天数
                            add.days = summaries.get(i).getCustom_total_days() + "";
                        }
                    } else if (summaries.get(i).getIncome_expenditure_id() == 2298) {
                        if (summaries.get(i).getAuto_get_days() == 0) {
                            //综合考勤自动获取
                            add.days = countOtByShift(4, startday, endday) + "";
                        } else {
                            //自定义天数
                            add.days = summaries.get(i).getCustom_total_days() + "";
                        }
                    } else {
                        //其它补贴都是自定义的浮点时间
                        add.days = summaries.get(i).getCustom_total_days() + "";
                    }

                    add_list.add(add);
                }
            }
        }
        return add_list;
    }


    /**
     * @Title: saveSubAdd
     * @Description: 保存补贴
     * @param add
     * @param month
     */
    public static void saveSubAdd(SubAdd add, String month) {

        // The lookup has no back_up_mark filter, so an unchecked (-1) row is found again and
        // revived by setting it back to 0, rather than a second row being inserted.
        List<MonthlyIncomeExpenditureSummary> summaries = new Select().from(MonthlyIncomeExpenditureSummary.class)
                .where("income_exp_type ='0' and month=?", month)
                .execute();
        // isExit stays true once any row matches, and the loop goes on. If several rows share the
        // item id, the same update and uploadWageItems call run once for each.
        boolean isExit = false;
        if (summaries != null && summaries.size() != 0) {
            for (int i = 0; i < summaries.size(); i++) {
                if (summaries.get(i).getIncome_expenditure_id() == add.item) {
                    isExit = true;
                    if (add.is_checked == 0) {//取消选择：标记为-1（删除）
                        new Update(MonthlyIncomeExpenditureSummary.class).set("back_up_mark = -1")
                                .where("income_expenditure_id =? and month=?", add.item, month)
                                .execute();
                        // 调用实时上传数据
                        SummarySync.getInstance().uploadWageItems(month, add.item);
                    } else {//重新选择：标记为0（未同步）
                        new Update(MonthlyIncomeExpenditureSummary.class).set("back_up_mark = 0")
                                .where("income_expenditure_id =? and month=?", add.item, month)
                                .execute();
                        // 调用实时上传数据
                        SummarySync.getInstance().uploadWageItems(month, add.item);
                    }
                }
            }

            // A new row is saved only when the item is checked, and then CloudSync uploads; the
            // existing-row path uploads through SummarySync.uploadWageItems instead.
            if (!isExit) {//原来数据库里没有，现在新选
                if (add.is_checked == 1) {
                    MonthlyIncomeExpenditureSummary a = new MonthlyIncomeExpenditureSummary();
                    a.setIncome_exp_value(0);//用户填写的值，收入或支出
                    a.setIs_choosed(1);//0未选择，1已选择
                    a.setNeed_days(0);//计算基数，比如1当天，30当月，0其它
                    a.setBack_up_mark(0);//是否已同步到服务器，0未同步，1已同步
                    a.setAuto_get_days(0);//0自动获取,其它自定义
                    a.setIncome_exp_type(0);//0：补贴，1：扣款
                    a.setMonth(month);//month月统计
                    a.setUpdate_day(DateUtil.getToday());//时间格式yyyy-MM-dd
                    a.setCustom_total_days(0.0f);//自定义输入的天数
                    a.setIncome_exp_desc(add.item_name);//补贴说明
                    a.setIncome_expenditure_id(add.item);//收入项目的id，当收入时，可能存在用户自定义
                    a.save();

                    UserManager mUserManager = UserManager.getInstance();
                    if (BaseApp.dbMode == 0) {
                        CloudSync.getInstance().uploadBackup(0, null, mUserManager.user.jjbUid);
                    } else if (BaseApp.dbMode == 1) {
                        CloudSync.getInstance().uploadFullBackup(0, null, mUserManager.user.jjbUid);
                    }
                }
            }
        } else {//什么都没有时
            // When the month has no income rows at all, the item is inserted whatever its
            // is_checked value.
            MonthlyIncomeExpenditureSummary a = new MonthlyIncomeExpenditureSummary();
            a.setIncome_exp_value(0);//用户填写的值，收入或支出
            a.setIs_choosed(1);//0未选择，1已选择
            a.setNeed_days(0);//计算基数，比如1当天，30当月，0其它
            a.setBack_up_mark(0);//是否已同步到服务器，0未同步，1已同步
            a.setAuto_get_days(0);//0自动获取,其它自定义
            a.setIncome_exp_type(0);//0：补贴，1：扣款
            a.setMonth(month);//month月统计
            a.setUpdate_day(DateUtil.getToday());//时间格式yyyy-MM-dd
            a.setCustom_total_days(0.0f);//自定义输入的天数
            a.setIncome_exp_desc(add.item_name);//补贴说明
            a.setIncome_expenditure_id(add.item);//收入项目的id，当收入时，可能存在用户自定义
            a.save();

            UserManager mUserManager = UserManager.getInstance();
            if (BaseApp.dbMode == 0) {
                CloudSync.getInstance().uploadBackup(0, null, mUserManager.user.jjbUid);
            } else if (BaseApp.dbMode == 1) {
                CloudSync.getInstance().uploadFullBackup(0, null, mUserManager.user.jjbUid);
            }
        }
    }


    /**
     * Deduction counterpart of saveSubAdd with income_exp_type 1. The closing CloudSync upload
     * runs on every path, including after uploadWageItems.
     */
    public static void saveDedAdd(DedAdd dedAdd, String month) {

        List<MonthlyIncomeExpenditureSummary> summaries = new Select().from(MonthlyIncomeExpenditureSummary.class)
                .where("income_exp_type ='1' and month=? ", month)
                .execute();

        boolean isExit = false;

        if (summaries != null && summaries.size() != 0) {
            for (int i = 0; i < summaries.size(); i++) {
                if (summaries.get(i).getIncome_expenditure_id() == dedAdd.item) {
                    isExit = true;
                    // Unchecking marks a stored deduction -1. Checking it again sets
                    // back_up_mark back to 0, so the row returns to loadDedAdds.
                    if (dedAdd.is_checked == 0) {//取消选择：标记为-1（删除）
                        new Update(MonthlyIncomeExpenditureSummary.class).set("back_up_mark = -1")
                                .where("income_expenditure_id =? and month=?", dedAdd.item, month)
                                .execute();
                        // 调用实时上传数据
                        SummarySync.getInstance().uploadWageItems(month, dedAdd.item);
                    } else {//重新选择：标记为0（未同步）
                        new Update(MonthlyIncomeExpenditureSummary.class).set("back_up_mark = 0")
                                .where("income_expenditure_id =? and month=?", dedAdd.item, month)
                                .execute();
                        // 调用实时上传数据
                        SummarySync.getInstance().uploadWageItems(month, dedAdd.item);
                    }
                }
            }

            if (!isExit) {//原来数据库里没有，现在新选
                if (dedAdd.is_checked == 1) {
                    MonthlyIncomeExpenditureSummary a = new MonthlyIncomeExpenditureSummary();
                    a.setIncome_exp_value(0);//用户填写的值，收入或支出
                    a.setIs_choosed(1);//0未选择，1已选择
                    a.setNeed_days(0);//计算基数，比如1当天，30当月，0其它
                    a.setBack_up_mark(0);//是否已同步到服务器，0未同步，1已同步
                    a.setAuto_get_days(0);//0自动获取,其它自定义
                    a.setIncome_exp_type(1);//0：补贴，1：扣款
                    a.setMonth(month);//month月统计
                    a.setUpdate_day(DateUtil.getToday());//时间格式yyyy-MM-dd
                    a.setCustom_total_days(0.0f);//自定义输入的天数
                    a.setIncome_exp_desc(dedAdd.item_name);//补贴说明
                    a.setIncome_expenditure_id(dedAdd.item);//收入项目的id，当收入时，可能存在用户自定义
                    a.save();
                }
            }
        } else {//什么都没有时
            MonthlyIncomeExpenditureSummary a = new MonthlyIncomeExpenditureSummary();
            a.setIncome_exp_value(0);//用户填写的值，收入或支出
            a.setIs_choosed(1);//0未选择，1已选择
            a.setNeed_days(0);//计算基数，比如1当天，30当月，0其它
            a.setBack_up_mark(0);//是否已同步到服务器，0未同步，1已同步
            a.setAuto_get_days(0);//0自动获取,其它自定义
            a.setIncome_exp_type(1);//0：补贴，1：扣款
            a.setMonth(month);//month月统计
            a.setUpdate_day(DateUtil.getToday());//时间格式yyyy-MM-dd
            a.setCustom_total_days(0.0f);//自定义输入的天数
            a.setIncome_exp_desc(dedAdd.item_name);//补贴说明
            a.setIncome_expenditure_id(dedAdd.item);//收入项目的id，当收入时，可能存在用户自定义
            a.save();
        }

        UserManager mUserManager = UserManager.getInstance();
        if (BaseApp.dbMode == 0) {
            CloudSync.getInstance().uploadBackup(0, null, mUserManager.user.jjbUid);
        } else if (BaseApp.dbMode == 1) {
            CloudSync.getInstance().uploadFullBackup(0, null, mUserManager.user.jjbUid);
        }
    }



    /**
     * Auto flag of the month's item-1 row, soft-deleted or not; 0 when absent, which callers read
     * as automatic.
     */
    public static int getAutoDays1(String month) {
        MonthlyIncomeExpenditureSummary summary = new Select().from(
                MonthlyIncomeExpenditureSummary.class)
                .where("income_expenditure_id='1' and month=?", month)
                .executeSingle();
        int a = 0;
        if (summary != null) {
            a = summary.getAuto_get_days();
        }
        return a;
    }

    /**
     * Auto flag of the month's item-2298 row, the allowance paired with shift 4; 0 when absent.
     */
    public static int getAutoDays2298(String month) {
        MonthlyIncomeExpenditureSummary summary = new Select().from(
                MonthlyIncomeExpenditureSummary.class)
                .where("income_expenditure_id='2298' and month=?", month)
                .executeSingle();
        int a = 0;
        if (summary != null) {
            a = summary.getAuto_get_days();
        }
        return a;
    }

    /**
     * Auto flag of the month's item-3 row; 0 when absent.
     */
    public static int getAutoDays3(String month) {
        MonthlyIncomeExpenditureSummary summary = new Select().from(
                MonthlyIncomeExpenditureSummary.class)
                .where("income_expenditure_id='3' and month=?", month)
                .executeSingle();
        int a = 0;
        if (summary != null) {
            a = summary.getAuto_get_days();
        }
        return a;
    }

    /**
     * Auto flag of the month's item-2 row; 0 when absent.
     */
    public static int getAutoDays2(String month) {
        MonthlyIncomeExpenditureSummary summary = new Select().from(
                MonthlyIncomeExpenditureSummary.class)
                .where("income_expenditure_id='2' and month=?", month)
                .executeSingle();
        int a = 0;

        if (summary != null) {
            a = summary.getAuto_get_days();
        }

        return a;
    }


    /**
     * Custom day count of the month's item-1 row, soft-deleted or not; 0 when absent.
     */
    public static float getCustomDays1(String month) {
        MonthlyIncomeExpenditureSummary summary = new Select().from(
                MonthlyIncomeExpenditureSummary.class)
                .where("income_expenditure_id='1' and month=?", month)
                .executeSingle();
        float a = 0;

        if (summary != null) {
            a = summary.getCustom_total_days();
        }

        return a;
    }


    public static float getCustomDays2298(String month) {
        MonthlyIncomeExpenditureSummary summary = new Select().from(
                MonthlyIncomeExpenditureSummary.class)
                .where("income_expenditure_id='2298' and month=?", month)
                .executeSingle();
        float a = 0;

        if (summary != null) {
            a = summary.getCustom_total_days();
        }

        return a;
    }


    public static float getCustomDays3(String month) {
        MonthlyIncomeExpenditureSummary summary = new Select().from(
                MonthlyIncomeExpenditureSummary.class)
                .where("income_expenditure_id='3' and month=?", month)
                .executeSingle();
        float a = 0;

        if (summary != null) {
            a = summary.getCustom_total_days();
        }

        return a;
    }


    public static float getCustomDays2(String month) {

        MonthlyIncomeExpenditureSummary summary = new Select().from(
                MonthlyIncomeExpenditureSummary.class)
                .where("income_expenditure_id='2' and month=?", month)
                .executeSingle();
        float a = 0;

        if (summary != null) {
            a = summary.getCustom_total_days();
        }
        return a;
    }


    /**
     * Stored value of the month's item-1 row, soft-deleted or not; 0 when absent.
     */
    public static float getValue1(String month) {

        float a = 0;
        MonthlyIncomeExpenditureSummary summary = new Select().from(
                MonthlyIncomeExpenditureSummary.class)
                .where("income_expenditure_id='1' and month=?", month)
                .executeSingle();
        if (summary != null) {
            a = summary.getIncome_exp_value();
        }

        return a;
    }


    public static float getValue3(String month) {

        float a = 0;

        MonthlyIncomeExpenditureSummary summary = new Select().from(
                MonthlyIncomeExpenditureSummary.class).where("income_expenditure_id='3' and month=?", month).executeSingle();

        if (summary != null) {
            a = summary.getIncome_exp_value();
        }
        return a;
    }


    public static float getValue2(String month) {
        float a = 0;
        MonthlyIncomeExpenditureSummary summary = new Select().from(
                MonthlyIncomeExpenditureSummary.class)
                .where("income_expenditure_id='2' and month=?", month)
                .executeSingle();

        if (summary != null) {
            a = summary.getIncome_exp_value();
        }
        return a;
    }


    public static float getValue2298(String month) {
        float a = 0;
        MonthlyIncomeExpenditureSummary summary = new Select().from(
                MonthlyIncomeExpenditureSummary.class)
                .where("income_expenditure_id='2298' and month=?", month)
                .executeSingle();
        if (summary != null) {
            a = summary.getIncome_exp_value();
        }

        return a;
    }


    public static void updateValue1(String month, float value) {

        // Writes the value on every item-1 row of the month, soft-deleted ones included, flags
        // them unsynced and uploads by dbMode; no transaction wraps it.
        new Update(MonthlyIncomeExpenditureSummary.class)
                .set("income_exp_value=?,back_up_mark='0'", value)
                .where("income_expenditure_id='1' and month=?", month)
                .execute();

        UserManager mUserManager = UserManager.getInstance();
        if (BaseApp.dbMode == 0) {
            CloudSync.getInstance().uploadBackup(0, null, mUserManager.user.jjbUid);
        } else if (BaseApp.dbMode == 1) {
            CloudSync.getInstance().uploadFullBackup(0, null, mUserManager.user.jjbUid);
        }
    }


    public static void updateValue2298(String month, float value) {

        new Update(MonthlyIncomeExpenditureSummary.class)
                .set("income_exp_value=?,back_up_mark='0'", value)
                .where("income_expenditure_id='2298' and month=?", month)
                .execute();

        UserManager mUserManager = UserManager.getInstance();
        if (BaseApp.dbMode == 0) {
            CloudSync.getInstance().uploadBackup(0, null, mUserManager.user.jjbUid);
        } else if (BaseApp.dbMode == 1) {
            CloudSync.getInstance().uploadFullBackup(0, null, mUserManager.user.jjbUid);
        }
    }

    public static void updateValue3(String month, float value) {

        new Update(MonthlyIncomeExpenditureSummary.class)
                .set("income_exp_value=?,back_up_mark='0'", value)
                .where("income_expenditure_id='3' and month=?", month)
                .execute();

        UserManager mUserManager = UserManager.getInstance();
        if (BaseApp.dbMode == 0) {
            CloudSync.getInstance().uploadBackup(0, null, mUserManager.user.jjbUid);
        } else if (BaseApp.dbMode == 1) {
            CloudSync.getInstance().uploadFullBackup(0, null, mUserManager.user.jjbUid);
        }

    }

    public static void updateValue2(String month, float value) {

        new Update(MonthlyIncomeExpenditureSummary.class)
                .set("income_exp_value=?,back_up_mark='0'", value)
                .where("income_expenditure_id='2' and month=?", month)
                .execute();

        UserManager mUserManager = UserManager.getInstance();
        if (BaseApp.dbMode == 0) {
            CloudSync.getInstance().uploadBackup(0, null, mUserManager.user.jjbUid);
        } else if (BaseApp.dbMode == 1) {
            CloudSync.getInstance().uploadFullBackup(0, null, mUserManager.user.jjbUid);
        }
    }



    /**
     * @Title: loadDedAdds
     * @Description: 查询扣款项目
     * @param month:yyyy-mm
     * @return
     */

    public static List<DedAdd> loadDedAdds(String month, String startday, String endday) {
        // Deduction counterpart of loadSubAdds: a month without live deduction rows first gets a
        // default 其它扣款 row with id 19.
        List<DedAdd> add_list = new ArrayList<DedAdd>();
        List<MonthlyIncomeExpenditureSummary> summaries = null;
        while (summaries == null || summaries.size() == 0) {
            summaries = new Select().from(
                    MonthlyIncomeExpenditureSummary.class)
                    .where("income_exp_type='1' and month=? and back_up_mark <>-1", month)
                    .execute();

            if (summaries == null || summaries.size() == 0) {
                MonthlyIncomeExpenditureSummary a = new MonthlyIncomeExpenditureSummary();
                a.setIncome_expenditure_id(19);//默认为其它扣款
                a.setIs_choosed(1);
                a.setUpdate_day(DateUtil.getToday());//时间格式yyyy-MM-dd
                a.setCustom_total_days(0.0f);//自定义输入的天数
                a.setMonth(month);//month月统计
                a.setBack_up_mark(0);//是否已同步到服务器，0未同步
                a.setAuto_get_days(0);//0自动获取,其它自定义
                a.setIncome_exp_desc("其它扣款");//扣款说明
                a.setIncome_exp_type(1);//0：补贴，1：扣款
                a.setNeed_days(0);
                a.setIncome_exp_value(0f);
                a.save();
            } else {
                for (int i = 0; i < summaries.size(); i++) {
                    DedAdd add = new DedAdd();

                    add.item = summaries.get(i).getIncome_expenditure_id();
                    add.item_name = summaries.get(i).getIncome_exp_desc();
                    add.yuan_hour = summaries.get(i).getIncome_exp_value() + "";
                    add.item_value = summaries.get(i).getIncome_exp_value();

                    if (summaries.get(i).getIncome_expenditure_id() == 14) {
                        //事假根据考勤或自定义获取事假总时间
                        if (summaries.get(i).getAuto_get_days() == 0) {// >0代表用户自定义填写
                            // mins carries minutes: summed from the records in automatic mode,
                            // otherwise the stored custom value of item 14.
                            float s=sumPersonalLeaveMins(startday, endday);
                            add.mins=s+"";
                        } else {
                            add.mins=getPersonalLeaveDays(month)+"";
                        }

                        // Hourly rate: monthly base salary over 21.75 days and 8 hours, scaled by
                        // the stored value as a percent. For example, base 4350 and value 80 give
                        // 4350 / 21.75 / 8 = 25, then 0.01 * 80 * 25 = 20.0. A
                        // getAutoGetBaseSalary result of 0 takes the base from findBaseSalary on
                        // the first day of the month (yyyy-MM-01); otherwise it comes from
                        // getBaseSalary. Item 15 uses the same formula.
                        if (getAutoGetBaseSalary(month) == 0) {
                            //输入的基本工资为默认
                            //单位是分钟转化为元*比率/(21.75*8)
                            add.yuan_hour = (0.01 * summaries.get(i).getIncome_exp_value() * (findBaseSalary(month+"-01") / 21.75 / 8)) + "";
                        } else {
                            //输入的基本工资为自定义
                            add.yuan_hour = (0.01 * summaries.get(i).getIncome_exp_value() * (getBaseSalary(month) / 21.75 / 8)) + "";
                        }
                    } else if (summaries.get(i).getIncome_expenditure_id() == 15) {
                        //病假根据考勤或自定义获取病假总时间
                        if (summaries.get(i).getAuto_get_days() == 0) {
                            //自动
                            float s=sumSickLeaveMins(startday, endday);
                            // In manual mode the sick value comes from getCustomTotalDays, which
                            // saves a default item-15 row if the month lacks a live one.
                            add.mins=s+"";
                        } else {
                            //自定义
                            add.mins=getCustomTotalDays(month)+"";
                        }
                        //输入的基本工资为默认
                        if (getAutoGetBaseSalary(month) == 0) {
                            //单位是分钟转化为元*输入的比率/(21.75*8)
                            add.yuan_hour = (0.01 * summaries.get(i).getIncome_exp_value() * (findBaseSalary(month+"-01") / 21.75 / 8)) + "";
                        } else {
                            //输入的基本工资为自定义
                            add.yuan_hour = (0.01 * summaries.get(i).getIncome_exp_value() * (getBaseSalary(month) / 21.75 / 8)) + "";
                        }
                    } else {
                        //其它扣款自定义浮点时间
                        add.mins =  summaries.get(i).getCustom_total_days() + "";
                    }
                    add_list.add(add);
                }
            }
        }
        return add_list;
    }



	/**
	 * 月事假天数查询
	 *
	 * @param month
	 * @return
	 */
	public static float getPersonalLeaveDays(String month) {
		// Stored custom_total_days of item 14, which its callers read as minutes; 0 when absent.
		MonthlyIncomeExpenditureSummary item = new Select()
				.from(MonthlyIncomeExpenditureSummary.class).where(
						"income_expenditure_id='14' and month=?",
						month).executeSingle();
		return item != null ? item.getCustom_total_days() : 0;
	}

	/**
	 * 初始化事假
	 */
	public static void initPersonalLeaveItem(String month) {
		// Creates the month's item-14 row once, with a deduction percentage of 100 and automatic
		// minutes; an existing row, even a soft-deleted one, is left alone.
		MonthlyIncomeExpenditureSummary item = new Select()
				.from(MonthlyIncomeExpenditureSummary.class).where(
						"income_expenditure_id='14' and month=?",
						month).executeSingle();
		if (item == null) {
			item = new MonthlyIncomeExpenditureSummary();
			item.setIs_choosed(1);
			item.setIncome_expenditure_id(14);
			item.setIncome_exp_desc("事假");
			item.setUpdate_day(DateUtil.getToday());
			item.setNeed_days(0);
			item.setMonth(month);
			item.setMonth(month);
			item.setBack_up_mark(0);
			item.setAuto_get_days(0);
			item.setIncome_exp_value(100.0f);
			item.setCustom_total_days(0.0f);
			item.setIncome_exp_type(1);
			item.save();
		}
	}

	/**
	 * Sick-leave counterpart of initPersonalLeaveItem; it sets no income_exp_value, unlike the
	 * personal-leave row.
	 */
	public static void initSickLeaveItem(String month) {
		MonthlyIncomeExpenditureSummary item = new Select()
				.from(MonthlyIncomeExpenditureSummary.class).where(
						"income_expenditure_id='15' and month=?",
						month).executeSingle();
		if (item == null) {
			item = new MonthlyIncomeExpenditureSummary();
			item.setIs_choosed(1);
			item.setIncome_expenditure_id(15);
			item.setIncome_exp_desc("病假");
			item.setUpdate_day(DateUtil.getToday());
			item.setNeed_days(0);
			item.setMonth(month);
			item.setMonth(month);
			item.setBack_up_mark(0);
			item.setAuto_get_days(0);
			item.setCustom_total_days(0.0f);
			item.setIncome_exp_type(1);
			item.save();
		}
	}

	/**
	 * Stores the personal-leave deduction percentage on the month's item-14 rows.
	 */
	public static void setPersonalLeaveAmount(String month, float value) {
		new Update(MonthlyIncomeExpenditureSummary.class).set(
				"income_exp_value=?,back_up_mark='0'", value).where(
				"income_expenditure_id='14' and month=?", month)
				.execute();
		
		UserManager user = UserManager.getInstance();
		// Only dbMode 0 and 1 trigger a sync, with 0 calling uploadBackup and 1 calling uploadFullBackup. Any
		// other mode leaves the change local.
		if (BaseApp.dbMode == 0) {
			CloudSync.getInstance().uploadBackup(0, null, user.user.jjbUid);
		} else if (BaseApp.dbMode == 1) {
			CloudSync.getInstance().uploadFullBackup(0, null, user.user.jjbUid);
		}
	}

	/**
	 * Stores the sick-leave deduction percentage on the month's item-15 rows, with the same upload
	 * rule as the personal-leave setter.
	 */
	public static void setSickLeaveAmount(String month, float value) {
		new Update(MonthlyIncomeExpenditureSummary.class).set(
				"income_exp_value=?,back_up_mark='0'", value).where(
				"income_expenditure_id='15' and month=?", month)
				.execute();
		
		UserManager user = UserManager.getInstance();
		if (BaseApp.dbMode == 0) {
			CloudSync.getInstance().uploadBackup(0, null, user.user.jjbUid);
		} else if (BaseApp.dbMode == 1) {
			CloudSync.getInstance().uploadFullBackup(0, null, user.user.jjbUid);
		}
	}

	/**
	 * Stores the manual personal-leave figure, which its readers treat as minutes.
	 */
	public static void setPersonalLeaveDays(String month, float value) {
		new Update(MonthlyIncomeExpenditureSummary.class).set(
				"custom_total_days=?,back_up_mark='0'", value).where(
				"income_expenditure_id='14' and month=?", month)
				.execute();
		
		UserManager user = UserManager.getInstance();
		if (BaseApp.dbMode == 0) {
			CloudSync.getInstance().uploadBackup(0, null, user.user.jjbUid);
		} else if (BaseApp.dbMode == 1) {
			CloudSync.getInstance().uploadFullBackup(0, null, user.user.jjbUid);
		}
	}

	/**
	 * Stores the manual sick-leave figure on item 15; readers treat it as minutes.
	 */
	public static void setSickLeaveDays(String month, float value) {
		new Update(MonthlyIncomeExpenditureSummary.class).set(
				"custom_total_days=?,back_up_mark='0'", value).where(
				"income_expenditure_id='15' and month=?", month)
				.execute();
		
		UserManager user = UserManager.getInstance();
		if (BaseApp.dbMode == 0) {
			CloudSync.getInstance().uploadBackup(0, null, user.user.jjbUid);
		} else if (BaseApp.dbMode == 1) {
			CloudSync.getInstance().uploadFullBackup(0, null, user.user.jjbUid);
		}
	}

	/**
	 * 根据月份查该月事假的扣款比例（百分比），没有记录时为100
	 *
	 * @param month
	 * @return 单月事假扣款比例
	 */
	public static float getPersonalLeaveAmount(String month) {
		// Deduction percentage of item 14; 100 when the month has no row.
		MonthlyIncomeExpenditureSummary customItem = new Select()
				.from(MonthlyIncomeExpenditureSummary.class).where(
						"income_expenditure_id='14' and month=?",
						month).executeSingle();
		return customItem != null ? customItem.getIncome_exp_value() : 100f;
	}

	/**
	 * Sick percentage; 0 when absent, so an unset sick item deducts nothing.
	 */
	public static float getSickLeaveAmount(String month) {
		MonthlyIncomeExpenditureSummary customItem = new Select()
				.from(MonthlyIncomeExpenditureSummary.class).where(
						"income_expenditure_id='15' and month=?",
						month).executeSingle();
		return customItem != null ? customItem.getIncome_exp_value() : 0f;
	}

	/**
	 * 计算指定月份事假每小时的扣款：时薪（基本工资/21.75天/8小时）乘以扣款比例
	 *
	 * @param month
	 * @return 指定月份事假每小时的扣款数
	 */
	public static float getPersonalLeaveDeduction(String month) {

		// Per-hour deduction = percentage × base salary / 21.75 / 8 × 0.01. Example: base 3480 and
		// percentage 100 give 3480 / 21.75 / 8 = 20 per hour. Flag 0 takes the base from
		// findBaseSalary on day 01, flag 1 from the manual amount, and any other flag gives 0.
		MonthlyIncomeExpenditureSummary customItem = new Select()
				.from(MonthlyIncomeExpenditureSummary.class).where(
						"income_expenditure_id='14' and month=?",
						month).executeSingle();
		float total_days = customItem != null ? customItem
				.getIncome_exp_value() : 100f;

		float base_salary = 0f;
		int getBaseSalaryType = AttendanceQuery
				.getAutoGetBaseSalary(month);
		if (getBaseSalaryType == 0) {
			base_salary = AttendanceQuery
					.findBaseSalary(month + "-01");
			base_salary = (float) (base_salary / 21.75 / 8);
		} else if (getBaseSalaryType == 1) {
			base_salary = AttendanceQuery.getBaseSalary(month);
			base_salary = (float) (base_salary / 21.75 / 8);
		}

		float amount_per_pro = (float) (total_days * base_salary * 0.01);

		return amount_per_pro;
	}

	public static float getSickLeaveDeduction(String month) {

		// Same formula for item 15, with a default percentage of 0 when the month has no row.
		MonthlyIncomeExpenditureSummary customItem = new Select()
				.from(MonthlyIncomeExpenditureSummary.class).where(
						"income_expenditure_id='15' and month=?",
						month).executeSingle();
		float total_days = customItem != null ? customItem
				.getIncome_exp_value() : 0f;

		float base_salary = 0f;
		int getBaseSalaryType = AttendanceQuery
				.getAutoGetBaseSalary(month);
		if (getBaseSalaryType == 0) {
			base_salary = AttendanceQuery
					.findBaseSalary(month + "-01");
			base_salary = (float) (base_salary / 21.75 / 8);
		} else if (getBaseSalaryType == 1) {
			base_salary = AttendanceQuery.getBaseSalary(month);
			base_salary = (float) (base_salary / 21.75 / 8);
		}

		float amount_per_pro = (float) (total_days * base_salary * 0.01);

		return amount_per_pro;
	}

	/**
	 * Switches item 14 between summed minutes (0) and the custom figure, then uploads by dbMode.
	 */
	public static void setPersonalLeaveAutoDays(String month, int value) {
		new Update(MonthlyIncomeExpenditureSummary.class).set(
				"auto_get_days=?,back_up_mark='0'", value).where(
				"income_expenditure_id='14' and month=?", month)
				.execute();
		
		UserManager user = UserManager.getInstance();
		if (BaseApp.dbMode == 0) {
			CloudSync.getInstance().uploadBackup(0, null, user.user.jjbUid);
		} else if (BaseApp.dbMode == 1) {
			CloudSync.getInstance().uploadFullBackup(0, null, user.user.jjbUid);
		}
	}

	public static void setSickLeaveAutoDays(String month, int value) {
		new Update(MonthlyIncomeExpenditureSummary.class).set(
				"auto_get_days=?,back_up_mark='0'", value).where(
				"income_expenditure_id='15' and month=?", month)
				.execute();
		
		UserManager user = UserManager.getInstance();
		if (BaseApp.dbMode == 0) {
			CloudSync.getInstance().uploadBackup(0, null, user.user.jjbUid);
		} else if (BaseApp.dbMode == 1) {
			CloudSync.getInstance().uploadFullBackup(0, null, user.user.jjbUid);
		}
	}

	/**
	 * 更新表 MonthlyIncomeExpenditureSummary 中某月某收、支项的自动获取天数
	 *
	 * @param sysItemId
	 *            收、支表ID
	 * @param AutoGetDays
	 *            自动获取的天数
	 * @param month
	 *            所属月
	 */
	public static void setAutoGetDays(int sysItemId, int AutoGetDays,
			String month) {
		// sysItemId is formatted into the where text and month is bound; every matching row of the
		// month, live or not, is updated.
		new Update(MonthlyIncomeExpenditureSummary.class).set(
				"auto_get_days=?,back_up_mark='0'", AutoGetDays).where(
				String.format(
						"income_expenditure_id='%s' and month=?",
						sysItemId), month).execute();
		
		UserManager user = UserManager.getInstance();
		if (BaseApp.dbMode == 0) {
			CloudSync.getInstance().uploadBackup(0, null, user.user.jjbUid);
		} else if (BaseApp.dbMode == 1) {
			CloudSync.getInstance().uploadFullBackup(0, null, user.user.jjbUid);
		}
	}

	/**
	 * 更新表 MonthlyIncomeExpenditureSummary 中某月某收、支项的自定义总天数
	 *
	 * @param sysItemId
	 *            收、支表ID
	 * @param total_days
	 *            自定义总天数
	 * @param month
	 *            所属月
	 */
	public static void setCustomTotalDays(int sysItemId, int total_days,
			String month) {
		// total_days is an int here, so this method writes only whole custom values.
		new Update(MonthlyIncomeExpenditureSummary.class).set(
				"custom_total_days=?,back_up_mark='0'", total_days)
				.where(String.format(
						"income_expenditure_id='%s' and month=?",
						sysItemId), month).execute();
		
		UserManager user = UserManager.getInstance();
		if (BaseApp.dbMode == 0) {
			CloudSync.getInstance().uploadBackup(0, null, user.user.jjbUid);
		} else if (BaseApp.dbMode == 1) {
			CloudSync.getInstance().uploadFullBackup(0, null, user.user.jjbUid);
		}
	}

	/**
	 * 在事务中更新表 MonthlyIncomeExpenditureSummary 中某月某收、支项的金额
	 *
	 * @param sysItemId
	 *            收、支表ID
	 * @param incomeExpValue
	 *            收、支金额
	 * @param month
	 *            所属月
	 */
	public static void setIncomeExpValue(int sysItemId, float incomeExpValue,
			String month) {
		// Same update as setAutoGetDays' pattern but inside a transaction, with the upload in
		// finally.
		ActiveAndroid.beginTransaction();
		try {
			new Update(MonthlyIncomeExpenditureSummary.class)
					.set("income_exp_value=?,back_up_mark='0'",
							incomeExpValue).where(
							String.format(
									"income_expenditure_id='%s' and month=?",
									sysItemId), month).execute();
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
			UserManager user = UserManager.getInstance();
			if (BaseApp.dbMode == 0) {
				CloudSync.getInstance().uploadBackup(0, null, user.user.jjbUid);
			} else if (BaseApp.dbMode == 1) {
				CloudSync.getInstance().uploadFullBackup(0, null, user.user.jjbUid);
			}
		}
	}

	/**
	 * 功能描述：从收、支 扣除 表中返回扣除款项信息列表,该列表中的项为DedAdd，包括默认收、支项和自定义收、支项
	 * 参数描述：month 月 如果是2012年的6月，就是2012-06 返回值： List<DedAdd><br/>
	 */
	public static List<DedAdd> getDeductionItems(String month) {
		// Deduction counterpart of buildSubAddList: system items of type 1, then the month's live
		// custom deduction items, each checked when a live summary row has the same id.
		List<DedAdd> item_list = new ArrayList<DedAdd>();

		// 获取收、支扣除项默认的项
		List<SysIncomeExpenditureItem> sysDedateItems = new Select()
				.from(SysIncomeExpenditureItem.class)
				.where("income_expenditure_type='1'").execute();
		// 获取收、支月总结表中本月的是扣除项
		List<MonthlyIncomeExpenditureSummary> dedateItem_summary = new Select()
				.from(MonthlyIncomeExpenditureSummary.class)
				.where("income_exp_type='1' and month=? and back_up_mark <> -1",
						month).execute();

		if (sysDedateItems != null && sysDedateItems.size() > 0) {
			for (int s = 0; s < sysDedateItems.size(); s++) {
				DedAdd onedaditem = new DedAdd();
				onedaditem.item = sysDedateItems.get(s)
						.getIncomeExpenditureId();
				onedaditem.item_name = sysDedateItems.get(s)
						.getIncomeExpenditureDesc();
				onedaditem.is_checked = 0;
				if (dedateItem_summary != null && dedateItem_summary.size() > 0) {
					for (int t = 0; t < dedateItem_summary.size(); t++) {
						if (sysDedateItems.get(s).getIncomeExpenditureId() == dedateItem_summary
								.get(t).getIncome_expenditure_id()) {
							onedaditem.is_checked = 1;
						}
					}
				}
				item_list.add(onedaditem);
			}
		}

		// 获取收、支扣除项自定新添加的项
		List<MonthIncomeExpenditureCustomItem> cusDedateItems = new Select()
				.from(MonthIncomeExpenditureCustomItem.class)
				.where("income_expenditure_type='1' and month=? and back_up_mark <> -1",
						month).execute();
		if (cusDedateItems != null && cusDedateItems.size() > 0) {
			for (int t = 0; t < cusDedateItems.size(); t++) {
				DedAdd onedaditem = new DedAdd();
				onedaditem.item = cusDedateItems.get(t)
						.getIncome_expenditure_id();
				onedaditem.item_name = cusDedateItems.get(t)
						.getIncome_expenditure_desc();
				onedaditem.is_checked = 0;
				if (dedateItem_summary != null && dedateItem_summary.size() > 0) {
					for (int i = 0; i < dedateItem_summary.size(); i++) {
						if (cusDedateItems.get(t).getIncome_expenditure_id() == dedateItem_summary
								.get(i).getIncome_expenditure_id()) {
							onedaditem.is_checked = 1;
						}
					}
				}
				item_list.add(onedaditem);
			}
		}
		return item_list;
	}

	/**
	 * 将上一个月的工资汇总、收支项和自定义收支项复制到 position 对应的月份
	 *
	 * @param position
	 */
	public static void copyLastMonthSettings(int position) {
		// Month keys are the first seven characters (yyyy-MM) of the start dates of cycle position
		// and position - 1, so they follow the attendance cycle rather than the calendar month.
		String month = getCalendarSummary(position).split("--")[0].substring(0, 7);
		String lastMonth = getCalendarSummary(position - 1).split("--")[0].substring(0, 7);
		ActiveAndroid.beginTransaction();
		try {
			// The target month's summary and income/expense rows are hard-deleted and rebuilt from
			// last month's. Everything runs in one transaction, so a failure leaves the target
			// month as it was.
			new Delete().from(MonthlySalarySummary.class).where("month=?", month).execute();
			MonthlySalarySummary lastSummary = new Select()
					.from(MonthlySalarySummary.class).where("month=?", lastMonth).executeSingle();
			MonthlySalarySummary summary = new MonthlySalarySummary();
			summary.setDays_off_hours(lastSummary.getDays_off_hours());
			summary.setAuto_get_ot_salary(lastSummary.getAuto_get_ot_salary());
			summary.setBase_salary(lastSummary.getBase_salary());
			summary.setDays_off_type(lastSummary.getDays_off_type());
			summary.setHoursing_fund_amount(lastSummary.getHoursing_fund_amount());
			summary.setHoursing_fund_type(lastSummary.getHoursing_fund_type());
			summary.setHoursing_fund_percent(lastSummary.getHoursing_fund_percent());
			summary.setSocial_insurance_Type(lastSummary.getSocial_insurance_Type());
			summary.setSocial_insurance_percent(lastSummary.getSocial_insurance_percent());
			summary.setSocial_insurance_amount(lastSummary.getSocial_insurance_amount());
			summary.setIncome_tax(lastSummary.getIncome_tax());
			summary.setAuto_get_income_tax(lastSummary.getAuto_get_income_tax());
			summary.setAuto_get_base_salary(lastSummary.getAuto_get_base_salary());
			summary.setOt_salary(lastSummary.getOt_salary());
			summary.setAuto_get_days_off_hours(lastSummary.getAuto_get_days_off_hours());
			summary.setBack_up_mark(0);
			summary.setMonth(month);
			summary.setUpdate_day(DateUtil.getToday());
			summary.save();

			// 复制上月的收、支汇总项
			new Delete().from(MonthlyIncomeExpenditureSummary.class).where("month=?", month).execute();
			// Only last month's live rows are copied, each marked unsynced and dated today.
			List<MonthlyIncomeExpenditureSummary> lastItems = new Select()
					.from(MonthlyIncomeExpenditureSummary.class)
					.where("month=? and back_up_mark <> -1", lastMonth).execute();
			if (lastItems != null && lastItems.size() > 0) {
				for (int i = 0; i < lastItems.size(); i++) {
					MonthlyIncomeExpenditureSummary lastItem = lastItems.get(i);
					MonthlyIncomeExpenditureSummary item = new MonthlyIncomeExpenditureSummary();
					item.setIncome_exp_type(lastItem.getIncome_exp_type());
					item.setIncome_exp_desc(lastItem.getIncome_exp_desc());
					item.setIncome_exp_value(lastItem.getIncome_exp_value());
					item.setNeed_days(lastItem.getNeed_days());
					item.setIncome_expenditure_id(lastItem.getIncome_expenditure_id());
					item.setAuto_get_days(lastItem.getAuto_get_days());
					item.setCustom_total_days(lastItem.getCustom_total_days());
					item.setIs_choosed(lastItem.getIs_choosed());
					item.setMonth(month);
					item.setBack_up_mark(0);
					item.setUpdate_day(DateUtil.getToday());
					item.save();
				}
			}

			// 复制本月还没有的上月自定义收、支项
			List<MonthIncomeExpenditureCustomItem> lastCustomItems = new Select()
					.from(MonthIncomeExpenditureCustomItem.class)
					.where("month=? and back_up_mark <> -1", lastMonth).execute();
			if (lastCustomItems != null && lastCustomItems.size() > 0) {
				for (int i = 0; i < lastCustomItems.size(); i++) {
					MonthIncomeExpenditureCustomItem lastCustomItem = lastCustomItems.get(i);
					// Custom items are not deleted first; one is copied only when the target month
					// lacks that id, so existing custom items keep their own values.
					MonthIncomeExpenditureCustomItem existing = new Select()
							.from(MonthIncomeExpenditureCustomItem.class)
							.where("income_expenditure_id=? and month=?",
									lastCustomItem.getIncome_expenditure_id(), month)
							.executeSingle();
					if (existing == null) {
						MonthIncomeExpenditureCustomItem customItem = new MonthIncomeExpenditureCustomItem();
						customItem.setBack_up_mark(0);
						customItem.setIncome_expenditure_type(lastCustomItem.getIncome_expenditure_type());
						customItem.setIncome_expenditure_id(lastCustomItem.getIncome_expenditure_id());
						customItem.setIncome_expenditure_desc(lastCustomItem.getIncome_expenditure_desc());
						customItem.setMonth(month);
						customItem.setUpdate_day(DateUtil.getToday());
						customItem.setNeed_days(0);
						customItem.setOldItem(lastCustomItem.getOldItem());
						customItem.setCustom_total_days(lastCustomItem.getCustom_total_days());
						customItem.save();
					}
				}
			}
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}

	/**
	 * 清空本地的工资设置、加班、收支、汇总和上班表数据，type 为 0 时同时清空工资条
	 *
	 * @param type
	 */
	public static void clearSalaryData(int type) {
		// Hard-deletes the salary, record, income/expense, summary and working-day tables of the
		// current database. Errors are logged and roll everything back, and the DOWNWAGE
		// preference is removed only after the deletes have run.
		ActiveAndroid.beginTransaction();
		try {
			new Delete().from(SalarySettingRow.class).execute();
			new Delete().from(OtDetial.class).execute();
			new Delete().from(MonthIncomeExpenditureCustomItem.class).execute();
			new Delete().from(MonthlyIncomeExpenditureSummary.class).execute();
			new Delete().from(MonthlySalarySummary.class).execute();
			new Delete().from(WorkingDay.class).execute();
			if (type == 0) {
				new Delete().from(Wage.class).execute();
			}
			ActiveAndroid.setTransactionSuccessful();
			PrefsManager.getInstance().remove("DOWNWAGE");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}



    /**
     * 保存工作日
     */
    public static void saveWorkingDay(String date, WorkingDay tempWorkingDay) {
        // Appends a new pattern starting on date instead of editing the old one; readers take the
        // row with the highest id among those whose start_day is on or before a given day. A null
        // template saves nothing but the upload still runs.
        ActiveAndroid.beginTransaction();
        try {
            if (tempWorkingDay != null) {
                WorkingDay workingDay = new WorkingDay();
                workingDay.mon = tempWorkingDay.mon;
                workingDay.tue = tempWorkingDay.tue;
                workingDay.wed = tempWorkingDay.wed;
                workingDay.thu = tempWorkingDay.thu;
                workingDay.fri = tempWorkingDay.fri;
                workingDay.sat = tempWorkingDay.sat;
                workingDay.sun = tempWorkingDay.sun;
                workingDay.backup = 0;
                workingDay.start_day = date;
                // guid is a random UUID with the dashes removed.
                workingDay.guid = UUID.randomUUID().toString().replace("-", "");
                workingDay.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
            UserManager um = UserManager.getInstance();
            if (BaseApp.dbMode == 0) {
                CloudSync.getInstance().uploadBackup(0, null, um.user.jjbUid);
            } else if (BaseApp.dbMode == 1) {
                CloudSync.getInstance().uploadFullBackup(0, null, um.user.jjbUid);
            }
        }
    }

    /**
     * Pattern in force today, or an unsaved blank WorkingDay when none applies.
     */
    public static WorkingDay getCurrentWorkingDay() {
        WorkingDay workingDay = new Select().from(WorkingDay.class)
                .where(String.format("start_day <= '%s'", DateUtil.getToday()))
                .orderBy("id desc")
                .executeSingle();

        if (workingDay == null) {
            workingDay = new WorkingDay();
        }

        return workingDay;
    }

    /**
     * 获取某年的wage
     */
    public static List<Wage> getMonthlyWages(int year) {
        // Returns twelve Wage objects for months 1 to 12, with unsaved placeholders for months
        // that lack a non-deleted row.
        List<Wage> wagesList = new ArrayList<Wage>();

        ActiveAndroid.beginTransaction();
        try {
            for (int i = 1; i < 13; i++) {
                Wage wage = new Select().from(Wage.class)
                        .where("month=? and year=? and deleted !=1", i, year)
                        .executeSingle();
                if (wage != null) {
                    wagesList.add(wage);
                } else {
                    wage = new Wage();
                    wage.month = i;
                    wage.year = year;
                    wagesList.add(wage);
                }
            }

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }

        return wagesList;
    }

    /**
     * 保存工资条
     */
    public static boolean saveWage(Wage wage) {
        // The copy starts with backup 0 and deleted 0, so saving over a soft-deleted month revives
        // it.
        Wage newWage = new Wage();
        newWage.companyname = wage.companyname;
        newWage.salary = wage.salary;
        newWage.reason = wage.reason;
        newWage.backup = 0;
        newWage.month = wage.month;
        newWage.deleted = 0;
        newWage.picture = wage.picture;
        newWage.localpath = wage.localpath;
        newWage.year = wage.year;
        newWage.remark = wage.remark;
        newWage.type = wage.type;

        ActiveAndroid.beginTransaction();
        boolean saveSuccess = true;
        try {
            // Any earlier row for that year and month, deleted or not, is hard-deleted before the
            // new one is saved, leaving one row per month.
            Wage old = new Select().from(Wage.class)
                    .where("year=? and month=?", wage.year, wage.month).executeSingle();

            if (old != null) {
                new Delete().from(Wage.class)
                        .where("year=? and month=?", wage.year, wage.month)
                        .execute();
            }
            newWage.save();

            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            saveSuccess = false;
        } finally {
            ActiveAndroid.endTransaction();
            // syncWages() runs even when the save failed.
            SummarySync.getInstance().syncWages();
        }
        return saveSuccess;
    }

    /**
     * Returns null when the query throws; otherwise the year's non-deleted wages sorted by month
     * descending, e.g. 12 before 1.
     */
    public static List<Wage> getWagesForYear(int year) {
        List<Wage> wages = null;

        ActiveAndroid.beginTransaction();
        try {
            wages = new Select().from(Wage.class)
                    .where("year=? and deleted !=1", year)
                    .execute();
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            ActiveAndroid.endTransaction();
        }

        if (wages != null && wages.size() > 0) {
            Collections.sort(wages, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareWages((Wage) o1, (Wage) o2);
                }

                public int compareWages(Wage wage1, Wage wage2) {
                    return new Integer(wage2.month).compareTo(wage1.month);
                }
            });
        }

        return wages;
    }

    /**
     * Scans the non-deleted wages from the end of the query result and returns the first non-empty
     * company name, or null.
     */
    public static String getLatestCompanyName() {
        String companyName = null;
        List<Wage> wages = new Select().from(Wage.class).where("deleted !=1").execute();
        if (wages != null && wages.size() > 0) {
            for (int i = wages.size() - 1; i >= 0; i--) {
                if (wages.get(i) != null && !TextUtils.isEmpty(wages.get(i).companyname)) {
                    companyName = wages.get(i).companyname;
                    break;
                }
            }
        }
        return companyName;
    }

    /**
     * Soft delete: deleted = 1 on every row for that year and month, which the wage readers
     * exclude; syncWages runs in finally.
     */
    public static void deleteWage(Wage wage) {
        ActiveAndroid.beginTransaction();
        try {
            new Update(Wage.class)
                    .set("deleted = 1")
                    .where("year=? and month=?", wage.year, wage.month)
                    .execute();
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
            SummarySync.getInstance().syncWages();
        }
    }

    /**
     * 根据计薪设置生成唯一签名
     * 签名是由：
     * 用户id + baseSalary + hourSalary + weekday + weekend + holiday + activeDate+ createDate
     */
    public static String getSalarySettingSignature(SalarySettingRow settingRow) {
        // Returns an empty string for a null row. Otherwise the user id and the row's base salary,
        // hourly salary, three multiples, active date and create date are combined with + in that
        // order and passed to PasswordEncoder.encode, so a change to any of them changes the
        // signature.
        String signature = "";
        if (settingRow == null)
            return signature;

        UserManager userManager = UserManager.getInstance();
        String rawString1 = userManager.user.id +
                settingRow.getBaseSalary() +
                settingRow.getHourSalary() +
                settingRow.getWeekday() +
                settingRow.getWeekend() +
                settingRow.getHoliday() +
                settingRow.getActiveDate() +
                settingRow.getCreateDate();

        if (!TextUtils.isEmpty(rawString1)) {
            signature = PasswordEncoder.encode(rawString1);
        }
        return signature;
    }

    /**
     * 生成唯一签名
     */
    public static String buildSalarySettingSignature(String salt, SalarySettingRow settingRow) {
        // Same as getSalarySettingSignature with a caller-given salt in place of the user id;
        // because salt is a String, each number is appended as text, e.g. 3000.0 followed by 20.0.
        String signature = "";
        if (settingRow == null)
            return signature;

        String rawString1 = salt +
                settingRow.getBaseSalary() +
                settingRow.getHourSalary() +
                settingRow.getWeekday() +
                settingRow.getWeekend() +
                settingRow.getHoliday() +
                settingRow.getActiveDate() +
                settingRow.getCreateDate();

        if (!TextUtils.isEmpty(rawString1)) {
            signature = PasswordEncoder.encode(rawString1);
        }
        return signature;
    }

    /**
     * 给日历组件提供数据
     */
    public static Map<Integer, CalItem> getOtCalendarItems(String strStart, String strEnd) {
        // Maps day of month to a CalItem for the first live record of each date. A date whose day
        // text is not numeric gets key 100 and an empty CalItem, so such dates overwrite one
        // another.
        Map<Integer, CalItem> calendarDataMap = new HashMap<Integer, CalItem>();

        List<OtDetial> otList = new Select().from(OtDetial.class).where("ot_date BETWEEN ? and ?  and backup <> -1", strStart, strEnd).execute();
        List<OtDetial> tempList = new ArrayList<>();
        Map<String, OtDetial> tempMap = new HashMap<>();
        if (otList != null && otList.size() > 0) {
            for (int i = 0; i < otList.size(); i++) {
                if (otList.get(i) != null) {
                    String otDate = otList.get(i).getOtDate();
                    if (!TextUtils.isEmpty(otDate)) {
                        if (tempMap.get(otDate) == null) {
                            tempMap.put(otDate, otList.get(i));
                            tempList.add(otList.get(i));
                        }
                    }
                }
            }

            tempMap.clear();

            if (tempList != null && tempList.size() > 0) {
                for (OtDetial item : tempList) {
                    String day = com.dalvario.dgq.util.DateUtil.formatDayOfMonth(item.getOtDate());
                    int key = 100;
                    CalItem cal = new CalItem();
                    if (DbDecimalUtils.isNumeric(day)) {
                        key = Integer.parseInt(day);

                        cal.date = item.getOtDate();
                        cal.day = key;
                        cal.otTime = item.getOtHour();
                        cal.VaTime = item.getLeaveHour();

                        cal.shift = item.getShift();
                        cal.multiselect = false;
                        cal.type = item.getOtTypeCode();
                        // remark is true when either the ot remark or the leave remark is
                        // non-empty.
                        if (TextUtils.isEmpty(item.getOtRemark()) && TextUtils.isEmpty(item.getLeaveRemark())) {
                            cal.remark = false;
                        } else {
                            cal.remark = true;
                        }
                    }

                    calendarDataMap.put(key, cal);
                }
            }
        }

        return calendarDataMap;
    }

    /**
     * Seeds lookup tables in order: income/expense items, leave types, then for dbMode 0 a default
     * working-day pattern, then the salary setting and attendance cycle.
     */
    public static void initDefaultData(int dbMode) {
        initIncomeExpenditureItems();

        initAttTypes();

        if (dbMode == 0) {
            initDefaultWorkingDay();
        }

        initSalaryAndCycle(dbMode);
    }

    private static void initIncomeExpenditureItems() {
        //收支项目初始化
        if (new Select().from(SysIncomeExpenditureItem.class).count() != 20) {
            // The table is rebuilt whenever its row count differs from 20; this delete runs before
            // the transaction begins.
            new Delete().from(SysIncomeExpenditureItem.class).execute();
            ActiveAndroid.beginTransaction();
            try {
                for (int i = 0; i < AlarmConfig.incomeItemNames.length; i++) {
                    SysIncomeExpenditureItem item = new SysIncomeExpenditureItem();
                    item.setIncomeExpenditureDesc(AlarmConfig.incomeItemNames[i]);
                    item.setIncomeExpenditureType(0);
                    item.setNeedDays(1);
                    // Income ids: the first three names get 1 to 3 and later names get their array
                    // index (index 5 gets 5); the 早班补贴 entry is given 2298, the id that
                    // sumIncomeItems pairs with shift 4.
                    if (i > 2) {
                        item.setIncomeExpenditureId(i);
                    } else {
                        item.setIncomeExpenditureId(i + 1);
                    }
                    if (AlarmConfig.incomeItemNames[i].equals("早班补贴")) {
                        item.setIncomeExpenditureId(2298);
                    }
                    item.save();
                }

                for (int i = 0; i < AlarmConfig.expenditureItemNames.length; i++) {
                    SysIncomeExpenditureItem item = new SysIncomeExpenditureItem();
                    item.setIncomeExpenditureDesc(AlarmConfig.expenditureItemNames[i]);
                    item.setIncomeExpenditureType(1);
                    item.setNeedDays(0);
                    // Expenditure ids continue after the income names: index i gets
                    // incomeItemNames.length + i.
                    item.setIncomeExpenditureId(AlarmConfig.incomeItemNames.length + i);
                    item.save();
                }

                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    private static void initAttTypes() {
        // Reseeds the five leave types whenever the count differs from 5; the descriptions must
        // match the type_desc texts the leave-sum queries look up.
        if (new Select().from(AttType.class).count() != 5) {
            ActiveAndroid.beginTransaction();
            try {
                new Delete().from(AttType.class).execute();
                new AttType("1", "带薪休假", "").save();
                new AttType("2", "事假", "").save();
                new AttType("3", "病假", "").save();
                new AttType("4", "调休", "").save();
                new AttType("5", "其他", "").save();
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    private static void initDefaultWorkingDay() {
        // Only when no pattern exists: a Monday-to-Friday pattern with a fixed early start_day and
        // a random guid.
        WorkingDay workingDay = new Select().from(WorkingDay.class).executeSingle();
        if (workingDay == null) {
            //默认周一至周五
            workingDay = new WorkingDay(1, 1, 1, 1, 1, 0, 0, "1970-01-01", UUID.randomUUID().toString().replace("-", ""));
            workingDay.save();
        }
    }

    private static void initSalaryAndCycle(int dbMode) {
        ActiveAndroid.beginTransaction();
        try {
            //计薪概览初始化
            if (new Select().from(SalarySettingRow.class).count() == 0) {
                // Seeds one salary row and one cycle row, each only when its table is empty;
                // dbMode 1 overrides the weekend multiple to 1.5 and the row's guid is the result
                // of buildSalarySettingSignature.
                SalarySettingRow sal = new SalarySettingRow(0.00f, 0, 1.5f, 2f, 3f, 1, "1970-01-01", new java.sql.Date(System.currentTimeMillis()).toString(), "");
                if (dbMode == 1) {
                    sal.setWeekend(1.5f);
                }
                sal.setGiud(buildSalarySettingSignature("", sal));
                sal.save();
            }
            //月结周期初始化
            if (new Select().from(AttendanceCycle.class).count() == 0) {
                // The cycle starts on day "01", giving calendar-month cycles until
                // resetCycleStartDay changes it.
                AttendanceCycle ac = new AttendanceCycle("01", 0);
                ac.save();
            }
            ActiveAndroid.setTransactionSuccessful();

        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * 初始化某年每月的标准工作小时数
     */
    public static void initMonthlyStandard(int year, float[] hours) {
        ActiveAndroid.beginTransaction();
        try {
            // Unless the year has exactly one row, its rows are deleted and one is rebuilt from
            // hours[0] through hours[11], January first, so hours must hold at least twelve
            // values. Readers divide these values by 60, treating them as minutes.
            int size = new Select().from(MonthlyStandard.class).where("year=?", year).orderBy("id desc").count();
            if (size != 1) {
                new Delete().from(MonthlyStandard.class).where("year=?", year).execute();
                MonthlyStandard standard = new MonthlyStandard(year, hours[0], hours[1], hours[2], hours[3],
                        hours[4], hours[5], hours[6], hours[7], hours[8], hours[9], hours[10], hours[11], 0);
                standard.save();
            }

            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            BaseApp.showToast("工作小时数初始化失败：" + e.getMessage());
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * 获取某年的标准小时数
     */
    public static List<WorkingHourModel> getMonthlyWorkingHours(int year) {
        List<WorkingHourModel> hourModelList = new ArrayList<>();

        ActiveAndroid.beginTransaction();
        try {
            // Each month's stored minutes become hours; a missing year or any failure yields
            // twelve zero entries.
            MonthlyStandard monthlyStandard = new Select().from(MonthlyStandard.class).where("year=?", year).orderBy("id desc").executeSingle();
            ActiveAndroid.setTransactionSuccessful();
            if (monthlyStandard != null) {
                hourModelList.add(new WorkingHourModel("一月", monthlyStandard.getJanuary() / 60.0f));
                hourModelList.add(new WorkingHourModel("二月", monthlyStandard.getFebruary() / 60.0f));
                hourModelList.add(new WorkingHourModel("三月", monthlyStandard.getMarch() / 60.0f));
                hourModelList.add(new WorkingHourModel("四月", monthlyStandard.getApril() / 60.0f));
                hourModelList.add(new WorkingHourModel("五月", monthlyStandard.getMay() / 60.0f));
                hourModelList.add(new WorkingHourModel("六月", monthlyStandard.getJune() / 60.0f));
                hourModelList.add(new WorkingHourModel("七月", monthlyStandard.getJuly() / 60.0f));
                hourModelList.add(new WorkingHourModel("八月", monthlyStandard.getAugust() / 60.0f));
                hourModelList.add(new WorkingHourModel("九月", monthlyStandard.getSeptember() / 60.0f));
                hourModelList.add(new WorkingHourModel("十月", monthlyStandard.getOctober() / 60.0f));
                hourModelList.add(new WorkingHourModel("十一月", monthlyStandard.getNovember() / 60.0f));
                hourModelList.add(new WorkingHourModel("十二月", monthlyStandard.getDecember() / 60.0f));
            } else {
                hourModelList.add(new WorkingHourModel("一月", 0));
                hourModelList.add(new WorkingHourModel("二月", 0));
                hourModelList.add(new WorkingHourModel("三月", 0));
                hourModelList.add(new WorkingHourModel("四月", 0));
                hourModelList.add(new WorkingHourModel("五月", 0));
                hourModelList.add(new WorkingHourModel("六月", 0));
                hourModelList.add(new WorkingHourModel("七月", 0));
                hourModelList.add(new WorkingHourModel("八月", 0));
                hourModelList.add(new WorkingHourModel("九月", 0));
                hourModelList.add(new WorkingHourModel("十月", 0));
                hourModelList.add(new WorkingHourModel("十一月", 0));
                hourModelList.add(new WorkingHourModel("十二月", 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
            hourModelList.add(new WorkingHourModel("一月", 0));
            hourModelList.add(new WorkingHourModel("二月", 0));
            hourModelList.add(new WorkingHourModel("三月", 0));
            hourModelList.add(new WorkingHourModel("四月", 0));
            hourModelList.add(new WorkingHourModel("五月", 0));
            hourModelList.add(new WorkingHourModel("六月", 0));
            hourModelList.add(new WorkingHourModel("七月", 0));
            hourModelList.add(new WorkingHourModel("八月", 0));
            hourModelList.add(new WorkingHourModel("九月", 0));
            hourModelList.add(new WorkingHourModel("十月", 0));
            hourModelList.add(new WorkingHourModel("十一月", 0));
            hourModelList.add(new WorkingHourModel("十二月", 0));
        } finally {
            ActiveAndroid.endTransaction();
        }

        return hourModelList;
    }

    public static void resetAllData() {
        try {
            // Switches through databases 0, 1 and 2, clearing and reseeding each, then switches
            // back to BaseApp.dbMode; a failure also switches back to BaseApp.dbMode.
            BaseApp.getInstance().switchDatabase(0);
            clearSalaryData(0);

            // Database 0 gets a default salary row signed with getSalarySettingSignature plus a
            // Monday-to-Friday pattern; database 1 gets its own default salary row with 1.5 as the
            // fourth constructor value and its monthly standards cleared; database 2 loses every
            // OtEntity row.
            SalarySettingRow sal = new SalarySettingRow(0.00f, 0, 1.5f, 2f, 3f, 1, "1970-01-01", new Date(System.currentTimeMillis()).toString(), UUID.randomUUID().toString().replace("-", ""));
            sal.setGiud(getSalarySettingSignature(sal));
            sal.save();
            //默认周一至周五
            WorkingDay workingDay = new WorkingDay(1, 1, 1, 1, 1, 0, 0, "1970-01-01", UUID.randomUUID().toString().replace("-", ""));
            workingDay.save();

            BaseApp.getInstance().switchDatabase(1);
            clearSalaryData(1);
            new Delete().from(MonthlyStandard.class).execute();

            SalarySettingRow cloudSal = new SalarySettingRow(0.00f, 0, 1.5f, 1.5f, 3f, 1, "1970-01-01", new Date(System.currentTimeMillis()).toString(), UUID.randomUUID().toString().replace("-", ""));
            cloudSal.save();
            BaseApp.getInstance().switchDatabase(2);
            new Delete().from(OtEntity.class).execute();

            BaseApp.getInstance().switchDatabase(BaseApp.dbMode);
        } catch (Exception e) {
            e.printStackTrace();
            BaseApp.getInstance().switchDatabase(BaseApp.dbMode);
        }
    }

    /**
     * Only modes 0 and 1 are handled. An existing summary gets allsalary replaced when the text
     * differs, with no backup flag change and no upload; a missing summary is left alone, and
     * errors are logged.
     */
    public static void updateMonthlySalary(int dbMode, String salary, String date) {
        if (dbMode == 0 || dbMode == 1) {
            try {
                MonthlySalarySummary summary = new Select().from(MonthlySalarySummary.class).where("month=?", date).executeSingle();
                if (summary != null && !salary.equals(summary.getAllSalary())) {
                    new Update(MonthlySalarySummary.class).set("allsalary=?", salary).where("month=?", date).execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
