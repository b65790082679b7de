/*
 * Opens the help centre from the settings screen and waits until the topic grid has six cells and
 * the hot list has two rows. Clicking position 5 must start nothing, while position 1 must start
 * WebviewActivity with the topic's title and a URL ending in its help page.
 */
package com.dalvario.zhaogongzuowang.Help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.dalvario.AppRun;
import com.dalvario.dgq.WebviewActivity;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.setting.view.SetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Help centre from the settings: the topics fill whole rows of the grid, and a topic opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void topicsOpenTheirPages() {
        AppRun.backend();
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        setup.findViewById(R.id.rl_setup_help).performClick();
        HelpActivity help = AppRun.follow(setup, HelpActivity.class);
        GridView grid = help.findViewById(R.id.gv_help);
        ListView hot = help.findViewById(R.id.lv_help_hot);
        // Both lists load asynchronously, so the wait covers the grid count and the hot-list count
        // together.
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 6 && hot.getAdapter().getCount() == 2);

        grid.performItemClick(null, 5, 0);
        // getNextStartedActivity removes what it returns, so the next check sees only what the
        // click on position 1 starts.
        assertEquals(null, Shadows.shadowOf(help).getNextStartedActivity());
        grid.performItemClick(null, 1, 0);
        Intent page = Shadows.shadowOf(help).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("工资计算", page.getStringExtra("webView_title"));
        // Only the path suffix is checked, so the assertion holds whatever host the loaded URL
        // uses.
        assertTrue(page.getStringExtra("loadurl").endsWith("/web/help/salary.html"));
    }
}
