/*
 * Exercises the hourly book's month calendar. Each test starts a book at 25 per hour, opens
 * Calendar_xsg_Activity from the main screen's detail area and taps one day cell of the current
 * month page, which opens HourSelectActivity for that date. The first test saves 8 hours and
 * checks the month totals and the detail list. The second saves a day and then deletes the same
 * day, and reads the page's calItemMap by reflection to see it grow to one entry and shrink back
 * to none.
 */
package com.dalvario.modules.xiaoshigong.calendar;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.modules.xiaoshigong.calendar.activity.HourSelectActivity;
import com.dalvario.modules.xiaoshigong.widget.CustomCalendar.JjbCalendar;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.SalaryRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static com.dalvario.zhaogongzuowang.SalaryRun.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class Calendar_xsg_ActivityTest {

    @BeforeClass
    public static void server() {
        AppRun.backend();
    }

    @Test
    public void tappingADayRecordsItsHoursAndTheDetailListShowsThePay() {
        MainFragmentActivity main = SalaryRun.startHourlyBook("25").get();

        main.findViewById(R.id.ll_area_detail).performClick();
        Calendar_xsg_Activity calendar = AppRun.follow(main, Calendar_xsg_Activity.class);
        SalaryRun.settle();
        JjbCalendar month = SalaryRun.monthPage(calendar);
        // Taps at half the width and 5/12 of the height, a point inside the day grid; the chosen
        // date is read back from the intent, not assumed.
        SalaryRun.tap(month, month.getWidth() * 7 / 14, month.getHeight() * 5 / 12);
        HourSelectActivity hours = AppRun.follow(calendar, HourSelectActivity.class);
        // Kept for the detail row, which shows this string from its sixth character on.
        String date = hours.getIntent().getStringExtra("date");
        SalaryRun.settle();
        GridView grid = hours.findViewById(R.id.sr_hour);
        grid.getAdapter().getView(14, null, grid).findViewById(R.id.tv_hour_item).performClick();
        hours.findViewById(R.id.tv_save).performClick();
        // Saving finishes HourSelectActivity; returnResult then hands its result to the calendar,
        // as a real return would.
        TestSupport.waitFor(hours::isFinishing);
        SalaryRun.returnResult(calendar, hours);
        SalaryRun.settle();
        AppRun.runFor(1000);
        // 8 hours at 25 gives 200 income and 8 hours, both shown with two decimals.
        assertEquals("200.00", text(calendar, R.id.tv_shouru));
        assertEquals("8.00", text(calendar, R.id.tv_hour));

        calendar.findViewById(R.id.tv_mingxi).performClick();
        MingxiActivity detail = AppRun.follow(calendar, MingxiActivity.class);
        SalaryRun.settle();
        ListView rows = detail.findViewById(R.id.lv_mingxi);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(date.substring(5), ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("8小时0分钟", ((TextView) row.findViewById(R.id.tv_alltime)).getText().toString());
        assertEquals("200.0元", ((TextView) row.findViewById(R.id.tv_money_all)).getText().toString());
    }

    @Test
    public void aDeletedDayLeavesTheMonthPage() {
        MainFragmentActivity main = SalaryRun.startHourlyBook("25").get();
        main.findViewById(R.id.ll_area_detail).performClick();
        Calendar_xsg_Activity calendar = AppRun.follow(main, Calendar_xsg_Activity.class);
        SalaryRun.settle();
        JjbCalendar month = SalaryRun.monthPage(calendar);
        // Step 0 saves 8 hours on the tapped day and step 1 taps the same point, deletes the day
        // and confirms; after each step the map should hold 1 - step entries, one and then none.
        for (int step = 0; step < 2; step++) {
            SalaryRun.tap(month, month.getWidth() * 7 / 14, month.getHeight() * 5 / 12);
            HourSelectActivity hours = AppRun.follow(calendar, HourSelectActivity.class);
            SalaryRun.settle();
            if (step == 0) {
                GridView grid = hours.findViewById(R.id.sr_hour);
                grid.getAdapter().getView(14, null, grid).findViewById(R.id.tv_hour_item).performClick();
                hours.findViewById(R.id.tv_save).performClick();
            } else {
                hours.findViewById(R.id.iv_delete).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
            }
            TestSupport.waitFor(hours::isFinishing);
            SalaryRun.returnResult(calendar, hours);
            SalaryRun.settle();
            Map<?, ?> days = ReflectionHelpers.getField(month, "calItemMap");
            assertEquals(1 - step, days.size());
        }
    }
}
