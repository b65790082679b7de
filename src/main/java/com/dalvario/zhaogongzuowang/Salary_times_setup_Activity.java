/*
 * Edits the overtime multipliers for workdays, rest days and holidays against an hourly wage
 * passed in as salary_per_hour. Each multiplier field has a watcher that recomputes its per-hour
 * overtime pay as the user types. Save requires all three multipliers to be positive, then returns
 * them and the three computed rates as strings. Back closes with no result.
 */
package com.dalvario.zhaogongzuowang;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.zhaogongzuowang.dbmanager.salary.DbDecimalUtils;

/**
 * 工作日、休息日、节假日的加班倍数。每项的加班工资 = 小时工资 × 倍数。
 * 以结果码 40 返回 salary_times_revised "1"、times_normal/weekend/holiday 与 ot_type_gz1..3。
 */
public class Salary_times_setup_Activity extends CustomBaseActivity<CustomBaseBiz> implements View.OnClickListener {
    /**
     * Index 0 is workday, 1 is rest day and 2 is holiday; salaryTexts and the result keys use the
     * same order.
     */
    private EditText[] timesEdits;
    private TextView[] salaryTexts;
    private float hourSalary;

    @Override
    protected int getLayoutId() {
        return R.layout.jjb_salary_times_setup;
    }

    @Override
    protected void initViews() {
        timesEdits = new EditText[]{findViewCached(R.id.et_times_normal), findViewCached(R.id.et_times_weekend),
                findViewCached(R.id.et_times_holiday)};
        salaryTexts = new TextView[]{findViewCached(R.id.tv_gz_normal), findViewCached(R.id.tv_gz_weekend),
                findViewCached(R.id.tv_gz_holiday)};
        setOnClickListeners(this, findViewCached(R.id.tv_times_back), findViewCached(R.id.btn_times_save));
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String hour = intent.getStringExtra("salary_per_hour");
        // A missing or empty hourly wage counts as 0, which makes every computed rate 0.
        hourSalary = TextUtils.isEmpty(hour) ? 0f : Float.parseFloat(hour);
        ((TextView) findViewCached(R.id.tv_times_hour)).setText("小时工资：" + hourSalary + "元");
        String[] keys = {"times_normal", "times_weekend", "times_holiday"};
        for (int i = 0; i < keys.length; i++) {
            // Text is set before the watcher is attached, so the showSalary call below is what
            // fills the initial rates.
            timesEdits[i].setText(intent.getStringExtra(keys[i]));
            // Copied into a final local so each watcher updates its own row.
            final int index = i;
            timesEdits[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    showSalary(index);
                }
            });
            showSalary(i);
        }
    }

    private float times(int index) {
        String text = timesEdits[index].getText().toString().trim();
        // An empty field or a lone dot, both possible mid-typing, reads as 0 instead of failing to
        // parse.
        return TextUtils.isEmpty(text) || ".".equals(text) ? 0f : Float.parseFloat(text);
    }

    private float overtimeSalary(int index) {
        // Hourly wage times multiplier, rounded by DbDecimalUtils: 20 × 1.5 gives 30.0.
        return DbDecimalUtils.round(hourSalary * times(index));
    }

    private void showSalary(int index) {
        salaryTexts[index].setText(overtimeSalary(index) + "元/小时");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_times_save) {
            for (int i = 0; i < timesEdits.length; i++) {
                // A 0 multiplier, including an empty field, blocks the save with a toast.
                if (times(i) <= 0) {
                    showToast("加班倍数不能为空");
                    return;
                }
            }
            Intent data = new Intent();
            // Always sent as "1" alongside a saved result.
            data.putExtra("salary_times_revised", "1");
            data.putExtra("times_normal", String.valueOf(times(0)));
            data.putExtra("times_weekend", String.valueOf(times(1)));
            data.putExtra("times_holiday", String.valueOf(times(2)));
            data.putExtra("ot_type_gz1", String.valueOf(overtimeSalary(0)));
            data.putExtra("ot_type_gz2", String.valueOf(overtimeSalary(1)));
            data.putExtra("ot_type_gz3", String.valueOf(overtimeSalary(2)));
            // Result code 40 is set only after all three multipliers pass the check.
            setResult(40, data);
        }
        finish();
    }
}
