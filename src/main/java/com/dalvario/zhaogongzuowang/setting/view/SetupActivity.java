/*
 * Binds the settings screen's switches and rows to UserRemindPrefs, the gesture flag in settings,
 * the version check of SettingPresenter and the login session. onCreate finds the views and then
 * wires the click rows. onResume loads every switch from storage with its listener detached, and
 * only then attaches the listeners. onCheckedChanged and the time picker write the user's changes
 * back. A version reply from the presenter arrives in showVersion, which hands a newer build to
 * UserInfoDialog through the app cache.
 */
package com.dalvario.zhaogongzuowang.setting.view;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.gesturePassword.activity.GestureEditActivity;
import com.dalvario.zhaogongzuowang.Feedback.view.FeedbackActivity;
import com.dalvario.zhaogongzuowang.Help.HelpActivity;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.WageStrip.view.WageStripActivity;
import com.dalvario.zhaogongzuowang.entity.CheckAppRev;
import com.dalvario.zhaogongzuowang.setting.presenter.SettingPresenter;
import com.dalvario.zhaogongzuowang.user_info.UserInfoDialog;
import com.dalvario.zhaogongzuowang.user_info.UserRemindPrefs;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;

/**
 * Settings: backup and daily reminder (UserRemindPrefs), the gesture lock, the version check and
 * log out.
 */
public class SetupActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SettingView {

    /**
     * The wifi switch only means something while backup is on, so its enabled state follows
     * backupSwitch wherever either one changes.
     */
    private Switch backupSwitch, wifiSwitch, remindSwitch, gestureSwitch;
    private TextView remindTimeText;
    private View logoutButton;
    private UserRemindPrefs remindPrefs;
    private SettingPresenter presenter;

    /**
     * initViews has to run before initData, because initData attaches a listener to logoutButton.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_activity);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_title_text)).setText("设置");
        backupSwitch = (Switch) findViewById(R.id.sw_setup_backup);
        wifiSwitch = (Switch) findViewById(R.id.sw_setup_wifi);
        remindSwitch = (Switch) findViewById(R.id.sw_setup_remind);
        gestureSwitch = (Switch) findViewById(R.id.sw_setup_gesture);
        remindTimeText = (TextView) findViewById(R.id.tv_setup_remind_time);
        logoutButton = findViewById(R.id.btn_setup_logout);
    }

    @Override
    protected void initData() {
        // The presenter gets this activity as its view, so checkVersion answers through
        // showVersion or showError.
        remindPrefs = new UserRemindPrefs(this);
        presenter = new SettingPresenter(this, this);
        ((TextView) findViewById(R.id.tv_setup_version)).setText(DeviceUtil.getVersionName());
        findViewById(R.id.tv_title_back).setOnClickListener(this);
        findViewById(R.id.rl_setup_remind_time).setOnClickListener(this);
        findViewById(R.id.rl_setup_version).setOnClickListener(this);
        findViewById(R.id.rl_setup_wage).setOnClickListener(this);
        findViewById(R.id.rl_setup_help).setOnClickListener(this);
        findViewById(R.id.rl_setup_feedback).setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    /**
     * Storage can change on other screens, such as the gesture editor, so the switches are
     * reloaded on every return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are removed first so that the setChecked calls below only show stored values
        // and do not write them back, schedule alarms or open the gesture screen.
        backupSwitch.setOnCheckedChangeListener(null);
        wifiSwitch.setOnCheckedChangeListener(null);
        remindSwitch.setOnCheckedChangeListener(null);
        gestureSwitch.setOnCheckedChangeListener(null);
        backupSwitch.setChecked(remindPrefs.isAutoBackup());
        wifiSwitch.setChecked(remindPrefs.isAutoWifiBackup());
        wifiSwitch.setEnabled(backupSwitch.isChecked());
        remindSwitch.setChecked(remindPrefs.isRemindEveryday());
        remindTimeText.setText(remindPrefs.getRemindTime());
        // The flag stores "lock closed" and defaults to true, so the switch shows on only after
        // something has stored false.
        gestureSwitch.setChecked(!settings.getBoolean("default_close_gesture", true));
        logoutButton.setVisibility(BaseApp.isLogin() ? View.VISIBLE : View.GONE);
        backupSwitch.setOnCheckedChangeListener(this);
        wifiSwitch.setOnCheckedChangeListener(this);
        remindSwitch.setOnCheckedChangeListener(this);
        gestureSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sw_setup_backup:
            case R.id.sw_setup_wifi:
                // Both values are saved together from the switches' current states, whichever of
                // the two changed.
                remindPrefs.setBackupSettings(backupSwitch.isChecked(), wifiSwitch.isChecked());
                wifiSwitch.setEnabled(backupSwitch.isChecked());
                break;
            case R.id.sw_setup_remind:
                setRemind(isChecked, remindPrefs.getRemindTime());
                break;
            case R.id.sw_setup_gesture:
                if (isChecked) {
                    // The lock goes on once a gesture has been drawn twice.
                    gestureSwitch.setChecked(false);
                    openActivity(GestureEditActivity.class);
                } else {
                    settings.putBoolean("default_close_gesture", true);
                }
                break;
        }
    }

    /**
     * Saves the on state and the time, and schedules the alarm only when the reminder is on. The
     * label is read back from the prefs rather than from the time argument.
     */
    private void setRemind(boolean on, String time) {
        remindPrefs.setRemindSettings(on, time);
        if (on) {
            remindPrefs.scheduleRemindAlarm();
        }
        remindTimeText.setText(remindPrefs.getRemindTime());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_back:
                finish();
                break;
            case R.id.rl_setup_remind_time:
                // The stored time is split on the colon into hour and minute, for example "21:05"
                // gives 21 and 5. A value without a colon fails here.
                String[] time = remindPrefs.getRemindTime().split(":");
                new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // If the switch was off, this call fires the listener, which first saves
                        // the old time. The setRemind below then saves the new time.
                        remindSwitch.setChecked(true);
                        // Only the minute is zero-padded, so 9 and 7 are stored as "9:07".
                        setRemind(true, hourOfDay + ":" + String.format("%02d", minute));
                    }
                }, Integer.parseInt(time[0]), Integer.parseInt(time[1]), true).show();
                break;
            case R.id.rl_setup_version:
                presenter.checkVersion(DeviceUtil.getVersionName());
                break;
            case R.id.rl_setup_wage:
                openActivity(WageStripActivity.class);
                break;
            case R.id.rl_setup_help:
                openActivity(HelpActivity.class);
                break;
            case R.id.rl_setup_feedback:
                openActivity(FeedbackActivity.class);
                break;
            case R.id.btn_setup_logout:
                // The session is ended before UserManager reloads, so the reload sees the
                // signed-out state.
                BaseApp.userSession.logout();
                UserManager.getInstance().load();
                finish();
                break;
        }
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }

    @Override
    public void showVersion(CheckAppRev data) {
        // Any version string that differs from the installed one counts as an update. A null reply
        // or a null version gets the up-to-date toast.
        if (data != null && data.version != null && !data.version.equals(DeviceUtil.getVersionName())) {
            // The dialog reads this cache entry in its initData, so the entry must be in place
            // before show().
            app.putCache("checkAppRev", data);
            new UserInfoDialog(this).show();
        } else {
            showToast("已是最新版本");
        }
    }

    @Override
    public void showCityList(String cityJson) {
    }
}
