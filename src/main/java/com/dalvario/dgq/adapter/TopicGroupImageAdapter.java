/*
 * Shows topic group images in a list, loading each item's fullImage into the row's
 * iv_topic_icon_sellect view through the shared ImageLoader with the post-photo config. It also
 * keeps the context, the same data list passed to the base class, and a selected position set from
 * outside.
 */
package com.dalvario.dgq.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.dgq.entity.TopicGroupImage;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TopicGroupImageAdapter extends BaseListAdapter<TopicGroupImage> {
    Context context;
    private List<TopicGroupImage> imageList;
    /**
     * Starts at -1 and changes only through setSelectedPosition.
     */
    private int selectedPosition = -1;
    private int defaultPosition = 0;
    public TopicGroupImageAdapter(Context context,
                                  List<TopicGroupImage> dataList, int layoutId) {
        super(dataList, layoutId);
        this.context = context;
        this.imageList = dataList;
    }

    @Override
    public void convert(ViewHolder helper, TopicGroupImage item, int position,
                        View convertView) {
        loadImage2((ImageView) helper.findView(R.id.iv_topic_icon_sellect),
                item.fullImage);
    }

    /**
     * Skips the load when the view lookup gives null. The options and listener come from two
     * separate calls to getPostPhotoConfig.
     */
    private void loadImage2(ImageView imageView, String url) {
        if (imageView != null) {
            ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderHelper.getPostPhotoConfig()
                    .getOptions(), ImageLoaderHelper.getPostPhotoConfig().getListener());
        }
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
}
