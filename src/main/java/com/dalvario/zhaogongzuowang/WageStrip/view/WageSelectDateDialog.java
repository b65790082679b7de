/*
 * Shows a dialog with a four-column grid of monthly wage entries for one year, lets the user step
 * to the previous or next year with the arrow views, and reports a tapped entry to an
 * OnWageSelectListener. The Calendar field tracks which year is on screen. Each step moves it by
 * one year, reads the year back out of it and queries AttendanceQuery.getMonthlyWages for that
 * year. It then refills displayedWages, which the WageAdapter holds by reference, and calls
 * notifyDataSetChanged. yearWages keeps the latest query result and is what item clicks index
 * into. setWageSelectListener must be called before any grid item is tapped, because the click
 * handler calls the listener without a null check.
 */
package com.dalvario.zhaogongzuowang.WageStrip.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.WageStrip.model.Wage;
import com.dalvario.zhaogongzuowang.dbmanager.salary.AttendanceQuery;
import com.dalvario.zhaogongzuowang.WageStrip.adapter.WageAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WageSelectDateDialog extends Dialog implements View.OnClickListener{
    private TextView preYearView;
    private TextView nextYearView;
    private TextView yearTextView;
    private Calendar calendar;
    private Context context;
    /**
     * Starting year only; year navigation moves calendar and never writes back to this field.
     */
    private int year;

    private GridView wageGridView;
    private WageAdapter wageAdapter;
    /**
     * The list object handed to WageAdapter; it is cleared and refilled in place, never replaced,
     * so the adapter always sees the year currently shown.
     */
    private List<Wage> displayedWages;
    private List<Wage> yearWages;

    private OnWageSelectListener wageSelectListener;

    public interface OnWageSelectListener {
         void onWageSelected(Wage wage);
    }
    /**
     * Views and data are not built here; they are created by initViews from onCreate, when the
     * dialog is first created.
     */
    public WageSelectDateDialog(Context context,int year){
        super(context);
        this.context = context;
        this.year = year;
        displayedWages = new ArrayList<>();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        initViews();
    }
    public void initViews(){
        LayoutInflater inflater = LayoutInflater.from(context);
        // Must run before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.wage_select_date_dialog, null);
        setContentView(view);
        preYearView = (TextView) view.findViewById(R.id.tv_pre_year);
        yearTextView = (TextView) view.findViewById(R.id.wage_tv_year);
        nextYearView = (TextView) view.findViewById(R.id.tv_next_year);
        preYearView.setOnClickListener(this);
        yearTextView.setOnClickListener(this);
        nextYearView.setOnClickListener(this);

        //把日历设置到指定的年份
        calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);

        //获取该年的工资列表
        yearWages = AttendanceQuery.getMonthlyWages(year);
        // Copy into the shared list instead of assigning it, because the adapter created below
        // keeps a reference to displayedWages.
        displayedWages.addAll(yearWages);
        yearTextView.setText(year +"年");
        //初始化gridView
        wageGridView = (GridView) view.findViewById(R.id.wage_select_date_gv);
        //设置GridView的列数和间距
        wageGridView = configureGridView(wageGridView);

        wageAdapter = new WageAdapter(displayedWages);
        wageGridView.setAdapter(wageAdapter);
        wageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes yearWages, which holds the same entries in the same order as
                // displayedWages, since both come from one query result.
                wageSelectListener.onWageSelected(yearWages.get(position));
            }
        });

        //设置宽度为屏幕宽度的90%
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // For example, a 1080-pixel-wide screen gives a 972-pixel-wide dialog.
        lp.width = (int) (screenWidth * 0.9);
        dialogWindow.setAttributes(lp);
    }

    /**
     * 日历点击当前年的按钮之后<br/>
     * <br/>1.需要点击的年份更新
     * <br/>2.获取当前年的工资数据
     * <br/>3.更新数据到界面
     */
    @Override
    public void onClick(View v) {
        // Clicks on the year label reach the default branch and do nothing.
        switch (v.getId()) {
            //点击向前的箭头,更新上一年的日历
            case R.id.tv_pre_year:
                //日历滚动到前一年,日期设为1号
                calendar.add(Calendar.YEAR, -1);
                calendar.set(Calendar.DAY_OF_MONTH,1);
                // The year is read back from the moved Calendar as text, so the string from
                // extractYear must be parseable by Integer.parseInt below or a
                // NumberFormatException is thrown.
                String pre_year = DateUtil.extractYear(com.dalvario.zhaogongzuowang.time.DateUtil.formatDate(calendar.getTime()));
                //把上面更新的参数表更新到显示的界面中
                displayedWages.clear();
                yearWages = AttendanceQuery.getMonthlyWages(Integer.parseInt(pre_year));
                displayedWages.addAll(yearWages);

                //顶部的年份显示也更新
                yearTextView.setText(pre_year+"年");

                //刷新Gridview
                wageAdapter.notifyDataSetChanged();
                break;
            //更新下一年的日历
            case R.id.tv_next_year:
                //日历滚动到后一年
                calendar.add(Calendar.YEAR, 1);
                calendar.set(Calendar.DAY_OF_MONTH,1);
                String next_year = DateUtil.extractYear(com.dalvario.zhaogongzuowang.time.DateUtil.formatDate(calendar.getTime()));
                // This local shadows the field year, which keeps the constructor value.
                int year = Integer.parseInt(next_year);
                displayedWages.clear();
                //获取可查询的工资账单列表
                yearWages = AttendanceQuery.getMonthlyWages(year);
                displayedWages.addAll(yearWages);
                //刷新Gridview
                wageAdapter.notifyDataSetChanged();

                //顶部的年份显示也更新
                yearTextView.setText(next_year+"年");
                break;
            default:
                break;
        }
    }

    public void setWageSelectListener(OnWageSelectListener wageSelectListener) {
        this.wageSelectListener = wageSelectListener;
    }

    /**
     * Sets columns, gravity and spacing on the given GridView and returns that same instance.
     */
    private GridView configureGridView(GridView gridView){
        gridView.setNumColumns(4);
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setVerticalSpacing(DeviceUtil.dp2px(0.8f));
        gridView.setHorizontalSpacing(DeviceUtil.dp2px(0.8f));
        gridView.setPadding(0, 0, 0,0);
        return gridView;
    }
}
