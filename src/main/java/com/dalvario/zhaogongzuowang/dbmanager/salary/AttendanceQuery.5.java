package com.dalvario.zhaogongzuowang.dbmanager.salary;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.dalvario.base.BaseApp;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthlyIncomeExpenditureSummary;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthlySalarySummary;
import com.dalvario.zhaogongzuowang.dbmanager.model.SalarySettingRow;
import com.dalvario.zhaogongzuowang.entity.StatisticsRecordData;
import com.dalvario.zhaogongzuowang.entity.StatisticsThingsData;
import com.dalvario.zhaogongzuowang.time.DateUtil;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;
import java.util.List;

public class AttendanceQuery {

	/**
	 * 获取病假分钟数
	 *
	 * @param start_date
	 * @param end_date
	 * @return
	 */
	public static float sumSickLeaveMins(String start_date, String end_date) {
		SQLiteDatabase db = ActiveAndroid.getDatabase();
		int leave_mins = 0;
		String sql_wheredate = " ot_date between ? and ? ";
		String sql_select = "select sum(leave_mins) as leave_mins  from ot_detail where leave_type_id in (select att_type_id from att_type where type_desc='病假') and "
				+ sql_wheredate;

		db.beginTransaction();
		Cursor cur = db.rawQuery(sql_select, new String[] {
				String.valueOf(start_date), String.valueOf(end_date) });
		// The aggregate query yields a single row, so the loop stores one value, and the int
		// minutes are returned as a float.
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
		ActiveAndroid.beginTransaction();
		MonthlyIncomeExpenditureSummary summary;
		try {
			summary = new Select().from(MonthlyIncomeExpenditureSummary.class)
					.where("income_expenditure_id='15' and month=? and back_up_mark <> -1", String.valueOf(month))
					.executeSingle();
			// The new row is saved, but summary stays null, so the call that creates the row
			// returns 0. Later calls read the stored custom_total_days.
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
		// When no row exists this returns 0, which selects the summed-minutes path in
		// getLeaveStatistics.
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
		// This matches on income_exp_desc rather than income_expenditure_id, and it returns 0 when
		// no row exists.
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
		// Returns 0 when there is no row, which getLeaveStatistics takes as the signal to sum
		// minutes from ot_detail.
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
		MonthlySalarySummary summary = new Select().from(MonthlySalarySummary.class)
				.where("month=?", month).executeSingle();
		return summary != null ? summary.getDays_off_hours() : 0;
	}
	/**
	 * 获取调休分钟数
	 * @return
	 */

	private static float sumCompLeaveMins(String start_date, String end_date) {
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

	public static StatisticsThingsData getLeaveStatistics(String month,
														  String start_date, String end_date) {
		StatisticsThingsData statisticsThingsData = new StatisticsThingsData();

		String sql_wheredate = " ot_date BETWEEN ? AND ? ";
		// Whichever branch is taken, the value is divided by 60 below as minutes. The same applies
		// to sick leave and compensatory leave.
		float personal_leave_days = AttendanceQuery.getAutoGetPersonalLeaveDays(month) == 0 ? AttendanceQuery
				.sumPersonalLeaveMins(start_date, end_date) : AttendanceQuery
				.getPersonalLeaveDays(month);
		float leave_days = AttendanceQuery.getAutoGetDays(month) == 0 ? AttendanceQuery.sumSickLeaveMins(
				start_date, end_date) : AttendanceQuery.getCustomTotalDays(month);
		float days_off_hours_value = AttendanceQuery.getAutoGetDaysOffHours(month)==0 ? AttendanceQuery
				.sumCompLeaveMins(start_date, end_date): AttendanceQuery.getDaysOffHours(month);
		float paid_leave_mins = AttendanceQuery.sumPaidLeaveMins(start_date,
				end_date);
		// Counts rows for each shift code: 1 day, 2 mid, 3 night, 4 morning. The 0.0 makes SUM
		// return a real once any row falls outside leave type 5, so dividing by 60 keeps the
		// fraction before it is rounded to two places.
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
		// Converts minutes to hours; for example, 90 minutes becomes 1.5 before DbDecimalUtils
		// rounds it.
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
		SalarySettingRow settingRow1 = null;
		// Picks the row with the highest id whose active_date is not after date, which is not
		// necessarily the row with the latest active_date.
		settingRow1 = new Select().from(SalarySettingRow.class)
				.where("active_date <= ?", String.valueOf(date)).orderBy("id desc")
				.executeSingle();
		// When no row is active by the given date, the query is retried with today's date; the
		// method returns 0 if there is still none.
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
			// Because this runs in finally, the backup is requested even if the update throws. A
			// dbMode other than 0 or 1 requests no backup.
			ActiveAndroid.endTransaction();
			UserManager localUserManager = UserManager.getInstance();
			if (BaseApp.dbMode == 0)
			{
				CloudSync localCloudSync = CloudSync.getInstance();
				localCloudSync.backup(0, null, localUserManager.user.jjbUid);
			}
			else if (BaseApp.dbMode == 1)
			{
				CloudSync localCloudSync = CloudSync.getInstance();
				localCloudSync.backupV2(0, null, localUserManager.user.jjbUid);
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
		// With no row for the month, a default row is saved and the select runs again. Only the
		// branch that finds a row breaks, so the loop ends only once the saved row can be read
		// back by month.
		do {
			summary = new Select().from(MonthlySalarySummary.class).where("month=?",
					month).executeSingle();
			if (summary != null) {
				
				float baseSalary = 0.0f;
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
					// Falls back to a fresh setting row, so the base salary read below always has
					// a row to read from.
					if (settingRow1 == null) {
						settingRow1 = new SalarySettingRow();
						settingRow1.setCreateDate("1970-01-01");
					}
					baseSalary = settingRow1.getBaseSalary();
				} else {
					baseSalary = summary.getBase_salary();
				}
				
				// Automatic overtime pay sums getSumMoney over every statistics record, and each
				// value must parse as a float.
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
				int days_off_type = summary.getDays_off_type();
				SalarySettingRow mSettingRow = AttendanceQuery.getLatestSalarySetting();
				// time is in minutes. Type 1 with 120 minutes at an hourly rate of 20 deducts 40,
				// and types 2 and 3 also multiply by the weekday or weekend factor. Any other
				// type, including the default 0, deducts nothing.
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
				// Expenditure items are added, not subtracted, so their sum carries its own sign.
				salarySum = baseSalary + sumExpenditureItems(month,startDate,endDate);
				// 保险和公积金的比例都按扣除前的总额计算
				float totalIncome = salarySum;
				
				// 勾选过的保险
				money = summary.getSocial_insurance_Type() == 0 ? summary.getSocial_insurance_amount()
						: summary.getSocial_insurance_percent() * totalIncome / 100;
				salarySum -= money;
				// 勾选过的公积金
				money = summary.getHoursing_fund_type() == 0 ? summary.getHoursing_fund_amount()
						: summary.getHoursing_fund_percent() * totalIncome / 100;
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
		double tax=0.0d;
		double taxbase=3500.0d;//个税起征点
		// Worked example: money 5000 gives taxincome 1500 at 3%, so the method returns -45. Money
		// 8000 gives 4500, and 0.10 × 4500 − 105 = 345, so it returns -345.
		double taxincome=money-taxbase;//根据已收入扣除个税起征点，得出纳税等级
		// A taxincome of exactly 0 matches no branch and leaves tax at 0, the same as any income
		// below the threshold.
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
		MonthlySalarySummary summary = new Select().from(MonthlySalarySummary.class)
				.where("month=?", month).executeSingle();
		// Without a row the type reads as 1, the percentage mode, although rows created by
		// calculateNetSalary start at 0.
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
		try
		{
			// Type 0 writes the fixed amount and any other type writes the percentage. The type
			// column is updated too, while the other value field keeps its previous value.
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
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
		finally
		{
			UserManager localUserManager = UserManager.getInstance();
			// Unlike the other setters, this one skips the backup for an empty user id and for
			// "Guest_User", and it catches update errors and only prints them.
			if (!TextUtils.isEmpty(localUserManager.user.jjbUid) && !"Guest_User".equals(localUserManager.user.jjbUid))
			{
				if (BaseApp.dbMode == 0)
				{
					CloudSync localCloudSync = CloudSync.getInstance();
					localCloudSync.backup(0, null, localUserManager.user.jjbUid);
				}
				else if (BaseApp.dbMode == 1)
				{
					CloudSync localCloudSync = CloudSync.getInstance();
					localCloudSync.backupV2(0, null, localUserManager.user.jjbUid);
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
			UserManager localUserManager = UserManager.getInstance();
			if (BaseApp.dbMode == 0)
			{
				CloudSync localCloudSync = CloudSync.getInstance();
				localCloudSync.backup(0, null, localUserManager.user.jjbUid);
			}
			else if (BaseApp.dbMode == 1)
			{
				CloudSync localCloudSync = CloudSync.getInstance();
				localCloudSync.backupV2(0, null, localUserManager.user.jjbUid);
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
		// Without a row this reads as 1, matching the default that calculateNetSalary saves.
		return summary != null ? summary.getAuto_get_income_tax() : 1;
	}

	/**
	 * 设置是否“个税自动获取”状态
	 * @param month
	 * @param money
	 */
	public static void setAutoGetIncomeTax(String month, int money)
	{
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
			UserManager localUserManager = UserManager.getInstance();
			if (BaseApp.dbMode == 0)
			{
				CloudSync localCloudSync = CloudSync.getInstance();
				localCloudSync.backup(0, null, localUserManager.user.jjbUid);
			}
			else if (BaseApp.dbMode == 1)
			{
				CloudSync localCloudSync = CloudSync.getInstance();
				localCloudSync.backupV2(0, null, localUserManager.user.jjbUid);
			}
		}
	}
	/**
	 * 获取个人所得税
	 * @param month
	 * @return
	 */
	public static float getIncomeTax(String month) {
		MonthlySalarySummary summary = new Select().from(MonthlySalarySummary.class)
				.where("month=?", month).executeSingle();
		return summary != null ? summary.getIncome_tax() : 0F;
	}
}
