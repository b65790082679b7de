/*
 * Shows topic groups in a list. convert writes each group's name and description into the title
 * and number text views and loads fullIcon into the icon view. It also hides the message frame and
 * the topic compile layout, and shows the bottom line view. The context argument is accepted but
 * not kept.
 */
package com.dalvario.dgq.adapter;

import android.content.Context;
import android.view.View;

import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.dgq.entity.TopicGroup;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

public class TopicGroupAdapter extends BaseListAdapter<TopicGroup> {
    public TopicGroupAdapter(Context context, List<TopicGroup> dataList,
                             int layoutId) {
        super(dataList, layoutId);
    }

    @Override
    public void convert(ViewHolder helper, TopicGroup item, int position,
                        View convertView) {
        // The setters chain on the holder, so each call returns the holder for the next one.
        helper.setVisibility(R.id.fl_message, View.GONE)
                .setText(R.id.message_title, item.name)
                .setText(R.id.message_number, item.description)
                .setImageUrl(R.id.iv_message_icon, item.fullIcon)
                .setVisibility(R.id.ll_topic_compile, View.GONE);
        helper.findView(R.id.v_topic_line_b).setVisibility(View.VISIBLE);
    }
}
