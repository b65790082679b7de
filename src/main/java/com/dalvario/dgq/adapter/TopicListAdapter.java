/*
 * Renders TopicDetail rows: a shortened title, a thread count, an icon and a colour strip, each
 * drawn in the topic's own colour. The row at selectedPosition is drawn inverted, with the topic
 * colour as background, white text and an alternate icon URL. Other rows have a white background,
 * grey count text and the plain icon. Every bind resets each row view's visibility because rows
 * are recycled.
 */
package com.dalvario.dgq.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.dgq.entity.TopicDetail;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 话题列表适配器
 *
 */
public class TopicListAdapter extends ScrollLoadAdapter {

	private List<TopicDetail> topics;
	private Context context;
	/**
	 * Index of the highlighted row. At its initial -1 no row matches, so every row uses the
	 * unselected style.
	 */
	private int selectedPosition = -1;
	private AutoListView listView;

	public TopicListAdapter(Context context, List<TopicDetail> topics,
			AutoListView listView) {
		this.context = context;
		this.topics = topics;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dgq_main_topic_list_item, null);
			holder = new TopicViewHolder();
			convertView.setTag(holder);
		}
		// The holder only marks a row as already inflated; its fields are filled again by
		// findViewById on each bind.
		holder = (TopicViewHolder) convertView.getTag();
		holder.container = (RelativeLayout) convertView
				.findViewById(R.id.relativeLayout);
		holder.blankText = (TextView) convertView.findViewById(R.id.tv_blank);
		holder.messageLayout = (LinearLayout) convertView
				.findViewById(R.id.message_linear);
		holder.titleText = (TextView) convertView
				.findViewById(R.id.message_title);
		holder.numberText = (TextView) convertView
				.findViewById(R.id.message_number);
		holder.icon = (ImageView) convertView
				.findViewById(R.id.iv_message_icon);
		holder.colorView = (TextView) convertView.findViewById(R.id.tv_color);
		holder.companyNotOpenText = (TextView) convertView.findViewById(R.id.tv_companyNotOpen);
		holder.statusButton = (Button) convertView.findViewById(R.id.btn_status);
		holder.statusButton2 = (Button) convertView.findViewById(R.id.btn_status_2);
		holder.musicButton = (Button) convertView.findViewById(R.id.btn_music);
		// Visibility is reset on each bind so a recycled row does not keep a state set for another
		// topic.
		holder.blankText.setVisibility(View.GONE);
		holder.companyNotOpenText.setVisibility(View.GONE);
		holder.statusButton.setVisibility(View.GONE);
		holder.statusButton2.setVisibility(View.GONE);
		holder.icon.setVisibility(View.VISIBLE);
		holder.container.setVisibility(View.VISIBLE);
		holder.messageLayout.setVisibility(View.VISIBLE);
		holder.titleText.setVisibility(View.VISIBLE);
		holder.numberText.setVisibility(View.VISIBLE);
		holder.colorView.setVisibility(View.VISIBLE); 
		
		TopicDetail item = topics.get(position);
		String icon = item.icon;
		String iconStr = null;
		// The alternate icon inserts an underscore before the extension, so "img/a.png" becomes
		// "img/a_.png". It is built only for a non-empty icon and is used only by the selected
		// row.
		if (icon!=null&&!icon.equals("")) {
			iconStr = icon.substring(0, icon.lastIndexOf(".")) + "_"
					+ icon.substring(icon.lastIndexOf("."), icon.length());
		}
		 holder.icon.setTag(position);
		 // The plain icon is requested here, and the branch below requests an icon again, choosing
		 // the variant that fits the current selection.
		 loadIcon(holder.icon, icon);
		
		if(item.towntalk!=null&&!item.towntalk.equals("")){
			// Titles longer than 11 characters show their first 10 characters plus "...". A
			// 12-character title becomes 10 characters and an ellipsis, while an 11-character
			// title is shown whole.
			if(item.towntalk.length()>11){
				holder.titleText.setText(item.towntalk.substring(0, 10)+"...");
			}else{
				holder.titleText.setText(item.towntalk);
			}
		}else{
			holder.titleText.setText("");
		}
		// item.color must be a string Color.parseColor accepts, such as "#RRGGBB", or binding
		// fails with an exception.
		holder.titleText.setTextColor(Color.parseColor(item.color));
		holder.numberText.setText("已产生"+ item.threads+ "条内容");
		holder.colorView.setBackgroundColor(Color.parseColor(item.color));
		
		if (selectedPosition == position) {
			loadIcon(holder.icon, iconStr);
			holder.container.setBackgroundColor(Color.parseColor(item.color));
			holder.numberText.setTextColor(Color.WHITE);
			holder.titleText.setTextColor(Color.WHITE);
		} else {
			holder.container.setBackgroundColor(Color.WHITE);
			loadIcon(holder.icon, icon);
			holder.numberText.setTextColor(Color.parseColor("#888888"));
			holder.titleText.setTextColor(Color.parseColor(item.color));
		}

		return convertView;

	}

	/**
	 * Skips a null view. Otherwise it loads through the shared post-photo options and listener and
	 * stretches the image to fill the view.
	 */
	private void loadIcon(ImageView icon, String photo) {
		if (icon != null) {
			ImageLoader.getInstance().displayImage(photo, icon, ImageLoaderHelper.getPostPhotoConfig().getOptions(),ImageLoaderHelper.getPostPhotoConfig().getListener());
			icon.setScaleType(ImageView.ScaleType.FIT_XY);
		}
	}

	@Override
	public void loadVisibleImages() {
	}

	static class TopicViewHolder {

		RelativeLayout container;
		TextView blankText;
		LinearLayout messageLayout;
		ImageView icon;
		TextView titleText;
		TextView numberText;
		TextView colorView;
		TextView companyNotOpenText;
		Button statusButton;
		Button statusButton2;
		Button musicButton;
	}

}
