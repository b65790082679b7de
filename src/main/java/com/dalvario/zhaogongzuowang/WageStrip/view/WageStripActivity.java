/*
 * Shows the wage strips delivered by WagePresenter and copies each one into local storage through
 * AttendanceQuery. The year button opens WageSelectDateDialog for the current year, and the wage
 * picked there is written into a text line below the list. The only other registered click, back,
 * closes the screen.
 */
package com.dalvario.zhaogongzuowang.WageStrip.view;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.WageStrip.adapter.WageAdapter;
import com.dalvario.zhaogongzuowang.WageStrip.model.Wage;
import com.dalvario.zhaogongzuowang.WageStrip.presenter.WagePresenter;
import com.dalvario.zhaogongzuowang.dbmanager.salary.AttendanceQuery;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 工资条：服务器上备份的工资条列表（收到的存入本机）；"按年查看"打开本机一年十二个月的工资条。
 */
public class WageStripActivity extends CustomBaseActivity<CustomBaseBiz> implements View.OnClickListener, WageView {
    /**
     * Backing list of the adapter; it is refilled in place so the same adapter keeps working.
     */
    private final List<Wage> wages = new ArrayList<>();
    private WageAdapter wageAdapter;
    private TextView selectedText;

    @Override
    protected int getLayoutId() {
        return R.layout.wage_strip_activity;
    }

    @Override
    protected void initViews() {
        ListView listView = findViewCached(R.id.lv_wage_strip);
        listView.setEmptyView(findViewCached(R.id.tv_wage_strip_empty));
        wageAdapter = new WageAdapter(wages);
        listView.setAdapter(wageAdapter);
        selectedText = findViewCached(R.id.tv_wage_strip_selected);
        setOnClickListeners(this, findViewCached(R.id.tv_wage_strip_back), findViewCached(R.id.tv_wage_strip_year));
    }

    @Override
    protected void initData() {
        new WagePresenter(this, this).loadWages();
    }

    @Override
    public void showWages(List<Wage> list) {
        // Replaces rather than appends, so a repeated load does not duplicate rows.
        wages.clear();
        wages.addAll(list);
        for (Wage wage : list) {
            // Each received strip is saved before the list is redrawn.
            AttendanceQuery.saveWage(wage);
        }
        wageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_wage_strip_year) {
            // The dialog opens on the current calendar year.
            final WageSelectDateDialog dialog = new WageSelectDateDialog(this, Calendar.getInstance().get(Calendar.YEAR));
            dialog.setWageSelectListener(new WageSelectDateDialog.OnWageSelectListener() {
                @Override
                public void onWageSelected(Wage wage) {
                    dialog.dismiss();
                    selectedText.setVisibility(View.VISIBLE);
                    // Type 0 shows the salary with 元 appended, as in 5000.0元; any other type shows
                    // the reason text instead.
                    selectedText.setText(wage.year + "年" + wage.month + "月："
                            + (wage.type == 0 ? wage.salary + "元" : wage.reason));
                }
            });
            dialog.show();
            return;
        }
        // Reached by the back view, the only other registered click.
        finish();
    }
}
