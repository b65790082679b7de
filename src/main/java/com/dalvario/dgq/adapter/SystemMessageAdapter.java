/*
 * Binds system messages to a row layout that holds a title area, an ad banner and a post preview,
 * and uses message.type to choose which parts show. Taps on the title area or the preview lead to
 * a web page, a board's post list or a post's detail page. getView sizes the ad banner from the
 * measured width of the recommendation layout, then sets visibilities and loads images through the
 * Universal Image Loader singleton. Each bind attaches new SystemMessageClickListener instances
 * that keep the message and holder they were built with. For board and post targets,
 * message.params must hold a decimal integer, since it goes through Integer.parseInt.
 */
package com.dalvario.dgq.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.Comments.view.CommentsActivity;
import com.dalvario.dgq.WebviewActivity;
import com.dalvario.dgq.entity.SystemMessage;
import com.dalvario.dgq.postList.view.PostListActivity;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Lays out each system message by message.type and routes clicks by type. Types not listed below
 * leave the ad and post visibilities a recycled row already had.
 */
public class SystemMessageAdapter extends BaseAdapter {

	private List<SystemMessage> messages;
	private Context context;

	String appKey;
	private AutoListView listView;
	public SystemMessageAdapter(Context context, List<SystemMessage> messages,AutoListView listView) {
		this.context = context;
		this.messages = messages;
		this.listView=listView;
		appKey =  BaseApp.userSession.currentToast;
	}
	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Shared by all rows and overwritten on every getView call, so it holds the banner width most
	 * recently computed.
	 */
	int width;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MessageViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new MessageViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dgq_sys_message_list_item, null);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MessageViewHolder) convertView.getTag();
		}
		// Views are looked up again on every call, even for recycled rows.
		viewHolder.recommendText = (TextView) convertView
				.findViewById(R.id.tv_sys_mess_recomment);
		viewHolder.adImage = (ImageView) convertView.findViewById(R.id.iv_sys_mess_ad);
		viewHolder.postLayout = (LinearLayout) convertView.findViewById(R.id.ll_sys_mess_post);
		viewHolder.postImage = (ImageView) convertView.findViewById(R.id.iv_sys_mess_post_img);
		viewHolder.postContent = (TextView) convertView.findViewById(R.id.tv_sys_mess_post_content);
		viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_sys_mess_time);
		viewHolder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.rl_sys_mess_tv);
		viewHolder.recommendLayout = (LinearLayout) convertView.findViewById(R.id.ll_sys_mess_recomment);
		
		// getWidth returns 0 before the layout has been measured, which gives -60 here. In that
		// case the banner keeps its existing layout params.
		width = viewHolder.recommendLayout.getWidth()-60;
	int height;
	 // Banner height is width * 282 / 720 in integer maths, minus a width-dependent trim. For
	 // example, 480 gives 188 - 8 = 180, 320 gives 125 - 5 = 120, and 600 gives 235 - 12 = 223.
	 if(width==480){
		 height = width * 282 / 720-8;
	   }else if(width==320){
		   height = width * 282 / 720-5;
	   }else{
	   height = width * 282 / 720-12;
	   }
	LayoutParams params = new LayoutParams(width, height);
	params.gravity=Gravity.CENTER_HORIZONTAL;
	params.topMargin=20;
	if(width>0) viewHolder.adImage.setLayoutParams(params);
		
		//推荐显示
		if(messages.size()>position){
			SystemMessage message = messages.get(position);
			String imageUrl = message.fullImage;
			// Reset on every bind because type 10 hides the title area, and a recycled row would
			// otherwise stay hidden.
			viewHolder.titleLayout.setVisibility(View.VISIBLE);
			switch (message.type) {
			case 2:
				viewHolder.adImage.setVisibility(View.GONE);
				viewHolder.postLayout.setVisibility(View.GONE);				
				break;
			// Type 4 always shows the preview, while type 5 shows it only when fullImage is
			// non-empty.
			case 4:
				viewHolder.adImage.setVisibility(View.GONE);
				viewHolder.postLayout.setVisibility(View.VISIBLE);

				viewHolder.postImage.setTag(imageUrl);
				loadImage(viewHolder.postImage, imageUrl);
				break;
			case 5:
				viewHolder.adImage.setVisibility(View.GONE);
				viewHolder.postLayout.setVisibility(View.VISIBLE);
				if(imageUrl!=null&&!imageUrl.equals("")){
				viewHolder.postImage.setTag(imageUrl);
				loadImage(viewHolder.postImage, imageUrl);
				}else
				{
					viewHolder.postLayout.setVisibility(View.GONE);
				}
				break;
			// Types 6 and 8 show the image in the ad banner instead of the preview.
			case 6:
				viewHolder.adImage.setVisibility(View.VISIBLE);
				viewHolder.postLayout.setVisibility(View.GONE);
				viewHolder.adImage.setTag(imageUrl);
				loadImage(viewHolder.adImage, imageUrl);
				break;
			case 8:
				viewHolder.adImage.setVisibility(View.VISIBLE);
				viewHolder.postLayout.setVisibility(View.GONE);
				viewHolder.adImage.setTag(imageUrl);
				loadImage(viewHolder.adImage, imageUrl);
				break;
			case 10:
				viewHolder.adImage.setVisibility(View.GONE);
				viewHolder.postLayout.setVisibility(View.GONE);
				// INVISIBLE hides the title area but keeps its space, so a type 10 row still takes
				// up height.
				viewHolder.titleLayout.setVisibility(View.INVISIBLE);
				break;
			}
			// Both text views get the same text; the visibilities chosen above decide which one is
			// seen.
			viewHolder.recommendText.setText(message.message);
			viewHolder.postContent.setText(message.message);
			viewHolder.titleLayout
					.setOnClickListener(new SystemMessageClickListener(message,viewHolder));
			viewHolder.postLayout
			.setOnClickListener(new SystemMessageClickListener(message,viewHolder));
		}

		return convertView;
	}
	
	class MessageViewHolder {
		TextView recommendText,postContent;
		ImageView adImage,postImage;
		LinearLayout postLayout, recommendLayout;
		RelativeLayout titleLayout;
		TextView timeText;
	}
	
	class SystemMessageClickListener implements View.OnClickListener{
		SystemMessage message;
		MessageViewHolder holder;
		public SystemMessageClickListener(SystemMessage message,MessageViewHolder holder){
			this.holder=holder;
			this.message = message;
		}
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.rl_sys_mess_tv:
			case R.id.ll_sys_mess_post://全面推荐点击
				String title="消息-系统消息-查看详情";
				// Every tap on these two areas is tracked under the same event name before the
				// type is checked.
				AnalyticsUtil.trackElementClick(title,holder.titleLayout);
				switch (message.type) {
				case 4://打开板块
				case 6:
					openPostList(message);
					break;
				case 2:
					Intent i = new Intent();
					i.setClass(context, WebviewActivity.class);
					// The "[jjb_uid]" placeholder in params is replaced with the current account's
					// jjbUid, and message.content becomes the page title.
					i.putExtra("loadurl",
							message.params.replace("[jjb_uid]", BaseApp.accountManager.user.jjbUid));
					i.putExtra("webView_title", message.content);
					context.startActivity(i);
					break;
				case 5://打开详情
				case 8:
					openComments(message);
					break;
				}
				break;
			}
		}
	}
	
	
	
	/**
	 * 打开指定板块，板块 id 取自 message.params
	 */
	private void openPostList(SystemMessage message) {
		Intent i = new Intent();
		i.setClass(context, PostListActivity.class);
		i.putExtra("tid", Integer.parseInt(message.params));
		context.startActivity(i);
	}
	
	/**打开帖子详情，帖子 id 取自 message.params
	 */
	private void openComments(SystemMessage message) {
		Intent i = new Intent();
		i.setClass(context, CommentsActivity.class);
		i.putExtra("thid", Integer.parseInt(message.params));
		context.startActivity(i);
	}
	
	private void loadImage(ImageView imageView, String imageURL){
		// A null view is skipped instead of being passed to the loader.
		if (imageView!=null) {
			ImageLoader.getInstance().displayImage(imageURL, imageView, ImageLoaderHelper.getPostPhotoConfig().getOptions(),
					ImageLoaderHelper.getPostPhotoConfig().getListener());
		}
	}
}
