/*
 * Lets the user pick the day of the month on which the pay cycle starts, and stores it through
 * AttendanceQuery. The picker opens on the saved day. Save writes the day as two digits and
 * closes, while back closes without writing.
 */
package com.dalvario.zhaogongzuowang;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.zhaogongzuowang.dbmanager.salary.AttendanceQuery;

/**
 * 设置计薪周期的每月起始日（1–28），保存为两位数字，如 "05"。
 */
public class SalaryDayFromToActivity extends CustomBaseActivity<CustomBaseBiz> implements View.OnClickListener {
    private NumberPicker dayPicker;

    @Override
    protected int getLayoutId() {
        return R.layout.jjb_salary_day_from_to;
    }

    @Override
    protected void initViews() {
        dayPicker = findViewCached(R.id.np_day_from);
        setOnClickListeners(this, findViewCached(R.id.tv_day_from_back), findViewCached(R.id.btn_day_from_save));
    }

    @Override
    protected void initData() {
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(28);
        int startDay = 1;
        try {
            // A stored value that is not a number falls back to day 1.
            startDay = Integer.parseInt(AttendanceQuery.getStartDay());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Clamped into the picker's 1–28 range: a stored 31 opens on 28, and a stored 0 opens on
        // 1.
        dayPicker.setValue(Math.max(1, Math.min(28, startDay)));
        ((TextView) findViewCached(R.id.tv_day_from_tip)).setText("每月从这一天开始计算工资和加班");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_day_from_save) {
            // %02d pads single digits, so day 5 is saved as 05.
            AttendanceQuery.resetCycleStartDay(String.format("%02d", dayPicker.getValue()));
            showToast("每月起始日：" + dayPicker.getValue() + "日");
        }
        finish();
    }
}
