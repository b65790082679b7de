/*
 * Binds HuaTi topics to cards in a horizontal strip, loading each card's rounded image and title.
 * The card's position decides which decorative side views and which more-topics icon are visible;
 * the last-item case depends on the caller keeping itemCount current through setItemCount. Tapping
 * a card's image records a click event. It then opens either the full topic list or a single topic
 * page, depending on the item's id.
 */
package com.dalvario.dgq.Topic.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvario.dgq.Topic.HuaTiMoreActivity;
import com.dalvario.dgq.Topic.TopicActivity;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.main.model.HuaTi;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.widget.srecyclerview.BaseRecyclerAdapter;
import com.dalvario.widget.srecyclerview.RecyclerViewHolder;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TopicHeadAdapter extends BaseRecyclerAdapter<HuaTi> {
    private Context context;
    private LinearLayout.LayoutParams layoutParams;
    /**
     * This must match the number of items shown, because it decides which card counts as the last
     * one. With the default 0, the last-item test compares against -1, so no card gets the
     * last-item styling.
     */
    private int itemCount = 0;
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }
    public TopicHeadAdapter(Context context,@Nullable List<HuaTi> data) {
        super(data, R.layout.topic_head_hor_layout);
        this.context = context;
    }

    @Override
    public void convert(RecyclerViewHolder helper, final HuaTi item, int position) {
        final ImageView imageView = (ImageView) helper.getView(R.id.topic_huati_img);
        // A RuntimeException from the image loader is only printed, so the title and visibility
        // steps below still run for this card.
        try {
            ImageLoader.getInstance().displayImage(item.topicImg, imageView, ImageLoaderHelper.getRoundedConfig().getOptions());
        }catch (RuntimeException e){
            e.printStackTrace();
        }
        helper.setText(R.id.topic_huati_content,item.topicTitle);
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(DeviceUtil.dp2px(146), DeviceUtil.dp2px(60));
        }
        // With first and last checked in that order, itemCount 1 sends position 0 to the first
        // branch. For itemCount 5: position 0 shows the left and middle views, 4 shows the right
        // view and the more icon, and 1 to 3 show only the middle view.
        int layoutPosition = helper.getLayoutPosition();
        if(layoutPosition == 0){
            helper.setVisibility(R.id.view_left, View.VISIBLE);
            helper.setVisibility(R.id.view_meddle, View.VISIBLE);
            helper.setVisibility(R.id.view_right, View.GONE);
            helper.setVisibility(R.id.iv_huati_more, View.GONE);
        }else if(layoutPosition == (itemCount - 1)){
            helper.setVisibility(R.id.view_left, View.GONE);
            helper.setVisibility(R.id.view_meddle, View.GONE);
            helper.setVisibility(R.id.view_right, View.VISIBLE);
            helper.setVisibility(R.id.iv_huati_more, View.VISIBLE);
        }else{
            helper.setVisibility(R.id.view_left, View.GONE);
            helper.setVisibility(R.id.view_meddle, View.VISIBLE);
            helper.setVisibility(R.id.view_right, View.GONE);
            helper.setVisibility(R.id.iv_huati_more, View.GONE);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
                                     public void onClick(View v) {
                                             // An item whose id is 0 acts as the more-topics entry
                                             // and opens HuaTiMoreActivity with no extras. Any
                                             // other id opens TopicActivity, with the whole item
                                             // under "itemData" and its id under "tpid".
                                             if (item.id == 0) {
                                                 AnalyticsUtil.trackElementClick("打工圈-更多话题",imageView);
                                                 context.startActivity(new Intent(context, HuaTiMoreActivity.class));
                                             } else {
                                                 AnalyticsUtil.trackElementClick("打工圈-话题",imageView);
                                                 Intent intent = new Intent(context, TopicActivity.class);
                                                 intent.putExtra("itemData", item);
                                                 intent.putExtra("tpid", item.id);
                                                 context.startActivity(intent);
                                             }
                                         }
                                     }
        );
    }
}
