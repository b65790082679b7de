package com.dalvario.base;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Test helper: Robolectric runs every test of the JVM with this application in place of BaseApp
 * (the name "Test" + the manifest's application). Robolectric gives each test a new application,
 * new preferences and new files, but the app's singletons and statics outlive it; they are set
 * back here when a test ends, once BaseApp's own start-up thread is done.
 */
public class TestBaseApp extends BaseApp implements TestLifecycleApplication {

    private static final String[] SINGLETONS = {
            "com.dalvario.dgq.util.PrefsManager",
            "com.dalvario.zhaogongzuowang.userManage.manager.UserManager",
            "com.dalvario.zhaogongzuowang.userManage.model.AccountBook",
            "com.dalvario.modules.licai.Common.util.LcPreferences",
            "com.dalvario.modules.dagongloan.model.QuotaModel",
            "com.dalvario.modules.dagongloan.RepayWithhold.ClassCache.FashionStatue",
            "com.dalvario.dgq.parser.DeployInfoManager",
            "com.dalvario.dgq.net.TextCache",
            "com.dalvario.dgq.net.ImageCache",
            "com.dalvario.dgq.praise.PraiseHelper",
            "com.dalvario.dgq.db.LocalDbManager",
            "com.dalvario.dgq.db.DgqDbHelper",
            "com.dalvario.dgq.easemob.hxchat.activity.ChatLoginChecker",
            "com.dalvario.dgq.easemob.hxchat.db.ModelStore",
            "com.dalvario.dgq.easemob.applib.helper.AppContext",
            "com.dalvario.dgq.chat.ChatMessageHandler",
            "com.dalvario.zhaogongzuowang.dbmanager.salary.CloudSync",
            "com.dalvario.zhaogongzuowang.dbmanager.salary.SummarySync",
            "com.dalvario.zhaogongzuowang.dbmanager.UserLogManager",
            "com.dalvario.zhaogongzuowang.dbmanager.OvertimeDbHelper",
            "com.dalvario.base.BaseApp$ActivityStack",
            "com.dalvario.base.BaseApp$ActivityStackHolder",
            "com.dalvario.base.BaseApp$ActivityStackProvider",
    };

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        long end = System.currentTimeMillis() + 30000;
        while (startingUp() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        // Replies still on their way would land in the next test's app: they are let in first.
        end = System.currentTimeMillis() + 10000;
        while (!(pendingRequests().isEmpty() && com.dalvario.dgq.net.RequestPool.getPendingRequests().isEmpty())
                && System.currentTimeMillis() < end) {
            try {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            } catch (RuntimeException e) {
                break; // the test is over: what its screens do next is not its result
            }
        }
        reset();
    }

    private static java.util.Map<?, ?> pendingRequests() {
        try {
            Field pending = Class.forName("com.dalvario.dgq.net.AsyncRequestClient").getDeclaredField("pendingRequests");
            pending.setAccessible(true);
            return (java.util.Map<?, ?>) pending.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reset() {
        for (String name : SINGLETONS) {
            try {
                Field field = Class.forName(name).getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        try {
            pendingRequests().clear();
            com.dalvario.dgq.net.RequestPool.getPendingRequests().clear();
            // The server's deploy params (a test may have changed them) are fetched anew.
            Field deployInfo = Class.forName("com.dalvario.dgq.parser.DeployInfoManager").getDeclaredField("deployInfo");
            deployInfo.setAccessible(true);
            deployInfo.set(null, new com.dalvario.dgq.entity.BaseDeployInfo());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The chat helper is the AppContext singleton: a new one for the next test's BaseApp to init.
        hxChatManager = new com.dalvario.dgq.easemob.hxchat.HxSdkHelper();
        try {
            // Screens of ended tests stay subscribed to the default bus: the next test gets a new one.
            Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        com.activeandroid.ActiveAndroid.dispose();
        com.activeandroid.DatabaseHelper.databaseName = null;
        dbMode = 0;
        loginState = 0;
        syncState = 0;
        pendingTag = "";
        activityStack.clear();
    }

    /** Whether BaseApp's start-up thread is still setting up the three books. */
    public static boolean startingUp() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(BaseApp.class.getName()) && frame.getMethodName().equals("initDatabases")) {
                    return true;
                }
            }
        }
        return false;
    }
}
