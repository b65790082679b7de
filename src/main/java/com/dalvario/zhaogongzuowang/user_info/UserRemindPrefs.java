/*
 * Reads and writes reminder, backup and weekly sync settings in the private "user_remind_info"
 * preferences file, and schedules the daily reminder alarm from the stored reminder time. Getters
 * return true for unset flags and "21:00" for an unset reminder time. syncNoticeSwitch copies the
 * Saturday switch from the notice that JjbInit supplies. scheduleRemindAlarm turns the reminder
 * time into the next matching wall-clock moment in GMT+8, converts it into an elapsed-realtime
 * deadline and registers a broadcast to AlarmReceiver tagged "remind_everyday".
 */
package com.dalvario.zhaogongzuowang.user_info;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.jjbHome.model.SwitchIndex;
import com.dalvario.model.JjbInit;
import com.dalvario.zhaogongzuowang.time.AlarmConfig;
import com.dalvario.zhaogongzuowang.time.NumberUtil;

import java.util.Calendar;
import java.util.TimeZone;

public class UserRemindPrefs {
    private SharedPreferences prefs;
    Context context;


    public UserRemindPrefs(Context context) {
        // The context argument is not stored; the application context from BaseApp backs every
        // preferences and alarm call.
        this.context = BaseApp.getAppContext();
        prefs = this.context.getSharedPreferences("user_remind_info", Context.MODE_PRIVATE);
    }

    /**
     * 数据同步和备份设置
     */
    public void setDefaultSettings() {
        // Each setter opens the same preferences file, and commit writes synchronously before
        // returning.
        SharedPreferences.Editor editor = context.getSharedPreferences("user_remind_info", Context.MODE_PRIVATE).edit();
        editor.putBoolean("AUTO_BACKUP", true);
        editor.putBoolean("AUTO_BACKUP", true);
        editor.putBoolean("AUTO_WIFI_BACKUP", false);
        editor.putBoolean("AUTO_NET_BACKUP", true);
        editor.putBoolean("REMIND_EVERYDAY", true);
        editor.putBoolean("SYNC_EVERYWEEK", true);
        editor.commit();
    }

    /**
     * The Boolean arguments are unboxed, so null throws NullPointerException. When net is true,
     * the Wi-Fi flag is set and the network flag is cleared; when remindEveryday is false, only
     * AUTO_BACKUP changes and both mode flags keep their old values.
     */
    public void setBackupSettings(Boolean remindEveryday, Boolean net) {
        SharedPreferences.Editor editor = context.getSharedPreferences("user_remind_info", Context.MODE_PRIVATE).edit();
        if (remindEveryday) {
            editor.putBoolean("AUTO_BACKUP", true);
            if (net) {
                editor.putBoolean("AUTO_WIFI_BACKUP", true);
                editor.putBoolean("AUTO_NET_BACKUP", false);
            } else {
                editor.putBoolean("AUTO_WIFI_BACKUP", false);
                editor.putBoolean("AUTO_NET_BACKUP", true);
            }
        } else {
            editor.putBoolean("AUTO_BACKUP", false);
        }
        editor.commit();
    }

    public void setRemindSettings(Boolean remindEveryday, String time) {
        SharedPreferences.Editor editor = context.getSharedPreferences("user_remind_info", Context.MODE_MULTI_PROCESS).edit();
        if (remindEveryday) {
            editor.putBoolean("REMIND_EVERYDAY", true);
            editor.putString("REMIND_TIME", time);
        } else {
            editor.putBoolean("REMIND_EVERYDAY", false);
            // Turning the reminder off also resets the stored time to "21:00".
            editor.putString("REMIND_TIME", "21:00");
        }
        editor.commit();
    }

    public void setSyncEveryWeek(Boolean sync) {
        SharedPreferences.Editor editor = context.getSharedPreferences("user_remind_info", Context.MODE_PRIVATE).edit();
        editor.putBoolean("SYNC_EVERYWEEK", sync);
        editor.commit();
    }

    public Boolean isAutoBackup() {
        SharedPreferences prefs = context.getSharedPreferences("user_remind_info", Context.MODE_PRIVATE);
        return prefs.getBoolean("AUTO_BACKUP", true);
    }

    public Boolean isAutoWifiBackup() {
        SharedPreferences prefs = context.getSharedPreferences("user_remind_info", Context.MODE_PRIVATE);
        return prefs.getBoolean("AUTO_WIFI_BACKUP", true);
    }

    public Boolean isRemindEveryday() {
        SharedPreferences prefs = context.getSharedPreferences("user_remind_info", Context.MODE_PRIVATE);
        return prefs.getBoolean("REMIND_EVERYDAY", true);
    }

    public String getRemindTime() {
        SharedPreferences prefs = context.getSharedPreferences("user_remind_info", Context.MODE_MULTI_PROCESS);
        return prefs.getString("REMIND_TIME", "21:00");
    }

    public Boolean isSyncEveryWeek() {
        SharedPreferences prefs = context.getSharedPreferences("user_remind_info", Context.MODE_PRIVATE);
        return prefs.getBoolean("SYNC_EVERYWEEK", true);
    }

    /**
     * 周六时间
     */
    public String getSaturdayTime(){
        SharedPreferences prefs = context.getSharedPreferences("user_remind_info", Context.MODE_MULTI_PROCESS);
        // Nothing in this class writes SATURDAT_TIME, and an unset value reads as an empty string.
        return prefs.getString("SATURDAT_TIME", "");
    }

    /**
     * 周六开关
     */
    public void setSaturdaySwitch(boolean sync) {
        SharedPreferences.Editor editor = context.getSharedPreferences("user_remind_info", Context.MODE_PRIVATE).edit();
        editor.putBoolean("SATURDAT_SWITCH", sync);
        editor.commit();
    }

    /**
     * 同步周六开关设置
     */
    public SwitchIndex syncNoticeSwitch(){
        SwitchIndex notice = JjbInit.getNotice();

        // actionKey 0 stores the switch as off and 1 stores it as on. Any other value, or a null
        // notice, leaves the stored switch unchanged, and the notice is returned as obtained,
        // possibly null.
        if (notice != null) {
            // 关闭
            if (notice.actionKey == 0) {
                setSaturdaySwitch(false);

            } else if (notice.actionKey == 1) { // 开启
                setSaturdaySwitch(true);
            }
        }
        return  notice;
    }

    /**
     * 设置每天提醒的闹钟
     */
    @SuppressLint("WrongConstant")
    public void scheduleRemindAlarm() {
        try {
            // 1. Set the wake up times
            long systemTime = SystemClock.elapsedRealtime();
            long currentTime = System.currentTimeMillis();

            // 2. Set calendar alarm time
            Intent intent = null;
            PendingIntent sender = null;
            AlarmManager am = null;
            // 1.设置每天提醒时间
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Setting the zone after the instant keeps the same moment, but the hour and minute
            // set below then mean GMT+8 time whatever the device's zone is.
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));

            //2.提醒时间
            int hour = 0; //小时
            int minute = -1; //分钟

            String getRemindTime = getRemindTime();
            if (!getRemindTime.equalsIgnoreCase("")) {
                String remindTime = getRemindTime;
                // A stored value of exactly "20:00" is replaced by a randomly picked hour and
                // minute. setRemindSettings below writes the picked time back, so later calls
                // parse it instead of picking again.
                if(getRemindTime.equalsIgnoreCase("20:00")){//固定时间20:00时随机取提醒时间
                    hour = NumberUtil.randomBetween(20, 22);
                    if(hour == 20)
                    {
                        minute = NumberUtil.randomBetween(45, 60);
                    }
                    else if(hour == 21)
                    {
                        minute = NumberUtil.randomBetween(0, 6);
                    }
                    remindTime =  hour + ":" + String.format("%02d",minute);
                } else {
                    // Any other value is read as hour:minute; one without a colon or with
                    // non-numeric parts throws, the outer catch prints it, and no alarm is set.
                    String[] spilts = getRemindTime.split(":");
                    hour  = Integer.valueOf(spilts[0]);
                    minute = Integer.valueOf(spilts[1]);
                }
                setRemindSettings(true, remindTime);
            } else {
                // Reached only when the stored time is an empty string; the alarm_hour and
                // alarm_min ints then default to 21:00.
                hour = prefs.getInt("alarm_hour", 21);
                minute = prefs.getInt("alarm_min", 0);
            }
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            long alarmTimeMillis = calendar.getTimeInMillis();
            // For example, at 22:10 with a 21:00 target, today's time has passed, so the target
            // moves to 21:00 tomorrow.
            if (currentTime > alarmTimeMillis) { // 判断当前时间是否大于设置的时间
                // 是的置为明天
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                alarmTimeMillis = calendar.getTimeInMillis();
            }
            // For example, at 20:00 with a 21:00 target the delta is 3,600,000 ms, which is added
            // to the elapsed-realtime reading taken at the start.
            systemTime = systemTime + (alarmTimeMillis - currentTime);

            // 4. Set the calendar intent
            intent = new Intent(context, AlarmReceiver.class);
            intent.putExtra("Alarm_type", "remind_everyday");

            // A fixed request code with an equal intent gives a matching PendingIntent, so
            // scheduling again replaces the earlier alarm instead of adding a second one.
            sender = PendingIntent.getBroadcast(context, 1000,
                    intent, 0);

            am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // From API 19, setWindow fires once, as close to the target as the system allows.
            // Before 19, setRepeating repeats every REPEAT_INTERVAL.
            if (Build.VERSION.SDK_INT >= 19) {
                am.setWindow(AlarmManager.ELAPSED_REALTIME_WAKEUP, systemTime,
                        0, sender);
            } else {
                am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        systemTime, AlarmConfig.REPEAT_INTERVAL, sender);
            }
        } catch (Exception e) {
            // Any failure is only printed, and no alarm is scheduled.
            e.printStackTrace();
        }
    }
}
