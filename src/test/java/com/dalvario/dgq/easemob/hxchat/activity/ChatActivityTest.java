/*
 * Drives ChatActivity as a Robolectric activity and checks that what the user sends lands, in
 * order, in the chat SDK's conversation store and appears as rows of the activity's list. The
 * first test sends a typed text, then a picture picked through AlbumActivity. The album's result
 * is simulated by filling SelectedImages and then delivering the result. The second test enters
 * the chat through IntentChatRoomActivity and checks that the message is typed as a room message.
 * Each test uses its own conversation id, which keeps their messages apart.
 */
package com.dalvario.dgq.easemob.hxchat.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.AlbumActivity;
import com.dalvario.dgq.util.select.ImageItem;
import com.dalvario.dgq.util.select.SelectedImages;
import com.dalvario.zhaogongzuowang.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Chat: a text and a picture sent to a user are kept in the conversation and listed. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Test
    public void textAndPictureAreSentAndListed() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        // The userId extra names the conversation the sent messages are read back from below.
        open.putExtra("userId", "chat-test-9701");
        open.putExtra("author", "老刘");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();

        ((TextView) chat.findViewById(R.id.et_chat_input)).setText("今晚加班吗");
        chat.findViewById(R.id.btn_chat_send).performClick();

        chat.findViewById(R.id.iv_chat_picture).performClick();
        // Tapping the picture button starts the album screen rather than sending anything, and the
        // test then answers in the album's place.
        Intent album = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        // A three-byte file is enough, because only its path is checked, as the image message's
        // local URL.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chat-picture.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[] {1, 2, 3});
        }
        ImageItem item = new ImageItem();
        item.imagePath = picture.getPath();
        // SelectedImages is static state the chat reads when the album result arrives, so the
        // picked image is put there first.
        SelectedImages.images.add(item);
        // No data intent is passed: the picked image reaches the chat only through SelectedImages.
        Shadows.shadowOf(chat).receiveResult(album, 334, null);
        // Lets posted work run for 100 ms before the conversation is read.
        AppRun.runFor(100);

        List<EMMessage> sent = EMChatManager.getInstance().getConversation("chat-test-9701").getAllMessages();
        // The text is message 0 and the picture is message 1, in the order they were sent.
        assertEquals(2, sent.size());
        assertEquals(picture.getPath(), ((ImageMessageBody) sent.get(1).getBody()).getLocalUrl());
        ListView list = chat.getListView();
        // Header and footer rows are subtracted so that only message rows are counted.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Adapter positions include the headers, so the first message row sits at the header
        // count.
        View textRow = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("今晚加班吗", ((TextView) textRow.findViewById(R.id.tv_chatcontent)).getText().toString());
        View pictureRow = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals(View.VISIBLE, pictureRow.findViewById(R.id.iv_sendPicture).getVisibility());
    }

    @Test
    public void aTextSentInARoomGoesOutAsARoomMessage() {
        Intent card = new Intent(RuntimeEnvironment.getApplication(), IntentChatRoomActivity.class);
        card.putExtra("roomid", "room-test-131");
        card.putExtra("roomname", "东莞老乡");
        IntentChatRoomActivity room = Robolectric.buildActivity(IntentChatRoomActivity.class, card).setup().get();
        // The room screen is expected to start ChatActivity itself, and follow returns that
        // started activity.
        ChatActivity chat = AppRun.follow(room, ChatActivity.class);

        ((TextView) chat.findViewById(R.id.et_chat_input)).setText("大家好");
        chat.findViewById(R.id.btn_chat_send).performClick();

        List<EMMessage> sent = EMChatManager.getInstance().getConversation("room-test-131").getAllMessages();
        assertEquals(1, sent.size());
        // The room id is the conversation key, and the message must be typed ChatRoom rather than
        // a single chat.
        assertEquals(EMMessage.ChatType.ChatRoom, sent.get(0).getChatType());
    }
}
