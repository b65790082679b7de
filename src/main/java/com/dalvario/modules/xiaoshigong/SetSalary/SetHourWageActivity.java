/*
 * Hourly wage screen with two modes chosen by the isFirstSet intent extra. In first-set mode an
 * in-app keypad fills one amount field; confirming saves an unnamed wage, uploads it and moves on
 * to ChooseSalaryDayActivity. In list mode the wages load on a background task into an adapter,
 * and tapping a row or the add control opens HourWageSetDialog, whose callbacks reload that same
 * list in place. The dataChanged and wageEdited flags record what happened, and finish posts them
 * on EventBus as a HourRefresh.
 */
package com.dalvario.modules.xiaoshigong.SetSalary;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.modules.xiaoshigong.SetSalary.adapter.HourWageAdapter;
import com.dalvario.modules.xiaoshigong.SetSalary.model.HourRefresh;
import com.dalvario.modules.xiaoshigong.SetSalary.model.HourWage;
import com.dalvario.modules.xiaoshigong.dao.WorkRecordDao;
import com.dalvario.util.RxExecutor;
import com.dalvario.widget.BaseDialog;
import com.dalvario.widget.common.StateButton;
import com.dalvario.widget.srecyclerview.SRecyclerView;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.dbmanager.salary.CloudSync;
import com.dalvario.zhaogongzuowang.keboard.widget.KeyBoardNews;
import com.dalvario.zhaogongzuowang.time.KeyboardUtils;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;
import com.sensorsdata.analytics.android.sdk.aop.ViewOnClickListenerAspectj;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

/**
 * 添加计时工资页面
 */
public class SetHourWageActivity extends CustomBaseActivity implements View.OnClickListener {

    /**
     * 是否是设置工资
     */
    private boolean firstSet;
    private RelativeLayout salaryLayout;
    private EditText hourDataInput;
    private SRecyclerView hourList;
    private KeyBoardNews keyboard;
    private StateButton confirmButton;
    private TextView addWageView;
    /**
     * Shared with the adapter and each dialog; after the first load, reloads refill this same list
     * object instead of replacing it, so the adapter sees the changes.
     */
    private List<HourWage> hourWages;
    private HourWageAdapter hourAdapter;
    /**
     * Set when a save or reload succeeds; finish posts the refresh event only when this is true.
     */
    private boolean dataChanged;
    /**
     * Edit mode of the dialog behind the last reload, carried in the refresh event; it stays false
     * in first-set mode.
     */
    private boolean wageEdited;
    /**
     * Most recent dialog; its callbacks read isEditMode through this field.
     */
    private HourWageSetDialog wageDialog;
    private View backView;
    private ImageView backButton;
    private View addDataView;

    @Override
    protected int getLayoutId() {
        return R.layout.set_hour_wage_act;
    }

    @Override
    protected void initViews() {
        salaryLayout = (RelativeLayout) findViewById(R.id.rl_set_hour_salary);
        hourDataInput = (EditText) findViewById(R.id.et_hour_data);
        hourList = (SRecyclerView) findViewById(R.id.srl_hour_list);
        keyboard = (KeyBoardNews) findViewById(R.id.kb_set_hour_keyboard);
        confirmButton = (StateButton) findViewById(R.id.sbt_salary_star_user);
        addWageView = (TextView) findViewById(R.id.tv_hour_wage_add);
        backView = findViewById(R.id.v_back);
        backButton = (ImageView) findViewById(R.id.btn_user_day_from_to_back);
        addDataView = findViewById(R.id.view_add_data);
    }

    @Override
    protected void initData() {
        BaseApp.ActivityStack.getInstance().addActivity(this);
        //是否是设置第一次工资
        firstSet = getIntent().getBooleanExtra("isFirstSet", false);
        // Without the extra, firstSet defaults to false and the list mode is shown.
        if (!firstSet) {
            initListMode();
        } else {
            initEditMode();
        }
        confirmButton.setOnClickListener(this);

    }


    /**
     * 输入工资模式
     */
    private void initEditMode() {
        backButton.setVisibility(View.GONE);
        // The system keyboard is disabled for the amount field, and the in-app keypad types into
        // it instead.
        KeyboardUtils.disableSoftInput(SetHourWageActivity.this, hourDataInput);
        keyboard.setEditText(hourDataInput);
        keyboard.setKbOnClickListener(new KeyBoardNews.KeyboardListener() {
            @Override
            public void onOkClick(String ok) {
                // The keypad's OK only rejects empty text and the exact string 0; any other value
                // hides the keypad and reveals the confirm button.
                if (TextUtils.isEmpty(ok)) {
                    showToast("小时工资不能为空");
                } else if (ok.equals("0")) {
                    showToast("小时工资不能为零");
                } else {
                    keyboard.setVisibility(View.GONE);
                    confirmButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onHide() {

            }

            @Override
            public void onTextInput(String str) {

            }
        });

        hourDataInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            // Same limit as the dialog uses: at most three digits before a dot and two after, one
            // character removed per pass. For example, 5.678 loses the 8 and becomes 5.67.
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
        hourDataInput.setOnClickListener(this);
        salaryLayout.setOnClickListener(this);
    }

    @Override
    public void finish() {
        // The event is posted before the activity closes, and only after a save or reload
        // succeeded; it carries whether the last change came from an edit.
        if (dataChanged) {
            EventBus.getDefault().post(new HourRefresh(wageEdited));
        }
        super.finish();
    }

    /**
     * 显示计时工资列表模式
     */
    private void initListMode() {
        backButton.setVisibility(View.VISIBLE);
        salaryLayout.setVisibility(View.GONE);
        hourList.setVisibility(View.VISIBLE);
        keyboard.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        addWageView.setVisibility(View.VISIBLE);
        // Empty until the background load returns, so item clicks before then find no row.
        hourWages = new ArrayList<>();
        RxExecutor.executeAsync(new RxExecutor.Task() {
            @Override
            public Object call() {
                return loadHourWages();
            }

            public List<HourWage> loadHourWages() {
                return WorkRecordDao.listHourWages();
            }
        }, new RxExecutor.ResultCallback() {
            @Override
            public void onSuccess(Object value) {
                // The loaded list replaces the field and backs a new adapter; later reloads refill
                // this same object in place.
                hourWages = (List<HourWage>) value;
                hourAdapter = new HourWageAdapter(hourWages);
                hourList.setAdapter(hourAdapter);
            }

            @Override
            public void onFailure(String errorMessage) {

            }
        });
        hourList.setItemClickListener(new SRecyclerView.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Positions past the end of the current list are ignored.
                if (hourWages.size() > position) {
                    showWageDialog(hourWages.get(position), hourWages);
                }
            }
        });
        addWageView.setOnClickListener(this);
        backView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        addDataView.setOnClickListener(this);
    }

    /**
     * 弹出修改计时工资的dialog
     */
    private void showWageDialog(HourWage wage, final List<HourWage> wageList) {
        // Confirm (after a save) and onCancel (after a delete) run the same reload: fetch all
        // wages in the background, mark the data changed, record the dialog's mode, and refill
        // wageList in place. wageList is the caller's hourWages, which after the first load is the
        // adapter's list, so notifyDataSetChanged shows the new rows.
        wageDialog = new HourWageSetDialog(context, wage, wageList, new BaseDialog.DialogCallback() {
            @Override
            public void Confirm() {
                //更新数据
                RxExecutor.executeAsync(new RxExecutor.Task() {
                    @Override
                    public Object call() {
                        return loadHourWages();
                    }

                    public List<HourWage> loadHourWages() {
                        return WorkRecordDao.listHourWages();
                    }
                }, new RxExecutor.ResultCallback() {
                    @Override
                    public void onSuccess(Object value) {
                        dataChanged = true;
                        // Read through the field, so this is the dialog created last.
                        wageEdited = wageDialog.isEditMode();
                        wageList.clear();
                        wageList.addAll((List<HourWage>) value);
                        hourAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String errorMessage) {

                    }
                });
            }

            @Override
            public void onCancel() {
                RxExecutor.executeAsync(new RxExecutor.Task() {
                    @Override
                    public Object call() {
                        return loadHourWages();
                    }

                    public List<HourWage> loadHourWages() {
                        return WorkRecordDao.listHourWages();
                    }
                }, new RxExecutor.ResultCallback() {
                    @Override
                    public void onSuccess(Object value) {
                        dataChanged = true;
                        wageEdited = wageDialog.isEditMode();
                        wageList.clear();
                        wageList.addAll((List<HourWage>) value);
                        hourAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String errorMessage) {

                    }
                });
            }
        });
        // No dialog is shown on an activity that is already finishing, since its window is no
        // longer usable for a new dialog.
        if (!isFinishing()) {
            wageDialog.show();
        }
    }

    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoints();
    }

    /**
     * Builds the static onClick description once; its Factory arguments name this class and the
     * onClick(View) signature.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("SetHourWageActivity.java", SetHourWageActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.dalvario.modules.xiaoshigong.SetSalary.SetHourWageActivity", "android.view.View", "", "", "void"), 260);
    }

    @Override
    public void onClick(View v) {
        // Built before the switch and reported in finally, so every click is reported, including
        // the early validation returns.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        try {
            switch (v.getId()) {
                case R.id.v_back:
                case R.id.btn_user_day_from_to_back:
                    finish();
                    break;
                case R.id.sbt_salary_star_user:
                    // The confirm button saves only in first-set mode; in list mode this case does
                    // nothing.
                    if (firstSet) {
                        final String hourText = hourDataInput.getText().toString().trim();

                        if (TextUtils.isEmpty(hourText)) {
                            showToast("小时工资不能为空");
                            return;
                        }
                        // Only the exact text 0 is rejected here, the same check the keypad's OK
                        // applies.
                        if (hourText.equals("0")) {
                            showToast("小时工资不能为零");
                            return;
                        }
                        RxExecutor.executeAsync(new RxExecutor.Task() {
                            @Override
                            public Object call() {
                                // Saved with an empty name and a dashless random UUID as its key.
                                WorkRecordDao.saveHourWage("", Float.parseFloat(hourText),
                                        UUID.randomUUID().toString().replace("-", ""), 0);
                                return "";
                            }
                        }, new RxExecutor.ResultCallback() {
                            @Override
                            public void onSuccess(Object value) {
                                // Marks the change, uploads the user's wage data, opens the
                                // salary-day chooser with isFirstSet true and closes this screen;
                                // finish then posts HourRefresh with wageEdited false.
                                dataChanged = true;
                                //上传云端进行数据的同步
                                CloudSync.getInstance().uploadXsg(UserManager.getInstance().user.jjbUid, BaseApp.dbMode);
                                Intent intent = new Intent(SetHourWageActivity.this,
                                        ChooseSalaryDayActivity.class);
                                intent.putExtra("isFirstSet", true);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onFailure(String errorMessage) {

                            }
                        });
                    }
                    break;
                case R.id.view_add_data:
                case R.id.tv_hour_wage_add:
                    // Counted synchronously from the database rather than the in-memory list: with
                    // 5 stored wages the add dialog opens, and with 6 the limit toast is shown.
                    int wageCount = WorkRecordDao.countHourWages();
                    if (wageCount < 6) {
                        showWageDialog(null, hourWages);
                    } else {
                        showToast("最多添加6条小时工资");
                    }
                    break;
                case R.id.rl_set_hour_salary:
                case R.id.et_hour_data:
                    // Tapping the amount field or its row brings the keypad back and hides confirm
                    // until OK is pressed again.
                    keyboard.setVisibility(View.VISIBLE);
                    confirmButton.setVisibility(View.GONE);
                    break;
            }
        } finally {
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
        }
    }
}
