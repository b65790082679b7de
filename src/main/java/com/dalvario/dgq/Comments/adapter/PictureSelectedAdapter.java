/*
 * Adapts a list of image paths to picture cells in one of two modes, chosen by the type string. In
 * "post" mode the paths are local files shown as fixed-height thumbnails with a delete button, and
 * an extra "add" cell follows one to five pictures. In the other mode each picture has no delete
 * button and is sized from the matching EditData dimensions when present, else from itemSize.
 * Delete removes the picture at the same index from both paths and the shared
 * SelectedImages.images list, then refreshes. Images load through Universal Image Loader, which
 * falls back to the default avatar on an exception or OutOfMemoryError.
 */
package com.dalvario.dgq.Comments.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.Comments.model.EditData;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.util.select.SelectedImages;
import com.dalvario.dgq.view.helper.AvatarDefaults;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

@SuppressWarnings("deprecation")
public class PictureSelectedAdapter extends BaseAdapter {
	
	private Context context;
	private List<String> paths;
	private List<EditData> editData;
	/**
	 * Mode string, compared with "comments" in getCount and with "post" in getView and
	 * loadPicture.
	 */
	private String type;
	private int screenWidth;
	/**
	 * Nominal cell size in pixels, the base for heights in the non-post mode.
	 */
	private int itemSize;
	/**
	 * Margin kept around each photo inside its background frame.
	 */
	private static final int IMAGE_SPACING = DeviceUtil.dp2px(0.3f);
	private BaseApp app;

	public PictureSelectedAdapter(Context context, List<String> paths,String type,int size) {
		this.context = context;
		this.paths = paths;
		this.type = type;
		itemSize = size;
		app = BaseApp.getInstance();
		WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		// Screen width in pixels, used to size post-mode cells.
		screenWidth = metrics.widthPixels;
	}
	public PictureSelectedAdapter(Context context, List<String> paths,String type,int size, List<EditData> editData) {
		this.context = context;
		this.paths = paths;
		this.type = type;
		this.editData = editData;
		itemSize = size;
		app = BaseApp.getInstance();
		WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
	}

	@Override
	public int getCount() {
		// With type "post", 3 paths give 4 cells, the last being the add cell; 6 paths give 6 with
		// no add cell; 0 paths give 0.
		return type.equals("comments")?paths.size():(paths.size() < 6 && paths.size()>0) ? paths.size() + 1 : paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PictureViewHolder holder;
		if (null == convertView) {
			holder = new PictureViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.dgq_picture_select_item_list, null);
			holder.photo = (ImageView) convertView.findViewById(R.id.iv_fctory_beauty_item_photo);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_fctory_beauty_item_icon);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.tv_picture_delete);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
			convertView.setTag(holder);
		} else {
			holder = (PictureViewHolder) convertView.getTag();
		}
		// Post cell height is (screenWidth - 56dp) / 5; at density 3 on a 1080 px screen that is
		// (1080 - 168) / 5 = 182 px.
		LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, (screenWidth - DeviceUtil.dp2px(56)) / 5);
		if(type.equals("post")){
			// The position one past the last path is the add cell.
			if (position == paths.size()) {
				holder.deleteButton.setVisibility(View.GONE);
				holder.icon.setVisibility(View.VISIBLE);
				holder.photo.setVisibility(View.GONE);
				Drawable drawable = context.getResources().getDrawable(R.drawable.dgq_photo_add6_03);
				holder.photo.setImageDrawable(drawable);
			} else {
				holder.icon.setVisibility(View.GONE);
				holder.photo.setVisibility(View.VISIBLE);
				final String url = paths.get(position);
				holder.deleteButton.setVisibility(View.VISIBLE);
				loadPicture(url, holder.photo);
			}
			holder.itemLayout.setLayoutParams(params2);
		}else{
			// Clears any background left on a recycled view; setItemSize then sets factory_add_bg
			// again.
			holder.contentLayout.setBackgroundResource(0);
			final String url = paths.get(position);
			holder.icon.setVisibility(View.GONE);
			holder.photo.setVisibility(View.VISIBLE);
			holder.photo.setAdjustViewBounds(true);
			holder.deleteButton.setVisibility(View.GONE);
			// Uses the EditData width and height at the same position when present; otherwise the
			// cell is treated as square at itemSize.
			if(editData != null){
				if(editData.size()> position)
					setItemSize(holder, editData.get(position).width, editData.get(position).height);
				else
					setItemSize(holder, itemSize, itemSize);
			}else{
				setItemSize(holder, itemSize, itemSize);
			}
			
			loadPicture(url, holder.photo);
		}
		// The listener is set again on every bind, so it captures the position of the current
		// binding.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try{
					// Removing by value drops the first equal path, so when the same path occurs
					// earlier, that earlier entry goes while SelectedImages loses the entry at
					// this index.
					paths.remove(paths.get(position));
					SelectedImages.images.remove(position);
					notifyDataSetChanged();
				}catch(Exception e){
				}
			}
		});
		return convertView;
	}
	class PictureViewHolder {
		ImageView photo, icon, deleteButton;
		RelativeLayout itemLayout;
		LinearLayout contentLayout;
	}
	
	/**
	 * When both sizes are positive, height = (itemSize - 32dp) * height / width. With itemSize 600
	 * at density 3 and a 1000x500 image, that gives (600 - 96) * 500 / 1000 = 252; otherwise the
	 * height is itemSize - 20.
	 */
	private void setItemSize(PictureViewHolder holder, float width, float height){
		int imageHeight = itemSize - 20;
		if(width > 0 && height > 0)
			imageHeight = (int)((itemSize-DeviceUtil.dp2px(32)) * height / width);
		
		// The casts require itemLayout and contentLayout to hold RelativeLayout params and photo
		// to hold LinearLayout params, or a ClassCastException is thrown.
		LayoutParams rl = (LayoutParams) holder.itemLayout.getLayoutParams();
		rl.setMargins(DeviceUtil.dp2px(16), 0, DeviceUtil.dp2px(16), 0);
		rl.height = imageHeight;
		holder.itemLayout.setLayoutParams(rl);
		
		LayoutParams lp = (LayoutParams) holder.contentLayout.getLayoutParams();
		lp.height = LayoutParams.MATCH_PARENT;
		lp.width = LayoutParams.MATCH_PARENT;
		holder.contentLayout.setLayoutParams(lp);
		holder.contentLayout.setBackgroundResource(R.drawable.factory_add_bg);
		
		LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) holder.photo.getLayoutParams();
		lp3.setMargins(IMAGE_SPACING, IMAGE_SPACING, IMAGE_SPACING, IMAGE_SPACING);
		holder.photo.setLayoutParams(lp3);
	}

	/**
	 * 加载图片
	 */
	public void loadPicture(String url, ImageView imageView) {
		try {
			String imageUrl = "";
			// Post-mode paths are local files, so they are wrapped in the file scheme; other modes
			// pass the URL unchanged.
			if(type.equals("post"))
				imageUrl = ImageDownloader.Scheme.FILE.wrap(url);
			else
				imageUrl = url;
			
			new ImageLoaderHelper();
			ImageLoader.getInstance().displayImage(imageUrl, imageView,ImageLoaderHelper.getDefaultOptions(),
					ImageLoaderHelper.getPostPhotoConfig().getListener());
		
		} catch (final Exception e) {
			imageView.setImageBitmap(AvatarDefaults.getDefaultAvatar(context));
		} catch(OutOfMemoryError err){
			imageView.setImageBitmap(AvatarDefaults.getDefaultAvatar(context));
		}
	}
}
