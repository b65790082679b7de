/*
 * Opens the share dialog on a bare Robolectric activity and waits until its horizontal list holds
 * five items from the backend. It then clicks the copy item and checks that the clipboard holds
 * the share page URL built from the api.host system property.
 */
package com.dalvario.widget.share;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ListAdapter;

import com.dalvario.dgq.view.HorizontalListView;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The server-configured share sheet loads its items for the page's scene and copies the share
 * link that the menu's copy item carries.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Test
    public void loadsTheMenuAndCopiesTheLink() {
        // Starts the test backend first, because the dialog requests its items as soon as it is
        // shown.
        TestSupport.backend();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialog dialog = new ShareDialog(page, page, 3);
        dialog.show();
        HorizontalListView list = dialog.findViewById(R.id.hlv);
        // The items arrive asynchronously, so the list's adapter can still be null when polling
        // starts; the wait ends only once exactly five items are in.
        TestSupport.waitFor(() -> {
            ListAdapter adapter = list.getAdapter();
            return adapter != null && adapter.getCount() == 5;
        });

        dialog.findViewById(R.id.copy_content).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The expected link is built from the api.host system property rather than a fixed host,
        // so the assertion follows whatever host the run configures.
        assertEquals("http://" + System.getProperty("api.host") + "/web/share.html", clipboard.getText().toString());
    }
}
