/*
 * Shows a list of pictures full-size in a ViewPager, one inflated page per entry, with a progress
 * bar over each image. instantiateItem builds a page, and loadImage passes the URL to Universal
 * Image Loader, whose listener hides the bar when the load completes or fails.
 * notifyDataSetChanged and getItemPosition share pendingNotifyCount, so after a data change the
 * pager rebuilds its existing pages. The type string given at construction decides whether the
 * picture URLs are local file paths.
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

import com.dalvario.dgq.entity.SelectPictureInfo;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.view.helper.AvatarDefaults;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class BigImagePagerAdapter extends PagerAdapter {
	private Context context;
	/**
	 * Held by reference, so the caller must call notifyDataSetChanged after changing it; getCount
	 * reads its size directly.
	 */
	private List<SelectPictureInfo> pictures;
	/**
	 * Number of upcoming getItemPosition calls that still answer POSITION_NONE;
	 * notifyDataSetChanged sets it and getItemPosition counts it down.
	 */
	private int pendingNotifyCount = 0;
	private DisplayImageOptions displayOptions = null;
	private String type;

	public BigImagePagerAdapter(Context context,
			List<SelectPictureInfo> pictures, String type) {
		this.context = context;
		this.pictures = pictures;
		this.type = type;
		ImageLoaderHelper helper = new ImageLoaderHelper();
		displayOptions = helper.getDefaultOptions();
	}

	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int index, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void notifyDataSetChanged() {
		// Arms the counter before the pager queries positions again. With 4 pictures, the next 4
		// getItemPosition calls return POSITION_NONE, and the pager destroys and re-instantiates
		// those pages.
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
	public Object instantiateItem(ViewGroup container, int index) {
		BigImageHolder holder = null;
		View itemView = null;

		if (itemView == null) {
			holder = new BigImageHolder();
			itemView = LayoutInflater.from(context).inflate(
					R.layout.dgq_post_big_img_list_iten, null);
			holder.imageView = (ImageView) itemView
					.findViewById(R.id.iv_include_post_item_big_image);
			holder.progressBar = (ProgressBar) itemView
					.findViewById(R.id.bigImage_progressBar);
			itemView.setTag(holder);
		} else {
			holder = (BigImageHolder) itemView.getTag();
		}
		SelectPictureInfo info = pictures.get(index);
		loadImage(holder.imageView, info.url, holder);
		// destroyItem removes this same View later, and isViewFromObject relies on it being the
		// returned key.
		container.addView(itemView); // 将item加入到ViewPager中
		return itemView;
	}

	private void loadImage(ImageView image, String url, final BigImageHolder holder) {
		String trueUrl = url;
		if (type.equals("post") || type.equals("albmAdap")) {
			trueUrl = "file://" + url;
		}
		try {
			// The bar is shown before the request. onLoadingComplete and onLoadingFailed hide it.
			holder.progressBar.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(trueUrl, image,
					displayOptions, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							holder.progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							holder.progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		} catch (Exception e) {
			Bitmap bm = AvatarDefaults.getDefaultAvatar(context);
			image.setImageBitmap(bm);
		} catch (OutOfMemoryError oom) {
			Bitmap bm = AvatarDefaults.getDefaultAvatar(context);
			image.setImageBitmap(bm);
		}
	}

	class BigImageHolder {
		ImageView imageView;
		ProgressBar progressBar;
	}
}
