/*
 * Checks that salary data saved locally is uploaded to the test backend. A recorded day must end
 * up in the backup_data table with its local OtDetial row marked as backed up. A wage slip whose
 * upload failed while offline must be sent along with the next slip's upload. Uploads finish
 * asynchronously, so both tests poll the backend store and the ActiveAndroid tables with
 * TestSupport.waitFor.
 */
package com.dalvario.zhaogongzuowang.dbmanager.salary;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.activeandroid.query.Select;
import com.dalvario.AppRun;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.SalaryRun;
import com.dalvario.zhaogongzuowang.WageStrip.model.Wage;
import com.dalvario.zhaogongzuowang.dbmanager.model.OtDetial;
import com.dalvario.zhaogongzuowang.keyboard.view.KeyBoardActivity;
import com.dalvario.zhaogongzuowang.time.DateUtil;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

    static Backend backend;

    @BeforeClass
    public static void server() {
        backend = AppRun.backend();
    }

    @Test
    public void aRecordedDayIsBackedUpToTheServerAndMarkedBackedUp() {
        AppRun.signUp("13800000701", "pass1234");
        MainFragmentActivity main = AppRun.startApp();
        String uid = UserManager.getInstance().user.jjbUid;
        main.findViewById(R.id.recordButton).performClick();
        KeyBoardActivity keyboard = AppRun.follow(main, KeyBoardActivity.class);
        ((EditText) keyboard.findViewById(R.id.et_ot_hours)).setText("3");
        keyboard.findViewById(R.id.btn_keyboard_save).performClick();
        SalaryRun.returnResult(main, keyboard);

        String today = DateUtil.getToday();
        TestSupport.waitFor(() -> !backups(uid, today).isEmpty());
        JsonObject backup = backups(uid, today).get(0);
        assertEquals(0, backup.get("menu").getAsInt());
        // The 3 hours entered appear as 180.0 in the uploaded jjb string, that is 3 × 60.
        assertTrue(backup.get("jjb").getAsString().contains("180.0"));
        // The local row for today must end up with its backup flag set to 1.
        TestSupport.waitFor(() -> ((OtDetial) new Select().from(OtDetial.class).where("ot_date=?", today).executeSingle()).getBackup() == 1);
    }

    @Test
    public void aWageSlipSavedWhileAnUploadIsOutGoesUpWithTheNextOne() {
        AppRun.signUp("13800000702", "pass1234");
        // billlogs rows carry the backend account id as a string.
        String uid = String.valueOf(backend.store.byMobile("13800000702").id);
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        // March's upload is out (its reply waits for the main looper); April's fails, offline.
        AttendanceQuery.saveWage(wage(3));
        // With no active network info the April save fails and stays unsent.
        Shadows.shadowOf(net).setActiveNetworkInfo(null);
        AttendanceQuery.saveWage(wage(4));
        // Connectivity is restored before waiting on March, so the May save below is made online.
        Shadows.shadowOf(net).setActiveNetworkInfo(online);
        // Waiting until March is marked backed up ensures its upload is no longer out when May is
        // saved.
        TestSupport.waitFor(() -> ((Wage) new Select().from(Wage.class).where("month=3").executeSingle()).backup == 1);

        AttendanceQuery.saveWage(wage(5));
        TestSupport.waitFor(() -> !slips(uid, 5).isEmpty());
        // April, which failed offline, must now be in billlogs exactly once, sent together with
        // May.
        assertEquals(1, slips(uid, 4).size());
    }

    private static Wage wage(int month) {
        Wage wage = new Wage();
        wage.year = 2024;
        wage.month = month;
        // Each month gets its own salary, for example 4003 for March, so the slips can be told
        // apart.
        wage.salary = 4000 + month;
        return wage;
    }

    private static List<JsonObject> slips(String uid, int month) {
        // Rows match when both the userid and month columns of billlogs equal the arguments.
        return backend.store.table("billlogs").where(r -> r.get("userid").getAsString().equals(uid)
                && r.get("month").getAsInt() == month);
    }

    private static List<JsonObject> backups(String uid, String day) {
        // A backup row belongs to a day when its jjb string contains that day's date text.
        return backend.store.table("backup_data").where(r -> r.get("jid").getAsString().equals(uid)
                && r.get("jjb").getAsString().contains(day));
    }
}
