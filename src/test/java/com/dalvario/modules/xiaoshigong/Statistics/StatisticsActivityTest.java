/*
 * Checks that a day of recorded hours feeds the hourly statistics. It starts a book at 25 per
 * hour, records 8 hours for today from the main screen, then opens StatisticsActivity and reads
 * its totals and the first row of its summary list. Every figure follows from one day at 25 × 8 =
 * 200.
 */
package com.dalvario.modules.xiaoshigong.Statistics;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.modules.xiaoshigong.calendar.activity.HourSelectActivity;
import com.dalvario.modules.xiaoshigong.dao.WorkRecordDao;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.SalaryRun;
import com.dalvario.zhaogongzuowang.time.DateUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dalvario.zhaogongzuowang.SalaryRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StatisticsActivityTest {

    @BeforeClass
    public static void server() {
        AppRun.backend();
    }

    @Test
    public void hourlyWorkerSetsAWageRecordsHoursAndSeesTheMonthsIncome() {
        MainFragmentActivity main = SalaryRun.startHourlyBook("25").get();

        main.findViewById(R.id.btn_xsg_recordButton).performClick();
        HourSelectActivity hours = AppRun.follow(main, HourSelectActivity.class);
        SalaryRun.settle();
        // The grid runs 0–5, 0.5–5.5, 6–11 ... in rows of six, so cell 14 is 8 hours.
        GridView grid = hours.findViewById(R.id.sr_hour);
        View eight = grid.getAdapter().getView(14, null, grid);
        assertEquals("8", ((TextView) eight.findViewById(R.id.tv_hour_item)).getText().toString());
        eight.findViewById(R.id.tv_hour_item).performClick();
        hours.findViewById(R.id.tv_save).performClick();
        String today = DateUtil.getToday();
        // The statistics are opened only after the record is in the database, so they must include
        // it.
        TestSupport.waitFor(() -> WorkRecordDao.findRecord(today) != null);

        main.findViewById(R.id.tv_statistic).performClick();
        StatisticsActivity stats = AppRun.follow(main, StatisticsActivity.class);
        SalaryRun.settle();
        // Three seconds of run time let whatever the screen posts after opening run before the
        // totals are read.
        AppRun.runFor(3000);
        // contains and startsWith allow for units and decimals around the numbers; each message is
        // the field's own text, shown if the check fails.
        assertTrue(text(stats, R.id.tv_tt_days), text(stats, R.id.tv_tt_days).contains("1"));
        assertTrue(text(stats, R.id.tv_tt_hours), text(stats, R.id.tv_tt_hours).contains("8"));
        assertTrue(text(stats, R.id.tv_tt_money), text(stats, R.id.tv_tt_money).startsWith("200.0"));
        ListView records = stats.findViewById(R.id.lv_ot_sum);
        View row = records.getAdapter().getView(0, null, records);
        // The summary row shows the book's wage of 25 and the day's pay of 200.
        assertEquals("25.0元/小时", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_main_money)).getText().toString().startsWith("¥200"));
    }
}
