/*
 * Fills each grid cell of a photo-and-recording picker from a BeautyPhoto, and picks the look from
 * the item's name. The names "001", "002", "004" and "005" each show an icon with a caption, and
 * any other name shows the item as a photo with a delete mark. The base list adapter calls convert
 * for each cell it binds. convert finds the child views through the ViewHolder, sizes the cell
 * from the screen width taken once in the constructor, then sets visibility, icon, caption or
 * image. A local path wins over a network path for both photos and recordings.
 */
package com.dalvario.zhaogongzuowang.factorybeauty.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.util.ImageUtils2;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.factorybeauty.model.BeautyPhoto;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BeautyPhotoAdapter extends BaseListAdapter<BeautyPhoto> {
	private Context context;
	/**
	 * Reassigned on every convert call, so these only point at the cell currently being bound and
	 * are not meaningful outside convert.
	 */
	private ImageView photoView, iconView, deleteView;
	private TextView descView;

	/**
	 * Full display width in pixels, read once at construction; a later rotation or resize is not
	 * picked up.
	 */
	private final int screenWidth;

	public BeautyPhotoAdapter(Context context, List<BeautyPhoto> list) {
		super(list, R.layout.factory_beauty_gv_item, true);
		this.context = context;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
	}

	@Override
	public void convert(ViewHolder holder, BeautyPhoto item, int position,
			View convertView) {
		RelativeLayout rlParent = (RelativeLayout) holder.findView(R.id.rl_item);
		iconView = (ImageView) holder.findView(R.id.iv_fctory_beauty_item_icon);
		deleteView = (ImageView) holder.findView(R.id.fac_item_iv_x);
		photoView = (ImageView) holder.findView(R.id.iv_fctory_beauty_item_photo);
		descView = (TextView) holder.findView(R.id.iv_fctory_beauty_item_desc);
		// Cell height is a quarter of the width left after three 8dp gaps and a 10dp margin. For
		// example, if dp2px(8) is 24 and dp2px(10) is 30 on a 1080-pixel screen, the height is
		// (1080 - 72 - 30) / 4 = 244, with integer division dropping any remainder.
		LinearLayout.LayoutParams rlparmas = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(screenWidth - DeviceUtil.dp2px(8) * 3 - DeviceUtil.dp2px(10)) / 4);
		rlParent.setLayoutParams(rlparmas);
		// item.name must be non-null because equals is called on it. "002" offers playback when
		// either path is set and an upload prompt when neither is.
		if (item.name.equals("002")) {
			if (!TextUtils.isEmpty(item.localPath)) {
				photoView.setVisibility(View.GONE);
				iconView.setVisibility(View.VISIBLE);
				descView.setVisibility(View.VISIBLE);
				descView.setText("播放录音");
				iconView.setImageResource(R.drawable.fac_spund_play);
				deleteView.setVisibility(View.GONE);
			} else {
				if (!TextUtils.isEmpty(item.networkPath)) {
					photoView.setVisibility(View.GONE);
					iconView.setVisibility(View.VISIBLE);
					descView.setVisibility(View.VISIBLE);
					descView.setText("播放录音");
					iconView.setImageResource(R.drawable.fac_spund_play);
					deleteView.setVisibility(View.GONE);
				} else {
					photoView.setVisibility(View.GONE);
					iconView.setVisibility(View.VISIBLE);
					descView.setVisibility(View.VISIBLE);
					descView.setText("上传录音");
					iconView.setImageResource(R.drawable.factory_huatong);
					deleteView.setVisibility(View.GONE);
				}
			}

		} else if (item.name.equals("004")) {
			// The "004" look matches the empty "002" case and ignores both paths.
			photoView.setVisibility(View.GONE);
			iconView.setVisibility(View.VISIBLE);
			descView.setVisibility(View.VISIBLE);
			descView.setText("上传录音");
			iconView.setImageResource(R.drawable.factory_huatong);
			deleteView.setVisibility(View.GONE);
		} else if (item.name.equals("005")) {
			// "005" shows the stop icon with a playing caption, whatever the item's paths.
			photoView.setVisibility(View.GONE);
			iconView.setVisibility(View.VISIBLE);
			descView.setVisibility(View.VISIBLE);
			descView.setText("正在播放");
			iconView.setImageResource(R.drawable.fac_spund_stop);
			deleteView.setVisibility(View.GONE);
		} else {
			// Only this branch forces the cell visible; the recording branches keep whatever
			// visibility the reused view already had.
			rlParent.setVisibility(View.VISIBLE);
			if (item.name.equals("001")) {
				// 添加一个图片基本布局
				deleteView.setVisibility(View.GONE);
				photoView.setVisibility(View.GONE);
				iconView.setVisibility(View.VISIBLE);
				descView.setVisibility(View.VISIBLE);
				iconView.setImageResource(R.drawable.factory_add);
				descView.setText("上传照片");
			} else {
				// 元素是自己传过路图片
				deleteView.setVisibility(View.VISIBLE);
				photoView.setVisibility(View.VISIBLE);
				iconView.setVisibility(View.GONE);
				descView.setVisibility(View.GONE);
				// A local file takes precedence; if decoding returns null, the view keeps whatever
				// bitmap it already had.
				if (!TextUtils.isEmpty(item.localPath)) {
					Bitmap bitmap = ImageUtils2.decodeFile(item.localPath);
					if (bitmap != null) {
						photoView.setImageBitmap(bitmap);
					}
				} else {
					if (!TextUtils.isEmpty(item.networkPath)) {
						// RGB_565 uses two bytes per pixel instead of four. The same placeholder
						// covers an empty URI and a failed load, and results are cached in memory
						// and on disk.
						DisplayImageOptions circleMenuOptions = new DisplayImageOptions.Builder()
								.bitmapConfig(Bitmap.Config.RGB_565)
								.showImageForEmptyUri(
										R.drawable.post_photogra)
								.showImageOnFail(R.drawable.post_photogra)
								.cacheInMemory(true).cacheOnDisc(true).build();
						// networkPath is appended to a fixed base URL, so it is expected to be a
						// relative key rather than a full URL.
						ImageLoader.getInstance().displayImage(
								"http://cdn.example/"
										+ item.networkPath, photoView,
								circleMenuOptions,
								ImageLoaderHelper.getPostPhotoConfig().getListener());
					}
				}
			}
		}
	}
}
