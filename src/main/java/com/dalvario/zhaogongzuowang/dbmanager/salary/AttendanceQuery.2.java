package com.dalvario.zhaogongzuowang.dbmanager.salary;

import android.database.Cursor;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.dalvario.base.BaseApp;
import com.dalvario.zhaogongzuowang.dbmanager.model.AttendanceCycle;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthlyStandard;
import com.dalvario.zhaogongzuowang.dbmanager.model.OtDetial;
import com.dalvario.zhaogongzuowang.dbmanager.model.SalarySettingRow;
import com.dalvario.zhaogongzuowang.entity.CalendarData;
import com.dalvario.zhaogongzuowang.entity.DataOfMonWeek;
import com.dalvario.zhaogongzuowang.time.DateUtil;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Overtime totals read from the local ot_detail table. BaseApp.dbMode picks the rule: mode 0 adds
 * up each record's own pay, while the other mode measures hours against a monthly standard and a
 * base salary.
 */
public class AttendanceQuery {
    /**
     * 获取时间段内的加班统计时间
     *
     * @param startDate 开始日期
     * @param endDate   结束日期
     */
    public static DataOfMonWeek calcOTTimeByTime(String startDate, String endDate) {
        DataOfMonWeek ot;
        if (BaseApp.dbMode == 0) {
            int days = 0;
            float otAllSalary = 0.0f;
            ot = new DataOfMonWeek();
            ActiveAndroid.beginTransaction();
            try {
                // BETWEEN compares the stored text with both ends inclusive, so the bounds must
                // use the same sortable format as ot_date.
                String where = String.format("ot_date BETWEEN '%s' and '%s' and backup <> -1", startDate, endDate);
                List<OtDetial> otDetailList = new Select().from(OtDetial.class).where(where).execute();
                Map<String, OtDetial> otDetailMap = new HashMap<String, OtDetial>();
                List<OtDetial> otDetailList2 = new ArrayList<OtDetial>();
                float _sumOTHour = 0.0f;
                // Only the first record returned for each non-empty date is kept. Null records and
                // records without a date are skipped.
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
                        otAllSalary += otDetailList2.get(i).getHourSalary() * (otDetailList2.get(i).getOtHour() * otDetailList2.get(i).getOtMultiple());
                        // Days counts kept records with minutes above zero, while hours and pay
                        // are taken from getOtHour.
                        if (otDetailList2.get(i).getOtMinute() > 0.0f) {
                            days++;
                        }
                    }
                }
                ot.Hour = (NumberUtil.round(_sumOTHour));
                ot.Days = ("" + days);
                ot.M_day_from = (startDate);
                ot.Salary = (NumberUtil.round(otAllSalary));
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        } else {
            ot = new DataOfMonWeek();
            int year = DateUtil.getYear(startDate);
            int month = DateUtil.getMonth(startDate);
            ActiveAndroid.beginTransaction();
            try {
                String sqlWhere = " ot_date BETWEEN '" + startDate + "' AND '" + endDate + "' ";
                String where = String.format("ot_date BETWEEN '%s' and '%s' and ot_minute>0 and ot_type_code <> 3 and backup <> -1", startDate, endDate);
                List<OtDetial> otDetailList = new Select().from(OtDetial.class).where(where).execute();
                // This sum filters on ot_minute and backup but not on ot_type_code, so it includes
                // type 3 records. The list on the line above excludes them.
                String sql = "select sum(ot_minute) as all_hours from ot_detail where ot_minute>0 and backup <> -1 and " + sqlWhere;
                Cursor cs = ActiveAndroid.getDatabase().rawQuery(sql, null);
                cs.moveToFirst();
                // The summed minutes become hours. For example, 570 minutes becomes 9.5.
                float _sumOTHour = cs.getFloat(cs.getColumnIndex("all_hours")) / 60.0f;
                // Uses the newest salary setting (highest id) that is active on or before today,
                // not the one for the queried period.
                SalarySettingRow ssrow = new Select().from(SalarySettingRow.class).where(String.format("active_date <='%s'", DateUtil.getCurrentDate())).orderBy("id desc").executeSingle();
                float _BASE_salary2 = ssrow.getBaseSalary();
                // Year and month come from startDate only, so a range that spans months uses the
                // start month's standard.
                MonthlyStandard whichMonth = new Select().from(MonthlyStandard.class).where("year=?", year).orderBy("id desc").executeSingle();
                float _BASE_HOUR2;
                switch (month) {
                    case 1:
                        // The monthly standard is stored in minutes and converted to hours here.
                        // For example, 10440 becomes 174.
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
                        // A month outside 1 to 12 gives a base of 0. Every total then reaches the
                        // base, and the threshold branch is taken.
                        _BASE_HOUR2 = 0.0f;
                        break;
                }
                ot.basic_Hour = (_BASE_HOUR2);
                if (_sumOTHour >= _BASE_HOUR2) {
                    if (otDetailList != null && otDetailList.size() > 0) {
                        int over_base_count = 0;
                        float over_hours = 0.0f;
                        float otSalary = 0.0f;
                        for (int i = 0; i < otDetailList.size(); i++) {
                            float hours = otDetailList.get(i).getOtMinute() / 60.0f;
                            float ot_type_code = otDetailList.get(i).getOtTypeCode();
                            float ot_total = otDetailList.get(i).getHourSalary() * otDetailList.get(i).getOtMultiple();
                            over_hours += hours;
                            // Records are added up in the order the query returns them, which has
                            // no orderBy. The record that first pushes the running total to the
                            // base therefore depends on that order. Example: base 10 h and records
                            // of 4, 4 and 4 h; the third record crosses at 12 h and adds (12 - 10)
                            // × rate on top of the base salary.
                            if (over_hours >= _BASE_HOUR2) {
                                over_base_count++;
                                if (over_base_count == 1) {
                                    otSalary = (over_hours - _BASE_HOUR2) * ot_total + _BASE_salary2;
                                } else {
                                    otSalary = hours * ot_total + otSalary;
                                }
                            } else {
                                // Below the standard, pay is prorated over a fixed 174 hours, not
                                // over _BASE_HOUR2. The value is replaced on every pass, so only
                                // the last figure counts.
                                otSalary = over_hours * _BASE_salary2 / 174.0f;
                            }
                            // Taking the base salary back out leaves only the pay above the
                            // standard. In the example that is 2 × ot_total.
                            ot.Salary = otSalary - _BASE_salary2;
                            // After the loop, Hour holds only the hours beyond the standard.
                            ot.Hour = over_hours - _BASE_HOUR2;
                            ot.M_day_from = startDate;
                            ot.M_day_to = endDate;
                        }
                    }
                } else {
                    // This branch runs only when the base exceeds the summed hours, so the divisor
                    // is above zero whenever that sum is non-negative. The shortfall makes the
                    // result negative, and it is then clamped to 0.
                    ot.Salary = _sumOTHour * _BASE_salary2 / _BASE_HOUR2 - _BASE_salary2;
                    if (ot.Salary < 0.0f) {
                        ot.Salary = 0.0f;
                    }
                    // Below the standard, the hours beyond it are clamped to 0.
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
                // Type 3 records are left out of the threshold above. They are added on top at
                // hours × hourly pay × multiple, without date de-duplication.
                String whereholi = String.format("ot_date BETWEEN '%s' and '%s' and ot_minute>0 and ot_type_code == 3 and backup <> -1", startDate, endDate);
                List<OtDetial> otHoliList = new Select().from(OtDetial.class).where(whereholi).execute();
                if (otHoliList != null && otHoliList.size() > 0) {
                    for (int i = 0; i < otHoliList.size(); i++) {
                        ot.Hour = (ot.Hour + otHoliList.get(i).getOtHour());
                        ot.Salary = (ot.Salary + (otHoliList.get(i).getOtHour() * otHoliList.get(i).getHourSalary()) * otHoliList.get(i).getOtMultiple());
                    }
                }
                ot.Hour = (NumberUtil.round(ot.Hour));
                ot.Salary = (NumberUtil.round(ot.Salary));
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
        // Builds the overtime summary for the period that getCalendarData returns for dayFlag. If
        // that returns null, both bounds stay empty.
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

            // The transaction is ended in finally, so an exception from a query still closes it.
            // In this mode the exception then propagates.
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
                    for (int i = 0; i < otDetailList2.size(); i++) {
                        // Hours come from the minutes column and pay from getOtHour. Both use only
                        // the first record of each date.
                        _sum += otDetailList2.get(i).getOtMinute();
                        otAllSalary += (otDetailList2.get(i).getOtHour() * otDetailList2.get(i).getOtMultiple()) * otDetailList2.get(i).getHourSalary();
                    }
                    otDetailMap.clear();
                }
                dowm.Hour = (NumberUtil.round(_sum / 60.0f));
                // Days is the number of distinct dates, not the number of records.
                dowm.Days = ("" + otDetailList2.size());
                dowm.M_day_from = (from_time);
                dowm.M_day_to = (to_time);
                dowm.Salary = (NumberUtil.round(otAllSalary));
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
                    // Unlike calcOTTimeByTime, this sum excludes type 3 records.
                    String sql = "select sum(ot_minute) as all_hours from ot_detail where ot_minute>0 and ot_type_code <> 3 and backup <> -1 and " + sqlWhere.toString();
                    Cursor cs = ActiveAndroid.getDatabase().rawQuery(sql, null);
                    cs.moveToFirst();
                    ssrow = new Select().from(SalarySettingRow.class).where(String.format("active_date <='%s'", DateUtil.getCurrentDate())).orderBy("id desc").executeSingle();
                    _BASE_salary2 = ssrow.getBaseSalary();
                    MonthlyStandard whichMonth = new Select().from(MonthlyStandard.class).where("year=?", year).orderBy("id desc").executeSingle();
                    // The switch has no default, so a month outside 1 to 12 leaves the base at 0.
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
                                        // The threshold test uses the getOtHour total of the
                                        // de-duplicated records, while the loop below accumulates
                                        // minutes / 60.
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
                                // Here Hour is the running total, not the hours beyond the
                                // standard as in calcOTTimeByTime.
                                dowm.Hour = over_hours;
                                dowm.M_day_from = from_time;
                                dowm.M_day_to = to_time;
                            }
                        }
                    } else {
                        otAllSalary = otAllHour * _BASE_salary2 / _BASE_HOUR2 - _BASE_salary2;
                        if (otAllSalary < 0.0f) {
                            otAllSalary = 0.0f;
                        }
                        dowm.Salary = otAllSalary;
                        // Below the standard, Hour reports the full total rather than 0.
                        dowm.Hour = otAllHour;
                        dowm.M_day_from = from_time;
                        dowm.M_day_to = to_time;
                    }

                    String whereholi = String.format("ot_date BETWEEN '%s' and '%s' and ot_minute>0 and ot_type_code == 3 and backup <> -1", from_time, to_time);
                    List<OtDetial> otHoliList = new Select().from(OtDetial.class).where(whereholi).execute();
                    // Holiday records are de-duplicated by date before being added, unlike in
                    // calcOTTimeByTime.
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
                    // Days counts only the non-holiday dates.
                    dowm.Days = ("" + otDetailList2.size());
                    dowm.Hour = (NumberUtil.round(dowm.Hour));
                    dowm.M_day_from = (from_time);
                    dowm.M_day_to = (to_time);
                    dowm.Salary = (NumberUtil.round(dowm.Salary));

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
        // Updates the start day of the attendance cycle and then triggers a cloud sync for the
        // current mode.
        ActiveAndroid.beginTransaction();
        try {
            // The update has no where clause, so it rewrites every AttendanceCycle row and resets
            // backup to '0'.
            new Update(AttendanceCycle.class).set("m_start_day=?,backup='0'", m_start_day).execute();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
            // The sync runs in finally, so it is also attempted when the update throws. Modes
            // other than 0 and 1 do not sync.
            UserManager userManager = UserManager.getInstance();
            if (BaseApp.dbMode == 0) {
                CloudSync.getInstance().syncOvertime(0, null, userManager.user.jjbUid);

            } else if (BaseApp.dbMode == 1) {
                CloudSync.getInstance().syncWorkHours(0, null, userManager.user.jjbUid);
            }
        }
    }

    /**
     * 获取用户日历结算日
     */
    public static String getStartDay() {
        // Only the first AttendanceCycle row is read. "01" is returned only when no row exists.
        String m_start_day = "01";
        AttendanceCycle ac = new Select().from(AttendanceCycle.class).executeSingle();
        if (null != ac) {
            return ac.getmStartDay();
        }
        return m_start_day;
    }
}
