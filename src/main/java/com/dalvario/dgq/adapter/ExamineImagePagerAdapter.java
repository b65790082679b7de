/*
 * Shows review pictures full-size in a ViewPager, one inflated page per entry, and reports taps on
 * a picture to the OnImageClickListener given at construction. instantiateItem builds a page, and
 * loadImage starts a Universal Image Loader request for the entry's picFull URL, toggling the
 * page's progress bar from the load listener. notifyDataSetChanged arms pendingNotifyCount, and
 * getItemPosition uses it up, so after a data change the pager discards and rebuilds its pages.
 */
package com.dalvario.dgq.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dalvario.dgq.entity.NumyphOrMangodInfo;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.base.NoDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ExamineImagePagerAdapter extends PagerAdapter{
    private Context context;
    private List<NumyphOrMangodInfo> items;
    /**
     * Count of upcoming getItemPosition calls that still return POSITION_NONE.
     */
    private int pendingNotifyCount = 0;
    private OnImageClickListener clickListener;
    public ExamineImagePagerAdapter(Context context, List<NumyphOrMangodInfo> items, OnImageClickListener clickListener) {
        this.context = context;
        this.items = items;
        this.clickListener =clickListener;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void notifyDataSetChanged() {
        // With 5 items, the next 5 getItemPosition calls return POSITION_NONE. After that, the
        // default answer from PagerAdapter applies.
        pendingNotifyCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (pendingNotifyCount > 0) {
            pendingNotifyCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageHolder imageHolder = null;
        View view = null;
        if (view == null) {
            imageHolder = new ImageHolder();
            view = LayoutInflater.from(context).inflate(R.layout.dgq_examine_big_img_list_iten, null);
            imageHolder.imageView = (ImageView) view.findViewById(R.id.iv_include_examine_item_big_image);
            imageHolder.progressBar = (ProgressBar) view.findViewById(R.id.bigImage_progressBar);
            view.setTag(imageHolder);
        }
        NumyphOrMangodInfo image = items.get(position);
        // If the entry or its picFull is null, loadImage is not called, so the image and progress
        // bar stay as the layout defines them.
        if(image != null && image.picFull !=null ){
            String bigUrl = image.picFull;
            loadImage(imageHolder.imageView, bigUrl, imageHolder.progressBar);
        }
        // Taps go through NoDoubleClickListener's onSingleClick and are forwarded only when a
        // listener was supplied. The forwarded view is the tapped ImageView.
        imageHolder.imageView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                if(clickListener != null){
                    clickListener.onItemClick(view);
                }
            }
        });
        // The returned view is the pager's key object: destroyItem removes it and isViewFromObject
        // compares against it.
        container.addView(view);
        return view;
    }

    private void loadImage(ImageView image, String url, final ProgressBar progressBar) {

            // The bar stays visible until onLoadingComplete or onLoadingFailed runs or the display
            // call throws.
            progressBar.setVisibility(View.VISIBLE);
        try {

            //加载网络图片
            ImageLoader.getInstance().displayImage(url, image, ImageLoaderHelper.getPlainConfig().getOptions()
                    , new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if(progressBar != null){
                                progressBar.setVisibility(View.GONE);
                            }

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        } catch (Exception e) {
                progressBar.setVisibility(View.GONE);
        }
    }

    class ImageHolder {
        ImageView imageView;
        ProgressBar progressBar;
    }
    /**
     * 大图的点击事件
     */
    public interface OnImageClickListener{
        /**
         * Called from the page's onSingleClick handler with the tapped picture's view.
         */
        void onItemClick(View view);
    }

}
