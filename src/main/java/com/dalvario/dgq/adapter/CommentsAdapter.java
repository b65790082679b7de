/*
 * Binds a list of thread comments into recycled list rows and handles taps on avatars, reply
 * buttons and like controls. getView fills a ViewHolder cached in each row's tag. For replies it
 * finds the quoted comment by floor number through findBySort, or uses the pinned firstComment. It
 * then attaches CommentClickListener objects that capture the row's position and data. A like
 * sends threadId and the comment pid; on success the response is parsed with Gson, the new count
 * is shown and cached in zambiaCounts, and zambiaListener is told when the response lists that
 * pid.
 */
package com.dalvario.dgq.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.Comments.model.CommentZambia;
import com.dalvario.dgq.Comments.model.CommentsHead;
import com.dalvario.dgq.Comments.view.CommentsActivity;
import com.dalvario.dgq.entity.CommentsData;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.personalcenter.view.PersionalCenterActivity;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.dgq.view.EmoticonsTextView;
import com.dalvario.dgq.view.RoundImageView;
import com.dalvario.dgq.view.helper.AvatarDefaults;
import com.dalvario.dgq.view.helper.RoleIconHelper;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.widget.rank.RankGroup;
import com.dalvario.widget.shineButtonView.ShineButton;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentsAdapter extends BaseAdapter {
    //回复监听
    CommentsActivity.ReplyHelper replyListener;
    Context context;
    BaseApp app;
    /**
     * Same object as context; it is used to inflate rows, start activities and show toasts, and it
     * is cast to Activity on every bind, so the adapter must be built with an Activity.
     */
    private Context activityContext;
    /**
     * The constructor replaces this default, so a null list passed in would make getCount throw.
     */
    private List<CommentsData> comments = new ArrayList<CommentsData>();
    private CommentsData firstComment;
    private CommentsHead header;
    /**
     * Zero hides the head display count in every row; any other value is written as plain text.
     */
    private int headCount;
    /**
     * Shown only on row 0 and only when above zero, as in "已有3回复".
     */
    int replyCount;
    /**
     * When true, row 0 gets highlight colours and may quote firstComment instead of looking up its
     * reply target.
     */
    private boolean firstHighlight;  //视情况而定,要不要颜色
    /**
     * Sent with every like request, so it must be set before a like is tapped.
     */
    int threadId;

    int selectedPosition = -1;

    public void setFirstHighlight(boolean firstHighlight) {
        this.firstHighlight = firstHighlight;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    /**
     * When true, getView does not attach a click listener to the avatar.
     */
    private boolean headClickDisabled = false;

    public CommentsAdapter(Context context, List<CommentsData> comments, CommentsActivity.ReplyHelper replyListener, CommentsHead data) {
        this.context = context;
        this.activityContext = context;
        this.comments = comments;
        this.replyListener = replyListener;
        this.header = data;
        // The application object must be a BaseApp, otherwise this cast throws.
        this.app = (BaseApp) context.getApplicationContext();
    }

    /**
     * Only swaps the reference; the caller must still call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setComments(List<CommentsData> comments) {
        this.comments = comments;
    }

    @Override
    public int getCount() {
        // An empty list still reports one row so a placeholder is drawn, and getView hides its
        // content: 0 comments give 1 row, 5 comments give 5.
        return comments.size() == 0 ? 1 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        CommentsData mComentsData = new CommentsData();
        // Positions past the list, such as the placeholder row, return a new empty CommentsData
        // instead of throwing.
        return comments.size() > position ? comments.get(position) : mComentsData;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // View lookups run once per newly inflated row; recycled rows read the cached holder back
        // from the tag.
        if (convertView == null) {
            // Inflating with a null parent means the layout params on the item's root are not
            // applied.
            convertView = LayoutInflater.from(activityContext).inflate(R.layout.dgq_comments_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.layout_list_item);
            viewHolder.nameLayout = (RelativeLayout) convertView.findViewById(R.id.LL_name);
            viewHolder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.LL_bottom);
            viewHolder.landlordIcon = (ImageView) convertView.findViewById(R.id.tv_dgq_landlord);
            viewHolder.dividerLayout = (LinearLayout) convertView.findViewById(R.id.ll_fenge);
            viewHolder.topLine = convertView.findViewById(R.id.view_line);
            viewHolder.nickname = (TextView) convertView.findViewById(R.id.tv_userNickname);
            viewHolder.dateTime = (TextView) convertView.findViewById(R.id.tv_dateTime);
            viewHolder.floor = (TextView) convertView.findViewById(R.id.tv_floor);
            viewHolder.userHead = (RoundImageView) convertView.findViewById(R.id.iv_userHead);
            viewHolder.comment = (EmoticonsTextView) convertView.findViewById(R.id.tv_comment);
            viewHolder.replyButton = (TextView) convertView.findViewById(R.id.LL_Recomment_reply);
            viewHolder.recommentText = (EmoticonsTextView) convertView.findViewById(R.id.tv_Recomment);
            viewHolder.recommentLayout = (LinearLayout) convertView.findViewById(R.id.LL_Recomment);
            viewHolder.masterNickname = (TextView) convertView.findViewById(R.id.tv_MasterUserNickname);
            viewHolder.masterFloor = (TextView) convertView.findViewById(R.id.tv_Masterfloor);
            viewHolder.replyCountLayout = (LinearLayout) convertView.findViewById(R.id.ll_comments_list_item_num);
            viewHolder.replyCountText = (TextView) convertView.findViewById(R.id.tv_include_item_bottom_comment_num);
            viewHolder.hongBackground = (LinearLayout) convertView.findViewById(R.id.ll_hong_background);
            viewHolder.headDisplayLayout = (LinearLayout) convertView.findViewById(R.id.ll_include_item_head_user_comment_displays);
            viewHolder.headDisplayText = (TextView) convertView.findViewById(R.id.tv_include_item_head_user_comment_displays);
            viewHolder.admIcon = (ImageView) convertView.findViewById(R.id.iv_adm_icon);
            viewHolder.zambiaLayout = (LinearLayout) convertView.findViewById(R.id.ll_zambia);
            viewHolder.zambiaButton = (ShineButton) convertView.findViewById(R.id.iv_zambia);
            viewHolder.zambiaCount = (TextView) convertView.findViewById(R.id.tv_zambia);
            viewHolder.dividerLayout = (LinearLayout) convertView.findViewById(R.id.ll_fenge);
            viewHolder.bottomDivider = convertView.findViewById(R.id.bottom_divider);
            viewHolder.rankGroup = (RankGroup) convertView.findViewById(R.id.rank_group);
            viewHolder.userIdIcon = (ImageView) convertView.findViewById(R.id.iv_user_id);
            viewHolder.sexIcon = (ImageView) convertView.findViewById(R.id.iv_head_sex);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Repeated on every bind because a recycled button may be reused, and the cast requires an
        // Activity context.
        viewHolder.zambiaButton.attachActivity((Activity) activityContext);

        if (headCount == 0) {
            viewHolder.headDisplayLayout.setVisibility(View.GONE);
            viewHolder.headDisplayText.setText("");
        } else {
            viewHolder.headDisplayLayout.setVisibility(View.VISIBLE);
            viewHolder.headDisplayText.setText(headCount + "");
        }
        // Only the first row carries the reply total, so recycled rows at other positions must
        // hide it again.
        if (replyCount > 0 && position == 0) {
            viewHolder.replyCountLayout.setVisibility(View.VISIBLE);
            viewHolder.replyCountText.setText("已有" + replyCount + "回复");
        } else {
            viewHolder.replyCountLayout.setVisibility(View.GONE);
        }
        if (comments.size() > 0) {
            viewHolder.itemLayout.setVisibility(View.VISIBLE);
            // Safe to index here because getCount matches the list size whenever the list is not
            // empty.
            final CommentsData mCommentsData = comments.get(position);
            // The like-success listener left from an earlier bind is cleared before the check
            // state is reset, so rebinding does not rerun it.
            viewHolder.zambiaButton.setOnCheckStateChangeListener(null);
            viewHolder.zambiaCount.setText(mCommentsData.good + "");
            // isCare equal to 1 marks a comment the user already liked; any other value is drawn
            // as not liked.
            if (mCommentsData.isCare == 1) {
                //已点赞
                viewHolder.zambiaButton.setImageResource(R.drawable.after_zambia);
                viewHolder.zambiaButton.changeChecked(true, false);
                viewHolder.zambiaCount.setTextColor(Color.parseColor("#f15b40"));
            } else {
                //未点赞
                viewHolder.zambiaButton.setImageResource(R.drawable.before_zambia);
                viewHolder.zambiaButton.changeChecked(false, true);
                viewHolder.zambiaCount.setTextColor(Color.parseColor("#bbbbbb"));
            }

            //身份加载
            RoleIconHelper.setRoleIcon(mCommentsData.users.role, viewHolder.userIdIcon);
            //性别加载
            AvatarDefaults.setSexIcon(viewHolder.sexIcon, mCommentsData.users.sex);


            //本地已点赞的条目显示保存的点赞数
            if (zambiaCounts.containsKey(mCommentsData.pid)) {
                // A cached count overrides the model's good value. For example, good 4 with a
                // cached 5 shows 5 in the liked colour.
                viewHolder.zambiaButton.setImageResource(R.drawable.after_zambia);
                viewHolder.zambiaCount.setText(String.valueOf(zambiaCounts.get(mCommentsData.pid)));
                viewHolder.zambiaCount.setTextColor(Color.parseColor("#f15b40"));
            }

            viewHolder.rankGroup.setRank(mCommentsData.users.rank);

            viewHolder.userHead.setTag(mCommentsData.users.fullAvatar + mCommentsData.thid);
            //加载用户头像
            loadAvatar(viewHolder.userHead, mCommentsData.users.fullAvatar,mCommentsData.users.sex);
            // Type 3 rows hide the comment body and show a divider, but the rest of the binding
            // still runs on them.
            if (mCommentsData.type == 3) {
                viewHolder.itemLayout.setVisibility(View.GONE);
                viewHolder.dividerLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.itemLayout.setVisibility(View.VISIBLE);
                viewHolder.dividerLayout.setVisibility(View.GONE);
            }

            final ViewHolder holderRef = viewHolder;
            // A new Handler per bind, created on the thread that runs getView; its only job is to
            // restore the comment colour after a press.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {
                    holderRef.comment.setTextColor(Color.parseColor("#2b2f33"));
                    super.handleMessage(msg);
                }
            };
            // Darkens the text on press and queues a restore one second later; returning false
            // lets clicks and long presses still reach the view.
            viewHolder.comment.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        holderRef.comment.setTextColor(Color.parseColor("#6c7680"));
                        handler.sendMessageDelayed(handler.obtainMessage(), 1000);
                    }
                    return false;
                }
            });
            viewHolder.nickname.setText(mCommentsData.author);
            viewHolder.comment.setText(mCommentsData.message, TextView.BufferType.SPANNABLE);
            // A uid equal to the header's marks the thread starter, so header must not be null.
            if (mCommentsData.uid == header.uid) { //楼主
                viewHolder.landlordIcon.setVisibility(View.VISIBLE);
                // uid 20001 is shown as an anonymous starter: no nickname, no starter badge, no
                // rank.
                if (mCommentsData.uid == 20001) {
                    //楼主匿名评论时不显示昵称
                    viewHolder.nickname.setText("匿名楼主");
                    viewHolder.landlordIcon.setVisibility(View.GONE);
                    viewHolder.rankGroup.setVisibility(View.GONE);
                } else {
                    viewHolder.rankGroup.setVisibility(View.VISIBLE);
                }
                viewHolder.nickname.setTextColor(Color.parseColor("#0063c6"));
            } else {
                viewHolder.landlordIcon.setVisibility(View.GONE);
                viewHolder.nickname.setTextColor(Color.parseColor("#808080"));
            }

            viewHolder.dateTime.setText(DateUtil.formatSecondsAsDate(String.valueOf(mCommentsData.adddate)) + "");
            // The floor shown is sort minus one, so sort 3 displays "2楼".
            viewHolder.floor.setText((mCommentsData.sort - 1) + "楼");
            int markPost = mCommentsData.markPost; // 如果markPost 为 0 则 不显示 recommentText
            if (markPost == 0) {
                viewHolder.recommentLayout.setVisibility(View.GONE);
            } else {
                CommentsData commentData;
                // Row 0 under highlight quotes the pinned comment, which may not be in the list;
                // every other row looks up its target by floor number.
                if (firstHighlight && position == 0 && firstComment != null) {
                    commentData = firstComment;
                } else {
                    commentData = findBySort(markPost);
                }
                if (commentData != null) {
                    // The quote box appears only when the target has a non-empty author, although
                    // its text is filled in either way.
                    if (commentData.author != null && !commentData.author.equals("")) {
                        viewHolder.recommentLayout.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.recommentLayout.setVisibility(View.GONE);
                    }
                    viewHolder.recommentText.setText(commentData.message, TextView.BufferType.SPANNABLE);
                    // The same anonymous uid gets a fixed label instead of "回复：" plus the author.
                    if (commentData.uid == 20001) {
                        //匿名用户不显示昵称
                        viewHolder.masterNickname.setText("匿名圈友:");
                    } else {
                        viewHolder.masterNickname.setText("回复：" + commentData.author);
                    }
                    // The quoted floor uses the same sort minus one rule as the row's own floor.
                    viewHolder.masterFloor.setText((commentData.sort - 1) + "楼");
                } else { // 未找到被回复的评论
                    viewHolder.recommentLayout.setVisibility(View.GONE);
                }
            }
            if (firstHighlight) {
                // Called only under highlight; it paints row 0 and resets the colours of every
                // other row.
                highlightItem(position, convertView, viewHolder);
            }
            if (!headClickDisabled) {
                viewHolder.userHead.setOnClickListener(new CommentClickListener(position, mCommentsData));
            }
            viewHolder.replyButton.setOnClickListener(new CommentClickListener(position, mCommentsData));
            // Like clicks use the holder inside onClick, so like views need the constructor that
            // takes the holder.
            viewHolder.zambiaLayout.setOnClickListener(new CommentClickListener(viewHolder, position, mCommentsData));
            // The recycled button's checked state is set to this row's like state before new
            // listeners are attached, so a like from another row does not carry over.
            viewHolder.zambiaButton.setChecked(mCommentsData.isCare == 1);
            viewHolder.zambiaButton.setOnClickListener(new CommentClickListener(viewHolder, position, mCommentsData));
            // Listeners are also stored as tags on the button and the count; onClick handles the
            // count's id the same way as the button's.
            viewHolder.zambiaButton.setTag(new CommentClickListener(viewHolder, position, mCommentsData));
            viewHolder.zambiaCount.setTag(new CommentClickListener(viewHolder, position, mCommentsData));
        } else {
            viewHolder.itemLayout.setVisibility(View.GONE);
        }

        ImageView zambiaBefore = (ImageView) convertView.findViewWithTag("iv_zambia");
        if (zambiaBefore != null) {
            zambiaBefore.setImageResource(R.drawable.before_zambia);
        }
        return convertView;
    }

    /**
     * One instance per bound view, capturing the row's position and data at bind time; onClick
     * chooses its action from the clicked view's id.
     */
    class CommentClickListener implements View.OnClickListener {
        private CommentsData commentData;
        private int position;
        private ViewHolder holder;

        public CommentClickListener(int position, CommentsData commentData) {
            this.commentData = commentData;
            this.position = position;
        }

        public CommentClickListener(ViewHolder holder, int position, CommentsData commentData) {
            this.commentData = commentData;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(final View v) {
            Intent intent;
            // Ids not listed below fall through and do nothing.
            switch (v.getId()) {
                case R.id.iv_userHead: //进入个人中心
                    // Logged-out users are sent to the login screen instead, and the like branch
                    // does the same.
                    if (BaseApp.isLogin()) {
                        if (commentData.uid == 20001) {
                            Toast.makeText(activityContext, "不能查看匿名者个人中心~", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        intent = new Intent();
                        intent.setClass(activityContext, PersionalCenterActivity.class);
                        intent.putExtra("uid", commentData.uid);
                        activityContext.startActivity(intent);
                    } else {
                        intent = new Intent();
                        intent.setClass(activityContext, Loging_Activity.class);
                        activityContext.startActivity(intent);
                    }
                    break;
                case R.id.iv_zambia: //点赞
                case R.id.ll_zambia:
                case R.id.tv_zambia:
                    if (BaseApp.isLogin()) {
                        AnalyticsUtil.trackElementClick("帖子-评论点赞", holder.zambiaLayout);
                        // The pid is copied into a final local so the async callbacks and the
                        // count cache use the value from the moment of the click.
                        final int cPid = commentData.pid;
                        AsyncRequestClient.request(ApiRequests.addThreadPostGood(threadId, cPid), new ResultListener() {
                            @Override
                            public void onSuccess(int code, String message, final Object data) {
                                holder.zambiaButton.setTag("iv_zambia");
                                // The count update runs from the check-state listener, installed
                                // only after the server accepts the like, and not directly in
                                // onSuccess.
                                holder.zambiaButton.setOnCheckStateChangeListener(new ShineButton.OnCheckStateChangeListener() {
                                    @Override
                                    public void onCheckStateChanged(View view, boolean checked) {
                                        if (checked) {
                                            // The callback's data is turned back into JSON text
                                            // and parsed into CommentZambia; the new total comes
                                            // from its extra info.
                                            CommentZambia zambia = new Gson().fromJson(data.toString(), CommentZambia.class);//把他变成类
                                            int goodNum = zambia.getExtraInfo().getGoodNum();
                                            holder.zambiaCount.setText(goodNum + "");
                                            holder.zambiaButton.setImageResource(R.drawable.after_zambia);
                                            holder.zambiaButton.setTag("iv_zambia");
                                            // Setting isCare on the shared model makes later binds
                                            // of this comment draw it as liked.
                                            commentData.isCare = 1;
                                            holder.zambiaCount.setTextColor(Color.parseColor("#f15b40"));
                                            List<CommentZambia.ResultsBean> results = zambia.getResults();
                                            // The new count is cached under this comment's pid, so
                                            // rebinding the row shows it instead of the older good
                                            // value.
                                            zambiaCounts.put(cPid, goodNum);
                                            // Scans the returned results for this pid. If it is
                                            // found and a listener is set, the owner is notified
                                            // and the cached count is dropped, so later binds fall
                                            // back to the model's good value. If it is not found,
                                            // the cache entry stays.
                                            for (int i = 0; i < results.size(); i++) {
                                                CommentZambia.ResultsBean resultsBean = results.get(i);
                                                if (resultsBean.getPid() == cPid) {
                                                    if (zambiaListener != null) {
                                                        zambiaListener.onZambia(commentData.pid);
                                                        if (zambiaCounts.containsKey(cPid)) {
                                                            zambiaCounts.remove(cPid);
                                                        }
                                                    }
                                                    // Stops at the first matching result, so a duplicate
                                                    // pid triggers only one notification.
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                });
                                // Marks the button checked, with the second argument true, after
                                // the success listener is in place.
                                holder.zambiaButton.changeChecked(true, true);
                            }
                            @Override
                            public void onFailure(int code, String message, Object data) {
                                // A failed like shows the server's message and leaves the row's
                                // state unchanged.
                                Toast.makeText(activityContext, message, Toast.LENGTH_SHORT).show();
                            }
                        });

                    } else {
                        intent = new Intent();
                        intent.setClass(activityContext, Loging_Activity.class);
                        activityContext.startActivity(intent);
                    }
                    break;
                case R.id.LL_Recomment_reply:
                    // The reply helper receives the row position, not the comment's sort or pid.
                    replyListener.showReplyHint(position);
                    break;

            }
        }
    }

    /**
     * 由于评论可添加第一条显示的内容,所以评论对应的item序列与评论的sort参数可能不一致,
     */
    private CommentsData findBySort(int sort) {
        // Linear scan that returns the first comment with a matching sort, or null when none
        // matches; the caller then hides the quote box.
        for (int i = 0; i < comments.size(); i++) {
            CommentsData commentData = comments.get(i);
            if (commentData.sort == sort) {
                return commentData;
            }
        }
        return null;
    }

    /**
     * Caches one row's child views so recycled rows skip repeated findViewById calls.
     */
    static class ViewHolder {
        LinearLayout itemLayout;
        RelativeLayout nameLayout;
        LinearLayout bottomLayout;
        LinearLayout dividerLayout;
        TextView nickname;
        TextView dateTime;
        ImageView landlordIcon;
        TextView floor;
        RoundImageView userHead;
        EmoticonsTextView comment;
        TextView replyButton;
        EmoticonsTextView recommentText;
        LinearLayout recommentLayout;
        TextView masterNickname;
        TextView masterFloor;
        LinearLayout replyCountLayout;
        TextView replyCountText;
        LinearLayout hongBackground;
        LinearLayout headDisplayLayout;
        TextView headDisplayText;
        public ImageView admIcon;
        LinearLayout zambiaLayout;  //点赞
        ShineButton zambiaButton;
        TextView zambiaCount;
        View topLine;
        View bottomDivider;
        ImageView userIdIcon;//用户身份标识
        public ImageView sexIcon;
        public RankGroup rankGroup;
    }


    /**
     * Display options and listener come from a per-sex config. If loading throws, or runs out of
     * memory, the avatar falls back to the default bitmap for that sex.
     */
    private void loadAvatar(RoundImageView iv,String avatar,int sex) {
        try {
            ImageLoader.getInstance().displayImage(avatar, iv,
                                                   ImageLoaderHelper.getResourceConfig(sex).getOptions(),
                                                   ImageLoaderHelper.getResourceConfig(sex).getListener());
        } catch (Exception | OutOfMemoryError e) {
            iv.setImageBitmap(AvatarDefaults.getDefaultAvatar(activityContext, sex));
        }
    }

    /**
     * Triggers an immediate redraw so row 0 can quote the new comment.
     */
    public void setFirstComment(CommentsData firstComment) {
        this.firstComment = firstComment;
        notifyDataSetChanged();
    }

    /**
     * 高亮效果
     */
    private void highlightItem(int position, View convertView, ViewHolder viewHolder) {
        // Row 0 gets the highlight colours; every other row is set back explicitly, because a
        // recycled view may last have been drawn as row 0.
        if (position == 0) {
            convertView.setBackgroundColor(activityContext.getResources().getColor(R.color.dgq_color_ffe0be));
            viewHolder.dateTime.setTextColor(activityContext.getResources().getColor(R.color.dgq_white));
            viewHolder.floor.setTextColor(activityContext.getResources().getColor(R.color.dgq_white));
        } else {
            convertView.setBackgroundColor(activityContext.getResources().getColor(R.color.dgq_white));
            viewHolder.dateTime.setTextColor(activityContext.getResources().getColor(R.color.dgq_color_888888));
            viewHolder.floor.setTextColor(activityContext.getResources().getColor(R.color.dgq_color_cccccc));
        }
    }

    //点赞
    public CommentsAdapter.ZambiaListener zambiaListener;
    /**
     * Local like counts keyed by comment pid. Entries are added after a successful like and
     * removed once the listener is notified.
     */
    private Map<Integer, Integer> zambiaCounts = new HashMap<>();

    /**
     * May be left unset; in that case likes still update the row but no one is notified and the
     * cached count is kept.
     */
    public void setZambiaListener(CommentsAdapter.ZambiaListener zambiaListener) {
        this.zambiaListener = zambiaListener;
    }

    /**
     * Called with a comment's pid when a like succeeds and the server's results include that pid.
     */
    public interface ZambiaListener {
        void onZambia(int pid);
    }
}
