/*
 * Edits one day's overtime and leave record, or the same values for several selected days,
 * starting from the record that AttendanceQuery.getOtDetail loads for the shown date. initViews
 * binds the widgets and sends every click to onClick. initData reads the extras, builds the
 * leave-type buttons from the attendance-type table, fills the fields from the loaded record and
 * opens the requested tab. save copies the inputs back into that same OtDetial, writes it for one
 * date or for all selected dates, and finishWithResult reports back to the caller. The shift
 * picker is a separate screen whose reply arrives in onActivityResult.
 */
package com.dalvario.zhaogongzuowang.keyboard.view;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.SalaryWorkTypeSelectActivity;
import com.dalvario.zhaogongzuowang.dbmanager.model.OtDetial;
import com.dalvario.zhaogongzuowang.dbmanager.salary.AttendanceQuery;
import com.dalvario.zhaogongzuowang.dbmanager.salary.DbDecimalUtils;
import com.dalvario.zhaogongzuowang.time.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 记一天（或多选的几天）的加班、请假、班次与备注。
 * extras：type 0 加班 / 1 请假，txt_date，isMultiSelect 与 selectDayStr（多选的日期）。
 * 保存或删除后以 RESULT_OK 返回 display_type_temp（0 加班，1 请假，2 删除）与 leave_type（请假类型名）。
 */
public class KeyBoardActivity extends CustomBaseActivity<CustomBaseBiz> implements View.OnClickListener {
    /**
     * Shift names indexed by shift code. Index 0 is the plain label, and setShift also shows the
     * plain label for any code outside 0..5.
     */
    private static final String[] SHIFTS = {"班次", "白班", "中班", "晚班", "早班", "休息"};

    private TextView overtimeTab;
    private TextView leaveTab;
    private LinearLayout overtimeLayout;
    private LinearLayout leaveLayout;
    private EditText overtimeHoursEdit;
    private EditText leaveHoursEdit;
    private RadioGroup overtimeTypeGroup;
    private RadioGroup leaveTypeGroup;
    private TextView shiftText;
    private EditText remarkEdit;

    /**
     * Date the record is loaded for and, in single mode, saved and deleted under. It defaults to
     * today when the extra is missing or empty.
     */
    private String date;
    private boolean isMultiSelect;
    /**
     * Dates passed by the caller. They are used only when isMultiSelect is true and the list is
     * not null; otherwise every action falls back to the single date.
     */
    private ArrayList<String> selectedDates;
    /**
     * Record loaded in initData and changed in place by save, so fields this screen does not edit
     * keep their stored values.
     */
    private OtDetial otDetail;
    /**
     * Current shift code. It is set only through setShift, so the label stays in step with it.
     */
    private int shift;

    @Override
    protected int getLayoutId() {
        return R.layout.jjb_keyboard_activity;
    }

    @Override
    protected void initViews() {
        overtimeTab = findViewCached(R.id.tv_tab_overtime);
        leaveTab = findViewCached(R.id.tv_tab_leave);
        overtimeLayout = findViewCached(R.id.ll_keyboard_overtime);
        leaveLayout = findViewCached(R.id.ll_keyboard_leave);
        overtimeHoursEdit = findViewCached(R.id.et_ot_hours);
        leaveHoursEdit = findViewCached(R.id.et_leave_hours);
        overtimeTypeGroup = findViewCached(R.id.rg_ot_type);
        leaveTypeGroup = findViewCached(R.id.rg_leave_type);
        shiftText = findViewCached(R.id.tv_keyboard_shift);
        remarkEdit = findViewCached(R.id.et_keyboard_remark);
        setOnClickListeners(this, overtimeTab, leaveTab, shiftText, findViewCached(R.id.tv_keyboard_back),
                findViewCached(R.id.btn_keyboard_save), findViewCached(R.id.btn_keyboard_delete));
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        date = intent.getStringExtra("txt_date");
        if (TextUtils.isEmpty(date)) {
            date = DateUtil.getToday();
        }
        isMultiSelect = intent.getBooleanExtra("isMultiSelect", false);
        selectedDates = intent.getStringArrayListExtra("selectDayStr");
        // Without a list, multi-select shows the single date, the same fallback that save and
        // delete use.
        if (isMultiSelect && selectedDates != null) {
            ((TextView) findViewCached(R.id.tv_keyboard_date)).setText("已选" + selectedDates.size() + "天");
        } else {
            ((TextView) findViewCached(R.id.tv_keyboard_date)).setText(date);
        }

        List<Map<String, Object>> attTypes = AttendanceQuery.getAttTypeList();
        for (Map<String, Object> attType : attTypes) {
            RadioButton button = new RadioButton(this);
            // Each button's view id is the type id, so getCheckedRadioButtonId later returns the
            // leave type id directly. The id is parsed from the string form of the stored value.
            button.setId(Integer.parseInt(String.valueOf(attType.get("type_id"))));
            button.setText(String.valueOf(attType.get("type_desc")));
            leaveTypeGroup.addView(button);
        }

        // Prefill comes from the single date even in multi-select mode.
        otDetail = AttendanceQuery.getOtDetail(date);
        // Hours are shown only when the stored minutes are positive, so a day with no overtime
        // leaves the field empty.
        if (otDetail.getOtMinute() > 0) {
            overtimeHoursEdit.setText(formatHours(otDetail.getOtHour()));
        }
        overtimeTypeGroup.check(typeButton(otDetail.getOtTypeCode()));
        if (otDetail.getLeaveMins() > 0) {
            leaveHoursEdit.setText(formatHours(otDetail.getLeaveHour()));
        }
        // Type id 2 is checked by default when the record has no leave type.
        leaveTypeGroup.check(otDetail.getLeaveTypeId() > 0 ? otDetail.getLeaveTypeId() : 2);
        // One remark field serves both kinds of record: the overtime remark is used unless it is
        // empty, and then the leave remark is used.
        remarkEdit.setText(TextUtils.isEmpty(otDetail.getOtRemark()) ? otDetail.getLeaveRemark() : otDetail.getOtRemark());
        setShift(otDetail.getShift());
        showTab(intent.getIntExtra("type", 0));
    }

    private String formatHours(float hours) {
        return DbDecimalUtils.format(hours);
    }

    /**
     * Maps an overtime type code to its radio button. Codes 2 and 3 have their own buttons; any
     * other code, including 0, selects the first. save maps the checked button back to a code.
     */
    private int typeButton(int otTypeCode) {
        if (otTypeCode == 2) {
            return R.id.rb_ot_type2;
        } else if (otTypeCode == 3) {
            return R.id.rb_ot_type3;
        }
        return R.id.rb_ot_type1;
    }

    /**
     * Type 0 shows the overtime panel and type 1 the leave panel. Any other value hides both
     * panels and greys both tabs.
     */
    private void showTab(int type) {
        overtimeLayout.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        leaveLayout.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        overtimeTab.setTextColor(type == 0 ? Color.parseColor("#3A9CFF") : Color.parseColor("#666666"));
        leaveTab.setTextColor(type == 1 ? Color.parseColor("#3A9CFF") : Color.parseColor("#666666"));
    }

    private void setShift(int shift) {
        this.shift = shift;
        // For example, shift 2 gives "班次：中班", while -1 or 6 shows only "班次".
        shiftText.setText(shift >= 0 && shift < SHIFTS.length ? "班次：" + SHIFTS[shift] : "班次");
    }

    /**
     * Returns 0 for empty text or a lone dot. Any other text goes to Float.parseFloat, so "1.5"
     * gives 1.5f.
     */
    private float parseHours(EditText edit) {
        String text = edit.getText().toString().trim();
        if (TextUtils.isEmpty(text) || ".".equals(text)) {
            return 0f;
        }
        return Float.parseFloat(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_overtime:
                showTab(0);
                break;
            case R.id.tv_tab_leave:
                showTab(1);
                break;
            case R.id.tv_keyboard_shift:
                // Opens the shift picker with the current shift and date. Its reply is handled in
                // onActivityResult.
                Intent intent = new Intent(this, SalaryWorkTypeSelectActivity.class);
                intent.putExtra("shiftType", shift);
                intent.putExtra("txt_date", date);
                intent.putExtra("position", 0);
                startActivityForResult(intent, 300);
                break;
            case R.id.tv_keyboard_back:
                finish();
                break;
            case R.id.btn_keyboard_save:
                save();
                break;
            case R.id.btn_keyboard_delete:
                // Deletes all selected dates, or only the shown date, then reports display type 2
                // with an empty leave type.
                if (isMultiSelect && selectedDates != null) {
                    for (String day : selectedDates) {
                        AttendanceQuery.deleteOtDetail(day);
                    }
                } else {
                    AttendanceQuery.deleteOtDetail(date);
                }
                finishWithResult(2, "");
                break;
            default:
                break;
        }
    }

    private void save() {
        float overtimeHours = parseHours(overtimeHoursEdit);
        float leaveHours = parseHours(leaveHoursEdit);
        // Each field is capped at 24 hours on its own, and nothing is written when either one
        // exceeds the cap.
        if (overtimeHours > 24 || leaveHours > 24) {
            showToast("时长不能超过24小时");
            return;
        }
        // Turns the checked overtime button back into a code: 1 unless button 2 or 3 is checked.
        int otTypeCode = 1;
        if (overtimeTypeGroup.getCheckedRadioButtonId() == R.id.rb_ot_type2) {
            otTypeCode = 2;
        } else if (overtimeTypeGroup.getCheckedRadioButtonId() == R.id.rb_ot_type3) {
            otTypeCode = 3;
        }
        // The multiple is fetched again when the type changed or no multiple is stored yet. The
        // date's salary-type list is indexed by code minus one, so code 3 reads entry 2, and that
        // entry's ot_type value becomes the multiple.
        if (otTypeCode != otDetail.getOtTypeCode() || otDetail.getOtMultiple() == 0) {
            Map<String, Object> salaryType = AttendanceQuery.getSalaryTypeList(date).get(otTypeCode - 1);
            otDetail.setOtMultiple(Float.parseFloat(String.valueOf(salaryType.get("ot_type"))));
        }
        otDetail.setOtTypeCode(otTypeCode);
        // Hours are stored as minutes, so 1.5 hours becomes 90.
        otDetail.setOtMinute(overtimeHours * 60f);
        otDetail.setLeaveMins(leaveHours * 60f);
        // A leave type is kept only when leave hours are positive; otherwise 0 clears it.
        int leaveTypeId = leaveHours > 0 ? leaveTypeGroup.getCheckedRadioButtonId() : 0;
        otDetail.setLeaveTypeId(leaveTypeId);
        String remark = remarkEdit.getText().toString().trim();
        // The remark goes to the overtime side when there are overtime hours or no leave hours. It
        // goes to the leave side only on a leave-only day, and the other side is emptied. For
        // example, 0 overtime and 4 leave hours puts it in the leave remark.
        otDetail.setOtRemark(overtimeHours > 0 || leaveHours == 0 ? remark : "");
        otDetail.setLeaveRemark(overtimeHours > 0 || leaveHours == 0 ? "" : remark);
        otDetail.setShift(shift);
        // Every save resets backup to 0 and sets the update date to today. The add date is filled
        // only when it is empty.
        otDetail.setBackup(0);
        otDetail.setUpdateDate(DateUtil.getToday());
        if (TextUtils.isEmpty(otDetail.getAdd_date())) {
            otDetail.setAdd_date(DateUtil.getToday());
        }
        // In multi-select mode the one record is handed to saveOtDetailForDates with every
        // selected date.
        if (isMultiSelect && selectedDates != null) {
            AttendanceQuery.saveOtDetailForDates(otDetail, selectedDates);
        } else {
            AttendanceQuery.saveOtDetail(otDetail);
        }
        String leaveType = leaveTypeId > 0 ? AttendanceQuery.getAttTypeDesc(leaveTypeId) : "";
        // Display type is 0 when overtime hours are positive and 1 otherwise, even when both hour
        // fields are zero.
        finishWithResult(overtimeHours > 0 ? 0 : 1, leaveType);
    }

    /**
     * Answers RESULT_OK with the display type, the leave type name and the shown date, then closes
     * the screen.
     */
    private void finishWithResult(int displayType, String leaveType) {
        Intent data = new Intent();
        data.putExtra("display_type_temp", displayType);
        data.putExtra("leave_type", leaveType);
        data.putExtra("txt_date", date);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The shift is taken from the "result" extra only when the reply has result code 300,
        // carries data and holds a non-negative value.
        if (resultCode == 300 && data != null && data.getIntExtra("result", -1) >= 0) {
            setShift(data.getIntExtra("result", 0));
        }
    }
}
