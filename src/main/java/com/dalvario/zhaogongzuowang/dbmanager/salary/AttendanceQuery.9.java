package com.dalvario.zhaogongzuowang.dbmanager.salary;

import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.modules.xiaoshigong.calendar.model.OtEntity;
import com.dalvario.zhaogongzuowang.WageStrip.model.Wage;
import com.dalvario.zhaogongzuowang.crypto.PasswordEncoder;
import com.dalvario.zhaogongzuowang.calender.model.CalItem;
import com.dalvario.zhaogongzuowang.dbmanager.model.AttType;
import com.dalvario.zhaogongzuowang.dbmanager.model.AttendanceCycle;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthlySalarySummary;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthlyStandard;
import com.dalvario.zhaogongzuowang.dbmanager.model.OtDetial;
import com.dalvario.zhaogongzuowang.dbmanager.model.SalarySettingRow;
import com.dalvario.zhaogongzuowang.dbmanager.model.SysIncomeExpenditureItem;
import com.dalvario.zhaogongzuowang.time.AlarmConfig;
import com.dalvario.zhaogongzuowang.time.TimeHelper;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;
import com.dalvario.zhaogongzuowang.working.model.WorkingDay;
import com.dalvario.zhaogongzuowang.zhgs.WorkingHour.view.model.WorkingHourModel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AttendanceQuery {

    /**
     * 保存工作日
     */
    public static void saveWorkingDay(String date, WorkingDay tempWorkingDay) {
        // Each call inserts a new row with its own guid instead of editing the old one, so earlier
        // schedules stay for their own start_day.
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
                workingDay.guid = UUID.randomUUID().toString().replace("-", "");
                workingDay.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The sync in finally runs even when the save failed or tempWorkingDay was null.
            // dbMode 0 uploads and 1 downloads; other modes skip it.
            ActiveAndroid.endTransaction();
            UserManager um = UserManager.getInstance();
            if (BaseApp.dbMode == 0) {
                CloudSync.getInstance().upload(0, null, um.user.jjbUid);
            } else if (BaseApp.dbMode == 1) {
                CloudSync.getInstance().download(0, null, um.user.jjbUid);
            }
        }
    }

    /**
     * Takes the row inserted last (highest id) whose start_day is not after today, not the row
     * with the latest start_day. The dates are compared as strings, so they must sort in date
     * order, as "1970-01-01" does. Never returns null: with no match it returns an unsaved empty
     * WorkingDay.
     */
    public static WorkingDay getCurrentWorkingDay() {
        WorkingDay workingDay = new Select().from(WorkingDay.class)
                .where(String.format("start_day <= '%s'", TimeHelper.getToday()))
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
        List<Wage> wagesList = new ArrayList<Wage>();

        ActiveAndroid.beginTransaction();
        try {
            // Months run 1 to 12, with one query per month inside a single transaction.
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
        // Copies into a fresh Wage so save() inserts a new row, with backup and deleted reset to
        // 0.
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
            Wage old = new Select().from(Wage.class)
                    .where("year=? and month=?", wage.year, wage.month).executeSingle();

            if (old != null) {
                // Rows for the same year and month are hard-deleted first, including soft-deleted
                // ones. This keeps at most one row per month.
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
            // refresh() runs even when the save failed.
            SummarySync.getInstance().refresh();
        }
        return saveSuccess;
    }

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
            // Sorts by month in descending order, so December comes first. Returns null if the
            // query throws.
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
     * Returns the company name of the last row, in query order, whose name is not empty. Returns
     * null when there is none.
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
     * This is a soft delete. Queries filter on deleted != 1, and a later saveWage removes the row
     * for good.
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
            SummarySync.getInstance().refresh();
        }
    }

    /**
     * 根据计薪设置生成唯一签名
     * 签名是由：
     * 用户id + baseSalary + hourSalary + weekday + weekend + holiday + activeDate+ createDate
     */
    public static String getSalarySettingSignature(SalarySettingRow settingRow) {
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
                    String day = DateUtil.formatDayOfMonth(item.getOtDate());
                    // A day that is not numeric lands under key 100 with an empty CalItem. Several
                    // such days overwrite one another.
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
     * Order matters: items and attendance types come first. The default working day is created
     * only in dbMode 0, then salary and cycle rows are seeded.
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
            new Delete().from(SysIncomeExpenditureItem.class).execute();
            ActiveAndroid.beginTransaction();
            try {
                for (int i = 0; i < AlarmConfig.incomeItemNames.length; i++) {
                    SysIncomeExpenditureItem item = new SysIncomeExpenditureItem();
                    item.setIncomeExpenditureDesc(AlarmConfig.incomeItemNames[i]);
                    item.setIncomeExpenditureType(0);
                    item.setNeedDays(1);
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
        // Exactly five fixed types with codes "1" to "5". Any other count replaces them all.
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
        // Inserts only when the table is empty. The start 1970-01-01 makes this Monday-to-Friday
        // schedule apply to any later date.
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
                SalarySettingRow sal = new SalarySettingRow(0.00f, 0, 1.5f, 2f, 3f, 1, "1970-01-01", new java.sql.Date(System.currentTimeMillis()).toString(), "");
                if (dbMode == 1) {
                    sal.setWeekend(1.5f);
                }
                sal.setGiud(buildSalarySettingSignature("", sal));
                sal.save();
            }
            //月结周期初始化
            if (new Select().from(AttendanceCycle.class).count() == 0) {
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

    /**
     * Runs on database 0, then 1, then 2. Any exception is caught and the active database is
     * restored to BaseApp.dbMode either way.
     */
    public static void resetAllData() {
        try {
            BaseApp.getInstance().switchDatabase(0);
            clearSalaryTables(0);

            // java.util.Date.toString() gives a text form like "Mon Jan 01 ...".
            // initSalaryAndCycle uses java.sql.Date, which gives "yyyy-mm-dd". createDate is part
            // of the signature, so the two forms sign differently.
            SalarySettingRow sal = new SalarySettingRow(0.00f, 0, 1.5f, 2f, 3f, 1, "1970-01-01", new Date(System.currentTimeMillis()).toString(), UUID.randomUUID().toString().replace("-", ""));
            sal.setGiud(getSalarySettingSignature(sal));
            sal.save();
            //默认周一至周五
            WorkingDay workingDay = new WorkingDay(1, 1, 1, 1, 1, 0, 0, "1970-01-01", UUID.randomUUID().toString().replace("-", ""));
            workingDay.save();

            BaseApp.getInstance().switchDatabase(1);
            clearSalaryTables(1);
            new Delete().from(MonthlyStandard.class).execute();

            // The cloud row gets weekend 1.5 and keeps its constructor guid; no signature is set
            // here.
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
     * Only modes 0 and 1 are handled. An existing summary is updated only when the value changed;
     * a missing one is not created. A null salary ends in the catch and nothing is written.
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
