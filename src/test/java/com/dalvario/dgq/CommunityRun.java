package com.dalvario.dgq;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.Comments.view.CommentsActivity;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.dgq.net.PendingRequests;
import com.dalvario.dgq.postList.view.PostListActivity;
import com.dalvario.standin.Account;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/**
 * Test helper: the community steps that its tests share (a new user signs up, opens the 打工圈 tab
 * or a circle, writes a post, reads it) and a look for a text on a screen.
 */
public final class CommunityRun {

    /** Signs the last user out and registers a new one, who is then logged in; returns his account. */
    public static Account signUp(String mobile, String password) {
        AppRun.newUser();
        AppRun.signUp(mobile, password);
        return AppRun.backend().store.byMobile(mobile);
    }

    /** Puts a circle on the stand-in; with an owner, as his open circle. Returns its row. */
    public static JsonObject addCircle(int tid, String towntalk, Account owner) {
        JsonObject circle = new JsonObject();
        circle.addProperty("tid", tid);
        circle.addProperty("towntalk", towntalk);
        circle.addProperty("desc", "");
        if (owner != null) {
            JsonObject users = new JsonObject();
            users.addProperty("uid", owner.id);
            users.addProperty("nickname", owner.nickname);
            circle.addProperty("tuid", owner.id);
            circle.addProperty("postStatus", 0);
            circle.add("users", users);
        }
        return AppRun.backend().store.table("circles").insert(circle);
    }

    /** Starts the app and opens its 打工圈 tab. */
    public static MainFragmentActivity openFoundTab() {
        MainFragmentActivity main = AppRun.startApp();
        main.findViewById(R.id.tv_tab_found).performClick();
        return main;
    }

    /** From the 打工圈 tab, searches the circles for the words and opens the results. */
    public static SearchTopicAllActivity searchCircles(String words) {
        MainFragmentActivity main = openFoundTab();
        ((TextView) main.findViewById(R.id.et_search)).setText(words);
        main.findViewById(R.id.tv_search).performClick();
        return AppRun.follow(main, SearchTopicAllActivity.class);
    }

    /** Waits until the list shows a row with the text and returns that row (in a ListView) or the text. */
    public static View rowShowing(View list, String text) {
        TestSupport.waitFor(() -> {
            AppRun.runFor(200);
            return findRow(list, text) != null;
        });
        return findRow(list, text);
    }

    private static View findRow(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findRow(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return view instanceof ListView ? ((ViewGroup) view).getChildAt(i) : found;
            }
        }
        return null;
    }

    /** Taps the row of a list of circles that shows the circle's name, and opens the circle. */
    public static PostListActivity openRow(Activity screen, ListView list, String towntalk) {
        rowShowing(list, towntalk).findViewById(R.id.message_linear).performClick();
        return AppRun.follow(screen, PostListActivity.class);
    }

    /** Opens the page of the circle with the given tid. */
    public static PostListActivity openCircle(int tid) {
        return openCircle(tid, null);
    }

    /** Opens the page of the circle with the given tid, named as the screen that opens it names it. */
    public static PostListActivity openCircle(int tid, String towntalk) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostListActivity.class);
        intent.putExtra("tid", tid);
        if (towntalk != null) intent.putExtra("towntalk", towntalk);
        return Robolectric.buildActivity(PostListActivity.class, intent).setup().get();
    }

    /** Writes a post through the post screen that the screen's send button opens; returns its thid. */
    public static int writePost(Activity from, String text) {
        from.findViewById(R.id.send_post).performClick();
        PostActivity post = AppRun.follow(from, PostActivity.class);
        ((TextView) post.findViewById(R.id.et_post_content)).setText(text);
        post.findViewById(R.id.tv_post_send).performClick();
        TestSupport.waitFor(post::isFinishing);
        return AppRun.backend().store.table("threads").where(r -> r.get("textMessage").getAsString().equals(text))
                .get(0).get("thid").getAsInt();
    }

    /** Opens the post with the given thid and its comments. */
    public static CommentsActivity read(int thid) {
        Intent read = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class);
        read.putExtra("thid", thid);
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, read).setup().get();
        // The user reads the post first: a comment sent while the first page is on its way is
        // cleared from the list when that page lands.
        PendingRequests.drain();
        return comments;
    }

    /** Whether the view, or a view inside it, shows a text that holds the given one. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The list row (the view holding the given id) around the text that holds the given one, or null. */
    public static View row(View root, String text, int id) {
        View view = com.dalvario.dgq.PostPicturesTest.shown(root, text);
        while (view != null && view.findViewById(id) == null) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    /** Whether the view, or a view inside it, shows on screen a text that holds the given one. */
    public static boolean showsOnScreen(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsOnScreen(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Signs the user out and logs in again with mobile and password (the stand-in's profile is read anew). */
    public static void logIn(String mobile, String password) {
        AppRun.newUser();
        Activity login = Robolectric.buildActivity(com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_login_mobile)).setText(mobile);
        ((TextView) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(() -> com.dalvario.base.BaseApp.userSession.loggedIn
                && mobile.equals(com.dalvario.base.BaseApp.userSession.mobile));
    }

    /** In the icon picker (ChangeImageWhiteActivity) takes a photo with the camera and crops it; the picker closes. */
    public static void shootIcon(Activity picker) throws java.io.IOException {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        picker.findViewById(R.id.btn_cam).performClick();
        TakeImageActivity crop = AppRun.follow(picker, TakeImageActivity.class);
        takePhoto(crop, 300, 200);
        AppRun.runFor(100);
        crop.findViewById(R.id.btn_post_crop).performClick();
        TestSupport.waitFor(() -> crop.isFinishing() && picker.isFinishing());
    }

    /** Answers the camera that the screen started: a width x height shot is written where the app asked. */
    public static void takePhoto(Activity screen, int width, int height) throws java.io.IOException {
        Intent camera = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        org.junit.Assert.assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        android.net.Uri output = camera.getParcelableExtra("output");
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        shot.eraseColor(0xFFCC6622);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(output.getPath())) {
            shot.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        org.robolectric.Shadows.shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }
}
