/*
 * Builds the rows of a list that shows the head of a post as a sequence of EditData pieces. Text
 * pieces become selectable emoticon text views, and image pieces become framed ImageViews loaded
 * through Universal Image Loader. Every getView call inflates a new row and appends freshly
 * created child views to its inner LinearLayout. The first row also carries the topic header. It
 * appears as a clickable span handed to TextUtil.setClickableText when that row is non-empty text,
 * or as a separate TextView otherwise. Tapping either opens TopicActivity with the topic id unless
 * isTopicJoined is set, in which case a toast appears instead.
 */
package com.dalvario.dgq.Comments.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvario.dgq.Comments.model.EditData;
import com.dalvario.dgq.Topic.TopicActivity;
import com.dalvario.dgq.adapter.RecyclingImageListener;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.postList.adapter.LinkSpan;
import com.dalvario.dgq.view.EmoticonsTextView;
import com.dalvario.dgq.view.helper.AvatarDefaults;
import com.dalvario.modules.licai.Common.util.TextUtil;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentsHeadListAdapter extends BaseAdapter {
	
	private Context context;
	private List<EditData> items;
	
	/**
	 * Pixel width that row images are sized against.
	 */
	private int imageWidth;
	
	private String headerText;
	private int topicId;
	private RecyclingImageListener imageLoadListener;
	/**
	 * Chooses between opening TopicActivity and showing a toast when the header is tapped.
	 */
	private boolean isTopicJoined;


	public CommentsHeadListAdapter(Context context,RecyclingImageListener imageLoadListener,List<EditData> items,int imageWidth, String headerText, int topicId, boolean isTopicJoined) {
		this.context = context;
		this.items = items;
		this.imageWidth = imageWidth;
		this.headerText = headerText;
		this.topicId = topicId;
		this.isTopicJoined = isTopicJoined;
		this.imageLoadListener =imageLoadListener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CommentsHeadViewHolder holder;
		// A fresh row is always inflated, since child views are appended to the container on every call
		if (true) {
			holder = new CommentsHeadViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.comments_head_list_item, null);
			holder.container = (LinearLayout) convertView.findViewById(R.id.ll_comments_list_item);
			convertView.setTag(holder);
		} else {
			holder = (CommentsHeadViewHolder) convertView.getTag();
		}
		EditData item = items.get(position);
		// Type 0 is text and type 1 is an image; any other type returns the row with an empty
		// container.
		if(item.type == 0) {
			if (item.inputStr.length() > 0) {
				EmoticonsTextView mInput = new EmoticonsTextView(context);
				mInput.setTextIsSelectable(true);
				mInput.setBackgroundColor(Color.WHITE);
				mInput.setTextSize(16);
				mInput.setLineSpacing(0, 1.3f);
				mInput.setTextColor(Color.parseColor("#FF333333"));
				mInput.setText(item.inputStr);
				holder.container.addView(mInput);
				// Only the first row gets the header link, bound onto the text view already added
				// to the container.
				if (0 == position) {
					bindTextContent(mInput, item);
				}
			} else {
				// Empty text becomes a 10 px spacer, and on the first row the header view follows
				// it.
				View v = new View(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, 10);
				v.setLayoutParams(lp);
				holder.container.addView(v);
				if (0 == position) {
					holder.container.addView(createHeaderView());
				}
			}
		}else if(item.type == 1){
			if (position == 0) {
				// For an image in the first row, the header goes above the picture.
				holder.container.addView(createHeaderView());
			}
			ImageView photo = new ImageView(context);
			photo.setScaleType(ImageView.ScaleType.FIT_XY);
			
			int picHeight = 0;
			if(item.width > 0)
				picHeight = (int)(((float)(imageWidth-DeviceUtil.dp2px(20))) * (item.height / item.width));
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			photo.setLayoutParams(lp);
			
			loadImage(photo, item.imagePath);
			
			FrameLayout frameLayout = new FrameLayout(context);
			frameLayout.setBackgroundResource(R.drawable.gray_shape);
			
			photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// With WRAP_CONTENT height, adjusting view bounds lets the photo's height follow the
			// loaded bitmap's aspect ratio.
			photo.setAdjustViewBounds(true);
			
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			frameLayout.setLayoutParams(flp);
			frameLayout.addView(photo);
			// The 1 px padding leaves a thin edge of the gray_shape background visible around the
			// photo as a border.
			frameLayout.setPadding(1, 1, 1, 1);
			
			holder.container.addView(frameLayout);
		}
		return convertView;
	}

	/**
	 * Holds only the container, because every child view is rebuilt on each bind.
	 */
	class CommentsHeadViewHolder{
		LinearLayout container;
	}

	private TextView createHeaderView() {
		TextView textView = new TextView(context);
		textView.setText(headerText);
		textView.setTextColor(context.getResources().getColor(R.color.color_378ce3));
		// The 14sp dimension is already resolved to pixels, so it is set in PX units to avoid
		// scaling it a second time.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.dgq_text_size_14sp));
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isTopicJoined){
					Intent intent = new Intent(context, TopicActivity.class);
					intent.putExtra("tpid", topicId);
					context.startActivity(intent);
				}else{
					Toast.makeText(context, "您已在该话题中", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return textView;
	}

	/**
	 * 绑定文本内容
	 */
	private void bindTextContent(EmoticonsTextView mInput, EditData item) {
		// The span takes the header's colour and size and has the same click behaviour as the
		// header TextView.
		LinkSpan spanClick = new LinkSpan( new LinkSpan.SpanActionListener() {
			@Override
			public void onSpanStyle(TextPaint ds) {
				ds.setColor(context.getResources().getColor(R.color.color_378ce3));
				ds.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.dgq_text_size_14sp));
			}

			@Override
			public void onSpanClick(View widget) {
				if(!isTopicJoined){
					Intent intent = new Intent(context, TopicActivity.class);
					intent.putExtra("tpid", topicId);
					context.startActivity(intent);
				}else{
					Toast.makeText(context, "您已在该话题中", Toast.LENGTH_SHORT).show();
				}
			}
		});
		TextUtil.setClickableText(mInput, context, headerText, item.inputStr, spanClick, null);
	}
	
	/**
	 * Uses the adapter's listener when one was supplied, otherwise the post-photo config's
	 * listener; any exception from the loader leaves the default avatar bitmap in the view
	 * instead.
	 */
	private void loadImage(ImageView imageView, String imageUrl) {
		try {
			if (null != imageLoadListener) {
				ImageLoader.getInstance().displayImage(imageUrl, imageView, 
						ImageLoaderHelper.getPostPhotoConfig().getOptions(), 
						imageLoadListener);
			} else {
				ImageLoader.getInstance().displayImage(imageUrl, imageView,
						ImageLoaderHelper.getPostPhotoConfig().getOptions(),
						ImageLoaderHelper.getPostPhotoConfig().getListener());
			}
		} catch (final RuntimeException e) {
			imageView.setImageBitmap(AvatarDefaults.getDefaultAvatar(context));
		} catch (final Exception e) {
			imageView.setImageBitmap(AvatarDefaults.getDefaultAvatar(context));
		}
	}
}
