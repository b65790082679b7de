package com.dalvario.zhaogongzuowang.dbmanager.salary;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.dalvario.base.BaseApp;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthIncomeExpenditureCustomItem;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthlyIncomeExpenditureSummary;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthlySalarySummary;
import com.dalvario.zhaogongzuowang.dbmanager.model.OtDetial;
import com.dalvario.zhaogongzuowang.dbmanager.model.SalarySettingRow;
import com.dalvario.zhaogongzuowang.dbmanager.model.SysIncomeExpenditureItem;
import com.dalvario.zhaogongzuowang.entity.StatisticsRecordData;
import com.dalvario.zhaogongzuowang.entity.SubAdd;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;
import com.dalvario.zhaogongzuowang.util.DateUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Query/calculation helper for attendance, OT, leave, and salary summaries.
 * Most methods are static and operate on ActiveAndroid-backed tables.
 */
public class AttendanceQuery {
	//设置个税
	public static void updateIncomeTax(float tax, String month) {
		ActiveAndroid.beginTransaction();

		try {
			 // Every setter writes backup='0' together with the new value. If the month has no
			 // summary row, nothing is updated.
			 new Update(MonthlySalarySummary.class).set("income_tax=?,backup='0'",tax).where("month=?",month).execute();

			ActiveAndroid.setTransactionSuccessful();

		} finally {
			// The sync runs in finally, so it is attempted even if the update throws. dbMode 0
			// uses sync, 1 uses syncAlternate, and any other mode skips syncing.
			ActiveAndroid.endTransaction();

			UserManager user = UserManager.getInstance();
			if(BaseApp.dbMode==0){
			    CloudSync.getInstance().sync(0, null, user.user.jjbUid);
			}else if(BaseApp.dbMode==1){
				CloudSync.getInstance().syncAlternate(0, null, user.user.jjbUid);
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
		MonthlySalarySummary monthlySalarySummary = null;
		monthlySalarySummary = new Select().from(MonthlySalarySummary.class).where("month=?",month).executeSingle();

		float baseSalary = 0;
		if (monthlySalarySummary != null) {
			// A value of 0 means the base salary is derived from the salary settings. Any other
			// value means the manually stored base_salary is used.
			if (monthlySalarySummary.getAuto_get_base_salary() == 0) {
				SalarySettingRow salarySettingRow = null;
				// Uses the newest salary setting effective on or before the period end. If there
				// is none, it falls back to the newest one effective by today. As a last resort it
				// uses a blank row dated 1970-01-01, whose default base salary is returned.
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
		MonthlySalarySummary monthlySalarySummary = null;
		monthlySalarySummary = new Select().from(MonthlySalarySummary.class).where("month=?",month).executeSingle();

		float tatolMoney = 0;
		if (monthlySalarySummary != null) {
			// A value of 0 sums the OT statistics for the period. Otherwise the manually stored
			// ot_salary is returned. A summed value that is not numeric makes Float.valueOf throw
			// NumberFormatException.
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

		MonthlySalarySummary monthlySalarySummary = null;
		monthlySalarySummary = new Select().from(MonthlySalarySummary.class).where("month=?",month).executeSingle();

		Map<String, Float> datas =new HashMap<String, Float>();
		if (monthlySalarySummary != null) {
			float tMinutiesTatol = 0;
			// A flag of 0 sums compensatory leave minutes over the period. Otherwise the manually
			// stored days-off value is used.
			if (monthlySalarySummary.getAuto_get_days_off_hours() == 0) {
				tMinutiesTatol =sumCompLeaveMins(mStartDate, mEndDate);
			} else {
				tMinutiesTatol = getDaysOffHours(month);
			}

			float tatolMoney = 0;

			int type = monthlySalarySummary.getDays_off_type();

			SalarySettingRow setting = getLatestSalarySetting();

			if (type == 1) {

				// Type 1 charges leave time at the plain hourly rate, unrounded. For example, 90
				// minutes at 20 per hour gives 90 / 60 * 20 = 30.
				tatolMoney = tMinutiesTatol / 60 * setting.getHourSalary();
				datas.put("moneyForHour", setting.getHourSalary());
			} else if (type == 2) {

				// Type 2 scales the hourly rate by the weekday multiplier and rounds. For example,
				// 90 minutes at 20 per hour with a multiplier of 1.5 gives 45.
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
		// This update, like setOtSalary, runs outside a transaction, so the sync follows the write
		// directly.
		new Update(MonthlySalarySummary.class).set(
				"days_off_type=?,backup='0'", type).where("month=?", month).execute();
		UserManager user = UserManager.getInstance();
		if(BaseApp.dbMode==0){
		    CloudSync.getInstance().sync(0, null, user.user.jjbUid);
		}else if(BaseApp.dbMode==1){
			CloudSync.getInstance().syncAlternate(0, null, user.user.jjbUid);
		}
	}

	//获取基本工资“手动/自动”控制变量，0按工资设置计算，其它取手动值
	public static int getAutoGetBaseSalary(String month) {
		MonthlySalarySummary monthlySalarySummary = new Select()
				.from(MonthlySalarySummary.class).where("month=?",month).executeSingle();
		if (monthlySalarySummary != null) {
			return monthlySalarySummary.getAuto_get_base_salary();
		}
		// No summary row reads as 0, the derived-from-settings mode.
		return 0;
	}

	//设置基本工资“手动/自动”控制变量
	public static void setAutoGetBaseSalary(String month, int type) {
		ActiveAndroid.beginTransaction();

		try {
			 new Update(MonthlySalarySummary.class).set("auto_get_base_salary=?,backup='0'",type).where("month=?",month).execute();

			ActiveAndroid.setTransactionSuccessful();

		} finally {
			ActiveAndroid.endTransaction();

			UserManager user = UserManager.getInstance();
			if(BaseApp.dbMode==0){
			    CloudSync.getInstance().sync(0, null, user.user.jjbUid);
			}else if(BaseApp.dbMode==1){
				CloudSync.getInstance().syncAlternate(0, null, user.user.jjbUid);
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
			    CloudSync.getInstance().sync(0, null, user.user.jjbUid);
			}else if(BaseApp.dbMode==1){
				CloudSync.getInstance().syncAlternate(0, null, user.user.jjbUid);
			}
		}
	}

	//获取自定义可修改的基本工资，用于手动控制
	public static float getBaseSalary(String month) {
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
		// 4 is the default with no summary row. calcDaysOffSalary gives it no money.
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
			    CloudSync.getInstance().sync(0, null, user.user.jjbUid);
			}else if(BaseApp.dbMode==1){
				CloudSync.getInstance().syncAlternate(0, null, user.user.jjbUid);
			}
		}
	}

	//本月加班费合计
	public static float sumOtMoney(String mStartDate, String mEndDate) {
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
		new Update(MonthlySalarySummary.class).set(
				"ot_salary=?,backup='0'", salary).where("month=?", month).execute();
		UserManager user = UserManager.getInstance();
		if(BaseApp.dbMode==0){
		    CloudSync.getInstance().sync(0, null, user.user.jjbUid);
		}else if(BaseApp.dbMode==1){
			CloudSync.getInstance().syncAlternate(0, null, user.user.jjbUid);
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
			    CloudSync.getInstance().sync(0, null, user.user.jjbUid);
			}else if(BaseApp.dbMode==1){
				CloudSync.getInstance().syncAlternate(0, null, user.user.jjbUid);
			}
		}
	}

	//社保金额
	public static float calcSocialInsurance(String month,String mStartDate, String mEndDate) {

		MonthlySalarySummary monthlySalarySummary = null;
		monthlySalarySummary = new Select().from(MonthlySalarySummary.class).where("month=?",month).executeSingle();

		float insurance = 0;

		if (monthlySalarySummary == null) {
			return 0;
		}
		// Type 0 takes the fixed stored amount. Any other type applies social_insurance_percent to
		// the recomputed gross.
		if (monthlySalarySummary.getSocial_insurance_Type() == 0) {
			insurance = monthlySalarySummary.getSocial_insurance_amount();
		}
		else {
			double proInsurance = 0.01 * monthlySalarySummary.getSocial_insurance_percent();
			float baseSalary = calcBaseSalary(month,mStartDate, mEndDate);
			float otSalary = calcOtSalary(month,mStartDate, mEndDate);
			float dayOffSalary = (Float)calcDaysOffSalary(month,mStartDate, mEndDate).get("txMoney");
			float inSalary = sumIncomeItems(month,mStartDate, mEndDate);
			float spaSalary = sumExpenditureItems(month,mStartDate, mEndDate);
			// Expenditure items come back already negative, so adding spaSalary lowers the gross.
			// For example, with percent 8 and a gross of 5000 the insurance is 0.08 * 5000 = 400.
			float tatolSalary = baseSalary + otSalary - dayOffSalary + inSalary + spaSalary;
			insurance = (float)(tatolSalary *proInsurance);
		}

		return insurance;
	}

	//公积金扣款
	public static float calcHousingFund(String month,String startTime,String endTime) {

		MonthlySalarySummary monthlySalarySummary = null;
		monthlySalarySummary = new Select().from(MonthlySalarySummary.class).where("month=?",month).executeSingle();

		float fund = 0;

		if (monthlySalarySummary == null) {
			return 0;
		}
		// Type 0 takes the fixed amount. Any other type takes a percentage of the same gross that
		// calcSocialInsurance uses.
		if (monthlySalarySummary.getHoursing_fund_type() == 0) {
			fund = monthlySalarySummary.getHoursing_fund_amount();
		}
		else {
			double proFund = 0.01 * monthlySalarySummary.getHoursing_fund_percent();
			float baseSalary = calcBaseSalary(month,startTime, endTime);
			float otSalary = calcOtSalary(month,startTime, endTime);
			float dayOffSalary = (Float) calcDaysOffSalary(month,startTime, endTime).get("txMoney");
			float inSalary = sumIncomeItems(month,startTime, endTime);
			float spaSalary = sumExpenditureItems(month,startTime, endTime);
			float tatolSalary = baseSalary + otSalary - dayOffSalary + inSalary
					+ spaSalary;
			fund = (float)(tatolSalary * proFund);
		}

		return fund;
	}

	public static float sumIncomeItems(String month,String mStartDate,String mEndDate){
		List<MonthlyIncomeExpenditureSummary> intItems = new Select()
				.from(MonthlyIncomeExpenditureSummary.class)
				.where("month=? and income_exp_type='0' and back_up_mark <> -1",month).execute();
		float sum = 0;
		if (intItems != null && intItems.size() > 0) {
			for (int i = 0; i < intItems.size(); i++) {

				// Rows marked back_up_mark -1 were excluded by the query. Items with ids outside
				// the four shift-linked ones add their value once.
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
		int days = 0;

		// Counts OT rows, not distinct dates, so two records on one day count twice. BETWEEN
		// includes both end dates, and rows whose backup is -1 are left out.
		List<OtDetial> otAllList = new Select().from(OtDetial.class)
				.where(String.format("ot_date BETWEEN '%s' and '%s' and shift='%s' and backup <> -1"
								,mStartDate,mEndDate,shift))
				.execute();
		if (otAllList != null) {
			days = otAllList.size();
		}
		return days;
	}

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
						// Leave is priced by the hour. For example, 120 leave minutes at a
						// deduction of 10 gives 120 / 60 * 10 = 20 taken off. The result is
						// subtracted, so this method returns zero or a negative total.
						spySum -= sumPersonalLeaveMins(mStartDate, mEndDate) / 60
								* pLeaveCost;
					} else {
						// The manual value goes through the same /60 conversion, so
						// custom_total_days is read here in minutes, not days.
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

					// Other expenditure items subtract their fixed value once.
					spySum -= spdItems.get(i).getIncome_exp_value();
				}
			}
		}
		return spySum;
	}
//个税计算
	public static Double calcNetSalary(String month,String mStartDate,String mEndDate){
		float baseSalary = calcBaseSalary(month,mStartDate,mEndDate);
		float otSalary = calcOtSalary(month,mStartDate,mEndDate);
		float dayOffSalary = calcDaysOffSalary(month, mStartDate, mEndDate).get("txMoney");
		float inSalary = sumIncomeItems(month,mStartDate,mEndDate);
		float spaSalary = sumExpenditureItems(month,mStartDate,mEndDate);
		float fund = calcHousingFund(month,mStartDate,mEndDate);
		float insurance = calcSocialInsurance(month,mStartDate,mEndDate);

		float tatolSalary = baseSalary + otSalary  - dayOffSalary + inSalary
				+ spaSalary;

		// Housing fund and social insurance are both taken off the gross before it goes to
		// calculateIncomeTax. Each of them recomputes the gross from the same queries.
		tatolSalary = tatolSalary - fund - insurance;
		return calculateIncomeTax(tatolSalary);
	}
	public static List<SubAdd> buildSubAddList(String month) {

		List<SubAdd> datas = new ArrayList<SubAdd>();

		// Lists the system income items first, then the month's custom income items. An entry is
		// checked when the month's summary holds an item with the same id.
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
						// The inner loop does not stop at the first match. Any id equal to a
						// summary id is checked, including a custom item that shares an id with a
						// system item.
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


}
