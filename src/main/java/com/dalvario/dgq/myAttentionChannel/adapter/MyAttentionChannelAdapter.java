/*
 * Binds each followed-topic row: it picks which divider shows from the row position and a
 * pinned-row count set by the owning screen, shows a music marker and a new-post badge, shortens
 * the title, and loads the icon. A long press opens a dialog activity for result with request code
 * 89, passing the topic's fields and its info as JSON. A tap marks the topic read through the
 * bound LocalDbManager and opens the topic's status screen. bind and setCount must be called
 * before rows are drawn, since the handlers use the bound context and the dividers use the count.
 */
package com.dalvario.dgq.myAttentionChannel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.dgq.AttentionDiaLogAcivity;
import com.dalvario.dgq.TopicStatusAcivity;
import com.dalvario.dgq.db.LocalDbManager;
import com.dalvario.dgq.entity.JjbTopicEntity;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @Description: 频道列表的适配器
 */
public class MyAttentionChannelAdapter extends BaseListAdapter<JjbTopicEntity> {
    /**
     * Must be an Activity, because the long-press handler casts it to start an activity for
     * result.
     */
    private Context context;
    private List<JjbTopicEntity> topics;
    private LocalDbManager listener;
    /**
     * Number of pinned rows at the head of the list; zero means there are none.
     */
    private int count;
    /**
     * Recomputed for every row before it is read, so it carries nothing from one row to the next.
     */
    private int titleMaxLength;

    /**
     * Keeps its own reference to the caller's list so convert compares positions with the list's
     * current size after the caller adds or clears items.
     */
    public MyAttentionChannelAdapter(List<JjbTopicEntity> topics, @LayoutRes int layoutId, Boolean scrollless) {
        super(topics, layoutId, scrollless);
        this.topics = topics;
    }

    public void bind(Context context, LocalDbManager listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void convert(ViewHolder holder, final JjbTopicEntity entity, final int position, View mconvertView) {
        TextView postCount = (TextView) holder.findView(R.id.tv_topic_recommend_iv_num);
        postCount.setTextColor(Color.parseColor("#f15b40"));

        // With count 3, rows 0 to 2 are pinned, so row 2 swaps the usual divider for the spacer
        // that separates pinned rows from the rest.
        if (position == count - 1) {     //设置推荐置顶的频道的分割线显示属性
            holder.findView(R.id.dgq_view_line_newtopic).setVisibility(View.GONE);
            holder.findView(R.id.dgq_view_line_empty).setVisibility(View.VISIBLE);
        } else {
            holder.findView(R.id.dgq_view_line_empty).setVisibility(View.GONE);
            holder.findView(R.id.dgq_view_line_newtopic).setVisibility(View.VISIBLE);
        }
        if (count == 0) {
            holder.findView(R.id.dgq_view_line_empty).setVisibility(View.GONE);
        }
        // The last row gets no divider, even when it is also the last pinned row.
        if (position == topics.size() - 1) {
            holder.findView(R.id.dgq_view_line_newtopic).setVisibility(View.GONE);
        }
        // A 12-character title stays whole when isOwner is not 1, but when isOwner is 1 it becomes
        // its first 9 characters followed by "...".
        if (entity.towntalkInfo.isOwner == 1) {
            titleMaxLength = 9;
        } else {
            titleMaxLength = 12;
        }
        if (entity.towntalkInfo.Ttype == 1) { //如果是音乐
            holder.findView(R.id.iv_music_recommend).setVisibility(View.VISIBLE);

        } else {
            holder.findView(R.id.iv_music_recommend).setVisibility(View.GONE);
        }
        // A zero count sets empty text rather than leaving the view alone, because row views are
        // reused and could still show another topic's badge.
        if (entity.newPostCount == 0) {
            postCount.setText("");
        } else {
            postCount.setText("+" + entity.newPostCount);
        }
        holder.setText(R.id.message_title_recommend,
                entity.towntalkInfo.towntalk.length() <= titleMaxLength ? (CharSequence) entity.towntalkInfo.towntalk
                        : (CharSequence) (entity.towntalkInfo.towntalk.substring(0, titleMaxLength) + "...")).setText(R.id.message_number_recommend, (CharSequence) entity.towntalkInfo.desc);
        loadIcon((ImageView) holder.findView(R.id.iv_message_icon_recommend), entity.towntalkInfo.fullIcon);
        final RelativeLayout rel = (RelativeLayout) holder.findView(R.id.relativeLayout_recommend_topic);
        rel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Gson gson = new Gson();
                Intent intent = new Intent();
                intent.setClass(context, AttentionDiaLogAcivity.class);
                intent.putExtra("tid", entity.tid);
                intent.putExtra("towntalk", entity.towntalkInfo.towntalk);
                intent.putExtra("mark", entity.mark);
                intent.putExtra("posttype", entity.towntalkInfo.Ttype);
                intent.putExtra("binding", entity.towntalkInfo.binding);
                intent.putExtra("postCount", entity.newPostCount);
                intent.putExtra("showTop", entity.showTop);
                intent.putExtra("uid", entity.towntalkInfo.users.uid);
                intent.putExtra("rowData", gson.toJson(entity.towntalkInfo));
                ((Activity) context).startActivityForResult(intent, 89);
                return true;
            }
        });
        rel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Zeroing the entity's count as well keeps the badge empty the next time this row
                // is bound, without reloading the list.
                listener.markTopicRead(entity.tid);
                entity.newPostCount = 0;
                intent.setClass(context, TopicStatusAcivity.class);
                intent.putExtra("tid", entity.tid);
                context.startActivity(intent);
            }
        });
    }

    private void loadIcon(ImageView mImg, String url) {
        // Both the display options and the loading listener come from the shared post-photo
        // configuration.
        ImageLoader.getInstance().displayImage(url, mImg, ImageLoaderHelper.getPostPhotoConfig().getOptions(), ImageLoaderHelper.getPostPhotoConfig().getListener());
    }
}
