/*
 * Shows a list of activities, each with a banner image sized from the list's width, a participant
 * count, a date range and a description. Tapping a row opens one of three screens chosen by the
 * activity type, passing its id or a URL plus the description. Images load through the universal
 * image loader, with a placeholder drawable when no URL is given.
 */
package com.dalvario.dgq.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.Comments.view.CommentsActivity;
import com.dalvario.dgq.WebviewActivity;
import com.dalvario.dgq.entity.ExerciseInfo;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.postList.view.PostListActivity;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 活动列表的适配器
 *
 */
public class ExerciseAdapter extends BaseAdapter {	

	private int width;	 
	Context context;

	private AutoListView listView;
	List<ExerciseInfo> exercises;

	public ExerciseAdapter(Context context, List<ExerciseInfo> data, AutoListView listview) {
		this.context = context;
		this.exercises = data;
		listView = listview;



	}

	@Override
	public int getCount() { 
		return exercises.size();
	}

	@Override
	public Object getItem(int position) {  
		return exercises.get(position);
	}

	@Override
	public long getItemId(int position) {  
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ExerciseViewHolder holder;
		if (convertView == null) {

			convertView =  LayoutInflater.from(context).inflate(R.layout.dgq_new_exercise_item, null);

			holder = new ExerciseViewHolder();
			holder.container = (LinearLayout)convertView.findViewById(R.id.ll_exercise_all);
			holder.image = (ImageView)convertView.findViewById(R.id.iv_exercise_item_image); 
			holder.count = (TextView)convertView.findViewById(R.id.tv_exercise_item_count);
			holder.time = (TextView)convertView.findViewById(R.id.tv_exercise_item_time);
			holder.title = (TextView)convertView.findViewById(R.id.tv_exercise_item_title);

			convertView.setTag(holder);
		} else { 
			holder = (ExerciseViewHolder) convertView.getTag();
		}


		// Read on every bind, so image height follows the list's current width.
		width=listView.getWidth();

		// Height is width × 282 / 720 in integer math minus a per-width amount: 720 gives 282 - 12
		// = 270, 480 gives 188 - 8 = 180, and 320 gives 125 - 5 = 120.
		int fn=0;
		if(width==480){
			fn=282*width/720-8;
		}else if(width==320){
			fn=282*width/720-5;
		}else{
			fn=282*width/720-12;
		}
		final LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(width,fn);
		holder.image.setLayoutParams(lp);

		ExerciseInfo activity = exercises.get(position);

		final String file_path = activity.fullImage;
		holder.count.setText(activity.joinNums+"");
		String sd = DateUtil.formatSecondsAsDate(activity.startDate);
		String ed = DateUtil.formatSecondsAsDate(activity.endDate);
		holder.time.setText(sd+"--"+ed);
		holder.title.setText(activity.desc);

		// Tags the view with its URL before loading, recording which image this recycled view now
		// expects.
		holder.image.setTag(file_path);

		loadImage(holder.image, file_path);
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();

				// Type 1 opens the post list with "tid", type 2 opens comments with "thid", and
				// any other type opens the web view with the activity URL and title.
				if(exercises.get(position).type==1){
					intent.setClass(context, PostListActivity.class);
					intent.putExtra("tid", exercises.get(position).tid);

				}else if(exercises.get(position).type==2){
					intent.setClass(context, CommentsActivity.class);
					intent.putExtra("thid", exercises.get(position).thid);

				}else{
					intent.setClass(context, WebviewActivity.class);
					// Replaces the "[jjb_uid]" placeholder with the logged-in user's jjbUid, so
					// this branch needs a user in accountManager and a non-null url.
					intent.putExtra("loadurl", exercises.get(position).url.replace("[jjb_uid]", BaseApp.accountManager.user.jjbUid));
					intent.putExtra("webView_title", exercises.get(position).desc);


				}

				// Every type also gets the description under "towntalk".
				intent.putExtra("towntalk", exercises.get(position % exercises.size()).desc);
				context.startActivity(intent);
			}
		});

		return convertView;
	}


	private void loadImage(ImageView image, final String image_url) { 
		// A null URL shows the post_photogra drawable instead of loading, so a recycled view does
		// not keep the previous row's image.
		if(null!=image_url){ 
			ImageLoader.getInstance().displayImage(image_url, image, ImageLoaderHelper.getPostPhotoConfig().getOptions(),ImageLoaderHelper.getPostPhotoConfig().getListener());

		}else{ 
			image.setImageDrawable(context.getResources().getDrawable(R.drawable.post_photogra)); 
		}
	} 

	public static class ExerciseViewHolder {
		LinearLayout container;
		ImageView image;
		TextView title;
		TextView count;
		TextView time;


	}

}
