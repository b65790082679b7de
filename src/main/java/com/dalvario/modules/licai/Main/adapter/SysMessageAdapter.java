/*
 * Shows system messages as list rows, each with a fixed helper avatar, the message text from
 * description.app and a local creation time. The ad image, post block and text block are always
 * hidden. On each bind, an ad image size is still derived from the width of the recommend layout.
 */
package com.dalvario.modules.licai.Main.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.modules.licai.Main.Model.SysMessageEntity;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

public class SysMessageAdapter extends BaseAdapter{
	private Context context;
	private List<SysMessageEntity> messages;
	private AutoListView listView;
	/**
	 * The user id is read once from BaseApp.userSession when the adapter is constructed.
	 */
	String uid;
	public SysMessageAdapter(Context context,List<SysMessageEntity> messages,AutoListView listView){		
		this.context=context;
		this.messages=messages;
		this.listView=listView;
		uid=String.valueOf(BaseApp.userSession.uid);
	}
	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SysMessageViewHolder holder=null;
		if(convertView==null){
			holder= new SysMessageViewHolder();
			// Rows are inflated with a null parent. The holder is saved in the tag but filled in
			// below on every bind.
			convertView=LayoutInflater.from(context).inflate(R.layout.dgq_sys_message_list_item, null);
			convertView.setTag(holder);
		}else{
			holder=(SysMessageViewHolder)convertView.getTag();
		}
		// Every view lookup runs on each bind, even for recycled rows.
		holder.recomment=(TextView)convertView.findViewById(R.id.tv_sys_mess_recomment);
		holder.adImage=(ImageView)convertView.findViewById(R.id.iv_sys_mess_ad);
		holder.postLayout=(LinearLayout)convertView.findViewById(R.id.ll_sys_mess_post);
		holder.postImage=(ImageView)convertView.findViewById(R.id.iv_sys_mess_post_img);
		holder.postContent=(TextView)convertView.findViewById(R.id.tv_sys_mess_post_content);
		holder.timeView=(TextView)convertView.findViewById(R.id.tv_sys_mess_time);
		holder.tvLayout=(RelativeLayout)convertView.findViewById(R.id.rl_sys_mess_tv);
		holder.recommentLayout=(LinearLayout)convertView.findViewById(R.id.ll_sys_mess_recomment);
		holder.headImage=(ImageView)convertView.findViewById(R.id.iv_sys_mess_head);
		
		// The width is the recommend layout's width minus 60, kept in the shared width field. The
		// height scales it by 282/720 in integer math and then subtracts an offset that depends on
		// the width. Example: 480 gives 480*282/720 = 188, minus 8, so 180. A width of 320 gives
		// 125 minus 5, so 120.
		width=holder.recommentLayout.getWidth()-60;
		int height;
		if(width==480){
			height=width*282/720-8;
		}else if(width==320){
			height=width*282/720-5;
		}else{
			height=width*282/720-12;
		}
		
		holder.headImage.setImageResource(R.drawable.licaixiaozhushou);
		// The ad image is centered horizontally with a top margin of 20 px, although it is hidden
		// below.
		LinearLayout.LayoutParams imgparams=new LinearLayout.LayoutParams(width, height);
		imgparams.gravity=Gravity.CENTER_HORIZONTAL;
		imgparams.topMargin=20;
		holder.adImage.setLayoutParams(imgparams);
		
		SysMessageEntity entity=messages.get(position);
		// Only the text, the time and the avatar stay visible in every row.
		holder.adImage.setVisibility(View.GONE);
		holder.postLayout.setVisibility(View.GONE);
		holder.tvLayout.setVisibility(View.GONE);
		holder.recomment.setText(entity.description.app);
		holder.timeView.setText(entity.createTimeLocal);
		return convertView;
	}
	class SysMessageViewHolder{
		TextView recomment;
		ImageView adImage;
		LinearLayout postLayout;
		ImageView postImage;
		TextView postContent;
		TextView timeView;
		RelativeLayout tvLayout;
		LinearLayout recommentLayout;
		ImageView headImage;
	}
	/**
	 * A field rather than a local variable, so each bind overwrites the value the last bind
	 * computed.
	 */
	int width;
}
