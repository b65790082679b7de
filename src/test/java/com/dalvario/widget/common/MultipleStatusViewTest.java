/*
 * Checks MultipleStatusView on its own, with a bare Application. Showing loading hides the added
 * content; showing the error makes a status child visible whose click reaches the retry listener;
 * showing content brings the content back and hides that child. A second test shows that the
 * layout given to setEmptyResId is in place at once, so its views can be found before showEmpty.
 */
package com.dalvario.widget.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvario.zhaogongzuowang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The pay-result screens retry only from the error state (getViewStatus() == 3) and look up their
 * result views inside the layout given to setEmptyResId.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultipleStatusViewTest {

    @Test
    public void statesSwitchTheContentAndRetryComesFromTheErrorView() {
        MultipleStatusView statusView = new MultipleStatusView(RuntimeEnvironment.getApplication());
        TextView content = new TextView(RuntimeEnvironment.getApplication());
        statusView.addView(content);
        // A one-element array lets the anonymous listener count clicks, since it can only capture
        // effectively final locals.
        final int[] retries = {0};
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retries[0]++;
            }
        });

        statusView.showLoading();
        assertEquals(MultipleStatusView.STATUS_LOADING, statusView.getViewStatus());
        assertEquals(View.GONE, content.getVisibility());

        statusView.showError();
        assertEquals(3, statusView.getViewStatus());
        View errorView = visibleStatusChild(statusView, content);
        errorView.performClick();
        assertEquals(1, retries[0]);

        // The same error child found earlier must be hidden again once content is shown.
        statusView.showContent();
        assertEquals(MultipleStatusView.STATUS_CONTENT, statusView.getViewStatus());
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, errorView.getVisibility());
    }

    @Test
    public void emptyLayoutIsInPlaceBeforeItIsShown() {
        MultipleStatusView statusView = new MultipleStatusView(RuntimeEnvironment.getApplication());
        statusView.setEmptyResId(R.layout.activity_wait_result);
        View waitIcon = statusView.findViewById(R.id.wait_icon);
        assertNotNull(waitIcon);
        statusView.showEmpty();
        assertEquals(MultipleStatusView.STATUS_EMPTY, statusView.getViewStatus());
        // Visibility is checked on the icon's parent, so the check holds whichever level of the
        // empty layout the view switches.
        assertEquals(View.VISIBLE, ((View) waitIcon.getParent()).getVisibility());
    }

    /**
     * Returns the first visible child other than the content, which after showError is the error
     * view, and fails the test if none is visible.
     */
    private static View visibleStatusChild(ViewGroup parent, View content) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child != content && child.getVisibility() == View.VISIBLE) {
                return child;
            }
        }
        throw new AssertionError("no status view shown");
    }
}
