/*
 * Opens PictureSlelectActivity over a gallery that holds one picture, opens the folder popup from
 * the sel_pic label, and picks the first folder. It then checks the label text, the grid's count
 * and the window's alpha. The gallery is registered as the "media" content provider before the
 * activity is built, so the screen's first query reaches it.
 */
package com.dalvario.dgq;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvario.base.TestBaseApp;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;

import static org.junit.Assert.assertEquals;

/** The older gallery picker: the folder selector lists the folders with pictures and shows the one picked. */
@RunWith(RobolectricTestRunner.class)
public class PictureSlelectActivityTest {

    /** The gallery, asked for all its columns as this screen asks. */
    public static class AllColumns extends TestBaseApp.Gallery {
        /**
         * Substitutes a projection of just the DATA column when the caller passes null, then hands
         * the query unchanged to the Gallery it extends.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return super.query(uri, projection != null ? projection : new String[]{MediaStore.Images.Media.DATA}, selection, args, order);
        }
    }

    @Test
    public void theFolderSelectorShowsAPickedFolderAndLightsTheScreenAgain() throws Exception {
        Robolectric.setupContentProvider(AllColumns.class, "media");
        TestBaseApp.Gallery.pictures = new String[]{PostPicturesTest.picture("13300009002.jpg", 0xFF3366CC)};
        PictureSlelectActivity screen = Robolectric.buildActivity(PictureSlelectActivity.class).setup().get();
        GridView grid = screen.findViewById(R.id.gv_show);
        // Waits until the grid has an adapter, so the selector is opened only once the pictures
        // are loaded.
        TestSupport.waitFor(() -> grid.getAdapter() != null);

        screen.findViewById(R.id.sel_pic).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView folders = popup.getContentView().findViewById(R.id.lv_folder_dir);
        folders.performItemClick(folders.getAdapter().getView(0, null, folders), 0, 0);
        // The expected label is the name of the picture's parent directory, which is the external
        // files directory that picture() wrote into.
        String folder = new File(TestBaseApp.Gallery.pictures[0]).getParentFile().getName();
        assertEquals(folder, ((TextView) screen.findViewById(R.id.sel_pic)).getText().toString());
        assertEquals(1, grid.getAdapter().getCount());
        // Alpha must be back at exactly 1 after the pick; a delta of 0 allows no difference.
        assertEquals(1f, screen.getWindow().getAttributes().alpha, 0f);
    }
}
