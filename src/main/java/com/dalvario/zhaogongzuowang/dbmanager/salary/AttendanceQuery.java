package com.dalvario.zhaogongzuowang.dbmanager.salary;

import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.dalvario.base.BaseApp;
import com.dalvario.zhaogongzuowang.dbmanager.model.OtDetial;
import com.dalvario.zhaogongzuowang.dbmanager.model.SalarySettingRow;
import com.dalvario.zhaogongzuowang.dbmanager.model.SysHoliday;
import com.dalvario.zhaogongzuowang.time.DateUtil;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;
import com.dalvario.zhaogongzuowang.working.model.WorkingDay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttendanceQuery {
	
	/** 保存薪资类型，薪资设置 */
	public static void saveSalarySetting(SalarySettingRow row){
		// userType 0 keeps every setting row and reprices overtime records. Other user types mark
		// all earlier rows deleted first. The two paths also call different sync methods.
		if (BaseApp.userType == 0) {
			ActiveAndroid.beginTransaction();
			try {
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
				CurrentTimeSalRow.setGiud(getSalarySettingSignature(row));// 设置签名
				CurrentTimeSalRow.save();
				// salaryCount is read before the new row is saved, so it counts only earlier
				// settings. With zero or one earlier row, every overtime record of each type is
				// repriced; from two up, only records dated on or after the new active date are.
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
				// The sync below sits in finally after endTransaction, so it runs even when the
				// transaction did not commit. It is skipped for an empty uid and for "Guest_User".
				ActiveAndroid.endTransaction();
				UserManager mUserManager = UserManager.getInstance();
				if (!TextUtils.isEmpty(mUserManager.user.jjbUid)&&!"Guest_User".equals(mUserManager.user.jjbUid)) {
					CloudSync.getInstance().syncSalarySetting(0, null, mUserManager.user.jjbUid);
				}
			}
		} else {
			ActiveAndroid.beginTransaction();
			try {
				// This must run before the new row is saved, or the new row would be marked -1
				// too. Afterwards exactly one setting has backup 0.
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
					CloudSync.getInstance().syncAllSalarySettings(0, null, mUserManager.user.jjbUid);
				}
			}
		}
	}
	
	public static List<Map<String, Object>> getSalaryTypeList(String queryDate) {
		List<Map<String, Object>> salaryTypeList = new ArrayList<Map<String, Object>>();
		SalarySettingRow row = new Select().from(SalarySettingRow.class)
				.where(String.format("active_date <= '%s'", queryDate)).orderBy("id desc").executeSingle();
		if (row == null) {
			row = new Select().from(SalarySettingRow.class)
					.where(String.format("active_date <='%s'", DateUtil.getToday()))
					.orderBy("id desc").executeSingle();
		}

		// Overtime hourly pay is the multiple times the hourly wage, e.g. 1.5 x 20 = 30.
		float weekdayGz = DbDecimalUtils.round(row.getWeekday()*row.getHourSalary());
		float weekendGz = DbDecimalUtils.round(row.getWeekend()*row.getHourSalary()); 
		float holidayGz = DbDecimalUtils.round(row.getHoliday()*row.getHourSalary());

		Map<String, Object> weekdaySalType = new HashMap<String, Object>();
		weekdaySalType.put("type_id", "1");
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

		// The order is fixed as weekday, weekend, holiday. type_id "1", "2", "3" match
		// ot_type_code.
		salaryTypeList.add(weekdaySalType);
		salaryTypeList.add(weekendSalType);
		salaryTypeList.add(holidaySalType);

		return salaryTypeList;
	}
	
	/**
	 * Never returns null. With no active setting it returns an unsaved placeholder dated
	 * 1970-01-01.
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
	 * Returns the stored, non-deleted record for the date. Otherwise it builds a default record
	 * priced from the salary setting in force on that date. The default is not saved.
	 */
	public static OtDetial getOtDetail(String otDate) {
		OtDetial detailRow = new Select()
									.from(OtDetial.class)
									.where(String.format("ot_date = '%s' and backup <> -1", otDate))
									.executeSingle();
		if (detailRow == null) {
			// Setting lookup order: newest row active by otDate, then newest row active by today,
			// then an unsaved empty setting.
			SalarySettingRow salRow = null;
			salRow = new Select().from(SalarySettingRow.class).where(String.format("active_date <= '%s'", otDate))
					.orderBy("id desc").executeSingle();
			if (salRow == null) {
				salRow = new Select().from(SalarySettingRow.class).where(String.format("active_date <='%s'", DateUtil.getToday()))
						.orderBy("id desc").executeSingle();
			}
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
			// The holiday table decides first. Code 3 always takes the holiday multiple. Any other
			// code is replaced by the weekday or weekend result below, except when no WorkingDay
			// row is found. In that case the table code stays and otMultiple is never set.
			if (otTypeCode != 3) {
				// With userType 0 the stored WorkingDay schedule decides. Other user types use a
				// fixed Monday to Friday working week.
				if (BaseApp.userType==0) {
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
				}else{// 周六、周日为休息日
					int dayOfWeek = DateUtil.getMondayBasedWeekday(DateUtil.parseDate(otDate));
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
				detailRow.setOtMultiple(salRow.getHoliday());
			}
			// Also runs when otTypeCode is 3, so a holiday record keeps code 3.
			detailRow.setOtTypeCode(otTypeCode);
			// 其它细节信息
			detailRow.setOtRemark("");
			detailRow.setLeaveTypeId(0);
			detailRow.setLeaveMins(0f);
			detailRow.setLeaveRemark("");
			// Leave is priced at the same hourly wage as overtime.
			detailRow.setLeaveHourSalary(salRow.getHourSalary());
		}
		return detailRow;
	}
	
	/**
	 * 获取今日的考勤记录
	 * @return
	 */
	public static OtDetial getTodayOtDetail() {
		SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
		String todayStr = sdf.format(new Date());  
		OtDetial detailRow=getOtDetail(todayStr);
		return detailRow;
	}
	/**
	 * 获取昨日的考勤记录
	 * @return
	 */
	public static OtDetial getYesterdayOtDetail() {
		java.util.Date todayDate = new java.util.Date();  
		SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");   
		// 24*60*60*1000 = 86,400,000 ms, which fits in an int.
		String YesterdayStr = sdf.format(new java.util.Date(todayDate.getTime() - 24*60*60*1000));//减一天
		OtDetial detailRow=getOtDetail(YesterdayStr);
		return detailRow;
	}
	/**
	 * Defaults to 1, a working day, when the date is not in the holiday table. The first exact
	 * string match wins, so dateStr must use the same "yyyy-MM-dd" form as hDate.
	 */
	public static int getHolidayOtTypeCode(String dateStr) {
		int code = 1; // 普通一天为工作日
		List<SysHoliday> holidayList = getSysHolidays();
		if (holidayList != null && holidayList.size() > 0) {
			for (int i=0; i<holidayList.size(); i++) {
				if (dateStr.equals(holidayList.get(i).gethDate())) {
					code = holidayList.get(i).getOtTypeCode();
					break;
				}
			}
		}
		return code;
	}

	/**
	 * Sets the shift for a date. Every non-deleted record on that date is updated. If there is
	 * none, a new record is built and saved with the same pricing rules as getOtDetail, all in one
	 * transaction.
	 */
	public static void saveOtShift(String otDate, int shiftId) {
		ActiveAndroid.beginTransaction();
		try {
			int count=new Select().from(OtDetial.class)
						.where("ot_date=? and backup <> -1", otDate)
						.count();//当前条目数量
			if (count>0) {//判断记录数量是否大于0,大于0做更新操作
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
				// Unlike getOtDetail, this always uses the WorkingDay schedule, whatever the
				// userType.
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
	 * Loads the whole holiday table on each call. getHolidayOtTypeCode calls this once per date
	 * lookup.
	 */
	public static List<SysHoliday> getSysHolidays() {
		return new Select().from(SysHoliday.class).execute();
	}
	

}
