/*
 * Covers the monthly statistics screen and its editors. Each test records hours or leave, opens
 * statistics through SalaryRun.openStatistics, edits subsidies, deductions, insurance, tax or the
 * leave rate in a child screen, and reads the totals back as text. The statistics activity is held
 * through its controller, so a test can pause it before opening a child and resume it afterwards;
 * only then is the edit looked for. AppRun.runFor gives the screen time to load before any text is
 * read. Every test starts from a salary of 3480 except the last, which sets 5220 on book 1.
 */
package com.dalvario.zhaogongzuowang;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dalvario.AppRun;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.DataSummarySubDedAdd.view.DataSummarySubDedAddActivity;
import com.dalvario.zhaogongzuowang.dbmanager.model.OtDetial;
import com.dalvario.zhaogongzuowang.dbmanager.salary.AttendanceQuery;
import com.dalvario.zhaogongzuowang.entity.DedAdd;
import com.dalvario.zhaogongzuowang.keyboard.view.KeyBoardActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.dalvario.zhaogongzuowang.SalaryRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class dataSummaryActivityTest {

    @BeforeClass
    public static void server() {
        AppRun.backend();
    }

    @Test
    public void monthlyStatisticsAddUpBaseOvertimeSubsidyInsuranceAndTax() {
        MainFragmentActivity main = SalaryRun.startWithSalary("3480", 1);
        main.findViewById(R.id.recordButton).performClick();
        // Two overtime hours of the first type are saved through the keyboard screen before
        // statistics is opened.
        KeyBoardActivity keyboard = AppRun.follow(main, KeyBoardActivity.class);
        ((EditText) keyboard.findViewById(R.id.et_ot_hours)).setText("2");
        ((RadioGroup) keyboard.findViewById(R.id.rg_ot_type)).check(R.id.rb_ot_type1);
        keyboard.findViewById(R.id.btn_keyboard_save).performClick();
        SalaryRun.returnResult(main, keyboard);

        ActivityController<dataSummaryActivity> controller = SalaryRun.openStatistics(main);
        dataSummaryActivity stats = controller.get();
        // The figures load asynchronously, so the clock runs for 3000 ms before they are read.
        AppRun.runFor(3000);
        assertTrue(text(stats, R.id.tv_tt_hours).contains("2"));
        // With 3480 / 21.75 / 8 = 20 an hour, 2 hours coming to 60.00 means this overtime type
        // pays 1.5 times the hourly rate.
        assertEquals("60.00", text(stats, R.id.tv_tt_money));
        // Basic pay is the monthly salary exactly as entered.
        assertEquals("3480.0", text(stats, R.id.tv_ot_sum_two_basic));
        assertEquals("60.0", text(stats, R.id.tv_ot_sum_two_overtime));

        // A subsidy of the user's own, 200 this month.
        controller.pause();
        // Statistics stays paused while the add screen is open, and the new item is looked for
        // only after resume().
        stats.findViewById(R.id.tv_sub_add).performClick();
        DataSummarySubDedAddActivity add = AppRun.follow(stats, DataSummarySubDedAddActivity.class);
        ((EditText) add.findViewById(R.id.et_sub_ded_name)).setText("餐补");
        add.findViewById(R.id.tv_sub_ded_add).performClick();
        ListView items = add.findViewById(R.id.lv_sub_ded_items);
        // A new name is appended at the end of the item list, so waiting for it there confirms it
        // was saved before statistics resumes.
        TestSupport.waitFor(() -> items.getAdapter().getItem(items.getAdapter().getCount() - 1).equals("餐补"));
        controller.resume();
        AppRun.runFor(1000);
        ListView subsidies = stats.findViewById(R.id.lv_my_ot_sum_two_sub_list);
        // The custom subsidy is taken as the last row of the month's subsidy list.
        int last = subsidies.getAdapter().getCount() - 1;
        controller.pause();
        // Clicking that row with its view, position and id opens the value editor for that
        // subsidy.
        subsidies.performItemClick(subsidies.getAdapter().getView(last, null, subsidies), last, last);
        DataSummarySetValuesActivity value = AppRun.follow(stats, DataSummarySetValuesActivity.class);
        ((EditText) value.findViewById(R.id.et_edit_value)).setText("200");
        value.findViewById(R.id.btn_edit_save).performClick();

        // Insurance is given 300 with the radio button of id 1 checked, and tax a manual 45 after
        // its auto box is cleared. Both are saved before statistics resumes.
        stats.findViewById(R.id.rl_ot_sum_two_social).performClick();
        DataSummarySocialHundingActivity social = AppRun.follow(stats, DataSummarySocialHundingActivity.class);
        ((RadioGroup) social.findViewById(R.id.rg_edit_type)).check(1);
        ((EditText) social.findViewById(R.id.et_edit_value)).setText("300");
        social.findViewById(R.id.btn_edit_save).performClick();

        stats.findViewById(R.id.rl_ot_sum_two_income).performClick();
        DataSummaryIncomeActivity tax = AppRun.follow(stats, DataSummaryIncomeActivity.class);
        ((CheckBox) tax.findViewById(R.id.cb_edit_auto)).setChecked(false);
        ((EditText) tax.findViewById(R.id.et_edit_value)).setText("45");
        tax.findViewById(R.id.btn_edit_save).performClick();
        controller.resume();
        stats.findViewById(R.id.jjb_my_ot_sum_text2).performClick();
        AppRun.runFor(3000);

        assertEquals("200.0", text(stats, R.id.tv_my_ot_sum_two_total_sub));
        // Insurance and tax show as negative amounts because they are subtracted from the total.
        assertEquals("-300.0", text(stats, R.id.tv_ot_sum_two_social));
        assertEquals("-45.0", text(stats, R.id.tv_ot_sum_two_income));
        // 3480 + 60 + 200 - 300 - 45
        assertTrue(text(stats, R.id.tv_ot_sum_two_all), text(stats, R.id.tv_ot_sum_two_all).startsWith("3395"));
    }

    @Test
    public void lastMonthsSubsidyIsCopiedAndALongPressDeletesIt() {
        MainFragmentActivity main = SalaryRun.startWithSalary("3480", 1);
        ActivityController<dataSummaryActivity> controller = SalaryRun.openStatistics(main);
        dataSummaryActivity stats = controller.get();
        AppRun.runFor(3000);

        // Last month's 其它补贴 is 150.
        stats.findViewById(R.id.ll_toleft).performClick();
        AppRun.runFor(1000);
        ListView subsidies = stats.findViewById(R.id.lv_my_ot_sum_two_sub_list);
        controller.pause();
        subsidies.performItemClick(subsidies.getAdapter().getView(0, null, subsidies), 0, 0);
        DataSummarySetValuesActivity value = AppRun.follow(stats, DataSummarySetValuesActivity.class);
        ((EditText) value.findViewById(R.id.et_edit_value)).setText("150");
        value.findViewById(R.id.btn_edit_save).performClick();
        controller.resume();
        AppRun.runFor(1000);

        // Back on this month the subsidy total starts at 0.0, so the 150 that follows can only
        // come from the import.
        stats.findViewById(R.id.ll_toright).performClick();
        AppRun.runFor(3000);
        assertEquals("0.0", text(stats, R.id.tv_my_ot_sum_two_total_sub));
        stats.findViewById(R.id.tv_my_ot_sum_two_import_data).performClick();
        // Confirming the import dialog copies last month's subsidies into this month.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_comm_confrim).performClick();
        AppRun.runFor(3000);
        assertEquals("150.0", text(stats, R.id.tv_my_ot_sum_two_total_sub));

        // The list view is looked up again after the import before its first row is long-pressed.
        subsidies = stats.findViewById(R.id.lv_my_ot_sum_two_sub_list);
        // The long-click listener is called directly for row 0; confirming its dialog deletes the
        // copied subsidy, and the total drops back to 0.0.
        subsidies.getOnItemLongClickListener().onItemLongClick(subsidies, subsidies.getAdapter().getView(0, null, subsidies), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        AppRun.runFor(3000);
        assertEquals("0.0", text(stats, R.id.tv_my_ot_sum_two_total_sub));
    }

    @Test
    public void aDeductionUncheckedAndCheckedAgainIsBackInTheMonthsList() {
        MainFragmentActivity main = SalaryRun.startWithSalary("3480", 1);
        ActivityController<dataSummaryActivity> controller = SalaryRun.openStatistics(main);
        dataSummaryActivity stats = controller.get();
        AppRun.runFor(3000);
        controller.pause();
        stats.findViewById(R.id.tv_ded_add).performClick();
        DataSummarySubDedAddActivity add = AppRun.follow(stats, DataSummarySubDedAddActivity.class);
        ListView items = add.findViewById(R.id.lv_sub_ded_items);
        // The name of the first deduction item is the one that must reappear in the month's
        // deduction list.
        String name = (String) items.getAdapter().getItem(0);
        // If item 0 starts unchecked it is checked here first, so the two clicks below always go
        // from checked to unchecked and back to checked.
        if (!items.isItemChecked(0)) {
            items.performItemClick(null, 0, 0);
        }
        items.performItemClick(null, 0, 0);
        items.performItemClick(null, 0, 0);
        controller.resume();
        AppRun.runFor(1000);

        ListView deductions = stats.findViewById(R.id.lv_my_ot_sum_two_ded_list);
        boolean listed = false;
        // The loop ORs a match over every row rather than stopping early; the name doubles as the
        // failure message.
        for (int i = 0; i < deductions.getAdapter().getCount(); i++) {
            listed |= name.equals(((DedAdd) deductions.getAdapter().getItem(i)).item_name);
        }
        assertTrue(name, listed);
    }

    @Test
    public void aLoneDecimalPointAsTheTaxIsRefusedWithoutACrash() {
        MainFragmentActivity main = SalaryRun.startWithSalary("3480", 1);
        dataSummaryActivity stats = SalaryRun.openStatistics(main).get();
        AppRun.runFor(3000);
        stats.findViewById(R.id.rl_ot_sum_two_income).performClick();
        DataSummaryIncomeActivity tax = AppRun.follow(stats, DataSummaryIncomeActivity.class);
        ((CheckBox) tax.findViewById(R.id.cb_edit_auto)).setChecked(false);
        ((EditText) tax.findViewById(R.id.et_edit_value)).setText(".");
        // A lone "." is not a number, so the save must be refused and the editor must stay open,
        // with no exception from the click.
        tax.findViewById(R.id.btn_edit_save).performClick();
        assertFalse(tax.isFinishing());
    }

    @Test
    public void personalLeaveIsDeductedAtTheRateEntered() {
        MainFragmentActivity main = SalaryRun.startWithSalary("3480", 1);
        // Four hours of leave of the type with radio id 2 are recorded from the holiday table on
        // the main screen.
        main.findViewById(R.id.table_holiday_info).performClick();
        KeyBoardActivity keyboard = AppRun.follow(main, KeyBoardActivity.class);
        ((EditText) keyboard.findViewById(R.id.et_leave_hours)).setText("4");
        ((RadioGroup) keyboard.findViewById(R.id.rg_leave_type)).check(2);
        keyboard.findViewById(R.id.btn_keyboard_save).performClick();
        SalaryRun.returnResult(main, keyboard);

        ActivityController<dataSummaryActivity> controller = SalaryRun.openStatistics(main);
        dataSummaryActivity stats = controller.get();
        stats.findViewById(R.id.jjb_my_ot_sum_text3).performClick();
        AppRun.runFor(3000);
        controller.pause();
        stats.findViewById(R.id.rl_my_ot_sum_three_things).performClick();
        DataSummaryShiftValuesActivity leave = AppRun.follow(stats, DataSummaryShiftValuesActivity.class);
        ((EditText) leave.findViewById(R.id.et_edit_value)).setText("50");
        leave.findViewById(R.id.btn_edit_save).performClick();
        controller.resume();
        AppRun.runFor(3000);

        // 3480 / 21.75 / 8 = 20 an hour, 4 hours at 50%.
        assertEquals("-40.0", text(stats, R.id.tv_my_ot_sum_two_total_ded));
    }

    @Test
    public void aCustomDayCountOfPersonalLeaveStaysWhenOnlyTheRateIsChanged() {
        MainFragmentActivity main = SalaryRun.startWithSalary("3480", 1);
        ActivityController<dataSummaryActivity> controller = SalaryRun.openStatistics(main);
        dataSummaryActivity stats = controller.get();
        stats.findViewById(R.id.jjb_my_ot_sum_text3).performClick();
        AppRun.runFor(3000);
        controller.pause();
        stats.findViewById(R.id.rl_my_ot_sum_three_things).performClick();
        DataSummaryShiftValuesActivity leave = AppRun.follow(stats, DataSummaryShiftValuesActivity.class);
        ((CheckBox) leave.findViewById(R.id.cb_edit_auto)).setChecked(false);
        ((EditText) leave.findViewById(R.id.et_edit_days)).setText("2");
        leave.findViewById(R.id.btn_edit_save).performClick();

        // Reopened, only the rate is changed and saved: the custom days stay.
        stats.findViewById(R.id.rl_my_ot_sum_three_things).performClick();
        leave = AppRun.follow(stats, DataSummaryShiftValuesActivity.class);
        // The reopened editor must show the saved custom day count.
        assertEquals("2", ((EditText) leave.findViewById(R.id.et_edit_days)).getText().toString());
        ((EditText) leave.findViewById(R.id.et_edit_value)).setText("50");
        // Saving with only the rate changed must keep both the days and the unchecked auto box,
        // which the third opening checks.
        leave.findViewById(R.id.btn_edit_save).performClick();
        stats.findViewById(R.id.rl_my_ot_sum_three_things).performClick();
        leave = AppRun.follow(stats, DataSummaryShiftValuesActivity.class);
        assertFalse(((CheckBox) leave.findViewById(R.id.cb_edit_auto)).isChecked());
    }

    @Test
    public void comprehensiveHoursBookCountsWorkedDaysAndHours() {
        // The home controller is kept so the main screen can be paused and resumed after the book
        // and salary change.
        ActivityController<MainFragmentActivity> home = SalaryRun.startHome();
        MainFragmentActivity main = home.get();
        // Switches to book 1, the comprehensive-hours book, which counts worked days and hours.
        SalaryRun.switchBook(main, 1);
        // The app seeds the standard hours of 2014–2017 only: this year's book counts every hour.
        SalaryRun.setSalary(main, "5220", 1);
        // The main screen is paused, resumed and settled after the salary change, before any hours
        // are recorded.
        home.pause().resume();
        SalaryRun.settle();
        main.findViewById(R.id.recordButton).performClick();
        KeyBoardActivity keyboard = AppRun.follow(main, KeyBoardActivity.class);
        ((EditText) keyboard.findViewById(R.id.et_ot_hours)).setText("10");
        keyboard.findViewById(R.id.btn_keyboard_save).performClick();
        SalaryRun.returnResult(main, keyboard);
        SalaryRun.settle();
        OtDetial today = AttendanceQuery.getTodayOtDetail();
        // The expected pay is built from the stored record's own hourly salary and multiple, so it
        // follows whatever rate the app derived from 5220.
        float pay = 10 * today.getHourSalary() * today.getOtMultiple();
        // The main screen shows the pay cut to an int, while statistics shows the float's
        // String.valueOf form.
        assertEquals(String.valueOf((int) pay), text(main, R.id.tv_over_wapes));
        assertEquals("10.0", text(main, R.id.tv_over_times));
        // The ◀ arrow shows yesterday.
        main.findViewById(R.id.jjb_ll_salary_list_new_before_one_salary).performClick();

        // Statistics is opened after the main screen has moved to yesterday, and must still count
        // one day and 10 hours.
        main.findViewById(R.id.tv_statistic).performClick();
        dataSummaryActivity stats = AppRun.follow(main, dataSummaryActivity.class);
        AppRun.runFor(3000);
        assertEquals("已工作 1 天", text(stats, R.id.tv_tt_days));
        assertEquals("已加班 10 小时", text(stats, R.id.tv_tt_hours));
        assertEquals(String.valueOf(pay), text(stats, R.id.tv_ot_sum_two_overtime));
    }
}
