/*
 * Binds a list of SystemMessage entries to rows that show only a title, and opens WebviewActivity
 * with the entry's url when that title is tapped. The fromWhere string given at construction
 * decides the click behaviour: "signpic" first calls the onItemAction hook with the entry's
 * article_id and keeps a fixed page title, while any other value uses the entry's own title.
 */
package com.dalvario.dgq.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.WebviewActivity;
import com.dalvario.dgq.entity.SystemMessage;
import com.dalvario.dgq.net.RequestSender;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

public class SignPicsAdapter extends BaseAdapter {

	private List<SystemMessage> messages;
	private Context context;
	String fromWhere;
	/**
	 * Empty by default; a subclass can override it to act on the article_id passed from a click
	 * when fromWhere is "signpic".
	 */
	protected void onItemAction(int pos) { }

	RequestSender helper;
	String appKey;
	public SignPicsAdapter(Context context, List<SystemMessage> messages,String fromWhere) {
		this.context = context;
		this.messages = messages;
		this.fromWhere = fromWhere;
     	// Read once from the shared session at construction, so a later reassignment of that
     	// session field is not seen here.
     	appKey = BaseApp.userSession.currentToast;
		helper=new RequestSender(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		SignPicViewHolder viewHolder = null;
		if (convertView == null) {
			 viewHolder = new SignPicViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dgq_sign_pics_list_item, null);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SignPicViewHolder) convertView.getTag();
		}
		// These views are looked up on every call, including for recycled rows, so the holder is
		// refilled each time.
		viewHolder.titleView = (TextView) convertView
				.findViewById(R.id.tv_sign_pics_title);
		viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.ll_sign_pics_title);
		SystemMessage message=messages.get(position);

		viewHolder.titleView.setText(message.title);
		// The listener reads messages by position when clicked, so it sees the list's contents at
		// click time, not at bind time.
		viewHolder.titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				//打开
				String title="小助手帮助";
				if(fromWhere.equals("signpic")){
				onItemAction(messages.get(position).article_id);
				}else{
					
					title=messages.get(position).title;
				}
				Intent i = new Intent();
				i.setClass(context,WebviewActivity.class);
				i.putExtra("loadurl", messages.get(position).url);
				i.putExtra("webView_title", title);
				i.putExtra("from_where", "signpics");
				context.startActivity(i);
				
			}
		});

		return convertView;
	}
	class SignPicViewHolder {
		LinearLayout layout;
		TextView titleView;
	}
}
