/*
 * Edits one month's amount for the income or expense item whose id arrives in the "item" extra.
 * The "subOrded" extra only chooses whether the hint reads as an allowance or a deduction. Saving
 * requires a number that parses and writes it with AttendanceQuery.setIncomeExpValue before
 * closing.
 */
package com.dalvario.zhaogongzuowang;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.zhaogongzuowang.dbmanager.salary.AttendanceQuery;

/**
 * 其它补贴（subOrded 0）或其它扣款（subOrded 1）的本月金额。
 */
public class DataSummarySetValuesActivity extends CustomBaseActivity<CustomBaseBiz> implements View.OnClickListener {
    private EditText valueEdit;
    private int item;
    private String month;

    @Override
    protected int getLayoutId() {
        return R.layout.jjb_data_summary_edit;
    }

    @Override
    protected void initViews() {
        valueEdit = findViewCached(R.id.et_edit_value);
        setOnClickListeners(this, findViewCached(R.id.tv_edit_back), findViewCached(R.id.btn_edit_save));
    }

    @Override
    protected void initData() {
        item = getIntent().getIntExtra("item", 0);
        month = getIntent().getStringExtra("month");
        ((TextView) findViewCached(R.id.tv_edit_title)).setText(getIntent().getStringExtra("item_name"));
        ((TextView) findViewCached(R.id.tv_edit_tip)).setText(
                getIntent().getIntExtra("subOrded", 0) == 0 ? "本月补贴（元）" : "本月扣款（元）");
        // The starting amount is the caller's float extra, or 0.0 when it is absent.
        valueEdit.setText(String.valueOf(getIntent().getFloatExtra("item_value", 0f)));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_edit_save) {
            String value = valueEdit.getText().toString().trim();
            // Empty input and input that does not parse get the same toast, and the screen stays
            // open.
            if (TextUtils.isEmpty(value)) {
                showToast("请输入金额");
                return;
            }
            float amount;
            try {
                amount = Float.parseFloat(value);
            } catch (NumberFormatException e) {
                showToast("请输入金额");
                return;
            }
            AttendanceQuery.setIncomeExpValue(item, amount, month);
        }
        // Back also reaches here and closes without saving.
        finish();
    }
}
