/*
 * Writes posts through the composer with a picture from the album, a shot from the camera, or a
 * song, then checks what the backend stored and what was uploaded. picture() feeds
 * TestBaseApp.Gallery with real JPEG files, and writePost() opens a circle screen and its
 * composer. returnResult() passes a finished screen's result back to the screen that started it;
 * each flow through several screens calls it after waiting for the child screen to finish.
 * postWithPicture() and musicPost() run the full flows and return the threads row they created, so
 * other tests can inspect it.
 */
package com.dalvario.dgq;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.base.TestBaseApp;
import com.dalvario.dgq.music.SearchMusicActivity;
import com.dalvario.dgq.postList.view.PostListActivity;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.standin.UploadEndpoints;
import com.dalvario.zhaogongzuowang.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Community: a post with a picture from the album or the camera, and a post with a song in a music circle. */
@RunWith(RobolectricTestRunner.class)
public class PostPicturesTest {

    /**
     * Writes an 80×60 JPEG filled with the given ARGB colour into the app's external files
     * directory and returns its path. External storage is marked mounted first. Each picture needs
     * its own file name, or a later call overwrites the earlier file.
     */
    static String picture(String name, int color) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality is 90 out of 100; try-with-resources closes the stream even if compressing
            // throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /**
     * Builds the circle's list screen with "tid" and "towntalk" extras, taps its send_post button,
     * and returns the PostActivity that the tap led to.
     */
    static PostActivity writePost(int tid, String circle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostListActivity.class);
        intent.putExtra("tid", tid);
        intent.putExtra("towntalk", circle);
        PostListActivity list = Robolectric.buildActivity(PostListActivity.class, intent).setup().get();
        list.findViewById(R.id.send_post).performClick();
        return AppRun.follow(list, PostActivity.class);
    }

    /**
     * Delivers from's result code and result intent to `to`, keyed by from's own starting intent
     * so Robolectric can match it to the request that launched from. Call it only after from has
     * set its result, as the callers do once it is finishing.
     */
    static void returnResult(Activity from, Activity to) {
        Shadows.shadowOf(to).receiveResult(from.getIntent(), Shadows.shadowOf(from).getResultCode(),
                Shadows.shadowOf(from).getResultIntent());
    }

    /** Writes a post with one picture picked from the album; returns the post as the stand-in holds it. */
    static JsonObject postWithPicture(String mobile, String text) throws Exception {
        Backend backend = AppRun.backend();
        // The password is "secret" plus the number from its ninth digit on: "13800007301" gives
        // "secret301".
        CommunityRun.signUp(mobile, "secret" + mobile.substring(8));
        TestBaseApp.Gallery.pictures = new String[]{picture(mobile + ".jpg", 0xFF3366CC)};

        PostActivity post = writePost(1, "打工圈");
        ((TextView) post.findViewById(R.id.et_post_content)).setText(text);
        post.findViewById(R.id.iv_post_album).performClick();
        AlbumActivity album = AppRun.follow(post, AlbumActivity.class);
        GridView grid = album.findViewById(R.id.gv_show);
        // Cell 0 is the camera; cell 1 the gallery's picture.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.image_view).performClick();
        // The selection counter reads "1" once the gallery's one picture is tapped.
        assertEquals("1", ((TextView) album.findViewById(R.id.tv_select_picture_num)).getText().toString());
        album.findViewById(R.id.tv_picture_ok).performClick();
        TestSupport.waitFor(album::isFinishing);
        // The album's result reaches the composer through this call, before the count label is
        // read.
        returnResult(album, post);
        assertEquals("已选1张图片", ((TextView) post.findViewById(R.id.tv_post_image_count)).getText().toString());

        post.findViewById(R.id.tv_post_send).performClick();
        TestSupport.waitFor(post::isFinishing);
        // Posts are found by their text, so each caller must pass a text that no other post in the
        // run uses. The single matching row is returned as stored.
        List<JsonObject> rows = backend.store.table("threads").where(r -> r.get("textMessage").getAsString().equals(text));
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    @Test
    public void aPictureFromTheAlbumIsUploadedWithThePost() throws Exception {
        JsonObject thread = postWithPicture("13800007301", "工地的晚霞");
        String key = thread.get("image").getAsString();
        // The upload endpoints keep the sent bytes under the same key that the thread's "image"
        // field holds.
        assertTrue(UploadEndpoints.FILES.containsKey(key));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostListActivity.class);
        intent.putExtra("tid", 1);
        PostListActivity again = Robolectric.buildActivity(PostListActivity.class, intent).setup().get();
        // A one-element array lets the lambda keep the view it finds, because a local variable
        // captured by a lambda must be effectively final.
        View[] pictures = new View[1];
        TestSupport.waitFor(() -> {
            AppRun.runFor(200);
            View row = CommunityRun.row(again.getWindow().getDecorView(), "工地的晚霞", R.id.ll_include_item_center_image);
            // Keeps polling until both the post's row and its picture container exist; the
            // assignment saves the container for the check below.
            return row != null && (pictures[0] = row.findViewById(R.id.ll_include_item_center_image)) != null;
        });
        assertEquals(1, ((android.view.ViewGroup) pictures[0]).getChildCount());
    }

    @Test
    public void theAlbumOfAPhoneWithNoPicturesOffersTheCamera() {
        CommunityRun.signUp("13800007304", "secret304");
        // An empty gallery leaves only the camera cell in the album grid.
        TestBaseApp.Gallery.pictures = new String[]{};

        PostActivity post = writePost(1, "打工圈");
        post.findViewById(R.id.iv_post_album).performClick();
        AlbumActivity album = AppRun.follow(post, AlbumActivity.class);
        GridView grid = album.findViewById(R.id.gv_show);
        // Its one cell is the camera's.
        assertEquals(1, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image_view).performClick();
        // Tapping that cell starts the camera through the standard image-capture action,
        // MediaStore.ACTION_IMAGE_CAPTURE.
        assertEquals("android.media.action.IMAGE_CAPTURE", Shadows.shadowOf(album).getNextStartedActivity().getAction());
    }

    @Test
    public void aCameraShotIsCompressedAndUploadedWithThePost() throws Exception {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13800007303", "secret303");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestBaseApp.Gallery.pictures = new String[]{picture("13800007303.jpg", 0xFF3366CC)};

        PostActivity post = writePost(1, "打工圈");
        ((TextView) post.findViewById(R.id.et_post_content)).setText("宿舍楼下新开的面馆");
        post.findViewById(R.id.iv_post_camera).performClick();
        AlbumActivity album = AppRun.follow(post, AlbumActivity.class);
        // The shot is 3000×2000, so the aspect ratio checked below is 3:2.
        CommunityRun.takePhoto(album, 3000, 2000);
        TestSupport.waitFor(album::isFinishing);
        returnResult(album, post);
        assertEquals("已选1张图片", ((TextView) post.findViewById(R.id.tv_post_image_count)).getText().toString());

        post.findViewById(R.id.tv_post_send).performClick();
        TestSupport.waitFor(post::isFinishing);
        String key = backend.store.table("threads").where(r -> r.get("textMessage").getAsString().equals("宿舍楼下新开的面馆"))
                .get(0).get("image").getAsString();
        // What was uploaded is the shot made smaller, its shape kept.
        byte[] sent = UploadEndpoints.FILES.get(key);
        Bitmap uploaded = android.graphics.BitmapFactory.decodeByteArray(sent, 0, sent.length);
        assertTrue(uploaded.getWidth() < 3000);
        // Cross-multiplying checks 3:2 without division: a 1500×1000 upload gives 3000 on both
        // sides.
        assertEquals(uploaded.getWidth() * 2, uploaded.getHeight() * 3);
    }

    /**
     * Searches depth-first for the first TextView whose text contains the given string. It checks
     * a view before its children and visits the children in order. Returns null when nothing
     * matches.
     */
    public static View shown(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = shown(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Writes a post with the song "加班到天亮" in a new music circle; returns the post as the stand-in holds it. */
    public static JsonObject musicPost(String mobile, int tid, String text) {
        Backend backend = AppRun.backend();
        CommunityRun.signUp(mobile, "secret" + mobile.substring(8));
        // The circle is added with Ttype 1 set on its row; the post saved from it is expected to
        // carry type 1.
        CommunityRun.addCircle(tid, "音乐圈", null).addProperty("Ttype", 1);

        PostActivity post = writePost(tid, "音乐圈");
        TextView song = post.findViewById(R.id.tv_post_music);
        // The song field must be visible in this circle before it is tapped, so the test waits for
        // it.
        TestSupport.waitFor(() -> song.getVisibility() == View.VISIBLE);
        song.performClick();
        SearchMusicActivity search = AppRun.follow(post, SearchMusicActivity.class);
        ((TextView) search.findViewById(R.id.et_search_music)).setText("加班");
        // The user typed there, so the field has the focus (which the screen reads to hide the keyboard).
        Shadows.shadowOf(search).setCurrentFocus(search.findViewById(R.id.et_search_music));
        search.findViewById(R.id.btn_search_music).performClick();
        android.widget.ListView results = search.findViewById(R.id.alv_search_list);
        // Exactly one search result for "加班" is expected before the first row is tapped.
        TestSupport.waitFor(() -> results.getAdapter().getCount() == 1);
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        TestSupport.waitFor(search::isFinishing);
        // Handing the search screen's result back fills in the song label checked next.
        returnResult(search, post);
        assertEquals("加班到天亮 - 阿强", song.getText().toString());

        ((TextView) post.findViewById(R.id.et_post_content)).setText(text);
        post.findViewById(R.id.tv_post_send).performClick();
        TestSupport.waitFor(post::isFinishing);
        // Takes the first thread in the circle. Callers pass a tid that no other post uses, so
        // that row is this post.
        return backend.store.table("threads").where(r -> r.get("tid").getAsInt() == tid).get(0);
    }

    @Test
    public void aMusicCirclesPostCarriesTheChosenSong() {
        JsonObject thread = musicPost("13800007302", 7302, "下班路上听的歌");
        // The stored row has type 1 and a musicInfo object naming the chosen song.
        assertEquals(1, thread.get("type").getAsInt());
        assertEquals("加班到天亮", thread.getAsJsonObject("musicInfo").get("musicName").getAsString());
    }
}
