/*
 * Tests the hourly wage schemes of the hourly work book under Robolectric. The first test starts a
 * book at 25 per hour and opens a day's record. It goes through the wage picker to the scheme
 * editor and adds five schemes through its dialog, waiting on WorkRecordDao after each one, until
 * a further add is refused with a toast. It then records today at the third scheme's wage on the
 * fourth shift. The second test builds an SRecyclerView alone and checks that a row tapped after
 * its item click listener is cleared does not throw.
 */
package com.dalvario.modules.xiaoshigong.SetSalary;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.dalvario.AppRun;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.modules.xiaoshigong.calendar.activity.HourSelectActivity;
import com.dalvario.modules.xiaoshigong.calendar.activity.SelectHourWageActivity;
import com.dalvario.modules.xiaoshigong.dao.WorkRecordDao;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.SalaryRun;
import com.dalvario.zhaogongzuowang.SalaryWorkTypeSelectActivity;
import com.dalvario.zhaogongzuowang.time.DateUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SetHourWageActivityTest {

    @BeforeClass
    public static void server() {
        AppRun.backend();
    }

    @Test
    public void anHourlyWorkerKeepsUpToSixWageSchemesAndRecordsADayAtOne() {
        // The book starts with one scheme at 25, which is why the loop below expects two schemes
        // after its first add.
        MainFragmentActivity main = SalaryRun.startHourlyBook("25").get();

        // From the day's record: the wage, then the picker's edit link.
        main.findViewById(R.id.btn_xsg_recordButton).performClick();
        HourSelectActivity hours = AppRun.follow(main, HourSelectActivity.class);
        SalaryRun.settle();
        hours.findViewById(R.id.fl_hour_wages).performClick();
        SelectHourWageActivity picker = AppRun.follow(hours, SelectHourWageActivity.class);
        picker.findViewById(R.id.ll_select_edit).performClick();
        SetHourWageActivity schemes = AppRun.follow(picker, SetHourWageActivity.class);
        SalaryRun.settle();

        // Pass i adds a scheme at 20 + i per hour, so schemes 2 to 6 get 22 to 26, and it waits
        // until i schemes are stored before the next add.
        for (int i = 2; i <= 6; i++) {
            schemes.findViewById(R.id.tv_hour_wage_add).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_hour_wages)).setText(String.valueOf(20 + i));
            ((EditText) dialog.findViewById(R.id.et_hour_name)).setText("方案" + i);
            dialog.findViewById(R.id.tv_confirm).performClick();
            final int count = i;
            TestSupport.waitFor(() -> WorkRecordDao.countHourWages() == count);
            SalaryRun.settle();
        }
        // With six stored, a seventh add is refused with this toast and the count stays at six.
        schemes.findViewById(R.id.tv_hour_wage_add).performClick();
        assertEquals("最多添加6条小时工资", ShadowToast.getTextOfLatestToast());
        assertEquals(6, WorkRecordDao.countHourWages());

        // The day is then recorded at the third scheme's wage, on the night shift.
        schemes.finish();
        hours.findViewById(R.id.fl_hour_wages).performClick();
        picker = AppRun.follow(hours, SelectHourWageActivity.class);
        RecyclerView list = picker.findViewById(R.id.slv_list);
        // Position 2 is the third scheme, added at 20 + 3 = 23, which is the wage the saved record
        // is checked for.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        SalaryRun.returnResult(hours, picker);
        hours.findViewById(R.id.fl_shift).performClick();
        SalaryWorkTypeSelectActivity shifts = AppRun.follow(hours, SalaryWorkTypeSelectActivity.class);
        ((ViewGroup) shifts.findViewById(R.id.ll_work_types)).getChildAt(3).performClick();
        SalaryRun.returnResult(hours, shifts);
        GridView grid = hours.findViewById(R.id.sr_hour);
        // Cell 14 of the hour grid is 8 hours, as the statistics test checks against the cell's
        // own text.
        grid.getAdapter().getView(14, null, grid).findViewById(R.id.tv_hour_item).performClick();
        hours.findViewById(R.id.tv_save).performClick();
        String today = DateUtil.getToday();
        TestSupport.waitFor(() -> WorkRecordDao.findRecord(today) != null);
        assertEquals(23f, WorkRecordDao.findRecord(today).getHourly_wage(), 0f);
        assertEquals(3, WorkRecordDao.findRecord(today).getShift());
    }

    @Test
    public void aWageRowTappedAfterTheListsClickListenerIsClearedDoesNothing() {
        // A bare activity holds the list, so only SRecyclerView and HourWageAdapter are involved,
        // with one empty HourWage row.
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.dalvario.widget.srecyclerview.SRecyclerView list = new com.dalvario.widget.srecyclerview.SRecyclerView(activity);
        list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(activity));
        list.setItemClickListener((view, position) -> { });
        list.setAdapter(new com.dalvario.modules.xiaoshigong.SetSalary.adapter.HourWageAdapter(
                java.util.Collections.singletonList(new com.dalvario.modules.xiaoshigong.SetSalary.model.HourWage())));
        activity.setContentView(list);
        // The listener is set before layout and cleared only after runFor has let the row be laid
        // out, so the tap reaches a bound row whose click finds no listener; the test passes if
        // performClick returns.
        AppRun.runFor(100);
        list.setItemClickListener(null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }
}
