/*
 * Base screen for the app's activities. onCreate wires shared services (EventBus, preferences, the
 * local log database, the user manager, BaseApp's activity stack) and caches screen metrics, and
 * initViews and initData are declared for subclasses to fill. Every pause and resume is logged
 * under the page code from ActivityCodeTable. An optional gesture lock is armed by onPause, the
 * back and home keys and HomeWatcherReceiver, which set BaseApp's inBackground flag and the stored
 * lockApp preference; the next onResume then opens GestureVerifyActivity. The remaining methods
 * are helpers for toasts, loading and confirm dialogs, starting activities, analytics events and
 * image loading.
 */
package com.dalvario.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalvario.dgq.base.ActivityCodeTable;
import com.dalvario.dgq.db.LocalDbManager;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.dgq.gesturePassword.activity.GestureVerifyActivity;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.jjbHome.model.DrawerModel;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.dgq.widget.LoadingDialog;
import com.dalvario.listener.ObjectCallback;
import com.dalvario.modules.licai.Common.Widget.ConfirmDialog;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.util.StatusBarUtil;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;
import com.dalvario.zhaogongzuowang.time.PrefsHelper;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses must let onCreate, onPause, onResume and onDestroy reach this class, since EventBus
 * registration, the home-watcher receiver and activity-stack membership are set up in one callback
 * and undone in another.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set by the first back press in a Main screen; after that, each later press is timed against
     * lastBackTime.
     */
    private boolean exitPressed = false;
    /**
     * Down time in milliseconds of the last back press that showed the exit hint.
     */
    private long lastBackTime;

    protected int screenWidth;
    protected int screenHeight;
    protected float screenDensity;
    protected int screenDensityDpi;

    protected BaseApp app;
    public PrefsManager prefs;

    /**
     * One receiver shared by all instances. Each onResume replaces it with a new one and onPause
     * unregisters the current one, so it follows the foreground activity.
     */
    private static HomeWatcherReceiver homeWatcher = null;

    /**
     * Request code for the gesture-lock screen; it is also sent to that screen as the requestCode
     * extra.
     */
    protected int requestCode = 3;
    public boolean animated = true;
    public LoadingDialog loadingDialog;//普通的对话框
    private LoadingDialog progressDialog;//dialog
    public String className;
    public Context context;
    public LocalDbManager logManager;
    public PrefsHelper settings;//sp
    public PrefsManager prefsHelper;//sp
    public UserManager userManager; //用户管理类
    public String pageId;
    /**
     * finish() compares this with "frontCoverActivity" and "MainFragmentActivity"; while it stays
     * empty, a task-root activity reopens the main screen when it finishes.
     */
    protected String activityTag = "";// 用来区分是否是 前导页,主页面
    public Date createTime;//页面创建时间
    public ConfirmDialog toastDialog;//dialog
    public LocalBroadcastManager localBroadcastManager;
    public int lockState = 0;//是否已跳转到锁定界面
    public EventBus eventBus; //EventBus是一个Android事件发布/订阅框架

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS, which HomeWatcherReceiver inspects for home and
     * lock reasons.
     */
    private static void registerHomeWatcher(Context context) {
        homeWatcher = new HomeWatcherReceiver();
        final IntentFilter filter = new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(homeWatcher, filter);
    }

    /**
     * Must follow a matching registerHomeWatcher on this context, because unregistering a receiver
     * that is not registered throws IllegalArgumentException.
     */
    private static void unregisterHomeWatcher(Context context) {
        if (homeWatcher != null) {
            context.unregisterReceiver(homeWatcher);
        }
    }

    protected abstract void initViews();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // settings, logManager and userManager are set here because onPause, onResume and
        // onKeyDown use them. The EventBus registration made here is undone in onDestroy.
        super.onCreate(savedInstanceState);
        createTime = DateUtil.now();
        //EventBus是一个Android事件发布/订阅框架
        eventBus = EventBus.getDefault();
        //注册EventBus
        eventBus.register(this);
        // init context
        context = this;
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        prefs = PrefsManager.getInstance();
        loadingDialog = new LoadingDialog(context);
        // init global data
        app = BaseApp.getInstance();
        /***** 获取屏幕高度和宽度 *****/
        DisplayMetrics metrics = new DisplayMetrics();
        // Full display size in pixels, cached for subclasses' layout math.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
        this.screenDensity = metrics.density;
        this.screenDensityDpi = metrics.densityDpi;

        // The simple class name is the key for the page code in ActivityCodeTable and is published
        // to app.processName as the current screen.
        className = getSimpleClassName();
        app.processName = className;
        //本地数据库初始化
        logManager = LocalDbManager.getInstance(context);
        // pageId数据来源 ActivityCodeTable
        pageId = ActivityCodeTable.getCode(className);
        context = BaseActivity.this;

        settings = new PrefsHelper(context);
        prefsHelper = PrefsManager.getInstance();
        // Uses the shared account manager and reloads its stored state each time a screen is
        // created.
        userManager = BaseApp.accountManager;
        userManager.load();

        // Joins the app-wide activity stack; onDestroy removes it again.
        BaseApp.ActivityStack.getInstance().addActivity(this);
        initStatusBar();
    }

    /**
     * Sends one analytics event that carries a single key/value attribute.
     */
    protected void trackEventWithValue(String event, String key, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        MobclickAgent.onEvent(this, event, map);
    }

    protected void trackEvent(String event) {
        MobclickAgent.onEvent(this, event);
    }

    /**
     * 初始化status bar 颜色, 子类可重写
     */
    protected void initStatusBar() {
        // 设置状态栏的颜色
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.dgq_top_all), 112);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(DrawerModel event) {
    }


    @Override
    protected void onPause() {
        className = getSimpleClassName();
        // This local pageId shadows the field; both come from ActivityCodeTable. Only the local
        // value is logged.
        String pageId = ActivityCodeTable.getCode(className);
        // Stores isFirstClick as true on the first pause; later pauses leave it as it is.
        if (!settings.getBoolean("isFirstClick", false)) {
            settings.putBoolean("isFirstClick", true);
        }
        MobclickAgent.onPause(this);
        // default_close_gesture defaults to true, so the lock logic runs only when the preference
        // was stored as false. A pause that leaves the process out of the foreground arms the lock
        // for the next resume.
        if (!settings.getBoolean("default_close_gesture", true)) {
            if (isAppInBackground(this)) {
                app.inBackground = true;
                settings.putBoolean("lockApp", true);
            }
        }
        // Undoes the registration made in onResume.
        unregisterHomeWatcher(BaseActivity.this);
        logManager.logOperation(pageId, OpType.onPause);
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Either flag arms the lock. Both are cleared before launching, so returning from
        // GestureVerifyActivity does not open it again. Example: the home key sets inBackground,
        // then the next onResume sets lockState to 1 and starts the lock screen with requestCode
        // 3.
        if (!settings.getBoolean("default_close_gesture", true)) {
            boolean lockApp = settings.getBoolean("lockApp", false);
            if (app.inBackground || lockApp) {
                lockState = 1;
                app.inBackground = false;
                settings.putBoolean("lockApp", false);
                Intent intent = new Intent(context,
                        GestureVerifyActivity.class);
                intent.putExtra("lockout", true);
                intent.putExtra("requestCode", requestCode);
                startActivityForResult(intent, requestCode);
            }
        }
        className = getSimpleClassName();
        String pageId = ActivityCodeTable.getCode(className);
        logManager.logOperation(pageId, OpType.onResume);
        // Registered again on each resume and unregistered by onPause.
        registerHomeWatcher(BaseActivity.this);
    }

    protected void showToast(String str) {
        Toast toast = Toast.makeText(BaseActivity.this,
                str, Toast.LENGTH_SHORT);
        toast.show();
    }

    protected void showLongToast(String str) {
        Toast toast = Toast.makeText(BaseActivity.this, str, Toast.LENGTH_LONG);
        toast.show();
    }

    public void showLoading(String str) {
        loadingDialog.showLoading(str);
    }

    public void showLoadingText(String str) {
        loadingDialog.showLoadingOptional(str, true);
    }

    public void hideLoading() {
        loadingDialog.dismiss();
    }

    protected void openActivity(Class<?> targetClass) {
        // The Bundle cast selects the Bundle overload; a bare null would match the ObjectCallback
        // overload as well.
        openActivity(targetClass, (Bundle) null);
    }


    protected void openActivity(Class<?> targetClass, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(BaseActivity.this, targetClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Adds an int extra and slides the new screen in from the right.
     */
    protected void openActivity(Class<?> targetClass, String str, int flag) {
        Intent intent = new Intent();
        intent.setClass(BaseActivity.this, targetClass);
        intent.putExtra(str, flag);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_right, 0);
    }

    protected void openActivity(Class<?> targetClass, String str, String flag) {
        Intent intent = new Intent();
        intent.setClass(BaseActivity.this, targetClass);
        // A null value adds no extra, so the target screen finds the key absent.
        if (flag != null) {
            intent.putExtra(str, flag);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_right, 0);
    }

    protected void openActivityForResult(Class<?> targetClass, int resultNo) {
        Intent intent = new Intent();
        intent.setClass(BaseActivity.this, targetClass);
        startActivityForResult(intent, resultNo);
    }

    // 主要用于传递Cookie
    protected void openActivity(Class<?> targetClass, Object cookie, String cookieKey, ObjectCallback objectCallback) {
        // Passes the callback through the static BaseApp.eventSink and the cookie through the app
        // cache under cookieKey, where the target can read them. A later call with a new callback
        // replaces the earlier one.
        BaseApp.eventSink = objectCallback;
        final Intent intent = new Intent();
        intent.setClass(BaseActivity.this, targetClass);
        BaseApp.getInstance().putCache(cookieKey, cookie);
        openActivity(targetClass);
    }

    protected void openActivity(Class<?> targetClass, ObjectCallback objectCallback) {
        BaseApp.eventSink = objectCallback;
        final Intent intent = new Intent();
        intent.setClass(BaseActivity.this, targetClass);
        openActivity(targetClass);
    }

    /**
     * Records an analytics element click for the given views under pageId; nothing is shown on
     * screen.
     */
    public void showMessage(String pageId, View... views) {
        AnalyticsUtil.trackElementClick(pageId, views);
    }

    protected Object getCache(String key, boolean flag) {
        return BaseApp.getInstance().getCache(key, flag);
    }

    protected void postEvent(Object o) {
        BaseApp.postEvent(o);
    }

    @Override
    public void finish() {
        // When this is the last activity in its task and is not the cover or main screen,
        // MainFragmentActivity is opened first, so closing this screen lands on the main screen
        // instead of leaving the app.
        if (isTaskRoot()) {
            if (!activityTag.equals("frontCoverActivity")
                    && !activityTag.equals("MainFragmentActivity")) {
                openActivity(MainFragmentActivity.class);
            }
        }
        super.finish();
    }

    protected void overrideExitAnim() {
        // Fades only when animated was set to false; otherwise the default transition stays.
        if (!animated) {
            overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        }
    }

    /**
     * 捕获按下返回键时事件
     */
    @Override
    public void onBackPressed() {
        finish();
        overrideExitAnim();
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In a screen whose class name starts with Main, back needs two presses within 2000 ms to
        // exit. Example: presses at down times 5000 and 6500 are 1500 apart, so the second one
        // exits. At 5000 and 7500 the gap is 2500, so the hint is shown again and the window
        // restarts.
        className = getSimpleClassName();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (className.startsWith("Main")) {// 如果是MainActivity
                if (exitPressed == false) {
                    showToast("再按一次退出");
                    lastBackTime = event.getDownTime();
                    exitPressed = true;
                    return true;
                } else {
                    if (event.getDownTime() - lastBackTime > 2000) {
                        showToast("再按一次退出");
                        lastBackTime = event.getDownTime();
                        return true;
                    } else {
                        // Exiting with the gesture lock on arms it, so the next resume asks for
                        // the pattern.
                        if (!settings
                                .getBoolean("default_close_gesture", true)) {
                            app.inBackground = true;
                            settings.putBoolean("lockApp", true);
                        }
                        // After finishing, the key still goes on to super.onKeyDown.
                        finish();
                    }
                }

            } else {
                // Other screens close on back and consume the key.
                finish();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            // While the lock is on, home only arms the lock and is consumed; otherwise default
            // handling applies.
            if (!settings.getBoolean("default_close_gesture", true)) {
                app.inBackground = true;
                settings.putBoolean("lockApp", true);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void goLogin() {
        openActivity(Loging_Activity.class);
    }

    public String getSimpleClassName() {
        // Relies on the default Object.toString form "package.Class@hash":
        // "com.x.MainFragmentActivity@1a2b" gives "MainFragmentActivity". A nested class keeps its
        // "Outer$Inner" name, and an overridden toString without '@' makes substring throw.
        String className = this.toString();
        className = className.substring(className.lastIndexOf(".") + 1,
                className.indexOf("@"));
        return className;
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and removes the activity from both stacks kept by BaseApp.
        super.onDestroy();
        //撤销注册
        eventBus.unregister(this);
        BaseApp.ActivityStack.getInstance().removeActivity(this);
        BaseApp.ActivityStackHolder.getInstance().removeActivity(this);
    }

    /**
     * 判断应用进程是否已不在前台
     *
     * @param context
     * @return 不在前台时为 true
     */
    public static boolean isAppInBackground(Context context) {
        // Matches the process whose name equals the package name. Any importance other than
        // IMPORTANCE_FOREGROUND counts as background, and a missing entry returns false. Processes
        // with other names are not checked.
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.processName.equals(context.getPackageName())) {
                if (processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    public void showDialog(String str) {
        // Shows nothing while the activity is finishing, because showing a dialog on a closing
        // window can fail.
        if (!((Activity) context).isFinishing()) {
            toastDialog = new ConfirmDialog(context);
            toastDialog.show(str, true);
        }
    }

    public void showConfirmDialog(final String str,
                                  ConfirmDialog.ConfirmDialogListener confirmDialogListener) {
        if (!((Activity) context).isFinishing()) {
            toastDialog = new ConfirmDialog(context, confirmDialogListener);
            toastDialog.show(str, false);
        }
    }

    public void showConfirmDialog(final String str, final String tv_tip,
                                  ConfirmDialog.ConfirmDialogListener confirmDialogListener) {
        if (!((Activity) context).isFinishing()) {
            toastDialog = new ConfirmDialog(context, confirmDialogListener);
            toastDialog.show(str, false, tv_tip);
        }
    }

    /**
     * Creates a new dialog on each call; dismissDialog only closes the latest one.
     */
    public void showProgressDialog(String str, boolean cancelable) {
        progressDialog = new LoadingDialog(this);
        progressDialog.showLoadingOptional(str, cancelable);
    }

    public void dismissDialog() {
        // Does nothing when no progress dialog was created or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Combines the plain config's display options with the post-photo config's loading listener.
     */
    public void displayImage(ImageView img, String url) {
        ImageLoader.getInstance().displayImage(url, img,
                ImageLoaderHelper.getPlainConfig().getOptions(),
                ImageLoaderHelper.getPostPhotoConfig().getListener());
    }

    public void slideInAnim() {
        overridePendingTransition(R.anim.slide_in_from_right, 0);
    }

    public void showLoadingDialog(boolean show) {
        // Each call dismisses the dialog it replaces, so hideLoading() and hideProgress2() leave
        // none showing.
        hideProgress2();
        loadingDialog = new LoadingDialog(context);
        loadingDialog.showLoadingOptional("正在加载中,请稍后", show);
    }

    public void showSimpleLoadingDialog(boolean show) {
        hideProgress2();
        loadingDialog = new LoadingDialog(context);
        loadingDialog.showLoadingCancelable("正在加载中,请稍后", show);
    }

    public void showVerifyingDialog(boolean show) {
        hideProgress2();
        loadingDialog = new LoadingDialog(context);
        loadingDialog.showLoadingOptional("信息验证中,请稍后...", show);
    }

    public void hideProgress2() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    public static String formatDouble(Object d) {
        // Keeps at most two fraction digits, with half-even rounding and no trailing zeros:
        // 3.14159 gives "3.14" and 2.0 gives "2". An argument that is not a Number throws
        // IllegalArgumentException.
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(d);
    }

}
