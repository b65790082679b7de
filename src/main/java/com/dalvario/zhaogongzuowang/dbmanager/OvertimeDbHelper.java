/*
 * Builds and migrates the local SQLite schema for overtime, pay settings, monthly salary
 * summaries, users and wage records. onCreate creates the base tables and, for a new file, runs
 * onUpgrade from version 0, so fresh installs and upgraded stores pass through the same schema
 * steps. onUpgrade applies cumulative steps guarded by oldVersion < N. Steps 2 to 10 add tables,
 * columns and seed rows with SQL. Step 11 reads the raw tables through cursors and rewrites their
 * rows as ActiveAndroid model objects, and step 12 does the same for wage records. saveRowsForDate
 * merges the per-type pay-rate rows for step 11, and getInstance hands out one shared helper.
 */
package com.dalvario.zhaogongzuowang.dbmanager;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.zhaogongzuowang.WageStrip.model.Wage;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.zhaogongzuowang.dbmanager.salary.AttendanceQuery;
import com.dalvario.zhaogongzuowang.dbmanager.salary.DbDecimalUtils;
import com.dalvario.zhaogongzuowang.dbmanager.model.AttendanceCycle;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthIncomeExpenditureCustomItem;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthlyIncomeExpenditureSummary;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthlySalarySummary;
import com.dalvario.zhaogongzuowang.dbmanager.model.OtDetial;
import com.dalvario.zhaogongzuowang.dbmanager.model.SalarySettingRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends SQLiteOpenHelper, so the framework decides whether onCreate or onUpgrade runs by
 * comparing the version stored in the database file with the version given to the constructor.
 */
public class OvertimeDbHelper extends SQLiteOpenHelper {

    /**
     * Created lazily by getInstance and never replaced afterwards, so the Context passed on any
     * later call is not used.
     */
    private static OvertimeDbHelper instance = null; // 数据库管理

    /**
     * Synchronized on the class, so two threads calling at the same moment still end up with one
     * instance; the first caller's Context is the one given to the constructor.
     */
    public synchronized static OvertimeDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new OvertimeDbHelper(context);
        }
        return instance;
    }

    /**
     * Opens the named database file at schema version 12. Raising this number makes the framework
     * call onUpgrade with the old stored version. onCreate also passes 12 explicitly when it runs
     * the upgrade chain itself, and the upgrade log text names 12, so all three must be changed
     * together.
     */
    public OvertimeDbHelper(Context context) {
        super(context, "dalvario.db", null, 12);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The framework calls this only for a file with no schema yet. Every table here uses IF
        // NOT EXISTS, so running these statements again leaves existing tables and their data
        // untouched.
        Log.i("onUpgrade Database", "Create DB");
        try {
            // -----Setting table: ot_setting
            db.execSQL("CREATE TABLE IF NOT EXISTS ot_setting(_id INTEGER PRIMARY KEY AUTOINCREMENT, jbgz float,h_gz float,m_start_day TEXT,usr_set INTEGER,usr_init INTEGER,backup INTEGER)");
            // Seeds exactly one settings row, and only into an empty table, because INSERT ...
            // SELECT ... WHERE NOT EXISTS yields no row once any row exists. The row starts with
            // month start day '01', zero base and hourly pay, and usr_set 0. The version 2 step
            // later uses usr_set 0 to pick the rows it may reset.
            db.execSQL("Insert into ot_setting(usr_set,m_start_day,jbgz,h_gz,backup,usr_init) SELECT 0,'01',0,0,0,0 WHERE (NOT EXISTS(SELECT * FROM ot_setting))");
            // Holiday Table: sys_holiday
            db.execSQL("CREATE TABLE IF NOT EXISTS sys_holiday(h_date DATE PRIMARY KEY, ot_type float, remark TEXT)");

            // 表3: 个人用户信息,默认为 Guest_User
            db.execSQL("CREATE TABLE IF NOT EXISTS sys_user(usr_ID TEXT PRIMARY KEY, pwd TEXT,nikename TEXT,islogin INTEGER,active INTEGER,account_book TEXT,backup INTEGER,Need_update INTEGER,Sex TEXT)");
            // Seeds the default user row on an empty table in the same way. The integer 1 given
            // for account_book lands in a TEXT column, so SQLite stores it as the text '1', which
            // matches the account_book='1' comparisons used later. SQLite column names are
            // case-insensitive, so need_update here writes the Need_update column declared above.
            db.execSQL("Insert into sys_user(usr_ID,pwd,islogin,active,backup,account_book,need_update) SELECT 'Guest_User','',0,0,0,1,0 WHERE (NOT EXISTS(SELECT * FROM sys_user))");
            // 加班信息表格
            db.execSQL("CREATE TABLE IF NOT EXISTS ot_detail(_id INTEGER PRIMARY KEY AUTOINCREMENT, ot_date DATE, ot_type float, ot_hour float,jbgz float,h_gz float,ot_month INTEGER,ot_week INTEGER,ot_year INTEGER,update_Date DATE,backup INTEGER)");
            // Operation log table. The version 3 step adds a remark column to it.
            db.execSQL("CREATE TABLE IF NOT EXISTS sys_user_OP_Log(_id INTEGER PRIMARY KEY AUTOINCREMENT, op_function TEXT,op_enter_time DATE, op_exit_time DATE ,backup INTEGER)");
            // On a new file the stored version is still 0 at this point, so the whole upgrade
            // chain runs from 0, and the tables and seed rows added by steps 2 to 12 also exist on
            // fresh installs. The framework writes version 12 after onCreate returns, so it does
            // not later call onUpgrade for the same steps.
            if (db.getVersion() == 0) {
                // Passing 0 as oldVersion keeps onUpgrade from setting the login and sync flags.
                // It also skips the version 2 branch that copies existing pay rates into the log
                // table, because a new file holds no user data yet.
                this.onUpgrade(db, db.getVersion(), 12);
            }
        } catch (SQLException ex) {

        }
    }

    // 数据库升级函数
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Used only by the version 2 step to scan type ids; later steps declare their own cursor
        // variables.
        Cursor c;
        // 从11以下的旧版本升级
        if(oldVersion>0 && oldVersion <11){
            // Only stores that already held data at versions 1 to 10 get both BaseApp flags set to
            // 1. A fresh install (oldVersion 0) and a store already at 11 leave the flags as they
            // are. Example: oldVersion 9 sets both flags, while oldVersion 11 sets neither.
            BaseApp.loginState = 1;
            BaseApp.syncState = 1;
        }
        // Each block below is guarded by oldVersion < N and none returns early, so an upgrade runs
        // every later step in ascending order. Example: from version 6, the blocks for 7 through
        // 12 all run. No block is guarded by < 4, so stores at 3 and at 4 run the same steps.
        Log.i("onUpgrade Database", "Begin ... From ver [" + oldVersion
                + "] to ver:[12]");
        //
        // Upgrade Ver 2
        // 1) 增加表 sys_alter_msg
        // 2）增加表 ot_type_setting_log
        if (oldVersion < 2) {
            // Each transactional step calls setTransactionSuccessful only after its last
            // statement. If any statement throws, control jumps past that call, and endTransaction
            // then leaves the step's changes uncommitted.
            db.beginTransaction();
            try {
                // Holds dated copies of each overtime type's rates. The version 11 step reads this
                // table back and groups its rows by update_date. GUID is UNIQUE, so every insert
                // into it needs a fresh random value.
                db.execSQL("CREATE TABLE IF NOT EXISTS ot_type_setting_log(_id INTEGER PRIMARY KEY AUTOINCREMENT,GUID TEXT UNIQUE, type_id INTEGER,ot_type float, jbgz float,ot_h_gz float,change_from_date DATE,active INTEGER,backup INTEGER,update_date DATE)");
                // 登录类型
                db.execSQL("alter table sys_user add column Login_type TEXT ");

                // 加班类型设置表
                db.execSQL("CREATE TABLE IF NOT EXISTS ot_type_setting(type_id INTEGER PRIMARY KEY,GUID TEXT UNIQUE,ot_type float, ot_h_gz float, item_name TEXT, add_date DATE, enable int,backup INTEGER,remark TEXT)");

                // 转化 ot_setting
                db.execSQL("UPDATE ot_setting SET jbgz=0,h_gz=0,m_start_day='01' WHERE usr_set=0");

                // Creates the three overtime types for the main book: ids 1, 2 and 3 with
                // multipliers 1.5, 2.0 and 3.0. For each, ot_h_gz is computed in SQL as the
                // multiplier times the hourly rate in ot_setting; for example, h_gz 20 gives 30,
                // 40 and 60. The reset just above zeroes h_gz on rows with usr_set 0, so such
                // stores get 0 for all three. Each GUID is a fresh 32-character random string
                // concatenated into the statement.
                db.execSQL("Insert into ot_type_setting(type_id,GUID,ot_type,ot_h_gz,item_name,add_date,enable,backup) SELECT 1,'"
                        + DeviceUtil.randomString(32)
                        + "',1.5,(SELECT 1.5*h_gz from ot_setting),'工作日',Date('now','localtime'),1,1");
                // The scalar subquery reads h_gz from the first ot_setting row. At this step the
                // table holds a single row, because the second row, for book '2', is only added by
                // the version 5 step.
                db.execSQL("Insert into ot_type_setting(type_id,GUID,ot_type,ot_h_gz,item_name,add_date,enable,backup) SELECT 2,'"
                        + DeviceUtil.randomString(32)
                        + "',2.0,(SELECT 2.0*h_gz from ot_setting),'休息日',Date('now','localtime'),1,1");
                // Type 3 uses multiplier 3.0. All three type rows start enabled, with backup set
                // to 1.
                db.execSQL("Insert into ot_type_setting(type_id,GUID,ot_type,ot_h_gz,item_name,add_date,enable,backup) SELECT 3,'"
                        + DeviceUtil.randomString(32)
                        + "',3.0,(SELECT 3.0*h_gz from ot_setting),'节日',Date('now','localtime'),1,1");

                // 修改ot_detail
                db.execSQL("UPDATE ot_detail SET backup=2,h_gz=(ot_type*h_gz)");

                // 转化已经录入过的 工资标准信息。
                if (oldVersion > 0) {
                    // Runs only for stores that held data before. By now the ot_detail update
                    // above has rewritten each row's h_gz as ot_type times h_gz; for example, rate
                    // 20 at multiplier 1.5 becomes 30. The version 11 step divides by ot_type
                    // again to recover 20.
                    c = db
                            .rawQuery(
                                    "Select type_id from ot_type_setting ",
                                    null);
                    String sqlStr;
                    // Reads back the type ids just inserted and writes one log row for each, so
                    // the log starts with one entry per main-book type.
                    while (c.moveToNext()) {
                        String type_id = c.getString(c
                                .getColumnIndex("type_id"));
                        // Copies the type's multiplier and overtime rate, takes the base pay from
                        // the first ot_setting row, marks the entry active with backup 0, and
                        // stamps update_date with the current local time. The inserts run back to
                        // back, so their update_date values normally coincide, which lets the
                        // version 11 step merge them into one settings row. change_from_date gets
                        // a fixed start value.
                        sqlStr = "insert into ot_type_setting_log(GUID,type_id,ot_type,ot_h_gz,jbgz,change_from_date,active,backup,update_date) select '"
                                + DeviceUtil.randomString(32)
                                + "',type_id,ot_type,ot_h_gz,(select jbgz from ot_setting limit 1),'2014-01-01',1,0,datetime('now','localtime') from ot_type_setting where type_id="
                                + type_id;

                        db.execSQL(sqlStr);
                    }
                    // Closed before the transaction ends. The variable is not used again by later
                    // steps.
                    c.close();
                }
                // Message table created empty; nothing later in this class reads from it or writes
                // to it.
                db.execSQL("CREATE TABLE IF NOT EXISTS sys_alter_msg (_id INTEGER PRIMARY KEY AUTOINCREMENT,msg_id INTEGER,alter_group TEXT,item TEXT,App_Rev TEXT,Description TEXT, Date Date,reply_txt TEXT,reply_date Date,reply TEXT,readed TEXT)");

                db.setTransactionSuccessful();
                Log.i("onUpgrade DB", "Ver 2 Finished+++++++++++++");
            } catch (Exception E) {
            }
            // The empty catch means a failure in this step is neither logged nor rethrown.
            // endTransaction still runs, and the later steps run regardless of how this one ended.
            db.endTransaction();
        }

        //
        // Upgrade Ver 3
        // 1) 增加表 att_type
        //		{GUID,att_type_id, type_desc,remark}
        // 2）增加表 monthly_salary_summary
        // {GUID,month,month_ot, jbgz,social_security,Housing_Fund,tax,add_salary,
        // D_salary,Update_Date,backup,auto_get_base,auto_get_ot}
        // 3) ot_detail增加字段ot_minute,shift,remark,ot_type_id，
        // leave_type_id,leave_mins,leave_remark,leave_h_gz
        //
        if (oldVersion < 3) {
            // Backfills the columns added below for every existing ot_detail row: minutes come
            // from hours (2.5 hours gives 150), remarks are emptied, leave fields are zeroed,
            // shift is 0 and backup is 2.
            String sql;
            sql = "UPDATE ot_detail SET backup=2,shift=0,remark='',leave_type_id=0,leave_mins=0,leave_remark='',leave_h_gz=0,ot_minute=(ot_hour*60),ot_type_id=";
            // Classifies each row by its date. The type is 3 when the date is listed in
            // sys_holiday, otherwise 2 when strftime('%w') gives '0' or '6' (Sunday or Saturday),
            // otherwise 1. These codes match the type ids created in step 2, and the holiday test
            // comes first, so a Saturday that is also a listed holiday gets 3.
            sql += "(CASE WHEN EXISTS(select * FROM sys_holiday WHERE h_date=ot_detail.ot_date) THEN 3 ELSE CASE WHEN strftime('%w',ot_detail.ot_date) in('0','6') THEN 2 ELSE 1 END END) ";
            // Unlike the other transactional steps, this one has no catch. An exception from any
            // statement here propagates out of onUpgrade, and the steps after it do not run.
            db.beginTransaction();
            // Adds the columns that the backfill built above refers to. That UPDATE must run after
            // all of these ALTERs, because SQLite rejects a statement that names a column that
            // does not exist yet.
            db.execSQL("alter table sys_user_OP_Log add column remark TEXT ");
            db.execSQL("alter table ot_detail add column ot_minute INTEGER ");
            db.execSQL("alter table ot_detail add column shift INTEGER ");
            db.execSQL("alter table ot_detail add column remark TEXT ");
            db.execSQL("alter table ot_detail add column ot_type_id INTEGER ");
            db.execSQL("alter table ot_detail add column leave_type_id INTEGER ");
            db.execSQL("alter table ot_detail add column leave_mins INTEGER ");
            db.execSQL("alter table ot_detail add column leave_remark INTEGER ");
            db.execSQL("alter table ot_detail add column leave_h_gz float ");

            // Runs the backfill built at the top of this step, now that all of its target columns
            // exist.
            db.execSQL(sql);
            // One row of summary figures per month. GUID is the key, so nothing makes month
            // unique, which is why the version 8 step later removes duplicate months.
            db.execSQL("CREATE TABLE IF NOT EXISTS monthly_salary_summary (GUID TEXT PRIMARY KEY,month TEXT," +
                    "month_ot float,jbgz float,social_security float,Housing_Fund float,tax float,add_salary float," +
                    "D_salary float,Update_Date DATE,backup INTEGER,auto_get_base INTEGER,auto_get_ot INTEGER)");
            // Leave type table with a unique att_type_id. Five rows with ids 1 to 5 are seeded,
            // each with a random GUID key and an empty remark.
            db.execSQL("CREATE TABLE IF NOT EXISTS att_type (GUID TEXT PRIMARY KEY,att_type_id INTEGER UNIQUE,type_desc TEXT,remark Text)");
            db.execSQL("Insert into att_type(GUID,att_type_id,type_desc,remark) SELECT '"
                    + DeviceUtil.randomString(32) + "',1,'带薪休假',''");
            db.execSQL("Insert into att_type(GUID,att_type_id,type_desc,remark) SELECT '"
                    + DeviceUtil.randomString(32) + "',2,'事假',''");
            db.execSQL("Insert into att_type(GUID,att_type_id,type_desc,remark) SELECT '"
                    + DeviceUtil.randomString(32) + "',3,'病假',''");
            db.execSQL("Insert into att_type(GUID,att_type_id,type_desc,remark) SELECT '"
                    + DeviceUtil.randomString(32) + "',4,'调休',''");
            db.execSQL("Insert into att_type(GUID,att_type_id,type_desc,remark) SELECT '"
                    + DeviceUtil.randomString(32) + "',5,'其他',''");
            // Restores the three main-book type names and clears backup on the type and log
            // tables, so none of these rows stays flagged.
            db.execSQL("update ot_type_setting set backup=0,item_name='工作日' where type_id=1");
            db.execSQL("update ot_type_setting set backup=0,item_name='休息日' where type_id=2");
            db.execSQL("update ot_type_setting set backup=0,item_name='节日' where type_id=3");
            db.execSQL("update ot_type_setting_log set backup=0");
            // Commits the step. The ALTERs above fail if a column already exists, so this step
            // depends on each store running it only once.
            db.setTransactionSuccessful();
            db.endTransaction();
            Log.i("onUpgrade DB", "Ver 3 Finished+++++++++++++");
        }

        // Version 5 introduces account books. Every table that holds settings or details gets
        // account_book and account_id columns, existing rows are assigned to book '1' with id 0,
        // and a second book '2' is seeded with its own settings row and overtime types.
        if (oldVersion < 5) {
            db.beginTransaction();
            try {
                // Add monthly_standard table
                db.execSQL("CREATE TABLE IF NOT EXISTS monthly_standard(GUID TEXT PRIMARY KEY,month TEXT," +
                        "working_mins Integer,account_id INTEGER,backup Integer)");

                // The account columns are added before any of the updates below assign values to
                // them in the same transaction.
                db.execSQL("alter table ot_detail add column account_book TEXT");
                db.execSQL("alter table ot_detail add column account_id INTEGER");

                db.execSQL("alter table ot_setting add column account_book TEXT");
                db.execSQL("alter table ot_setting add column account_id INTEGER");

                db.execSQL("alter table ot_type_setting add column account_book TEXT");
                db.execSQL("alter table ot_type_setting add column account_id INTEGER");

                db.execSQL("alter table ot_type_setting_log add column account_book TEXT");
                db.execSQL("alter table ot_type_setting_log add column account_id INTEGER");

                // sys_user already has account_book from its CREATE TABLE, so only account_id is
                // added here.
                db.execSQL("alter table sys_user add column account_id INTEGER");

                db.execSQL("alter table monthly_salary_summary add column account_book TEXT");
                db.execSQL("alter table monthly_salary_summary add column account_id INTEGER");

                // Existing details join book '1' and get backup 2, the same backup value the
                // earlier detail backfills set.
                db.execSQL("update ot_detail set backup=2, account_book='1', account_id=0");

                db.execSQL("update ot_setting set backup=0, account_book='1', account_id=0");

                db.execSQL("update ot_type_setting set account_book='1', account_id=0");

                db.execSQL("update ot_type_setting_log set account_book='1', account_id=0");

                db.execSQL("update sys_user set account_book='1', account_id=0");

                // Second settings row, for book '2', with zero pay and start day '01'. From here
                // on ot_setting holds two rows, and the type inserts below pick this row's h_gz by
                // filtering on account_book='2'.
                db.execSQL("insert into ot_setting(jbgz,h_gz,m_start_day,usr_set,usr_init,backup,account_book,account_id) values (0.0,0.0,'01',0,0,0,'2',0)");

                //先移除原来账套2的加班标准
                db.execSQL("delete from ot_type_setting where type_id in(4,5,6)");

                // Deleting ids 4 to 6 first keeps these inserts from colliding with the type_id
                // primary key if rows with those ids already exist. Book '2' gets types 4, 5 and
                // 6. Its h_gz was just inserted as 0.0, so every ot_h_gz here comes out as 0.
                db.execSQL("insert into ot_type_setting (type_id,GUID,ot_type,ot_h_gz,item_name,add_date,enable,backup,account_book,account_id) " +
                        "values (4,'" + DeviceUtil.randomString(32) + "',1.5,(SELECT 1.5*h_gz from ot_setting where account_book='2'),'工作日',Date('now','localtime'),1,1,'2',0)");
                // Type 5 in book '2' is given multiplier 1.5, while type 2 in the main book uses
                // 2.0.
                db.execSQL("insert into ot_type_setting (type_id,GUID,ot_type,ot_h_gz,item_name,add_date,enable,backup,account_book,account_id) " +
                        "values (5,'" + DeviceUtil.randomString(32) + "',1.5,(SELECT 1.5*h_gz from ot_setting where account_book='2'),'休息日',Date('now','localtime'),1,1,'2',0)");
                db.execSQL("insert into ot_type_setting (type_id,GUID,ot_type,ot_h_gz,item_name,add_date,enable,backup,account_book,account_id) " +
                        "values (6,'" + DeviceUtil.randomString(32) + "',3.0,(SELECT 3.0*h_gz from ot_setting where account_book='2'),'节日',Date('now','localtime'),1,1,'2',0)");
                db.setTransactionSuccessful();
            } catch (Exception E) {
                // Logs the failure message. The transaction then ends without being marked
                // successful, so none of this step's changes are committed.
                Log.e("onUpgrade DB", "Ver 5 upgade failed " + E.getMessage().toString());
            }
            db.endTransaction();
            // Logged after endTransaction whether the step succeeded or not.
            Log.i("onUpgrade DB", "Ver 5 Finished+++++++++++++");
        }

        // Version 6 widens monthly_salary_summary with one column per allowance and deduction,
        // each with an _is_checked flag, plus auto flags and rate columns for shifts, leave and
        // insurance. It then seeds the two item-name tables and fills every new column on existing
        // rows.
        if (oldVersion < 6) {
            db.beginTransaction();
            try {
                // all_salary is reset to 0.0 on existing rows by the backfill below; nothing in
                // this class reads it.
                db.execSQL("alter table monthly_salary_summary add column all_salary float");

                // arrange_* columns hold time off as minutes with a type code. The version 11 step
                // carries the minutes over and remaps the type codes.
                db.execSQL("alter table monthly_salary_summary add column auto_get_arrange integer");
                db.execSQL("alter table monthly_salary_summary add column arrange_mins integer");
                db.execSQL("alter table monthly_salary_summary add column arrange_type integer");

                //   日班、中班、晚班
                db.execSQL("alter table monthly_salary_summary add column sub_day_shift float");
                // Each shift allowance has a total, an auto flag, a day count and a per-day
                // amount. The version 11 step carries the auto flag, the day count and the per-day
                // amount into the new model and drops the total.
                db.execSQL("alter table monthly_salary_summary add column sub_day_shift_auto integer");
                db.execSQL("alter table monthly_salary_summary add column sub_day_shift_days integer");
                db.execSQL("alter table monthly_salary_summary add column sub_day_shift_yuan_day float");
                db.execSQL("alter table monthly_salary_summary add column sub_night_shift float");
                db.execSQL("alter table monthly_salary_summary add column sub_night_shift_auto integer");
                db.execSQL("alter table monthly_salary_summary add column sub_night_shift_days integer");
                db.execSQL("alter table monthly_salary_summary add column sub_night_shift_yuan_day float");
                db.execSQL("alter table monthly_salary_summary add column sub_middle_shift float");
                db.execSQL("alter table monthly_salary_summary add column sub_middle_shift_auto integer");
                db.execSQL("alter table monthly_salary_summary add column sub_middle_shift_days integer");
                db.execSQL("alter table monthly_salary_summary add column sub_middle_shift_yuan_day float");

                // Fixed allowances keep only an amount. Their _is_checked flags decide, in the
                // version 11 step, whether an item is carried over at all.
                db.execSQL("alter table monthly_salary_summary add column sub_full_award float");
                db.execSQL("alter table monthly_salary_summary add column sub_post float");
                db.execSQL("alter table monthly_salary_summary add column sub_food float");
                db.execSQL("alter table monthly_salary_summary add column sub_living float");
                db.execSQL("alter table monthly_salary_summary add column sub_high_temper float");
                db.execSQL("alter table monthly_salary_summary add column sub_start float");
                db.execSQL("alter table monthly_salary_summary add column sub_environment float");
                db.execSQL("alter table monthly_salary_summary add column sub_traffic float");
                db.execSQL("alter table monthly_salary_summary add column sub_performance float");
                db.execSQL("alter table monthly_salary_summary add column sub_other float");
                db.execSQL("alter table monthly_salary_summary add column sub_day_shift_is_checked integer");
                db.execSQL("alter table monthly_salary_summary add column sub_night_shift_is_checked integer");
                db.execSQL("alter table monthly_salary_summary add column sub_middle_shift_is_checked integer");
                db.execSQL("alter table monthly_salary_summary add column sub_full_award_is_checked integer");
                db.execSQL("alter table monthly_salary_summary add column sub_post_is_checked integer");
                db.execSQL("alter table monthly_salary_summary add column sub_food_is_checked integer");
                db.execSQL("alter table monthly_salary_summary add column sub_living_is_checked integer");
                db.execSQL("alter table monthly_salary_summary add column sub_high_temper_is_checked integer");
                db.execSQL("alter table monthly_salary_summary add column sub_start_is_checked integer");
                db.execSQL("alter table monthly_salary_summary add column sub_environment_is_checked integer");
                db.execSQL("alter table monthly_salary_summary add column sub_traffic_is_checked integer");
                db.execSQL("alter table monthly_salary_summary add column sub_performance_is_checked integer");
                db.execSQL("alter table monthly_salary_summary add column sub_other_is_checked integer");
                // Five slots the user can rename. Their flags start at 2 in the backfill below,
                // and the version 11 step migrates only flags equal to 1, so untouched slots
                // produce nothing.
                db.execSQL("alter table monthly_salary_summary add column sub_item1 float");
                db.execSQL("alter table monthly_salary_summary add column sub_item2 float");
                db.execSQL("alter table monthly_salary_summary add column sub_item3 float");
                db.execSQL("alter table monthly_salary_summary add column sub_item4 float");
                db.execSQL("alter table monthly_salary_summary add column sub_item5 float");
                db.execSQL("alter table monthly_salary_summary add column sub_item1_is_checked integer");
                db.execSQL("alter table monthly_salary_summary add column sub_item2_is_checked integer");
                db.execSQL("alter table monthly_salary_summary add column sub_item3_is_checked integer");
                db.execSQL("alter table monthly_salary_summary add column sub_item4_is_checked integer");
                db.execSQL("alter table monthly_salary_summary add column sub_item5_is_checked integer");

                // Leave deductions record minutes, an hourly amount and a percentage. The backfill
                // sets the percentage to 100 on existing rows.
                db.execSQL("alter table monthly_salary_summary add column ded_compassionate_leave float");
                db.execSQL("alter table monthly_salary_summary add column ded_compassionate_leave_auto integer");
                db.execSQL("alter table monthly_salary_summary add column ded_compassionate_leave_mins integer");
                db.execSQL("alter table monthly_salary_summary add column ded_compassionate_leave_yuan_hour float");
                db.execSQL("alter table monthly_salary_summary add column ded_compassionate_leave_percentage float");

                db.execSQL("alter table monthly_salary_summary add column ded_sick_leave float");
                db.execSQL("alter table monthly_salary_summary add column ded_sick_leave_auto integer");
                db.execSQL("alter table monthly_salary_summary add column ded_sick_leave_mins integer");
                db.execSQL("alter table monthly_salary_summary add column ded_sick_leave_yuan_hour float");
                db.execSQL("alter table monthly_salary_summary add column ded_sick_leave_percentage float");

                // Flat deductions keep only an amount; they become value-only items in the version
                // 11 step.
                db.execSQL("alter table monthly_salary_summary add column ded_canteen float");
                db.execSQL("alter table monthly_salary_summary add column ded_water_electric float");
                db.execSQL("alter table monthly_salary_summary add column ded_accommodation float");
                db.execSQL("alter table monthly_salary_summary add column ded_other float");

                db.execSQL("alter table monthly_salary_summary add column ded_compassionate_leave_is_checked integer");
                db.execSQL("alter table monthly_salary_summary add column ded_sick_leave_is_checked integer");
                db.execSQL("alter table monthly_salary_summary add column ded_canteen_is_checked integer");
                db.execSQL("alter table monthly_salary_summary add column ded_water_electric_is_checked integer");
                db.execSQL("alter table monthly_salary_summary add column ded_accommodation_is_checked integer");
                db.execSQL("alter table monthly_salary_summary add column ded_other_is_checked integer");

                db.execSQL("alter table monthly_salary_summary add column ded_item1 float");
                db.execSQL("alter table monthly_salary_summary add column ded_item2 float");
                db.execSQL("alter table monthly_salary_summary add column ded_item3 float");
                db.execSQL("alter table monthly_salary_summary add column ded_item4 float");
                db.execSQL("alter table monthly_salary_summary add column ded_item5 float");
                db.execSQL("alter table monthly_salary_summary add column ded_item1_is_checked integer");
                db.execSQL("alter table monthly_salary_summary add column ded_item2_is_checked integer");
                db.execSQL("alter table monthly_salary_summary add column ded_item3_is_checked integer");
                db.execSQL("alter table monthly_salary_summary add column ded_item4_is_checked integer");
                db.execSQL("alter table monthly_salary_summary add column ded_item5_is_checked integer");

                // Auto flags and percentages for social security and housing fund. The version 11
                // step inverts these flags when it builds the new summary record.
                db.execSQL("alter table monthly_salary_summary add column social_input_auto integer");
                db.execSQL("alter table monthly_salary_summary add column social_percentage float");
                db.execSQL("alter table monthly_salary_summary add column housing_input_auto integer");
                db.execSQL("alter table monthly_salary_summary add column housing_percentage float");

                // Name table for allowance items, one row per item key. The seed inserts below
                // leave month unset, so it stays NULL; the version 11 step reads that back as 0.
                db.execSQL("create table if not exists monthly_salary_summary_sub_item " +
                        "(GUID TEXT PRIMARY KEY, item TEXT, item_name TEXT, " +
                        "is_checked integer,month TEXT,item_value float,account_book TEXT,account_id integer)");
                // Custom slots get is_checked 2 and a placeholder name. The version 11 step
                // migrates a custom slot only when its name no longer equals that placeholder,
                // that is, when the user renamed it.
                db.execSQL("insert into monthly_salary_summary_sub_item (GUID,item,item_name,is_checked,account_book,account_id) values ('" + DeviceUtil.randomString(32) + "','sub_item5','补贴项五',2,'1',0)");
                db.execSQL("insert into monthly_salary_summary_sub_item (GUID,item,item_name,is_checked,account_book,account_id) values ('" + DeviceUtil.randomString(32) + "','sub_item4','补贴项四',2,'1',0)");
                db.execSQL("insert into monthly_salary_summary_sub_item (GUID,item,item_name,is_checked,account_book,account_id) values ('" + DeviceUtil.randomString(32) + "','sub_item3','补贴项三',2,'1',0)");
                db.execSQL("insert into monthly_salary_summary_sub_item (GUID,item,item_name,is_checked,account_book,account_id) values ('" + DeviceUtil.randomString(32) + "','sub_item2','补贴项二',2,'1',0)");
                db.execSQL("insert into monthly_salary_summary_sub_item (GUID,item,item_name,is_checked,account_book,account_id) values ('" + DeviceUtil.randomString(32) + "','sub_item1','补贴项一',2,'1',0)");

                // Built-in allowances start unchecked (0). Only the 'other' allowance, inserted
                // last, starts checked (1), matching the backfill that moves add_salary into
                // sub_other.
                db.execSQL("insert into monthly_salary_summary_sub_item (GUID,item,item_name,is_checked,account_book,account_id) values ('" + DeviceUtil.randomString(32) + "','sub_day_shift','白班补贴',0,'1',0)");
                db.execSQL("insert into monthly_salary_summary_sub_item (GUID,item,item_name,is_checked,account_book,account_id) values ('" + DeviceUtil.randomString(32) + "','sub_night_shift','晚班补贴',0,'1',0)");
                db.execSQL("insert into monthly_salary_summary_sub_item (GUID,item,item_name,is_checked,account_book,account_id) values ('" + DeviceUtil.randomString(32) + "','sub_middle_shift','中班补贴',0,'1',0)");
                db.execSQL("insert into monthly_salary_summary_sub_item (GUID,item,item_name,is_checked,account_book,account_id) values ('" + DeviceUtil.randomString(32) + "','sub_full_award','全勤奖',0,'1',0)");
                db.execSQL("insert into monthly_salary_summary_sub_item (GUID,item,item_name,is_checked,account_book,account_id) values ('" + DeviceUtil.randomString(32) + "','sub_post','岗位补贴',0,'1',0)");
                db.execSQL("insert into monthly_salary_summary_sub_item (GUID,item,item_name,is_checked,account_book,account_id) values ('" + DeviceUtil.randomString(32) + "','sub_food','伙食补贴',0,'1',0)");
                db.execSQL("insert into monthly_salary_summary_sub_item (GUID,item,item_name,is_checked,account_book,account_id) values ('" + DeviceUtil.randomString(32) + "','sub_living','生活补贴',0,'1',0)");
                db.execSQL("insert into monthly_salary_summary_sub_item (GUID,item,item_name,is_checked,account_book,account_id) values ('" + DeviceUtil.randomString(32) + "','sub_high_temper','高温补贴',0,'1',0)");
                db.execSQL("insert into monthly_salary_summary_sub_item (GUID,item,item_name,is_checked,account_book,account_id) values ('" + DeviceUtil.randomString(32) + "','sub_start','星级补贴',0,'1',0)");
                db.execSQL("insert into monthly_salary_summary_sub_item (GUID,item,item_name,is_checked,account_book,account_id) values ('" + DeviceUtil.randomString(32) + "','sub_environment','环境补贴',0,'1',0)");
                db.execSQL("insert into monthly_salary_summary_sub_item (GUID,item,item_name,is_checked,account_book,account_id) values ('" + DeviceUtil.randomString(32) + "','sub_traffic','交通补贴',0,'1',0)");
                db.execSQL("insert into monthly_salary_summary_sub_item (GUID,item,item_name,is_checked,account_book,account_id) values ('" + DeviceUtil.randomString(32) + "','sub_performance','绩效补贴',0,'1',0)");
                // Checked by default, mirroring sub_other_is_checked=1 in the backfill update
                // below.
                db.execSQL("insert into monthly_salary_summary_sub_item (GUID,item,item_name,is_checked,account_book,account_id) values ('" + DeviceUtil.randomString(32) + "','sub_other','其他补贴',1,'1',0)");

                // Deduction counterpart of the allowance table above, with the same columns and
                // the same seeding scheme.
                db.execSQL("create table if not exists monthly_salary_summary_ded_item " +
                        "(GUID TEXT PRIMARY KEY, item TEXT, item_name TEXT, " +
                        "is_checked integer,month TEXT,item_value float,account_book TEXT,account_id integer)");
                // Custom deduction slots: flag 2 and placeholder names, under the same rename rule
                // as the allowance slots.
                db.execSQL("insert into monthly_salary_summary_ded_item (GUID,item,item_name,is_checked,account_book,account_id) values ('" + DeviceUtil.randomString(32) + "','ded_item5','扣款项五',2,'1',0)");
                db.execSQL("insert into monthly_salary_summary_ded_item (GUID,item,item_name,is_checked,account_book,account_id) values ('" + DeviceUtil.randomString(32) + "','ded_item4','扣款项四',2,'1',0)");
                db.execSQL("insert into monthly_salary_summary_ded_item (GUID,item,item_name,is_checked,account_book,account_id) values ('" + DeviceUtil.randomString(32) + "','ded_item3','扣款项三',2,'1',0)");
                db.execSQL("insert into monthly_salary_summary_ded_item (GUID,item,item_name,is_checked,account_book,account_id) values ('" + DeviceUtil.randomString(32) + "','ded_item2','扣款项二',2,'1',0)");
                db.execSQL("insert into monthly_salary_summary_ded_item (GUID,item,item_name,is_checked,account_book,account_id) values ('" + DeviceUtil.randomString(32) + "','ded_item1','扣款项一',2,'1',0)");

                // Built-in deductions start unchecked, except 'other', which is inserted last and
                // checked to match ded_other_is_checked=1.
                db.execSQL("insert into monthly_salary_summary_ded_item (GUID,item,item_name,is_checked,account_book,account_id) values ('" + DeviceUtil.randomString(32) + "','ded_compassionate_leave','事假',0,'1',0)");
                db.execSQL("insert into monthly_salary_summary_ded_item (GUID,item,item_name,is_checked,account_book,account_id) values ('" + DeviceUtil.randomString(32) + "','ded_sick_leave','病假',0,'1',0)");
                db.execSQL("insert into monthly_salary_summary_ded_item (GUID,item,item_name,is_checked,account_book,account_id) values ('" + DeviceUtil.randomString(32) + "','ded_canteen','食堂消费',0,'1',0)");
                db.execSQL("insert into monthly_salary_summary_ded_item (GUID,item,item_name,is_checked,account_book,account_id) values ('" + DeviceUtil.randomString(32) + "','ded_water_electric','水电费',0,'1',0)");
                db.execSQL("insert into monthly_salary_summary_ded_item (GUID,item,item_name,is_checked,account_book,account_id) values ('" + DeviceUtil.randomString(32) + "','ded_accommodation','住宿费',0,'1',0)");
                db.execSQL("insert into monthly_salary_summary_ded_item (GUID,item,item_name,is_checked,account_book,account_id) values ('" + DeviceUtil.randomString(32) + "','ded_other','其它扣款',0,'1',0)");

                //将原表数据赋值
                db.execSQL("update monthly_salary_summary set " +
                        " all_salary=0.0,auto_get_arrange=1,arrange_mins=0,arrange_type=2, " +
                        "sub_day_shift=0.0,sub_day_shift_auto=1,sub_day_shift_days=0,sub_day_shift_yuan_day=0.0, " +
                        "sub_night_shift=0.0,sub_night_shift_auto=1,sub_night_shift_days=0,sub_night_shift_yuan_day=0.0, " +
                        "sub_middle_shift=0.0,sub_middle_shift_auto=1,sub_middle_shift_days=0,sub_middle_shift_yuan_day=0.0, " +
                        "sub_full_award=0.0,sub_post=0.0,sub_food=0.0, " +
                        "sub_living=0.0,sub_high_temper=0.0,sub_start=0.0,sub_environment=0.0,sub_traffic=0.0,sub_performance=0.0," +
                        "sub_other=add_salary, " +
                        "sub_day_shift_is_checked=0,sub_night_shift_is_checked=0,sub_middle_shift_is_checked=0,sub_full_award_is_checked=0, " +
                        "sub_post_is_checked=0,sub_food_is_checked=0,sub_living_is_checked=0,sub_high_temper_is_checked=0,sub_start_is_checked=0, " +
                        "sub_environment_is_checked=0,sub_traffic_is_checked=0,sub_performance_is_checked=0,sub_other_is_checked=1, " +
                        "sub_item1=0.0,sub_item2=0.0,sub_item3=0.0,sub_item4=0.0,sub_item5=0.0, " +
                        "sub_item1_is_checked=2,sub_item2_is_checked=2,sub_item3_is_checked=2,sub_item4_is_checked=2,sub_item5_is_checked=2, " +
                        "ded_compassionate_leave=0.0,ded_compassionate_leave_auto=1,ded_compassionate_leave_mins=0,ded_compassionate_leave_yuan_hour=0.0,ded_compassionate_leave_percentage=100, " +
                        "ded_sick_leave=0.0,ded_sick_leave_auto=1,ded_sick_leave_mins=0,ded_sick_leave_yuan_hour=0.0,ded_sick_leave_percentage=100, " +
                        "ded_canteen=0.0,ded_water_electric=0.0,ded_accommodation=0.0,ded_other=abs(D_salary), " +
                        "ded_compassionate_leave_is_checked=0,ded_sick_leave_is_checked=0,ded_canteen_is_checked=0, " +
                        "ded_water_electric_is_checked=0,ded_accommodation_is_checked=0,ded_other_is_checked=1, " +
                        "ded_item1=0.0,ded_item2=0.0,ded_item3=0.0,ded_item4=0.0,ded_item5=0.0, " +
                        "ded_item1_is_checked=2,ded_item2_is_checked=2,ded_item3_is_checked=2,ded_item4_is_checked=2,ded_item5_is_checked=2, " +
                        "social_input_auto=1,social_percentage=0.0,housing_input_auto=1,housing_percentage=0.0");
                // The update just above fills every new column on existing rows. Computed items
                // get zeros with auto flag 1 and leave percentages get 100. Flags are 0, except
                // the 'other' items (1) and the custom slots (2). Old totals move over: sub_other
                // takes add_salary and ded_other takes abs(D_salary), so a stored D_salary of -150
                // becomes a deduction of 150.
                db.setTransactionSuccessful();
            } catch (Exception E) {
                // Only the message is logged. Execution continues with the following steps.
                Log.e("onUpgrade DB", "Ver 6 upgade failed " + E.getMessage().toString());
            }
            db.endTransaction();
            Log.i("onUpgrade DB", "Ver 6 Finished+++++++++++++");
        }

        // Version 7 adds a tax auto flag and an overtime-minutes column to the summary, and a
        // backup flag to both item tables. All are set to 0 on existing rows.
        if (oldVersion < 7) {
            // monthly_salary_summary增加字段auto_get_income
            db.beginTransaction();
            try {
                db.execSQL("alter table monthly_salary_summary add column auto_get_income integer");
                // Old rows get auto_get_income 0. The version 11 step turns 0 into
                // auto_get_income_tax 1.
                db.execSQL("update monthly_salary_summary set auto_get_income=0");

                db.execSQL("alter table monthly_salary_summary add column month_ot_mins integer");
                db.execSQL("update monthly_salary_summary set month_ot_mins=0");

                // Backup flags on the item tables are added and then cleared to 0 by the two
                // updates that follow.
                db.execSQL("alter table monthly_salary_summary_sub_item add column backup integer");
                db.execSQL("alter table monthly_salary_summary_ded_item add column backup integer");

                db.execSQL("update monthly_salary_summary_sub_item set backup=0");
                db.execSQL("update monthly_salary_summary_ded_item set backup=0");
                db.setTransactionSuccessful();
            } catch (Exception E) {
                Log.e("onUpgrade DB", "Ver 7 upgade failed " + E.getMessage().toString());
            }
            db.endTransaction();
            Log.i("onUpgrade DB", "Ver 7 Finished+++++++++++++");
        }

        // Version 8 keeps exactly one summary row per month and normalizes the main book's log
        // rows.
        if (oldVersion < 8) {
            //monthly_salary_summary 月份可能有相同，删除相同记录
            db.beginTransaction();
            try {
                // Groups rows by month and, through SQLite's rule that bare columns in a max()
                // aggregate come from the row holding the maximum, keeps the rowid of each month's
                // latest Update_Date; all other rows are deleted. Example: two rows for one month,
                // updated at an earlier and a later time, leave only the later one.
                db.execSQL("delete from monthly_salary_summary where rowid not in(select rowid from " +
                        "(select rowid,month,max(Update_Date) from monthly_salary_summary group by month))");
                // Reasserts book '1', account id 0 and backup 0 on the log rows for types 1 to 3.
                db.execSQL("update ot_type_setting_log set account_book='1',account_id=0,backup=0 where type_id in(1,2,3)");
                db.setTransactionSuccessful();
            } catch (Exception E) {
                Log.e("onUpgrade DB", "Ver 8 upgade failed " + E.getMessage().toString());
            }
            db.endTransaction();
            Log.i("onUpgrade DB", "Ver 8 Finished+++++++++++++");
        }

        // Version 9 adds the wage table that the version 12 step migrates, plus location and
        // employer columns on the user row.
        if (oldVersion < 9) {
            db.beginTransaction();
            try {
                // money is stored as text with default '0'. The version 12 step reads it as a
                // number and skips rows that are not above 0, so rows still at the default are not
                // migrated.
                db.execSQL("create table if not exists jll_wage (" +
                        "GUID text primary key," +
                        "year integer," +
                        "month integer," +
                        "money text not null default '0'," +
                        "estimate text not null default ''," +
                        "citycode integer," +
                        "city text not null default ''," +
                        " cid text not null default ''," +
                        "company text not null default ''," +
                        " position text not null default ''," +
                        "pid integer," +
                        "image text not null default ''," +
                        "image_backup integer default 1," +
                        "server_image_path text not null default ''," +
                        "backup integer default 1)");

                //添加用户地址字段
                db.execSQL("alter table sys_user add column citycode integer");
                // Text columns get the default '', so existing user rows read as empty strings
                // rather than NULL. citycode is added without a default.
                db.execSQL("alter table sys_user add column city text default ''");
                db.execSQL("alter table sys_user add column cid text default ''");
                db.execSQL("alter table sys_user add column company text default ''");
                db.execSQL("alter table sys_user add column position text default ''");
                db.execSQL("alter table sys_user add column address text default ''");
                // pid, like citycode, has no default, so existing rows hold NULL there.
                db.execSQL("alter table sys_user add column pid integer");

                db.setTransactionSuccessful();
            } catch (Exception E) {
                Log.e("onUpgrade DB", "Ver 9 upgade failed " + E.getMessage().toString());
            }
            db.endTransaction();
            Log.i("onUpgrade DB", "Ver 9 Finished+++++++++++++");
        }
        // Version 10 only adds a user log table.
        if (oldVersion < 10) {
            db.beginTransaction();
            // Created empty; nothing in this class writes to it.
            try {
                //建立用户日志表
                db.execSQL("create table if not exists jll_dgd_user_log (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        " op_function TEXT," +
                        "op_enter_time DATE," +
                        " op_exit_time DATE ," +
                        "message TEXT," +
                        "type TEXT," +
                        "remark TEXT," +
                        "backup INTEGER)");
                db.setTransactionSuccessful();
            } catch (Exception E) {
                Log.e("onUpgrade DB", "Ver 10 upgade failed " + E.getMessage().toString());
            }
            db.endTransaction();
            Log.i("onUpgrade DB", "Ver 9 Finished+++++++++++++");
        }
        // Version 11 moves data from the raw tables into ActiveAndroid models: overtime details,
        // the attendance start day, the pay-rate history, renamed custom item names, and each
        // monthly summary with its checked items. The old tables are read but neither altered nor
        // dropped. No transaction wraps this step. Each part has its own cursor and catch, so a
        // failure in one part is printed and the remaining parts still run.
        if (oldVersion < 11) {
            Cursor mCursor = null;
            // Every ot_detail row is migrated, whatever its account book.
            mCursor = db.rawQuery("select * from ot_detail", null);
            if (mCursor != null) {
                try {
                    // An empty table skips the loop and goes straight to closing the cursor in
                    // finally.
                    if (mCursor.getCount() > 0) {
                        while (mCursor.moveToNext()) {
                            String ot_date = mCursor.getString(mCursor.getColumnIndex("ot_date"));
                            float ot_type = mCursor.getFloat(mCursor.getColumnIndex("ot_type"));
                            float jbgz = mCursor.getFloat(mCursor.getColumnIndex("jbgz"));
                            float h_gz = mCursor.getFloat(mCursor.getColumnIndex("h_gz"));

                            int ot_minute = mCursor.getInt(mCursor.getColumnIndex("ot_minute"));
                            int shift = mCursor.getInt(mCursor.getColumnIndex("shift"));
                            String remark = mCursor.getString(mCursor.getColumnIndex("remark"));
                            int ot_type_id = mCursor.getInt(mCursor.getColumnIndex("ot_type_id"));
                            int leave_type_id = mCursor.getInt(mCursor.getColumnIndex("leave_type_id"));
                            int leave_mins = mCursor.getInt(mCursor.getColumnIndex("leave_mins"));
                            String leave_remark = mCursor.getString(mCursor.getColumnIndex("leave_remark"));
                            float leave_h_gz = mCursor.getFloat(mCursor.getColumnIndex("leave_h_gz"));
                            // One model object per old row, saved at the end of the loop body.
                            OtDetial otDetial = new OtDetial();
                            otDetial.setBackup(0);
                            otDetial.setBaseSalary(jbgz);
                            otDetial.setOtTypeCode(ot_type_id);
                            // Reverses step 2, which stored h_gz as ot_type times the base hourly
                            // rate. For example, h_gz 30 at ot_type 1.5 gives 20, which
                            // DbDecimalUtils.round then rounds.
                            otDetial.setHourSalary(DbDecimalUtils.round(h_gz / ot_type));
                            otDetial.setLeaveHourSalary(leave_h_gz);
                            // Null or empty remarks become empty strings so that the model never
                            // holds null there.
                            otDetial.setLeaveRemark(TextUtils.isEmpty(leave_remark) ? "" : leave_remark);
                            otDetial.setLeaveTypeId(leave_type_id);
                            otDetial.setOtDate(ot_date);
                            otDetial.setOtMinute(ot_minute);
                            otDetial.setOtMultiple(ot_type);
                            otDetial.setOtRemark(TextUtils.isEmpty(remark) ? "" : remark);
                            otDetial.setLeaveMins(leave_mins);
                            otDetial.setShift(shift);
                            // Each detail is stamped with today's date from DateUtil.today() and
                            // saved at once, one insert per old row.
                            otDetial.setUpdateDate(DateUtil.today());
                            otDetial.save();
                        }
                    }
                } catch (Exception E) {
                    E.printStackTrace();
                } finally {
                    // Closing in finally releases the cursor on both the normal and the exception
                    // path. Setting the variable to null comes before its reuse for the next
                    // query.
                    if (mCursor != null) {
                        mCursor.close();
                        mCursor = null;
                    }
                }
            }
            // Settings rows hold the month start day per account book. Only book '1' feeds the
            // AttendanceCycle record.
            mCursor = db.rawQuery("select * from ot_setting", null);
            if (mCursor != null) {
                //起始日期
                try {
                    if (mCursor.getCount() > 0) {
                        while (mCursor.moveToNext()) {
                            String dateStart = mCursor.getString(mCursor.getColumnIndex("m_start_day"));
                            String accountBookId = mCursor.getString(mCursor.getColumnIndex("account_book"));
                            // A string comparison: step 5 set account_book to the text '1' on the
                            // original row, so this matches the main book. Book '2' rows are
                            // ignored.
                            if ("1".equals(accountBookId)) {
                                // executeSingle yields the first AttendanceCycle or null when none
                                // exists, and that result chooses between an insert and an update.
                                AttendanceCycle cycle = new Select().from(AttendanceCycle.class).executeSingle();
                                if (cycle == null) {
                                    //插入
                                    if (TextUtils.isEmpty(dateStart)) {
                                        // A missing start day falls back to '01', the same default
                                        // that the ot_setting seed row uses.
                                        dateStart = "01";
                                    }
                                    cycle = new AttendanceCycle("" + dateStart, 0);
                                    cycle.save();
                                } else {
                                    //修改
                                    if (TextUtils.isEmpty(dateStart)) {
                                        dateStart = "01";
                                    }
                                    // An Update with no where clause sets m_start_day and backup
                                    // on every AttendanceCycle row, not only the one found above.
                                    new Update(AttendanceCycle.class).set("m_start_day=?,backup=?", "" + dateStart, 0).execute();
                                }
                            }
                        }
                    }
                } catch (Exception E) {
                    E.printStackTrace();
                } finally {
                    if (mCursor != null) {
                        mCursor.close();
                        mCursor = null;
                    }
                }
            }


            // Pay-rate history: every log row becomes a SalarySettingRow held in memory, and rows
            // that share an update_date are then merged and saved by saveRowsForDate.
            mCursor = db.rawQuery("select * from ot_type_setting_log", null);
            List<SalarySettingRow> setList = new ArrayList<SalarySettingRow>();
            if (mCursor != null) {
                //1,2,3为主账套的信息
                try {
                    // An empty log leaves setList empty, so the save loop below does nothing.
                    if (mCursor.getCount() > 0) {
                        while (mCursor.moveToNext()) {
                            int type_id = mCursor.getInt(mCursor.getColumnIndex("type_id"));
                            float ot_type = mCursor.getFloat(mCursor.getColumnIndex("ot_type"));
                            float jbgz = mCursor.getFloat(mCursor.getColumnIndex("jbgz"));
                            float h_gz = mCursor.getFloat(mCursor.getColumnIndex("ot_h_gz"));
                            String startDate = mCursor.getString(mCursor.getColumnIndex("change_from_date"));
                            String guid = mCursor.getString(mCursor.getColumnIndex("GUID"));
                            String updateDate = mCursor.getString(mCursor.getColumnIndex("update_date"));
                            SalarySettingRow setRow = new SalarySettingRow();
                            setRow.setBaseSalary(jbgz);
                            setRow.setGiud(guid);
                            // Like the detail migration, this divides the stored overtime rate by
                            // its multiplier to recover the base hourly rate, for example 60 / 3.0
                            // = 20. Unlike there, the result is not rounded.
                            setRow.setHourSalary(h_gz / ot_type);
                            setRow.setUpdate_date(updateDate);
                            setRow.setType_id(type_id);
                            setRow.setActiveDate(startDate == null ? "2014-01-01" : startDate);  //生效日期为空时设为2014-01-01
                            // The multiplier is stored in the holiday field for every type.
                            // saveRowsForDate reads it back with getHoliday and moves it to
                            // weekday, weekend or holiday according to the type id.
                            setRow.setHoliday(ot_type);
                            setList.add(setRow);
                        }
                    }

                    // 每个更新时间保存一条设置记录
                    if (setList != null && setList.size() > 0) {
                        // Walks the list in cursor order and calls saveRowsForDate whenever
                        // update_date differs from the previous row's, so a run of rows with the
                        // same time is saved once. Starting from an empty string makes the first
                        // row always trigger a save. Only the previous row is compared, so a time
                        // that reappears after a different one is passed again.
                        String update_date = "";
                        for (int i = 0; i < setList.size(); i++) {
                            String current_update_date = setList.get(i).getUpdate_date();
                            if (!current_update_date.equals(update_date)) {
                                saveRowsForDate(setList, setList.get(i).getUpdate_date());
                                update_date = current_update_date;
                            }
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                } finally {
                    if (mCursor != null) {
                        mCursor.close();
                        mCursor = null;
                    }
                }
            }

            //迁移自定义扣款项
            mCursor = db.rawQuery("select * from monthly_salary_summary_ded_item", null);
            // Custom deduction names: each renamed slot row becomes a
            // MonthIncomeExpenditureCustomItem of type 1.
            if (mCursor != null) {
                try {
                    if (mCursor.getCount() > 0) {
                        while (mCursor.moveToNext()) {
                            String item = mCursor.getString(mCursor.getColumnIndex("item"));
                            String item_name = mCursor.getString(mCursor.getColumnIndex("item_name"));
                            // month is a TEXT column that the step 6 seed rows left NULL. The
                            // SQLite cursor reads it as 0, so those items are saved with month
                            // "0", the template month that the summary migration below copies
                            // from.
                            int month = mCursor.getInt(mCursor.getColumnIndex("month"));

                            //自定义扣款项
                            if ("ded_item1".equals(item) ||
                                    "ded_item2".equals(item) ||
                                    "ded_item3".equals(item) ||
                                    "ded_item4".equals(item) ||
                                    "ded_item5".equals(item)) {
                                // A slot that still carries its placeholder name was never renamed
                                // and is skipped. Built-in keys such as ded_canteen never reach
                                // this check.
                                if (item_name.equals("扣款项一") || item_name.equals("扣款项二")
                                        || item_name.equals("扣款项三") || item_name.equals("扣款项四")
                                        || item_name.equals("扣款项五")) {
                                    //这种情况忽略
                                } else {
                                    MonthIncomeExpenditureCustomItem monthItemType = new MonthIncomeExpenditureCustomItem();
                                    monthItemType.setIncome_expenditure_desc(item_name);
                                    monthItemType.setIncome_expenditure_type(1);//扣款
                                    // Keeps the old column key, the same key the summary migration
                                    // stores with setOldItem on checked custom entries.
                                    monthItemType.setOldItem(item);
                                    monthItemType.setMonth(String.valueOf(month));
                                    monthItemType.setBack_up_mark(0);
                                    monthItemType.save();
                                }

                            }
                        }
                    }
                } catch (Exception E) {
                    E.printStackTrace();
                } finally {
                    if (mCursor != null) {
                        mCursor.close();
                        mCursor = null;
                    }
                }
            }

            // The same scan for allowance slots, producing custom items of type 0. Both passes
            // must finish before the summary pass below, which copies their month "0" templates.
            mCursor = db.rawQuery("select * from monthly_salary_summary_sub_item", null);
            if (mCursor != null) {
                try {
                    if (mCursor.getCount() > 0) {
                        while (mCursor.moveToNext()) {
                            String item = mCursor.getString(mCursor.getColumnIndex("item"));
                            String item_name = mCursor.getString(mCursor.getColumnIndex("item_name"));
                            int month = mCursor.getInt(mCursor.getColumnIndex("month"));

                            //自定义补贴项
                            if ("sub_item1".equals(item) ||
                                    "sub_item2".equals(item) ||
                                    "sub_item3".equals(item) ||
                                    "sub_item4".equals(item) ||
                                    "sub_item5".equals(item)) {
                                if (item_name.equals("补贴项一") || item_name.equals("补贴项二")
                                        || item_name.equals("补贴项三") || item_name.equals("补贴项四")
                                        || item_name.equals("补贴项五")) {
                                    //这种情况忽略
                                } else {
                                    MonthIncomeExpenditureCustomItem monthItemType = new MonthIncomeExpenditureCustomItem();
                                    monthItemType.setIncome_expenditure_desc(item_name);
                                    monthItemType.setIncome_expenditure_type(0);//收入
                                    monthItemType.setOldItem(item);
                                    monthItemType.setMonth(String.valueOf(month));
                                    monthItemType.setBack_up_mark(0);
                                    monthItemType.save();
                                }

                            }
                        }
                    }
                } catch (Exception E) {
                    E.printStackTrace();
                } finally {
                    if (mCursor != null) {
                        mCursor.close();
                        mCursor = null;
                    }
                }
            }


            // Last and largest part: each summary row becomes one MonthlySalarySummary plus one
            // MonthlyIncomeExpenditureSummary for each item whose flag equals 1.
            mCursor = db.rawQuery("select * from monthly_salary_summary", null);
            if (mCursor != null) {
                try {
                    if (mCursor.getCount() > 0) {
                        while (mCursor.moveToNext()) {
                            // The month text is kept as stored and used as the key on every record
                            // created for this row.
                            String month = mCursor.getString(mCursor.getColumnIndex("month"));

                            Float base_salary = mCursor.getFloat(mCursor.getColumnIndex("jbgz"));
                            int auto_get_base_salary = mCursor.getInt(mCursor.getColumnIndex("auto_get_base"));
                            float ot_salary = mCursor.getFloat(mCursor.getColumnIndex("month_ot"));
                            int auto_get_ot_salary = mCursor.getInt(mCursor.getColumnIndex("auto_get_ot"));
                            // The value stored in arrange_mins is passed to setDays_off_hours
                            // unchanged, with no unit conversion.
                            int days_off_hours = mCursor.getInt(mCursor.getColumnIndex("arrange_mins"));
                            int days_off_type = mCursor.getInt(mCursor.getColumnIndex("arrange_type"));
                            int auto_get_days_off_hours = mCursor.getInt(mCursor.getColumnIndex("auto_get_arrange"));

                            float social_insurance_amount = mCursor.getFloat(mCursor.getColumnIndex("social_security"));
                            // The insurance auto flags are read as floats. The step 6 backfill set
                            // them to 1, and the comparisons below test them against 0.
                            float social_insurance_type = mCursor.getFloat(mCursor.getColumnIndex("social_input_auto"));
                            float social_insurance_percent = mCursor.getFloat(mCursor.getColumnIndex("social_percentage"));
                            float house_insurance_amount = mCursor.getFloat(mCursor.getColumnIndex("Housing_Fund"));
                            float house_insurance_type = mCursor.getFloat(mCursor.getColumnIndex("housing_input_auto"));
                            float house_insurance_percent = mCursor.getFloat(mCursor.getColumnIndex("housing_percentage"));
                            float income_tax = mCursor.getFloat(mCursor.getColumnIndex("tax"));
                            int auto_get_income_tax = mCursor.getInt(mCursor.getColumnIndex("auto_get_income"));

                            //收入项
                            int sub_day_shift_auto = mCursor.getInt(mCursor.getColumnIndex("sub_day_shift_auto"));
                            int days = mCursor.getInt(mCursor.getColumnIndex("sub_day_shift_days"));
                            float sub_day_shift_yuan_day = mCursor.getFloat(mCursor.getColumnIndex("sub_day_shift_yuan_day"));

                            int sub_night_shift_auto = mCursor.getInt(mCursor.getColumnIndex("sub_night_shift_auto"));
                            int sub_night_shift_days = mCursor.getInt(mCursor.getColumnIndex("sub_night_shift_days"));
                            float sub_night_shift_yuan_day = mCursor.getFloat(mCursor.getColumnIndex("sub_night_shift_yuan_day"));

                            float sub_middle_shift_auto = mCursor.getFloat(mCursor.getColumnIndex("sub_middle_shift_auto"));
                            float sub_middle_shift_days = mCursor.getFloat(mCursor.getColumnIndex("sub_middle_shift_days"));
                            float sub_middle_shift_yuan_day = mCursor.getFloat(mCursor.getColumnIndex("sub_middle_shift_yuan_day"));

                            float sub_full_award = mCursor.getFloat(mCursor.getColumnIndex("sub_full_award"));
                            float sub_post = mCursor.getFloat(mCursor.getColumnIndex("sub_post"));
                            float sub_food = mCursor.getFloat(mCursor.getColumnIndex("sub_food"));
                            float sub_living = mCursor.getFloat(mCursor.getColumnIndex("sub_living"));
                            float sub_high_temper = mCursor.getFloat(mCursor.getColumnIndex("sub_high_temper"));
                            float sub_start = mCursor.getFloat(mCursor.getColumnIndex("sub_start"));
                            float sub_environment = mCursor.getFloat(mCursor.getColumnIndex("sub_environment"));
                            float sub_traffic = mCursor.getFloat(mCursor.getColumnIndex("sub_traffic"));
                            float sub_performance = mCursor.getFloat(mCursor.getColumnIndex("sub_performance"));
                            float sub_other = mCursor.getFloat(mCursor.getColumnIndex("sub_other"));

                            int sub_day_shift_is_checked = mCursor.getInt(mCursor.getColumnIndex("sub_day_shift_is_checked"));
                            int sub_night_shift_is_checked = mCursor.getInt(mCursor.getColumnIndex("sub_night_shift_is_checked"));
                            int sub_middle_shift_is_checked = mCursor.getInt(mCursor.getColumnIndex("sub_middle_shift_is_checked"));
                            int sub_full_award_is_checked = mCursor.getInt(mCursor.getColumnIndex("sub_full_award_is_checked"));
                            int sub_post_is_checked = mCursor.getInt(mCursor.getColumnIndex("sub_post_is_checked"));
                            int sub_food_is_checked = mCursor.getInt(mCursor.getColumnIndex("sub_food_is_checked"));
                            int sub_living_is_checked = mCursor.getInt(mCursor.getColumnIndex("sub_living_is_checked"));
                            int sub_high_temper_is_checked = mCursor.getInt(mCursor.getColumnIndex("sub_high_temper_is_checked"));
                            int sub_start_is_checked = mCursor.getInt(mCursor.getColumnIndex("sub_start_is_checked"));
                            int sub_environment_is_checked = mCursor.getInt(mCursor.getColumnIndex("sub_environment_is_checked"));
                            int sub_traffic_is_checked = mCursor.getInt(mCursor.getColumnIndex("sub_traffic_is_checked"));
                            int sub_performance_is_checked = mCursor.getInt(mCursor.getColumnIndex("sub_performance_is_checked"));
                            int sub_other_is_checked = mCursor.getInt(mCursor.getColumnIndex("sub_other_is_checked"));

                            Float sub_item1 = mCursor.getFloat(mCursor.getColumnIndex("sub_item1"));
                            Float sub_item2 = mCursor.getFloat(mCursor.getColumnIndex("sub_item2"));
                            Float sub_item3 = mCursor.getFloat(mCursor.getColumnIndex("sub_item3"));
                            Float sub_item4 = mCursor.getFloat(mCursor.getColumnIndex("sub_item4"));
                            Float sub_item5 = mCursor.getFloat(mCursor.getColumnIndex("sub_item5"));

                            int sub_item1_is_checked = mCursor.getInt(mCursor.getColumnIndex("sub_item1_is_checked"));
                            int sub_item2_is_checked = mCursor.getInt(mCursor.getColumnIndex("sub_item2_is_checked"));
                            int sub_item3_is_checked = mCursor.getInt(mCursor.getColumnIndex("sub_item3_is_checked"));
                            int sub_item4_is_checked = mCursor.getInt(mCursor.getColumnIndex("sub_item4_is_checked"));
                            int sub_item5_is_checked = mCursor.getInt(mCursor.getColumnIndex("sub_item5_is_checked"));

                            mCursor.getFloat(mCursor.getColumnIndex("ded_compassionate_leave"));
                            int ded_compassionate_leave_auto = mCursor.getInt(mCursor.getColumnIndex("ded_compassionate_leave_auto"));
                            float ded_compassionate_leave_mins = mCursor.getFloat(mCursor.getColumnIndex("ded_compassionate_leave_mins"));
                            float ded_compassionate_leave_percentage = mCursor.getFloat(mCursor.getColumnIndex("ded_compassionate_leave_percentage"));

                            mCursor.getInt(mCursor.getColumnIndex("ded_sick_leave"));
                            int ded_sick_leave_auto = mCursor.getInt(mCursor.getColumnIndex("ded_sick_leave_auto"));
                            float ded_sick_leave_mins = mCursor.getFloat(mCursor.getColumnIndex("ded_sick_leave_mins"));
                            float ded_sick_leave_percentage = mCursor.getFloat(mCursor.getColumnIndex("ded_sick_leave_percentage"));

                            float ded_canteen = mCursor.getFloat(mCursor.getColumnIndex("ded_canteen"));
                            float ded_water_electric = mCursor.getFloat(mCursor.getColumnIndex("ded_water_electric"));
                            float ded_accommodation = mCursor.getFloat(mCursor.getColumnIndex("ded_accommodation"));
                            float ded_other = mCursor.getFloat(mCursor.getColumnIndex("ded_other"));

                            int ded_compassionate_leave_is_checked = mCursor.getInt(mCursor.getColumnIndex("ded_compassionate_leave_is_checked"));
                            int ded_sick_leave_is_checked = mCursor.getInt(mCursor.getColumnIndex("ded_sick_leave_is_checked"));
                            int ded_canteen_is_checked = mCursor.getInt(mCursor.getColumnIndex("ded_canteen_is_checked"));
                            int ded_water_electric_is_checked = mCursor.getInt(mCursor.getColumnIndex("ded_water_electric_is_checked"));
                            int ded_accommodation_is_checked = mCursor.getInt(mCursor.getColumnIndex("ded_accommodation_is_checked"));
                            int ded_other_is_checked = mCursor.getInt(mCursor.getColumnIndex("ded_other_is_checked"));

                            float ded_item1 = mCursor.getFloat(mCursor.getColumnIndex("ded_item1"));
                            float ded_item2 = mCursor.getFloat(mCursor.getColumnIndex("ded_item2"));
                            float ded_item3 = mCursor.getFloat(mCursor.getColumnIndex("ded_item3"));
                            float ded_item4 = mCursor.getFloat(mCursor.getColumnIndex("ded_item4"));
                            float ded_item5 = mCursor.getFloat(mCursor.getColumnIndex("ded_item5"));

                            float ded_item1_is_checked = mCursor.getFloat(mCursor.getColumnIndex("ded_item1_is_checked"));
                            float ded_item2_is_checked = mCursor.getFloat(mCursor.getColumnIndex("ded_item2_is_checked"));
                            float ded_item3_is_checked = mCursor.getFloat(mCursor.getColumnIndex("ded_item3_is_checked"));
                            float ded_item4_is_checked = mCursor.getFloat(mCursor.getColumnIndex("ded_item4_is_checked"));
                            float ded_item5_is_checked = mCursor.getFloat(mCursor.getColumnIndex("ded_item5_is_checked"));


                            //-----本地数据生成-----//
                            //赋值自定义列表
                            List<MonthIncomeExpenditureCustomItem> monthItemTypes = new Select().from(MonthIncomeExpenditureCustomItem.class).where("month='0'").execute();
                            // Fetches every custom item template with month '0' and saves a copy
                            // for this month, so each migrated month gets its own custom item
                            // rows. The copies carry this row's month, so later iterations, which
                            // query month '0' again, do not pick them up.
                            if (monthItemTypes != null && monthItemTypes.size() > 0) {
                                for (int i = 0; i < monthItemTypes.size(); i++) {
                                    MonthIncomeExpenditureCustomItem monthItemType = new MonthIncomeExpenditureCustomItem();
                                    monthItemType.setMonth(month);
                                    monthItemType.setBack_up_mark(0);
                                    // Each copy starts with need_days 0 and today's update day.
                                    // Description, id, type, day total and old key come from the
                                    // template.
                                    monthItemType.setNeed_days(0);
                                    monthItemType.setOldItem(monthItemTypes.get(i).getOldItem());
                                    monthItemType.setUpdate_day(com.dalvario.dgq.util.DateUtil.today());
                                    monthItemType.setCustom_total_days(monthItemTypes.get(i).getCustom_total_days());
                                    monthItemType.setIncome_expenditure_desc(monthItemTypes.get(i).getIncome_expenditure_desc());
                                    monthItemType.setIncome_expenditure_id(monthItemTypes.get(i).getIncome_expenditure_id());
                                    monthItemType.setIncome_expenditure_type(monthItemTypes.get(i).getIncome_expenditure_type());
                                    monthItemType.setBack_up_mark(0);
                                    monthItemType.save();
                                }
                            }


                            // The new summary gets the same month and backup 0. Which values it
                            // keeps depends on the auto flags below.
                            MonthlySalarySummary msummary = new MonthlySalarySummary();
                            msummary.setMonth(month);
                            msummary.setBack_up_mark(0);

                            // Old and new auto flags are inverted. Old 0 means the user entered
                            // the figure, so the new record gets flag 1 and keeps the stored
                            // value. Any other old value gives flag 0, and no value is copied. The
                            // next two blocks apply the same rule to overtime pay and time off.
                            if (auto_get_base_salary == 0) {
                                msummary.setAuto_get_base_salary(1);
                                msummary.setBase_salary(base_salary);
                            } else {
                                msummary.setAuto_get_base_salary(0);
                            }
                            if (auto_get_ot_salary == 0) {
                                msummary.setAuto_get_ot_salary(1);
                                msummary.setOt_salary(ot_salary);
                            } else {
                                msummary.setAuto_get_ot_salary(0);
                            }
                            if (auto_get_days_off_hours == 0) {
                                msummary.setAuto_get_days_off_hours(1);
                                msummary.setDays_off_hours(days_off_hours);
                            } else {
                                msummary.setAuto_get_days_off_hours(0);
                            }
                            // 旧的休息类型转换为新的类型
                            if (days_off_type == 0) {
                                // Mapping of old codes: 0 becomes 2 (this line), 1 becomes 3, 3
                                // becomes 0 and 4 becomes 1. Any other code, including the 2 that
                                // step 6 set as its default, becomes 4.
                                msummary.setDays_off_type(2);
                            } else if (days_off_type == 1) {
                                msummary.setDays_off_type(3);
                            } else if (days_off_type == 3) {
                                msummary.setDays_off_type(0);
                            } else if (days_off_type == 4) {
                                msummary.setDays_off_type(1);
                            } else {
                                msummary.setDays_off_type(4);
                            }

                            // Insurance amounts and percentages are copied as stored. Only the
                            // type flag is inverted: 0 becomes 1, and anything else becomes 0.
                            msummary.setSocial_insurance_amount(social_insurance_amount);
                            msummary.setSocial_insurance_percent(social_insurance_percent);
                            if (social_insurance_type == 0) {
                                msummary.setSocial_insurance_Type(1);
                            } else {
                                msummary.setSocial_insurance_Type(0);
                            }
                            msummary.setHoursing_fund_amount(house_insurance_amount);
                            msummary.setHoursing_fund_percent(house_insurance_percent);
                            if (house_insurance_type == 0) {
                                msummary.setHoursing_fund_type(1);
                            } else {
                                msummary.setHoursing_fund_type(0);
                            }
                            // Tax is copied whatever its flag. The flag follows the same inversion
                            // as the other auto flags.
                            msummary.setIncome_tax(income_tax);
                            if (auto_get_income_tax == 0)
                            {
                                msummary.setAuto_get_income_tax(1);
                            }else{
                                msummary.setAuto_get_income_tax(0);
                            }
                            // The summary is saved before its items. The items carry the same
                            // month value.
                            msummary.save();

                            //收入项
                            if (sub_day_shift_is_checked == 1) {
                                // Only a flag value of 1 creates an item, so unchecked items (0)
                                // and untouched custom slots (2) produce nothing. Shift allowances
                                // store the per-day amount as the value and the day count as
                                // custom_total_days, with need_days 1.
                                MonthlyIncomeExpenditureSummary sub_day_shift_summary = new MonthlyIncomeExpenditureSummary();
                                sub_day_shift_summary.setIs_choosed(1);//开启
                                sub_day_shift_summary.setIncome_exp_value(sub_day_shift_yuan_day);
                                sub_day_shift_summary.setCustom_total_days(days);
                                sub_day_shift_summary.setMonth(month);
                                sub_day_shift_summary.setIncome_exp_type(0);//收入
                                sub_day_shift_summary.setBack_up_mark(0);
                                // Built-in items get fixed ids: day, middle and night shift 1, 2
                                // and 3, the fixed allowances 4 to 13, and the deductions 14 to
                                // 19. Custom slots use 0 and are told apart by oldItem.
                                sub_day_shift_summary.setIncome_expenditure_id(1);
                                sub_day_shift_summary.setBack_up_mark(0);
                                sub_day_shift_summary.setUpdate_day(com.dalvario.dgq.util.DateUtil.today());
                                sub_day_shift_summary.setNeed_days(1);
                                sub_day_shift_summary.setIncome_exp_desc("白班补贴");
                                // The auto flag is inverted as above: old 1 gives auto_get_days 0,
                                // and any other value gives 1.
                                if (sub_day_shift_auto == 1) {
                                    sub_day_shift_summary.setAuto_get_days(0);
                                } else {
                                    sub_day_shift_summary.setAuto_get_days(1);
                                }
                                sub_day_shift_summary.save();
                            }

                            // The middle shift takes id 2 and the night shift id 3, although the
                            // night shift columns come first in the table.
                            if (sub_middle_shift_is_checked == 1) {
                                MonthlyIncomeExpenditureSummary sub_middle_shift_summary = new MonthlyIncomeExpenditureSummary();
                                sub_middle_shift_summary.setIs_choosed(1);//开启
                                sub_middle_shift_summary.setIncome_exp_value(sub_middle_shift_yuan_day);
                                sub_middle_shift_summary.setCustom_total_days(sub_middle_shift_days);
                                sub_middle_shift_summary.setMonth(month);
                                sub_middle_shift_summary.setIncome_exp_type(0);//收入
                                sub_middle_shift_summary.setIncome_expenditure_id(2);
                                sub_middle_shift_summary.setBack_up_mark(0);
                                sub_middle_shift_summary.setUpdate_day(com.dalvario.dgq.util.DateUtil.today());
                                sub_middle_shift_summary.setNeed_days(1);
                                sub_middle_shift_summary.setIncome_exp_desc("中班补贴");
                                if (sub_middle_shift_auto == 1) {
                                    sub_middle_shift_summary.setAuto_get_days(0);
                                } else {
                                    sub_middle_shift_summary.setAuto_get_days(1);
                                }
                                sub_middle_shift_summary.save();
                            }
                            if (sub_night_shift_is_checked == 1) {
                                MonthlyIncomeExpenditureSummary sub_night_shift_summary = new MonthlyIncomeExpenditureSummary();
                                sub_night_shift_summary.setIs_choosed(1);//开启
                                sub_night_shift_summary.setIncome_exp_value(sub_night_shift_yuan_day);
                                sub_night_shift_summary.setCustom_total_days(sub_night_shift_days);
                                sub_night_shift_summary.setMonth(month);
                                sub_night_shift_summary.setIncome_exp_type(0);//收入
                                sub_night_shift_summary.setIncome_expenditure_id(3);
                                sub_night_shift_summary.setBack_up_mark(0);
                                sub_night_shift_summary.setUpdate_day(com.dalvario.dgq.util.DateUtil.today());
                                sub_night_shift_summary.setNeed_days(1);
                                sub_night_shift_summary.setIncome_exp_desc("晚班补贴");
                                if (sub_night_shift_auto == 1) {
                                    sub_night_shift_summary.setAuto_get_days(0);
                                } else {
                                    sub_night_shift_summary.setAuto_get_days(1);
                                }
                                sub_night_shift_summary.save();
                            }
                            // Flat allowances have no day count: custom_total_days 0 and need_days
                            // 0, with the stored amount as the value.
                            if (sub_full_award_is_checked == 1) {
                                MonthlyIncomeExpenditureSummary sub_full_award_summary = new MonthlyIncomeExpenditureSummary();
                                sub_full_award_summary.setIs_choosed(1);//开启
                                sub_full_award_summary.setIncome_exp_value(sub_full_award);
                                sub_full_award_summary.setCustom_total_days(0);
                                sub_full_award_summary.setMonth(month);
                                sub_full_award_summary.setIncome_exp_type(0);//收入
                                sub_full_award_summary.setIncome_expenditure_id(4);
                                sub_full_award_summary.setBack_up_mark(0);
                                sub_full_award_summary.setUpdate_day(com.dalvario.dgq.util.DateUtil.today());
                                sub_full_award_summary.setNeed_days(0);
                                sub_full_award_summary.setIncome_exp_desc("全勤奖");
                                sub_full_award_summary.save();
                            }

                            if (sub_post_is_checked == 1) {
                                MonthlyIncomeExpenditureSummary sub_post_summary = new MonthlyIncomeExpenditureSummary();
                                sub_post_summary.setIs_choosed(1);//开启
                                sub_post_summary.setIncome_exp_value(sub_post);
                                sub_post_summary.setCustom_total_days(0);
                                sub_post_summary.setMonth(month);
                                sub_post_summary.setIncome_exp_type(0);//收入
                                sub_post_summary.setIncome_expenditure_id(5);
                                sub_post_summary.setBack_up_mark(0);
                                sub_post_summary.setUpdate_day(com.dalvario.dgq.util.DateUtil.today());
                                sub_post_summary.setNeed_days(0);
                                sub_post_summary.setIncome_exp_desc("岗位补贴");
                                sub_post_summary.save();
                            }

                            if (sub_food_is_checked == 1) {
                                MonthlyIncomeExpenditureSummary sub_food_summary = new MonthlyIncomeExpenditureSummary();
                                sub_food_summary.setIs_choosed(1);//开启
                                sub_food_summary.setIncome_exp_value(sub_food);
                                sub_food_summary.setCustom_total_days(0);
                                sub_food_summary.setMonth(month);
                                sub_food_summary.setIncome_exp_type(0);//收入
                                sub_food_summary.setIncome_expenditure_id(6);
                                sub_food_summary.setBack_up_mark(0);
                                sub_food_summary.setUpdate_day(com.dalvario.dgq.util.DateUtil.today());
                                sub_food_summary.setNeed_days(0);
                                sub_food_summary.setIncome_exp_desc("伙食补贴");
                                sub_food_summary.save();
                            }

                            if (sub_living_is_checked == 1) {
                                MonthlyIncomeExpenditureSummary sub_living_summary = new MonthlyIncomeExpenditureSummary();
                                sub_living_summary.setIs_choosed(1);//开启
                                sub_living_summary.setIncome_exp_value(sub_living);
                                sub_living_summary.setCustom_total_days(0);
                                sub_living_summary.setMonth(month);
                                sub_living_summary.setIncome_exp_type(0);//收入
                                sub_living_summary.setIncome_expenditure_id(7);
                                sub_living_summary.setBack_up_mark(0);
                                sub_living_summary.setUpdate_day(com.dalvario.dgq.util.DateUtil.today());
                                sub_living_summary.setNeed_days(0);
                                sub_living_summary.setIncome_exp_desc("生活补贴");
                                sub_living_summary.save();
                            }

                            if (sub_high_temper_is_checked == 1) {
                                MonthlyIncomeExpenditureSummary sub_high_temper_summary = new MonthlyIncomeExpenditureSummary();
                                sub_high_temper_summary.setIs_choosed(1);//开启
                                sub_high_temper_summary.setIncome_exp_value(sub_high_temper);
                                sub_high_temper_summary.setCustom_total_days(0);
                                sub_high_temper_summary.setMonth(month);
                                sub_high_temper_summary.setIncome_exp_type(0);//收入
                                sub_high_temper_summary.setIncome_expenditure_id(8);
                                sub_high_temper_summary.setBack_up_mark(0);
                                sub_high_temper_summary.setUpdate_day(com.dalvario.dgq.util.DateUtil.today());
                                sub_high_temper_summary.setNeed_days(0);
                                sub_high_temper_summary.setIncome_exp_desc("高温补贴");
                                sub_high_temper_summary.save();
                            }

                            if (sub_start_is_checked == 1) {
                                MonthlyIncomeExpenditureSummary sub_start_summary = new MonthlyIncomeExpenditureSummary();
                                sub_start_summary.setIs_choosed(1);//开启
                                sub_start_summary.setIncome_exp_value(sub_start);
                                sub_start_summary.setCustom_total_days(0);
                                sub_start_summary.setMonth(month);
                                sub_start_summary.setIncome_exp_type(0);//收入
                                sub_start_summary.setIncome_expenditure_id(9);
                                sub_start_summary.setBack_up_mark(0);
                                sub_start_summary.setUpdate_day(com.dalvario.dgq.util.DateUtil.today());
                                sub_start_summary.setNeed_days(0);
                                sub_start_summary.setIncome_exp_desc("星级补贴");
                                sub_start_summary.save();
                            }

                            if (sub_environment_is_checked == 1) {
                                MonthlyIncomeExpenditureSummary sub_environment_summary = new MonthlyIncomeExpenditureSummary();
                                sub_environment_summary.setIs_choosed(1);//开启
                                sub_environment_summary.setIncome_exp_value(sub_environment);
                                sub_environment_summary.setCustom_total_days(0);
                                sub_environment_summary.setMonth(month);
                                sub_environment_summary.setIncome_exp_type(0);//收入
                                sub_environment_summary.setIncome_expenditure_id(10);
                                sub_environment_summary.setBack_up_mark(0);
                                sub_environment_summary.setUpdate_day(com.dalvario.dgq.util.DateUtil.today());
                                sub_environment_summary.setNeed_days(0);
                                sub_environment_summary.setIncome_exp_desc("环境补贴");
                                sub_environment_summary.save();
                            }


                            if (sub_traffic_is_checked == 1) {
                                MonthlyIncomeExpenditureSummary sub_traffic_summary = new MonthlyIncomeExpenditureSummary();
                                sub_traffic_summary.setIs_choosed(1);//开启
                                sub_traffic_summary.setIncome_exp_value(sub_traffic);
                                sub_traffic_summary.setCustom_total_days(0);
                                sub_traffic_summary.setMonth(month);
                                sub_traffic_summary.setIncome_exp_type(0);//收入
                                sub_traffic_summary.setIncome_expenditure_id(11);
                                sub_traffic_summary.setBack_up_mark(0);
                                sub_traffic_summary.setUpdate_day(com.dalvario.dgq.util.DateUtil.today());
                                sub_traffic_summary.setNeed_days(0);
                                sub_traffic_summary.setIncome_exp_desc("交通补贴");
                                sub_traffic_summary.save();
                            }
                            if (sub_performance_is_checked == 1) {
                                MonthlyIncomeExpenditureSummary sub_performance_summary = new MonthlyIncomeExpenditureSummary();
                                sub_performance_summary.setIs_choosed(1);//开启
                                sub_performance_summary.setIncome_exp_value(sub_performance);
                                sub_performance_summary.setCustom_total_days(0);
                                sub_performance_summary.setMonth(month);
                                sub_performance_summary.setIncome_exp_type(0);//收入
                                sub_performance_summary.setIncome_expenditure_id(12);
                                sub_performance_summary.setBack_up_mark(0);
                                sub_performance_summary.setUpdate_day(com.dalvario.dgq.util.DateUtil.today());
                                sub_performance_summary.setNeed_days(0);
                                sub_performance_summary.setIncome_exp_desc("绩效补贴");
                                sub_performance_summary.save();
                            }

                            // 'Other' allowance. Step 6 moved add_salary into sub_other and
                            // checked it, so an old add_salary value arrives here.
                            if (sub_other_is_checked == 1) {
                                MonthlyIncomeExpenditureSummary sub_other_summary = new MonthlyIncomeExpenditureSummary();
                                sub_other_summary.setIs_choosed(1);//开启
                                sub_other_summary.setIncome_exp_value(sub_other);
                                sub_other_summary.setCustom_total_days(0);
                                sub_other_summary.setMonth(month);
                                sub_other_summary.setIncome_exp_type(0);//收入
                                sub_other_summary.setIncome_expenditure_id(13);
                                sub_other_summary.setBack_up_mark(0);
                                sub_other_summary.setUpdate_day(com.dalvario.dgq.util.DateUtil.today());
                                sub_other_summary.setNeed_days(0);
                                sub_other_summary.setIncome_exp_desc("其它补贴");
                                sub_other_summary.save();
                            }


                            //扣款项
                            if (ded_compassionate_leave_is_checked == 1) {
                                // Leave deductions store the percentage as the value and the leave
                                // minutes as custom_total_days; the stored deduction amount is not
                                // carried over. Example: 240 minutes at 100 percent become value
                                // 100 with custom_total_days 240.
                                MonthlyIncomeExpenditureSummary ded_compassionate_leave_summary = new MonthlyIncomeExpenditureSummary();
                                ded_compassionate_leave_summary.setIs_choosed(1);//开启
                                ded_compassionate_leave_summary.setIncome_exp_value(ded_compassionate_leave_percentage);
                                ded_compassionate_leave_summary.setCustom_total_days(ded_compassionate_leave_mins);
                                ded_compassionate_leave_summary.setMonth(month);
                                ded_compassionate_leave_summary.setIncome_exp_type(1);//扣除
                                ded_compassionate_leave_summary.setIncome_expenditure_id(14);
                                ded_compassionate_leave_summary.setBack_up_mark(0);
                                ded_compassionate_leave_summary.setUpdate_day(com.dalvario.dgq.util.DateUtil.today());
                                ded_compassionate_leave_summary.setNeed_days(0);
                                ded_compassionate_leave_summary.setIncome_exp_desc("事假");

                                // The same flag inversion as for the shift items.
                                if (ded_compassionate_leave_auto == 1) {
                                    ded_compassionate_leave_summary.setAuto_get_days(0);
                                } else {
                                    ded_compassionate_leave_summary.setAuto_get_days(1);
                                }
                                ded_compassionate_leave_summary.save();
                            }

                            if (ded_sick_leave_is_checked == 1) {
                                MonthlyIncomeExpenditureSummary ded_sick_leave_summary = new MonthlyIncomeExpenditureSummary();
                                ded_sick_leave_summary.setIs_choosed(1);//开启
                                ded_sick_leave_summary.setIncome_exp_value(ded_sick_leave_percentage);
                                ded_sick_leave_summary.setCustom_total_days(ded_sick_leave_mins);
                                ded_sick_leave_summary.setMonth(month);
                                ded_sick_leave_summary.setIncome_exp_type(1);//扣除
                                ded_sick_leave_summary.setIncome_expenditure_id(15);
                                ded_sick_leave_summary.setBack_up_mark(0);
                                ded_sick_leave_summary.setUpdate_day(com.dalvario.dgq.util.DateUtil.today());
                                ded_sick_leave_summary.setNeed_days(0);
                                ded_sick_leave_summary.setIncome_exp_desc("病假");
                                if (ded_sick_leave_auto == 1) {
                                    ded_sick_leave_summary.setAuto_get_days(0);
                                } else {
                                    ded_sick_leave_summary.setAuto_get_days(1);
                                }
                                ded_sick_leave_summary.save();
                            }

                            // Flat deductions, like flat allowances, carry only their amount, with
                            // no day count.
                            if (ded_canteen_is_checked == 1) {
                                MonthlyIncomeExpenditureSummary ded_canteen_summary = new MonthlyIncomeExpenditureSummary();
                                ded_canteen_summary.setIs_choosed(1);//开启
                                ded_canteen_summary.setIncome_exp_value(ded_canteen);
                                ded_canteen_summary.setCustom_total_days(0);
                                ded_canteen_summary.setMonth(month);
                                ded_canteen_summary.setIncome_exp_type(1);//扣除
                                ded_canteen_summary.setIncome_expenditure_id(16);
                                ded_canteen_summary.setBack_up_mark(0);
                                ded_canteen_summary.setUpdate_day(com.dalvario.dgq.util.DateUtil.today());
                                ded_canteen_summary.setNeed_days(0);
                                ded_canteen_summary.setIncome_exp_desc("食堂消费");
                                ded_canteen_summary.save();
                            }

                            if (ded_water_electric_is_checked == 1) {
                                MonthlyIncomeExpenditureSummary ded_water_electric_summary = new MonthlyIncomeExpenditureSummary();
                                ded_water_electric_summary.setIs_choosed(1);//开启
                                ded_water_electric_summary.setIncome_exp_value(ded_water_electric);
                                ded_water_electric_summary.setCustom_total_days(0);
                                ded_water_electric_summary.setMonth(month);
                                ded_water_electric_summary.setIncome_exp_type(1);//扣除
                                ded_water_electric_summary.setIncome_expenditure_id(17);
                                ded_water_electric_summary.setBack_up_mark(0);
                                ded_water_electric_summary.setUpdate_day(com.dalvario.dgq.util.DateUtil.today());
                                ded_water_electric_summary.setNeed_days(0);
                                ded_water_electric_summary.setIncome_exp_desc("水电费");
                                ded_water_electric_summary.save();
                            }

                            if (ded_accommodation_is_checked == 1) {
                                MonthlyIncomeExpenditureSummary ded_accommodation_summary = new MonthlyIncomeExpenditureSummary();
                                ded_accommodation_summary.setIs_choosed(1);//开启
                                ded_accommodation_summary.setIncome_exp_value(ded_accommodation);
                                ded_accommodation_summary.setCustom_total_days(0);
                                ded_accommodation_summary.setMonth(month);
                                ded_accommodation_summary.setIncome_exp_type(1);//扣除
                                ded_accommodation_summary.setIncome_expenditure_id(18);
                                ded_accommodation_summary.setBack_up_mark(0);
                                ded_accommodation_summary.setUpdate_day(com.dalvario.dgq.util.DateUtil.today());
                                ded_accommodation_summary.setNeed_days(0);
                                ded_accommodation_summary.setIncome_exp_desc("住宿费");
                                ded_accommodation_summary.save();
                            }
                            // 'Other' deduction. Step 6 put abs(D_salary) here, so an old D_salary
                            // of -150 arrives as value 150.
                            if (ded_other_is_checked == 1) {
                                MonthlyIncomeExpenditureSummary ded_other_summary = new MonthlyIncomeExpenditureSummary();
                                ded_other_summary.setIs_choosed(1);//开启
                                ded_other_summary.setIncome_exp_value(ded_other);
                                ded_other_summary.setCustom_total_days(0);
                                ded_other_summary.setMonth(month);
                                ded_other_summary.setIncome_exp_type(1);//扣除
                                ded_other_summary.setIncome_expenditure_id(19);
                                ded_other_summary.setBack_up_mark(0);
                                ded_other_summary.setUpdate_day(com.dalvario.dgq.util.DateUtil.today());
                                ded_other_summary.setNeed_days(0);
                                ded_other_summary.setIncome_exp_desc("其它扣款");
                                ded_other_summary.save();
                            }

                            // Custom allowance slots are saved with id 0, a fixed description and
                            // an oldItem naming the slot, the same key the custom-item pass
                            // stored.
                            if (sub_item1_is_checked == 1) {
                                MonthlyIncomeExpenditureSummary sub_item1_summary = new MonthlyIncomeExpenditureSummary();
                                sub_item1_summary.setIs_choosed(1);//开启
                                sub_item1_summary.setIncome_exp_value(sub_item1);
                                sub_item1_summary.setCustom_total_days(0);
                                sub_item1_summary.setMonth(month);
                                sub_item1_summary.setIncome_exp_type(0);//收入
                                sub_item1_summary.setIncome_expenditure_id(0);
                                sub_item1_summary.setBack_up_mark(0);
                                sub_item1_summary.setUpdate_day(com.dalvario.dgq.util.DateUtil.today());
                                sub_item1_summary.setNeed_days(0);
                                sub_item1_summary.setIncome_exp_desc("自定义补贴项一");
                                sub_item1_summary.setOldItem("sub_item1");
                                sub_item1_summary.save();
                            }

                            if (sub_item2_is_checked == 1) {
                                MonthlyIncomeExpenditureSummary sub_item2_summary = new MonthlyIncomeExpenditureSummary();
                                sub_item2_summary.setIs_choosed(1);//开启
                                sub_item2_summary.setIncome_exp_value(sub_item2);
                                sub_item2_summary.setCustom_total_days(0);
                                sub_item2_summary.setMonth(month);
                                sub_item2_summary.setIncome_exp_type(0);//收入
                                sub_item2_summary.setIncome_expenditure_id(0);
                                sub_item2_summary.setBack_up_mark(0);
                                sub_item2_summary.setUpdate_day(com.dalvario.dgq.util.DateUtil.today());
                                sub_item2_summary.setNeed_days(0);
                                sub_item2_summary.setIncome_exp_desc("自定义补贴二");
                                sub_item2_summary.setOldItem("sub_item2");
                                sub_item2_summary.save();
                            }
                            if (sub_item3_is_checked == 1) {
                                MonthlyIncomeExpenditureSummary sub_item3_summary = new MonthlyIncomeExpenditureSummary();
                                sub_item3_summary.setIs_choosed(1);//开启
                                sub_item3_summary.setIncome_exp_value(sub_item3);
                                sub_item3_summary.setCustom_total_days(0);
                                sub_item3_summary.setMonth(month);
                                sub_item3_summary.setIncome_exp_type(0);//收入
                                sub_item3_summary.setIncome_expenditure_id(0);
                                sub_item3_summary.setBack_up_mark(0);
                                sub_item3_summary.setUpdate_day(com.dalvario.dgq.util.DateUtil.today());
                                sub_item3_summary.setNeed_days(0);
                                sub_item3_summary.setIncome_exp_desc("自定义补贴三");
                                sub_item3_summary.setOldItem("sub_item3");
                                sub_item3_summary.save();
                            }
                            if (sub_item4_is_checked == 1) {
                                MonthlyIncomeExpenditureSummary sub_item4_summary = new MonthlyIncomeExpenditureSummary();
                                sub_item4_summary.setIs_choosed(1);//开启
                                sub_item4_summary.setIncome_exp_value(sub_item4);
                                sub_item4_summary.setCustom_total_days(0);
                                sub_item4_summary.setMonth(month);
                                sub_item4_summary.setIncome_exp_type(0);//收入
                                sub_item4_summary.setIncome_expenditure_id(0);
                                sub_item4_summary.setBack_up_mark(0);
                                sub_item4_summary.setUpdate_day(com.dalvario.dgq.util.DateUtil.today());
                                sub_item4_summary.setNeed_days(0);
                                sub_item4_summary.setIncome_exp_desc("自定义补贴四");
                                sub_item4_summary.setOldItem("sub_item4");
                                sub_item4_summary.save();
                            }
                            if (sub_item5_is_checked == 1) {
                                MonthlyIncomeExpenditureSummary sub_item5_summary = new MonthlyIncomeExpenditureSummary();
                                sub_item5_summary.setIs_choosed(1);//开启
                                sub_item5_summary.setIncome_exp_value(sub_item5);
                                sub_item5_summary.setCustom_total_days(0);
                                sub_item5_summary.setMonth(month);
                                sub_item5_summary.setIncome_exp_type(0);//收入
                                sub_item5_summary.setIncome_expenditure_id(0);
                                sub_item5_summary.setBack_up_mark(0);
                                sub_item5_summary.setUpdate_day(com.dalvario.dgq.util.DateUtil.today());
                                sub_item5_summary.setNeed_days(0);
                                sub_item5_summary.setIncome_exp_desc("自定义补贴五");
                                sub_item5_summary.setOldItem("sub_item5");
                                sub_item5_summary.save();
                            }
                            //---扣除项---//
                            if (ded_item1_is_checked == 1) {
                                // Custom deduction slots follow the same pattern with type 1.
                                // Their flags were read as floats, and 1.0 compares equal to 1.
                                MonthlyIncomeExpenditureSummary ded_item1_summary = new MonthlyIncomeExpenditureSummary();
                                ded_item1_summary.setIs_choosed(1);//开启
                                ded_item1_summary.setIncome_exp_value(ded_item1);
                                ded_item1_summary.setCustom_total_days(0);
                                ded_item1_summary.setMonth(month);
                                ded_item1_summary.setIncome_exp_type(1);//扣除
                                ded_item1_summary.setIncome_expenditure_id(0);
                                ded_item1_summary.setBack_up_mark(0);
                                ded_item1_summary.setUpdate_day(com.dalvario.dgq.util.DateUtil.today());
                                ded_item1_summary.setNeed_days(0);
                                ded_item1_summary.setIncome_exp_desc("自定义扣款一");
                                ded_item1_summary.setOldItem("ded_item1");
                                ded_item1_summary.save();
                            }

                            if (ded_item2_is_checked == 1) {
                                MonthlyIncomeExpenditureSummary ded_item2_summary = new MonthlyIncomeExpenditureSummary();
                                ded_item2_summary.setIs_choosed(1);//开启
                                ded_item2_summary.setIncome_exp_value(ded_item2);
                                ded_item2_summary.setCustom_total_days(0);
                                ded_item2_summary.setMonth(month);
                                ded_item2_summary.setIncome_exp_type(1);//扣除
                                ded_item2_summary.setIncome_expenditure_id(0);
                                ded_item2_summary.setBack_up_mark(0);
                                ded_item2_summary.setUpdate_day(com.dalvario.dgq.util.DateUtil.today());
                                ded_item2_summary.setNeed_days(0);
                                ded_item2_summary.setIncome_exp_desc("自定义扣款二");
                                ded_item2_summary.setOldItem("ded_item2");
                                ded_item2_summary.save();
                            }
                            if (ded_item3_is_checked == 1) {
                                MonthlyIncomeExpenditureSummary ded_item3_summary = new MonthlyIncomeExpenditureSummary();
                                ded_item3_summary.setIs_choosed(1);//开启
                                ded_item3_summary.setIncome_exp_value(ded_item3);
                                ded_item3_summary.setCustom_total_days(0);
                                ded_item3_summary.setMonth(month);
                                ded_item3_summary.setIncome_exp_type(1);//扣除
                                ded_item3_summary.setIncome_expenditure_id(0);
                                ded_item3_summary.setBack_up_mark(0);
                                ded_item3_summary.setUpdate_day(com.dalvario.dgq.util.DateUtil.today());
                                ded_item3_summary.setNeed_days(0);
                                ded_item3_summary.setIncome_exp_desc("自定义扣款三");
                                ded_item3_summary.setOldItem("ded_item3");
                                ded_item3_summary.save();
                            }
                            if (ded_item4_is_checked == 1) {
                                MonthlyIncomeExpenditureSummary ded_item4_summary = new MonthlyIncomeExpenditureSummary();
                                ded_item4_summary.setIs_choosed(1);//开启
                                ded_item4_summary.setIncome_exp_value(ded_item4);
                                ded_item4_summary.setCustom_total_days(0);
                                ded_item4_summary.setMonth(month);
                                ded_item4_summary.setIncome_exp_type(1);//扣除
                                ded_item4_summary.setIncome_expenditure_id(0);
                                ded_item4_summary.setBack_up_mark(0);
                                ded_item4_summary.setUpdate_day(com.dalvario.dgq.util.DateUtil.today());
                                ded_item4_summary.setNeed_days(0);
                                ded_item4_summary.setIncome_exp_desc("自定义扣款四");
                                ded_item4_summary.setOldItem("ded_item4");
                                ded_item4_summary.save();
                            }
                            if (ded_item5_is_checked == 1) {
                                MonthlyIncomeExpenditureSummary ded_item5_summary = new MonthlyIncomeExpenditureSummary();
                                ded_item5_summary.setIs_choosed(1);//开启
                                ded_item5_summary.setIncome_exp_value(ded_item5);
                                ded_item5_summary.setCustom_total_days(0);
                                ded_item5_summary.setMonth(month);
                                ded_item5_summary.setIncome_exp_type(1);//扣除
                                ded_item5_summary.setIncome_expenditure_id(0);
                                ded_item5_summary.setBack_up_mark(0);
                                ded_item5_summary.setUpdate_day(com.dalvario.dgq.util.DateUtil.today());
                                ded_item5_summary.setNeed_days(0);
                                ded_item5_summary.setIncome_exp_desc("自定义扣款五");
                                ded_item5_summary.setOldItem("ded_item5");
                                ded_item5_summary.save();
                            }
                        }
                    }
                } catch (Exception E) {
                    // An exception ends the loop for the remaining summary rows. Records saved
                    // before it are kept.
                    E.printStackTrace();
                } finally {
                    if (mCursor != null) {
                        mCursor.close();
                        mCursor = null;
                    }
                }
            }
        }

        // Version 12 copies wage records into Wage models, leaving the old table in place.
        if (oldVersion < 12) {
            Cursor cursor = db.rawQuery("select * from jll_wage", null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            int year = cursor.getInt(cursor.getColumnIndex("year"));
                            int month = cursor.getInt(cursor.getColumnIndex("month"));
                            // money is a TEXT column read as a double. Rows still at their '0'
                            // default come back as 0.0 and are skipped by the check below.
                            Double salary = cursor.getDouble(cursor.getColumnIndex("money"));
                            String company = cursor.getString(cursor.getColumnIndex("company"));
                            String image_path = cursor.getString(cursor.getColumnIndex("image"));

                            // Only strictly positive amounts are migrated; zero and negative
                            // values leave no Wage record.
                            if (salary > 0) {
                                //仅当工资大于0的时候保存
                                Wage wage = new Wage();
                                // Every migrated wage gets type 0. A null image path or company
                                // becomes an empty string.
                                wage.type = 0;
                                wage.localpath = TextUtils.isEmpty(image_path) ? "" : image_path;
                                wage.salary = salary;
                                wage.companyname = TextUtils.isEmpty(company) ? "" : company;
                                wage.year = year;
                                wage.month = month;
                                wage.save();
                            }
                        }
                    }
                } catch (Exception E) {
                    E.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                }
            }
        }
    }


    /**
     * Merges the log rows whose update_date equals datetime into one SalarySettingRow. Type 1
     * supplies the weekday multiplier, base pay, active date, GUID, hourly rate and create date;
     * type 2 supplies the weekend multiplier and type 3 the holiday one. A multiplier of 0 or less
     * falls back to 1.5, 2.0 or 3.0. Example: multipliers 1.5, 2.0 and 0 give weekday 1.5, weekend
     * 2.0 and holiday 3.0.
     */
    public void saveRowsForDate(List<SalarySettingRow> setList, String datetime) {
        // A null or empty list saves nothing.
        if (setList != null && setList.size() > 0) {
            // One object collects fields across all matching rows and is saved after each match.
            // With ActiveAndroid's save, the first call inserts the record and later calls update
            // that same record with the fields gathered so far.
            SalarySettingRow set = new SalarySettingRow();
            for (int j = 0; j < setList.size(); j++) {
                SalarySettingRow set2 = setList.get(j);
                // An exact string match on the stored update time, so times that differ by even a
                // second form separate groups and separate settings rows.
                if (set2.getUpdate_date().equals(datetime)) {
                    // getHoliday returns the multiplier that the migration stored there for every
                    // type.
                    if (set2.getType_id() == 1) {
                        set.setWeekday(set2.getHoliday() <= 0.0f ? 1.5f : set2.getHoliday());
                        set.setBaseSalary(set2.getBaseSalary());
                        set.setActiveDate(set2.getActiveDate());
                        set.setGiud(set2.getGiud());
                        set.setHourSalary(set2.getHourSalary());
                        set.setCreateDate(datetime);
                        set.setBackup(0);
                    } else if (set2.getType_id() == 2) {
                        // Weekend and holiday rows set only their multiplier and rely on the type
                        // 1 row for pay figures. A group without a type 1 row is saved without pay
                        // figures, and rows with other type ids change nothing but still reach the
                        // save.
                        set.setWeekend(set2.getHoliday() <= 0.0f ? 2.0f : set2.getHoliday());
                    } else if (set2.getType_id() == 3) {
                        set.setHoliday(set2.getHoliday() <= 0.0f ? 3.0f : set2.getHoliday());
                    }
                    if (set != null) {
                        // The GUID taken from the type 1 row is replaced by the value
                        // AttendanceQuery.getSalarySettingSignature returns for the row as
                        // currently filled, recomputed before every save.
                        set.setGiud(AttendanceQuery.getSalarySettingSignature(set));
                        set.save();
                    }
                }
            }
        }
    }

}
