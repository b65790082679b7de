/*
 * Shows a grid of picture paths plus a camera tile, and lets the user tick up to six pictures.
 * Selection lives in selectedPaths, which bindView reads to draw the ticked state and the click
 * handler changes, updating countView after each click. Paths are compared in full form: the raw
 * path in mode 0, folder + "/" + name in mode 1.
 */
package com.dalvario.dgq.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvario.dgq.PictureSlelectActivity;
import com.dalvario.dgq.util.BaseListAdapter;
import com.dalvario.dgq.util.ViewHolder;
import com.dalvario.zhaogongzuowang.R;

import java.util.LinkedList;
import java.util.List;

public class PictureSelectAdapter extends BaseListAdapter<String>{
	/**
	 * setSelectedPaths swaps in the caller's list, after which clicks change that list directly.
	 */
	private List<String> selectedPaths = new LinkedList<String>();
	private String folder;
	private Context context;
	/** 0 :最近照片 ，1：文件夹图片 */
	private int pathMode;
	/**
	 * Set to the number of selected paths after every tap on an image.
	 */
	private TextView countView;
	
	public PictureSelectAdapter(Context context, List<String> paths, int res, String folder, int pathMode, TextView countView) {
		super(context, paths, res);
		this.context= context;
		this.folder = folder;
		this.pathMode = pathMode;
		this.countView = countView;
	}
	
	public void setSelectedPaths(List<String> selectedPaths) {
		this.selectedPaths = selectedPaths;
	}
	
	public List<String> getSelectedPaths() {
		return selectedPaths;
	}

	@Override
	public void bindView(final ViewHolder holder, final String path) {
		final ImageView image = holder.findView(R.id.id_item_image);
		final ImageButton selectImageBtn = holder.findView(R.id.id_item_select);
		
		//设置数据
		if(path.equals("cache")){
			holder.setImageResource(R.id.id_item_image, R.drawable.dgq_select_camera);
			selectImageBtn.setVisibility(View.GONE);
		}else{
			selectImageBtn.setVisibility(View.VISIBLE);
			if(pathMode == 0){
				holder.setImagePath(R.id.id_item_image, path);//加载图片
			}else {
				holder.setImagePath(R.id.id_item_image, folder+"/"+path);//加载图片
			}
			// Reset to unselected on every bind, because views are recycled and may still show an
			// earlier row's state.
			holder.setImageResource(R.id.id_item_select, R.drawable.dgq_picture_unselected);
		}
		
		// The tint is cleared first and applied again below only to selected pictures.
		image.setColorFilter(null);
		if(pathMode == 0){
			// The lookup key must match what onClick stores: with folder "/sdcard/DCIM" and name
			// "a.jpg" mode 1 looks for "/sdcard/DCIM/a.jpg".
			if(selectedPaths.contains(path)){
				selectImageBtn.setImageResource(R.drawable.dgq_pictures_selected);
				// A translucent black tint marks the picture as selected.
				image.setColorFilter(Color.parseColor("#77000000"));			
			}
		}else{
			if(selectedPaths.contains(folder+"/"+path)){
				selectImageBtn.setImageResource(R.drawable.dgq_pictures_selected);
				image.setColorFilter(Color.parseColor("#77000000"));	
			}
		}
		
		image.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if (path.equals("cache")) {
					// The camera cannot be opened once six pictures are selected.
					if(selectedPaths.size() >= 6){
						Toast.makeText(context, "图片已经超过6张", Toast.LENGTH_SHORT).show();
						return;
					}
					//调用相机拍照
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// If no photo URI is made, the capture intent is sent without EXTRA_OUTPUT;
					// the result comes back to that activity with request code 201.
					Uri photoUri = PictureSlelectActivity.getInstance().createPhotoUri();
					if (photoUri != null)
					intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photoUri);
					PictureSlelectActivity.getInstance().startActivityForResult(intent, 201);
				} else {
					//判断我们的数据，是从最近照片过来的还是文件夹过来的
					//1如果是最近照片过来的数据,直接操作图片地址
					String currentPaths;
					if (pathMode == 0) {
						currentPaths = path;
					} else {
						currentPaths = folder+"/"+path;
					}
					
					//点选操作
					if(selectedPaths.contains(currentPaths)){
						selectedPaths.remove(currentPaths);
						selectImageBtn.setImageResource(R.drawable.dgq_picture_unselected);
						image.setColorFilter(null);
					}else {
						// Adding a seventh is refused with a toast and returns before the count is
						// updated.
						if(selectedPaths.size() >= 6){
							Toast.makeText(context, "图片已经超过6张", Toast.LENGTH_SHORT).show();
							return;
						}
						selectedPaths.add(currentPaths);
						selectImageBtn.setImageResource(R.drawable.dgq_pictures_selected);
						image.setColorFilter(Color.parseColor("#77000000"));
					}
				}
				// Also runs after a tap on the camera tile, where the count is unchanged.
				countView.setText(""+selectedPaths.size());
			}
		});
	}
	
}
