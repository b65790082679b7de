/*
 * Binds comment rows that show each author's nickname, avatar, sex icon and rank, plus a follow
 * button whose image comes from item.isFollow: 0 and -1 both mean not followed, 1 means followed
 * and 2 means mutual. Each bind gives the row an ItemOnClick. A click on the avatar opens the
 * author's personal center. A click on the button changes isFollow and the image at once, then
 * calls follow or unfollow, which send the request through AsyncRequestClient and rebind the list
 * with notifyDataSetChanged. The adapter-wide requestPending flag is shared by the click handling
 * of every row and by unfollow's callbacks.
 */
package com.dalvario.dgq.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.dgq.entity.CommentsList;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.RequestSender;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.personalcenter.view.PersionalCenterActivity;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.widget.rank.RankGroup;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

public class CommentsListAdapter extends BaseListAdapter<CommentsList> {
    private List<CommentsList> commentsList;
    private Context context;
    /**
     * Shared by every row, not kept per item. It is set when an unfollow is sent from a followed
     * or mutual row and cleared when that unfollow finishes. A click on any row while it is set
     * follows again and clears it.
     */
    boolean requestPending;
    /**
     * 请求帮助类
     */
    private RequestSender attentionHelper;
    private AutoListView listView;
    private int mode;

    public CommentsListAdapter(Context context, List<CommentsList> list, int layoutId, AutoListView list_threads_comments, int mode) {
        super(list, layoutId);
        this.context = context;
        this.commentsList = list;
        this.listView = list_threads_comments;
        this.mode = mode;
        attentionHelper = new RequestSender(context);
        requestPending = false;
    }

    @Override
    public void convert(ViewHolder holder, CommentsList item, int position, View convertView) {

        RankGroup rankGroup1= holder.findView(R.id.rank_group);
        ImageView imageView = holder.findView(R.id.iv_comments_item_head);
        ImageView add_attention = holder.findView(R.id.iv_comments_item_add_attention);
        // item.users must be non-null, since nickname, avatar, sex and rank are all read from it.
        String avatar = item.users.fullAvatar;
        int sex = item.users.sex;
        imageView.setTag(avatar);

        holder.setText(R.id.tv_comments_item_author, item.users.nickname)
                .setImageUrlByType(R.id.iv_comments_item_head, avatar, sex)
                .setImageBitmapRes(R.id.iv_comments_item_sex, sex, 1);
        holder.setVisibility(R.id.tv_comments_item_content, View.GONE);
        // Every bind hides the progress bar and shows the button again, undoing what a click left
        // on this row; the rebind after a request ends relies on this reset.
        holder.setVisibility(R.id.pb_attention_topic_like, View.GONE).setVisibility(R.id.iv_comments_item_add_attention,
                View.VISIBLE);
        // The button is hidden on the signed-in user's own comments, found by comparing item.uid
        // with the session uid.
        if (item.uid == BaseApp.userSession.uid) {
            holder.setVisibility(R.id.iv_comments_item_add_attention, View.GONE);
        }else{
            holder.setVisibility(R.id.iv_comments_item_add_attention, View.VISIBLE);
        }
        // Values 1 and 2 pick the followed and mutual images; any value other than 0, -1, 1 or 2
        // sets no image and leaves whatever the row showed before.
        if (!(item.isFollow == 0 || item.isFollow == -1)) {
            if (item.isFollow == 1) {
                holder.setImageResource(R.id.iv_comments_item_add_attention, R.drawable.not_attention_other);
            } else if (item.isFollow == 2) {
                holder.setImageResource(R.id.iv_comments_item_add_attention, R.drawable.each_attention);
            }
        } else {
            // For a not-followed row the add image is set only on someone else's comment; the
            // user's own row keeps the button hidden by the check above.
            if (item.uid != BaseApp.userSession.uid) {
                holder.setImageResource(R.id.iv_comments_item_add_attention, R.drawable.add_attention);
            }else{
                holder.setVisibility(R.id.pb_attention_topic_like, View.GONE);
            }
        }

        rankGroup1.setRank(item.users.rank);

        // A new listener is made on each bind, so a click acts on the item and holder bound to
        // this row most recently.
        ItemOnClick click = new ItemOnClick(item, position, holder);
        add_attention.setOnClickListener(click);
        imageView.setOnClickListener(click);
    }

    /**
     * 关注
     *
     * @param item comments
     */
    public void follow(final CommentsList item, final ViewHolder holder) {
        // The caller has already set isFollow to 1, so success only rebinds, which shows the
        // followed image and hides the progress bar again.
        AsyncRequestClient.request(ApiRequests.addFollow(item.uid), new ResultListener() {
            @Override
            public void onSuccess(int flag, String msg, Object obj) {
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(int flag, String msg, Object obj) {
                // On failure the row falls back to not followed (0) and is rebound; when the
                // server says you are blacklisted, a toast tells the user the other person
                // blacklisted them.
                holder.setVisibility(R.id.pb_attention_topic_like, View.GONE);
                item.isFollow = 0;
                if (msg.equals("你已经被加入黑名单!"))
                    BaseApp.showToast("你已被TA加入黑名单!");
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 取消关注
     *
     * @param item comments
     */
    public void unfollow(final CommentsList item) {
        // Unfollows the author uid. Failure does nothing, so the item keeps the state the click
        // set.
        AsyncRequestClient.request(ApiRequests.cancelFollow(item.uid), new ResultListener() {
            @Override
            public void onSuccess(int flag, String msg, Object obj) {
                // The click already set isFollow to -1 or 0, so success only clears the shared
                // flag and rebinds.
                requestPending = false;
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(int flag, String msg, Object obj) {
                // The flag is cleared on failure too, so a later click on a followed or mutual row
                // sends a fresh unfollow instead of a follow.
                requestPending = false;
            }
        });
    }

    /**
     * 点击事件监听类
     */
    class ItemOnClick implements View.OnClickListener {

        private int position;
        private CommentsList comments;
        private ViewHolder holder;

        public ItemOnClick(CommentsList item, int position, ViewHolder holder) {
            this.comments = item;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent();
            // The same listener is set on the avatar and on the button, so the view id decides the
            // action.
            switch (arg0.getId()) {
                case R.id.iv_comments_item_head:
                    intent.setClass(context, PersionalCenterActivity.class);
                    intent.putExtra("uid", comments.uid);
                    context.startActivity(intent);
                    break;
                case R.id.iv_comments_item_add_attention:
                    //关注某个人
                    holder.setVisibility(R.id.pb_attention_topic_like, View.VISIBLE)
                            .setVisibility(R.id.iv_comments_item_add_attention, View.GONE);

                    // 没有关注关系，需要添加关注
                    if (comments.isFollow == 0) {
                        // isFollow becomes 1 and the followed image is set before the server
                        // answers; follow's failure path puts it back to 0. Only this branch logs
                        // the analytics event.
                        comments.isFollow = 1;
                        AnalyticsUtil.trackElementClick("帖子-在乎详情-关注",(holder.findView(R.id.iv_comments_item_add_attention)));
                        holder.setImageResource(R.id.iv_comments_item_add_attention, R.drawable
                                .not_attention_other);
                        follow(comments, holder);
                    } else if (comments.isFollow == 1) {// 已关注
                        // The shared flag tracks a single unfollow. A followed row becomes -1
                        // here, so a second click on the same row takes the -1 branch and follows
                        // again.
                        if (!requestPending) {
                            requestPending = true;
                            comments.isFollow = -1;
                            holder.setImageResource(R.id.iv_comments_item_add_attention, R.drawable
                                    .add_attention);
                            //存在关注关系，需要取消关注
                            unfollow(comments);
                        } else {
                            // Reached when a different followed or mutual row is clicked while an
                            // unfollow is still in flight: that row is followed again instead of
                            // unfollowed, and the flag is cleared before the first unfollow
                            // answers.
                            requestPending = false;
                            comments.isFollow = 1;
                            holder.setImageResource(R.id.iv_comments_item_add_attention, R.drawable.not_attention_other);
                            follow(comments, holder);
                        }

                    } else if (comments.isFollow == 2) {//互相关注
                        if (!requestPending) {
                            requestPending = true;
                            // A mutual row drops to 0, not -1. Both show the add image, but a
                            // later click then takes the 0 branch, which follows without the
                            // own-uid check and logs the analytics event.
                            comments.isFollow = 0;
                            holder.setImageResource(R.id.iv_comments_item_add_attention, R.drawable
                                    .add_attention);
                            //取消关注
                            unfollow(comments);
                        } else {
                            requestPending = false;
                            comments.isFollow = 1;
                            holder.setImageResource(R.id.iv_comments_item_add_attention, R.drawable.not_attention_other);
                            follow(comments, holder);
                        }
                    } else if (comments.isFollow == -1) {
                        // On the signed-in user's own row no request is sent; only the progress
                        // bar shown above is hidden again.
                        if (comments.uid != BaseApp.userSession.uid) {
                            comments.isFollow = 1;
                            holder.setImageResource(R.id.iv_comments_item_add_attention, R.drawable
                                    .not_attention_other);
                            follow(comments, holder);
                        }else{
                            holder.setVisibility(R.id.pb_attention_topic_like, View.GONE);
                        }
                    }
                    break;
            }
        }
    }
}
