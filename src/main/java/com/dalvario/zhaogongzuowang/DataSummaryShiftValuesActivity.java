/*
 * Edits a per-item daily figure and its day count for one month. Items 14 and 15 show a deduction
 * percentage loaded from AttendanceQuery's personal and sick leave amounts; any other item shows a
 * per-day allowance from the caller's float extra. The days field is visible only while the auto
 * box is cleared. Saving writes the value, the auto-days flag and, in custom mode, the day count.
 */
package com.dalvario.zhaogongzuowang;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthlyIncomeExpenditureSummary;
import com.dalvario.zhaogongzuowang.dbmanager.salary.AttendanceQuery;

/**
 * 班次补贴（项目 1、2、3、2298）与事假、病假（14、15）：每天的金额或扣款比例，天数自动统计或自定义。
 */
public class DataSummaryShiftValuesActivity extends CustomBaseActivity<CustomBaseBiz> implements View.OnClickListener {
    private EditText valueEdit;
    private EditText daysEdit;
    private CheckBox autoCheck;
    private int item;
    private String month;

    @Override
    protected int getLayoutId() {
        return R.layout.jjb_data_summary_edit;
    }

    @Override
    protected void initViews() {
        valueEdit = findViewCached(R.id.et_edit_value);
        daysEdit = findViewCached(R.id.et_edit_days);
        autoCheck = findViewCached(R.id.cb_edit_auto);
        setOnClickListeners(this, findViewCached(R.id.tv_edit_back), findViewCached(R.id.btn_edit_save));
    }

    @Override
    protected void initData() {
        item = getIntent().getIntExtra("item", 0);
        month = getIntent().getStringExtra("month");
        ((TextView) findViewCached(R.id.tv_edit_title)).setText(getIntent().getStringExtra("item_name"));
        // Item 14 loads the personal leave amount and item 15 the sick leave amount; the title and
        // the saved id still come from the intent.
        boolean isLeave = item == 14 || item == 15;
        ((TextView) findViewCached(R.id.tv_edit_tip)).setText(isLeave ? "扣款比例（%）" : "每天补贴（元）");
        float value = isLeave ? (item == 14 ? AttendanceQuery.getPersonalLeaveAmount(month)
                : AttendanceQuery.getSickLeaveAmount(month)) : getIntent().getFloatExtra("item_value", 0f);
        valueEdit.setText(String.valueOf(value));
        autoCheck.setText("天数按记录自动统计");
        autoCheck.setVisibility(View.VISIBLE);
        // The box is checked before the listener is attached, so this call does not run the
        // listener, and daysEdit keeps its layout visibility until a stored row clears the box
        // below.
        autoCheck.setChecked(true);
        autoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                daysEdit.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });
        // A custom day count saved before opens with the box cleared and its days filled in.
        MonthlyIncomeExpenditureSummary stored = new Select().from(MonthlyIncomeExpenditureSummary.class)
                .where("income_expenditure_id=? and month=?", item, month).executeSingle();
        if (stored != null && stored.getAuto_get_days() != 0) {
            // The stored custom total is cast to int, so a stored 21.0 shows as 21.
            daysEdit.setText(String.valueOf((int) stored.getCustom_total_days()));
            autoCheck.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_edit_save) {
            String value = valueEdit.getText().toString().trim();
            String days = daysEdit.getText().toString().trim();
            // The value is always required; the day count is required only in custom mode.
            if (TextUtils.isEmpty(value) || (!autoCheck.isChecked() && TextUtils.isEmpty(days))) {
                showToast("请填写完整");
                return;
            }
            float amount;
            try {
                amount = Float.parseFloat(value);
            } catch (NumberFormatException e) {
                showToast("请填写完整");
                return;
            }
            AttendanceQuery.setIncomeExpValue(item, amount, month);
            // Flag 0 means days are counted from records, and 1 means the custom count is used.
            AttendanceQuery.setAutoGetDays(item, autoCheck.isChecked() ? 0 : 1, month);
            if (!autoCheck.isChecked()) {
                // The custom count is written only in custom mode; in auto mode this screen leaves
                // any earlier count as it was.
                AttendanceQuery.setCustomTotalDays(item, Integer.parseInt(days), month);
            }
        }
        finish();
    }
}
