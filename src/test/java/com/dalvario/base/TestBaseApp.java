package com.dalvario.base;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Test helper: Robolectric runs every test of the JVM with this application in place of BaseApp
 * (the name "Test" + the manifest's application). Robolectric gives each test a new application,
 * new preferences and new files, but the app's singletons and statics outlive it; they are set
 * back here when a test ends, once BaseApp has set up its books.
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

    private static final java.util.concurrent.ExecutorService ONE_AT_A_TIME = java.util.concurrent.Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "request client");
        thread.setDaemon(true);
        return thread;
    });

    /** The timer threads that earlier tests left (periodic ones run on); this test does not wait for them. */
    private static final java.util.Set<Thread> earlierTimers = new java.util.HashSet<>();

    /**
     * The phone's MediaStore: its gallery holds the given pictures, and a file that an app hands to
     * the camera (Android converts a file Uri for an app that targets an SDK before 30) is scanned in
     * and handed back as it is.
     */
    public static class Gallery extends android.content.ContentProvider {
        public static String[] pictures = {};
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            for (String p : pictures) cursor.addRow(new Object[]{p});
            return cursor;
        }
        @Override public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(android.content.Intent.EXTRA_STREAM, android.net.Uri.fromFile(new java.io.File(arg)));
            return out;
        }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    @Override
    public void beforeTest(Method method) {
        Gallery.pictures = new String[0];
        org.robolectric.Robolectric.setupContentProvider(Gallery.class, "media");
        earlierTimers.clear();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Timer-")) earlierTimers.add(t);
        }
        // A phone has one app per process; here the statics that the app takes from its first
        // application are pointed at this test's: the request client's context, and the folder that
        // TextCache reads (a final path, the first app's files folder, made a link to this app's).
        try {
            Field context = Class.forName("com.dalvario.dgq.net.AsyncRequestClient").getDeclaredField("context");
            context.setAccessible(true);
            context.set(null, this);
            // The request client's pool threads share one HttpContext, where each request leaves its
            // connection; one request now and then read another's, already released ("Connection has
            // been shut down"). Here the shared client sends one request at a time.
            Field client = Class.forName("com.dalvario.dgq.net.AsyncRequestClient").getDeclaredField("client");
            client.setAccessible(true);
            com.loopj.android.http.AsyncHttpClient shared = (com.loopj.android.http.AsyncHttpClient) client.get(null);
            if (shared.getThreadPool() != ONE_AT_A_TIME) shared.setThreadPool(ONE_AT_A_TIME);
            Field cacheDir = Class.forName("com.dalvario.dgq.net.TextCache").getDeclaredField("cacheDirPath");
            cacheDir.setAccessible(true);
            java.nio.file.Path first = java.nio.file.Paths.get((String) cacheDir.get(null));
            java.nio.file.Path files = getFilesDir().toPath();
            if (!first.equals(files)) {
                if (!java.nio.file.Files.isSymbolicLink(first)) {
                    com.dalvario.dgq.util.FileUtil.deleteFileTree(first.toFile(), true);
                }
                java.nio.file.Files.deleteIfExists(first);
                java.nio.file.Files.createSymbolicLink(first, files);
            }
        } catch (ReflectiveOperationException | java.io.IOException e) {
            throw new IllegalStateException(e);
        }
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
        // Replies still on their way, and the tasks of the screens' own timers (java.util.Timer, in
        // real time, posting to the main looper; one-shot ones wait up to 3 s), would land in the
        // next test's app: they are let in first.
        long start = System.currentTimeMillis();
        end = start + 10000;
        while (!(pendingRequests().isEmpty() && com.dalvario.dgq.net.RequestPool.getPendingRequests().isEmpty()
                && (System.currentTimeMillis() > start + 3500 || !timerDue())) && System.currentTimeMillis() < end) {
            try {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            } catch (RuntimeException e) {
                // the test is over: what its screens do next is not its result
            }
        }
        reset();
    }

    /** Whether a timer that this test started has a task still to run (periodic ones always have). */
    private static boolean timerDue() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Timer-") && !earlierTimers.contains(t) && t.getState() != Thread.State.WAITING) {
                return true;
            }
        }
        return false;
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
        // Each BaseApp adds the emoji names again: one app's worth, or every emoji pattern grows with the tests run.
        emojiNames.clear();
        emojiGridNames.clear();
        emojiIconMap.clear();
        com.dalvario.modules.licai.Common.base.AppConfig.reloadAmountsOnResume = false;
    }

    /** Whether BaseApp is still setting up the three books. */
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
