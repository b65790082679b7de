package com.dalvario.zhaogongzuowang.dbmanager.salary;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.zhaogongzuowang.WageStrip.model.Wage;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthIncomeExpenditureCustomItem;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthlyIncomeExpenditureSummary;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthlySalarySummary;
import com.dalvario.zhaogongzuowang.dbmanager.model.OtDetial;
import com.dalvario.zhaogongzuowang.dbmanager.model.SalarySettingRow;
import com.dalvario.zhaogongzuowang.dbmanager.model.SysIncomeExpenditureItem;
import com.dalvario.zhaogongzuowang.entity.DedAdd;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;
import com.dalvario.zhaogongzuowang.util.DateUtil;
import com.dalvario.zhaogongzuowang.working.model.WorkingDay;
import java.util.ArrayList;
import java.util.List;

public class AttendanceQuery {

	/**
	 * 月事假天数查询
	 *
	 * @param month
	 * @return
	 */
	public static float getPersonalLeaveDays(String month) {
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
		MonthlyIncomeExpenditureSummary item = new Select()
				.from(MonthlyIncomeExpenditureSummary.class).where(
						"income_expenditure_id='14' and month=?",
						month).executeSingle();
		// Creates the row only when none exists for the month, so calling this again is harmless.
		// The setters for id 14 update nothing until this row exists.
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
			// A new personal-leave row starts at 100, matching the fallback in
			// getPersonalLeaveAmount and getPersonalLeaveDeduction.
			item.setIncome_exp_value(100.0f);
			item.setCustom_total_days(0.0f);
			item.setIncome_exp_type(1);
			item.save();
		}
	}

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
			// income_exp_value is not set here, whereas the personal-leave row sets it to 100.
			item.setCustom_total_days(0.0f);
			item.setIncome_exp_type(1);
			item.save();
		}
	}

	public static void setPersonalLeaveAmount(String month, float value) {
		// This UPDATE matches only an existing row for the month. If initPersonalLeaveItem has not
		// run for that month, nothing changes, yet the sync below still runs.
		new Update(MonthlyIncomeExpenditureSummary.class).set(
				"income_exp_value=?,back_up_mark='0'", value).where(
				"income_expenditure_id='14' and month=?", month)
				.execute();
		
		UserManager user = UserManager.getInstance();
		// Only dbMode 0 and 1 trigger a sync, with 0 calling syncNew and 1 calling syncUpdate. Any
		// other mode leaves the change local.
		if (BaseApp.dbMode == 0) {
			CloudSync.getInstance().syncNew(0, null, user.user.jjbUid);
		} else if (BaseApp.dbMode == 1) {
			CloudSync.getInstance().syncUpdate(0, null, user.user.jjbUid);
		}
	}

	public static void setSickLeaveAmount(String month, float value) {
		new Update(MonthlyIncomeExpenditureSummary.class).set(
				"income_exp_value=?,back_up_mark='0'", value).where(
				"income_expenditure_id='15' and month=?", month)
				.execute();
		
		UserManager user = UserManager.getInstance();
		if (BaseApp.dbMode == 0) {
			CloudSync.getInstance().syncNew(0, null, user.user.jjbUid);
		} else if (BaseApp.dbMode == 1) {
			CloudSync.getInstance().syncUpdate(0, null, user.user.jjbUid);
		}
	}

	public static void setPersonalLeaveDays(String month, float value) {
		new Update(MonthlyIncomeExpenditureSummary.class).set(
				"custom_total_days=?,back_up_mark='0'", value).where(
				"income_expenditure_id='14' and month=?", month)
				.execute();
		
		UserManager user = UserManager.getInstance();
		if (BaseApp.dbMode == 0) {
			CloudSync.getInstance().syncNew(0, null, user.user.jjbUid);
		} else if (BaseApp.dbMode == 1) {
			CloudSync.getInstance().syncUpdate(0, null, user.user.jjbUid);
		}
	}

	public static void setSickLeaveDays(String month, float value) {
		new Update(MonthlyIncomeExpenditureSummary.class).set(
				"custom_total_days=?,back_up_mark='0'", value).where(
				"income_expenditure_id='15' and month=?", month)
				.execute();
		
		UserManager user = UserManager.getInstance();
		if (BaseApp.dbMode == 0) {
			CloudSync.getInstance().syncNew(0, null, user.user.jjbUid);
		} else if (BaseApp.dbMode == 1) {
			CloudSync.getInstance().syncUpdate(0, null, user.user.jjbUid);
		}
	}

	/**
	 * 根据月份查该月事假的扣款比例（百分比），没有记录时为100
	 *
	 * @param month
	 * @return 单月事假扣款比例
	 */
	public static float getPersonalLeaveAmount(String month) {
		MonthlyIncomeExpenditureSummary customItem = new Select()
				.from(MonthlyIncomeExpenditureSummary.class).where(
						"income_expenditure_id='14' and month=?",
						month).executeSingle();
		return customItem != null ? customItem.getIncome_exp_value() : 100f;
	}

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

		MonthlyIncomeExpenditureSummary customItem = new Select()
				.from(MonthlyIncomeExpenditureSummary.class).where(
						"income_expenditure_id='14' and month=?",
						month).executeSingle();
		// total_days holds the item's income_exp_value, which is a percentage, not a day count.
		// With no row for the month it falls back to 100, the same default as
		// getPersonalLeaveAmount.
		float total_days = customItem != null ? customItem
				.getIncome_exp_value() : 100f;

		float base_salary = 0f;
		int getBaseSalaryType = AttendanceQuery
				.getAutoGetBaseSalary(month);
		// Only modes 0 and 1 give a base salary. Any other value leaves base_salary at 0, so the
		// method returns 0.
		if (getBaseSalaryType == 0) {
			base_salary = AttendanceQuery
					.findBaseSalary(month + "-01");
			// Turns the monthly base into an hourly rate over 21.75 days of 8 hours. Example: 2175
			// / 21.75 = 100 per day, and 100 / 8 = 12.5 per hour.
			base_salary = (float) (base_salary / 21.75 / 8);
		} else if (getBaseSalaryType == 1) {
			base_salary = AttendanceQuery.getBaseSalary2(month);
			base_salary = (float) (base_salary / 21.75 / 8);
		}

		// The percentage is scaled by 0.01. Example: 12.5 per hour at 80 gives 80 * 12.5 * 0.01 =
		// 10 per hour of leave.
		float amount_per_pro = (float) (total_days * base_salary * 0.01);

		return amount_per_pro;
	}

	public static float getSickLeaveDeduction(String month) {

		MonthlyIncomeExpenditureSummary customItem = new Select()
				.from(MonthlyIncomeExpenditureSummary.class).where(
						"income_expenditure_id='15' and month=?",
						month).executeSingle();
		// Unlike personal leave, a missing sick-leave row defaults to 0 percent, so the deduction
		// is 0.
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
			base_salary = AttendanceQuery.getBaseSalary2(month);
			base_salary = (float) (base_salary / 21.75 / 8);
		}

		float amount_per_pro = (float) (total_days * base_salary * 0.01);

		return amount_per_pro;
	}

	public static void setPersonalLeaveAutoDays(String month, int value) {
		new Update(MonthlyIncomeExpenditureSummary.class).set(
				"auto_get_days=?,back_up_mark='0'", value).where(
				"income_expenditure_id='14' and month=?", month)
				.execute();
		
		UserManager user = UserManager.getInstance();
		if (BaseApp.dbMode == 0) {
			CloudSync.getInstance().syncNew(0, null, user.user.jjbUid);
		} else if (BaseApp.dbMode == 1) {
			CloudSync.getInstance().syncUpdate(0, null, user.user.jjbUid);
		}
	}

	public static void setSickLeaveAutoDays(String month, int value) {
		new Update(MonthlyIncomeExpenditureSummary.class).set(
				"auto_get_days=?,back_up_mark='0'", value).where(
				"income_expenditure_id='15' and month=?", month)
				.execute();
		
		UserManager user = UserManager.getInstance();
		if (BaseApp.dbMode == 0) {
			CloudSync.getInstance().syncNew(0, null, user.user.jjbUid);
		} else if (BaseApp.dbMode == 1) {
			CloudSync.getInstance().syncUpdate(0, null, user.user.jjbUid);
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
		// sysItemId is an int, so the text formatted into the WHERE clause can only be a number.
		// month is passed as a bound argument.
		new Update(MonthlyIncomeExpenditureSummary.class).set(
				"auto_get_days=?,back_up_mark='0'", AutoGetDays).where(
				String.format(
						"income_expenditure_id='%s' and month=?",
						sysItemId), month).execute();
		
		UserManager user = UserManager.getInstance();
		if (BaseApp.dbMode == 0) {
			CloudSync.getInstance().syncNew(0, null, user.user.jjbUid);
		} else if (BaseApp.dbMode == 1) {
			CloudSync.getInstance().syncUpdate(0, null, user.user.jjbUid);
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
		new Update(MonthlyIncomeExpenditureSummary.class).set(
				"custom_total_days=?,back_up_mark='0'", total_days)
				.where(String.format(
						"income_expenditure_id='%s' and month=?",
						sysItemId), month).execute();
		
		UserManager user = UserManager.getInstance();
		if (BaseApp.dbMode == 0) {
			CloudSync.getInstance().syncNew(0, null, user.user.jjbUid);
		} else if (BaseApp.dbMode == 1) {
			CloudSync.getInstance().syncUpdate(0, null, user.user.jjbUid);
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
			// Sync sits in finally, so it runs even when the update throws. The exception still
			// propagates once sync returns.
			ActiveAndroid.endTransaction();
			UserManager user = UserManager.getInstance();
			if (BaseApp.dbMode == 0) {
				CloudSync.getInstance().syncNew(0, null, user.user.jjbUid);
			} else if (BaseApp.dbMode == 1) {
				CloudSync.getInstance().syncUpdate(0, null, user.user.jjbUid);
			}
		}
	}

	/**
	 * 功能描述：从收、支 扣除 表中返回扣除款项信息列表,该列表中的项为DedAdd，包括默认收、支项和自定义收、支项
	 * 参数描述：month 月 如果是2012年的6月，就是2012-06 返回值： List<DedAdd><br/>
	 */
	public static List<DedAdd> getDeductionItems(String month) {
		// System deduction items come first, then this month's custom deduction items. Each item
		// is marked checked if any summary row for the month has the same id. With no items the
		// list is empty, never null.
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
				// A match anywhere in the summary sets is_checked to 1. Further matches leave it
				// at 1.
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
		// Both months are the first 7 characters of the text before "--" in the calendar summary,
		// e.g. "2012-06". position - 1 must also resolve to a valid entry.
		String month = getCalendarSummary(position).split("--")[0].substring(0, 7);
		String lastMonth = getCalendarSummary(position - 1).split("--")[0].substring(0, 7);
		// Every delete and insert below runs in one transaction. If anything throws,
		// endTransaction runs without setTransactionSuccessful, so this month's deleted rows are
		// rolled back.
		ActiveAndroid.beginTransaction();
		try {
			new Delete().from(MonthlySalarySummary.class).where("month=?", month).execute();
			// The previous month must have a MonthlySalarySummary row. Without it lastSummary is
			// null, the next line throws, and the whole copy is rolled back.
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
			// Last month's rows with back_up_mark -1 are left out of the copy.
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
					// Custom items for this month are not deleted beforehand. Checking for an
					// existing row with the same id keeps repeated copies from creating
					// duplicates.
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
						// need_days restarts at 0 rather than carrying over last month's value.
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
		ActiveAndroid.beginTransaction();
		try {
			new Delete().from(SalarySettingRow.class).execute();
			new Delete().from(OtDetial.class).execute();
			new Delete().from(MonthIncomeExpenditureCustomItem.class).execute();
			new Delete().from(MonthlyIncomeExpenditureSummary.class).execute();
			new Delete().from(MonthlySalarySummary.class).execute();
			new Delete().from(WorkingDay.class).execute();
			// Any type other than 0 keeps the Wage rows.
			if (type == 0) {
				new Delete().from(Wage.class).execute();
			}
			ActiveAndroid.setTransactionSuccessful();
			// The preference is removed only after every delete succeeded and the transaction was
			// marked successful.
			PrefsManager.getInstance().remove("DOWNWAGE");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}
}
