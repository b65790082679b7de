/*
 * Lets the user pick the hours worked on one date and save them with an hourly wage, a shift and a
 * remark, shown as a bottom-anchored panel. The time can be entered two ways: a grid of preset
 * decimal-hour cells, or hour and minute wheels; the hour/minute icon swaps between them. Both
 * paths write the shared `hours`/`minutes` strings and refresh the tip text and the wage total on
 * the save button. Wage and shift come back from child screens through `onActivityResult`. Save
 * writes the record through `WorkRecordDao` on a background task, then uploads through `CloudSync`
 * and closes.
 */
package com.dalvario.modules.xiaoshigong.calendar.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.modules.xiaoshigong.SetSalary.SetHourWageActivity;
import com.dalvario.modules.xiaoshigong.SetSalary.model.HourRefresh;
import com.dalvario.modules.xiaoshigong.SetSalary.model.HourWage;
import com.dalvario.modules.xiaoshigong.dao.WorkRecordDao;
import com.dalvario.modules.xiaoshigong.calendar.model.OtEntity;
import com.dalvario.util.RxExecutor;
import com.dalvario.widget.ConfirmDialog;
import com.dalvario.widget.wheel.WheelView;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.SalaryWorkTypeSelectActivity;
import com.dalvario.zhaogongzuowang.base.NoDoubleClickListener;
import com.dalvario.zhaogongzuowang.calender.AnimationFactory;
import com.dalvario.zhaogongzuowang.dbmanager.salary.CloudSync;
import com.dalvario.zhaogongzuowang.dbmanager.salary.DbDecimalUtils;
import com.dalvario.zhaogongzuowang.keyboard.adapter.GridviewHourAdapter;
import com.dalvario.zhaogongzuowang.keyboard.biz.SrHourBiz;
import com.dalvario.zhaogongzuowang.keyboard.model.SrGridEntity;
import com.dalvario.zhaogongzuowang.keyboard.view.KeyboardCallback;
import com.dalvario.zhaogongzuowang.keyboard.view.RemarkDialog;
import com.dalvario.zhaogongzuowang.time.NumberUtil;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Package:com.dalvario.modules.xiaoshigong.calendar.activity
 * @Description:HourSelectActivity-选择小时数
 */
public class HourSelectActivity extends CustomBaseActivity<CustomBaseBiz> implements View.OnClickListener, WheelView.OnSelectListener, GridviewHourAdapter.OnHourSelectListener, KeyboardCallback {
    private GridView hourGridView;
    private FrameLayout keyboardContainer;
    private LinearLayout keyboardLayout;
    private ImageView deleteIcon;
    private TextView remarkText;
    private ImageView hourOrMinIcon;
    private FrameLayout hourWagesLayout;
    private FrameLayout shiftLayout;

    private TextView dateText;
    private WheelView hourWheel;
    private ArrayList<String> hourList;
    private ArrayList<String> minuteList;
    private WheelView minsWheel;
    private LinearLayout wheelKeyboardLayout;
    private TextView multipleText;
    private TextView shiftText;
    private TextView saveText;//保存按钮
    private TextView hourWagesText;//时薪
    private Handler handler;
    private boolean isFromDetail;
    private String date;
    private String remark;
    private boolean hasRecord;//是否已有工作记录
    /**
     * Whole hours and leftover minutes kept as decimal strings, for example "8" and "30". They
     * must match the wheel entries exactly, because wheel positions are found by string
     * comparison.
     */
    private String hours = "0";
    private String minutes = "0";
    private int shiftType;
    /**
     * Wage per hour. Zero blocks saving; it is multiplied by the decimal hours to show the total
     * on the save button.
     */
    private float hourlyWage;
    /**
     * Total minutes computed at save time, for example 2 hours and 15 minutes give 135.
     */
    private float totalMinutes;

    private TextView cancelText;//取消按钮
    private List<HourWage> hourWageList;
    private OtEntity otEntity;
    /**
     * Wage row returned by the wage picker. When set, its guid is sent back to the picker and the
     * row is written with the record.
     */
    private HourWage selectedHourWage;
    private String hourWageGuid;
    private SpannableStringBuilder timeSpannable;
    private TextView typeTipText; //显示时间的轮盘顶部文字
    /**
     * Set by any grid, wheel, remark, wage or shift change. While false, save closes with result
     * 159 and writes nothing.
     */
    private boolean isChanged;
    private List<SrGridEntity> gridEntities = new ArrayList<SrGridEntity>();
    private GridviewHourAdapter gridAdapter;
    /**
     * Index of the grid cell matching the current time, or -1 when no cell matches.
     */
    private int selectedPosition;

    @Override
    public CustomBaseBiz createBiz() {
        // Every later `((SrHourBiz) biz)` cast relies on this returning an `SrHourBiz`.
        return createKeyboardBiz();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hour_select_act_layout;
    }

    public SrHourBiz createKeyboardBiz() {
        return new SrHourBiz(this);
    }

    @Override
    protected void initStatusBar() {

    }

    @Override
    protected void initViews() {
        overridePendingTransition(R.anim.lc_pop_enter, R.anim.lc_pop_exit);
        typeTipText = findViewCached(R.id.tv_type_tip);
        hourGridView = findViewCached(R.id.sr_hour);
        keyboardContainer = findViewCached(R.id.kb_sc);
        keyboardLayout = findViewCached(R.id.kb_ll);
        deleteIcon = findViewCached(R.id.iv_delete);
        remarkText = findViewCached(R.id.kb_ed_reamrk);
        hourOrMinIcon = findViewCached(R.id.iv_hour_or_min);
        hourWagesLayout = findViewCached(R.id.fl_hour_wages);
        shiftLayout = findViewCached(R.id.fl_shift);

        dateText = findViewCached(R.id.tv_date);
        hourWheel = findViewCached(R.id.hour);
        minsWheel = findViewCached(R.id.mins);
        wheelKeyboardLayout = findViewCached(R.id.wheel_kb);
        multipleText = findViewCached(R.id.tv_beishu_jjb);
        shiftText = findViewCached(R.id.tv_shift);
        saveText = findViewCached(R.id.tv_save);
        cancelText = findViewCached(R.id.tv_cancle);
        hourWagesText = findViewCached(R.id.tv_hour_wages);

        // Stretches the window to the full screen width and pins it to the bottom, so the screen
        // opens as a bottom panel.
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
    }

    @Override
    protected void initData() {
        handler = BaseApp.getInstance().getHandler();
        // All data loading and listener wiring happens only when `dbMode` is 2; in any other mode
        // the views stay empty and have no click handlers.
        if (BaseApp.dbMode == 2) {
            Intent intent = getIntent();
            isFromDetail = intent.getBooleanExtra("IsFormDetail", false);
            date = intent.getStringExtra("date");
            // When the date already has a record, the stored hours, minutes, shift, remark and
            // wage are loaded into the fields before the views are filled.
            hasRecord = this.hasRecord(date);
            if (hasRecord) {
                otEntity = WorkRecordDao.findRecord(date);
                setShift(otEntity.getShift());
                hours = otEntity.getWork_Hour() + "";
                // Keeps the whole-hour part before the decimal point, for example "8.5" becomes
                // "8".
                hours = hours.substring(0, hours.indexOf("."));
                // Minutes past the whole hours: 510 stored minutes give 510 % 60 = 30.0, cut to
                // "30".
                minutes = String.valueOf(otEntity.getWork_minutes() % 60.0F);
                minutes = minutes.substring(0, minutes.indexOf("."));
                remark = otEntity.getRemark();
                if (!TextUtils.isEmpty(remark)) {
                    remarkText.setText(remark);
                }
                hourlyWage = otEntity.getHourly_wage();
                hourWagesText.setText(otEntity.getHourly_wage() + "元/小时");
                // The initial total multiplies the stored hour value by the wage, for example 8.5
                // × 20 = 170.0 shown as "保存(170.0元)".
                saveText.setText("保存(" + NumberUtil.roundDoubleToTwoDecimals(Double.valueOf((double) otEntity.getWork_Hour() * otEntity.getHourly_wage())) + "元)");
            }
            if (!TextUtils.isEmpty(date)) {
                dateText.setText(DateUtil.formatMonthDayLabel(com.dalvario.zhaogongzuowang.time.DateUtil.parseDate(date)));
            }
           // The grid list is filled by the biz and shared with the adapter, so later selection
           // changes on `gridEntities` show after the adapter is notified.
           gridEntities = ((SrHourBiz) biz).fillHourList(gridEntities);
           gridAdapter = new GridviewHourAdapter(gridEntities, this);
           hourGridView.setAdapter(gridAdapter);

            // Runs before the wheel lists below are built; this works only because the wheel panel
            // is expected to be hidden here, so `showTime` takes the grid branch.
            showTime(hours, minutes);
            deleteIcon.setOnClickListener(this);
            keyboardContainer.setOnClickListener(this);
            keyboardLayout.setOnClickListener(this);
            hourOrMinIcon.setOnClickListener(this);
            cancelText.setOnClickListener(this);
            saveText.setOnClickListener(this);
            shiftLayout.setOnClickListener(this);
            hourWagesLayout.setOnClickListener(this);

            hourGridView.setLayoutAnimation(AnimationFactory.createRotateAnimation("L"));

            // Wheel values are "0"–"23" hours and "0"–"59" minutes, plain decimal strings without
            // padding, so they compare equal to `hours`/`minutes`.
            hourList = new ArrayList<String>();
            for (int i = 0; i < 24; i++) {
                hourList.add("" + i);
            }
            minuteList = new ArrayList<String>();
            for (int i = 0; i < 60; i++) {
                minuteList.add("" + i);
            }
            hourWheel.setData(hourList);
            hourWheel.setDefault(0);
            minsWheel.setData(minuteList);
            minsWheel.setDefault(0);

            // The remark field is not typed into directly; a tap opens a dialog whose text is
            // copied back and marks the screen changed.
            remarkText.setFocusable(false);
            remarkText.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onSingleClick(View v) {
                    RemarkDialog dialog = new RemarkDialog(context, remarkText.getText().toString());
                    dialog.setListener(new RemarkDialog.RemarkTextListener() {
                        @Override
                        public void onTextChanged(String changeText) {
                            isChanged = true;
                            remarkText.setText(changeText);
                        }
                    });
                    dialog.show();
                }
            });
            hourWheel.setOnSelectListener(this);
            minsWheel.setOnSelectListener(this);
            // With no record for the date, the wage label shows "未设置" when opened from detail, or
            // otherwise the last row of the stored wage list.
            if (!hasRecord) {
                if (isFromDetail) {
                    hourWagesText.setText("未设置");
                } else if (otEntity != null && (otEntity.getHourly_wage() != 0.00)) {
                    hourlyWage = otEntity.getHourly_wage();
                    hourWagesText.setText(hourlyWage + "元/小时");
                } else {
                    hourWageList = WorkRecordDao.listHourWages();
                    if (hourWageList.size() > 0) {
                        // The last list entry is taken as the default wage and its guid is kept to
                        // preselect it in the wage picker.
                        hourlyWage = hourWageList.get(hourWageList.size() - 1).getHour_salary();
                        hourWageGuid = hourWageList.get(hourWageList.size() - 1).getGuid();
                        hourWagesText.setText(hourWageList.get(hourWageList.size() - 1).getHour_salary() + "元/小时");
                    }
                }
            }
        }
    }

    /**
     * Reloads the stored wages, takes the last row as the current wage and reprices the save
     * button; an empty list changes nothing.
     */
    private void reloadHourWages() {
        hourWageList = WorkRecordDao.listHourWages();
        if (hourWageList.size() > 0) {
            hourlyWage = hourWageList.get(hourWageList.size() - 1).getHour_salary();
            hourWagesText.setText(hourWageList.get(hourWageList.size() - 1).getHour_salary() + "元/小时");
            double money = NumberUtil.roundDoubleToTwoDecimals(Double.valueOf(calculateWage(hours, minutes) * hourlyWage));
            if (money == 0.00) {
                saveText.setText("保存");
            } else {
                saveText.setText("保存(" + money + "元)");
            }
        }
    }

    /**
     * Event delivered on the main thread after a wage is set elsewhere; clearing `isFromDetail`
     * makes the wage row open the picker from then on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshWages(HourRefresh refresh) {
        isFromDetail = false;
        reloadHourWages();
    }

    /**
     * 展示已经设置过的工作时间
     */
    public void showTime(String hours, String minutes) {
        // Shows the given time in the tip, then syncs whichever input is visible: wheel positions
        // by string match, or the grid highlight.
        timeSpannable = buildTimeSpannable(hours, minutes);
        typeTipText.setText(timeSpannable);
        if (wheelKeyboardLayout.getVisibility() == View.VISIBLE) {
            // Values with no wheel entry, such as "24", leave the wheel where it was.
            for (int i = 0; i < hourList.size(); i++) {
                if (hourList.get(i).equals(hours)) {
                    hourWheel.setDefault(i);
                    break;
                }
            }
            for (int i = 0; i < minuteList.size(); i++) {
                if (minuteList.get(i).equals(minutes)) {
                    minsWheel.setDefault(i);
                    break;
                }
            }
        } else {
            // Stays -1 when no cell matches. With an existing record the matching cell is
            // highlighted; otherwise nothing is (-1).
            selectedPosition = -1;
            hourGridView.setLayoutAnimation(AnimationFactory.createRotateAnimation("L"));
            for (int i = 0; i < gridEntities.size(); i++) {
                // Converts to decimal hours to compare with a cell's `num`, for example "1" and
                // "30" give (60 + 30) / 60 = 1.5 before formatting.
                String entryT = "" + DbDecimalUtils.format((double) ((Float.valueOf(hours) * 60 + Float.valueOf(minutes)) / 60));
                if (gridEntities.get(i).num.equals(entryT)) {
                    selectedPosition = i;
                    break;
                }
            }
            // Scrolls to the top when nothing matched, because the index is never negative.
            hourGridView.smoothScrollToPosition(Math.max(selectedPosition, 0));
            if (selectedPosition >= 0) {
                if (hasRecord) {
                    ((SrHourBiz) biz).selectHour(gridEntities, selectedPosition);
                } else {
                    ((SrHourBiz) biz).selectHour(gridEntities, -1);
                }
            } else {
                ((SrHourBiz) biz).selectHour(gridEntities, -1);
            }
        }
    }

    /**
     * Builds "<tip><hours>小时<minutes>分钟" with the tip grey, the unit words at 14dp and the numbers
     * bold. The constant 2 is the length of "小时".
     */
    private SpannableStringBuilder buildTimeSpannable(String hours, String minutes) {
        String tip;
        if (hours.equals("0") && minutes.equals("0")) {
            tip = "请选择工作时长：";
        } else {
            tip = "工作时长：";
        }
        String timesStr = tip + hours + "小时" + minutes + "分钟";
        SpannableStringBuilder style = new SpannableStringBuilder(timesStr);
        // Example with tip "工作时长：" (5 chars), hours "8" and minutes "30": grey and 14dp cover 0–5,
        // "小时" is 6–8, "30" is 8–10 and "分钟" runs from 10 to the end.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#adadad"))
                , 0, tip.length()
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(DeviceUtil.dp2px(14.0F)), 0, tip.length()
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new AbsoluteSizeSpan(DeviceUtil.dp2px(14.0F)), 0 + tip.length() + hours.length(), 2 + tip.length() + hours.length()
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(DeviceUtil.dp2px(14.0F)), 2 + tip.length() + hours.length() + minutes.length(), timesStr.length()
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        style.setSpan(new StyleSpan(Typeface.BOLD),
                0 + tip.length(), 0 + tip.length() + hours.length()
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new StyleSpan(Typeface.BOLD), 2 + tip.length() + hours
                .length(), 2 + tip.length() + hours.length() + minutes.length()
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // Tapping the outer container closes the screen without saving.
            case R.id.kb_sc:
                finish();
                break;
            case R.id.iv_delete:
                // Asks for confirmation before deleting the record for `date`.
                final ConfirmDialog confirmDialog = new ConfirmDialog(HourSelectActivity.this, "确认选择", "确定要删除加班记录？", "确定", "取消");
                confirmDialog.show();
                confirmDialog.setCallback(new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // The delete runs in the background and a cloud sync follows only on
                        // success, after which the screen closes; on failure it stays open. No
                        // result code is set on this path.
                        RxExecutor.executeAsync(new RxExecutor.Task() {
                            @Override
                            public Object call() {
                                WorkRecordDao.markDeleted(date);
                                return "备份数据";
                            }
                        }, new RxExecutor.ResultCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                CloudSync.getInstance().uploadXsg(UserManager.getInstance().user.jjbUid, BaseApp.dbMode);
                                finish();
                            }

                            @Override
                            public void onFailure(String e) {
                                showToast("删除失败");
                            }
                        });
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        confirmDialog.dismiss();
                    }
                });
                break;
            case R.id.iv_hour_or_min:
                if (wheelKeyboardLayout.getVisibility() == View.VISIBLE) {
                    //显示GridView
                    wheelKeyboardLayout.setVisibility(View.GONE);
                    hourOrMinIcon.setImageResource(R.drawable.jianpan_xioashi);
                    // Starts at 0 rather than -1, and the loop has no break, so the last matching
                    // cell wins.
                    selectedPosition = 0;
                    for (int i = 0; i < gridEntities.size(); i++) {
                        String entryT = "" + DbDecimalUtils.format((double) ((Float
                                .valueOf(hours) * 60 + Float.valueOf(minutes)) / 60));
                        if (gridEntities.get(i).num
                                .equals(entryT)) {
                            selectedPosition = i;
                        }
                    }
                    hourGridView.smoothScrollToPosition(selectedPosition);
                    // A match at index 0 gets the same treatment as no match, so that cell is not
                    // highlighted.
                    if (selectedPosition > 0) {
                        ((SrHourBiz) biz).selectHour(gridEntities, selectedPosition);
                    } else {
                        ((SrHourBiz) biz).selectHour(gridEntities, -1);
                    }
                } else {
                    //显示时间选择轮盘
                    wheelKeyboardLayout.setVisibility(View.VISIBLE);
                    hourOrMinIcon.setImageResource(R.drawable.jianpan_fenzhong);
                    // Positions both wheels at the current strings when switching to the wheel
                    // view.
                    for (int i = 0; i < hourList.size(); i++) {
                        if (hourList.get(i).equals(hours)) {
                            hourWheel.setDefault(i);
                            break;
                        }
                    }
                    for (int i = 0; i < minuteList.size(); i++) {
                        if (minuteList.get(i).equals(minutes)) {
                            minsWheel.setDefault(i);
                            break;
                        }
                    }
                }
                break;
            case R.id.fl_hour_wages:
                Intent intent = new Intent();
                // Normally opens the wage picker with request 210, passing the chosen or default
                // guid. When opened from detail, it opens the wage setup screen without expecting
                // a result and waits for the `HourRefresh` event instead.
                if (!isFromDetail) {
                    intent.setClass(this, SelectHourWageActivity.class);
                    if (selectedHourWage != null) {
                        hourWageGuid = selectedHourWage.getGuid();
                    }
                    intent.putExtra("guid", hourWageGuid);
                    startActivityForResult(intent, 210);
                } else {
                    intent.setClass(this, SetHourWageActivity.class);
                    intent.putExtra("isFirstSet", true);
                    startActivity(intent);
                }
                break;
            // Opens the shift picker with the current shift; the choice returns as result code
            // 300.
            case R.id.fl_shift:
                logManager.logOperation("546", OpType.onClick);
                Intent mIntent = new Intent();
                mIntent.setClass(context, SalaryWorkTypeSelectActivity.class);
                mIntent.putExtra("from", 2);
                mIntent.putExtra("shiftType", shiftType);
                mIntent.putExtra("position", 0);
                startActivityForResult(mIntent, 300);
                break;
            case R.id.tv_cancle:
                finish();
                break;
            case R.id.tv_save:
                // An empty remark is stored as "".
                remark = remarkText.getText().toString();
                if (TextUtils.isEmpty(remark)) remark = "";
                // If either part is empty, both are reset to "0", so the zero-hours check below
                // rejects the save.
                if (TextUtils.isEmpty(hours) || TextUtils.isEmpty(minutes)) {
                    hours = "0";
                    minutes = "0";
                }
                totalMinutes = Float.parseFloat(hours) * 60 + Float.parseFloat(minutes);
                if (totalMinutes == 0) {
                    showToast("上班小时数不能为零");
                    return;
                }
                // Checked after the time check, so a zero time reports the time error first.
                if (hourlyWage == 0) {
                    showToast("请设置小时工资");
                    return;
                }
                // Nothing was edited, so the screen closes with the same result code as a real
                // save and skips the database write and upload.
                if (!isChanged) {
                    setResult(159);
                    finish();
                    return;
                }
                // An existing record goes through `saveRecord`, which calls
                // `WorkRecordDao.updateRecord`; otherwise `updateRecord` calls
                // `WorkRecordDao.saveRecord`.
                if (hasRecord) {
                    saveRecord(date, hourlyWage, totalMinutes, remark, shiftType);
                } else {
                    updateRecord(date, hourlyWage, totalMinutes, remark, shiftType);
                }
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default close transition with the panel's exit animation.
        overridePendingTransition(0, R.anim.lc_pop_exit);
    }

    @Override
    public void onHourSelected(SrGridEntity srGridEntity) {
        ((SrHourBiz) biz).selectHour(gridEntities, srGridEntity.pos);
        isChanged = true;
        // Splits a cell's decimal hours into whole hours and minutes, for example "2.5" gives
        // hours 2 and minutes (150 % 60) = 30.
        hours = (int)(Float.valueOf(srGridEntity.num) * 60 / 60) + "";
        minutes = (int)(Float.valueOf(srGridEntity.num) * 60 % 60) + "";
        timeSpannable = buildTimeSpannable(hours, minutes);
        typeTipText.setText(timeSpannable);
        // Prices the cell value directly, for example 2.5 × 20 = 50.0 shown as "保存(50.0元)"; a zero
        // total shows plain "保存".
        double money = NumberUtil.roundDoubleToTwoDecimals(Double.valueOf(Float.parseFloat(srGridEntity.num) * hourlyWage));
        if (money == 0.00) {
            saveText.setText("保存");
        } else {
            saveText.setText("保存(" + money + "元)");
        }
    }


    private double calculateWage(String hours, String minutes) {
        double totalWage = 0;
        if (!TextUtils.isEmpty(hours) && !TextUtils.isEmpty(minutes)) {
            // Returns decimal hours rather than money, rounded to two places, for example "1" and
            // "20" give 80 / 60 = 1.33. Empty input gives 0. Callers multiply the result by the
            // wage.
            totalWage = NumberUtil.divideToTwoDecimals(Double.parseDouble(hours) * 60 + Double.parseDouble(minutes), 60);
        }
        return totalWage;
    }

    @Override
    public void onAction() {
        // Redraws the grid so selection changes made to `gridEntities` become visible.
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSelect(int index, String value) {
        // Whichever wheel fires, both wheels are read again inside a posted runnable, so `hours`
        // and `minutes` always hold the pair currently shown.
        hourWheel.post(new Runnable() {
            @Override
            public void run() {
                isChanged = true;
                hours = hourWheel.getSelectedText();
                minutes = minsWheel.getSelectedText();
                timeSpannable = buildTimeSpannable(hours, minutes);
                typeTipText.setText(timeSpannable);
                double money = NumberUtil.roundDoubleToTwoDecimals(Double.valueOf(calculateWage(hours, minutes) * hourlyWage));
                if (money == 0.00) {
                    saveText.setText("保存");
                } else {
                    saveText.setText("保存(" + money + "元)");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code set by the child screen, not on the request code; 210
        // carries a wage row and 300 carries a shift index.
        switch (resultCode) {
            case 210:
                if (data != null) {
                    isChanged = true;
                    // The picked wage row replaces the hourly wage and reprices the save button
                    // with the current time.
                    selectedHourWage = (HourWage) data.getSerializableExtra("select_item");
                    if (selectedHourWage != null) {
                        hourlyWage = selectedHourWage.getHour_salary();
                        hourWagesText.setText(hourlyWage + "元/小时");
                        double money = NumberUtil.roundDoubleToTwoDecimals(Double.valueOf(calculateWage(hours, minutes) * hourlyWage));
                        if (money == 0) {
                            saveText.setText("保存");
                        } else {
                            saveText.setText("保存(" + money + "元)");
                        }
                    }
                }
                break;
            case 300:
                isChanged = true;
                // Negative results are ignored and keep the previous shift.
                int result = data.getIntExtra("result", 0);
                if (result >= 0) {
                    shiftType = result;
                    if (shiftType >= 0) {
                        setShift(shiftType);
                    }
                }
                break;
        }
    }

    /**
     * 设置班次
     */
    private void setShift(int shift) {
        shiftType = shift;
        // Maps shift codes 1–5 to their labels; 0 and any unknown code show the generic "班次"
        // label.
        switch (shift) {
            case 0:
                shiftText.setText("班次");
                break;
            case 1:
                shiftText.setText("白班");
                break;
            case 2:
                shiftText.setText("中班");
                break;
            case 3:
                shiftText.setText("晚班");
                break;
            case 4:
                shiftText.setText("早班");
                break;
            case 5:
                shiftText.setText("休息");
                break;
            default:
                shiftText.setText("班次");
                break;
        }
    }

    /**
     * 检测日期是否有记录
     */
    public boolean hasRecord(String date) {
        // Queries the DAO on the calling thread; `initData` calls it on the main thread.
        return WorkRecordDao.hasRecord(date);
    }

    /**
     * 保存小时工资
     */
    public void saveRecord(final String date, final float hourlyWage, final float totalMinutes, final String remark, final int shiftType) {
        RxExecutor.executeAsync(
                new RxExecutor.Task() {
                    @Override
                    public Object call() {
                        // A picked wage row is written before the record, in the same background
                        // task.
                        if (selectedHourWage != null) {
                            WorkRecordDao.updateHourWage(selectedHourWage);
                        }
                        // The fourth-from-last argument is always 0 here.
                        WorkRecordDao.updateRecord(date, hourlyWage, totalMinutes, remark, 0, shiftType);
                        return "backupdate";
                    }
                }, new RxExecutor.ResultCallback() {
                    @Override
                    public void onFailure(String error) {
                        showToast("保存失败");
                    }

                    @Override
                    public void onSuccess(Object result) {
                        CloudSync.getInstance().uploadXsg(UserManager.getInstance().user.jjbUid, BaseApp.dbMode);
                        // Result 159 tells the caller the record was saved; failure only shows a
                        // toast and keeps the screen open.
                        setResult(159);
                        finish();
                    }
                });
    }


    /**
     * 新增小时工资
     */
    public void updateRecord(final String date, final float hourlyWage, final float totalMinutes, final String remark, final int shiftType) {
        RxExecutor.executeAsync(
                new RxExecutor.Task() {
                    @Override
                    public Object call() {
                        if (selectedHourWage != null) {
                            WorkRecordDao.updateHourWage(selectedHourWage);
                        }
                        // Same flow as `saveRecord`, but the record goes through
                        // `WorkRecordDao.saveRecord`. Success uploads, returns 159 and closes.
                        WorkRecordDao.saveRecord(date, hourlyWage, totalMinutes, remark, 0, shiftType);
                        return "备份数据";
                    }
                }, new RxExecutor.ResultCallback() {
                    @Override
                    public void onFailure(String error) {
                        showToast("保存失败");
                    }

                    @Override
                    public void onSuccess(Object result) {
                        CloudSync.getInstance().uploadXsg(UserManager.getInstance().user.jjbUid, BaseApp.dbMode);
                        setResult(159);
                        finish();
                    }
                });
    }

}
