/*
 * Bottom-anchored, full-width dialog for picking a year from 2014 to 2027 and a month from 1 to 12
 * on two wheels. Wheel moves are recorded through posted runnables, which store the selected
 * values and mark them as changed. Save reports those values through Confirm, or the initial date
 * for any wheel left untouched. Cancel ignores the wheels and reports the current real year and
 * month through onDateSelected. initData relies on the buttons and wheels that setupViews looks
 * up.
 */
package com.dalvario.zhaogongzuowang.calender;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dalvario.widget.BaseDialog;
import com.dalvario.widget.wheel.WheelView;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.Calendar;

public class ChooseDateDialog extends BaseDialog {

    private WheelView yearWheel;
    private WheelView monthWheel;

    private ArrayList<String> years = new ArrayList<String>();
    private ArrayList<String> months = new ArrayList<String>();


    private Button saveButton;
    private Button cancelButton;

    private String selectedYear;
    private String selectedMonth;

    private DateSelectListener listener;
    private Calendar initialDate;

    /**
     * Stay false until the matching wheel reports an in-bounds index; they decide whether save
     * uses the wheel value or the initial date.
     */
    private boolean yearChanged = false;
    private boolean monthChanged = false;

    public ChooseDateDialog(Context context, Calendar initialDate, DateSelectListener listener) {
        super(context, R.style.bottom_dialog);
        this.listener = listener;
        this.initialDate = initialDate;
    }

    /**
     * 日期选择回调接口
     */
    public interface DateSelectListener {
        /**
         * 取消时回调当前年月
         *
         * @param year
         * @param month
         */
        public void onDateSelected(String year, String month);

        /**
         * Called by the save button with the chosen year and 1-based month as strings.
         */
        public void Confirm(String year, String month);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.choose_date_dialog;
    }

    @Override
    protected void setupViews() {
        cancelButton = (Button) findView(R.id.btn_cancel);
        saveButton = (Button) findView(R.id.btn_save);

        yearWheel = (WheelView) findView(R.id.Year_wheel);
        monthWheel = (WheelView) findView(R.id.Month_wheel);

        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // Stretches the dialog to the full screen width.
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        lp.gravity = Gravity.BOTTOM;
        mWindow.setAttributes(lp);

    }

    @Override
    protected void initData() {

        fillWheels();
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 当前年
                String years = Calendar.getInstance().get(Calendar.YEAR) + "";
                // 当前月 Calendar 默认是从0开始计算
                String months = Calendar.getInstance().get(Calendar.MONTH) + 1 + "";

                listener.onDateSelected(years, months);
                dismiss();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // 未滑动时使用初始年月；没有初始日期时使用滚轮显示的年月
                    if (!yearChanged) {
                        selectedYear = initialDate != null ? initialDate.get(Calendar.YEAR) + "" : yearWheel.getSelectedText();
                    }
                    if (!monthChanged) {
                        selectedMonth = initialDate != null ? initialDate.get(Calendar.MONTH) + 1 + "" : monthWheel.getSelectedText();
                    }
                    listener.Confirm(selectedYear, selectedMonth);
                }
                dismiss();
            }
        });

        if (initialDate != null) {
            // Wheel indices are offsets into the lists: year 2016 maps to index 2. The zero-based
            // Calendar month maps straight onto the 1-to-12 list, so March (2) selects "3".
            yearWheel.setDefault(initialDate.get(Calendar.YEAR) - 2014);
            monthWheel.setDefault(initialDate.get(Calendar.MONTH));
        }


        yearWheel.setOnSelectListener(new WheelView.OnSelectListener() {

            @Override
            public void onSelect(int id, String text) {
                // The selection is read from the wheel inside a posted runnable rather than taken
                // from the callback arguments, and the index is checked against the 14 entries in
                // the years list.
                yearWheel.post(new Runnable() {

                    @Override
                    public void run() {
                        int yearIndex = yearWheel.getSelected();
                        if (yearIndex < 14 && yearIndex >= 0) {
                            yearChanged = true;
                            selectedYear = years.get(yearIndex);
                        }
                    }
                });

            }
        });

        monthWheel.setOnSelectListener(new WheelView.OnSelectListener() {


            @Override
            public void onSelect(int id, String text) {
                monthWheel.post(new Runnable() {

                    @Override
                    public void run() {
                        int yearIndex = monthWheel.getSelected();
                        // Bounded by the 12 entries in months; the local name is reused from the
                        // year listener but holds a month index.
                        if (yearIndex < 12 && yearIndex >= 0) {
                            monthChanged = true;
                            selectedMonth = months.get(yearIndex);
                        }
                    }
                });

            }
        });
    }

    private void fillWheels() {
        // Fourteen years, 2014 through 2027, matching the bound checked in the year listener and
        // the 2014 offset used for the default index.
        for (int year = 2014; year < 2028; year++) {
            years.add(year + "");
        }

        for (int month = 1; month < 13; month++) {
            months.add(month + "");
        }

        yearWheel.setData(years);
        monthWheel.setData(months);
    }
}
