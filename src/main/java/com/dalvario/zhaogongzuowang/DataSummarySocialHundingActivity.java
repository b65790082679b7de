/*
 * Edits the month's social insurance or housing fund, chosen by whether the "txt" extra is
 * "social". Radio buttons with ids 1 and 2 choose a fixed amount (type 0) or a percentage of
 * salary (type 1): the stored type plus one selects a button, and the checked id minus one is
 * saved. The tip shows the month's gross salary passed by the caller. Saving requires a number and
 * writes value, type and month through the matching AttendanceQuery setter.
 */
package com.dalvario.zhaogongzuowang;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.zhaogongzuowang.dbmanager.salary.AttendanceQuery;

/**
 * 本月社保（txt social）或公积金（housing）：固定金额（类型 0）或按工资的比例（类型 1）。
 */
public class DataSummarySocialHundingActivity extends CustomBaseActivity<CustomBaseBiz> implements View.OnClickListener {
    private EditText valueEdit;
    private RadioGroup typeGroup;
    private boolean isSocial;
    private String month;

    @Override
    protected int getLayoutId() {
        return R.layout.jjb_data_summary_edit;
    }

    @Override
    protected void initViews() {
        valueEdit = findViewCached(R.id.et_edit_value);
        typeGroup = findViewCached(R.id.rg_edit_type);
        setOnClickListeners(this, findViewCached(R.id.tv_edit_back), findViewCached(R.id.btn_edit_save));
    }

    @Override
    protected void initData() {
        // Any other or missing txt value opens the housing fund form, not only "housing".
        isSocial = "social".equals(getIntent().getStringExtra("txt"));
        month = getIntent().getStringExtra("month");
        ((TextView) findViewCached(R.id.tv_edit_title)).setText(isSocial ? "社保" : "公积金");
        ((TextView) findViewCached(R.id.tv_edit_tip)).setText("本月应发工资："
                + getIntent().getFloatExtra("social_housing_salary_all", 0f) + "元");
        typeGroup.setVisibility(View.VISIBLE);
        String[] types = {"固定金额（元）", "按工资比例（%）"};
        for (int i = 0; i < types.length; i++) {
            RadioButton button = new RadioButton(this);
            button.setId(i + 1);
            button.setText(types[i]);
            typeGroup.addView(button);
        }
        int type = isSocial ? AttendanceQuery.getSocialInsuranceType(month) : AttendanceQuery.getHousingFundType(month);
        // A stored type of 1 checks button id 2, the percentage option.
        typeGroup.check(type + 1);
        // The value shown is the one stored for the current type, read with that type as an
        // argument.
        valueEdit.setText(String.valueOf(isSocial ? AttendanceQuery.getSocialInsuranceValue(month, type)
                : AttendanceQuery.getHousingFundValue(month, type)));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_edit_save) {
            String text = valueEdit.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                showToast("请输入数值");
                return;
            }
            float value;
            try {
                value = Float.parseFloat(text);
            } catch (NumberFormatException e) {
                showToast("请输入数值");
                return;
            }
            // Maps the checked id back to a type: id 1 gives 0 and id 2 gives 1.
            int type = typeGroup.getCheckedRadioButtonId() - 1;
            if (isSocial) {
                AttendanceQuery.setSocialInsurance(value, type, month);
            } else {
                AttendanceQuery.setHousingFund(value, type, month);
            }
        }
        // Back also reaches here and closes without saving.
        finish();
    }
}
