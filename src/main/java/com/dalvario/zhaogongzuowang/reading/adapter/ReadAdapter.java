/*
 * Feeds an AdapterView with Read items, using three row layouts chosen by how many image URLs an
 * item has. getItemViewType sorts each item, and getView inflates the matching layout, stores its
 * views in a holder set as the view's tag, then fills title, author and post count. For image rows
 * it also loads images through the universal ImageLoader with the shared post-photo options and
 * listener. getCount and getItem read straight from the list passed in.
 */
package com.dalvario.zhaogongzuowang.reading.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.reading.model.Read;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 日阅适配器
 *
 */
public class ReadAdapter extends BaseAdapter {

    private Context context;
    /**
     * Same list object the caller passed; it is not copied, so changes the caller makes are what
     * getCount and getView see.
     */
    private List<Read> reads;
    private LayoutInflater inflater;

    public ReadAdapter(Context context, List<Read> reads) {
        this.context = context;
        this.reads = reads;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return reads.size();
    }

    @Override
    public Object getItem(int position) {
        return reads.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so an item's id changes when items move.
        return position;
    }
    // 有多少种布局 这里就是3
    private final int VIEW_TYPE_COUNT = 3;

    private final int TYPE_THREE_IMAGES = 0;

    private final int TYPE_ONE_IMAGE = 1;

    private final int TYPE_TEXT = 2;

    /**
     * Overwritten at the start of every getView call; it only carries the type within that call.
     */
    private int viewType;

    @SuppressWarnings("ResourceType")
    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        // All three holders are null here on every call, so each branch below takes its first
        // path: it inflates a fresh layout and tags it with a new holder.
        ViewHolderText holder = null;
        ViewHolderOneImage holder2 = null;
        ViewHolderThreeImages holder3 = null;
        Read read=reads.get(position);
        viewType=this.getItemViewType(position);
        if(viewType== TYPE_THREE_IMAGES)
        {
            if (holder3 == null) {
                holder3 = new ViewHolderThreeImages();
                convertView = inflater.inflate(R.layout.read_item_type0, null);
                holder3.image1= (ImageView) convertView.findViewById(R.id.iv_read_content_1);
                holder3.image2=(ImageView) convertView.findViewById(R.id.iv_read_content_2);
                holder3.image3= (ImageView) convertView.findViewById(R.id.iv_read_content_3);
                holder3.titleView= (TextView) convertView.findViewById(R.id.tv_read_content);
                holder3.authorView= (TextView) convertView.findViewById(R.id.read_nicknmae);
                holder3.countView= (TextView) convertView.findViewById(R.id.read_pinglun_count);
                convertView.setTag(holder3);
            } else {
                holder3 = (ViewHolderThreeImages) convertView.getTag();
            }
            holder3.titleView.setText(read.title);
            holder3.authorView.setText(read.author);
            // Appending "" makes the post count text, so setText gets a CharSequence instead of a
            // number.
            holder3.countView.setText(read.posts+"");
            // Indexes 0 to 2 are present because this type is chosen only when the list has at
            // least three entries.
            ImageLoader.getInstance().displayImage(read.images.get(0), holder3.image1, ImageLoaderHelper.getPostPhotoConfig().getOptions(), ImageLoaderHelper.getPostPhotoConfig().getListener());
            ImageLoader.getInstance().displayImage(read.images.get(1), holder3.image2, ImageLoaderHelper.getPostPhotoConfig().getOptions(), ImageLoaderHelper.getPostPhotoConfig().getListener());
            ImageLoader.getInstance().displayImage(read.images.get(2), holder3.image3, ImageLoaderHelper.getPostPhotoConfig().getOptions(), ImageLoaderHelper.getPostPhotoConfig().getListener());
        }

        else if(viewType== TYPE_ONE_IMAGE)
        {
            if (holder2 == null) {
                holder2 = new ViewHolderOneImage();
                convertView = inflater.inflate(R.layout.read_item_type1, null);
                holder2.titleView= (TextView) convertView.findViewById(R.id.tv_read_content_2);
                holder2.imageView=(ImageView) convertView.findViewById(R.id.iv_read_content_2);
                holder2.authorView= (TextView) convertView.findViewById(R.id.read_nicknmae);
                holder2.countView= (TextView) convertView.findViewById(R.id.read_pinglun_count);
                convertView.setTag(holder2);
            } else {
                holder2 = (ViewHolderOneImage) convertView.getTag();
            }
            holder2.titleView.setText(read.title);
            holder2.authorView.setText(read.author);
            holder2.countView.setText(read.posts+"");
            // Only the first URL is shown; an item with two images still uses this single-image
            // row.
            ImageLoader.getInstance().displayImage(read.images.get(0), holder2.imageView, ImageLoaderHelper.getPostPhotoConfig().getOptions(), ImageLoaderHelper.getPostPhotoConfig().getListener());
        }
        else if(viewType== TYPE_TEXT)
        {
            if (holder == null) {
                holder = new ViewHolderText();
                convertView = inflater.inflate(R.layout.read_item_type2, null);
                holder.titleView= (TextView) convertView.findViewById(R.id.tv_read_content_3);
                holder.authorView= (TextView) convertView.findViewById(R.id.read_nicknmae);
                holder.countView= (TextView) convertView.findViewById(R.id.read_pinglun_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderText) convertView.getTag();
            }
            holder.titleView.setText(read.title);
            holder.authorView.setText(read.author);
            holder.countView.setText(read.posts+"");
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        Read lastNewsEntity = reads.get(position);
        List<String> images=lastNewsEntity.images;
        // Trace: null or empty images gives TYPE_TEXT (2); one or two gives TYPE_ONE_IMAGE (1);
        // three or more, such as five, gives TYPE_THREE_IMAGES (0).
        if(images!=null&&images.size() >= 3)
        {
            return TYPE_THREE_IMAGES;
        }
        else if(images!=null&&images.size() > 0&&images.size()<3)
        {
            return TYPE_ONE_IMAGE;
        }
        else
        {
            return TYPE_TEXT;
        }
    }

    /**
     * Holders keep the views found in one inflated row so getView can fill them directly; each
     * matches one layout.
     */
    class ViewHolderThreeImages {
        public TextView titleView;
        public ImageView image1;
        public ImageView image2;
        public ImageView image3;
        public TextView authorView;
        public TextView countView;
    }

    class ViewHolderOneImage {
        public TextView titleView;
        public ImageView imageView;
        public TextView authorView;
        public TextView countView;
    }

    class ViewHolderText {
        public TextView titleView;
        public TextView authorView;
        public TextView countView;
    }
}
