package com.dalvario.dgq;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.message.view.DgqMessageActivity;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Messages: who liked me lists the user who liked my center. */
@RunWith(RobolectricTestRunner.class)
public class WhoLikeMeActivityTest {

    @Test
    public void aLikeOfMyCenterListsTheLiker() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13800000941", "secret941");
        int fan = BaseApp.userSession.uid;
        backend.store.account(fan).nickname = "阿花";
        CommunityRun.signUp("13800000942", "secret942");
        JsonObject like = new JsonObject();
        like.addProperty("uid", fan);
        like.addProperty("fid", BaseApp.userSession.uid);
        like.addProperty("addTime", String.valueOf(System.currentTimeMillis() / 1000));
        backend.store.table("users_center_good").insert(like);

        DgqMessageActivity messages = Robolectric.buildActivity(DgqMessageActivity.class).setup().get();
        messages.findViewById(R.id.rl_message_like).performClick();
        WhoLikeMeActivity likes = AppRun.follow(messages, WhoLikeMeActivity.class);
        ListView list = likes.findViewById(R.id.alv_like_me_list);
        TestSupport.waitFor(() -> {
            for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if ("阿花".equals(((TextView) row.findViewById(R.id.tv_myfriends_users_nickname)).getText().toString())) return true;
            }
            return false;
        });
    }
}
