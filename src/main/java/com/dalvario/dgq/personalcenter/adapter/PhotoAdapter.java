/*
 * Binds each photo entry to a grid cell sized from one fifth of the screen width, switching
 * between a placeholder icon and a loaded thumbnail. Type 0 shows only the icon. Other types show
 * the thumbnail when fullPhotoMin is non-empty and fall back to the icon otherwise. Screen width
 * is read once in the constructor and reused for every row.
 */
package com.dalvario.dgq.personalcenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.personalcenter.model.MyPhoto;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @Description: 个人中心照片
 */

public class PhotoAdapter extends BaseListAdapter<MyPhoto> {
    private int lastPosition = 0;
    /**
     * Pixel width of the default display at construction; final, so it keeps that value for the
     * adapter's lifetime.
     */
    private final int screenWidth;

    public PhotoAdapter(Context context, List<MyPhoto> data) {
        super(data, R.layout.center_photo_item, true);
        WindowManager wm = (WindowManager) context
                .getSystemService(context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        // Index of the last entry at construction time. It is -1 when the list starts empty, and
        // it is not changed when the list later grows or shrinks.
        lastPosition = data.size() - 1;
    }

    @Override
    public void convert(ViewHolder holder, MyPhoto photo, int position,
                        View convertView) {

        RelativeLayout rlItem = holder.findView(R.id.rl_item);
        // The 8 dp gap is added to the width rather than set as a margin, so the cell is wider
        // than it is tall. For example, with 1080 pixels and dp2px returning 192 for 64 dp and 24
        // for 8 dp, the cell is 177 + 24 = 201 by 177 pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (screenWidth - DeviceUtil.dp2px(64)) / 5
                        + DeviceUtil.dp2px(8),
                (screenWidth - DeviceUtil.dp2px(64)) / 5);
        rlItem.setLayoutParams(params);

        ImageView iv_fctory_beauty_item_photo = holder
                .findView(R.id.iv_fctory_beauty_item_photo);
        ImageView iv_fctory_beauty_item_icon = holder
                .findView(R.id.iv_fctory_beauty_item_icon);

        // Every branch sets the visibility of both views, so a recycled row never keeps the icon
        // or photo state of the entry it showed before.
        if (photo.type == 0) {
            iv_fctory_beauty_item_icon.setVisibility(View.VISIBLE);
            iv_fctory_beauty_item_photo.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(photo.fullPhotoMin)) {
                iv_fctory_beauty_item_icon.setVisibility(View.GONE);
                iv_fctory_beauty_item_photo.setVisibility(View.VISIBLE);
                // 解析中型缩略图
                ImageLoader.getInstance().displayImage(photo.fullPhotoMin, iv_fctory_beauty_item_photo,
                        ImageLoaderHelper.getPostPhotoConfig().getOptions(),
                        ImageLoaderHelper.getPostPhotoConfig().getListener());
            } else {
                iv_fctory_beauty_item_icon.setVisibility(View.VISIBLE);
                iv_fctory_beauty_item_photo.setVisibility(View.GONE);
            }
        }
    }
}
