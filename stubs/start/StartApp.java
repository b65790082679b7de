/*
 * The app's start on this machine (not a test): Robolectric is the Android host here.
 * Run it with `mvn test -Dtest=StartApp` (surefire leaves it out of the normal test run).
 * It starts the backend stand-in (stubs/server) and points the app at it (system property
 * api.host), lets Robolectric create BaseApp from the manifest, starts the LAUNCHER activity with
 * the MAIN/LAUNCHER intent as Android does, then lets the app go on as its own code says: the
 * main looper runs, the clock advances (the splash counts down) and every activity the app starts
 * is started in turn. At the end it prints the class of the screen that shows and its visible
 * texts, and saves a PNG of that screen's window as target/start-screen.png.
 */
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvario.standin.Backend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        if (launchers.isEmpty()) {
            throw new IllegalStateException("the manifest declares no MAIN/LAUNCHER activity");
        }
        launch.setComponent(new ComponentName(app.getPackageName(), launchers.get(0).activityInfo.name));
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        stack.add(startActivity(launch));
        // Let the app run for ten seconds of its clock: the splash counts down, requests to the
        // stand-in come back, and each screen the app opens is started.
        for (int step = 0; step < 100; step++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next;
            while ((next = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
                ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
                if (!top.get().isFinishing()) {
                    top.pause().stop();
                }
                stack.add(startActivity(next));
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing() && !stack.get(i).get().isDestroyed()) {
                    if (i == stack.size() - 1 && i > 0) {
                        stack.get(i - 1).restart().resume();
                    }
                    stack.get(i).pause().stop().destroy();
                }
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        Activity shown = null;
        for (ActivityController<? extends Activity> c : stack) {
            if (!c.get().isFinishing()) {
                shown = c.get();
            }
        }
        if (shown == null) {
            System.out.println("No screen shows: every activity the app started has finished.");
            return;
        }
        View decor = shown.getWindow().getDecorView();
        System.out.println("Screen shown: " + shown.getClass().getName());
        System.out.println("Visible texts:");
        printTexts(decor);

        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /** Creates, starts and resumes the activity that the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> startActivity(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        }
        System.out.println("Starting " + component.getClassName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  " + text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
