/*
 * Checks switching the account book from the main drawer. Picking the third entry opens a confirm
 * dialog whose button ignores taps until its countdown shows the switch label. After confirming,
 * BaseApp.dbMode becomes 2, the choice is saved under account_Book, DatabaseHelper.databaseName
 * changes, and the home tab swaps its lists. The saved choice is then reset to 0, so later tests
 * open the default book.
 */
package com.dalvario.dgq.jjbHome.view;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.activeandroid.DatabaseHelper;
import com.dalvario.AppRun;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SwitchBookTest {

    @BeforeClass
    public static void server() {
        AppRun.backend();
    }

    @Test
    public void drawerSwitchesToTheHourlyWorkerBook() {
        MainFragmentActivity main = AppRun.startApp();
        // A fresh app starts in book 0.
        assertEquals(0, BaseApp.dbMode);

        main.findViewById(R.id.fl_open_drawer).performClick();
        // Gives the drawer time to open and fill its list.
        AppRun.runFor(1000);
        // The drawer lists the three books.
        ListView drawer = main.findViewById(R.id.lv_main_drawer);
        assertEquals(3, drawer.getAdapter().getCount());
        // Position and id 2 pick the third entry, and no row view is passed.
        drawer.performItemClick(null, 2, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View confirm = dialog.findViewById(R.id.tv_dialog_confirm);

        // The confirm button works only once its countdown has run out.
        confirm.performClick();
        // The early tap leaves dbMode at 0.
        assertEquals(0, BaseApp.dbMode);
        TestSupport.waitFor(() -> "切换".equals(((android.widget.TextView) confirm).getText().toString()));
        confirm.performClick();
        // The home tab now shows the hourly worker's book.
        TestSupport.waitFor(() -> main.findViewById(R.id.jjb_salary_xsg_list).getVisibility() == View.VISIBLE);
        assertEquals("切换到小时工成功", ShadowToast.getTextOfLatestToast());

        assertEquals(2, BaseApp.dbMode);
        // The next start opens the same book (AccountBook reads it back).
        assertEquals(2, PrefsManager.getInstance().getInt("account_Book", 0));
        // Reset right after the check, because the preference outlives this test.
        PrefsManager.getInstance().putInt("account_Book", 0);
        assertEquals("migrationsxsg", DatabaseHelper.databaseName);
        // The default book's list is hidden once the hourly book's list shows.
        assertEquals(View.GONE, main.findViewById(R.id.il_jjb_salary_list).getVisibility());
    }
}
