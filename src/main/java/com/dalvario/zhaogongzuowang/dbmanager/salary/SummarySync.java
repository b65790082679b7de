/*
 * Uploads salary bill records that are not yet backed up and, once the server accepts them, marks
 * exactly those records as backed up. It also sends salary item deletion requests and ignores
 * their result. markBackedUp sets backup flags back to 0 on salary settings, the attendance cycle,
 * the month tables and OtDetial when dbMode is 0 or 1, so those rows are picked up by the next
 * backup payload. The single instance is built on the application context, and syncWages passes
 * the sent list into the callback so that each row can be matched by Id and deleted flag.
 */
package com.dalvario.zhaogongzuowang.dbmanager.salary;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.net.ApiRequest;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.listener.ResultCallback;
import com.dalvario.zhaogongzuowang.WageStrip.model.Wage;
import com.dalvario.zhaogongzuowang.dbmanager.model.AttendanceCycle;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthIncomeExpenditureCustomItem;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthlyIncomeExpenditureSummary;
import com.dalvario.zhaogongzuowang.dbmanager.model.OtDetial;
import com.dalvario.zhaogongzuowang.dbmanager.model.SalarySettingRow;
import com.dalvario.zhaogongzuowang.user_info.UserRemindPrefs;

import java.util.List;
import java.util.UUID;

/**
 * Wage sync and salary item upload requests.
 */
public class SummarySync extends BaseRequestHelper {

    private static SummarySync instance;
    private final Context context;
    private final UserRemindPrefs remindPrefs;
    private final PrefsManager prefs;

    /**
     * Private so that callers go through getInstance, which supplies the application context.
     */
    private SummarySync(Context context) {
        this.context = context;
        this.remindPrefs = new UserRemindPrefs(context);
        this.prefs = PrefsManager.getInstance();
    }

    public static SummarySync getInstance() {
        if (instance == null) {
            instance = new SummarySync(BaseApp.getAppContext());
        }
        return instance;
    }

    public void syncWages() {
        // Selects every wage row whose backup is not 1; nothing is sent when the list is empty.
        List<Wage> wageList = new Select()
                .from(Wage.class)
                .where("backup !=1")
                .execute();
        if (wageList != null && wageList.size() > 0) {
            // Type 12 selects the wage handling in the callback, and the sent list goes along with
            // it so that only those rows are updated.
            sendRequest(com.dalvario.zhaogongzuowang.request.ApiRequest.backupBills(JsonUtils.toJsonSafe(wageList)), 12, wageList);
        }
    }

    private void sendRequest(ApiRequest request, final int type, final List<Wage> sent) {
        requestSimple(request, new ResultCallback() {
            @Override
            public void onResult(int tag, String message, Object data) {
                switch (type) {
                    case 12:
                        // If any update throws, endTransaction runs without success and no flag
                        // changes; the exception is not caught in this callback.
                        ActiveAndroid.beginTransaction();
                        try {
                            // Marks the rows that were sent, as they were sent, as backed up inside a
                            // transaction; a row added or changed meanwhile waits for the next backup.
                            for (Wage wage : sent) {
                                new Update(Wage.class)
                                        .set("backup=?", 1)
                                        .where("Id=? and deleted=?", wage.getId(), wage.deleted)
                                        .execute();
                            }
                            ActiveAndroid.setTransactionSuccessful();
                        } finally {
                            ActiveAndroid.endTransaction();
                        }
                        break;
                }
            }

            // On failure the rows keep their flags, so the next syncWages call sends them again.
            @Override
            public void onFailure(int tag, String remark) {
                switch (type) {
                    case 12:
                        // 失败时无操作
                        break;
                }
            }
        });
    }

    public void uploadWageItems(String salaryItems, int date) {
        // Both outcomes are ignored, so no local row changes and a failed request is not retried.
        ApiRequest req = com.dalvario.zhaogongzuowang.request.ApiRequest.deleteSalaryItem(salaryItems, date);
        requestSimple(req, new ResultCallback() {
            @Override
            public void onResult(int tag, String message, Object data) {
                // 无操作
            }

            @Override
            public void onFailure(int tag, String remark) {
                // 无操作
            }
        });
    }

    public void markBackedUp() {
        // Any other dbMode value leaves every table unchanged.
        if (BaseApp.dbMode == 0 || BaseApp.dbMode == 1) {
            List<SalarySettingRow> salarySettings = new Select()
                    .from(SalarySettingRow.class)
                    .where("backup <> -1")
                    .execute();
            if (salarySettings != null && salarySettings.size() > 0) {
                // The filter skips rows flagged -1, so those rows keep their flag through this
                // reset.
                new Update(SalarySettingRow.class)
                        .set("backup='0'")
                        .where("backup <> -1")
                        .execute();
                // Each remaining setting also gets a fresh guid, which is a random UUID with its
                // hyphens removed, giving 32 hex characters.
                for (int i = 0; i < salarySettings.size(); i++) {
                    new Update(SalarySettingRow.class)
                            .set("backup='0',guid=?", UUID.randomUUID()
                                    .toString().replace("-", ""))
                            .where("Id=?", salarySettings.get(i).getId())
                            .execute();
                }
            }

            // The attendance cycle has no -1 filter, so every row is reset.
            new Update(AttendanceCycle.class)
                    .set("backup='0'")
                    .execute();

            new Update(MonthIncomeExpenditureCustomItem.class)
                    .set("back_up_mark='0'")
                    .where("back_up_mark <> -1")
                    .execute();
            new Update(MonthlyIncomeExpenditureSummary.class)
                    .set("back_up_mark='0'")
                    .where("back_up_mark <> -1")
                    .execute();
            // OtDetial rows go back to 0, which buildBackupPayload selects for ot_detail.
            new Update(OtDetial.class)
                    .set("backup='0'")
                    .where("backup <> -1")
                    .execute();
        }
    }
}
