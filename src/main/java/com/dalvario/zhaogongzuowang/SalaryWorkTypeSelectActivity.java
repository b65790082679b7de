/*
 * Shows the six shift options as rows built in code, marks the caller's current shiftType with a
 * check and blue text, and returns the tapped index. The reply uses result code 300 and echoes the
 * position and txt_date extras the caller sent, so the caller can tell which day the choice
 * belongs to.
 */
package com.dalvario.zhaogongzuowang;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;

/**
 * 选择班次：0 不设置，1 白班，2 中班，3 晚班，4 早班，5 休息。
 * 以结果码 300 返回 "result"，并带回调用方给的 position 与 txt_date。
 */
public class SalaryWorkTypeSelectActivity extends CustomBaseActivity<CustomBaseBiz> implements View.OnClickListener {
    /**
     * The array index is the shift code, so reordering the array changes the values that are
     * returned.
     */
    private static final String[] SHIFTS = {"不设置", "白班", "中班", "晚班", "早班", "休息"};
    private LinearLayout typeList;
    private int shiftType;

    @Override
    protected int getLayoutId() {
        return R.layout.jjb_work_type_select;
    }

    @Override
    protected void initViews() {
        typeList = findViewCached(R.id.ll_work_types);
        findViewCached(R.id.tv_work_type_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        shiftType = getIntent().getIntExtra("shiftType", 0);
        // Rows are 50 dp tall: at density 2.0 that is 100 px, with 33 px of left padding.
        int height = (int) (50 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < SHIFTS.length; i++) {
            TextView item = new TextView(this);
            // The tag holds the index that onClick returns as result.
            item.setTag(i);
            item.setText(i == shiftType ? SHIFTS[i] + "  ✓" : SHIFTS[i]);
            item.setTextSize(16);
            item.setTextColor(i == shiftType ? Color.parseColor("#3A9CFF") : Color.parseColor("#333333"));
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(height / 3, 0, 0, 0);
            item.setOnClickListener(this);
            typeList.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_work_type_back) {
            // Back finishes without setting a result, so the caller receives RESULT_CANCELED and
            // no data.
            finish();
            return;
        }
        Intent data = new Intent();
        data.putExtra("result", (Integer) v.getTag());
        data.putExtra("position", getIntent().getIntExtra("position", 0));
        data.putExtra("txt_date", getIntent().getStringExtra("txt_date"));
        setResult(300, data);
        finish();
    }
}
