/*
 * One edit screen serves three cases, picked by the "txt" extra: "basic" edits the month's base
 * salary, "overtime" edits the overtime pay, and any other value edits the days-off hours together
 * with how days off are deducted. initData reads the month's auto flag and current value and fills
 * the form. onClick parses the typed number, writes the flag and value back through
 * AttendanceQuery, then closes the screen. While the checkbox is on, the number field is disabled.
 */
package com.dalvario.zhaogongzuowang;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.zhaogongzuowang.dbmanager.salary.AttendanceQuery;

/**
 * 本月基本工资（txt basic）、加班工资（overtime）或调休折扣（arrange）：按记录自动计算，或填写本月的数。
 */
public class DataSummaryBasicOvertimeActivity extends CustomBaseActivity<CustomBaseBiz> implements View.OnClickListener {
    /**
     * The four days-off deduction options. Each radio button gets its index plus one as its id, so
     * the first option has id 1, and the type read and saved through AttendanceQuery is that id
     * directly.
     */
    private static final String[] DAYS_OFF_TYPES = {"按小时工资扣款", "按工作日加班工资扣款", "按休息日加班工资扣款", "不扣款"};

    private EditText valueEdit;
    private CheckBox autoCheck;
    private RadioGroup typeGroup;
    private String txt;
    private String month;

    @Override
    protected int getLayoutId() {
        return R.layout.jjb_data_summary_edit;
    }

    @Override
    protected void initViews() {
        valueEdit = findViewCached(R.id.et_edit_value);
        autoCheck = findViewCached(R.id.cb_edit_auto);
        typeGroup = findViewCached(R.id.rg_edit_type);
        setOnClickListeners(this, findViewCached(R.id.tv_edit_back), findViewCached(R.id.btn_edit_save));
    }

    @Override
    protected void initData() {
        txt = getIntent().getStringExtra("txt");
        month = getIntent().getStringExtra("month");
        TextView title = findViewCached(R.id.tv_edit_title);
        TextView tip = findViewCached(R.id.tv_edit_tip);
        autoCheck.setVisibility(View.VISIBLE);
        if ("basic".equals(txt)) {
            title.setText("基本工资");
            tip.setText("本月基本工资（元）");
            autoCheck.setText("按工资设置计算");
            // On this screen an auto flag of 0 means automatic, so the box is checked when the
            // stored flag is 0; the income tax screen uses the opposite meaning.
            autoCheck.setChecked(AttendanceQuery.getAutoGetBaseSalary(month) == 0);
            // For basic and overtime, the shown value comes from the caller's float extra, which
            // defaults to 0.0, not from the database.
            valueEdit.setText(String.valueOf(getIntent().getFloatExtra("basictxt", 0f)));
        } else if ("overtime".equals(txt)) {
            title.setText("加班工资");
            tip.setText("本月加班工资（元）");
            autoCheck.setText("按加班记录计算");
            autoCheck.setChecked(AttendanceQuery.getAutoGetOtSalary(month) == 0);
            valueEdit.setText(String.valueOf(getIntent().getFloatExtra("overtimetxt", 0f)));
        } else {
            title.setText("调休");
            tip.setText("本月调休小时数");
            autoCheck.setText("按调休记录统计");
            autoCheck.setChecked(AttendanceQuery.getAutoGetDaysOffHours(month) == 0);
            // The stored days-off figure is divided by 60 for display and multiplied by 60 on
            // save, so a stored 90 shows as 1.5, and saving 1.5 writes 90 again.
            valueEdit.setText(String.valueOf(AttendanceQuery.getDaysOffHours(month) / 60f));
            typeGroup.setVisibility(View.VISIBLE);
            for (int i = 0; i < DAYS_OFF_TYPES.length; i++) {
                RadioButton button = new RadioButton(this);
                button.setId(i + 1);
                button.setText(DAYS_OFF_TYPES[i]);
                typeGroup.addView(button);
            }
            typeGroup.check(AttendanceQuery.getDaysOffType(month));
        }
        // Sets the initial enabled state once; the listener below keeps it in step afterwards.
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
            float value;
            try {
                // An empty field saves as 0 instead of being rejected, while text such as "abc"
                // marks an error on the field and returns without saving anything.
                value = TextUtils.isEmpty(text) ? 0f : Float.parseFloat(text);
            } catch (NumberFormatException e) {
                valueEdit.setError("请输入正确的数字");
                return;
            }
            // Uses the same mapping as loading: checked saves 0, cleared saves 1.
            int auto = autoCheck.isChecked() ? 0 : 1;
            if ("basic".equals(txt)) {
                AttendanceQuery.setAutoGetBaseSalary(month, auto);
                AttendanceQuery.setBaseSalary(month, value);
            } else if ("overtime".equals(txt)) {
                AttendanceQuery.setAutoGetOtSalary(month, auto);
                AttendanceQuery.setOtSalary(month, value);
            } else {
                // The checked button id, 1 to 4, is saved as the deduction type. The typed value
                // is written along with the flag even when automatic mode is on.
                AttendanceQuery.updateDaysOffType(month, typeGroup.getCheckedRadioButtonId());
                AttendanceQuery.setAutoGetDaysOffHours(month, auto);
                AttendanceQuery.setDaysOffHours(month, value * 60f);
            }
        }
        // Both the back view and the save button reach this line, so back closes without saving.
        finish();
    }
}
