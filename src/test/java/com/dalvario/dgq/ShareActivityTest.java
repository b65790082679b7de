/*
 * Shares a post from ShareActivity, which is started with the extras the post screen passes. The
 * WeChat button only yields a toast saying WeChat is not installed. The circle button leads
 * through the friends list and a confirm screen to a chat, where the test checks the message in
 * the chat manager's conversation and the row the chat shows. Two accounts follow each other and
 * the sharer's rank is raised to 3; a fresh login then loads that rank before sharing.
 */
package com.dalvario.dgq;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.MyFriends.MyFriendsActivity;
import com.dalvario.dgq.easemob.hxchat.activity.ChatActivity;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** Share: WeChat answers that it is not installed; a post goes to a circle friend as a chat card. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void aPostIsSharedToACircleFriendInChat() throws Exception {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13800000971", "secret971");
        // The first account signed up becomes the friend; its uid is read from the session while
        // it is signed in.
        int friend = BaseApp.userSession.uid;
        backend.store.account(friend).nickname = "阿强";
        CommunityRun.signUp("13800000972", "secret972");
        int me = BaseApp.userSession.uid;
        // Inserts a follow row in each direction, so each account follows the other.
        for (int[] pair : new int[][] {{me, friend}, {friend, me}}) {
            JsonObject follow = new JsonObject();
            follow.addProperty("uid", pair[0]);
            follow.addProperty("fid", pair[1]);
            backend.store.table("users_follow").insert(follow);
        }
        // Sharing to circle friends needs a level above 2: the server ranks me up, I log in again.
        backend.store.account(me).extra.addProperty("rank", 3);
        AppRun.newUser();
        Loging_Activity login = Robolectric.buildActivity(Loging_Activity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_login_mobile)).setText("13800000972");
        ((TextView) login.findViewById(R.id.et_login_password)).setText("secret972");
        // A fresh login by the sharer makes the session take the raised rank, which the wait below
        // confirms.
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(() -> BaseApp.userSession.rank == 3);

        // As the post screen opens the share sheet.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        intent.putExtra("from_where", "CommentsActivity");
        // thid 7701 and the message are expected back in the chat card's JSON.
        intent.putExtra("thid", 7701);
        intent.putExtra("towntalk", "东莞打工圈");
        intent.putExtra("message", "今天发工资了");
        intent.putExtra("shareType", 1);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        share.findViewById(R.id.tv_share_to_weixin).performClick();
        assertEquals("您未安装微信，请选择其他分享方式", ShadowToast.getTextOfLatestToast());

        share.findViewById(R.id.tv_share_to_circle).performClick();
        MyFriendsActivity friends = AppRun.follow(share, MyFriendsActivity.class);
        android.view.ViewGroup pager = friends.findViewById(R.id.myfriends_viewpager);
        ListView list = pager.getChildAt(0).findViewById(R.id.alv_myfriends_list);
        // One friend row is expected once headers and footers are subtracted.
        TestSupport.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // The first row after the headers is the only friend, and its index serves as both
        // position and id.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);

        ShareToFriendActivity confirm = AppRun.follow(friends, ShareToFriendActivity.class);
        confirm.findViewById(R.id.btn_query).performClick();
        ChatActivity chat = AppRun.follow(confirm, ChatActivity.class);
        // The conversation is keyed by the friend's uid as a string.
        List<EMMessage> sent = EMChatManager.getInstance().getConversation("" + friend).getAllMessages();
        assertEquals(1, sent.size());
        // The message is tagged as a post through its hx_message_attr_type attribute, and its text
        // body is JSON.
        assertEquals("post", sent.get(0).getStringAttribute("hx_message_attr_type"));
        JSONObject card = new JSONObject(((TextMessageBody) sent.get(0).getBody()).getMessage());
        assertEquals(7701, card.getInt("thid"));
        assertEquals("今天发工资了", card.getString("message"));
        ListView messages = chat.getListView();
        // The chat list's first row after its headers renders the card with a fixed caption.
        android.view.View shown = messages.getAdapter().getView(messages.getHeaderViewsCount(), null, messages);
        assertEquals("分享个帖给你", ((TextView) shown.findViewById(R.id.share_message_text_post_msg)).getText().toString());
    }
}
