/*
 * Lets the user pick the salary cycle's start day from a wheel and save it through WorkRecordDao.
 * initData reads the saved day, points the wheel and the text at it, and wires the clicks. The
 * wheel updates selectedDay as it moves. Tapping the input field swaps the save button for the
 * picker board, and confirm or cancel swaps them back; cancel first restores the saved day. Saving
 * writes the day, closes every activity on BaseApp.ActivityStack and, on a first-time setup, posts
 * HourRefresh on EventBus.
 */
package com.dalvario.modules.xiaoshigong.SetSalary;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.modules.xiaoshigong.SetSalary.model.HourRefresh;
import com.dalvario.modules.xiaoshigong.dao.WorkRecordDao;
import com.dalvario.widget.common.StateButton;
import com.dalvario.widget.wheel.WheelView;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.time.AlarmConfig;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ChooseSalaryDayActivity extends CustomBaseActivity implements View.OnClickListener {
    private WheelView dayWheel;
    private TextView cancelText;
    private View backView;//返回遮罩层
    private ImageView backButton;//退出按钮
    private RelativeLayout inputLayout;//输入框div
    private TextView cycleDateText;//输入框
    private TextView confirmButton;//日期选择界面-完成按钮
    private StateButton starButton;//保存按钮
    /**
     * 1-based day of the month; the wheel and AlarmConfig.days are indexed with selectedDay - 1.
     */
    private int selectedDay = 1;
    LinearLayout inputBoard;
    private boolean hasDefault = false;
    /**
     * Read from the isFirstSet intent extra, defaulting to false; decides whether saving posts
     * HourRefresh.
     */
    private boolean isFirstSet;

    @Override
    protected int getLayoutId() {
        return R.layout.choose_salary_act;
    }

    @Override
    protected void initViews() {
    	inputLayout = (RelativeLayout)findViewById(R.id.input_text);
        inputBoard = (LinearLayout) findViewById(R.id.startInputBoard);
        backView = findViewById(R.id.v_back);
        backButton = (ImageView) findViewById(R.id.btn_user_day_from_to_back);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        confirmButton = (TextView) findViewById(R.id.button_cycle_confirm);
        cycleDateText = (TextView) findViewById(R.id.tv_cycle_date);
        dayWheel = (WheelView) findViewById(R.id.day_wheel);
        starButton = (StateButton)findViewById(R.id.sbt_salary_star_user);
    }

    @Override
    protected void initData() {
        // Registered on the shared stack, so the finishAll call after saving covers this activity
        // too.
        BaseApp.ActivityStack.getInstance().addActivity(this);
        String startDay = WorkRecordDao.getStartDay();
        if (startDay.charAt(0) == '0') {
        	startDay.replace("0", "");
        }
        // Integer.valueOf accepts a leading zero, e.g. a stored "05" gives 5 and a wheel default
        // of index 4.
        selectedDay = Integer.valueOf(startDay);
        isFirstSet = getIntent().getBooleanExtra("isFirstSet", false);
        cycleDateText.setText(AlarmConfig.days[0]);
        if (isFirstSet){
        	starButton.setText("");
        }else{
        	starButton.setText("");
        }
        // Values of 0 or below fall back to day 1, so the index selectedDay - 1 is never negative.
        if (selectedDay <= 0) {
            selectedDay = 1;
        }
        String[] dayStrings = AlarmConfig.days;
        ArrayList<String> strDays = new ArrayList<String>();
        for (int i = 0; i < dayStrings.length; i++) {
            strDays.add(dayStrings[i]);
        }
        dayWheel.setData(strDays);
        dayWheel.setDefault(selectedDay - 1);
        dayWheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelect(int index, String value) {
                // Reads the wheel's own selection in a posted Runnable, after the current UI event
                // has been processed, instead of using the index argument.
                dayWheel.post(new Runnable() {
                    @Override
                    public void run() {
                        int position = dayWheel.getSelected();
                        if (position < 0)
                            position = 0;
                        // Positions past 29 (day 30) are ignored, leaving selectedDay and the text
                        // unchanged. For example, position 14 sets selectedDay to 15 and shows
                        // days[14].
                        if (position <= 30 - 1) {
                            String day = AlarmConfig.days[position];
                            cycleDateText.setText(day);
                            selectedDay = position + 1;
                        }
                    }
                });
            }
        });
        // Replaces the days[0] placeholder set above with the saved day.
        cycleDateText.setText(AlarmConfig.days[selectedDay - 1]);
        cancelText.setOnClickListener(this);
        backView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        inputLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        starButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_back://退出
            	finish();
                break;
            case R.id.btn_user_day_from_to_back://退出
            	finish();
                break;
            case R.id.tv_cancel://取消,恢复已保存的日期
            	String startDay = WorkRecordDao.getStartDay();
                if (startDay.charAt(0) == '0') {
                	startDay.replace("0", "");
                }
                selectedDay = Integer.valueOf(startDay);
                if (selectedDay <= 0) {
                    selectedDay = 1;
                }
                cycleDateText.setText(AlarmConfig.days[selectedDay - 1]);
                inputBoard.setVisibility(View.GONE);
                starButton.setVisibility(View.VISIBLE);
                break;
            case R.id.input_text://展示日期选择
            	starButton.setVisibility(View.GONE);
                inputBoard.setVisibility(View.VISIBLE);
                break;
            case R.id.button_cycle_confirm://日期选择界面-完成按钮
                // No value is committed here; selectedDay was already updated as the wheel moved.
                inputBoard.setVisibility(View.GONE);
                starButton.setVisibility(View.VISIBLE);
                break;
            case R.id.sbt_salary_star_user://保存按钮
                // The day is written as its plain decimal string, e.g. 5 becomes "5".
                String dayString = selectedDay <= 9 ? "" + selectedDay : String.valueOf(selectedDay);
                WorkRecordDao.updateStartDay(dayString,false);
                // The current screen is finished first, then every activity on the stack, before
                // the optional refresh event goes out.
                finish();
                BaseApp.ActivityStack.getInstance().finishAll();
                if (isFirstSet) {
                	EventBus.getDefault().post(new HourRefresh(true));
                }
                break;
            default:
                break;
        }
    }

}
