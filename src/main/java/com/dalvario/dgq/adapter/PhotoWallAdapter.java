/*
 * Shows photo thumbnails from a list of Photo entries. Each row's ImageView gets a height of one
 * third of the screen width minus 57dp, and ImageLoader fills it from fullPhotoMin with rounded
 * corners and a placeholder image.
 */
package com.dalvario.dgq.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.entity.Photo;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class PhotoWallAdapter extends BaseAdapter {
	Context context;
	private List<Photo> photos;
	private int screenWidth;

	public PhotoWallAdapter(Context context, List<Photo> photos) {
		this.context = context;
		this.photos = photos;
		// The screen width is read once here. getView reuses it, so it is not re-read on later
		// layout changes.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		PhotoViewHolder holder = null;
		if(view==null){
			holder = new PhotoViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.dgq_photo_wall_item, null);
			holder.image = (ImageView) view.findViewById(R.id.iv_photo_wall_photo);
			view.setTag(holder);
		}else {
			holder = (PhotoViewHolder) view.getTag();
		}
		// Row height is (screen width − dp2px(57)) / 3 with integer division. For example, 1080px
		// wide at density 3 gives (1080 − 171) / 3 = 303.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (screenWidth - DeviceUtil.dp2px(57.0F))/3);
		holder.image.setLayoutParams(layoutParams);
		
		String imageUrl = photos.get(position).fullPhotoMin;
		showPhoto(holder.image, imageUrl, 0);
		return view;
	}
	private void showPhoto(ImageView view,  String url, int pos) {
		if(view !=null ){
			// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4. Empty URLs and failed
			// loads show post_photogra, and corners are rounded with radius 5.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageForEmptyUri(R.drawable.post_photogra)
					.showImageOnFail(R.drawable.post_photogra)
					.cacheInMemory(true)
					.displayer(new RoundedBitmapDisplayer(5))
					.cacheOnDisc(true)
					.build();
			ImageLoader.getInstance().displayImage(url, view, options, ImageLoaderHelper.getPostPhotoConfig().getListener());			
		}
	}
	static private class PhotoViewHolder{
		ImageView image;
	}
}
