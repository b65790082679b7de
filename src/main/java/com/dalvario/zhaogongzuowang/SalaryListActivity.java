/*
 * Lists one pay cycle's overtime or leave records, with buttons to step to earlier or later cycles
 * and tabs to switch between the two kinds. Every click except back changes month or mode, then
 * loadList rebuilds the header, tab colours and adapter from AttendanceQuery. Results from child
 * screens also trigger a reload, and a shift choice returned with code 300 is saved for its date
 * first.
 */
package com.dalvario.zhaogongzuowang;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.zhaogongzuowang.dbmanager.salary.AttendanceQuery;

import java.util.List;

/**
 * 考勤明细：一个计薪周期的加班明细（mode 1）或请假明细（mode 2），点"班次"选择当天的班次。
 * extra month：相对本周期的偏移，0 为本周期。
 */
public class SalaryListActivity extends CustomBaseActivity<CustomBaseBiz> implements View.OnClickListener {
    private ListView listView;
    private TextView monthText;
    private TextView overtimeTab;
    private TextView leaveTab;
    /**
     * Offset from the current cycle, where 0 is this cycle and -1 the previous one; it has no
     * bound in either direction.
     */
    private int month;
    /**
     * 1 shows overtime records and 2 shows leave records.
     */
    private int mode = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.jjb_salary_list;
    }

    @Override
    protected void initViews() {
        listView = findViewCached(R.id.lv_salary_list);
        monthText = findViewCached(R.id.tv_salary_list_month);
        overtimeTab = findViewCached(R.id.tv_salary_list_ot);
        leaveTab = findViewCached(R.id.tv_salary_list_leave);
        listView.setEmptyView(findViewCached(R.id.tv_salary_list_empty));
        setOnClickListeners(this, findViewCached(R.id.tv_salary_list_back), findViewCached(R.id.tv_salary_list_pre),
                findViewCached(R.id.tv_salary_list_next), overtimeTab, leaveTab);
    }

    @Override
    protected void initData() {
        month = getIntent().getIntExtra("month", 0);
        loadList();
    }

    private void loadList() {
        // Drops a trailing --number from the summary and joins the rest with 至, so A--B--12
        // becomes A 至 B.
        monthText.setText(AttendanceQuery.getCalendarSummary(month).replaceFirst("--\\d+$", "").replace("--", " 至 "));
        overtimeTab.setTextColor(mode == 1 ? Color.parseColor("#3A9CFF") : Color.parseColor("#666666"));
        leaveTab.setTextColor(mode == 2 ? Color.parseColor("#3A9CFF") : Color.parseColor("#666666"));
        List<AttendanceItem> items = mode == 1 ? AttendanceQuery.getOtRecords(month) : AttendanceQuery.getLeaveRecords(month);
        // A fresh adapter on each load carries the current mode into the rows.
        listView.setAdapter(new SalaryListAdapter(this, items, R.layout.jjb_salary_list_item, mode, -1));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_salary_list_back:
                finish();
                return;
            case R.id.tv_salary_list_pre:
                month--;
                break;
            case R.id.tv_salary_list_next:
                month++;
                break;
            case R.id.tv_salary_list_ot:
                mode = 1;
                break;
            case R.id.tv_salary_list_leave:
                mode = 2;
                break;
            // Any other view reloads with unchanged state.
            default:
                break;
        }
        loadList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 300 with a non-negative result is the shift chooser's reply: the shift index is
        // saved for txt_date before the list reloads.
        if (resultCode == 300 && data != null && data.getIntExtra("result", -1) >= 0) {
            AttendanceQuery.saveOtShift(data.getStringExtra("txt_date"), data.getIntExtra("result", 0));
            loadList();
        } else if (resultCode == RESULT_OK) {
            loadList();
        }
    }
}
