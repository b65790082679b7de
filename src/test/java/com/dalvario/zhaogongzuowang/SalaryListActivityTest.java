/*
 * Exercises the salary detail list reached from the calendar. Each test first records today's
 * overtime through the home tab's keyboard and then opens the calendar's detail list. The tests
 * check the hours text of today's row, choosing a shift, re-editing the hours, and the header's
 * pay-period range. Results from the opened screens reach their callers only through
 * SalaryRun.returnResult.
 */
package com.dalvario.zhaogongzuowang;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.zhaogongzuowang.calender.JjbCalenderActivity;
import com.dalvario.zhaogongzuowang.dbmanager.salary.AttendanceQuery;
import com.dalvario.zhaogongzuowang.keyboard.view.KeyBoardActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SalaryListActivityTest {

    /**
     * The backend is started once, before all tests of the class.
     */
    @BeforeClass
    public static void server() {
        AppRun.backend();
    }

    @Test
    public void choosingTheShiftOfADayInTheDetailList() {
        SalaryListActivity list = listWithToday("1.5");
        ListView rows = list.findViewById(R.id.lv_salary_list);
        View row = rows.getAdapter().getView(0, null, rows);
        // 1.5 hours shows as 1小时30分钟: the .5 fraction becomes 30 minutes.
        assertEquals("1小时30分钟", ((TextView) row.findViewById(R.id.list_item_hours)).getText().toString());

        row.findViewById(R.id.LL_time1).performClick();
        SalaryWorkTypeSelectActivity types = AppRun.follow(list, SalaryWorkTypeSelectActivity.class);
        ((ViewGroup) types.findViewById(R.id.ll_work_types)).getChildAt(3).performClick();
        SalaryRun.returnResult(list, types);

        // The row is rebuilt from the adapter so that it reflects the returned choice instead of
        // the stale view.
        row = rows.getAdapter().getView(0, null, rows);
        assertEquals("晚班", ((TextView) row.findViewById(R.id.tv_workType)).getText().toString());
        // The choice is also persisted: today's overtime detail read back from the database
        // carries shift 3.
        assertEquals(3, AttendanceQuery.getTodayOtDetail().getShift());

        row.findViewById(R.id.LL_time1).performClick();
        types = AppRun.follow(list, SalaryWorkTypeSelectActivity.class);
        ((ViewGroup) types.findViewById(R.id.ll_work_types)).getChildAt(4).performClick();
        SalaryRun.returnResult(list, types);
        row = rows.getAdapter().getView(0, null, rows);
        assertEquals("早班", ((TextView) row.findViewById(R.id.tv_workType)).getText().toString());
    }

    @Test
    public void tappingADayOfTheDetailListEditsItsOvertime() {
        SalaryListActivity list = listWithToday("1");
        ListView rows = list.findViewById(R.id.lv_salary_list);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.detail_list_item).performClick();
        KeyBoardActivity keyboard = AppRun.follow(list, KeyBoardActivity.class);
        // Opening a day from the list shows the overtime section of the keyboard, prefilled with
        // the recorded hours.
        assertEquals(View.VISIBLE, keyboard.findViewById(R.id.ll_keyboard_overtime).getVisibility());
        EditText hours = keyboard.findViewById(R.id.et_ot_hours);
        assertEquals("1", hours.getText().toString());
        hours.setText("2.5");
        keyboard.findViewById(R.id.btn_keyboard_save).performClick();
        SalaryRun.returnResult(list, keyboard);

        View row = rows.getAdapter().getView(0, null, rows);
        // 2.5 hours shows as 2小时30分钟 after the edited result is handed back.
        assertEquals("2小时30分钟", ((TextView) row.findViewById(R.id.list_item_hours)).getText().toString());
    }

    @Test
    public void theHeaderShowsThePayPeriodAlone() {
        SalaryListActivity list = listWithToday("1");
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        // first.plusMonths(1).minusDays(1) is the month's last day whatever its length, so the
        // expected text spans the whole current calendar month.
        assertEquals(first + " 至 " + first.plusMonths(1).minusDays(1), SalaryRun.text(list, R.id.tv_salary_list_month));
    }

    /** Today's overtime recorded from the home tab, then the detail list opened from the calendar. */
    private static SalaryListActivity listWithToday(String hours) {
        // Each call starts the app afresh through AppRun.startApp.
        MainFragmentActivity main = AppRun.startApp();
        main.findViewById(R.id.recordButton).performClick();
        KeyBoardActivity keyboard = AppRun.follow(main, KeyBoardActivity.class);
        ((EditText) keyboard.findViewById(R.id.et_ot_hours)).setText(hours);
        keyboard.findViewById(R.id.btn_keyboard_save).performClick();
        // Hands the keyboard's result to the main screen so that the hours are recorded before the
        // calendar is opened.
        SalaryRun.returnResult(main, keyboard);

        main.findViewById(R.id.ll_area_detail).performClick();
        JjbCalenderActivity calender = AppRun.follow(main, JjbCalenderActivity.class);
        calender.findViewById(R.id.tv_calender_detail).performClick();
        return AppRun.follow(calender, SalaryListActivity.class);
    }
}
