package com.dalvario.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.activeandroid.DatabaseHelper;
import com.dalvario.AppRun;
import com.activeandroid.query.Select;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.dbmanager.model.AttType;
import com.dalvario.zhaogongzuowang.dbmanager.model.AttendanceCycle;
import com.dalvario.zhaogongzuowang.dbmanager.model.MonthlyStandard;
import com.dalvario.zhaogongzuowang.dbmanager.model.SysIncomeExpenditureItem;
import com.dalvario.zhaogongzuowang.user_info.AlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * BaseApp is the Application of the manifest: it starts with its three account books (overtime,
 * comprehensive hours, hourly work) set up and the overtime book open.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseAppTest {

    @Test
    public void startsWithItsThreeBooks() {
        final BaseApp app = (BaseApp) RuntimeEnvironment.getApplication();
        assertSame(app, BaseApp.getInstance());
        final File hourlyBook = app.getDatabasePath("migrationsxsg");
        TestSupport.waitFor(() -> hourlyBook.exists() && !TestBaseApp.startingUp() && "migrationsjjb".equals(DatabaseHelper.databaseName));

        assertEquals(0, BaseApp.dbMode);
        assertEquals(5, new Select().from(AttType.class).count());
        assertEquals(20, new Select().from(SysIncomeExpenditureItem.class).count());

        app.switchToMonthlyDb();
        assertEquals(1, new Select().from(MonthlyStandard.class).where("year=?", 2016).count());
        assertEquals(20, new Select().from(SysIncomeExpenditureItem.class).count());

        app.switchToOvertimeDb();
        assertEquals(1, new Select().from(AttendanceCycle.class).count());

        app.switchToMainDb();
        assertEquals(0, BaseApp.dbMode);
    }

    /** A screen that queries its book as the app starts finds the book open and set up. */
    @Test
    public void theBookIsReadyAsTheAppStarts() {
        assertEquals("migrationsjjb", DatabaseHelper.databaseName);
        assertEquals(5, new Select().from(AttType.class).count());
    }

    /** The daily reminder is on from the first start: its alarm is set without a visit to the settings. */
    @Test
    public void startsWithTheDailyReminderSet() {
        assertNotNull(AppRun.alarmFor(AlarmReceiver.class));
    }

    /** A toast asked for on a worker thread, as a network callback asks, shows on the main thread. */
    @Test
    public void showsAToastAskedForOnAWorkerThread() throws Exception {
        Thread worker = new Thread(() -> BaseApp.showToast("上传失败，请重试!"));
        worker.start();
        worker.join();
        ShadowLooper.idleMainLooper();
        assertEquals("上传失败，请重试!", ShadowToast.getTextOfLatestToast());
    }
}
