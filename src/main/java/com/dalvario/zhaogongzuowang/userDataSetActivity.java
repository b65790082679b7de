/*
 * Lets the user enter a monthly base salary and an hourly wage on an on-screen numeric keypad,
 * shows the overtime pay each overtime multiplier gives, and saves a SalarySettingRow through
 * AttendanceQuery. onCreate loads the latest stored setting and picks a first-time layout, with a
 * next button, or an edit layout, with save, back and an optional effective date. Keypad presses
 * go to the inline base-salary branch or to applyKeyToView for the hourly field, as
 * hourItemClicked decides. Both branches update hourSalaryRate and call refreshOvertimeSalaries.
 * The multiplier screen's result comes back in onActivityResult, and saveSalary, saveAndNext and
 * back() all rely on dataChanged and salarySetting.
 */
package com.dalvario.zhaogongzuowang;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.widget.wheel.date.WheelDatePicker;
import com.dalvario.zhaogongzuowang.dbmanager.model.SalarySettingRow;
import com.dalvario.zhaogongzuowang.dbmanager.salary.AttendanceQuery;
import com.dalvario.zhaogongzuowang.dbmanager.salary.DbDecimalUtils;
import com.dalvario.zhaogongzuowang.keboard.widget.KeyBoardNum;
import com.dalvario.zhaogongzuowang.time.DateUtil;
import com.dalvario.zhaogongzuowang.time.NumberUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * 用户设置记薪信息的界面，如果没有记录过，就是第一次使用记账的时候进入的设置界面，否则，就是其他的点击设置按钮，进入修改记薪资料的页面。
 */
public class userDataSetActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView saveText;

    private RelativeLayout basicLayout;
    private TextView basicSalaryText;
    private RelativeLayout hourLayout;
    private TextView tip1Text;
    private ImageView tip1Image;
    private KeyBoardNum keyBoard;
    private TextView hintText;
    private ImageView tip2Image;
    private RelativeLayout changeDateLayout;
    private TextView fromWhenBgText;
    private TextView fromWhenText;
    private TextView hourSalaryText;
    /**
     * Reassigned to the current time each time the date picker opens and again on each selection;
     * it is read only for today's year, month and day.
     */
    private Calendar calendar;

    private TextView hourSalaryLabel = null;
    private LinearLayout normalOvertimeLayout = null;
    /* 正常星期六、星期天、节假日加班的具体时间以及相应的时间行的布局 */
    private LinearLayout weekendOvertimeLayout = null;
    private LinearLayout holidayOvertimeLayout = null;
    private TextView normalOvertimeText = null;
    private TextView weekendOvertimeText = null;
    private TextView holidayOvertimeText = null;
    private TextView normalTimesText = null;
    private TextView weekendTimesText = null;
    private TextView holidayTimesText = null;

    private LinearLayout salary4Layout = null; // 底薪设置中的第四部分控件，包括加班情况显示
    private ImageView salary4BgImage = null;


    private float hourSalaryValue = 0; // 手工在时薪框中输入的数值
    private float baseSalaryValue = 0; // 手工在基本工资框中输入的数值
    /**
     * Hourly rate that is saved and multiplied into overtime pay. On each base key press it
     * becomes the integer part of the base divided by 21.75 and then by 8, but only when that part
     * is non-empty and not "0". Hourly digit, delete and clear keys set it to the typed value
     * instead. saveSalary falls back to the base-derived value when it is zero or less.
     */
    private float hourSalaryRate = 0;


    private ImageView titleBackImage = null;

    /**
     * Latest stored setting, loaded in onCreate. Its multipliers drive refreshOvertimeSalaries and
     * onActivityResult overwrites them. saveSalary edits and saves this same object, while
     * saveAndNext builds a fresh row.
     */
    private SalarySettingRow salarySetting;

    private View backView;
    private Button nextButton = null;

    private LinearLayout layoutOne;
    private LinearLayout layoutTwo;
    private LinearLayout layoutThree;

    /**
     * Effective date as yyyy-MM-dd text. It starts as DateUtil.getToday() and changes only when a
     * date that is not after today is picked.
     */
    String activeDate;
    /**
     * Set by a keypad confirm or digit edit, by opening the hourly input, by picking a date or by
     * a revised multiplier result. It gates both saving and the unsaved-changes dialog in back().
     */
    private boolean dataChanged = false;
    private boolean firstBaseKeyPending; // 是否是第一次点击了数字键盘的按键，用来决定是否需要在点击时清除文本框内容
    private boolean firstHourKeyPending; // 是否是第一次点击了数字键盘的按键，用来决定是否需要在点击时清除文本框内容

    /**
     * False on the first-time path. That path shows only the base row and a next button, and
     * saving then pins the effective date to 1970-01-01.
     */
    private boolean hasSalarySetting;
    /**
     * Intent extra "from", 0 when absent; the value 1 selects the home-page labels passed to
     * showMessage in onClick.
     */
    private int fromSource;
    private Context mContext;

    /**
     * Working text of the base field. After the first key press it is rebuilt from the field's
     * text on every key.
     */
    String baseInput="";
    String hourInput = "";
    /**
     * Routes keypad presses: true sends them to applyKeyToView for the hourly field, false to the
     * base-salary branch. showHourSalaryInput sets it, and resetBasicInput and confirm on the
     * hourly field clear it.
     */
    private boolean hourItemClicked = false;

    private boolean salaryTimesRevised = false; // 加班工资计算的倍数参数是否进行了调整
    private String entranceName = "";// 页面进入的入口名称

    /**
     * Builds the screen in a fixed order: views first, then intent extras, then the stored
     * setting, whose multipliers and overtime amounts fill the three overtime rows before
     * visibility is decided. Both first-key flags start true, so the first key press replaces what
     * a field shows instead of appending to it.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        this.setContentView(R.layout.jjb_user_data_set);
        initViews();
        initData();
        firstBaseKeyPending = true;
        firstHourKeyPending = true;

        // Must be read before any handler runs, since refreshOvertimeSalaries, onActivityResult
        // and saveSalary all dereference salarySetting.
        salarySetting = AttendanceQuery.getLatestSalarySetting();
        activeDate = DateUtil.getToday(); // 当天有效
        fromWhenText.setText(activeDate);
        normalOvertimeText.setText(""
                + DbDecimalUtils.round(salarySetting.getWeekdaySalary()));
        weekendOvertimeText.setText(""
                + DbDecimalUtils.round(salarySetting.getWeekendSalary()));
        holidayOvertimeText.setText(""
                + salarySetting.getHolidaySalary());

        normalTimesText.setText(DbDecimalUtils.round(salarySetting.getWeekday())+"倍");
        weekendTimesText.setText(DbDecimalUtils.round(salarySetting.getWeekend())+"倍");
        holidayTimesText.setText(DbDecimalUtils.round(salarySetting.getHoliday())+"倍");

        hasSalarySetting = AttendanceQuery.hasSalarySetting();

        // The keypad starts hidden and appears only through resetBasicInput or
        // showHourSalaryInput.
        keyBoard.setVisibility(View.GONE);
        layoutOne.setVisibility(View.VISIBLE);
        layoutTwo.setVisibility(View.VISIBLE);
        layoutThree.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.GONE);
        tip2Image.setVisibility(View.GONE);
        changeDateLayout.setVisibility(View.GONE);

        // First-time setup hides back navigation, the hourly row, the tips, the overtime rows and
        // the next button; the next button appears once the base value is confirmed on the keypad.
        if (hasSalarySetting == false) {
            titleBackImage.setVisibility(View.GONE);
            backView.setVisibility(View.GONE);
            salary4Layout.setVisibility(View.GONE);
            salary4BgImage.setVisibility(View.GONE);
            hourLayout.setVisibility(View.GONE);
            tip1Text.setVisibility(View.GONE);
            tip1Image.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        } else {
            saveText.setVisibility(View.VISIBLE);
            hourLayout.setVisibility(View.VISIBLE);
            salary4Layout.setVisibility(View.VISIBLE);
            salary4BgImage.setVisibility(View.VISIBLE);
            titleBackImage.setVisibility(View.VISIBLE);
            backView.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
            tip2Image.setVisibility(View.VISIBLE);

            // The edit path seeds state from the stored row. The base field shows the value
            // truncated to an int, e.g. 4350.5 displays as 4350, while baseSalaryValue keeps
            // 4350.5, and saveSalary relies on that pairing.
            baseInput = String.valueOf(salarySetting.getBaseSalary());
            baseSalaryValue = salarySetting.getBaseSalary();
            hourSalaryValue = DbDecimalUtils.round(salarySetting.getHourSalary());
            // hourSalaryRate keeps the unrounded stored rate while the field shows the rounded
            // one, so a save that never touches the hourly field keeps the unrounded rate.
            hourSalaryRate = salarySetting.getHourSalary();
            basicSalaryText.setText(String.valueOf((int) baseSalaryValue));
            hourSalaryText.setText(String.valueOf(hourSalaryValue));
        }


        saveText.setOnClickListener(this);
        normalOvertimeLayout.setOnClickListener(this);
        weekendOvertimeLayout.setOnClickListener(this);
        holidayOvertimeLayout.setOnClickListener(this);
        basicLayout.setOnClickListener(this);
        titleBackImage.setOnClickListener(this);
        backView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        hourLayout.setOnClickListener(this);
        changeDateLayout.setOnClickListener(this);

        // One listener serves every keypad key. getKeyValue maps the pressed view id to a key
        // string, which is tested with contains for "confirm", "clear", "del" and ".".
        keyBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String num = keyBoard.getKeyValue(view.getId());
                // Hourly input is handled entirely in applyKeyToView; everything below applies to
                // the base salary.
                if (hourItemClicked) {
                    applyKeyToView(num, hourSalaryText);
                } else {
                    // The first key press starts from an empty string, so a stored base shown in
                    // the field is replaced rather than extended. Later presses continue from the
                    // field's text.
                    if (firstBaseKeyPending) {
                        baseInput = "";
                        firstBaseKeyPending = false;
                    } else {
                        baseInput = basicSalaryText.getText().toString().trim();
                    }

                    if (num.contains("confirm")) {
                        //数字如果以"."结尾，填补0
                        if(baseInput.length()==baseInput.indexOf(".")+1){
                            baseInput = baseInput + "0";
                        }

                        if (!TextUtils.isEmpty(baseInput)&&!baseInput.equals("0")) {
                            baseSalaryValue = Float.parseFloat(baseInput);
                        }
                        // Confirm restores the full layout and hides the keypad, but does not
                        // return, so the hourly-rate refresh further down still runs for this key.
                        tip1Text.setVisibility(View.VISIBLE);
                        tip1Image.setVisibility(View.VISIBLE);
                        keyBoard.setVisibility(View.GONE);
                        layoutOne.setVisibility(View.VISIBLE);
                        layoutTwo.setVisibility(View.VISIBLE);
                        layoutThree.setVisibility(View.VISIBLE);
                        hintText.setVisibility(View.VISIBLE);
                        tip2Image.setVisibility(View.VISIBLE);
                        salary4Layout.setVisibility(View.VISIBLE);
                        salary4BgImage.setVisibility(View.VISIBLE);
                        hourLayout.setVisibility(View.VISIBLE);
                        dataChanged = true;

                        // First-time setup reveals the next button. The edit path shows the
                        // effective-date row, and opens the date picker at once, only when
                        // BaseApp.dbMode is 0.
                        if (hasSalarySetting == false) {
                            nextButton.setVisibility(View.VISIBLE);
                        } else {
                            if(BaseApp.dbMode==0){
                                changeDateLayout.setVisibility(View.VISIBLE);
                            }else{
                                changeDateLayout.setVisibility(View.GONE);
                            }

                            if(BaseApp.dbMode==0){
                                showDatePicker();
                            }

                        }
                    } else if (num.contains("clear")) { // 清除键
                        // Clear zeroes baseSalaryValue, while hourSalaryRate keeps its last value
                        // because the refresh below skips an empty base.
                        basicSalaryText.setText("");
                        baseSalaryValue = 0;
                        baseInput = "";
                    } else if (num.contains("del")) { // 删除键
                        // Delete removes the last character of the working text; on empty text
                        // nothing happens.
                        if (!baseInput.equalsIgnoreCase("")) {
                            baseInput = baseInput.substring(0, baseInput
                                    .length() - 1);
                            basicSalaryText.setText(baseInput);
                        }
                    } else if (num.contains(".")) { //处理输入小数点只能一个.
                        // A dot is accepted only after at least one digit and only once, so ".5"
                        // cannot be typed.
                        if (!baseInput.equalsIgnoreCase("") && !baseInput.contains(".")) {
                            baseInput += ".";
                            basicSalaryText.setText(baseInput);
                        }
                    } else {
                        // On empty text a leading 0 is refused, so the value starts with 1 to 9.
                        if (num.equalsIgnoreCase("0") && baseInput.length() == 0) {
                            return; // 首位不能输入0
                        }
                        //处理输入小数点之后最多为2位!!!
                        int pointIndex = baseInput.indexOf(".");
                        // Digits are appended only while fewer than two decimals exist. For "12.3"
                        // the dot is at 2 and 2 + 3 > 4, so "12.34" gets through; after that 5 > 5
                        // fails and further digits are dropped.
                        if (pointIndex < 0 || pointIndex + 3 > baseInput.length()) {
                            // Caps the integer part: text without a dot may grow only while it has
                            // at most 4 characters, giving at most 5 digits, e.g. 99999.
                            if (pointIndex < 0 && baseInput.length() > 4 || pointIndex > 5) {
                                return;
                            }
                            baseInput = baseInput + num;
                            // Text made of a nonzero digit followed by digits is shown as it is;
                            // any other text has its leading zeros stripped before display.
                            if (baseInput.matches("^[1-9]\\d*$")) {
                                basicSalaryText.setText(baseInput);
                            } else {
                                String regex = "^(0+)";
                                baseInput = baseInput.replaceAll(regex, "");
                                basicSalaryText.setText(baseInput);
                            }
                        }

                    }

                    // Hourly-rate refresh, run after every base key. The integer part of the base
                    // is divided by 21.75 and then by 8, so 4350 or 4350.75 gives 4350 / 21.75 =
                    // 200 and 200 / 8 = 25.
                    float tmpHourSalaryFloat = 0;
                    String tmpHourSalaryString = "0";  // 存储临时计算出的小时工资
                    String tmpBaseSalaryString = baseInput; // 基本工资输入的字符串
                    /*
                     * 刷新小时工资，使用的方案是：如果有基础工资，就统一除21.75再除8的方案
                     */

                    /*对于"125."进行处理 并获取要计算的字符串*/
                    if (tmpBaseSalaryString.indexOf(".") > 0){
                        // Cuts the text at the first dot, so "125." and "125.5" both become "125".
                        // The indexOf > 0 test leaves text without a dot as it is.
                        tmpBaseSalaryString = tmpBaseSalaryString.substring(0, tmpBaseSalaryString.indexOf("."));
                    }

                    if (!tmpBaseSalaryString.equalsIgnoreCase("") && !tmpBaseSalaryString.equals("0")) {
                        tmpBaseSalaryString = tmpBaseSalaryString.trim();
                        hourSalaryRate = Float.valueOf(tmpBaseSalaryString) / 21.75f / 8.0f;
                        tmpHourSalaryFloat = Float.valueOf(tmpBaseSalaryString) / 21.75f / 8.0f;
                        tmpHourSalaryString = Float.toString(tmpHourSalaryFloat);
                    } else {
                        // With no usable base, the displayed hourly text is kept and
                        // hourSalaryRate is left untouched.
                        tmpHourSalaryString = hourSalaryText.getText().toString().trim();
                    }
                    dataChanged = true;

                    if (tmpHourSalaryString.equalsIgnoreCase(""))
                        tmpHourSalaryString = "0";
                    // Overtime amounts always use hourSalaryRate, not the display string built
                    // above.
                    refreshOvertimeSalaries(Float.valueOf(hourSalaryRate)); // 根据新的小时工资重新计算加班工资
                    hourSalaryText.setText(NumberUtil.formatTwoDecimals(tmpHourSalaryString));

                    //光标选中最后面
                    CharSequence text = basicSalaryText.getText();
                    if (text instanceof Spannable) {
                        Spannable spanText = (Spannable) text;
                        Selection.setSelection(spanText, text.length());
                    }
                }
            }
        });
    }

    /**
     * Binds every field to its layout view; onCreate calls it before reading or showing any view.
     */
    @Override
    protected void initViews() {
        saveText = (TextView) findViewById(R.id.tv_save);
        backView = findViewById(R.id.v_back);
        titleBackImage = (ImageView) findViewById(R.id.data_set_title_btn_back);
        basicLayout = (RelativeLayout) findViewById(R.id.rl_basic);
        hourLayout = (RelativeLayout) findViewById(R.id.rl_in_hour);
        hintText = (TextView) findViewById(R.id.tv_text_hint);
        tip2Image = (ImageView) findViewById(R.id.iv_tip2);
        changeDateLayout = (RelativeLayout) findViewById(R.id.RL_change_from_when);
        fromWhenBgText = (TextView) findViewById(R.id.TV_from_when_bg);
        fromWhenText = (TextView) findViewById(R.id.TV_from_when);
        basicSalaryText = (TextView) findViewById(R.id.tv_basic_salary);
        hourSalaryText = (TextView) findViewById(R.id.tv_per_inhour);
        keyBoard = (KeyBoardNum) findViewById(R.id.user_data_set_num_board);
        tip1Text = (TextView) findViewById(R.id.tv_tip1);
        tip1Image = (ImageView) findViewById(R.id.iv_tip1);

        hourSalaryLabel = (TextView) findViewById(R.id.txt_salary_in_hour);

        salary4Layout = (LinearLayout) findViewById(R.id.salary_4_start_display);
        salary4BgImage = (ImageView) findViewById(R.id.salary_4_start_display_bg);

        nextButton = (Button) findViewById(R.id.button_next);

        normalOvertimeLayout = (LinearLayout) findViewById(R.id.FL_overtime_normal_times);
        weekendOvertimeLayout = (LinearLayout) findViewById(R.id.FL_overtime_weekend_times);
        holidayOvertimeLayout = (LinearLayout) findViewById(R.id.FL_overtime_holiday_times);
        normalOvertimeText = (TextView) findViewById(R.id.tv_normal_overtimes);
        weekendOvertimeText = (TextView) findViewById(R.id.tv_weekend_overtimes);
        holidayOvertimeText = (TextView) findViewById(R.id.tv_holiday_overtimes);

        normalTimesText = (TextView) findViewById(R.id.txt_overtimes_noral_times);
        weekendTimesText = (TextView) findViewById(R.id.txt_overtimes_weekend_times);
        holidayTimesText = (TextView) findViewById(R.id.txt_overtimes_holiday_times);
        layoutOne = (LinearLayout) findViewById(R.id.ll_visibility_one);
        layoutTwo = (LinearLayout) findViewById(R.id.ll_visibility_two);
        layoutThree = (LinearLayout) findViewById(R.id.ll_visibility_three);
    }

    /**
     * Reads the entry source and the analytics entrance name. entranceName is null when the extra
     * is absent, which the TextUtils.isEmpty checks in both save methods allow for.
     */
    @Override
    protected void initData() {
        fromSource = getIntent().getIntExtra("from", 0);
        entranceName = getIntent().getStringExtra("saEntrance");
    }

    /**
     * Dispatches clicks by view id. Each case first passes a label to showMessage, using the
     * home-page label when fromSource is 1, and then runs its action. Save finishes the screen
     * only when saveSalary returns true.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.v_back:
            case R.id.data_set_title_btn_back:
                showMessage("返回", backView, titleBackImage);
                back();
                break;
            case R.id.tv_save:
                showMessage("设置-工资设定-保存", new View[]{saveText});
                if (saveSalary()) {
                    finish();
                }
                break;
            case R.id.rl_basic:
                if (fromSource == 1) {
                    showMessage("首页-设置底薪-月基本工资", new View[]{basicLayout});
                } else {
                    showMessage("设置-工资设定-月基本工资", new View[]{basicLayout});
                }
                resetBasicInput();
                break;
            case R.id.rl_in_hour:
                if (fromSource == 1) {
                    showMessage("首页-设置底薪-小时工资", new View[]{hourLayout});
                } else {
                    showMessage("设置-工资设定-小时工资", new View[]{hourLayout});
                }
                showHourSalaryInput();
                break;
            // All three overtime rows open the same multiplier screen; only the label differs.
            case R.id.FL_overtime_normal_times:
                if (fromSource == 1) {
                    showMessage("首页-设置底薪-1.5倍", new View[]{normalOvertimeLayout});
                } else {
                    showMessage("设置-工资设定-1.5倍", new View[]{normalOvertimeLayout});
                }
                openOvertimeSettings();
                break;
            case R.id.FL_overtime_weekend_times:
                if (fromSource == 1) {
                    showMessage("首页-设置底薪-2.0倍", new View[]{weekendOvertimeLayout});
                } else {
                    showMessage("设置-工资设定-2.0倍", new View[]{weekendOvertimeLayout});
                }
                openOvertimeSettings();
                break;
            case R.id.FL_overtime_holiday_times:
                if (fromSource == 1) {
                    showMessage("首页-设置底薪-3.0倍", new View[]{holidayOvertimeLayout});
                } else {
                    showMessage("设置-工资设定-3.0倍", new View[]{holidayOvertimeLayout});
                }
                openOvertimeSettings();
                break;
            case R.id.RL_change_from_when:
                showMessage("设置-工资设定-生效日期", new View[]{changeDateLayout});
                showDatePicker();
                break;
            case R.id.button_next:
                showMessage("首页-设置底薪-下一步按钮", new View[]{nextButton});
                saveAndNext();
                break;
        }
    }

    /**
     * The hardware back key goes through back(), so unsaved edits raise a prompt, and the method
     * returns false for it. Every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                flag = false;
                back();
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }


    /**
     * Opens the keypad for the base salary and routes keys to the base branch. firstBaseKeyPending
     * is not reset, so after the first key press the next key rebuilds the working text from the
     * field, and clearing baseInput here does not empty the field.
     */
    private void resetBasicInput() {
        baseInput = "";
        nextButton.setVisibility(View.GONE);

        hourItemClicked = false;
        changeDateLayout.setVisibility(View.GONE);
        keyBoard.setVisibility(View.VISIBLE);
        // First-time setup hides sections one and three, the hourly row, the tips and the overtime
        // rows. The edit path hides sections two and three and keeps the hourly row and its label
        // visible.
        if (!hasSalarySetting) {
            layoutOne.setVisibility(View.GONE);
            layoutThree.setVisibility(View.GONE);
            hourLayout.setVisibility(View.GONE);
            tip1Text.setVisibility(View.GONE);
            tip1Image.setVisibility(View.GONE);
            salary4Layout.setVisibility(View.GONE);
            salary4BgImage.setVisibility(View.GONE);
        } else {
            layoutTwo.setVisibility(View.GONE);
            layoutThree.setVisibility(View.GONE);
            hourLayout.setVisibility(View.VISIBLE);
            hourSalaryText.setVisibility(View.VISIBLE);
            hourSalaryLabel.setVisibility(View.VISIBLE);
            Log.i("isHourSalaryItemClicked", hourItemClicked + "");
        }
    }

    /**
     * 是否存在已经设置过底薪的时候，返回按钮的触发，如果有新的数据被修改就弹出提示框，如果没有就返回
     */
    private void back() {
        // Without a stored setting the screen closes with no prompt, whether or not anything
        // changed.
        if (hasSalarySetting == false) {
            finish();
        } else {
            if (dataChanged) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("数据已经修改，需要保存吗？");
                builder.setTitle("提示");
                builder.setPositiveButton("保存",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog closes on either choice, but this screen finishes
                                // only when saveSalary passes its checks; otherwise its toast
                                // shows and the screen stays open.
                                if (saveSalary()) {
                                    finish();
                                }
                            }
                        });
                builder.setNegativeButton("不保存",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                finish();
                            }
                        });
                builder.create().show();
            } else {
                finish();
            }
        }
    }

    /**
     * 保存用户的输入，并且跳转到下一个页面：验证基本工资不为空、有效日期不晚于今天；
     * 底薪信息有改动时保存底薪信息（时薪、底薪、有效日期、创建日期（当天）、假日、周末、平时倍数、签名）
     */
    private void saveAndNext() {
        // Both checks read the displayed text. Unlike saveSalary, the date check applies whatever
        // BaseApp.dbMode is.
        String baseText = basicSalaryText.getText().toString().trim();
        String hourText = hourSalaryText.getText().toString().trim();
        if (baseText.isEmpty()) {
            Toast.makeText(this, "亲,底薪不能为空!", Toast.LENGTH_SHORT).show();
        } else if (!isDateNotInFuture(activeDate)) {
            Toast.makeText(this, "亲,调整日期必须小于当前日期!",
                    Toast.LENGTH_SHORT).show();
        } else {


            if (baseText.isEmpty()) {
                baseText = "0";
            }
            if (hourText.isEmpty()) {
                hourText = "0";
            }

            // Parsing the shown text overwrites the values kept from the keypad, and the hourly
            // field is rewritten in Float.toString form, e.g. "25" becomes "25.0".
            baseSalaryValue = Float.parseFloat(baseText);
            hourSalaryValue = Float.parseFloat(hourText);
            hourSalaryText.setText("" + hourSalaryValue);
            if (dataChanged) { // 在底薪界面发生了实际变化的时候，就保存底薪信息
                SalarySettingRow singleSalarySetting = new SalarySettingRow();


                // The saved rate is hourSalaryRate, not the parsed hourly text, and a row is
                // written only when dataChanged is set.
                singleSalarySetting.setHourSalary(hourSalaryRate);
                singleSalarySetting.setBaseSalary(baseSalaryValue);

                // Queried again, so it reflects the database at save time. The chosen activeDate
                // is stored only when a setting exists and BaseApp.dbMode is 0; otherwise the date
                // is 1970-01-01.
                if (AttendanceQuery.hasSalarySetting()){
                    if(BaseApp.dbMode==0){
                        singleSalarySetting.setActiveDate(activeDate);
                    }else {
                        singleSalarySetting.setActiveDate("1970-01-01");
                    }
                }else {
                    singleSalarySetting.setActiveDate("1970-01-01");
                }
                // java.sql.Date.toString gives yyyy-MM-dd text for the current day.
                singleSalarySetting.setCreateDate(new java.sql.Date(System.currentTimeMillis()).toString());

                // Multipliers are parsed back from the labels after the 倍 suffix is removed, e.g.
                // "1.5倍" becomes 1.5.
                singleSalarySetting.setHoliday(Float.parseFloat(holidayTimesText.getText().toString().replace("倍","").trim()));
                singleSalarySetting.setWeekend(Float.parseFloat(weekendTimesText.getText().toString().replace("倍","").trim()));
                singleSalarySetting.setWeekday(Float.parseFloat(normalTimesText.getText().toString().replace("倍","").trim()));

                singleSalarySetting.setBackup(0);
                singleSalarySetting.setGiud(AttendanceQuery
                        .getSalarySettingSignature(singleSalarySetting));
                AttendanceQuery.saveSalarySetting(singleSalarySetting);
            }

            logManager.logOperation("526",
                    OpType.onClick);

            // The next screen is started whenever both checks pass, tagged with from_activity, and
            // this screen finishes after the analytics event.
            Intent intent = new Intent();
            intent.putExtra("from_activity",
                    "from_user_data_set_activity");
            intent.setClass(mContext, SalaryDayFromToActivity.class);
            startActivity(intent);

            // Any exception while building or sending the event is caught and printed, so finish()
            // below still runs. The base goes out as a string under "jbgz".
            try {
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("isLogin", BaseApp.isLogin());
                if (!TextUtils.isEmpty(entranceName)){
                    jsonObject.put("saEntrance",entranceName);
                }
                jsonObject.put("jbgz",""+baseSalaryValue);
                AnalyticsUtil.trackEvent("salaryEvent",jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        }
    }

    /**
     * 显示小时工资的输入：将hourItemClicked置为true（键盘输入作用于小时工资），
     * 显示数字键盘，隐藏下一步按钮和第二三部分
     */
    private void showHourSalaryInput() {
        // Resets the working text, but firstHourKeyPending decides whether the next key starts
        // empty or from the field. dataChanged is set even if no key is then pressed.
        hourInput = "";
        hourItemClicked = true;
        dataChanged = true;
        changeDateLayout.setVisibility(View.GONE);
        keyBoard.setVisibility(View.VISIBLE);
        layoutTwo.setVisibility(View.GONE);
        layoutThree.setVisibility(View.GONE);

        hintText.setVisibility(View.VISIBLE);
        tip2Image.setVisibility(View.VISIBLE);

        nextButton.setVisibility(View.GONE);
    }

    /**字符串为空时返回0，否则解析为浮点数*/
    private float parseFloatOrZero(String baseText){
        // Non-numeric text still makes Float.parseFloat throw NumberFormatException.
        if (!TextUtils.isEmpty(baseText)){
            return Float.parseFloat(baseText);
        }else {
            return  0;
        }
    }

    /**
     * 显示选择日期控件
     */
    private void showDatePicker() {
        // The picker opens on today. Calendar.MONTH is zero-based, hence the +1 when setting the
        // selection.
        calendar = Calendar.getInstance();
        int mFirstYear = calendar.get(Calendar.YEAR);
        int mFirstMonth = calendar.get(Calendar.MONTH);
        int mFirstDay = calendar.get(Calendar.DAY_OF_MONTH);
        WheelDatePicker datePicker = new WheelDatePicker(this);
        datePicker.setYearRange(1970, 2200);// 范围
        datePicker.setSelectedDate(mFirstYear, mFirstMonth + 1, mFirstDay);
        datePicker.setTitle("请选择生效日期");
        datePicker.setTitleSize(14);
        datePicker.setTextColor(getResources().getColor(R.color.color_1A1A1A));
        datePicker.setLineColors(getResources().getColor(R.color.color_1A1A1A),
                getResources().getColor(R.color.color_BBBBBB));
        datePicker.setBackgroundColor(getResources().getColor(R.color.dgq_top_all));
        datePicker
                .setOnDateSelectedListener(new WheelDatePicker.OnDateSelectedListener() {
                    // Compares the chosen date with today field by field. A later year, a later
                    // month in this year or a later day in this month shows txt_date_invalid and
                    // changes nothing.
                    public void onDateSelected(int year, int month, int day) { // 选择完时间进行操作。
                        calendar = Calendar.getInstance();
                        int mFirstYear = calendar.get(Calendar.YEAR);
                        int mFirstMonth = calendar.get(Calendar.MONTH);
                        int mFirstDay = calendar.get(Calendar.DAY_OF_MONTH);
                        // Shifted to 1-based so it matches the month the picker reports.
                        mFirstMonth = mFirstMonth + 1;
                        if (mFirstYear < year) { // 未来
                            Toast.makeText(mContext,
                                    R.string.txt_date_invalid, Toast.LENGTH_SHORT)
                                    .show();
                        } else if (mFirstYear == year) {
                            if (mFirstMonth < month) { // 未来
                                Toast.makeText(mContext,
                                        R.string.txt_date_invalid,
                                        Toast.LENGTH_SHORT).show();
                            } else if (mFirstMonth == month) {
                                if (mFirstDay < day) {
                                    Toast.makeText(mContext,
                                            R.string.txt_date_invalid,
                                            Toast.LENGTH_SHORT).show();
                                } else { // 过去
                                    // Pads month and day below 10 with a leading zero to build
                                    // yyyy-MM-dd, e.g. month 3 and day 7 give "-03" and "-07". The
                                    // same formatting repeats in the earlier-month and
                                    // earlier-year branches.
                                    if (month < 10) {
                                        if (day < 10) {
                                            fromWhenText.setText(year + "-0"
                                                    + month + "-0" + day);
                                        } else {
                                            fromWhenText.setText(year + "-0"
                                                    + month + "-" + day);
                                        }
                                    } else {
                                        if (day < 10) {
                                            fromWhenText.setText(year + "-"
                                                    + month + "-0" + day);
                                        } else {
                                            fromWhenText.setText(year + "-"
                                                    + month + "-" + day);
                                        }
                                    }
                                    dataChanged = true;
                                    // activeDate is taken from the formatted text, so it matches
                                    // what is shown and parses with the yyyy-MM-dd pattern used by
                                    // isDateNotInFuture.
                                    activeDate = fromWhenText.getText().toString();
                                    fromWhenBgText.setBackgroundColor(getResources()
                                            .getColor(R.color.white));
                                }
                            } else { // 过去
                                if (month < 10) {
                                    if (day < 10) {
                                        fromWhenText.setText(year + "-0" + month
                                                + "-0" + day);
                                    } else {
                                        fromWhenText.setText(year + "-0" + month
                                                + "-" + day);
                                    }
                                } else {
                                    if (day < 10) {
                                        fromWhenText.setText(year + "-" + month
                                                + "-0" + day);
                                    } else {
                                        fromWhenText.setText(year + "-" + month
                                                + "-" + day);
                                    }
                                }
                                dataChanged = true;
                                activeDate = fromWhenText.getText().toString();
                                fromWhenBgText.setBackgroundColor(getResources()
                                        .getColor(R.color.white));
                            }
                        } else {
                            // An earlier year is accepted whatever its month and day.
                            if (month < 10) {
                                if (day < 10) {
                                    fromWhenText.setText(year + "-0" + month
                                            + "-0" + day);
                                } else {
                                    fromWhenText.setText(year + "-0" + month + "-"
                                            + day);
                                }
                            } else {
                                if (day < 10) {
                                    fromWhenText.setText(year + "-" + month + "-0"
                                            + day);
                                } else {
                                    fromWhenText.setText(year + "-" + month + "-"
                                            + day);
                                }
                            }
                            dataChanged = true;
                            activeDate = fromWhenText.getText().toString();
                            fromWhenBgText.setBackgroundColor(getResources()
                                    .getColor(R.color.white));
                        }
                    }
                });
        datePicker.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only result code 40 with data is handled; the multiplier screen is started with request
        // code 200 in openOvertimeSettings. The superclass is called only when data is not null.
        if (data != null) {
            switch (resultCode) {
                case 40:// 倍数设定界面返回的数据
                    String isTimesRevised = data
                            .getStringExtra("salary_times_revised"); // 倍数是否被调整过从intent中获取
                    // Only the value "1" applies the returned multipliers and amounts; any other
                    // value leaves the screen unchanged.
                    if (isTimesRevised.equals("1")) { // 加班倍数做了修改
                        /* 从intent中读取相关的加班倍数的调整结果 */
                        salarySetting.setWeekday(parseFloatOrZero(data.getStringExtra("times_normal")));
                        // Missing or empty multiplier extras become 0 through parseFloatOrZero.
                        salarySetting.setWeekend(parseFloatOrZero(data.getStringExtra("times_weekend")));
                        salarySetting.setHoliday(parseFloatOrZero(data.getStringExtra("times_holiday")));

                        // The three returned overtime amounts are stored on salarySetting, 0 when
                        // missing or empty. They are shown unrounded, while the multipliers are
                        // shown rounded.
                        String value = data.getStringExtra("ot_type_gz1");
                        //判断时薪类型工资，是否有传递时薪
                        if (!TextUtils.isEmpty(value) ){
                            salarySetting.setWeekdaySalary(Float.parseFloat(value));
                        }else {
                            salarySetting.setWeekdaySalary(0);
                        }
                        value = data.getStringExtra("ot_type_gz2");
                        if (!TextUtils.isEmpty(value)){
                            salarySetting.setWeekendSalary(Float.parseFloat(value));
                        }else {
                            salarySetting.setWeekendSalary(0);
                        }
                        value = data.getStringExtra("ot_type_gz3");
                        if (!TextUtils.isEmpty(value)){
                            salarySetting.setHolidaySalary(Float.parseFloat(value));
                        }else {
                            salarySetting.setHolidaySalary(0);
                        }

                        try {
                            normalOvertimeText.setText(salarySetting.getWeekdaySalary()+"");
                            weekendOvertimeText.setText(salarySetting.getWeekendSalary()+"");
                            holidayOvertimeText.setText(salarySetting.getHolidaySalary()+"");
                            normalTimesText.setText(DbDecimalUtils.round(salarySetting.getWeekday())+"倍");
                            weekendTimesText.setText(DbDecimalUtils.round(salarySetting.getWeekend())+"倍");
                            holidayTimesText.setText(DbDecimalUtils.round(salarySetting.getHoliday())+"倍");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Marks the multipliers as revised, so saveSalary keeps these values
                        // instead of re-reading the labels.
                        salaryTimesRevised = true;
                        dataChanged = true;
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 保存底薪信息：验证基本工资不为空、（dbMode为0时）有效日期不晚于今天，
     * 底薪信息有改动时保存；首次设置底薪时跳转到下一个页面。验证不通过时返回false
     */
    private boolean saveSalary() {
        // Unlike saveAndNext, the date check applies only when BaseApp.dbMode is 0.
        String baseText = basicSalaryText.getText().toString().trim();
        String hourText = hourSalaryText.getText().toString().trim();
        if (baseText.isEmpty()) {
            Toast.makeText(this, "亲,底薪不能为空!", Toast.LENGTH_SHORT).show();
            return false;
        } else if (BaseApp.dbMode==0&&!isDateNotInFuture(activeDate)) {
            Toast.makeText(this, "亲,调整日期必须小于当前日期!",
                    Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (baseText.isEmpty()) {
                baseText = "0";
            }
            if (hourText.isEmpty()) {
                hourText = "0";
            }

            // Reparses the base only when the text differs from the integer form of
            // baseSalaryValue. A stored 4350.5 shown as "4350" keeps its fraction, while an edited
            // "4351" replaces it.
            if (!baseText.equals(String.valueOf((int) baseSalaryValue))) {
                baseSalaryValue = Float.parseFloat(baseText);
            }
            hourSalaryValue = Float.parseFloat(hourText);
            hourSalaryText.setText("" + hourSalaryValue);

            if (dataChanged) {
                // A rate of zero or less, e.g. after clearing the hourly field, falls back to base
                // / 21.75 / 8, so a base of 4350 gives 25.
                if (hourSalaryRate <= 0) {// 小时工资未设置时按底薪/21.75/8计算
                    hourSalaryRate = baseSalaryValue / 21.75f / 8.0f;
                }
                // Edits the loaded row in place, so salarySetting carries the new values after the
                // save.
                salarySetting.setHourSalary(hourSalaryRate);
                salarySetting.setBaseSalary(baseSalaryValue);
                salarySetting.setCreateDate(new java.sql.Date(System
                        .currentTimeMillis()).toString());

                //倍数未在倍数设定界面调整时，从界面读取倍数
                if (!salaryTimesRevised){
                    salarySetting.setHoliday(Float.parseFloat(holidayTimesText.getText().toString().replace("倍","").trim()));
                    salarySetting.setWeekend(Float.parseFloat(weekendTimesText.getText().toString().replace("倍","").trim()));
                    salarySetting.setWeekday(Float.parseFloat(normalTimesText.getText().toString().replace("倍","").trim()));
                }


                salarySetting.setBackup(0);
                salarySetting.setGiud(AttendanceQuery
                        .getSalarySettingSignature(salarySetting));

                // First-time setup, or a BaseApp.dbMode other than 0, stores 1970-01-01 as the
                // effective date. Only the edit path in mode 0 stores activeDate.
                if (hasSalarySetting == false||BaseApp.dbMode!=0) {
                    salarySetting.setActiveDate("1970-01-01");
                } else {
                    salarySetting.setActiveDate(activeDate);
                }
                AttendanceQuery.saveSalarySetting(salarySetting);
                // The confirmation toast includes the effective date only when BaseApp.dbMode is
                // 0.
                if(BaseApp.dbMode == 0){
                    Toast.makeText(this,
                            "设置底薪【" + baseSalaryValue + "】月起始【"+activeDate+"】小时工资【" + hourSalaryValue + "】", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(this,
                            "设置底薪【" + baseSalaryValue + "】小时工资【" + hourSalaryValue + "】", Toast.LENGTH_SHORT).show();
                }
            }
            // A first-time save also opens SalaryDayFromToActivity; the caller finishes this
            // screen when true is returned.
            if (!hasSalarySetting) {
                Intent intent = new Intent();
                intent.setClass(mContext, SalaryDayFromToActivity.class);

                startActivity(intent);
            }

            try {
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("isLogin",BaseApp.isLogin());
                if (!TextUtils.isEmpty(entranceName)){
                    jsonObject.put("saEntrance",entranceName);
                }
                // Here the base goes out as a number under "salary", not as a string under "jbgz"
                // as in saveAndNext.
                jsonObject.put("salary",baseSalaryValue);
                AnalyticsUtil.trackEvent("salaryEvent",jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // True means the input passed both checks, whether or not a row was written.
            return true;
        }
    }

    /**
     * 判断时间是否不在当前之后
     */
    private boolean isDateNotInFuture(String day) {
        // Compares the start of the parsed day, in the default time zone, with the current
        // instant.
        Date curDate = new Date(); // 当前时间
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date dt2 = formatter.parse(day);
            long diff = dt2.getTime() - curDate.getTime();
            // The millisecond difference is divided by 170208000 with integer division, which
            // truncates toward zero, and a non-positive quotient passes. Today gives a negative
            // difference and passes. A later day passes only while its difference stays below the
            // divisor.
            long days = diff / 170208000L;
            return days <= 0;
        } catch (ParseException e) {
            // Text that does not parse as yyyy-MM-dd fails the check.
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 进入倍数设定界面，基本工资为空时只提示而不进入
     */
    private void openOvertimeSettings() {
        String baseText = basicSalaryText.getText().toString();

        if (baseText.isEmpty()) {
            Toast.makeText(this, "亲,底薪不能为空!", Toast.LENGTH_SHORT).show();
        } else {

            // On the edit path the effective-date row is shown before leaving when BaseApp.dbMode
            // is 0, so it is visible on return.
            if (hasSalarySetting) {
                if(BaseApp.dbMode==0){
                    changeDateLayout.setVisibility(View.VISIBLE);
                }else{
                    changeDateLayout.setVisibility(View.GONE);
                }
            }

            // Multipliers go out rounded, the overtime amounts as displayed and the hourly rate
            // unrounded from salarySetting. The result returns through onActivityResult with
            // result code 40.
            Intent intent = new Intent(mContext, Salary_times_setup_Activity.class);
            intent.putExtra("day_from", salarySetting.getActiveDate());// 有效日期
            intent.putExtra("times_normal", "" + DbDecimalUtils.round(salarySetting.getWeekday()));// 平时倍数
            intent.putExtra("times_weekend", "" + DbDecimalUtils.round(salarySetting.getWeekend()));// 周末倍数
            intent.putExtra("times_holiday", "" + DbDecimalUtils.round(salarySetting.getHoliday()));// 节假日倍数
            intent.putExtra("ot_type_gz1", normalOvertimeText.getText().toString().trim());// 平时加班工资
            intent.putExtra("ot_type_gz2", weekendOvertimeText.getText().toString().trim());// 周末加班工资
            intent.putExtra("ot_type_gz3", holidayOvertimeText.getText().toString().trim());// 节假日加班工资
            intent.putExtra("salary_per_hour", String.valueOf(salarySetting.getHourSalary()));// 小时工资
            startActivityForResult(intent, 200);
            overridePendingTransition(R.anim.jjb_zoomin, R.anim.jjb_zoomout);// 带放大缩小效果的页面切换
        }
    }

    /**
     * 处理小时工资输入框的键盘输入，并根据输入重新计算各项加班工资
     *
     * @param newKeyBoardTxtValue -- 新的键盘输入
     * @param hourOrBasic         -- 小时工资输入框
     */
    private void applyKeyToView(String newKeyBoardTxtValue, TextView hourOrBasic) {

        // The first key press starts from empty, replacing the stored rate shown in the field. If
        // that first key is confirm, the field is emptied and overtime is recalculated at 0.
        if (firstHourKeyPending) {
            hourInput = "";
            firstHourKeyPending = false; // 下次点击键盘时，就不会覆盖原有的信息内容了
        } else {
            hourInput = hourOrBasic.getText().toString().trim(); // 恢复原来输入时的内容
        }

        if (newKeyBoardTxtValue.contains("confirm")) {
            hintText.setVisibility(View.VISIBLE);
            tip2Image.setVisibility(View.VISIBLE);

            keyBoard.setVisibility(View.GONE);

            layoutOne.setVisibility(View.VISIBLE);
            layoutTwo.setVisibility(View.VISIBLE);
            layoutThree.setVisibility(View.VISIBLE);

            hourItemClicked = false;
            //去掉末尾的小数点
            if(hourInput.indexOf(".") > 0){
                if(hourInput.length()==hourInput.indexOf(".")+1){
                    hourInput = hourInput.substring(0, hourInput.indexOf("."));
                }
            }

            if (!hasSalarySetting) {
                nextButton.setVisibility(View.VISIBLE);
            } else {
                if(BaseApp.dbMode==0){
                    changeDateLayout.setVisibility(View.VISIBLE);
                }else{
                    changeDateLayout.setVisibility(View.GONE);
                }
            }
            // Confirm does not set hourSalaryRate itself; the rate set by the last digit, delete
            // or clear key stays.
            hourOrBasic.setText(hourInput);

            if (hourInput.equalsIgnoreCase("")) {
                refreshOvertimeSalaries(Float.valueOf("0"));
            } else {
                refreshOvertimeSalaries(Float.valueOf(hourInput));
            }
        } else if (newKeyBoardTxtValue.contains("clear")) { // 清除键
            // Clear sets the field to a single space, which trim turns back into empty text on the
            // next key. It also zeroes the rate, so saveSalary falls back to the base-derived
            // rate.
            hourInput = "";
            hourSalaryRate = 0;
            hourOrBasic.setText(" ");
        } else if (newKeyBoardTxtValue.contains("del")) { // 删除键
            // Delete re-derives the rate from what is left, e.g. "25" becomes "2" with a rate of
            // 2. Overtime rows are refreshed only on confirm and digit keys.
            if (!hourInput.equalsIgnoreCase("")) {
                hourInput = hourInput.substring(0, hourInput.length() - 1);
                hourOrBasic.setText(hourInput);
                hourSalaryRate = parseFloatOrZero(hourInput);
            }
        } else if (newKeyBoardTxtValue.contains(".")) { //处理输入小数点只能一个.
            // A dot is accepted only after a digit and only once.
            if (!hourInput.equalsIgnoreCase("") && !hourInput.contains(".")) {
                hourInput += ".";
                hourOrBasic.setText(hourInput);
            }
        } else if (!newKeyBoardTxtValue.equalsIgnoreCase("0") || hourInput.length() != 0) { // 首位不能输入0

            //处理输入小数点之后最多为2位!!!
            int pointIndex = hourInput.indexOf(".");
            // Same two-decimal rule as the base keypad: "8.5" accepts one more digit, "8.50"
            // accepts none.
            if (pointIndex < 0 || pointIndex + 3 > hourInput.length()) {
                // Caps the integer part at three digits: text without a dot may grow only while it
                // has at most two characters, e.g. 999.
                if (pointIndex < 0 && hourInput.length() > 2 || pointIndex > 3) {
                    return;
                }
                hourInput = hourInput + newKeyBoardTxtValue;
                if (hourInput.matches("^[1-9]\\d*$")) { // 没有前导0时直接显示
                    hourOrBasic.setText(hourInput);
                    if (hourInput.equalsIgnoreCase("")) {
                        // A typed hourly value replaces any rate derived from the base. Digit,
                        // delete and clear keys update it.
                        hourSalaryRate = Float.valueOf("0");
                    } else {
                        // Each accepted digit sets the rate to the typed value and refreshes the
                        // overtime rows. Typing 2 then 5 gives 25, and weekday overtime of 25 ×
                        // 1.5 = 37.5 when that multiplier is 1.5.
                        hourSalaryRate = Float.valueOf(hourInput);
                    }
                } else {
                    String regex = "^(0+)";
                    hourInput = hourInput.replaceAll(regex, "");
                    hourOrBasic.setText(hourInput);
                    if (hourInput.equalsIgnoreCase("")) {
                        hourSalaryRate = Float.valueOf("0");
                    } else {
                        hourSalaryRate = Float.valueOf(hourInput);
                    }
                }

                if (hourInput.equalsIgnoreCase("")) {
                    refreshOvertimeSalaries(Float.valueOf("0"));
                } else {
                    refreshOvertimeSalaries(Float.valueOf(hourInput));
                }
            }
            // Reached only in the digit branch; a digit dropped by the length limits returns
            // before this line.
            dataChanged = true;
        }
    }

    /**
     * 根据小时工资，刷新各项加班时间的工资信息
     *
     * @param newHourSalary -- 当前小时工资
     */
    private void refreshOvertimeSalaries(float newHourSalary) {

        // Each overtime amount is the given hourly rate times the matching multiplier on
        // salarySetting, rounded to two decimals for display, e.g. 25 × 2.0 = 50 for the weekend
        // row.
        float newWeekdaySalary = 0;
        if (String.valueOf(salarySetting.getWeekday()).equalsIgnoreCase("")) {
            newWeekdaySalary = newHourSalary * (Float.valueOf("0")).floatValue();
        } else {
            newWeekdaySalary = newHourSalary * salarySetting.getWeekday();
        }

        // Also stores the rate on salarySetting, so the multiplier screen receives it as
        // salary_per_hour.
        salarySetting.setHourSalary(newHourSalary);
        normalOvertimeText.setText("" + NumberUtil.roundToTwoDecimals(newWeekdaySalary));


        /** 周末加班工资 */
        float newWeekendSalary = 0;
        if (String.valueOf(salarySetting.getWeekend()).equalsIgnoreCase("")) {
            newWeekendSalary = newHourSalary * (Float.valueOf("0")).floatValue();
        } else {
            newWeekendSalary = newHourSalary * salarySetting.getWeekend();
        }
        weekendOvertimeText.setText("" + NumberUtil.roundToTwoDecimals(newWeekendSalary));


        /** 节假日加班工资 */
        float newHolidaySalary = 0;
        if (String.valueOf(salarySetting.getHoliday()).equalsIgnoreCase("")) {
            newHolidaySalary = newHourSalary * (Float.valueOf("0")).floatValue();
        } else {
            newHolidaySalary = newHourSalary * salarySetting.getHoliday();
        }
        holidayOvertimeText.setText("" + NumberUtil.roundToTwoDecimals(newHolidaySalary));

    }

}
