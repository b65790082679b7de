package com.dalvario.zhaogongzuowang.dbmanager.salary;


import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.zhaogongzuowang.dbmanager.model.AttType;
import com.dalvario.zhaogongzuowang.dbmanager.model.AttendanceCycle;
import com.dalvario.zhaogongzuowang.dbmanager.model.OtDetial;
import com.dalvario.zhaogongzuowang.dbmanager.model.SysHoliday;
import com.dalvario.zhaogongzuowang.entity.CalendarData;
import com.dalvario.zhaogongzuowang.entity.OTDataForCalendar;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;
import com.dalvario.zhaogongzuowang.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class AttendanceQuery {
    /***
     * @param type 相对当前考勤周期的月份偏移
     * @return 考勤周期的起止日期和天数
     */
    @SuppressLint("WrongConstant")
    public static CalendarData getCalendarData(int type) {
        CalendarData calendarData = null;
        try {
            CalendarData cal = new CalendarData();
            // A stored start day later than today's day of month shifts the window back one month.
            // For example, with start day 26 on the 10th and type 0, fromtype is -1, so the cycle
            // runs from last month's 26th to this month's 25th.
            int fromtype = (type - getAdjustDay());
            String fromWord = "";
            String toWord = "";
            // The month offsets always come as a pair (n, n+1). Offset 0 gives -0 and +1, offset
            // -1 gives -1 and -0, and offset -3 gives -3 and -2.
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
            // A start day of 0 or 00 yields no valid date, and SQLite's Date() returns NULL for
            // it, so it is rewritten to the two-digit 01 before the range query reads it.
            if((attendanceCycle != null && attendanceCycle.getmStartDay().equals("0"))
                    || (attendanceCycle != null && attendanceCycle.getmStartDay().equals("00"))){
                // 起始日无效时重置为01
                new Update(AttendanceCycle.class).set("m_start_day='01'").execute();
            }

            // date_from is this year and month plus the stored start day, moved by fromWord
            // months. date_to is the same base moved by toWord months, then one day back, so the
            // range ends the day before the next cycle starts.
            String sql = "SELECT Date(strftime('%Y',Date('now','localtime')) || '-' || strftime('%m',Date('now','localtime')) || '-' || (SELECT m_start_day from attendance_cycle LIMIT 1),'"
                    + fromWord
                    + " month') as date_from ,Date(strftime('%Y',Date('now','localtime')) || '-' || strftime('%m',Date('now','localtime')) || '-' || (SELECT m_start_day from attendance_cycle LIMIT 1),'"
                    + toWord + " month','-1 day') as date_to ";
            android.database.Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, null);
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String dataFrom = cursor.getString(cursor.getColumnIndex("date_from"));
                String dataTo = cursor.getString(cursor.getColumnIndex("date_to"));
                // If SQLite returns no usable start date, the start falls back to the first day of
                // the current calendar month.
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
                // If SQLite returns no usable end date, the end falls back to the last day of the
                // current calendar month.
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
                // julianday subtracts the two dates without counting both ends, so a cycle from
                // the 1st to the 31st gives 30.
                String sqlday = "select julianday(strftime('%Y-%m-%d','"
                        + dataTo
                        + "'))-julianday(strftime('%Y-%m-%d','"
                        + dataFrom
                        + "')) as days ";
                android.database.Cursor cursorday = ActiveAndroid.getDatabase().rawQuery(sqlday, null);
                cursorday.moveToFirst();
                String day = cursorday.getString(cursorday.getColumnIndex("days"));
                // An empty difference falls back to 1 day.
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
     * Returns "from--to--days", or an empty string when no cycle data could be built.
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

    /**
     * Returns 1 when the stored start day is later than today's day of month, meaning the current
     * cycle began last month. Returns 0 otherwise, and also when the query fails. SQLite subtracts
     * the two text values as numbers, so start day 26 on the 10th gives 16 > 0, which is 1.
     */
    protected static int getAdjustDay() {
        int adjustDay = 0;
        try {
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
        // Deletion keeps the rows and only sets backup to -1. The counting queries in this class
        // skip such rows, while getOtDataMap turns them into zeroed calendar entries.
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
        // Sync starts after the local change has committed. dbMode 0 syncs primary, 1 syncs
        // secondary, and any other mode does not sync. Unlike the save methods, there is no guest
        // or empty-uid check here.
        if (BaseApp.dbMode == 0) {
            CloudSync.getInstance().syncPrimary(0, null,
                    userManager.user.jjbUid);
        } else if (BaseApp.dbMode == 1) {
            CloudSync.getInstance().syncSecondary(0, null,
                    userManager.user.jjbUid);
        }
    }

    /**
     * 根据加班类别获取加班名称
     */
    public static String getAttTypeDesc(int attTypeId) {
        // Type id 0 is looked up as type 2.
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

    public static void saveOtDetail(OtDetial otDetial) {
        ActiveAndroid.beginTransaction();
        try {
            otDetial.save();

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
            // Sync sits in finally, so it is attempted even when save throws; the exception still
            // propagates afterwards. Empty uids and Guest_User never sync.
            UserManager userManager = UserManager
                    .getInstance();
            if (!TextUtils.isEmpty(userManager.user.jjbUid)&&!"Guest_User".equals(userManager.user.jjbUid)) {
                if (BaseApp.dbMode == 0) {
                    CloudSync.getInstance().syncPrimary(0, null,
                            userManager.user.jjbUid);
                } else if (BaseApp.dbMode == 1) {
                    CloudSync.getInstance().syncSecondary(0, null,
                            userManager.user.jjbUid);
                }
            }
        }
    }

    /**
     * Each map has the keys type_id and type_desc, in the order the table returns them.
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
        // All dates are replaced in one transaction: either every date is rewritten or none is. An
        // empty list writes nothing but still triggers sync.
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < dates.size(); i++) {
                // 先删除数据库中在当前日期
                new Delete().from(OtDetial.class).where("ot_date=?", dates.get(i)).execute();

                // Each date gets a fresh copy of the template. backup is reset to 0, so a day that
                // was soft-deleted becomes live again, and the update date is today rather than
                // the template's.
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
                otDetialNew.setUpdateDate(TimeUtil.getToday());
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
                    CloudSync.getInstance().syncPrimary(0, null,
                            userManager.user.jjbUid);
                } else if (BaseApp.dbMode == 1) {
                    CloudSync.getInstance().syncSecondary(0, null,
                            userManager.user.jjbUid);
                }
            }
        }
    }

    /**
     * 给定的起始时间内有几天有加班时间
     */
    public static int countOtDays(Date startDate, Date endDate) {
        String strStartDate = "";
        String strEndDate = "";
        List<OtDetial> saveList = new ArrayList<OtDetial>();
        List<OtDetial> saveList2 = null;
        // If either date is null, the result is 0.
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
                    // Only rows with nonzero overtime minutes are counted; soft-deleted rows are
                    // already excluded by the query. The count is per row, not per distinct date.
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
     * Returns true only when there are at least seven non-deleted rows left after dropping shift
     * 0. The last seven, in the order the query returns them, must all be accepted shifts. Shift 0
     * or 2 always fails. With isBetter, shift 3 also fails; without it, shift 1 fails.
     */
    public static boolean isConsecutiveWorkDays(Date startDate, Date endDate,boolean isBetter) {
        String strStartDate = "";
        String strEndDate = "";
        boolean isTrue = false;
        List<OtDetial> saveList2 = null;
        if (startDate != null && endDate != null) {
            strStartDate = DateUtil.formatDate(startDate);
            strEndDate = DateUtil.formatDate(endDate);

            saveList2 = new Select().from(OtDetial.class)
                    .where(String.format(
                            "ot_date BETWEEN '%s' and '%s' and backup <> -1",
                            strStartDate, strEndDate)).execute();
            if (saveList2 != null && saveList2.size() > 0) {
                for (int j = 0; j < saveList2.size(); j++) {
                    OtDetial otd = saveList2.get(j);
                    if (otd.getShift() == 0) {
                        saveList2.remove(j);
                    }
                }
                // With fewer than seven rows the result is false.
                if(saveList2.size()>=7){
                    // 检查最后7条记录
                    for (int i = 0;i<7;i++){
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

    public static Hashtable<String, OTDataForCalendar> getOtDataMap(
            Date startDate, Date endDate) {
        String strStartDate = DateUtil.formatDate(startDate);
        String strEndDate = DateUtil.formatDate(endDate);

        Hashtable<String, OTDataForCalendar> otMap = new Hashtable<String, OTDataForCalendar>();
        List<OtDetial> saveList2 = null;
        ActiveAndroid.beginTransaction();
        try {
            // Unlike the counting methods, this query also returns soft-deleted rows, so deleted
            // days still get an entry.
            saveList2 = new Select().from(OtDetial.class)
                    .where(String.format("ot_date BETWEEN '%s' and '%s'",
                            strStartDate, strEndDate)).execute();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }

        if (saveList2 != null && saveList2.size() > 0) {
            for (int j = 0; j < saveList2.size(); j++) {
                // A soft-deleted row becomes an all-zero entry that keeps only its date and update
                // date, so the calendar shows that day as cleared.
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
                    // Entries are keyed by ot_date. If a date has several rows, the one read last
                    // replaces the earlier ones.
                    otMap.put(saveList2.get(j).getOtDate(), otDataForCalendar);
                } else {
                    OTDataForCalendar otDataForCalendar = new OTDataForCalendar();
                    otDataForCalendar.account_book = "1";
                    otDataForCalendar.account_id = 1;
                    // Money and hour values are rounded by DbDecimalUtils and stored as strings.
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
                    // Leave minutes and overtime minutes are truncated to int after rounding.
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
                    // ot_type holds the overtime multiple as a string, while ot_type_id holds the
                    // type code.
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
        Map<String, String> holidayMap = new HashMap<String, String>();

        // 得到开始时间和结束时间字符串
        String startDateStr = DateUtil.formatDate(startDate);
        String endDateStr = DateUtil.formatDate(endDate);

        StringBuffer whereClause = new StringBuffer();
        // BETWEEN compares the dates as text and includes both ends, so h_date and the formatted
        // bounds must use the same format that sorts by date.
        whereClause.append(" h_date BETWEEN '" + startDateStr + "' AND '"
                + endDateStr + "' ");

        List<SysHoliday> sysHolidayList = null;
        sysHolidayList = new Select()
                .from(SysHoliday.class)
                .where(String.valueOf(whereClause)).execute();
        if (sysHolidayList != null && sysHolidayList.size() > 0) {
            for (int i = 0; i < sysHolidayList.size(); i++) {
                // The map is keyed by holiday date and holds its remark. If a date has several
                // rows, the last one read wins.
                holidayMap.put(sysHolidayList.get(i).gethDate(),
                        sysHolidayList.get(i).getRemark());
            }
        }

        return holidayMap;
    }

    /**
     * Same as the Date overload, but takes date strings as given and binds them as query
     * arguments.
     */
    public static Map<String, String> getHolidayMap(String starDate,
                                                    String endDate) {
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
}
