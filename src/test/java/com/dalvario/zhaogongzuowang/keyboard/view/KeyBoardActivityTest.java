/*
 * Drives the overtime and leave keyboard screen through Robolectric, then checks what it saves and
 * what the home tab shows. Each test opens the screen in one of two ways: by tapping in the main
 * activity and following the intent that starts, or by building it from an intent with the extras
 * the calendar sends. The test then fills the fields and taps save. Saved rows are read back
 * through AttendanceQuery, so the checks cover both the shown result and the stored minutes,
 * multiples and type codes.
 */
package com.dalvario.zhaogongzuowang.keyboard.view;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.dalvario.AppRun;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.SalaryRun;
import com.dalvario.zhaogongzuowang.dbmanager.model.OtDetial;
import com.dalvario.zhaogongzuowang.dbmanager.salary.AttendanceQuery;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.dalvario.zhaogongzuowang.SalaryRun.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class KeyBoardActivityTest {

    /**
     * AppRun.backend() is called once for the whole class, before any test starts the app.
     */
    @BeforeClass
    public static void server() {
        AppRun.backend();
    }

    @Test
    public void recordingTodaysOvertimeShowsHoursAndPayOnTheHomeTab() {
        // A base salary of 3480 gives an hourly wage of 20 (3480 / 21.75 days / 8 hours), which
        // the pay figure below rests on.
        MainFragmentActivity main = SalaryRun.startWithSalary("3480", 1);

        main.findViewById(R.id.recordButton).performClick();
        KeyBoardActivity keyboard = AppRun.follow(main, KeyBoardActivity.class);
        ((EditText) keyboard.findViewById(R.id.et_ot_hours)).setText("2");
        ((RadioGroup) keyboard.findViewById(R.id.rg_ot_type)).check(R.id.rb_ot_type1);
        ((EditText) keyboard.findViewById(R.id.et_keyboard_remark)).setText("赶货");
        keyboard.findViewById(R.id.btn_keyboard_save).performClick();
        // The keyboard's result goes back to the main activity and SalaryRun.settle() runs before
        // anything is read, so the home tab checks must come after these two calls.
        SalaryRun.returnResult(main, keyboard);
        SalaryRun.settle();

        // 20 an hour × 1.5 × 2 hours.
        assertEquals("2.0小时", text(main, R.id.overtime_hour_today));
        assertEquals("60.0元", text(main, R.id.overtime_salary_today));
        // Hours are stored as minutes: 2 hours gives 120.
        OtDetial today = AttendanceQuery.getTodayOtDetail();
        assertEquals(120f, today.getOtMinute(), 0f);
        assertEquals("赶货", today.getOtRemark());
    }

    @Test
    public void leaveIsSavedWithItsTypeAndNamedInTheResult() {
        MainFragmentActivity main = AppRun.startApp();
        main.findViewById(R.id.table_holiday_info).performClick();
        KeyBoardActivity keyboard = AppRun.follow(main, KeyBoardActivity.class);
        ((EditText) keyboard.findViewById(R.id.et_leave_hours)).setText("4");
        ((RadioGroup) keyboard.findViewById(R.id.rg_leave_type)).check(3);
        // Four leave hours are entered and the leave group is checked by the plain id 3. The
        // result intent must name that type 病假, and the stored row must hold 240 leave minutes, no
        // overtime minutes and leave type id 3.
        keyboard.findViewById(R.id.btn_keyboard_save).performClick();

        assertEquals("病假", org.robolectric.Shadows.shadowOf(keyboard).getResultIntent().getStringExtra("leave_type"));
        OtDetial today = AttendanceQuery.getTodayOtDetail();
        assertEquals(240f, today.getLeaveMins(), 0f);
        assertEquals(0f, today.getOtMinute(), 0f);
        assertEquals(3, today.getLeaveTypeId());
    }

    @Test
    public void holidaysRefreshedFromTheServerTakeTheHolidayMultiplier() {
        // The holiday table must hold five entries before the test opens a day that is one of
        // them.
        MainFragmentActivity main = SalaryRun.startWithSalary("3480", 1);
        // The splash refreshed the holiday table from the server.
        TestSupport.waitFor(() -> AttendanceQuery.getSysHolidays().size() == 5);

        // The calendar opens the keyboard for a day this way.
        Intent day = new Intent(main, KeyBoardActivity.class);
        day.putExtra("type", 0);
        day.putExtra("fromWhere", 1);
        day.putExtra("txt_date", "2026-10-01");
        // Building from an intent that carries the day in txt_date picks the default overtime type
        // from that date: a listed holiday preselects the third type.
        KeyBoardActivity keyboard = Robolectric.buildActivity(KeyBoardActivity.class, day).setup().get();
        assertEquals(R.id.rb_ot_type3, ((RadioGroup) keyboard.findViewById(R.id.rg_ot_type)).getCheckedRadioButtonId());
        ((EditText) keyboard.findViewById(R.id.et_ot_hours)).setText("2");
        keyboard.findViewById(R.id.btn_keyboard_save).performClick();

        // Two hours on the holiday are stored with type code 3 and the holiday multiple 3, and the
        // holiday map names the day 国庆节.
        OtDetial national = AttendanceQuery.getOtDetail("2026-10-01");
        assertEquals(3, national.getOtTypeCode());
        assertEquals(3f, national.getOtMultiple(), 0f);
        assertEquals("国庆节", AttendanceQuery.getHolidayMap("2026-10-01", "2026-10-01").get("2026-10-01"));
    }

    @Test
    public void aSaturdayDefaultsToTheRestDayMultiplier() {
        // 2026-12-19 falls on a Saturday, so the rest-day type is preselected and one saved hour
        // is stored with multiple 2.
        MainFragmentActivity main = AppRun.startApp();
        Intent day = new Intent(main, KeyBoardActivity.class);
        day.putExtra("type", 0);
        day.putExtra("txt_date", "2026-12-19");
        KeyBoardActivity keyboard = Robolectric.buildActivity(KeyBoardActivity.class, day).setup().get();
        assertEquals(R.id.rb_ot_type2, ((RadioGroup) keyboard.findViewById(R.id.rg_ot_type)).getCheckedRadioButtonId());
        ((EditText) keyboard.findViewById(R.id.et_ot_hours)).setText("1");
        keyboard.findViewById(R.id.btn_keyboard_save).performClick();
        assertEquals(2f, AttendanceQuery.getOtDetail("2026-12-19").getOtMultiple(), 0f);
    }
}
