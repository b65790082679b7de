/*
 * Application object that, when the process starts, sets up shared state and services: the user
 * and finance sessions, a key-value cache, emoji lookup tables, analytics, chat, image loading and
 * a repeating broadcast alarm. It keeps three ActiveAndroid database configurations and has one
 * open at a time. dbMode records which one (0 main, 1 monthly, 2 overtime), and each switch method
 * disposes the open database before initialising the next. Statics such as userSession,
 * licaiSession and appContext, and the cache table, are created in onCreate, so code that reads
 * them depends on onCreate having run. Nested ActivityStack types hold lists of open activities so
 * they can be finished together.
 */
package com.dalvario.base;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.base.SdkManager;
import com.dalvario.dgq.db.UserSession;
import com.dalvario.dgq.easemob.hxchat.HxSdkHelper;
import com.dalvario.dgq.easemob.hxchat.domain.User;
import com.dalvario.dgq.entity.enums.MusicPlayerStatus;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.util.Emojis;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.getui.GetuiService;
import com.dalvario.listener.ObjectCallback;
import com.dalvario.model.AppUserLength;
import com.dalvario.modules.licai.Common.base.LicaiSession;
import com.dalvario.modules.xiaoshigong.SetSalary.model.HourWage;
import com.dalvario.modules.xiaoshigong.calendar.model.OtEntity;
import com.dalvario.widget.channel.ChannelReader;
import com.dalvario.zhaogongzuowang.WageStrip.model.Wage;
import com.dalvario.zhaogongzuowang.base.CommonUtils;
import com.dalvario.zhaogongzuowang.base.LoginFrom;
import com.dalvario.dgq.base.ScreenInfo;
import com.dalvario.zhaogongzuowang.crypto.DesCrypto;
import com.dalvario.zhaogongzuowang.dbmanager.model.AttType;
import com.dalvario.zhaogongzuowang.dbmanager.model.AttendanceCycle;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthIncomeExpenditureCustomItem;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthlyIncomeExpenditureSummary;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthlySalarySummary;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthlyStandard;
import com.dalvario.zhaogongzuowang.dbmanager.model.OtDetial;
import com.dalvario.zhaogongzuowang.dbmanager.model.SalarySettingRow;
import com.dalvario.zhaogongzuowang.dbmanager.model.SysHoliday;
import com.dalvario.zhaogongzuowang.dbmanager.model.SysIncomeExpenditureItem;
import com.dalvario.zhaogongzuowang.dbmanager.salary.AttendanceQuery;
import com.dalvario.zhaogongzuowang.time.AlarmConfig;
import com.dalvario.zhaogongzuowang.time.DateUtil;
import com.dalvario.zhaogongzuowang.time.PrefsHelper;
import com.dalvario.zhaogongzuowang.user_info.UserRemindPrefs;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;
import com.dalvario.zhaogongzuowang.userManage.model.AccountBook;
import com.dalvario.zhaogongzuowang.working.model.WorkingDay;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BaseApp extends MultiDexApplication {
    /**
     * Set in onCreate; getInstance returns null before then.
     */
    private static BaseApp instance;
    public static String packageName;
    //===session等存储
    public static UserSession userSession;

    /**
     * Filled from UserManager.getInstance() in onCreate; its user's jjbUid is passed to analytics
     * sign-in.
     */
    public static UserManager accountManager;
    public static int loginState = 0;
    public static LoginFrom loginFrom;
    public static int syncState = 0;
    /**
     * Which database is open: 0 main, 1 monthly, 2 overtime. Read from the account book in
     * onCreate and updated by the switchTo methods, but not by switchDatabase.
     */
    public static int dbMode = 0;
    /**
     * Replaced in onCreate by the channel DeviceUtil reports.
     */
    public static String channelId = "";
    /**
     * Emoji label to drawable id, filled in onCreate from the parallel arrays in Emojis; a label
     * put twice keeps a single entry.
     */
    public static Map<String, Integer> emojiIconMap = new HashMap<String, Integer>();
    public static List<String> emojiNames = new ArrayList<String>();
    public static List<String> emojiGridNames = new ArrayList<String>();
    public static List<Activity> activityStack = new ArrayList<Activity>();
    public static String pendingTag = "";
    /**
     * Created when the class loads and initialised in onCreate; the Hx accessors near the end
     * delegate to it.
     */
    public static HxSdkHelper hxChatManager = new HxSdkHelper();

    /**
     * File names the shared database helper is pointed at before each configuration is
     * initialised.
     */
    private String dbNameMain = "migrationsjjb";
    private String dbNameOvertime = "migrationsxsg";
    private String dbNameMonthly = "migrationszhgs";

    /**
     * Synchronized table created in onCreate; Hashtable rejects null keys and values with
     * NullPointerException.
     */
    private Hashtable<String, Object> cacheMap;

    /**
     * Model lists and schema versions for the three databases; only one is opened through
     * ActiveAndroid at a time.
     */
    private com.activeandroid.Configuration mainDb;
    private com.activeandroid.Configuration overtimeDb;
    private com.activeandroid.Configuration monthlyDb;

    private UserRemindPrefs userInfoManager;
    /**
     * Holds the every-day reminder flag read in startAlarm.
     */
    private boolean isLoggedIn;

    /**
     * 保存弹出的TOAST
     */
    private static Toast currentToast;
    /**
     * Set in onCreate; showToast and getAppContext read it.
     */
    private static Context appContext;

    public String processName;

    /**
     * Set true by the screen-off receiver; nothing in this class sets it back to false.
     */
    public boolean inBackground = false;
    /**
     * Fallback for getUserLength when no valid entry for today is stored.
     */
    private int cachedUserLength = 0;

    private MusicPlayerStatus playerStatus = MusicPlayerStatus.stop;

    /**
     * Packs user id, login time and check code from preferences, in that order, into a JSON list
     * and encrypts it. Missing preferences default to empty strings, and any exception yields an
     * empty token.
     */
    public String buildUserToken() {
        String userToken = "";
        try {
            String userId = PrefsManager.getInstance().getString("dgquserid", "");
            String loginTime = PrefsManager.getInstance().getString("dgqlogintime", "");
            String checkCode = PrefsManager.getInstance().getString("dgqcheckcode", "");

            List<String> data = new ArrayList<>();

            data.add(userId);
            data.add(loginTime);
            data.add(checkCode);

            userToken = DesCrypto.encrypt(JsonUtils.toJsonSafe(data), "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return userToken;
    }

    public MusicPlayerStatus getPlayerStatus() {
        return playerStatus;
    }

    public void setPlayerStatus(MusicPlayerStatus status) {
        playerStatus = status;
    }

    /**
     * Reads userSession, which onCreate creates; called earlier it throws NullPointerException.
     */
    public static boolean isLogin() {
        return userSession.loggedIn;
    }

    /**
     * Returns the session's sessionId field.
     */
    public static String getNickname() {
        return userSession.sessionId;
    }

    private Handler handler;

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Uses the stored count only when its JSON parses, its date equals today and its count is
     * above zero. For example, {date: today, userLength: 0}, or any entry with yesterday's date,
     * falls back to cachedUserLength.
     */
    public int getUserLength() {
        String appUserLengthJson = PrefsManager.getInstance().getString("appuserlength", "");
        if (!TextUtils.isEmpty(appUserLengthJson)) {
            AppUserLength userLength = JsonUtils.parseJson(appUserLengthJson, AppUserLength.class);
            if (userLength != null && DateUtil.getToday().equals(userLength.date)) {
                if (userLength.userLength > 0) {
                    return userLength.userLength;
                } else {
                    return cachedUserLength;
                }
            } else {
                return cachedUserLength;
            }
        }
        return cachedUserLength;
    }

    public int getCachedUserLength() {
        return cachedUserLength;
    }

    public void setCachedUserLength(int newVal) {
        cachedUserLength = newVal;
    }

    /**
     * Reads licaiSession, which exists only after onCreate.
     */
    public static boolean isLicaiLoggedIn() {
        return licaiSession.loggedIn;
    }

    /**
     * Single receiver for postEvent; a later assignment replaces the earlier one.
     */
    public static ObjectCallback eventSink;

    /**
     * Events are dropped without error when no sink is set or the object is null.
     */
    public static void postEvent(Object obj) {
        if (eventSink != null && obj != null) {
            eventSink.onObject(obj);
        }
    }

    public static LicaiSession licaiSession;

    ScreenOffReceiver screenOffReceiver;
    IntentFilter screenFilter;
    public NotificationManager notificationManager;
    public LocalBroadcastManager localBroadcastManager;
    public Notification notification;

    /**
     * 添加缓存
     */
    public void putCache(String key, Object value) {
        // Exceptions are swallowed, so the put is silently skipped. These include the
        // NullPointerException Hashtable throws for a null key or value, and the one raised when
        // cacheMap is not yet created.
        try {
            cacheMap.put(key, value);
        } catch (Exception e) {
        }
    }

    /**
     * 移除缓存
     */
    public void removeCache(String key) {
        // Unlike putCache, a null key or a call before onCreate throws here.
        cacheMap.remove(key);
    }

    /**
     * 获取缓存
     */
    public Object getCache(String key, boolean remove) {
        // With remove true, the entry is taken out only when a value was found, making this a
        // one-shot read.
        Object obj = cacheMap.get(key);
        if (obj != null && remove) {
            cacheMap.remove(key);
        }
        return obj;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //开启sdk
        initSdk();
        // Static handles are set right after the SDK starts, before anything below reads them.
        instance = this;
        packageName = getPackageName();
        appContext = this;
        ScreenInfo.init(appContext);
        QbSdk.initX5Environment(this, null);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Sessions come before initSensorsData, which reads userSession, and the cache before the
        // putCache call further down.
        userSession = new UserSession(this);
        licaiSession = new LicaiSession(this);
        cacheMap = new Hashtable<String, Object>();

        // The stored account book choice decides which database initDatabases leaves open at its
        // end.
        dbMode = AccountBook.getAccountBookInstence().init().account_Book;
        initDatabases();

        // Image loader setup runs on a background-priority thread while the rest of onCreate
        // continues.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                initImageLoader(getApplicationContext());
            }
        }).start();
        // Both label arrays index into emojiDrawables, so it must be at least as long as each; for
        // index 3, both labels map to emojiDrawables[3].
        for (int i = 0; i < Emojis.emojiUnicodes.length; i++) {
            String label = Emojis.emojiUnicodes[i];
            int resid = Emojis.emojiDrawables[i];
            emojiNames.add(label);
            emojiGridNames.add(label);
            emojiIconMap.put(label, resid);
        }
        for (int i = 0; i < Emojis.emojiCodes.length; i++) {
            String label = Emojis.emojiCodes[i];
            int resid = Emojis.emojiDrawables[i];
            emojiNames.add(label);
            emojiGridNames.add(label);
            emojiIconMap.put(label, resid);
        }
        accountManager = UserManager.getInstance();
        channelId = DeviceUtil.getChannel(getAppContext());

        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // Analytics is started with the reader's channel unless the device channel is _360 or the
        // reader channel is jjb_release; profile sign-in below runs in every case.
        if (!DeviceUtil.getChannel(this).equals("_360") && !ChannelReader.readChannel(this).equals("jjb_release")) {
            MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, "", ChannelReader.readChannel(this)));
        }
        MobclickAgent.onProfileSignIn(accountManager.user.jjbUid);

        registerScreenReceiver();
        // A failure in analytics setup is printed and start-up continues.
        try {
            initSensorsData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Appends the code labels to both lists again, so each list holds them twice; the map puts
        // overwrite the same keys and its size is unchanged.
        for (int i = 0; i < Emojis.emojiCodes.length; i++) {
            String label = Emojis.emojiCodes[i];
            int resid = Emojis.emojiDrawables[i];
            emojiNames.add(label);
            emojiGridNames.add(label);
            emojiIconMap.put(label, resid);
        }

        // processName comes from findProcessName, which parses this object's toString.
        instance.processName = findProcessName();
        // Stores baseHandler in the cache under baseAppHandler; getCache with that key returns it.
        instance.putCache("baseAppHandler", baseHandler);
        //环信
        hxChatManager.init(appContext);

        startAlarm();
    }

    /**
     * Opens each database in turn to seed it, then reopens the one dbMode names.
     */
    private void initDatabases() {
        // Schema version 4; holds Wage, which the monthly configuration lacks.
        mainDb = new com.activeandroid.Configuration.Builder(this)
                .setDatabaseName("").setDatabaseVersion(4)
                .addModelClass(AttType.class)
                .addModelClass(MonthIncomeExpenditureCustomItem.class)
                .addModelClass(MonthlyIncomeExpenditureSummary.class)
                .addModelClass(MonthlySalarySummary.class)
                .addModelClass(OtDetial.class)
                .addModelClass(SalarySettingRow.class)
                .addModelClass(SysHoliday.class)
                .addModelClass(SysIncomeExpenditureItem.class)
                .addModelClass(AttendanceCycle.class)
                .addModelClass(WorkingDay.class)
                .addModelClass(Wage.class).create();

        // Same models as main except Wage, plus MonthlyStandard, which the yearly standards below
        // fill.
        monthlyDb = new com.activeandroid.Configuration.Builder(this)
                .setDatabaseName("")
                .setDatabaseVersion(2)
                .addModelClass(AttType.class)
                .addModelClass(MonthIncomeExpenditureCustomItem.class)
                .addModelClass(MonthlyIncomeExpenditureSummary.class)
                .addModelClass(MonthlySalarySummary.class)
                .addModelClass(OtDetial.class)
                .addModelClass(SalarySettingRow.class)
                .addModelClass(SysHoliday.class)
                .addModelClass(SysIncomeExpenditureItem.class)
                .addModelClass(AttendanceCycle.class)
                .addModelClass(WorkingDay.class)
                .addModelClass(MonthlyStandard.class)
                .create();

        // Overtime database holds only the overtime, hourly wage and cycle models.
        overtimeDb = new com.activeandroid.Configuration.Builder(this)
                .setDatabaseName("").setDatabaseVersion(2)
                .addModelClass(OtEntity.class)
                .addModelClass(HourWage.class)
                .addModelClass(AttendanceCycle.class).create();

        // The name is set before initialize; the main database is opened here without a prior
        // dispose.
        com.activeandroid.DatabaseHelper.databaseName = dbNameMain;
        com.activeandroid.ActiveAndroid.initialize(mainDb);
        //初始化数据库
        AttendanceQuery.initDefaultData(0);
        // Each seeding call runs against whichever database was initialised last, so this order
        // matters: the monthly one gets the 2014 to 2017 standards and its default data.
        switchDatabase(1);
        AttendanceQuery.initMonthlyStandard(2014, AlarmConfig.standard2014);
        AttendanceQuery.initMonthlyStandard(2015, AlarmConfig.standard2015);
        AttendanceQuery.initMonthlyStandard(2016, AlarmConfig.standard2016);
        AttendanceQuery.initMonthlyStandard(2017, AlarmConfig.standard2017);
        AttendanceQuery.initDefaultData(1);

        // The overtime database must end up with at least one attendance cycle; if a row already
        // exists, nothing is saved.
        switchDatabase(2);
        // endTransaction in finally commits only when setTransactionSuccessful was reached;
        // otherwise the save is rolled back.
        com.activeandroid.ActiveAndroid.beginTransaction();
        try {
            int cyclesize = new com.activeandroid.query.Select().from(AttendanceCycle.class).count();
            if (cyclesize == 0) {
                AttendanceCycle cycle1 = new AttendanceCycle("01", 0);
                cycle1.save();
            }
            com.activeandroid.ActiveAndroid.setTransactionSuccessful();
        } finally {
            com.activeandroid.ActiveAndroid.endTransaction();
        }
        // Leaves open the database the account book chose; for example, dbMode 2 ends on the
        // overtime file.
        switchDatabase(dbMode);
    }

    /**
     * Each switch disposes the open database first, then points the helper name at the target file
     * before initialize, and records the new mode.
     */
    public void switchToMonthlyDb() {
        com.activeandroid.ActiveAndroid.dispose();
        com.activeandroid.DatabaseHelper.databaseName = dbNameMonthly;
        com.activeandroid.ActiveAndroid.initialize(monthlyDb);
        dbMode = 1;
    }

    public void switchToMainDb() {
        com.activeandroid.ActiveAndroid.dispose();
        com.activeandroid.DatabaseHelper.databaseName = dbNameMain;
        com.activeandroid.ActiveAndroid.initialize(mainDb);
        dbMode = 0;
    }

    public void switchToOvertimeDb() {
        com.activeandroid.ActiveAndroid.dispose();
        com.activeandroid.DatabaseHelper.databaseName = dbNameOvertime;
        com.activeandroid.ActiveAndroid.initialize(overtimeDb);
        dbMode = 2;
    }

    /**
     * Reopens by dbMode; any value outside 0 to 2 falls back to main, which resets dbMode to 0.
     */
    public void switchDb() {
        switch (dbMode) {
            case 0:
                switchToMainDb();
                break;
            case 1:
                switchToMonthlyDb();
                break;
            case 2:
                switchToOvertimeDb();
                break;
            default:
                switchToMainDb();
        }
    }

    /**
     * Opens a database without changing dbMode, so switchDb afterwards returns to the recorded
     * mode. Unknown types leave the open database as is, and exceptions are only printed.
     */
    public void switchDatabase(int type) {
        try {
            switch (type) {
                case 0:
                    com.activeandroid.ActiveAndroid.dispose();
                    com.activeandroid.DatabaseHelper.databaseName = dbNameMain;
                    com.activeandroid.ActiveAndroid.initialize(mainDb);
                    break;
                case 1:
                    com.activeandroid.ActiveAndroid.dispose();
                    com.activeandroid.DatabaseHelper.databaseName = dbNameMonthly;
                    com.activeandroid.ActiveAndroid.initialize(monthlyDb);
                    break;
                case 2:
                    com.activeandroid.ActiveAndroid.dispose();
                    com.activeandroid.DatabaseHelper.databaseName = dbNameOvertime;
                    com.activeandroid.ActiveAndroid.initialize(overtimeDb);
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static BaseApp getInstance() {
        return instance;
    }

    //初始化sdk
    private void initSdk() {
        SdkManager.getInstance().init(getApplicationContext());
    }

    /**
     * Only screen-off broadcasts pass the filter; the receiver stays registered until onTerminate.
     */
    private void registerScreenReceiver() {
        screenOffReceiver = new ScreenOffReceiver();
        screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.setPriority(1000);

        registerReceiver(screenOffReceiver, screenFilter);
    }

    class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action check keeps any other broadcast delivered here from changing state.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                inBackground = true;
                new PrefsHelper(context).putBoolean("lockApp", true);
                context.startService(new Intent(context, GetuiService.class));
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Locale data is refreshed before super runs.
        ScreenInfo.updateLocale(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        CommonUtils.logError("BaseApp", "");
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        unregisterReceiver(screenOffReceiver);
        com.activeandroid.ActiveAndroid.dispose();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Callable from any thread, since the work is posted to the main looper; cancelling the
     * previous toast keeps only the newest on screen.
     */
    public static void showToast(final CharSequence text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (currentToast != null) {
                    currentToast.cancel();
                }
                currentToast = Toast.makeText(appContext, text, Toast.LENGTH_SHORT);
                currentToast.show();
            }
        });
    }

    /**
     * Created with the Application object, so it is bound to the looper of the thread that
     * constructs it; only what -4 is handled, logging the session out.
     */
    Handler baseHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -4:
                    BaseApp.userSession.logout();
                    break;
            }
        }
    };

    /**
     * The daily reminder is scheduled only when the every-day flag is on; the repeating alarm
     * below is set in every case.
     */
    private void startAlarm() {
        userInfoManager = new UserRemindPrefs(appContext);
        isLoggedIn = userInfoManager.isRemindEveryday();
        if (isLoggedIn) {
            userInfoManager.scheduleRemindAlarm();
        }
        Intent Atemp = new Intent("ELITOR_CLOCK");
        // Request code 0 and the same action give the same PendingIntent on each start, so
        // setRepeating replaces an earlier alarm rather than adding one.
        PendingIntent operation = PendingIntent.getBroadcast(this, 0, Atemp, 0);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        // Fires every 20*1000 = 20,000 ms, i.e. 20 s, starting now, and wakes the device.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 20*1000, operation);
    }

    /**
     * Default toString has the form package.Class@hash, so the text between the last dot and the @
     * is the simple class name; for example, com.dalvario.base.BaseApp@1f2e gives BaseApp.
     */
    private String findProcessName() {
        String pro = toString();
        return pro.substring(pro.lastIndexOf(".") + 1,pro.indexOf("@"));
    }


    /**
     * Lazily created list of open activities, built on the first getInstance call; add allows
     * duplicates.
     */
    public static class ActivityStack {
        private static ActivityStack instance = null;
        private List<Activity> activities;

        private ActivityStack() {
            activities = new LinkedList<Activity>();
        }

        public static ActivityStack getInstance() {
            if (instance == null) {
                instance = new ActivityStack();
            }
            return instance;
        }

        public void addActivity(Activity activity) {
            activities.add(activity);
        }

        /**
         * Finishes each entry but leaves it in the list; removal happens only through
         * removeActivity.
         */
        public void finishAll() {
            for (Activity activity : activities) {
                activity.finish();
            }
        }

        public void removeActivity(Activity activity) {
            // Every entry goes: a screen and its fragment may both have added the screen.
            activities.removeAll(Collections.singleton(activity));
        }
    }

    /**
     * Keeps its own ActivityStack, separate from ActivityStack.getInstance and from
     * ActivityStackProvider, so entries added through one are not seen through the others. The
     * private constructor is reachable because all three nest in BaseApp.
     */
    public static class ActivityStackHolder {
        private static ActivityStack instance = null;

        public static ActivityStack getInstance() {
            if (instance == null) {
                instance = new ActivityStack();
            }
            return instance;
        }
    }

    /**
     * A third independent stack, created lazily in the same way.
     */
    public static class ActivityStackProvider {
        private static ActivityStack instance = null;

        public static ActivityStack getInstance() {
            if (instance == null) {
                instance = new ActivityStack();
            }
            return instance;
        }
    }

    public static void initImageLoader(Context context) {
        // This configuration tuning is custom. You can tune every option, you may tune some of them,
        // or you can create default configuration by
        //  ImageLoaderConfiguration.createDefault(this);
        // method.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Defaults for every display: memory and disk caching, EXIF rotation, 2-byte RGB_565
        // pixels instead of 4-byte ARGB_8888, and exact scaling to the target size.
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        // 一些选项，可以参考com.nostra13.universalimageloader.core.DisplayImageOptions.java类
        DisplayImageOptions defaultOptions = builder.build();
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                context);
        // NORM_PRIORITY - 2 = 5 - 2 = 3, below normal thread priority.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 = 52,428,800 bytes.
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // LIFO loads the most recently requested image first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.defaultDisplayImageOptions(defaultOptions);
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * Contacts, username and password are held by hxChatManager; these methods only delegate to
     * it.
     */
    public static Map<String, User> getHxContacts() {
        return hxChatManager.getUsers();
    }

    public void setHxContacts(Map<String, User> newVal) {
        hxChatManager.setUsers(newVal);
    }

    public String getHxUsername() {
        return hxChatManager.getUsername();
    }

    public void setHxUsername(String newVal) {
        hxChatManager.setUsername(newVal);
    }

    public void setHxPassword(String password) {
        hxChatManager.setPassword(password);
    }

    public void logout(final EMCallBack emCallBack) {
        hxChatManager.logout(emCallBack);
    }

    /**
     * Registers the analytics instance first; the later no-argument sharedInstance calls return
     * that same instance.
     */
    private void initSensorsData() {
        final String SA_SERVER_URL = "http://203.0.113.10:8106/sa?project=production";
        final String SA_CONFIGURE_URL = "http://203.0.113.10:8106/config/?project=production";
        final SensorsDataAPI.DebugMode SA_DEBUG_MODE = SensorsDataAPI.DebugMode.DEBUG_OFF;
        SensorsDataAPI.sharedInstance(
                this,
                SA_SERVER_URL,
                SA_CONFIGURE_URL,
                SA_DEBUG_MODE
        );

        //关闭 $AppClick 或 $AppViewScreen 事件的自动采集
        List<SensorsDataAPI.AutoTrackEventType> eventTypeList = new ArrayList<>();
        // Only app start and app end are tracked automatically.
        eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START);
        eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END);
        SensorsDataAPI.sharedInstance(this).enableAutoTrack(eventTypeList);

        // The device is identified by userSession.locationCode, and a logged-in user is linked to
        // their jjbUid.
        SensorsDataAPI.sharedInstance(this).identify(userSession.locationCode);
        if (userSession.loggedIn) {
            SensorsDataAPI.sharedInstance(this).login(UserManager.getInstance().user.jjbUid);
        }
        // A bulk size and interval of 1 make the SDK flush after nearly every event.
        SensorsDataAPI.sharedInstance().setFlushBulkSize(1);
        SensorsDataAPI.sharedInstance().setFlushInterval(1);
    }
}
