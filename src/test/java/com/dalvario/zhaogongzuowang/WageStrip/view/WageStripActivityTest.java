/*
 * Seeds one wage slip for a signed-up user in the backend's billlogs table, then goes from the
 * main screen through the settings to WageStripActivity. It waits for the list to hold that single
 * slip and checks the month label and the salary split into whole and fractional parts. Opening
 * the year selector shows a twelve-month grid, and picking March writes the year, month and amount
 * into the selected line.
 */
package com.dalvario.zhaogongzuowang.WageStrip.view;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.setting.view.SetupActivity;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static com.dalvario.zhaogongzuowang.SalaryRun.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WageStripActivityTest {

    /**
     * Static so that the BeforeClass method can set it and the test can seed rows in the same
     * store.
     */
    static Backend backend;

    @BeforeClass
    public static void server() {
        backend = AppRun.backend();
    }

    @Test
    public void theServersWageSlipsOpenFromTheSettingsAndReachTheYearGrid() {
        AppRun.signUp("13800000801", "pass1234");
        int year = Calendar.getInstance().get(Calendar.YEAR);
        JsonObject slip = new JsonObject();
        // The slip is tied to the user by id, written as a string.
        slip.addProperty("userid", String.valueOf(backend.store.byMobile("13800000801").id));
        slip.addProperty("year", year);
        slip.addProperty("month", 3);
        slip.addProperty("salary", 4200.5);
        slip.addProperty("companyname", "电子厂");
        backend.store.table("billlogs").insert(slip);

        MainFragmentActivity main = AppRun.startApp();
        main.findViewById(R.id.rl_setting_new).performClick();
        SetupActivity setup = AppRun.follow(main, SetupActivity.class);
        setup.findViewById(R.id.rl_setup_wage).performClick();
        WageStripActivity screen = AppRun.follow(setup, WageStripActivity.class);
        ListView list = screen.findViewById(R.id.lv_wage_strip);
        // The list loads from the server asynchronously; the wait ends once exactly the seeded
        // slip is shown.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("3月份工资", ((TextView) row.findViewById(R.id.wage_alv_item_month)).getText().toString());
        // 4200.5 is split over two views: the integer part 4200 here and ".5" in the next one.
        assertEquals("4200", ((TextView) row.findViewById(R.id.wage_alv_item_month_money_a)).getText().toString());
        assertEquals(".5", ((TextView) row.findViewById(R.id.wage_alv_item_month_money_b)).getText().toString());

        screen.findViewById(R.id.tv_wage_strip_year).performClick();
        Dialog grid = ShadowDialog.getLatestDialog();
        GridView months = grid.findViewById(R.id.wage_select_date_gv);
        assertEquals(12, months.getAdapter().getCount());
        // Position 2 of the twelve-cell grid is March, because positions start at 0 and the slip's
        // month is 3.
        months.performItemClick(null, 2, 2);
        // The summary combines the current year the slip was stored under, its month and the full
        // amount 4200.5.
        assertEquals(year + "年3月：4200.5元", text(screen, R.id.tv_wage_strip_selected));
    }
}
