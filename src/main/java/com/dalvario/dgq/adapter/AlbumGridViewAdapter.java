/*
 * Grid adapter for a photo picker. Each cell shows a local image with a toggle, a placeholder
 * image, or, at position 0, a camera tile. The selected list is shared with the caller and edited
 * in place; when drawing and removing, selection is matched by image path. Each change rewrites
 * countText with the new size. Clicks go to an OnSelectClick built on every bind, which enforces
 * maxSelect with a toast and, for the camera tile, starts the camera through the hosting
 * AlbumActivity with request code 225.
 */
package com.dalvario.dgq.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dalvario.dgq.AlbumActivity;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.util.ImageUtils2;
import com.dalvario.dgq.util.select.ImageItem;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件名：AlbumGridViewAdapter.java
 * 描述：图册适配器
 */
public class AlbumGridViewAdapter extends BaseAdapter
{
	
	final String tag = getClass().getSimpleName();
	/** 上下文 */
	private Context context;
	
	/** 选择的图片的数量*/
	private TextView countText;	

	/** 存放本地图片集 */
	private List<ImageItem> imageItems;
	
	/** 存放已选择的图片 */
	private List<ImageItem> selectedItems;
	
	private DisplayImageOptions displayOptions = null;

	/** 屏幕信息 */
	private DisplayMetrics metrics;
	
	Activity activity;
	
	private int maxSelect;
	private int columnWidth;	
	
	private Bitmap cachedBitmap;

	
	/**
	 * 图册构造函数
	 */
	public AlbumGridViewAdapter(Context context, List<ImageItem> imagesItemList,
			List<ImageItem> selectedImagesItemslist, TextView countText,Activity activity,int columnWidth,int maxSelect)
	{
		this.context = context;
		this.imageItems = imagesItemList;
		this.selectedItems = selectedImagesItemslist;
		this.countText = countText;
		this.activity = activity;
		this.columnWidth = columnWidth;
		this.maxSelect = maxSelect;
		new ImageLoaderHelper();
		displayOptions = ImageLoaderHelper.getDefaultOptions();
		metrics = new DisplayMetrics();
		((Activity) this.context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
	}

	public int getCount()
	{
		return imageItems.size();
	}

	public Object getItem(int position)
	{
		return imageItems.get(position);
	}

	public long getItemId(int position)
	{
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dgq_camera_select_imageview, parent, false);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.image_view);
			holder.checkBox = (ToggleButton) convertView
					.findViewById(R.id.choosedbt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Positions past the end of imageItems keep this placeholder key, so they draw the default
		// image.
		String path = "camera_default";
		if (imageItems != null && imageItems.size() > position) {
			path = imageItems.get(position).imagePath;
		}
		
		if (path.contains("camera_default")) {// 如果是 默认图 
			setItemSize(holder.imageView);
			holder.imageView.setImageResource(R.drawable.post_photogra);
		} else {
			
			final ImageItem item = imageItems.get(position);
			holder.imageView.setTag(item.imagePath);
			holder.checkBox.setVisibility(View.VISIBLE);
			setItemSize(holder.imageView);
			String img = item.imagePath;
			ImageLoader.getInstance().displayImage("file://"+img, holder.imageView,displayOptions);
		}
		
		// "cache" does not contain "camera_default", so that entry first goes through the file
		// branch above. This block then replaces its image with the camera icon and hides its
		// toggle, but only at position 0.
		if(path.equals("cache") && position == 0){
			setItemSize(holder.imageView);
			cachedBitmap = ImageUtils2.decodeResource(context, R.drawable.dgq_select_camera);
			holder.imageView.setImageBitmap(cachedBitmap);
			holder.checkBox.setVisibility(View.GONE);
		}

		holder.checkBox.setTag(position);

		// Checked state is decided by path, so an ImageItem that is a different object with the
		// same path still shows as checked.
		final List<String> selectImagePaths = new ArrayList<String>();	
		for(int i = 0;i<selectedItems.size();i++){
			selectImagePaths.add(selectedItems.get(i).imagePath);
		}
		if (selectImagePaths.contains(imageItems.get(position).getImagePath()))
		{
			holder.checkBox.setChecked(true);
		} else
		{
			holder.checkBox.setChecked(false);
		}

		/** 单击监听 */
		OnSelectClick onSelectClick = new OnSelectClick(holder, position,imageItems.get(position));
		holder.imageView.setOnClickListener(onSelectClick);
		holder.checkBox.setOnClickListener(onSelectClick);
		
		return convertView;
	}

	/** 若该图片已选中则取消选择，返回是否已移除 */
	
	private boolean toggleSelection(ImageItem item) {
		boolean isSelected = false;
		if (selectedItems.contains(item)) {
			selectedItems.remove(item);
			countText.setText(selectedItems.size() + "");			
			isSelected = true;
		}
		return isSelected;
	}

	/**
	 * GridView 相关设置
	 * @param view
	 */
	private void setItemSize(final View view) {
		// Cells are square at a third of columnWidth; with columnWidth 720 each side is 240
		// pixels. The view must already have layout params, which inflation against the parent
		// provides.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = columnWidth / 3;
		params.width = columnWidth / 3;
		view.setLayoutParams(params);
	}
	/** 单机监听 */
	class OnSelectClick implements View.OnClickListener
	{
	
		ViewHolder holder;
		int position;
		ImageItem item;

		public OnSelectClick(ViewHolder holder, int position,
		ImageItem item) {
			this.holder = holder;
			this.position = position;
			this.item = item;
		}

		
		/**
		 * 点击相片或选择按钮，切换选中状态并更新选中张数
		 */
		public void onClick(View arg0)
		{
			switch (arg0.getId()) {
			case R.id.image_view: // 点击图片
				// The camera tile does not join the selection here. Below the limit it launches
				// the camera, attaching the output Uri only when AlbumActivity supplies one. Both
				// context and activity are cast to AlbumActivity.
				if (imageItems.get(position).imagePath.equals("cache")) {
					if (selectedItems.size() >= maxSelect) {
						if (!toggleSelection(imageItems.get(position))) {
							Toast.makeText(context, "最多选择" + maxSelect + "张图片",
									Toast.LENGTH_LONG).show();
						}
					} else {// 未超过最大选择数，进入拍照程序
						Intent takePhoto = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						Uri imageUri = ((AlbumActivity) activity)
								.getCameraUri();
						if (imageUri != null) {
							takePhoto.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						}
						((AlbumActivity) context).startActivityForResult(takePhoto,
								225);
						
					}
					break;
				} else {
					// Tapping a checked image removes the selected entries that match its path,
					// then unchecks the toggle and updates the count.
					if (holder.checkBox.isChecked()) {
						for (int i = 0; i < selectedItems.size(); i++) {
							if (selectedItems.get(i).imagePath
									.equals(imageItems.get(position).imagePath)) {
								selectedItems.remove(i);
							}
						}
						holder.checkBox.setChecked(false);	
						countText.setText(selectedItems.size() + "");

					} else {
						// Example: with maxSelect 9 and 9 already selected, tapping an unselected
						// image leaves its toggle off and shows the limit toast.
						if (selectedItems.size() >= maxSelect) {
							if (!toggleSelection(imageItems.get(position))) {
								holder.checkBox.setChecked(false);
								Toast.makeText(context,
										"最多选择" + maxSelect + "张图片", Toast.LENGTH_LONG)
										.show();
							}
						} else {
							holder.checkBox.setChecked(true);
							selectedItems.add(imageItems.get(position));
							countText.setText(selectedItems.size() + "");							
						}

					}
				}
				break;

			case R.id.choosedbt: // 点击选择按钮
				holder.checkBox.setVisibility(View.VISIBLE);
				// ToggleButton flips its own checked state before this listener runs. So isChecked
				// is the new state: true means the user just selected the image.
				if (holder.checkBox.isChecked()) {
					// At the limit, the fresh check is undone unless toggleSelection finds the
					// item already selected and removes it.
					if (selectedItems.size() >= maxSelect) {
						if (!toggleSelection(imageItems.get(position))) {
							holder.checkBox.setChecked(false);
							Toast.makeText(context, "最多选择" + maxSelect + "张图片",
									Toast.LENGTH_LONG).show();
						}
					} else {
						selectedItems.add(imageItems.get(position));
						countText.setText(selectedItems.size() + "");						
					}

				} else {// 取消选中时，移除该相片，数量减一
					for (int i = 0; i < selectedItems.size(); i++) {
						if (selectedItems.get(i).imagePath
								.equals(imageItems.get(position).imagePath)) {
							selectedItems.remove(i);
						}
					}
					countText.setText(selectedItems.size() + "");					
				}
				break;

			default:
				break;
			}
		}
	}

	private class ViewHolder
	{
		public ImageView imageView;
		public ToggleButton checkBox;
	}
}
