/*
 * Builds JSON backup payloads from local ActiveAndroid tables, sends them with requestSimple, and
 * on success rewrites the backup flags so that sent rows stop counting as pending. Each builder
 * reads its tables inside one transaction and serializes each non-empty list to a JSON string
 * under a fixed key. It then serializes the whole map, so list values arrive as nested JSON
 * strings. After a successful upload, rows flagged -1 are deleted, and pending rows become 1, or 2
 * when the backupStatus preference is 1 and Wi-Fi is not connected. uploadBackup and
 * uploadFullBackup report progress to an optional Handler through fixed what codes; uploadXsg
 * reports nothing.
 */
package com.dalvario.zhaogongzuowang.dbmanager.salary;

import android.os.Handler;
import android.os.Message;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.net.ApiRequest;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.listener.ResultCallback;
import com.dalvario.modules.xiaoshigong.SetSalary.model.HourWage;
import com.dalvario.modules.xiaoshigong.calendar.model.OtEntity;
import com.dalvario.zhaogongzuowang.dbmanager.model.AttendanceCycle;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthIncomeExpenditureCustomItem;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthlyIncomeExpenditureSummary;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthlySalarySummary;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthlyStandard;
import com.dalvario.zhaogongzuowang.dbmanager.model.OtDetial;
import com.dalvario.zhaogongzuowang.dbmanager.model.SalarySettingRow;
import com.dalvario.zhaogongzuowang.working.model.WorkingDay;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sync methods for salary data backup / full backup / xsg.
 *
 */
public class CloudSync extends BaseRequestHelper {

    private final BaseApp app = BaseApp.getInstance();
    private final PrefsManager prefs = PrefsManager.getInstance();

    /**
     * Created lazily by the first getInstance call and shared by every caller after that.
     */
    private static CloudSync instance;

    public static CloudSync getInstance() {
        if (instance == null) {
            instance = new CloudSync();
        }
        return instance;
    }

    // ---------------------------------------------------------------------
    //  Payload builders
    // ---------------------------------------------------------------------

    /** Payload for uploadBackup */
    public String buildBackupPayload() {
        // The map is built before the try, so a failure part-way still returns the keys gathered
        // up to that point.
        Map<String, Object> param = new HashMap<>();
        // The transaction only groups the reads; if a query throws, the exception is swallowed and
        // endTransaction runs without success being marked.
        ActiveAndroid.beginTransaction();
        try {
            final AttendanceCycle aCycle = new Select().from(AttendanceCycle.class).executeSingle();
            // A missing attendance cycle sends an empty string instead of leaving out the key.
            param.put("m_start_day", aCycle != null ? aCycle.getmStartDay() : "");

            // salary_setting: only rows where backup=0 AND base_salary>0
            List<SalarySettingRow> salarySettingList = new Select()
                    .from(SalarySettingRow.class)
                    .where("backup='0' and base_salary>0")
                    .execute();
            // Only settings still at backup 0 with a positive base salary are sent; a null or
            // empty list sends an empty string.
            param.put("salary_setting_list",
                    (salarySettingList != null && salarySettingList.size() > 0)
                            ? JsonUtils.toJsonSafe(salarySettingList) : "");

            // Rows flagged -1 go out together with state 0 rows, and the upload callbacks delete
            // them locally once the request succeeds; state 2 rows are not selected here.
            List<OtDetial> ods = new Select()
                    .from(OtDetial.class)
                    .where("backup='0' or backup='-1'")
                    .execute();
            param.put("ot_detail",
                    (ods != null && ods.size() > 0)
                            ? JsonUtils.toJsonSafe(ods) : "");

            // The summary, custom item and workday tables are sent whole, with no backup filter.
            List<MonthlySalarySummary> mss = new Select()
                    .from(MonthlySalarySummary.class).execute();
            param.put("month_salary_summary",
                    (mss != null && mss.size() > 0)
                            ? JsonUtils.toJsonSafe(mss) : "");

            List<MonthlyIncomeExpenditureSummary> miess = new Select()
                    .from(MonthlyIncomeExpenditureSummary.class).execute();
            param.put("month_salary_user_item",
                    (miess != null && miess.size() > 0)
                            ? JsonUtils.toJsonSafe(miess) : "");

            List<MonthIncomeExpenditureCustomItem> midcis = new Select()
                    .from(MonthIncomeExpenditureCustomItem.class).execute();
            param.put("month_salary_custom",
                    (midcis != null && midcis.size() > 0)
                            ? JsonUtils.toJsonSafe(midcis) : "");

            List<WorkingDay> wds = new Select().from(WorkingDay.class).execute();
            param.put("workday_setting",
                    (wds != null && wds.size() > 0)
                            ? JsonUtils.toJsonSafe(wds) : "");

            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            // ignored
        } finally {
            ActiveAndroid.endTransaction();
        }
        // Each list value is already a JSON string, so the result nests JSON strings inside a JSON
        // object.
        return JsonUtils.toJsonSafe(param);
    }

    /** Payload for uploadFullBackup */
    public String buildFullPayload() {
        // param is created as the first step of the try, so a failure returns the serialized map
        // with whatever keys were added before it.
        Map<String, Object> param = null;
        ActiveAndroid.beginTransaction();
        try {
            param = new HashMap<>();
            AttendanceCycle aCycle = new Select().from(AttendanceCycle.class).executeSingle();
            param.put("m_start_day", aCycle != null ? aCycle.getmStartDay() : "");

            List<SalarySettingRow> salarySettingList = new Select()
                    .from(SalarySettingRow.class)
                    .where("backup='0' and base_salary>0")
                    .execute();
            param.put("salary_setting_list",
                    (salarySettingList != null && salarySettingList.size() > 0)
                            ? JsonUtils.toJsonSafe(salarySettingList) : "");

            List<OtDetial> ods = new Select()
                    .from(OtDetial.class)
                    .where("backup='0' or backup='-1'")
                    .execute();
            param.put("ot_detail",
                    (ods != null && ods.size() > 0)
                            ? JsonUtils.toJsonSafe(ods) : "");

            List<MonthlySalarySummary> mss = new Select()
                    .from(MonthlySalarySummary.class).execute();
            param.put("month_salary_summary",
                    (mss != null && mss.size() > 0)
                            ? JsonUtils.toJsonSafe(mss) : "");

            List<MonthlyIncomeExpenditureSummary> miess = new Select()
                    .from(MonthlyIncomeExpenditureSummary.class).execute();
            param.put("month_salary_user_item",
                    (miess != null && miess.size() > 0)
                            ? JsonUtils.toJsonSafe(miess) : "");

            List<MonthIncomeExpenditureCustomItem> midcis = new Select()
                    .from(MonthIncomeExpenditureCustomItem.class).execute();
            param.put("month_salary_custom",
                    (midcis != null && midcis.size() > 0)
                            ? JsonUtils.toJsonSafe(midcis) : "");

            // Full backup sends monthly_standard instead of workday_setting.
            List<MonthlyStandard> monStandards = new Select()
                    .from(MonthlyStandard.class).execute();
            param.put("monthly_standard",
                    (monStandards != null && monStandards.size() > 0)
                            ? JsonUtils.toJsonSafe(monStandards) : "");

            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            // ignored
        } finally {
            ActiveAndroid.endTransaction();
        }
        return JsonUtils.toJsonSafe(param);
    }

    /** Payload for uploadXsg */
    public String buildXsgPayload() {
        // Unlike the other two builders, this one leaves out the ot_detail and xsg_salary keys
        // when their lists are empty instead of sending empty strings.
        String ot_detial = "";
        String xsg_start_day = "";
        String xsg_salary = "";

        ActiveAndroid.beginTransaction();
        Map<String, Object> param = null;
        try {
            param = new HashMap<>();
            // ot_detail: backup != 1
            List<OtEntity> ods = new Select()
                    .from(OtEntity.class)
                    .where("backup <> 1")
                    .execute();
            ActiveAndroid.setTransactionSuccessful();
            if (ods != null && ods.size() > 0) {
                ot_detial = JsonUtils.toJsonSafe(ods);
                param.put("ot_detail", ot_detial);
            }

            // attendance cycle start day is always included
            AttendanceCycle aCycle = new Select().from(AttendanceCycle.class).executeSingle();
            xsg_start_day = aCycle != null ? aCycle.getmStartDay() : "";
            // xsg_m_start_day is always present, holding an empty string when no attendance cycle
            // exists.
            param.put("xsg_m_start_day", xsg_start_day);

            // hour_wage: backup != 1
            List<HourWage> xsg_salarys = new Select()
                    .from(HourWage.class)
                    .where("backup <> 1")
                    .execute();
            if (xsg_salarys != null && xsg_salarys.size() > 0) {
                xsg_salary = JsonUtils.toJsonSafe(xsg_salarys);
                param.put("xsg_salary", xsg_salary);
            }
        } catch (Exception e) {
            // The failure is only printed, and the keys added before it are still returned.
            e.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }
        return JsonUtils.toJsonSafe(param);
    }

    // ---------------------------------------------------------------------
    //  Status broadcast helper
    // ---------------------------------------------------------------------

    public void sendStatusMessages(int count, Handler handler, String toastBegin, int type) {
        // A new Message is used for each send because Android refuses to enqueue a Message that is
        // already in use.
        Message msg1 = new Message();
        msg1.what = 0;
        if (handler != null) handler.sendMessage(msg1);

        Message msg2 = new Message();
        // Codes 0 and 1001 always go out, in this order, before the optional third message.
        msg2.what = 1001;
        if (handler != null) handler.sendMessage(msg2);

        Message msg3 = new Message();
        // Negative counts act as codes: -2 adds 1010, -1 adds 1020 and -3 adds 1030, while zero or
        // positive counts send no third message.
        if (count == -2) {
            msg3.what = 1010;
            if (handler != null) handler.sendMessage(msg3);
        } else if (count == -1) {
            msg3.what = 1020;
            if (handler != null) handler.sendMessage(msg3);
        } else if (count == -3) {
            msg3.what = 1030;
            if (handler != null) handler.sendMessage(msg3);
        }
    }

    // ---------------------------------------------------------------------
    //  Upload requests
    // ---------------------------------------------------------------------

    /**
     * Backup of salary data to server.
     */
    public void uploadBackup(final int count, final Handler handler, final String toastBegin) {
        // The payload is built on the calling thread before the request starts, so it reflects the
        // tables as they are at call time.
        String payload = buildBackupPayload();
        // Backup type 0 carries its payload in the first data slot; the full and xsg uploads use
        // the second and third slots.
        ApiRequest req = com.dalvario.zhaogongzuowang.request.ApiRequest.backupData(toastBegin, 0, payload, "", "");
        requestSimple(req, new ResultCallback() {
            @Override
            public void onResult(int tag, String message, Object data) {
                try {
                    // Every attendance cycle row and every salary setting row is marked 1, not
                    // only the rows that were in the payload.
                    new Update(AttendanceCycle.class)
                            .set("backup=1").execute();
                    new Update(SalarySettingRow.class)
                            .set("backup=?", 1).execute();

                    // The -1 rows were included in ot_detail, and they are removed only after the
                    // server has accepted the request.
                    new Delete()
                            .from(OtDetial.class)
                            .where("backup=-1").execute();

                    // This is read at callback time with a default of 2. Status 2, or status 1
                    // with Wi-Fi connected, marks every OtDetial row 1 and shows a toast for a
                    // positive count when a user is logged in. Example: status 1 on mobile data
                    // turns state 0 rows into 2, and countPending keeps counting those rows while
                    // Wi-Fi is unavailable.
                    int backupStatus = prefs.getInt("backupStatus", 2);
                    if (backupStatus == 2) {
                        new Update(OtDetial.class)
                                .set("backup=?", 1).execute();
                        if (count > 0 && BaseApp.isLogin()) {
                            BaseApp.showToast((CharSequence) (count + "条数据备份成功"));
                        }
                    } else if (backupStatus == 1
                            && DeviceUtil.isWifiConnected(BaseApp.getAppContext())) {
                        new Update(OtDetial.class)
                                .set("backup=?", 1).execute();
                        if (count > 0 && BaseApp.isLogin()) {
                            BaseApp.showToast((CharSequence) (count + "条数据备份成功"));
                        }
                    } else {
                        // otherwise mark pending rows (backup=0) as backup=2
                        new Update(OtDetial.class)
                                .set("backup=?", 2).where("backup=?", 0).execute();
                    }

                    new Update(MonthlySalarySummary.class)
                            .set("backup=?", 1).execute();

                    // The -1 rows of both month tables are deleted before the unfiltered update
                    // below, which would otherwise turn them into 1.
                    new Delete()
                            .from(MonthlyIncomeExpenditureSummary.class)
                            .where("back_up_mark = -1").execute();
                    new Update(MonthlyIncomeExpenditureSummary.class)
                            .set("back_up_mark=?", 1).execute();

                    new Delete()
                            .from(MonthIncomeExpenditureCustomItem.class)
                            .where("back_up_mark = -1").execute();
                    new Update(MonthIncomeExpenditureCustomItem.class)
                            .set("back_up_mark=?", 1).execute();

                    new Update(WorkingDay.class)
                            .set("backup=?", 1).execute();

                    // notify handler
                    Message msg1 = new Message();
                    // This is the same three-message sequence as sendStatusMessages, sent only
                    // after every update has succeeded; an exception skips the remaining updates
                    // and all of the messages.
                    msg1.what = 0;
                    if (handler != null) handler.sendMessage(msg1);

                    Message msg2 = new Message();
                    msg2.what = 1001;
                    if (handler != null) handler.sendMessage(msg2);

                    Message msg3 = new Message();
                    if (count == -2) {
                        msg3.what = 1010;
                        if (handler != null) handler.sendMessage(msg3);
                    } else if (count == -1) {
                        msg3.what = 1020;
                        if (handler != null) handler.sendMessage(msg3);
                    } else if (count == -3) {
                        msg3.what = 1030;
                        if (handler != null) handler.sendMessage(msg3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int tag, String remark) {
                // notify handler of failure
                Message msg1 = new Message();
                // A failure always sends 1002 and adds 1011 only for the negative code counts.
                // Local flags stay unchanged, so the next payload selects the same rows.
                msg1.what = 1002;
                if (handler != null) handler.sendMessage(msg1);

                Message msg2 = new Message();
                if (count == -2
                        || count == -1
                        || count == -3) {
                    msg2.what = 1011;
                    if (handler != null) handler.sendMessage(msg2);
                }
            }
        });
    }

    /**
     * Full backup; local rows are updated on a background thread.
     */
    public void uploadFullBackup(final int count, final Handler handler, final String toastBegin) {
        // Follows the same sequence as uploadBackup, but with backup type 1 and the full payload
        // in the second slot.
        String payload = buildFullPayload();
        ApiRequest req = com.dalvario.zhaogongzuowang.request.ApiRequest.backupData(toastBegin, 1, "", payload, "");
        requestSimple(req, new ResultCallback() {
            @Override
            public void onResult(int tag, String message, Object data) {
                // The local updates run on a new thread with no try/catch, so an exception ends
                // the thread before any handler message is sent. Handler.sendMessage may be called
                // from any thread and delivers the message on the handler's own looper.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new Update(AttendanceCycle.class)
                                .set("backup=1").execute();
                        new Update(SalarySettingRow.class)
                                .set("backup=?", 1).execute();

                        new Delete()
                                .from(OtDetial.class)
                                .where("backup=-1").execute();

                        // The flag rules are the same as in uploadBackup: status 2, or status 1
                        // with Wi-Fi connected, marks rows 1; otherwise state 0 rows become 2.
                        int backupStatus = prefs.getInt("backupStatus", 2);
                        if (backupStatus == 2) {
                            new Update(OtDetial.class)
                                    .set("backup=?", 1).execute();
                            if (count > 0 && BaseApp.isLogin()) {
                                BaseApp.showToast((CharSequence) (count + "条数据备份成功"));
                            }
                        } else if (backupStatus == 1
                                && DeviceUtil.isWifiConnected(BaseApp.getAppContext())) {
                            new Update(OtDetial.class)
                                    .set("backup=?", 1).execute();
                            if (count > 0 && BaseApp.isLogin()) {
                                BaseApp.showToast((CharSequence) (count + "条数据备份成功"));
                            }
                        } else {
                            new Update(OtDetial.class)
                                    .set("backup=?", 2).where("backup=?", 0).execute();
                        }

                        new Update(MonthlySalarySummary.class)
                                .set("backup=?", 1).execute();

                        new Delete()
                                .from(MonthlyIncomeExpenditureSummary.class)
                                .where("back_up_mark = -1").execute();
                        new Update(MonthlyIncomeExpenditureSummary.class)
                                .set("back_up_mark=?", 1).execute();

                        new Delete()
                                .from(MonthIncomeExpenditureCustomItem.class)
                                .where("back_up_mark = -1").execute();
                        new Update(MonthIncomeExpenditureCustomItem.class)
                                .set("back_up_mark=?", 1).execute();

                        new Update(WorkingDay.class)
                                .set("backup=?", 1).execute();

                        Message msg1 = new Message();
                        msg1.what = 0;
                        if (handler != null) handler.sendMessage(msg1);

                        Message msg2 = new Message();
                        msg2.what = 1001;
                        if (handler != null) handler.sendMessage(msg2);

                        Message msg3 = new Message();
                        if (count == -2) {
                            msg3.what = 1010;
                            if (handler != null) handler.sendMessage(msg3);
                        } else if (count == -1) {
                            msg3.what = 1020;
                            if (handler != null) handler.sendMessage(msg3);
                        } else if (count == -3) {
                            msg3.what = 1030;
                            if (handler != null) handler.sendMessage(msg3);
                        }
                    }
                }).start();
            }

            @Override
            public void onFailure(int tag, String remark) {
                Message msg1 = new Message();
                // Unlike uploadBackup, a failed full backup sends only 1002 and never 1011.
                msg1.what = 1002;
                if (handler != null) handler.sendMessage(msg1);
            }
        });
    }

    /**
     * Xsg (salary-by-hour) upload.
     */
    public void uploadXsg(String token, int appType) {
        // token and appType are passed straight to the request, and the payload goes in the third
        // slot.
        String payload = buildXsgPayload();
        ApiRequest req = com.dalvario.zhaogongzuowang.request.ApiRequest.backupData(token, appType, "", "", payload);
        requestSimple(req, new ResultCallback() {
            @Override
            public void onResult(int tag, String message, Object data) {
                // Deleting the -1 rows first means the unfiltered updates below cannot turn them
                // into 1.
                new Delete()
                        .from(OtEntity.class)
                        .where("backup = -1").execute();
                new Delete()
                        .from(HourWage.class)
                        .where("backup = -1").execute();

                // The status rule of the other uploads is applied here to both OtEntity and
                // HourWage, with no handler messages and no toast.
                int backupStatus = prefs.getInt("backupStatus", 2);
                if (backupStatus == 2) {
                    new Update(OtEntity.class)
                            .set("backup=?", 1).execute();
                    new Update(HourWage.class)
                            .set("backup=?", 1).execute();
                } else if (backupStatus == 1
                        && DeviceUtil.isWifiConnected(BaseApp.getAppContext())) {
                    new Update(OtEntity.class)
                            .set("backup=?", 1).execute();
                    new Update(HourWage.class)
                            .set("backup=?", 1).execute();
                } else {
                    new Update(OtEntity.class)
                            .set("backup=?", 2).where("backup=?", 0).execute();
                    new Update(HourWage.class)
                            .set("backup=?", 2).where("backup=?", 0).execute();
                }
            }

            // Flags stay unchanged, so buildXsgPayload, which selects backup <> 1, sends the same
            // rows again next time.
            @Override
            public void onFailure(int tag, String remark) {
                // nothing
            }
        });
    }
}
