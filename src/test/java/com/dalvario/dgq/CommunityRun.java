package com.dalvario.dgq;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.Comments.view.CommentsActivity;
import com.dalvario.dgq.postList.view.PostListActivity;
import com.dalvario.standin.Account;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/**
 * Test helper: the community steps that its tests share (a new user signs up, opens a circle,
 * writes a post, reads it) and a look for a text on a screen.
 */
public final class CommunityRun {

    /** Signs the last user out and registers a new one, who is then logged in; returns his account. */
    public static Account signUp(String mobile, String password) {
        AppRun.newUser();
        AppRun.signUp(mobile, password);
        return AppRun.backend().store.byMobile(mobile);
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
        return Robolectric.buildActivity(CommentsActivity.class, read).setup().get();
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
}
