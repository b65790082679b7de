/*
 * Static data-access helpers over ActiveAndroid tables for per-day work records (OtEntity), the
 * pay-cycle start day (AttendanceCycle) and hourly wage plans (HourWage). Rows are not physically
 * removed: a backup value of -1 marks them deleted, and the OtEntity and HourWage reads here
 * filter those rows out. Most writes run inside ActiveAndroid transactions and swallow exceptions
 * after printing them, so callers get no failure signal. buildCalendarData turns the stored start
 * day into a yyyy-MM-dd date range for a month offset, the form that summarize and
 * queryValidRecords compare against. Deleting a wage plan, and changing the start day unless told
 * to skip, also triggers a cloud upload for the current user.
 */
package com.dalvario.modules.xiaoshigong.dao;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.dalvario.base.BaseApp;
import com.dalvario.modules.xiaoshigong.SetSalary.model.HourWage;
import com.dalvario.modules.xiaoshigong.Statistics.model.XsgTotalData;
import com.dalvario.modules.xiaoshigong.calendar.model.OtEntity;
import com.dalvario.zhaogongzuowang.dbmanager.salary.CloudSync;
import com.dalvario.zhaogongzuowang.dbmanager.salary.DbDecimalUtils;
import com.dalvario.zhaogongzuowang.dbmanager.model.AttendanceCycle;
import com.dalvario.zhaogongzuowang.entity.CalendarData;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Description:工作记录的DB操作类
 */

public class WorkRecordDao {
    /**
     * 判断是否有Date的数据
     *
     * @param date
     * @return
     */
    public static boolean hasRecord(String date) {
        // True only for a row of that date not marked deleted; a marked row still in the table
        // does not count.
        return new Select()
                .from(OtEntity.class)
                .where("date=? AND backup <> '-1'",
                        date).exists();
    }

    /**
     * 获取该Date的数据
     *
     * @param date
     * @return
     */
    public static OtEntity findRecord(String date) {
        // Returns one such row, or null when none matches; saveRecord does not check for an
        // existing date, so with duplicate dates this returns just one of them.
        return new Select()
                .from(OtEntity.class)
                .where("date=? AND backup <> '-1'",
                        date).executeSingle();

    }

    /**
     * 更新Date的数据
     *
     * @param date
     * @param hourly_wage
     * @param work_minutes
     * @param remark
     * @param backup
     * @param shift
     */
    public static void updateRecord(String date, float hourly_wage, float work_minutes, String remark, int backup, int shift) {
        // Rewrites every row with this date, including ones marked deleted, so passing a backup
        // other than -1 revives them; setting date to the where value leaves it unchanged. On an
        // exception the transaction ends without being marked successful, so the update is rolled
        // back and only a stack trace is printed.
        ActiveAndroid.beginTransaction();
        try {
            new Update(OtEntity.class)
                    .set("date=?,hourly_wage=?,work_minutes=?,remark=?,backup=?,shift=?", date, hourly_wage, work_minutes, remark, backup, shift)
                    .where("date=?", date)
                    .execute();
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * 保存一条数据到对应的日期内
     *
     * @param date
     * @param hourly_wage
     * @param work_minutes
     * @param remark
     * @param backup
     * @param shift
     */
    public static void saveRecord(String date, float hourly_wage, float work_minutes, String remark, int backup, int shift) {
        // Inserts a new row without checking for an existing one of the same date; hasRecord is
        // what tells whether this or updateRecord applies.
        ActiveAndroid.beginTransaction();
        try {
            new OtEntity(date, hourly_wage, work_minutes, remark, backup, shift).save();
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * 根据日期汇总时间、收入、出勤天数
     *
     * @return
     */
    public static XsgTotalData summarize(String startStr, String endStr) {
        int days = 0;
        float hour = 0;
        float salary = 0;
        XsgTotalData xsgTotalData = new XsgTotalData();
        ActiveAndroid.beginTransaction();
        try {
            // BETWEEN is inclusive at both ends and compares the date strings as text, so bounds
            // and stored dates need the same zero-padded yyyy-MM-dd form for the range to be
            // right.
            List<OtEntity> datas = new Select().from(OtEntity.class)
                    .where("date BETWEEN ? and ?", startStr, endStr).execute();
            if (datas != null && datas.size() > 0) {
                for (int i = 0; i < datas.size(); i++) {
                    // Deleted rows are fetched but skipped here. Each remaining row adds its
                    // hours, its hours times its own hourly wage, and one day if its hours are
                    // positive; e.g. rows of 2.5 h at 20 and 0 h at 20 give 2.5 hours, salary 50
                    // and 1 day.
                    if (datas.get(i).getBackup() != -1) {
                        hour += datas.get(i).getWork_Hour();
                        float hourly_wage = datas.get(i).getHourly_wage();
                        salary += datas.get(i).getWork_Hour() * hourly_wage;
                        if (datas.get(i).getWork_Hour() > 0) {
                            days += 1;
                        }
                    }
                }
            }
            // If the query throws, these assignments are skipped and the caller gets an
            // XsgTotalData with its default fields.
            xsgTotalData.Hour = DbDecimalUtils.round(hour);
            xsgTotalData.Days = days + "";
            xsgTotalData.M_day_from = startStr;
            xsgTotalData.Salary = DbDecimalUtils.round(salary);
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }
        return xsgTotalData;
    }

    /**
     * 获取某时间段内的数据（有效的数据）
     *
     * @param startStr 起始日期
     * @param endStr   终止日期
     * @return
     */
    public static List<OtEntity> queryValidRecords(String startStr, String endStr) {
        List<OtEntity> datas = new ArrayList<>();
        ActiveAndroid.beginTransaction();
        try {
            // Only rows that are not deleted and have a non-zero wage and non-zero minutes count
            // as valid, so a day created by setShift alone stays out. On an exception the empty
            // list created above is returned.
            datas = new Select().from(OtEntity.class)
                    .where("backup <> -1 and hourly_wage <> 0 and work_minutes <> 0 and date BETWEEN ? and ?", startStr, endStr).execute();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }
        return datas;
    }


    /**
     * 设置排班类别
     *
     * @param dateStr
     * @param shift
     */
    public static void setShift(String dateStr, int shift) {
        ActiveAndroid.beginTransaction();
        try {
            // The count includes rows marked deleted, so a deleted day is revived with backup 0
            // and the new shift rather than duplicated; its earlier wage, minutes and remark are
            // kept.
            int count = new Select().from(OtEntity.class)
                    .where("date=?", dateStr).count();
            if (count > 0) {
                new Update(OtEntity.class)
                        .set("shift=?,backup='0'", shift)
                        .where("date=?", dateStr)
                        .execute();
            } else {
                // A fresh day carries only the shift, with zero wage and minutes and an empty
                // remark.
                new OtEntity(dateStr, 0.0f, 0.0f, "", 0, shift).save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * 标记当前日期已删除
     *
     * @param dateStr
     */
    public static void markDeleted(String dateStr) {
        try {
            ActiveAndroid.beginTransaction();
            // Soft delete: the row stays in the table with backup -1, and the filtered reads here
            // ignore it.
            new Update(OtEntity.class)
                    .set("backup=-1")
                    .where("date=?", dateStr)
                    .execute();
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }


    /**
     * 更新月开始时间
     *
     * @param startStr
     * @param skipCloudSync 为true时不同步
     */
    public static void updateStartDay(String startStr, boolean skipCloudSync) {
        ActiveAndroid.beginTransaction();
        try {
            // No where clause, so every AttendanceCycle row gets the new start day; getStartDay
            // and the SQL in buildCalendarData read only one row.
            new Update(AttendanceCycle.class)
                    .set("m_start_day=?,backup='0'", startStr)
                    .execute();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
            if (!skipCloudSync)

                CloudSync.getInstance().uploadXsg(UserManager.getInstance().user.jjbUid, BaseApp.dbMode);
        }
    }

    /**
     * 获取月开始时间
     *
     * @return
     */
    public static String getStartDay() {
        // Falls back to "01" only when no cycle row exists; a stored value is returned as is, even
        // "0" or "00".
        AttendanceCycle cycle = new Select().from(AttendanceCycle.class).executeSingle();
        String day = "01";
        if (cycle != null) {
            day = cycle.getmStartDay();
        }
        return day;
    }

    /**
     * 构建日历数据
     *
     * @param offset 偏移量
     * @return
     */
    @SuppressLint("WrongConstant")
    public static CalendarData buildCalendarData(int offset) {
        CalendarData calendarData = new CalendarData();
        // When today is before the start day, getAdjustDay gives 1, so offset 0 becomes -1. The
        // range is then the previous month's start day up to the day before this month's start
        // day.
        int selectOffset = offset - getAdjustDay();
        // The two strings become SQLite month modifiers: selectOffset 0 gives "-0" and "+1", -1
        // gives "-1" and "-0", -3 gives "-3" and "-2", 2 gives "2" and "3", so dateTo is always
        // one month past dateFrom.
        String dateFrom, dateTo;
        if (selectOffset == 0) {
            dateFrom = "-0";
            dateTo = "+1";
        } else {
            dateFrom = selectOffset + "";
            if (dateFrom.equals("-1")) {
                dateTo = "-0";
            } else {
                dateTo = selectOffset + 1 + "";
            }
        }
        AttendanceCycle cycle = new Select().from(AttendanceCycle.class).executeSingle();
        // A start day of "0" or "00" cannot form a valid date, so it is rewritten to "01"; this
        // update must stay ahead of the query below, which reads the start day from the table.
        if (cycle != null && !TextUtils.isEmpty(cycle.getmStartDay()) && ("0".equals(cycle.getmStartDay()) || "00".equals(cycle.getmStartDay()))) {
            new Update(AttendanceCycle.class)
                    .set("m_start_day='01'")
                    .execute();
        }
        // Builds this month's start date from the current local year and month plus the stored
        // start day, shifts it by dateFrom months for date_from, and by dateTo months less one day
        // for date_to. With start day 10 and offset 0, on the 20th the range is the 10th of this
        // month to the 9th of next month; on the 5th getAdjustDay makes it the 10th of last month
        // to the 9th of this month. SQLite's Date returns NULL when the concatenated text is not a
        // valid date, which leads to the fallbacks below.
        String sql = "SELECT Date(strftime('%Y',Date('now','" + "localtime'))" + " || '-' || strftime('%m',Date('now','" + "localtime'))" + " || '-' || (SELECT m_start_day from attendance_cycle LIMIT 1),'" + dateFrom + " month') as date_from " + ",Date(strftime('%Y',Date('now','" + "localtime'))" + " || '-' || strftime('%m',Date('now','" + "localtime'))" + " || '-' || (SELECT m_start_day from attendance_cycle LIMIT 1),'" + dateTo + " month','-1 day') as date_to ";
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, null);

        String date_from, date_to;

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            date_from = cursor.getString(cursor.getColumnIndex("date_from"));
            date_to = cursor.getString(cursor.getColumnIndex("date_to"));
            String[] arr;
            if (!TextUtils.isEmpty(date_from)) {
                arr = date_from.split("-");
                calendarData.dataFrom = date_from;
                calendarData.dataFromYear = Integer.parseInt(arr[0]);
                calendarData.dataFromMonth = Integer.parseInt(arr[1]);
                calendarData.dataFromDay = Integer.parseInt(arr[2]);
            } else {
                // An empty start bound falls back to the first day of the current month, whatever
                // the offset; adding zero months leaves the calendar unchanged.
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                //计算月开始时间
                Calendar startTime = Calendar.getInstance();
                startTime.add(Calendar.MONTH, 0);
                startTime.set(Calendar.DAY_OF_MONTH, 1);
                String todayDate = sf.format(startTime.getTime());
                arr = todayDate.split("-");
                calendarData.dataFrom = todayDate;
                calendarData.dataFromYear = Integer.parseInt(arr[0]);
                calendarData.dataFromMonth = Integer.parseInt(arr[1]);
                calendarData.dataFromDay = 1;
            }
            if (!TextUtils.isEmpty(date_to)) {
                arr = date_to.split("-");
                calendarData.dataTo = date_to;
                calendarData.dataToYear = Integer.parseInt(arr[0]);
                calendarData.dataToMonth = Integer.parseInt(arr[1]);
                calendarData.dataToDay = Integer.parseInt(arr[2]);
            } else {
                // An empty end bound falls back to the last day of the current month.
                Calendar lastDate = Calendar.getInstance();
                SimpleDateFormat lastDay = new SimpleDateFormat("yyyy-MM-dd");
                lastDate.set(Calendar.DATE, lastDate.getActualMaximum(Calendar.DATE));
                String dateTo_last = lastDay.format(lastDate.getTime());
                arr = dateTo_last.split("-");
                calendarData.dataTo = dateTo_last;
                calendarData.dataToYear = Integer.parseInt(arr[0]);
                calendarData.dataToMonth = Integer.parseInt(arr[1]);
                calendarData.dataToDay = Integer.parseInt(arr[2]);
            }
            // Uses the strings read from the cursor, not the fallbacks, so when either bound was
            // empty the difference is NULL and days becomes 1. Otherwise julianday subtraction
            // yields to minus from, e.g. 29 for the 10th to the 9th of the next month when the
            // first month has 30 days.
            String sql2 = "select julianday(strftime('%Y-%m-%d','" + date_to + "'))-julianday(strftime('%Y-%m-%d','" + date_from + "')) as days ";
            Cursor cursor2 = ActiveAndroid.getDatabase().rawQuery(sql2, null);
            cursor2.moveToFirst();
            String days = cursor2.getString(cursor2.getColumnIndex("days"));
            calendarData.days = Integer.parseInt(TextUtils.isEmpty(days) ? "1" : days);
            cursor2.close();
            cursor.close();
        } else {
            // Without a cursor row the range is the current calendar month, and days is its
            // length, e.g. 31 for a 31-day month.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            //计算月开始时间
            Calendar startTime = Calendar.getInstance();
            startTime.add(Calendar.MONTH, 0);
            startTime.set(Calendar.DAY_OF_MONTH, 1);
            String todayDate = sf.format(startTime.getTime());
            String[] arr = todayDate.split("-");
            calendarData.dataFrom = todayDate;
            calendarData.dataFromYear = Integer.parseInt(arr[0]);
            calendarData.dataFromMonth = Integer.parseInt(arr[1]);
            calendarData.dataFromDay = 1;
            //计算月结束时间
            Calendar lastDate = Calendar.getInstance();
            lastDate.set(Calendar.DATE, lastDate.getActualMaximum(Calendar.DATE));
            String dateTo_last = sf.format(lastDate.getTime());
            arr = dateTo_last.split("-");
            calendarData.dataTo = dateTo_last;
            calendarData.dataToYear = Integer.parseInt(arr[0]);
            calendarData.dataToMonth = Integer.parseInt(arr[1]);
            calendarData.dataToDay = Integer.parseInt(arr[2]);
            calendarData.days = lastDate.getActualMaximum(Calendar.DATE);
        }
        return calendarData;
    }


    /**
     * 月起始日大于今天的日期时返回1，否则返回0
     *
     * @return
     */
    protected static int getAdjustDay() {
        // Returns 1 when the stored start day is later in the month than today, e.g. start day 10
        // gives 1 on the 5th and 0 on the 10th. With no cycle row the subtraction is NULL and the
        // CASE yields 0; any exception also yields 0.
        int Adjust_Day = 0;
        try {
            Cursor cursor = ActiveAndroid.getDatabase()
                    .rawQuery(
                            "SELECT CASE WHEN (SELECT m_start_day from attendance_cycle  LIMIT 1 )-strftime('%d',Date('now','localtime'))>0 THEN 1 ELSE 0 END AS Adjust_Day",
                            null);
            cursor.moveToFirst();
            Adjust_Day = cursor.getInt(cursor.getColumnIndex("Adjust_Day"));
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return Adjust_Day;
    }

    /**
     * 保存时薪方案
     *
     * @param remark      备注
     * @param hour_salary 时薪
     * @param backup      备份标记
     */
    public static void saveHourWage(String remark, float hour_salary, String guid, int backup) {
        try {
            ActiveAndroid.beginTransaction();
            // The insert comes first so the following update also covers the new row: every
            // non-deleted plan, this one included, ends with backup 0, and the backup argument
            // survives only when it is -1, which leaves the new plan hidden.
            new HourWage(remark, hour_salary, guid, backup).save();
            new Update(HourWage.class).set("backup=?", 0).where("backup <> -1").execute();
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * 删除时薪方案
     * @param guid
     */
    public static void deleteHourWage(String guid) {
        try {
            ActiveAndroid.beginTransaction();
            // Marks every plan with this guid as deleted; the upload in finally runs whether or
            // not the update succeeded.
            new Update(HourWage.class)
                    .set("backup=-1")
                    .where("guid=?", guid)
                    .execute();
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
            CloudSync.getInstance().uploadXsg(UserManager.getInstance().user.jjbUid, BaseApp.dbMode);
        }
    }

    /**
     * 修改时薪方案
     * @param model
     */
    public static void updateHourWage(HourWage model) {
        try {
            // 标记删除原数据，新增一条数据
            HourWage wage=new HourWage(model.getRemark(), model.getHour_salary(), model.getGuid(), 0);
            // Old rows with this guid are marked before the replacement is saved, since the
            // replacement shares the guid and would otherwise be marked deleted too. The
            // replacement copies remark, salary and guid from the model and starts with backup 0.
            new Update(HourWage.class)
                    .set("backup=?", -1)
                    .where("guid=?", model.getGuid())
                    .execute();
            ActiveAndroid.beginTransaction();
            wage.save();
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * 获取每日的时薪方案
     * @return
     */
    public static List<HourWage> listHourWages() {
        // Returns every non-deleted plan; after updateHourWage only the replacement row of that
        // guid stays visible.
        return new Select().from(HourWage.class)
                .where("backup <> '-1'")
                .execute();
    }

    /**
     * 查询方案条数
     * @return
     */
    public static int countHourWages(){
       // Counts the same rows listHourWages returns.
       return new Select().from(HourWage.class)
                .where("backup <> '-1'")
                .count();
    }
}
