/*
 * Exercises the attendance calendar reached from the main screen. Tapping a day cell, or picking
 * several in multi-select mode, opens the keyboard screen, and its saved hours are returned to the
 * calendar. The first test follows a single day into the salary detail list. The second checks
 * that one save records every picked day and that multi-select mode ends afterwards. Cells are hit
 * by tapping fixed fractions of the month view's width and height.
 */
package com.dalvario.zhaogongzuowang.calender;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.modules.xiaoshigong.widget.CustomCalendar.JjbCalendar;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.SalaryListActivity;
import com.dalvario.zhaogongzuowang.SalaryRun;
import com.dalvario.zhaogongzuowang.dbmanager.salary.AttendanceQuery;
import com.dalvario.zhaogongzuowang.keyboard.view.KeyBoardActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class JjbCalenderActivityTest {

    @BeforeClass
    public static void server() {
        AppRun.backend();
    }

    @Test
    public void tappingADayRecordsItAndTheDetailListShowsIt() {
        MainFragmentActivity main = SalaryRun.startWithSalary("3480", 1);
        main.findViewById(R.id.ll_area_detail).performClick();
        JjbCalenderActivity calender = AppRun.follow(main, JjbCalenderActivity.class);
        SalaryRun.settle();
        ViewPager pager = calender.findViewById(R.id.vp_calender);
        // The pager is expected to open on page index 500.
        assertEquals(500, pager.getCurrentItem());

        // A day in the middle of the third week of this month.
        JjbCalendar month = SalaryRun.monthPage(calender);
        // 7/14 of the width is the centre of the fourth of seven equal columns, and 5/12 of the
        // height is the centre of the third of six equal rows.
        SalaryRun.tap(month, month.getWidth() * 7 / 14, month.getHeight() * 5 / 12);
        KeyBoardActivity keyboard = AppRun.follow(calender, KeyBoardActivity.class);
        // The keyboard screen receives the tapped date in "txt_date", and the detail list row must
        // show that same string.
        String date = keyboard.getIntent().getStringExtra("txt_date");
        ((EditText) keyboard.findViewById(R.id.et_ot_hours)).setText("3");
        keyboard.findViewById(R.id.btn_keyboard_save).performClick();
        // The saved result is handed back to the calendar before the detail list is opened.
        SalaryRun.returnResult(calender, keyboard);

        calender.findViewById(R.id.tv_calender_detail).performClick();
        SalaryListActivity list = AppRun.follow(calender, SalaryListActivity.class);
        ListView rows = list.findViewById(R.id.lv_salary_list);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(date, ((TextView) row.findViewById(R.id.list_item_date)).getText().toString());
        assertEquals("3小时", ((TextView) row.findViewById(R.id.list_item_hours)).getText().toString());
    }

    @Test
    public void severalDaysPickedTogetherAreRecordedAtOnce() {
        MainFragmentActivity main = AppRun.startApp();
        main.findViewById(R.id.ll_area_detail).performClick();
        JjbCalenderActivity calender = AppRun.follow(main, JjbCalenderActivity.class);
        SalaryRun.settle();
        JjbCalendar month = SalaryRun.monthPage(calender);

        // The "more" toggle switches the calendar to multi-select, so the two taps below pick days
        // instead of opening the keyboard.
        calender.findViewById(R.id.tv_calender_more).performClick();
        // 3/14 and 5/14 of the width are the centres of the second and third of seven columns,
        // both on the same row as the first test's tap.
        SalaryRun.tap(month, month.getWidth() * 3 / 14, month.getHeight() * 5 / 12);
        SalaryRun.tap(month, month.getWidth() * 5 / 14, month.getHeight() * 5 / 12);
        View record = calender.findViewById(R.id.btn_calender_record);
        assertEquals(View.VISIBLE, record.getVisibility());
        record.performClick();
        KeyBoardActivity keyboard = AppRun.follow(calender, KeyBoardActivity.class);
        // Both picked days travel in the "selectDayStr" list, and one keyboard save covers all of
        // them.
        List<String> days = keyboard.getIntent().getStringArrayListExtra("selectDayStr");
        assertEquals(2, days.size());
        ((EditText) keyboard.findViewById(R.id.et_ot_hours)).setText("1");
        keyboard.findViewById(R.id.btn_keyboard_save).performClick();
        SalaryRun.returnResult(calender, keyboard);

        for (String day : days) {
            // One hour is stored as 60 overtime minutes on each picked day.
            assertEquals(60f, AttendanceQuery.getOtDetail(day).getOtMinute(), 0f);
        }
        // After the save the toggle text is back to "多选" and the record button is hidden, which
        // shows that multi-select has ended.
        assertEquals("多选", ((TextView) calender.findViewById(R.id.tv_calender_more)).getText().toString());
        assertEquals(View.GONE, record.getVisibility());
    }
}
