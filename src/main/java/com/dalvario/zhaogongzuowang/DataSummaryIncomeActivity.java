/*
 * Edits the month's personal income tax. The screen shows the caller's tax figure as a positive
 * number, with a checkbox for automatic calculation. Saving stores the auto flag and, only when
 * the box is cleared, the typed amount through AttendanceQuery, then closes the screen.
 */
package com.dalvario.zhaogongzuowang;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.zhaogongzuowang.dbmanager.salary.AttendanceQuery;

/**
 * 本月个人所得税：自动计算，或填写本月的税额。
 */
public class DataSummaryIncomeActivity extends CustomBaseActivity<CustomBaseBiz> implements View.OnClickListener {
    private EditText valueEdit;
    private CheckBox autoCheck;
    private String month;

    @Override
    protected int getLayoutId() {
        return R.layout.jjb_data_summary_edit;
    }

    @Override
    protected void initViews() {
        valueEdit = findViewCached(R.id.et_edit_value);
        autoCheck = findViewCached(R.id.cb_edit_auto);
        setOnClickListeners(this, findViewCached(R.id.tv_edit_back), findViewCached(R.id.btn_edit_save));
    }

    @Override
    protected void initData() {
        month = getIntent().getStringExtra("month");
        ((TextView) findViewCached(R.id.tv_edit_title)).setText("个人所得税");
        ((TextView) findViewCached(R.id.tv_edit_tip)).setText("本月个人所得税（元）");
        // Math.abs shows a tax passed as a negative figure, such as -35.5, as 35.5.
        valueEdit.setText(String.valueOf(Math.abs(getIntent().getFloatExtra("incometxt", 0f))));
        autoCheck.setVisibility(View.VISIBLE);
        autoCheck.setText("自动计算");
        // Here a stored flag of 1 means automatic, the reverse of the salary and overtime screen.
        autoCheck.setChecked(AttendanceQuery.getAutoGetIncomeTax(month) == 1);
        valueEdit.setEnabled(!autoCheck.isChecked());
        autoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                valueEdit.setEnabled(!isChecked);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_edit_save) {
            String text = valueEdit.getText().toString().trim();
            float value = 0f;
            // While automatic is on, the text is never parsed, so invalid text cannot block
            // saving. With the box cleared, an empty field saves 0.
            if (!autoCheck.isChecked() && !TextUtils.isEmpty(text)) {
                try {
                    value = Float.parseFloat(text);
                } catch (NumberFormatException e) {
                    valueEdit.setError("请输入有效的数字");
                    return;
                }
            }
            // Checked saves 1 and cleared saves 0, matching how the flag was read.
            AttendanceQuery.setAutoGetIncomeTax(month, autoCheck.isChecked() ? 1 : 0);
            if (!autoCheck.isChecked()) {
                // Only manual mode writes an amount, so choosing automatic leaves the stored tax
                // untouched by this screen.
                AttendanceQuery.updateIncomeTax(value, month);
            }
        }
        // Back also lands here and closes without saving.
        finish();
    }
}
