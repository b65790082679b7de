/*
 * Backs the chat message list. It snapshots the SDK conversation's messages into an array, picks
 * one of 18 recyclable row layouts for each message by its type, direction and a few attributes,
 * and binds each row's avatar, nickname, timestamp, read receipts and type-specific content. Every
 * list rebuild, scroll and banner update is posted to the inner Handler, so these requests run on
 * the thread that created the adapter, in the order they were posted. getView inflates a row
 * through createRowView, caches its child views in a ViewHolder, then calls one bind method per
 * message type. Send-side binders show progress or failure, or resend through the SDK, and their
 * callbacks return to the UI thread through runOnUiThread. progressTimers is shared by the image,
 * video and file binders so that an in-flight message id gets at most one polling timer.
 */
package com.dalvario.dgq.easemob.hxchat.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.DensityUtil;
import com.easemob.util.EMLog;
import com.easemob.util.FileUtils;
import com.easemob.util.LatLng;
import com.easemob.util.TextFormater;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.AllMedalActivity;
import com.dalvario.dgq.ChatEditoralActivity;
import com.dalvario.dgq.Comments.view.CommentsActivity;
import com.dalvario.dgq.DownLoadAPPActivity;
import com.dalvario.dgq.ExamineBigImgActivity;
import com.dalvario.dgq.TopicStatusAcivity;
import com.dalvario.dgq.WebviewCreditActivity;
import com.dalvario.dgq.easemob.applib.helper.AppContext;
import com.dalvario.dgq.easemob.hxchat.HxSdkHelper;
import com.dalvario.dgq.easemob.hxchat.activity.ChatActivity;
import com.dalvario.dgq.easemob.hxchat.activity.HXAlertDialog;
import com.dalvario.dgq.easemob.hxchat.activity.IntentChatRoomActivity;
import com.dalvario.dgq.easemob.hxchat.activity.ShowBigImage;
import com.dalvario.dgq.easemob.hxchat.domain.DgqShareInfo;
import com.dalvario.dgq.easemob.hxchat.domain.DgqUserInfo;
import com.dalvario.dgq.easemob.hxchat.domain.HxAttrType;
import com.dalvario.dgq.easemob.hxchat.task.LoadImageTask;
import com.dalvario.dgq.easemob.hxchat.task.LoadVideoImageTask;
import com.dalvario.dgq.easemob.hxchat.utils.ImageCache;
import com.dalvario.dgq.easemob.hxchat.utils.ImageUrls;
import com.dalvario.dgq.easemob.hxchat.utils.JsonUtils;
import com.dalvario.dgq.easemob.hxchat.utils.TimeUtils;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.personalcenter.view.PersionalCenterActivity;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.dgq.view.EmoticonsTextView;
import com.dalvario.dgq.view.RoundImageView;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息adapter
 */
public class MessageAdapter extends BaseAdapter {

    /**
     * Log tag passed to the EMLog and Log calls in the binders and callbacks below.
     */
    private static final String TAG = "msg";


    /**
     * Passed to EMChatManager in both constructors to fetch the conversation, and handed to every
     * VoicePlayClickListener created in bindVoiceMessage.
     */
    private String conversationId;
    private Context context;
    private String conversationName;
    /**
     * Banner that handler codes 888 and 999 reveal and tipTimer hides again. Only the second
     * constructor sets it, so with the first constructor it stays null; that is why both handler
     * cases check it before use.
     */
    private TextView tipView;
    /**
     * Application object from the context. refreshList stores the handler in its cache under
     * messageAdapterHandle, and setBubbleBackground reads drawable ids from the same cache.
     */
    private BaseApp app;
    private LayoutInflater inflater;
    /**
     * Snapshot of the conversation rebuilt only when the handler processes code 0. getCount,
     * getMessage, getItemViewType and the scroll cases all read this array, so rows change only
     * after a rebuild. It is null until the first rebuild, which getCount reports as zero rows.
     */
    EMMessage[] messages = null;
    /**
     * Overwritten by getView for every row it binds. The avatar click listener reads this field
     * when it fires, so at that moment it holds the chat type of the row bound most recently.
     */
    EMMessage.ChatType chatType;
    /**
     * The constructor context cast to Activity, so both constructors need an Activity context or
     * the cast throws ClassCastException. The binders use it for runOnUiThread, string lookups,
     * toasts and startActivityForResult.
     */
    private Activity activity;
    AutoListView listView;

    /**
     * Receives a message with what 1005 and the tapped user's DgqUserInfo when an avatar is tapped
     * in a chat room. Only the second constructor sets it.
     */
    private Handler parentHandler;

    /**
     * Starting banner text, made from the session nickname plus a fixed escaped suffix. Codes 888
     * and 999 replace it with the message's obj. It reads BaseApp.userSession while the adapter is
     * being built, so the session must already exist.
     */
    private String tipText = BaseApp.userSession.nickname + "\u52a0\u5165\u804a\u5929\u5ba4";

    // reference to conversation object in chatsdk
    private EMConversation conversation;

    /**
     * Keyed by message id. An entry shows that a progress polling timer was already started for
     * that message, so when a recycled row is bound again no second timer starts. This class only
     * adds entries and never removes them, so each id gets at most one timer over the adapter's
     * lifetime.
     */
    private Map<String, Timer> progressTimers = new Hashtable<String, Timer>();

    /**
     * Assigned again from PrefsManager.getInstance() on every getView. The chat-room share card's
     * click listener reads and resets the ismyself flag through it.
     */
    private PrefsManager prefs;

    /**
     * Owner uid as text, compared with the session uid to compute isOwner for the group member
     * screen. The second constructor leaves it empty, so isOwner is then 0 for any uid.
     */
    private String ownerId = "";

    /**
     * Serialises list updates. Code 0 rebuilds the snapshot, 1 scrolls to the last row, 2 scrolls
     * to msg.arg1, and 888 and 999 show the tip banner. The handler processes messages in posting
     * order, so a scroll posted after a rebuild uses the new array length.
     */
    Handler handler = new Handler() {
        // Builds a new array from getAllMessages, notifies the list, and stores this handler again
        // in the application cache under messageAdapterHandle on every rebuild.
        private void refreshList() {
            messages = conversation.getAllMessages()
                    .toArray(new EMMessage[conversation.getAllMessages().size()]);
            for (int i = 0; i < messages.length; i++) {
                conversation.getMessage(i);
            }
            // Must come after the array is replaced, so that getCount and the getView calls it
            // triggers see the new snapshot rather than the old one.
            notifyDataSetChanged();
            app.putCache("messageAdapterHandle", handler);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    refreshList();
                    break;
                // Works only when the host is a ChatActivity. With an empty snapshot no selection
                // is made, so setSelection is never called with -1.
                case 1:
                    // 滚动到最后一条消息
                    if (activity instanceof ChatActivity) {
                        ListView lv = ((ChatActivity) activity).getListView();
                        if (messages.length > 0) {
                            lv.setSelection(messages.length - 1);
                        }
                    }
                    break;
                // The target row comes from arg1 unchanged. refreshAndSelect posts this case right
                // after a rebuild, so the position is resolved against the new snapshot.
                case 2: {
                    int position = msg.arg1;
                    if (activity instanceof ChatActivity) {
                        ((ChatActivity) activity).getListView().setSelection(position);
                    }
                    break;
                }
                // Codes 888 and 999 behave the same way. tipText is replaced even when obj is null
                // or tipView is missing, but the banner is shown and the countdown restarted only
                // when both exist.
                case 888: {
                    tipText = (String) msg.obj;
                    if (tipView != null && tipText != null) {
                        tipView.setVisibility(View.VISIBLE);
                        tipView.setText(tipText);
                        tipTimer.start();
                    }
                    break;
                }
                case 999: {
                    tipText = (String) msg.obj;
                    if (tipView != null && tipText != null) {
                        tipView.setVisibility(View.VISIBLE);
                        tipView.setText(tipText);
                        tipTimer.start();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    // 提示文字显示4秒后隐藏
    private CountDownTimer tipTimer = new CountDownTimer(4000L, 1000L) {
        // The one-second ticks carry no work; only the end of the four-second countdown matters.
        @Override
        public void onTick(long millisUntilFinished) {
        }

        // Hides the banner and rebinds rows. tipView is not checked here, which holds because
        // start is only reached after the null check in the handler.
        @Override
        public void onFinish() {
            tipView.setVisibility(View.GONE);
            notifyDataSetChanged();
        }
    };


    /**
     * Delegates to getMessage, so a position at or past the end yields null instead of throwing.
     */
    @Override
    public Object getItem(int arg0) {
        return getMessage(arg0);
    }

    /**
     * Form with a known owner id. It sets no tip banner and no parent handler, so codes 888 and
     * 999 only change tipText, and a chat-room avatar tap has no handler to post to. The row array
     * stays null until refresh or one of its variants runs.
     */
    public MessageAdapter(Context context, String conversationId, int dgqChatType, AutoListView lv, String ownerId) {
        this.conversationId = conversationId;
        this.context = context;
        app = (BaseApp) context.getApplicationContext();
        inflater = LayoutInflater.from(context);
        this.activity = (Activity) context;
        this.listView = lv;
        // The adapter keeps this conversation object for its lifetime; every later rebuild reads
        // getAllMessages from it rather than fetching it again.
        conversation = EMChatManager.getInstance().getConversation(conversationId);
        this.ownerId = ownerId;
    }

    /**
     * Chat-room form. It wires the tip banner and the parent handler for avatar taps, but leaves
     * ownerId empty.
     */
    public MessageAdapter(Context context, String conversationId, int dgqChatType, String roomname, TextView tv, AutoListView lv, Handler parentHandler) {
        this.conversationId = conversationId;
        this.context = context;
        this.conversationName = roomname;
        this.tipView = tv;
        app = (BaseApp) context.getApplicationContext();
        inflater = LayoutInflater.from(context);
        this.activity = (Activity) context;
        this.listView = lv;
        conversation = EMChatManager.getInstance().getConversation(conversationId);
        this.parentHandler = parentHandler;
    }

    /**
     * 获取item数
     */
    public int getCount() {
        // A null snapshot before the first rebuild counts as an empty list.
        return messages == null ? 0 : messages.length;
    }

    /**
     * 刷新页面
     */
    public void refresh() {
        // Merges repeated requests: if a rebuild is already queued, a second one would repeat the
        // same work, so it returns early. refreshAndScroll and refreshAndSelect skip this check
        // and always queue a rebuild.
        if (handler.hasMessages(0)) {
            return;
        }
        Message msg = handler.obtainMessage(0);
        handler.sendMessage(msg);
    }
    /**
     * Posts a rebuild and then a scroll. Because the handler runs them in order, the scroll sees
     * the new length; for example, 20 messages after the rebuild select row 19.
     */
    public void refreshAndScroll() {
        Message msg1 = handler.obtainMessage(0);
        handler.sendMessage(msg1);
        Message msg2 = handler.obtainMessage(1);
        handler.sendMessage(msg2);
    }
    /**
     * Same pattern as refreshAndScroll, but the second message carries the target row in arg1 for
     * case 2.
     */
    public void refreshAndSelect(int position) {
        Message msg1 = handler.obtainMessage(0);
        handler.sendMessage(msg1);
        Message msg2 = handler.obtainMessage(2);
        msg2.arg1 = position;
        handler.sendMessage(msg2);
    }

    /**
     * A null array or a position at or beyond the length gives null; a negative position would
     * index the array and throw ArrayIndexOutOfBoundsException.
     */
    public EMMessage getMessage(int position) {
        if (messages != null && (position < messages.length)) {
            return messages[position];
        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns. Nine receive/send pairs (text, image,
        // location, voice, video, file, voice call, video call, choice menu) give the values 0
        // through 17, so 18 types.
        return 18;
    }

    @Override
    public int getItemViewType(int position) {
        // The call flags are tested before the choice check, so a text message flagged as a voice
        // call gets 12 or 13 even if it would also pass the choice test. createRowView repeats
        // this order, and both must stay in step so that a recycled view always has the layout its
        // type implies.
        EMMessage message = getMessage(position);
        if (message == null) {
            return -1;
        }
        if (message.getType() == EMMessage.Type.TXT) {
            // The boolean attributes default to false when absent, so ordinary text messages fall
            // through to the choice check and then to 0 or 1.
            if (message.getBooleanAttribute("is_voice_call", false)) {
                return message.direct == EMMessage.Direct.RECEIVE ? 13
                        : 12;
            } else if (message.getBooleanAttribute("is_video_call", false)) {
                return message.direct == EMMessage.Direct.RECEIVE ? 15
                        : 14;
            } else if (((HxSdkHelper) AppContext.getInstance()).isChoiceMessage(message)) {
                return message.direct == EMMessage.Direct.RECEIVE ? 17
                        : 16;
            }
            return message.direct == EMMessage.Direct.RECEIVE ? 0 : 1;
        }
        if (message.getType() == EMMessage.Type.IMAGE) {
            // Image uses 5 for receive and 2 for send, unlike the adjacent pairs that follow; the
            // values only need to be distinct and inside 0 to 17.
            return message.direct == EMMessage.Direct.RECEIVE ? 5 : 2;

        }
        if (message.getType() == EMMessage.Type.LOCATION) {
            return message.direct == EMMessage.Direct.RECEIVE ? 4 : 3;
        }
        if (message.getType() == EMMessage.Type.VOICE) {
            return message.direct == EMMessage.Direct.RECEIVE ? 7 : 6;
        }
        if (message.getType() == EMMessage.Type.VIDEO) {
            return message.direct == EMMessage.Direct.RECEIVE ? 9 : 8;
        }
        if (message.getType() == EMMessage.Type.FILE) {
            return message.direct == EMMessage.Direct.RECEIVE ? 11 : 10;
        }
        // -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so such rows are not handed back for
        // recycling. A null message at 272 takes the same path.
        return -1;// invalid
    }

    /**
     * Picks the layout that matches getItemViewType's classification. Rows are inflated with a
     * null parent, so the layout_ attributes on each XML root are dropped and the ListView
     * supplies default layout params.
     */
    private View createRowView(EMMessage message, int position) {
        View convertView;
        switch (message.getType()) {
            case LOCATION: // 位置消息
                convertView = message.direct == EMMessage.Direct.RECEIVE ? inflater
                        .inflate(R.layout.hx_row_received_location, null)
                        : inflater.inflate(R.layout.hx_row_sent_location, null);
                break;
            case IMAGE: // 图片消息
                convertView = message.direct == EMMessage.Direct.RECEIVE ? inflater
                        .inflate(R.layout.hx_row_received_picture, null) : inflater
                        .inflate(R.layout.hx_row_sent_picture, null);
                break;
            case VOICE: // 语音消息
                convertView = message.direct == EMMessage.Direct.RECEIVE ? inflater
                        .inflate(R.layout.hx_row_received_voice, null) : inflater
                        .inflate(R.layout.hx_row_sent_voice, null);
                break;
            case VIDEO: // 视频消息
                convertView = message.direct == EMMessage.Direct.RECEIVE ? inflater
                        .inflate(R.layout.hx_row_received_video, null) : inflater
                        .inflate(R.layout.hx_row_sent_video, null);
                break;
            case FILE: // 普通文件消息
                convertView = message.direct == EMMessage.Direct.RECEIVE ? inflater
                        .inflate(R.layout.hx_row_received_file, null) : inflater
                        .inflate(R.layout.hx_row_sent_file, null);
                break;
            default:
                // 语音通话
                if (message.getBooleanAttribute("is_voice_call", false)) {
                    convertView = message.direct == EMMessage.Direct.RECEIVE ? inflater
                            .inflate(R.layout.hx_row_received_voice_call, null) : inflater
                            .inflate(R.layout.hx_row_sent_voice_call, null);
                } else if (message.getBooleanAttribute("is_video_call", false)) { // 视频通话
                    convertView = message.direct == EMMessage.Direct.RECEIVE ? inflater
                            .inflate(R.layout.hx_row_received_video_call, null) : inflater
                            .inflate(R.layout.hx_row_sent_video_call, null);
                } else if (((HxSdkHelper) AppContext.getInstance()).isChoiceMessage(message)) {
                    // A sent choice message reuses the plain sent text layout; only received
                    // choice messages get the menu layout.
                    convertView = message.direct == EMMessage.Direct.RECEIVE ? inflater
                            .inflate(R.layout.hx_row_received_menu, null) : inflater
                            .inflate(R.layout.hx_row_sent_message, null);
                } else {
                    convertView = message.direct == EMMessage.Direct.RECEIVE ? inflater
                            .inflate(R.layout.hx_row_received_message, null) : inflater
                            .inflate(R.layout.hx_row_sent_message, null);
                }
                break;
        }
        return convertView;
    }

    /**
     * Binds one row: it builds or recycles the view and holder, resolves the sender info, shows
     * receipts or a nickname, calls the type-specific binder, and then wires the click listeners
     * and the timestamp or notice line.
     */
    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // position must be below getCount(). getMessage() returns null past the end of the array,
        // and the next line dereferences the result.
        prefs = PrefsManager.getInstance();
        final EMMessage message = getMessage(position);
        chatType = message.getChatType();
        ViewHolder holder;
        // A new row and holder are built only when no recycled view is offered. Because
        // getItemViewType keeps layouts and types in step, a recycled view has the same layout and
        // ids, so its tagged holder stays valid.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = createRowView(message, position);
            if (message.getType() == EMMessage.Type.IMAGE) {
                // Each lookup block sits in a try because findViewById returns null for ids the
                // layout lacks, while a cast to the wrong view class throws. A swallowed exception
                // leaves that field and every field after it in the block null.
                try {
                    holder.imageView = (ImageView) convertView.findViewById(R.id.iv_sendPicture);
                    holder.avatar = (RoundImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.contentText = (EmoticonsTextView) convertView.findViewById(R.id.percentage);
                    holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
                    holder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.userIdText = (TextView) convertView.findViewById(R.id.tv_userid);
                } catch (Exception e) {
                }
            } else if (message.getType() == EMMessage.Type.TXT) {
                try {
                    // Text layouts differ from one another: in a row that lacks them, the share,
                    // choice, control and divider fields stay null, because findViewById returns
                    // null for absent ids.
                    holder.textBubble = (LinearLayout) convertView.findViewById(R.id.ll_text_type);
                    holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                    holder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.avatar = (RoundImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.contentText = (EmoticonsTextView) convertView.findViewById(R.id.tv_chatcontent);
                    holder.userIdText = (TextView) convertView.findViewById(R.id.tv_userid);
                    holder.choiceTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                    holder.choiceList = (LinearLayout) convertView.findViewById(R.id.ll_layout);
                    holder.shareLayout = (LinearLayout) convertView.findViewById(R.id.ll_msg_share);
                    holder.shareTitle = (TextView) convertView.findViewById(R.id.share_message_text_post_msg);
                    holder.shareImage = (ImageView) convertView.findViewById(R.id.share_message_text_post_image);
                    holder.shareContent = (TextView) convertView.findViewById(R.id.share_message_text_post_content);
                    holder.shareTerm = (TextView) convertView.findViewById(R.id.share_message_text_post_trem);
                    holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_chat_content);
                    holder.divider = convertView.findViewById(R.id.view_chat_line);
                    holder.controlText = (TextView) convertView.findViewById(R.id.tv_chat_controll);
                } catch (Exception e) {
                }

                // Call rows point imageView and contentText at the call layout's views. This
                // happens outside the try, so a wrong view class here would propagate out of
                // getView.
                if (message.getBooleanAttribute("is_voice_call", false)
                        || message.getBooleanAttribute("is_video_call", false)) {
                    holder.imageView = ((ImageView) convertView.findViewById(R.id.iv_call_icon));
                    holder.contentText = ((EmoticonsTextView) convertView.findViewById(R.id.tv_chatcontent));
                }
            } else if (message.getType() == EMMessage.Type.VOICE) {
                try {
                    holder.imageView = ((ImageView) convertView.findViewById(R.id.iv_voice));
                    holder.avatar = (RoundImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.contentText = (EmoticonsTextView) convertView.findViewById(R.id.tv_length);
                    holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                    holder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.userIdText = (TextView) convertView.findViewById(R.id.tv_userid);
                    holder.unreadIcon = (ImageView) convertView.findViewById(R.id.iv_unread_voice);
                } catch (Exception e) {
                }
            } else if (message.getType() == EMMessage.Type.LOCATION) {
                try {
                    holder.avatar = (RoundImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.contentText = (EmoticonsTextView) convertView.findViewById(R.id.tv_location);
                    holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                    holder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.userIdText = (TextView) convertView.findViewById(R.id.tv_userid);
                } catch (Exception e) {
                }
            } else if (message.getType() == EMMessage.Type.VIDEO) {
                try {
                    holder.imageView = (ImageView) convertView.findViewById(R.id.chatting_content_iv);
                    holder.avatar = (RoundImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.contentText = (EmoticonsTextView) convertView.findViewById(R.id.percentage);
                    holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
                    holder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.videoSize = (TextView) convertView.findViewById(R.id.chatting_size_iv);
                    holder.videoLength = (TextView) convertView.findViewById(R.id.chatting_length_iv);
                    holder.videoStatusButton = (ImageView) convertView.findViewById(R.id.chatting_status_btn);
                    holder.statusButtonContainer = (LinearLayout) convertView.findViewById(R.id.container_status_btn);
                    holder.userIdText = (TextView) convertView.findViewById(R.id.tv_userid);
                } catch (Exception e) {
                }
            } else if (message.getType() == EMMessage.Type.FILE) {
                try {
                    holder.avatar = (RoundImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.fileName = (TextView) convertView.findViewById(R.id.tv_file_name);
                    holder.fileSize = (TextView) convertView.findViewById(R.id.tv_file_size);
                    holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                    holder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.fileState = (TextView) convertView.findViewById(R.id.tv_file_state);
                    holder.fileContainer = (LinearLayout) convertView.findViewById(R.id.ll_file_container);
                    holder.contentText = (EmoticonsTextView) convertView.findViewById(R.id.percentage);
                } catch (Exception e) {
                }
                // Kept in its own try so that a failed lookup in the block above does not also
                // skip tv_userid.
                try {
                    holder.userIdText = (TextView) convertView.findViewById(R.id.tv_userid);
                } catch (Exception e) {
                }
            }
            // The holder is attached once; later binds of a recycled view reuse the fields found
            // when the row was first inflated.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Sender info comes from the JSON string attribute dgquser. If the attribute is missing,
        // getStringAttribute throws EaseMobException, which is caught below, so the nickname and
        // avatar stay null and sex stays 0. A uid of 30000 is treated the same as having no info.
        String nickName = null;
        String avatar = null;
        int sex = 0;
        DgqUserInfo userInfo = null;
        try {
            String uinfo = message.getStringAttribute("dgquser");
            userInfo = JsonUtils.parseUserInfo(uinfo);
            if (userInfo != null && userInfo.uid != 30000) {
                nickName = userInfo.nickname;
                avatar = userInfo.avatar;
                sex = userInfo.sex;
            } else {
                nickName = null;
                avatar = null;
                sex = 0;
            }
        } catch (EaseMobException e2) {
            e2.printStackTrace();
        }

        // 群聊或聊天室中显示发送者的昵称
        if (chatType == EMMessage.ChatType.GroupChat || chatType == EMMessage.ChatType.ChatRoom) {
            // Only received rows in a group or chat room show the nickname. Sent rows keep
            // whatever visibility their layout declares for tv_userid.
            if (message.direct == EMMessage.Direct.RECEIVE) {
                holder.userIdText.setVisibility(View.VISIBLE);
                holder.userIdText.setText(nickName);
            }
        } else {
            // 正常聊天消息，不显示昵称
            if (chatType == EMMessage.ChatType.Chat) {
                // In single chat, received rows hide the nickname, so a recycled row that once
                // showed one is reset.
                if (message.direct == EMMessage.Direct.RECEIVE) {
                    holder.userIdText.setVisibility(View.GONE);
                }
            }
        }

        // Empty on purpose for group and room chats: no receipts are shown or sent for them.
        if (chatType == EMMessage.ChatType.GroupChat || chatType == EMMessage.ChatType.ChatRoom) {
        } else {
            // 单聊中显示自己发送消息的已读、已送达状态
            if (message.direct == EMMessage.Direct.SEND) {
                // Looked up on every bind rather than cached at inflation, and null when the
                // layout lacks these ids, hence the checks below.
                holder.ackText = (TextView) convertView.findViewById(R.id.tv_ack);
                holder.deliveredText = (TextView) convertView.findViewById(R.id.tv_delivered);
                if (holder.ackText != null) {
                    // Read status takes priority over delivered status. When isAcked is set, only
                    // tv_ack shows; otherwise tv_delivered follows isDelivered. For example,
                    // isAcked false and isDelivered true hides ack and shows delivered.
                    if (message.isAcked) {
                        if (holder.deliveredText != null) {
                            holder.deliveredText.setVisibility(View.INVISIBLE);
                        }
                        holder.ackText.setVisibility(View.VISIBLE);
                    } else {
                        holder.ackText.setVisibility(View.INVISIBLE);
                        if (holder.deliveredText != null) {
                            if (message.isDelivered) {
                                holder.deliveredText.setVisibility(View.VISIBLE);
                            } else {
                                holder.deliveredText.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            } else {
                // Received text and location rows send a read receipt as soon as they are bound,
                // that is, when they scroll into view; voice-call text is excluded. Files and
                // images send theirs on tap instead, in bindFileMessage and loadImageOrDownload.
                if ((message.getType() == EMMessage.Type.TXT || message.getType() == EMMessage.Type.LOCATION)
                        && !message.isAcked && chatType != EMMessage.ChatType.GroupChat
                        && chatType != EMMessage.ChatType.ChatRoom && !message.getBooleanAttribute("is_voice_call", false)) {
                    try {
                        // isAcked is set only after ackMessageRead returns, so later binds skip
                        // the call. If it throws, the flag stays false and the next bind of this
                        // row tries again.
                        EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                        // 设置已读回执msg为已读
                        message.isAcked = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                    }
                }

            }
        }
        // Runs before the type binder. A null avatar URL falls back to the default drawable, which
        // needs holder.avatar to be non-null.
        loadAvatar(avatar, holder.avatar, sex);
        // 根据消息type显示item
        switch (message.getType()) {
            case LOCATION: // 位置消息
                bindLocationMessage(message, holder, position, convertView);
                break;
            case IMAGE: // 图片消息
                bindImageMessage(message, holder, position, convertView);
                break;
            case VOICE: // 语音消息
                bindVoiceMessage(message, holder, position, convertView);
                break;
            case VIDEO: // 视频消息
                bindVideoMessage(message, holder, position, convertView);
                break;
            case FILE: // 普通文件消息
                bindFileMessage(message, holder, position, convertView);
                break;
            // Call messages get only their body text, choice messages get their menu, and
            // everything else goes to the attribute-driven text binder. This order matches
            // getItemViewType.
            case TXT:
                // 语音、视频通话
                if (message.getBooleanAttribute("is_voice_call", false)
                        || message.getBooleanAttribute("is_video_call", false)) {
                    bindPlainText(message, holder, position);
                } else if (((HxSdkHelper) AppContext.getInstance()).isChoiceMessage(message)) {
                    bindChoiceMessage(message, holder, position);
                    break;
                } else {
                    bindTextMessage(message, holder, position);
                    break;
                }
                break;
            default:
                break;
        }

        // 系统消息的操作按钮
        String attr = "0";
        // The default "0" survives when attr_group is absent, because the exception is swallowed.
        try {
            attr = message.getStringAttribute("attr_group");
        } catch (EaseMobException e) {
        }

        // The listener is attached to every row whose layout has tv_chat_controll. It acts only
        // for sender "10000": group "1" opens the download screen.
        if (holder.controlText != null) {
            if (!holder.controlText.equals("")) {
                // Copied into a final local so that the anonymous listener can capture it.
                final String group = attr;
                holder.controlText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent();
                        if (message.getFrom().equals("10000")) {
                            if (group.equals("1")) {
                                intent.setClass(context, DownLoadAPPActivity.class);
                                context.startActivity(intent);
                            } else if (group.equals("2")) {
                                context.startActivity(intent);
                            }
                        }

                    }
                });
            }
        }

        // Sent rows turn the msg_status icon into a resend prompt; received rows instead get an
        // avatar listener.
        if (message.direct == EMMessage.Direct.SEND) {
            View statusView = convertView.findViewById(R.id.msg_status);
            // 重发按钮点击事件
            statusView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 显示重发消息的自定义alertdialog
                    Intent intent = new Intent(activity, HXAlertDialog.class);
                    intent.putExtra("msg", activity.getString(R.string.confirm_resend));
                    intent.putExtra("title", activity.getString(R.string.resend));
                    intent.putExtra("cancel", true);
                    // The position travels as an extra, and the request code differs by message
                    // type (5 text, 6 voice, 7 image, 8 location, 10 file, 14 video), so the
                    // result identifies both the message and its kind. Other types start nothing.
                    intent.putExtra("position", position);
                    if (message.getType() == EMMessage.Type.TXT)
                        activity.startActivityForResult(intent, 5);
                    else if (message.getType() == EMMessage.Type.VOICE)
                        activity.startActivityForResult(intent, 6);
                    else if (message.getType() == EMMessage.Type.IMAGE)
                        activity.startActivityForResult(intent, 7);
                    else if (message.getType() == EMMessage.Type.LOCATION)
                        activity.startActivityForResult(intent, 8);
                    else if (message.getType() == EMMessage.Type.FILE)
                        activity.startActivityForResult(intent, 10);
                    else if (message.getType() == EMMessage.Type.VIDEO)
                        activity.startActivityForResult(intent, 14);

                }
            });
        } else {
            // 头像点击事件
            holder.avatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Parses dgquser again at click time rather than reusing the value read during
                    // binding.
                    DgqUserInfo userInfo = null;
                    try {
                        userInfo = JsonUtils.parseUserInfo(
                                message.getStringAttribute("dgquser"));
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                    }
                    // In a chat room with mentions enabled, tapping someone else's avatar posts
                    // 1005 with their info to the parent handler, and any tap in that state
                    // returns early, so tapping your own avatar does nothing. The cast needs a
                    // ChatActivity host. chatType is the field, holding the type of the last bound
                    // row.
                    if (((ChatActivity) activity).atDisabled == false && chatType == EMMessage.ChatType.ChatRoom) {
                        if (userInfo != null && userInfo.uid != BaseApp.userSession.uid) {
                            Message msg = new Message();
                            msg.what = 1005;
                            msg.obj = userInfo;
                            parentHandler.sendMessage(msg);
                        }
                        return;
                    }
                    // In single chat, a tap opens the personal center for the sender, with ischat
                    // set to 1.
                    if (message.getChatType() == EMMessage.ChatType.Chat) {
                        //跳转到个人中心
                        if (userInfo != null) {
                            Intent intent = new Intent();
                            intent.setClass(context, PersionalCenterActivity.class);
                            intent.putExtra("author", userInfo.nickname);
                            intent.putExtra("uid", userInfo.uid);
                            intent.putExtra("avatar", userInfo.avatar);
                            intent.putExtra("sex", userInfo.sex);
                            intent.putExtra("rank", userInfo.rank);
                            intent.putExtra("ischat", 1);
                            context.startActivity(intent);
                        }
                    }
                    // In a group, a tap opens the member editor for that group, using getTo as the
                    // group id. isOwner is 1 when ownerId equals the session uid as text; for
                    // example, ownerId "42" with uid 42 gives 1.
                    if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                        if (userInfo != null) {
                            int isOwner;
                            BaseApp.getInstance();
                            if (ownerId.equals(BaseApp.userSession.uid + "")) {
                                isOwner = 1;
                            } else {
                                isOwner = 0;
                            }
                            Intent intent = new Intent();
                            intent.setClass(context, ChatEditoralActivity.class);
                            intent.putExtra("author", userInfo.nickname);
                            intent.putExtra("uid", userInfo.uid);
                            intent.putExtra("avatar", userInfo.avatar);
                            intent.putExtra("sex", userInfo.sex);
                            intent.putExtra("rank", userInfo.rank);
                            intent.putExtra("group_id", message.getTo());
                            intent.putExtra("isOwner", isOwner);
                            intent.putExtra("from", "group");
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }

        // These three views are looked up on every bind, and some layouts lack them, which the
        // null checks in the untagged branch allow for.
        RelativeLayout rl_user_info = (RelativeLayout) convertView.findViewById(R.id.rl_user_info);
        TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
        TextView lastText = (TextView) convertView.findViewById(R.id.lastText);
        // A text row with a non-empty chattag attribute becomes a notice line: sender info and
        // timestamp are hidden and lastText shows the tag. That branch assumes the layout has
        // rl_user_info, timestamp and lastText.
        if (message.getType() == EMMessage.Type.TXT) {
            String attrType = null;
            try {
                // A missing chattag throws and is swallowed, leaving null, which takes the normal
                // path below.
                attrType = message.getStringAttribute("chattag");
            } catch (EaseMobException e) {
            }
            if (attrType == null || attrType.equals("")) {
                if (rl_user_info != null) {
                    rl_user_info.setVisibility(View.VISIBLE);
                }
                if (lastText != null) {
                    lastText.setVisibility(View.GONE);
                }
                updateTimestamp(timestamp, position, message);
            } else {
                rl_user_info.setVisibility(View.GONE);
                timestamp.setVisibility(View.GONE);
                lastText.setText(attrType);
                lastText.setVisibility(View.VISIBLE);
            }
        } else {
            updateTimestamp(timestamp, position, message);
        }
        return convertView;
    }

    /**
     * The first row always shows its time. A later row hides it when TimeUtils.isWithin30Seconds
     * reports that it is close to the row directly above. Because each row is compared only with
     * its neighbour, and not with the last row that showed a time, a long run of closely spaced
     * messages can share a single header at its start.
     */
    private void updateTimestamp(TextView timestamp, int position, EMMessage message) {
        if (position == 0) {
            timestamp.setText(TimeUtils.formatTime(new Date(message.getMsgTime())));
            timestamp.setVisibility(View.VISIBLE);
        } else {
            // 与上一条消息时间比较，相隔较近时不显示时间
            EMMessage prevMessage = getMessage(position - 1);
            if (prevMessage != null
                    && TimeUtils.isWithin30Seconds(message.getMsgTime(), prevMessage.getMsgTime())) {
                timestamp.setVisibility(View.GONE);
            } else {
                timestamp.setText(TimeUtils.formatTime(new Date(message.getMsgTime())));
                timestamp.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The image loader's display options and listener are chosen by sex. When avatar is null, the
     * default drawable is set directly; that path needs headView to be non-null.
     */
    private void loadAvatar(String avatar, ImageView headView, int sex) {
        if (avatar != null && headView != null) {
            ImageLoader.getInstance().displayImage(avatar, headView,
                    ImageLoaderHelper.getResourceConfig(sex).getOptions(),
                    ImageLoaderHelper.getResourceConfig(sex).getListener());
        } else {
            headView.setImageResource(R.drawable.dgd_loan_logo);
        }
    }

    /**
     * 文本消息
     */
    private void bindTextMessage(EMMessage message, ViewHolder holder, int position) {
        // Branches on hx_message_attr_type. bgiemo shows a picture bubble and at shows a
        // highlighted bubble. post, topic, nodredgepost, aipaipai, chatroom, medal and duiba parse
        // the body as share JSON and show a card whose tap opens another screen. Any other value,
        // or none, shows plain text. The whole body is inside a try, so a bad payload or a missing
        // view is only logged.
        try {
            TextMessageBody txtBody = (TextMessageBody) message.getBody();
            String content = txtBody.getMessage();
            String attr = "0";
            try {
                attr = message.getStringAttribute("attr_group");
            } catch (EaseMobException e) {
            }

            String attrType = null;
            try {
                // Absent for ordinary text; the swallowed exception leaves null, which sends the
                // message to the final else.
                attrType = message.getStringAttribute("hx_message_attr_type");
            } catch (EaseMobException e) {
            }
            if (attrType != null && attrType.equals(HxAttrType.bgiemo.toString())) {
                holder.textBubble.setVisibility(View.VISIBLE);
                holder.contentText.setText(""); // 需要先设置文字内容为空，否则气泡背景会有一部分不能绘制满
                // Here the body text is not shown but used as the bubble name; setBubbleBackground
                // turns it into a drawable id.
                setBubbleBackground(holder.contentText, content);
                holder.shareLayout.setVisibility(View.GONE);
                holder.contentText.setVisibility(View.VISIBLE);

            } else if (attrType != null && attrType.equals(HxAttrType.post.toString())) {
                holder.textBubble.setVisibility(View.VISIBLE);
                // The card is built only from a non-empty body; the parsed share info supplies the
                // title, image and text.
                if (content != null && !content.equalsIgnoreCase("")) {
                    final DgqShareInfo shareInfo = JsonUtils.parseShareInfo(content);
                    holder.shareLayout.setVisibility(View.VISIBLE);
                    holder.contentText.setVisibility(View.GONE);
                    if (holder.contentLayout != null) {
                        holder.contentLayout.setVisibility(View.GONE);
                    }
                    holder.shareTitle.setText(shareInfo.title);
                    if (shareInfo.url != null && !shareInfo.url.equals("")) {
                        holder.shareImage.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(shareInfo.url, holder.shareImage);
                    } else {
                        holder.shareImage.setVisibility(View.GONE);
                    }
                    // When recommendIcon is present, it is loaded into the same image view after
                    // the url image and made visible even if url was empty.
                    if (shareInfo.recommendIcon != null && !shareInfo.recommendIcon.equals("")) {
                        holder.shareImage.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(shareInfo.recommendIcon, holder.shareImage);
                    }
                    holder.shareContent.setText(shareInfo.message);

                    holder.shareLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // A nonzero recommendTid opens the topic screen by tid. Otherwise the
                            // comments screen opens with thid and url. The share message is added
                            // as an extra in both cases.
                            if (shareInfo.recommendTid != 0) {
                                intent.setClass(context, TopicStatusAcivity.class);
                                intent.putExtra("tid", shareInfo.recommendTid);
                            } else {
                                intent.setClass(context, CommentsActivity.class);
                                intent.putExtra("thid", shareInfo.thid);
                                intent.putExtra("url", shareInfo.url);
                            }
                            intent.putExtra("message", shareInfo.message);
                            context.startActivity(intent);
                        }
                    });
                }
            } else if (attrType != null && attrType.equals(HxAttrType.topic.toString())) {
                // Same card as post, but a tap always opens the topic screen using the share's
                // tid.
                holder.textBubble.setVisibility(View.VISIBLE);
                if (content != null && !content.equalsIgnoreCase("")) {
                    final DgqShareInfo shareInfo = JsonUtils.parseShareInfo(content);
                    holder.shareLayout.setVisibility(View.VISIBLE);
                    holder.contentText.setVisibility(View.GONE);
                    if (holder.contentLayout != null) {
                        holder.contentLayout.setVisibility(View.GONE);
                    }
                    holder.shareTitle.setText(shareInfo.title);
                    if (shareInfo.url != null && !shareInfo.url.equals("")) {
                        holder.shareImage.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(shareInfo.url, holder.shareImage);
                    } else {
                        holder.shareImage.setVisibility(View.GONE);
                    }
                    holder.shareContent.setText(shareInfo.message);

                    holder.shareLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(context, TopicStatusAcivity.class);
                            intent.putExtra("tid", shareInfo.tid);
                            context.startActivity(intent);

                        }
                    });
                }
            } else if (attrType != null && attrType.equals(HxAttrType.nodredgepost.toString())) {
                // Renders and behaves the same as the topic branch.
                holder.textBubble.setVisibility(View.VISIBLE);
                if (content != null && !content.equalsIgnoreCase("")) {
                    final DgqShareInfo shareInfo = JsonUtils.parseShareInfo(content);
                    holder.shareLayout.setVisibility(View.VISIBLE);
                    holder.contentText.setVisibility(View.GONE);
                    if (holder.contentLayout != null) {
                        holder.contentLayout.setVisibility(View.GONE);
                    }
                    holder.shareTitle.setText(shareInfo.title);
                    if (shareInfo.url != null && !shareInfo.url.equals("")) {
                        holder.shareImage.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(shareInfo.url, holder.shareImage);
                    } else {
                        holder.shareImage.setVisibility(View.GONE);
                    }
                    holder.shareContent.setText(shareInfo.message);

                    holder.shareLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(context, TopicStatusAcivity.class);
                            intent.putExtra("tid", shareInfo.tid);
                            context.startActivity(intent);

                        }
                    });
                }
            } else if (attrType != null && attrType.equals(HxAttrType.aipaipai.toString())) {
                // Same card layout; a tap opens the big-image screen for thid, with patone set to
                // true.
                holder.textBubble.setVisibility(View.VISIBLE);
                if (content != null && !content.equalsIgnoreCase("")) {
                    final DgqShareInfo shareInfo = JsonUtils.parseShareInfo(content);
                    holder.shareLayout.setVisibility(View.VISIBLE);
                    if (holder.contentLayout != null) {
                        holder.contentLayout.setVisibility(View.GONE);
                    }
                    holder.contentText.setVisibility(View.GONE);
                    holder.shareTitle.setText(shareInfo.title);
                    if (shareInfo.url != null && !shareInfo.url.equals("")) {
                        holder.shareImage.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(shareInfo.url, holder.shareImage);
                    } else {
                        holder.shareImage.setVisibility(View.GONE);
                    }
                    holder.shareContent.setText(shareInfo.message);

                    holder.shareLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(context, ExamineBigImgActivity.class);
                            intent.putExtra("thid", shareInfo.thid);
                            intent.putExtra("patone", true);
                            context.startActivity(intent);
                        }
                    });
                }
            } else if (attrType != null && attrType.equals(HxAttrType.chatroom.toString())) {
                // Uses roomimage, not url, for the card picture.
                holder.textBubble.setVisibility(View.VISIBLE);
                if (content != null && !content.equalsIgnoreCase("")) {
                    final DgqShareInfo shareInfo = JsonUtils.parseShareInfo(content);
                    holder.shareLayout.setVisibility(View.VISIBLE);
                    holder.contentText.setVisibility(View.GONE);
                    if (holder.contentLayout != null) {
                        holder.contentLayout.setVisibility(View.GONE);
                    }
                    holder.shareTitle.setText(shareInfo.title);
                    if (shareInfo.roomimage != null && !shareInfo.roomimage.equals("")) {
                        holder.shareImage.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(shareInfo.roomimage, holder.shareImage);
                    } else {
                        holder.shareImage.setVisibility(View.GONE);
                    }
                    holder.shareContent.setText(shareInfo.message);

                    holder.shareLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // When ismyself is 0, the tap returns to the current room through
                            // ChatActivity and resets the flag to -1. Any other value, including
                            // the default -1, starts IntentChatRoomActivity with chatType 3 and
                            // the room fields, and then finishes this activity.
                            if (prefs.getInt("ismyself", -1) == 0) {
                                ((ChatActivity) context).returnToCurrentRoom();
                                prefs.putInt("ismyself", -1);
                            } else {
                                Intent intent = new Intent(context, IntentChatRoomActivity.class);
                                intent.putExtra("chatType", 3);
                                intent.putExtra("roomid", shareInfo.roomid);
                                intent.putExtra("roomname", shareInfo.roomname);
                                intent.putExtra("roomimage", shareInfo.roomimage);
                                intent.putExtra("roomsex", shareInfo.roomsex);
                                intent.putExtra("activity", "ChatActivity");
                                context.startActivity(intent);
                                activity.finish();
                            }
                        }
                    });
                }
            } else if (attrType != null && attrType.equals(HxAttrType.at.toString())) {
                // Received mentions get their own background; sent ones use the normal sent
                // bubble. No share parsing happens here.
                holder.textBubble.setVisibility(View.VISIBLE);
                holder.shareLayout.setVisibility(View.GONE);
                holder.contentText.setVisibility(View.VISIBLE);
                if (EMMessage.Direct.RECEIVE == message.direct) {
                    holder.contentText.setBackgroundResource(R.drawable.chatfrom_bg_at);
                } else {
                    holder.contentText.setBackgroundResource(R.drawable.chatto_bg);
                }
                holder.contentText.setText(content);
            } else if (attrType != null && attrType.equals(HxAttrType.medal.toString())) {
                // Same card layout; a tap opens the medal list for the share's uid.
                holder.textBubble.setVisibility(View.VISIBLE);
                if (content != null && !content.equalsIgnoreCase("")) {
                    final DgqShareInfo shareInfo = JsonUtils.parseShareInfo(content);
                    holder.shareLayout.setVisibility(View.VISIBLE);
                    if (holder.contentLayout != null) {
                        holder.contentLayout.setVisibility(View.GONE);
                    }
                    holder.contentText.setVisibility(View.GONE);
                    holder.shareTitle.setText(shareInfo.title);
                    if (shareInfo.url != null && !shareInfo.url.equals("")) {
                        holder.shareImage.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(shareInfo.url, holder.shareImage);
                    } else {
                        holder.shareImage.setVisibility(View.GONE);
                    }
                    holder.shareContent.setText(shareInfo.message);

                    holder.shareLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(context, AllMedalActivity.class);
                            intent.putExtra("uid", shareInfo.uid);
                            context.startActivity(intent);
                        }
                    });
                }
            } else if (attrType != null && attrType.equals(HxAttrType.duiba.toString())) {
                // Same card layout; a tap opens the web view with url_duiba as the page to load.
                holder.textBubble.setVisibility(View.VISIBLE);
                if (content != null && !content.equalsIgnoreCase("")) {
                    final DgqShareInfo shareInfo = JsonUtils.parseShareInfo(content);
                    holder.shareLayout.setVisibility(View.VISIBLE);
                    if (holder.contentLayout != null) {
                        holder.contentLayout.setVisibility(View.GONE);
                    }
                    holder.contentText.setVisibility(View.GONE);
                    holder.shareTitle.setText(shareInfo.title);
                    if (shareInfo.url != null && !shareInfo.url.equals("")) {
                        holder.shareImage.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(shareInfo.url, holder.shareImage);
                    } else {
                        holder.shareImage.setVisibility(View.GONE);
                    }
                    holder.shareContent.setText(shareInfo.message);

                    holder.shareLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(context, WebviewCreditActivity.class);
                            intent.putExtra("loadurl", shareInfo.url_duiba);
                            context.startActivity(intent);
                        }
                    });
                }
            } else {
                // Plain text. Only the received branch touches the divider and the control label:
                // sender "10000" with attr_group "1" shows the label with a fixed escaped text,
                // and anything else hides both.
                holder.textBubble.setVisibility(View.VISIBLE);
                holder.shareLayout.setVisibility(View.GONE);
                holder.contentText.setVisibility(View.VISIBLE);
                if (holder.contentLayout != null) {
                    holder.contentLayout.setVisibility(View.VISIBLE);
                }
                if (EMMessage.Direct.RECEIVE == message.direct) {
                    holder.contentLayout.setBackgroundResource(R.drawable.chatfrom_bg);
                    holder.contentText.setBackgroundResource(R.drawable.chatfrom_bg);
                    if (message.getFrom().equals("10000")) {
                        if (attr.equals("1")) {
                            holder.divider.setVisibility(View.VISIBLE);
                            holder.controlText.setVisibility(View.VISIBLE);
                            holder.controlText.setText("\u53bb\u6253\u5f00");
                        } else {
                            holder.divider.setVisibility(View.GONE);
                            holder.controlText.setVisibility(View.GONE);
                        }
                    } else {
                        holder.divider.setVisibility(View.GONE);
                        holder.controlText.setVisibility(View.GONE);
                    }
                } else {
                    holder.contentText.setBackgroundResource(R.drawable.chatto_bg);
                }
                holder.contentText.setText(content);
            }

            // SUCCESS, FAIL and INPROGRESS only switch the spinner and the retry icon. Any other
            // status value calls resendMessage from inside the bind, which sends through the SDK.
            if (message.direct == EMMessage.Direct.SEND) {
                switch (message.status) {
                    case SUCCESS:
                        // 发送成功
                        holder.progressBar.setVisibility(View.GONE);
                        holder.statusIcon.setVisibility(View.GONE);
                        break;
                    case FAIL:
                        // 发送失败
                        holder.progressBar.setVisibility(View.GONE);
                        holder.statusIcon.setVisibility(View.VISIBLE);
                        break;
                    case INPROGRESS:
                        // 发送中
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.statusIcon.setVisibility(View.GONE);
                        break;
                    default:
                        // 重新发送
                        resendMessage(message, holder);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the container first, because a recycled row keeps the previous menu's children. Each
     * list entry becomes a 15sp TextView with 3dp top and bottom margins. A JSONException stops
     * adding items but keeps those already added.
     */
    private void addMenuItems(LinearLayout menuHolder, JSONArray msgList) {
        try {
            menuHolder.removeAllViews();
            for (int i = 0; i < msgList.length(); i++) {
                final String menuString = msgList.getString(i);
                TextView menuText = new TextView(context);
                menuText.setText(menuString);
                menuText.setTextSize(15);
                try {
                    // The colour state list is rebuilt from the XML resource for every item. If
                    // loading fails, the error is logged and the item keeps the default text
                    // colour.
                    XmlResourceParser colors = context.getResources().getXml(R.xml.menu_msg_text_color);
                    ColorStateList csl = ColorStateList.createFromXml(context.getResources(), colors);
                    menuText.setTextColor(csl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, DensityUtil.dip2px(context, 3), 0, DensityUtil.dip2px(context, 3));
                menuHolder.addView(menuText, lp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择菜单消息
     */
    private void bindChoiceMessage(EMMessage message, ViewHolder holder, int position) {

        // Reads the msgtype JSON attribute and binds the title and menu only when it contains a
        // choice object. A missing attribute or key throws, is logged, and leaves the title and
        // menu as they were.
        try {
            JSONObject ms = message.getJSONObjectAttribute("msgtype");
            if (ms.has("choice")) {
                JSONObject cc = ms.getJSONObject("choice");
                String title = cc.getString("title");
                holder.choiceTitle.setText(title);
                JSONArray jsonarray = cc.getJSONArray("list");
                addMenuItems(holder.choiceList, jsonarray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Same send-status handling as bindTextMessage, including a resend for any other status
        // value.
        if (message.direct == EMMessage.Direct.SEND) {
            switch (message.status) {
                case SUCCESS:
                    // 发送成功
                    holder.progressBar.setVisibility(View.GONE);
                    holder.statusIcon.setVisibility(View.GONE);
                    break;
                case FAIL:
                    // 发送失败
                    holder.progressBar.setVisibility(View.GONE);
                    holder.statusIcon.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS:
                    // 发送中
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.statusIcon.setVisibility(View.GONE);
                    break;
                default:
                    // 重新发送
                    resendMessage(message, holder);
            }
        }
    }

    /**
     * 语音、视频通话消息
     */
    private void bindPlainText(EMMessage message, ViewHolder holder, int position) {
        // Binds only the body text; sent call rows get no status handling here.
        TextMessageBody txtBody = (TextMessageBody) message.getBody();
        holder.contentText.setText(txtBody.getMessage());

    }

    /**
     * 图片消息
     */
    private void bindImageMessage(final EMMessage message, final ViewHolder holder, final int position, View convertView) {
        // The progress bar is tagged with this row's position before either branch runs.
        holder.progressBar.setTag(position);
        if (message.direct == EMMessage.Direct.RECEIVE) {
            // 接收的消息
            if (message.status == EMMessage.Status.INPROGRESS) {
                holder.imageView.setImageResource(R.drawable.default_image);
                showImageProgress(message, holder);

            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.contentText.setVisibility(View.GONE);
                holder.imageView.setImageResource(R.drawable.default_image);
                ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
                // Loads only when the SDK reports a local URL. The thumbnail source is the
                // thumbnail URL unless it is empty and a remote path exists: thumb "" with remote
                // "r" gives "r", thumb "t" gives "t", and both empty give "".
                if (imgBody.getLocalUrl() != null) {
                    String remotePath = imgBody.getRemoteUrl();
                    String filePath = ImageUrls.getImagePath(remotePath);
                    String thumbRemoteUrl = imgBody.getThumbnailUrl();
                    String thumbnailUrl = (!TextUtils.isEmpty(thumbRemoteUrl) || TextUtils.isEmpty(remotePath))
                            ? thumbRemoteUrl : remotePath;
                    String thumbnailPath = ImageUrls.getThumbnailPath(thumbnailUrl);
                    // The thumbnail path is the cache key, the full image path is what the
                    // big-image screen opens, and the remote URL is its fallback.
                    loadImageOrDownload(thumbnailPath, holder.imageView, filePath, imgBody.getRemoteUrl(), message);

                }
            }

            return;
        }

        // 发送的消息
        // process send message
        // send pic, show the pic directly
        String filePath = ((ImageMessageBody) message.getBody()).getLocalUrl();
        // Sent images come from the local file. When that file exists, no URL is passed; otherwise
        // the literal "chat/image/" goes in as the URL argument.
        if (filePath != null && new File(filePath).exists()) {
            loadImageOrDownload(ImageUrls.getThumbnailPath(filePath), holder.imageView, filePath, null, message);
        } else {
            loadImageOrDownload(ImageUrls.getThumbnailPath(filePath), holder.imageView, filePath, "chat/image/", message);
        }

        // Status decides whether the spinner, the percent label and the retry icon show.
        switch (message.status) {
            case SUCCESS:
                // 发送成功
                holder.progressBar.setVisibility(View.GONE);
                holder.contentText.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.GONE);
                break;
            case FAIL:
                // 发送失败
                holder.progressBar.setVisibility(View.GONE);
                holder.contentText.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.VISIBLE);
                break;
            case INPROGRESS:
                // 发送中
                holder.statusIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.contentText.setVisibility(View.VISIBLE);
                // Only the first bind of an in-flight message starts a timer. It ticks at once and
                // then every 500 ms, posts to the UI thread, shows message.progress as a percent,
                // and cancels itself on SUCCESS or FAIL.
                if (!progressTimers.containsKey(message.getMsgId())) {
                    final Timer timer = new Timer();
                    progressTimers.put(message.getMsgId(), timer);
                    // 更新进度
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    holder.progressBar.setVisibility(View.VISIBLE);
                                    holder.contentText.setVisibility(View.VISIBLE);
                                    // For example, progress 40 shows "40%". The status is read
                                    // again on every tick, so the last tick before the stop may
                                    // still show a percent before the views hide.
                                    holder.contentText.setText(message.progress + "%");
                                    if (message.status == EMMessage.Status.SUCCESS) {
                                        holder.progressBar.setVisibility(View.GONE);
                                        holder.contentText.setVisibility(View.GONE);
                                        timer.cancel();
                                    } else if (message.status == EMMessage.Status.FAIL) {
                                        holder.progressBar.setVisibility(View.GONE);
                                        holder.contentText.setVisibility(View.GONE);
                                        holder.statusIcon.setVisibility(View.VISIBLE);
                                        // On failure, the retry icon shows and a toast joins the
                                        // send-fail and connection-failure strings.
                                        Toast.makeText(activity, activity.getString(R.string.send_fail) + activity.getString(R.string.connect_failuer_toast), Toast.LENGTH_SHORT).show();
                                        timer.cancel();
                                    }
                                }
                            });

                        }
                    }, 0, 500);
                }

                break;
            // Any other status value resends through resendImage, which also resets the percent
            // label.
            default:
                // 重新发送
                resendImage(message, holder);
        }

    }




    /**
     * 视频消息
     */
    private void bindVideoMessage(final EMMessage message, final ViewHolder holder, final int position,
                                  View convertView) {
        // For a received row, the placeholder set further down overwrites the thumbnail loaded
        // here, so the load is repeated after it to put the thumbnail back.
        VideoMessageBody videoBody = (VideoMessageBody) message.getBody();
        final String filePath = videoBody.getLocalThumb();
        if (filePath != null) {
            loadThumbnail(filePath, holder.imageView, videoBody.getThumbnailUrl(), message);
        }
        // The duration label is set only for a positive length, formatted by
        // TimeUtils.formatDuration.
        if (videoBody.getLength() > 0) {
            String length = TimeUtils.formatDuration(videoBody.getLength());
            holder.videoLength.setText(length);
        }
        holder.videoStatusButton.setImageResource(R.drawable.video_download_btn_nor);

        // A received row shows the size reported in the body; a sent row measures its local file,
        // so a sent video whose file is gone gets no new size text.
        if (message.direct == EMMessage.Direct.RECEIVE) {
            if (videoBody.getVideoFileLength() > 0) {
                String size = TextFormater.getDataSize(videoBody.getVideoFileLength());
                holder.videoSize.setText(size);
            }
        } else {
            if (videoBody.getLocalUrl() != null && new File(videoBody.getLocalUrl()).exists()) {
                String size = TextFormater.getDataSize(new File(videoBody.getLocalUrl()).length());
                holder.videoSize.setText(size);
            }
        }

        if (message.direct == EMMessage.Direct.RECEIVE) {
            if (message.status == EMMessage.Status.INPROGRESS) {
                holder.imageView.setImageResource(R.drawable.default_image);
                showImageProgress(message, holder);
            } else {
                holder.imageView.setImageResource(R.drawable.default_image);
                if (filePath != null) {
                    loadThumbnail(filePath, holder.imageView, videoBody.getThumbnailUrl(), message);
                }
            }
            return;
        }

        // until here, deal with send video msg
        holder.progressBar.setTag(position);

        switch (message.status) {
            case SUCCESS:
                // 发送成功
                holder.progressBar.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.GONE);
                holder.contentText.setVisibility(View.GONE);
                break;
            case FAIL:
                // 发送失败
                holder.progressBar.setVisibility(View.GONE);
                holder.contentText.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.VISIBLE);
                break;
            // Unlike the image binder, the spinner and percent label are not shown here; the first
            // timer tick, which fires at once, makes them visible.
            case INPROGRESS:
                // 发送中
                if (!progressTimers.containsKey(message.getMsgId())) {
                    final Timer timer = new Timer();
                    progressTimers.put(message.getMsgId(), timer);
                    // 更新进度
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    holder.progressBar.setVisibility(View.VISIBLE);
                                    holder.contentText.setVisibility(View.VISIBLE);
                                    holder.contentText.setText(message.progress + "%");
                                    if (message.status == EMMessage.Status.SUCCESS) {
                                        holder.progressBar.setVisibility(View.GONE);
                                        holder.contentText.setVisibility(View.GONE);
                                        timer.cancel();
                                    } else if (message.status == EMMessage.Status.FAIL) {
                                        holder.progressBar.setVisibility(View.GONE);
                                        holder.contentText.setVisibility(View.GONE);
                                        holder.statusIcon.setVisibility(View.VISIBLE);
                                        Toast.makeText(activity, activity.getString(R.string.send_fail) + activity.getString(R.string.connect_failuer_toast), Toast.LENGTH_SHORT).show();
                                        timer.cancel();
                                    }
                                }
                            });

                        }
                    }, 0, 500);
                }

                break;
            // Any other status value resends through resendImage, which sets the percent label to
            // 0%.
            default:
                // 重新发送
                resendImage(message, holder);
        }

    }

    /**
     * 语音消息
     */
    private void bindVoiceMessage(EMMessage message, ViewHolder holder, int position, View convertView) {
        // The length is shown with a trailing double quote, so 7 shows as 7". A length of zero or
        // less hides the label with INVISIBLE, which keeps its space.
        VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
        int len = voiceBody.getLength();
        if (len > 0) {
            holder.contentText.setText(len + "\"");
            holder.contentText.setVisibility(View.VISIBLE);
        } else {
            holder.contentText.setVisibility(View.INVISIBLE);
        }
        // A new listener is attached on every bind, so it always refers to this row's message and
        // views.
        holder.imageView.setOnClickListener(new VoicePlayClickListener(message, holder.imageView,
                holder.unreadIcon, this, activity, conversationId));

        // Animates only when ChatActivity's playMsgId names this message and
        // VoicePlayClickListener reports playback, which keeps the animation on the playing row
        // across scrolls and refreshes. The icon drawables must be AnimationDrawables, or the
        // casts throw.
        if (((ChatActivity) activity).playMsgId != null && ((ChatActivity) activity).playMsgId.equals(message.getMsgId())
                && VoicePlayClickListener.isPlaying) {
            if (message.direct == EMMessage.Direct.RECEIVE) {
                holder.imageView.setImageResource(R.drawable.voice_from_icon);
                AnimationDrawable voiceAnimation = (AnimationDrawable) holder.imageView.getDrawable();
                voiceAnimation.start();
            } else {
                holder.imageView.setImageResource(R.drawable.voice_to_icon);
                AnimationDrawable voiceAnimation = (AnimationDrawable) holder.imageView.getDrawable();
                voiceAnimation.start();
            }
            AnimationDrawable voiceAnimation = (AnimationDrawable) holder.imageView.getDrawable();
            voiceAnimation.start();
        } else {
            // A row that is not playing gets the static icon for its direction.
            if (message.direct == EMMessage.Direct.RECEIVE) {
                holder.imageView.setImageResource(R.drawable.chatfrom_voice_playing);
            } else {
                holder.imageView.setImageResource(R.drawable.chatto_voice_playing);
            }
        }


        // The unread dot follows isListened.
        if (message.direct == EMMessage.Direct.RECEIVE) {
            if (message.isListened()) {
                // 隐藏语音未听标志
                holder.unreadIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.unreadIcon.setVisibility(View.VISIBLE);
            }
            EMLog.d(TAG, "it is receive msg");
            // While a received voice file downloads, the spinner shows and the download callback
            // hides it. On success the callback also refreshes the list; on error it only hides
            // the spinner.
            if (message.status == EMMessage.Status.INPROGRESS) {
                holder.progressBar.setVisibility(View.VISIBLE);
                EMLog.d(TAG, "!!!! back receive");
                ((FileMessageBody) message.getBody()).setDownloadCallback(new EMCallBack() {

                    @Override
                    public void onSuccess() {

                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                holder.progressBar.setVisibility(View.INVISIBLE);
                                notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }

                    @Override
                    public void onError(int code, String message) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                holder.progressBar.setVisibility(View.INVISIBLE);
                            }
                        });
                    }

                });
            } else {
                holder.progressBar.setVisibility(View.INVISIBLE);
            }

            return;
        }

        // until here, deal with send voice msg
        switch (message.status) {
            // Sent voice rows use the same status handling as text, including a resend for any
            // other status value.
            case SUCCESS:
                // 发送成功
                holder.progressBar.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.GONE);
                break;
            case FAIL:
                // 发送失败
                holder.progressBar.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.VISIBLE);
                break;
            case INPROGRESS:
                // 发送中
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.statusIcon.setVisibility(View.GONE);
                break;
            default:
                // 重新发送
                resendMessage(message, holder);
        }
    }

    /**
     * 文件消息
     */
    private void bindFileMessage(EMMessage message, ViewHolder holder, final int position, View convertView) {
        // A tap on the file area opens the local file if it exists. For a received single-chat
        // message not yet acked, the tap also sends a read receipt; if that fails, isAcked stays
        // false and a later tap tries again.
        final NormalFileMessageBody fileMessageBody = (NormalFileMessageBody) message.getBody();
        final String filePath = fileMessageBody.getLocalUrl();
        holder.fileName.setText(fileMessageBody.getFileName());
        holder.fileSize.setText(TextFormater.getDataSize(fileMessageBody.getFileSize()));
        holder.fileContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = new File(filePath);
                if (file != null && file.exists()) {
                    // 文件存在，直接打开
                    FileUtils.openFile(file, (Activity) context);
                }

                if (message.direct == EMMessage.Direct.RECEIVE && !message.isAcked &&
                        message.getChatType() != EMMessage.ChatType.GroupChat &&
                        message.getChatType() != EMMessage.ChatType.ChatRoom) {
                    try {
                        EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                        message.isAcked = true;
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        String downloadedText = context.getResources().getString(R.string.Have_downloaded);
        String notDownloadedText = context.getResources().getString(R.string.Did_not_download);
        // Received rows show downloaded or not downloaded, depending on whether the local file
        // exists at bind time. Sent rows get the status switch instead.
        if (message.direct == EMMessage.Direct.RECEIVE) {
            EMLog.d(TAG, "it is receive msg");
            File file = new File(filePath);
            if (file != null && file.exists()) {
                holder.fileState.setText(downloadedText);
            } else {
                holder.fileState.setText(notDownloadedText);
            }
        } else {
            // Hidden views use INVISIBLE rather than GONE, so they keep their space in the row.
            switch (message.status) {
                case SUCCESS:
                    // 发送成功
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    holder.contentText.setVisibility(View.INVISIBLE);
                    holder.statusIcon.setVisibility(View.INVISIBLE);
                    break;
                case FAIL:
                    // 发送失败
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    holder.contentText.setVisibility(View.INVISIBLE);
                    holder.statusIcon.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS:
                    // 发送中
                    if (!progressTimers.containsKey(message.getMsgId())) {
                        // Same polling timer as the image binder: it starts once per message id,
                        // ticks every 500 ms and stops on SUCCESS or FAIL.
                        final Timer timer = new Timer();
                        progressTimers.put(message.getMsgId(), timer);
                        // 更新进度
                        timer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        holder.progressBar.setVisibility(View.VISIBLE);
                                        holder.contentText.setVisibility(View.VISIBLE);
                                        holder.contentText.setText(message.progress + "%");
                                        if (message.status == EMMessage.Status.SUCCESS) {
                                            holder.progressBar.setVisibility(View.INVISIBLE);
                                            holder.contentText.setVisibility(View.INVISIBLE);
                                            timer.cancel();
                                        } else if (message.status == EMMessage.Status.FAIL) {
                                            holder.progressBar.setVisibility(View.INVISIBLE);
                                            holder.contentText.setVisibility(View.INVISIBLE);
                                            holder.statusIcon.setVisibility(View.VISIBLE);
                                            Toast.makeText(activity, activity.getString(R.string.send_fail) + activity.getString(R.string.connect_failuer_toast), Toast.LENGTH_SHORT).show();
                                            timer.cancel();
                                        }
                                    }
                                });
                            }
                        }, 0, 500);
                    }
                    break;
                default:
                    // 重新发送
                    resendMessage(message, holder);
            }
        }
    }

    /**
     * 位置消息
     */
    private void bindLocationMessage(final EMMessage message, final ViewHolder holder, int position, View convertView) {
        // Shows the address and attaches a MapClickListener holding the coordinates and address.
        // Received rows stop after that, since they have no send status.
        TextView locationView = ((TextView) convertView.findViewById(R.id.tv_location));
        LocationMessageBody locBody = (LocationMessageBody) message.getBody();
        locationView.setText(locBody.getAddress());
        LatLng loc = new LatLng(locBody.getLatitude(), locBody.getLongitude());
        locationView.setOnClickListener(new MapClickListener(loc, locBody.getAddress()));

        if (message.direct == EMMessage.Direct.RECEIVE) {
            return;
        }
        // until here, deal with send location msg
        switch (message.status) {
            case SUCCESS:
                // 发送成功
                holder.progressBar.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.GONE);
                break;
            case FAIL:
                // 发送失败
                holder.progressBar.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.VISIBLE);
                break;
            case INPROGRESS:
                // 发送中
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.statusIcon.setVisibility(View.GONE);
                break;
            default:
                // 重新发送
                resendMessage(message, holder);
        }
    }

    /**
     * 发送消息重发
     *
     * @param message
     * @param holder
     */
    public void resendMessage(final EMMessage message, final ViewHolder holder) {
        // Shows the spinner, then sends through the SDK. Success and error both go to
        // onSendResult, which reads message.status to decide whether to show a toast and then
        // refreshes the list.
        holder.statusIcon.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.VISIBLE);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

            @Override
            public void onSuccess() {


                onSendResult(message, holder);

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String error) {


                onSendResult(message, holder);

            }
        });
    }

    // 点击地图消息listener
    class MapClickListener implements View.OnClickListener {

        LatLng location;
        String address;

        /**
         * Keeps the coordinates and address given at bind time for the click handler.
         */
        public MapClickListener(LatLng loc, String address) {
            location = loc;
            this.address = address;

        }

        @Override
        public void onClick(View v) {


        }
    }

    /**
     * 显示图片下载的进度
     *
     * @param message
     * @param holder
     */
    private void showImageProgress(final EMMessage message, final ViewHolder holder) {
        // Used for received images and videos that are still downloading. It shows the spinner and
        // percent label, if present, and sets a download callback. Progress updates the percent
        // for images only, success hides the views for images and refreshes the list for every
        // type, and errors are ignored.
        EMLog.d(TAG, "!!! show download image progress");
        final FileMessageBody msgbody = (FileMessageBody) message.getBody();
        if (holder.progressBar != null)
            holder.progressBar.setVisibility(View.VISIBLE);
        if (holder.contentText != null)
            holder.contentText.setVisibility(View.VISIBLE);


        msgbody.setDownloadCallback(new EMCallBack() {

            @Override
            public void onSuccess() {

                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (message.getType() == EMMessage.Type.IMAGE) {
                            holder.progressBar.setVisibility(View.GONE);
                            holder.contentText.setVisibility(View.GONE);
                        }
                        notifyDataSetChanged();
                    }
                });

            }

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onProgress(final int progress, String status) {

                // Videos get no percent updates here; only image rows show the download percent.
                if (message.getType() == EMMessage.Type.IMAGE) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            holder.contentText.setText(progress + "%");

                        }
                    });
                }
            }
        });

    }

    /**
     * 重发消息
     */
    private void resendImage(final EMMessage message, final ViewHolder holder) {
        // Resets the label to 0% and resends through the SDK. The callbacks move to the UI thread
        // to update the percent, hide the views on success, or show the retry icon and a toast on
        // error. A duration of 0 is Toast.LENGTH_SHORT. Unlike resendMessage, it does not refresh
        // the list.
        try {
            holder.statusIcon.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText("0%");
            EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

                @Override
                public void onSuccess() {
                    Log.d(TAG, "send image message successfully");
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // 隐藏进度条
                            holder.progressBar.setVisibility(View.GONE);
                            holder.contentText.setVisibility(View.GONE);

                        }
                    });
                }

                @Override
                public void onError(int code, String message) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            holder.progressBar.setVisibility(View.GONE);
                            holder.contentText.setVisibility(View.GONE);
                            holder.statusIcon.setVisibility(View.VISIBLE);
                            Toast.makeText(
                                    activity,
                                    activity.getString(R.string.send_fail)
                                            + activity.getString(R.string.connect_failuer_toast), 0).show();


                        }
                    });

                }

                @Override
                public void onProgress(final int progress, String status) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            holder.contentText.setText(progress + "%");

                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 发送结果的回调
     *
     * @param message
     * @param holder
     */
    private void onSendResult(final EMMessage message, final ViewHolder holder) {
        // Runs on the UI thread. A FAIL status picks the toast by error code: -2001 adds the
        // invalid-content text, -2000 the not-in-group text, and any other code the
        // connection-failure text. Video rows always hide the percent label.
        activity.runOnUiThread(new Runnable() {

            public void run() {
                if (message.getType() == EMMessage.Type.VIDEO) {
                    holder.contentText.setVisibility(View.GONE);
                }
                EMLog.d(TAG, "message status : " + message.status);
                if (message.status == EMMessage.Status.FAIL) {
                    if (message.getError() == -2001) {
                        Toast.makeText(
                                activity,
                                activity.getString(R.string.send_fail)
                                        + activity.getString(R.string.error_send_invalid_content),
                                0).show();
                    } else if (message.getError() == -2000) {
                        Toast.makeText(
                                activity,
                                activity.getString(R.string.send_fail)
                                        + activity.getString(R.string.error_send_not_in_the_group),
                                0).show();
                    } else {
                        Toast.makeText(
                                activity,
                                activity.getString(R.string.send_fail)
                                        + activity.getString(R.string.connect_failuer_toast),
                                0).show();
                    }
                }

                // Rebinds every row, so the status switch in each bind method shows the outcome
                // for this message.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Per-row cache of child views, filled once when a row is inflated. Fields a layout lacks stay
     * null, and ackText and deliveredText are looked up again on every bind. resendMessage is
     * public and takes this type.
     */
    public static class ViewHolder {
        EmoticonsTextView contentText;
        LinearLayout textBubble;
        ImageView imageView;
        LinearLayout contentLayout;
        View divider;
        TextView controlText;
        LinearLayout shareLayout;
        TextView shareTitle;
        ImageView shareImage;
        TextView shareContent;
        TextView shareTerm;
        ProgressBar progressBar;
        ImageView statusIcon;
        RoundImageView avatar;
        TextView userIdText;
        ImageView videoStatusButton;
        TextView videoLength;
        TextView videoSize;
        LinearLayout statusButtonContainer;
        LinearLayout fileContainer;
        ImageView unreadIcon;
        TextView ackText;
        TextView deliveredText;
        TextView fileName;
        TextView fileSize;
        TextView fileState; // 已下载，未下载标志
        TextView choiceTitle;
        LinearLayout choiceList;
    }

    /**
     * On a cache hit, shows the bitmap and makes a tap open ShowBigImage. The tap passes the local
     * image URI if the file exists, else the message's secret and the remote URL, and acks a
     * received single-chat image. On a miss, LoadImageTask gets every argument. The result is
     * always true.
     */
    private boolean loadImageOrDownload(final String fileName, final ImageView iv, final String cacheFileName,
                                        final String url, final EMMessage message) {
        Bitmap bitmap = ImageCache.getInstance().get(fileName);
        if (bitmap != null) {
            iv.setImageBitmap(bitmap);
            iv.setClickable(true);//这个使imageView可点击，显示大图片
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EMLog.d(TAG, "image view on click");
                    Intent intent = new Intent(activity, ShowBigImage.class);
                    File file = new File(cacheFileName);
                    if (file.exists()) {
                        Uri uri = Uri.fromFile(file);
                        intent.putExtra("uri", uri);
                    } else {
                        // 本地大图不存在，传入secret和远程路径
                        intent.putExtra("secret", ((ImageMessageBody) message.getBody()).getSecret());
                        intent.putExtra("remotepath", url);
                    }

                    if (message != null && message.direct == EMMessage.Direct.RECEIVE && !message.isAcked
                            && message.getChatType() != EMMessage.ChatType.GroupChat
                            && message.getChatType() != EMMessage.ChatType.ChatRoom) {
                        try {
                            EMChatManager.getInstance().ackMessageRead(message.getFrom(),
                                    message.getMsgId());
                            message.isAcked = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    activity.startActivity(intent);
                }
            });

        } else {
            // The message is dereferenced here, so on a cache miss the message must be non-null.
            new LoadImageTask().execute(fileName, cacheFileName, url, message.getChatType(), iv, activity, message);
        }

        return true;
    }

    /**
     * A cache hit sets the bitmap directly. A miss starts LoadVideoImageTask with the thumbnail
     * URL, the view, the activity, the message and this adapter.
     */
    private void loadThumbnail(String fileName, final ImageView iv, final String thumbUrl, EMMessage message) {
        Bitmap bitmap = ImageCache.getInstance().get(fileName);
        if (bitmap != null) {
            iv.setImageBitmap(bitmap);
            iv.setClickable(true);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });

        } else {
            new LoadVideoImageTask().execute(fileName, thumbUrl, iv, activity, message, this);
        }

    }

    /**
     * 设置item气泡背景
     *
     * @param bubbleName
     */
    private void setBubbleBackground(TextView content, String bubbleName) {
        // Looks up the bubble name plus "res" in the application cache and unboxes the result as a
        // drawable resource id. A missing entry returns null, and unboxing it throws
        // NullPointerException, which the catch in bindTextMessage absorbs.
        content.setBackgroundResource((Integer) app.getCache(bubbleName + "res", false));
    }

}
