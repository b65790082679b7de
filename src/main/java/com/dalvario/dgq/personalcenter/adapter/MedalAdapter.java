/*
 * Binds each medal to a square grid cell whose side is one fifth of the screen width minus a fixed
 * inset, and shows one of two icon URLs depending on whether the medal is earned. The constructor
 * reads the screen width once from the window's default display, and convert reuses it for every
 * row. Images load through the shared ImageLoader with the post-photo options and listener.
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
import com.dalvario.dgq.entity.MedalData;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @Description: 个人中心勋章
 */

public class MedalAdapter extends BaseListAdapter<MedalData> {
    /**
     * Pixel width of the default display, captured once in the constructor; being final, it is not
     * updated if the display later changes size.
     */
    private final int screenWidth;

    public MedalAdapter(Context context, List<MedalData> data) {
        super(data, R.layout.center_medal_item, true);
        WindowManager wm = (WindowManager) context
                .getSystemService(context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
    }

    @Override
    public void convert(ViewHolder holder, MedalData data, int position,
                        View convertView) {

        RelativeLayout rlItem = holder.findView(R.id.rl_item);
        ImageView image = holder.findView(R.id.center_iv_medal);
        // The cell is square. For example, with a 1080-pixel screen and dp2px(64) returning 192,
        // each side is (1080 - 192) / 5 = 177 pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (screenWidth - DeviceUtil.dp2px(64)) / 5,
                (screenWidth - DeviceUtil.dp2px(64)) / 5);
        // The 8 dp right margin sits outside the computed square, so each cell takes the square
        // plus the gap along the row.
        params.setMargins(0, 0, DeviceUtil.dp2px(8), 0); // outerRight
        rlItem.setLayoutParams(params);

        // Rows are recycled, so any pending load from the previous medal is cancelled and its
        // bitmap cleared first. Otherwise a late download could paint the wrong icon, or an old
        // icon could stay visible when the new URL is empty.
        ImageLoader.getInstance().cancelDisplayTask(image);
        image.setImageDrawable(null);
        // 已获得
        if (data.isGet == 1) {
            // Only isGet == 1 selects icon; any other value uses icon2. An empty URL skips loading
            // and leaves the ImageView empty.
            if (!TextUtils.isEmpty(data.icon)) {
                ImageLoader.getInstance().displayImage(data.icon, image,
                        ImageLoaderHelper.getPostPhotoConfig().getOptions(),
                        ImageLoaderHelper.getPostPhotoConfig().getListener());
            }
        } else {// 未获得
            if (!TextUtils.isEmpty(data.icon2)) {
                ImageLoader.getInstance().displayImage(data.icon2, image,
                        ImageLoaderHelper.getPostPhotoConfig().getOptions(),
                        ImageLoaderHelper.getPostPhotoConfig().getListener());
            }
        }
    }
}
