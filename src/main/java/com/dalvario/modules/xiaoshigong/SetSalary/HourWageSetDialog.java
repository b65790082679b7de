/*
 * Shows a modal dialog for adding, editing or deleting one named hourly wage. The constructor
 * takes the wage to edit (null to add a new one), the current wage list for name-clash checks, and
 * a callback. initData fills the fields, wires the listeners and opens the soft keyboard. Confirm
 * validates the amount and name, writes the row on a background task through WorkRecordDao, starts
 * a cloud upload and calls Confirm on the callback. Delete removes the row after a second
 * confirmation and calls onCancel instead, and clicks on cancel or confirm are also reported to
 * the click-tracking aspect.
 */
package com.dalvario.modules.xiaoshigong.SetSalary;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.modules.xiaoshigong.SetSalary.model.HourWage;
import com.dalvario.modules.xiaoshigong.dao.WorkRecordDao;
import com.dalvario.util.RxExecutor;
import com.dalvario.widget.BaseDialog;
import com.dalvario.widget.ConfirmDialog;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.base.NoDoubleClickListener;
import com.dalvario.zhaogongzuowang.dbmanager.salary.CloudSync;
import com.dalvario.zhaogongzuowang.time.KeyboardUtils;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;
import com.sensorsdata.analytics.android.sdk.aop.ViewOnClickListenerAspectj;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 设置计时工资的弹出框
 */
public class HourWageSetDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Receives Confirm after a successful save and onCancel after a delete; it may be null, so
     * both calls are guarded.
     */
    private BaseDialog.DialogCallback listener;
    private EditText wageEdit;
    private TextView confirmView;
    private TextView cancelView;
    /**
     * Set only in initData: true when the dialog opened on an existing wage, otherwise false.
     */
    private boolean editMode;
    /**
     * The wage being edited, or null when adding; the edit path changes this same object before
     * passing it to the update.
     */
    private HourWage wage;
    private TextView deleteView;
    private EditText nameEdit;
    /**
     * Used for the duplicate-name check and the single-entry rule; the constructor keeps the
     * caller's list object itself, so later refills by the caller show up here.
     */
    private List<HourWage> hourWages = new ArrayList<>();

    public HourWageSetDialog(Context context, HourWage wage, List<HourWage> hourWages, BaseDialog.DialogCallback listener) {
        super(context);
        this.wage = wage;
        this.listener = listener;
        this.hourWages =hourWages;
    }

    /**
     * Lets the caller tell an edit from an add; after a delete this is also true, because delete
     * needs an existing wage.
     */
    public boolean isEditMode() {
        return editMode;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hour_wage_dialog;
    }

    @Override
    protected void setupViews() {
        deleteView = (TextView) findViewById(R.id.tv_delete_hourwage);
        wageEdit = (EditText) findViewById(R.id.et_hour_wages);
        nameEdit = (EditText) findViewById(R.id.et_hour_name);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
    }

    @Override
    protected void initData() {
        // Back presses and taps outside do not close the dialog, so it is left through its own
        // cancel, confirm or delete controls.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        editMode = false;
        // Edit mode prefills the amount and name and moves the cursor to the end of each field, so
        // typing appends to the current text.
        if (wage != null) {
            editMode = true;
            deleteView.setVisibility(View.VISIBLE);
            wageEdit.setText(wage.getHour_salary() + "");
            nameEdit.setText(wage.getRemark());
            wageEdit.setSelection(wageEdit.getText()
                    .length());
            nameEdit.setSelection(nameEdit.getText()
                    .length());
        }
        // With exactly one wage in the list the delete control is hidden, so the last remaining
        // wage cannot be removed from here.
        if (hourWages.size() == 1) {
            deleteView.setVisibility(View.GONE);
        }
        // Gaining focus gives this field the selected background and resets the other; the name
        // field's listener below does the mirror image.
        wageEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    wageEdit.setBackgroundResource(R.drawable.editext_back_select);
                    nameEdit.setBackgroundResource(R.drawable.editext_back);
                }
            }
        });
        wageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Limits input to at most three digits before a dot and two after it, removing one
            // character per call; the removal edits s again, which runs this watcher again.
            // Example: 1234 has no dot and length 4 > 3, so delete(3,4) leaves 123; 12.345 has
            // posDot 2 and three decimals, so delete(5,6) leaves 12.34. A leading dot (posDot 0)
            // is treated like no dot.
            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                if (posDot <= 0) {
                    if (temp.length() > 3) {
                        s.delete(3, 4);
                    }
                    return;
                }
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    nameEdit.setBackgroundResource(R.drawable.editext_back_select);
                    wageEdit.setBackgroundResource(R.drawable.editext_back);
                }
            }
        });
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        deleteView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Delete only acts on an existing wage; it asks for confirmation and hides the
                // host's soft keyboard, which requires the context to be an Activity.
                if (wage != null) {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(context, "", "确定要删除小时工资记录？", "", "");
                    confirmDialog.show();
                    KeyboardUtils.hideSoftInput((Activity) context);
                    confirmDialog.setCallback(new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            //删除当前的记录
                            WorkRecordDao.deleteHourWage(wage.getGuid());
                            // The row was deleted synchronously on the calling thread; onCancel
                            // then tells the caller to reload, and this path starts no cloud
                            // upload.
                            confirmDialog.dismiss();
                            if (listener != null) {
                                listener.onCancel();
                            }
                            HourWageSetDialog.this.dismiss();
                        }

                        @Override
                        public void onCancel() {
                            confirmDialog.dismiss();
                        }
                    });

                }
            }
        });
        // Whenever the dialog closes, the soft keyboard is hidden through the host activity's
        // decor window token.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);

            }
        });
        // Posted so it runs once the wage field is attached; toggleSoftInput flips the current
        // keyboard visibility as the dialog first appears.
        wageEdit.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) ((Activity) context)
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

    }

    /**
     * Static description of onClick, built once when the class loads and paired with each click's
     * view in makeJP.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("HourWageSetDialog.java", HourWageSetDialog.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.dalvario.modules.xiaoshigong.SetSalary.HourWageSetDialog", "android.view.View", "", "", "void"), 179);
    }

    @Override
    public void onClick(View v) {
        // The join point is built before the switch and reported in finally, so every click is
        // reported, even when validation returns early.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        try {
            switch (v.getId()) {
                case R.id.tv_cancel:
                    dismiss();
                    break;
                case R.id.tv_confirm:
                    // An empty amount becomes "0", and text that fails to parse leaves wages at 0;
                    // both cases end at the zero check below.
                    String wagestr = wageEdit.getText().toString().trim();
                    final String name = nameEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(wagestr)) {
                        wagestr = "0";
                    }
                    float wages = 0;
                    try {
                        wages = Float.valueOf(wagestr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (wages == 0) {
                        showToast("小时工资不能为0");
                        return;
                    }
                    //判断这个名称是否重名
                    if (TextUtils.isEmpty(name)) {
                        showToast("名称不能为空");
                        return;
                    } else {
                        //校验名字是否一样
                        if (!editMode) {
                            // Adding: the name must differ from the remark of every wage in the
                            // list.
                            for (HourWage hourWage : hourWages) {
                                if (name.equals(hourWage.getRemark())) {
                                    showToast("名称不能重复");
                                    return;
                                }
                            }
                        } else {
                            // Editing: the wage's own entry, matched by guid, is skipped, so
                            // keeping the same name passes.
                            if (wage != null) {
                                for (HourWage hourWage : hourWages) {
                                    if (!hourWage.getGuid().equals(wage.getGuid())) {
                                        if (name.equals(hourWage.getRemark())) {
                                            showToast("名称不能重复");
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Writes only when something changed: a new wage, a different name or a
                    // different amount. An edit with the same name and amount just closes the
                    // dialog, with no save, upload or callback.
                    if (wage == null || !wage.getRemark().equals(name) || wage.getHour_salary() != wages) {
                        final float salary = wages;
                        RxExecutor.executeAsync(new RxExecutor.Task() {
                            @Override
                            public Object call() {
                                // Edit changes the passed wage and updates it; add saves a new row
                                // whose key is a random UUID with its dashes removed (32 hex
                                // characters).
                                if (editMode) {
                                    wage.setHour_salary(salary);
                                    wage.setRemark(name);
                                    WorkRecordDao.updateHourWage(wage);
                                } else {
                                    WorkRecordDao.saveHourWage(name, salary,
                                            UUID.randomUUID().toString().replace("-", ""), 0);
                                }
                                return "保存小时工资";
                            }
                        }, new RxExecutor.ResultCallback() {
                            @Override
                            public void onSuccess(Object value) {
                                // After the write succeeds, the local wage data is uploaded for
                                // the current user, then the caller is told to reload and the
                                // dialog closes.
                                CloudSync.getInstance().uploadXsg(UserManager.getInstance().user.jjbUid, BaseApp.dbMode);
                                if (listener != null) {
                                    listener.Confirm();
                                }
                                dismiss();
                            }

                            @Override
                            public void onFailure(String errorMessage) {

                            }
                        });

                    } else {
                        dismiss();
                    }
                    break;
            }
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
        }
    }
}
