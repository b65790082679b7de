/*
 * Drives the salary setup screens: the base salary typed on the KeyBoardNum, the weekend multiple
 * set on its own screen and the salary start day picked on a third. Each later screen is followed
 * from the one before and its result handed back. The saved values are checked by reopening the
 * setup screen and through AttendanceQuery.
 */
package com.dalvario.zhaogongzuowang;

import android.widget.EditText;
import android.widget.NumberPicker;

import com.dalvario.AppRun;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.zhaogongzuowang.dbmanager.salary.AttendanceQuery;
import com.dalvario.zhaogongzuowang.keboard.widget.KeyBoardNum;
import com.dalvario.zhaogongzuowang.time.DateUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.dalvario.zhaogongzuowang.SalaryRun.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class userDataSetActivityTest {

    @BeforeClass
    public static void server() {
        AppRun.backend();
    }

    @Test
    public void firstSalarySetupSavesBaseHourlyWageMultipliersAndStartDay() {
        MainFragmentActivity main = AppRun.startApp();
        main.findViewById(R.id.tv_set_salary).performClick();
        userDataSetActivity setup = AppRun.follow(main, userDataSetActivity.class);

        setup.findViewById(R.id.rl_basic).performClick();
        SalaryRun.press((KeyBoardNum) setup.findViewById(R.id.user_data_set_num_board), "3", "4", "8", "0", "confirm");
        // 3480 / 21.75 days / 8 hours = 20 an hour; weekday overtime 1.5 times that.
        assertEquals("30.0", text(setup, R.id.tv_normal_overtimes));

        setup.findViewById(R.id.FL_overtime_weekend_times).performClick();
        Salary_times_setup_Activity times = AppRun.follow(setup, Salary_times_setup_Activity.class);
        ((EditText) times.findViewById(R.id.et_times_weekend)).setText("2.5");
        // The hourly figure updates as the multiple is typed, before save: 20 × 2.5 = 50.
        assertEquals("50.0元/小时", text(times, R.id.tv_gz_weekend));
        times.findViewById(R.id.btn_times_save).performClick();
        // Handing the multiple screen's result back to the setup screen is what shows 2.5倍 there.
        SalaryRun.returnResult(setup, times);
        assertEquals("2.5倍", text(setup, R.id.txt_overtimes_weekend_times));

        setup.findViewById(R.id.button_next).performClick();
        SalaryDayFromToActivity day = AppRun.follow(setup, SalaryDayFromToActivity.class);
        ((NumberPicker) day.findViewById(R.id.np_day_from)).setValue(10);
        day.findViewById(R.id.btn_day_from_save).performClick();

        // Day 10 from the picker is stored as the start day "10".
        assertEquals("10", AttendanceQuery.getStartDay());
        userDataSetActivity again = Robolectric.buildActivity(userDataSetActivity.class).setup().get();
        // A fresh setup screen reads the stored values: 3480 with its hourly 20, the weekend 2.5
        // set above, and the normal 1.5 and holiday 3.0 left unchanged.
        assertEquals("3480", text(again, R.id.tv_basic_salary));
        assertEquals("20.0", text(again, R.id.tv_per_inhour));
        assertEquals("1.5倍", text(again, R.id.txt_overtimes_noral_times));
        assertEquals("2.5倍", text(again, R.id.txt_overtimes_weekend_times));
        assertEquals("3.0倍", text(again, R.id.txt_overtimes_holiday_times));
    }

    @Test
    public void changingOnlyTheHourlyWageKeepsTheStoredBaseSalarysFraction() {
        SalaryRun.startWithSalary("3480.5", 1);
        userDataSetActivity edit = Robolectric.buildActivity(userDataSetActivity.class).setup().get();
        // The stored 3480.5 is shown as 3480.
        assertEquals("3480", text(edit, R.id.tv_basic_salary));
        edit.findViewById(R.id.rl_in_hour).performClick();
        // After typing an hourly wage of 25 and saving, the stored base salary must still be
        // 3480.5 rather than the shown whole number.
        SalaryRun.press((KeyBoardNum) edit.findViewById(R.id.user_data_set_num_board), "2", "5", "confirm");
        edit.findViewById(R.id.tv_save).performClick();
        assertEquals(3480.5f, AttendanceQuery.findBaseSalary(DateUtil.getToday()), 0.001f);
    }
}
