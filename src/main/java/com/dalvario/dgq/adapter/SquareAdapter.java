/*
 * Shows a list of PostDetail posts as tiles that display the post image when one exists and the
 * message text otherwise, and opens CommentsActivity for a tapped tile. getView binds each row
 * through a PostViewHolder cached in the view tag, then attaches one PostClickListener to both
 * views. The listener calls openComments, which copies the post's fields into Intent extras.
 * Images load asynchronously through the Universal Image Loader singleton using the shared
 * post-photo options and listener.
 */
package com.dalvario.dgq.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.Comments.view.CommentsActivity;
import com.dalvario.dgq.entity.PostDetail;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SquareAdapter extends BaseAdapter {
	private Context context;
	private List<PostDetail> posts;
	
	public SquareAdapter(Context context, List<PostDetail> posts) {
		this.context = context;
		this.posts = posts;
	}
	
	@Override
	public int getCount() {
		return posts.size();
	}

	@Override
	public Object getItem(int position) {
		return posts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder's views are looked up only when a row is first inflated; recycled rows reuse
		// them through the tag.
		PostViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new PostViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dgq_square_list_item, parent, false);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_square_item);
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.tv_square_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PostViewHolder) convertView.getTag();
		}
		PostDetail post = posts.get(position);
		
		String imageUrl = post.image;
		// A null or empty image URL counts as no image. Both visibilities are set in each branch
		// because a recycled row may carry either state.
		if(imageUrl!=null&&!imageUrl.equals("")){
			viewHolder.textView.setVisibility(View.GONE);
			viewHolder.imageView.setVisibility(View.VISIBLE);
			loadImage(viewHolder.imageView, imageUrl);
		}else{
			viewHolder.textView.setVisibility(View.VISIBLE);
			viewHolder.imageView.setVisibility(View.GONE);
			viewHolder.textView.setText(post.message);		
		}
		// A fresh listener on every bind ties the click to the current post, so a recycled row
		// does not open the post it showed before.
		PostClickListener listener = new PostClickListener(position, post);	  
		viewHolder.textView.setOnClickListener(listener);
		viewHolder.imageView.setOnClickListener(listener);
		return convertView;
	}
	
	/**查看帖子详情
	 * @param openKB 是否打开键盘，未登录时转到登录页
	 * @param post
	 * @param isFrist
	 */
	private void openComments(boolean openKB ,PostDetail post, boolean isFrist) {
		// CommentsActivity is the default target. It is swapped for the login screen only when
		// openKB is true and nobody is logged in, and every extra is attached in both cases.
		Intent i = new Intent();
	    i.setClass(context, CommentsActivity.class);
	    if (openKB&&!BaseApp.isLogin()) {
	    	i.setClass(context, Loging_Activity.class);
		}
	    i.putExtra("isFristComm", isFrist);
		i.putExtra("openKB", openKB);
		i.putExtra("url", post.image);
		i.putExtra("uid", post.uid);
		i.putExtra("tid", post.tid);
		i.putExtra("thid", post.thid);
		i.putExtra("message", post.message);
		i.putExtra("author", post.author);
		i.putExtra("good", post.good);
		i.putExtra("goodstatus", post.goodstatus);
		i.putExtra("posts", post.posts);
		i.putExtra("datetime", post.datetime);
		i.putExtra("avatar", post.avatar);
		i.putExtra("sex", post.sex);
		i.putExtra("tag", post.tag);
		i.putExtra("posttype", post.posttype);
		i.putExtra("displays", post.displays);
		// Type 1 posts also carry music fields, with the post image passed again as the song
		// picture. Type 4 posts carry the recommended post's icon, title and tid, and other types
		// get only the common extras.
		if(post.posttype == 1){
			i.putExtra("musicID", post.musicID);
			i.putExtra("musicURL", post.musicURL);
			i.putExtra("singer", post.singer);
			i.putExtra("musicName", post.musicName);
			i.putExtra("songPic", post.image);
			i.putExtra("music_listen", post.music_listen);
			i.putExtra("lyric_url", post.lyric_url);
		}
		if(post.posttype == 4){
			i.putExtra("recommendIcon", post.recommendIcon);
			i.putExtra("recommendTitle", post.recommendTitle);
			i.putExtra("recommendTid", post.recommendTid);
		}
		i.putExtra("towntalk", post.towntalk);
		context.startActivity(i);
	}
	
	class PostViewHolder {
		TextView textView;
		ImageView imageView;
	}
	
	class PostClickListener implements View.OnClickListener{
		private PostDetail detail;
		private int position;
		
		public PostClickListener(int position, PostDetail detail){
			this.position = position;
			this.detail = detail;
		}
		
		@Override
		public void onClick(View v) {
			// Both views of a tile open the same detail page, without the keyboard and not as a
			// first comment. Any other view id is ignored.
			switch(v.getId()){
				case R.id.tv_square_item:
				case R.id.iv_square_item:
					openComments(false, detail, false);
					break;	
				default:
					break;
			}
		}
	}
	private void loadImage(ImageView imageView, String imageURL){
		ImageLoader.getInstance().displayImage(imageURL, imageView, ImageLoaderHelper.getPostPhotoConfig().getOptions(),ImageLoaderHelper.getPostPhotoConfig().getListener());
	}
}
