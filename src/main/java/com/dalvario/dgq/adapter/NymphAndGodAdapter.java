/*
 * Binds a list of rated photo entries into a waterfall list view and drives image loading from the
 * list's scroll events. getView reuses row views through a ViewHolder and fills each row in one of
 * two ways: the first row may become an upload prompt, and every other row shows the photo,
 * avatar, score and rating controls. One click listener per row sends each tap to the upload,
 * enlarge, profile, scoring or "who scored me" screen. The adapter becomes the list's scroll
 * listener in its constructor, records the visible range as the list scrolls, and reloads images
 * for visible rows by finding them through the URL-plus-thid tags that getView sets. Before the
 * scoring screen opens, a Handler is handed to the application so a later message can update that
 * entry and refresh the list.
 */
package com.dalvario.dgq.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.ExamineBigImgActivity;
import com.dalvario.dgq.GiveMeMarkLIsitActivity;
import com.dalvario.dgq.GodGiveMarkActivity;
import com.dalvario.dgq.GodUploadPhotoActivity;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.entity.NumyphOrMangodInfo;
import com.dalvario.dgq.image.BitmapCache;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.personalcenter.view.PersionalCenterActivity;
import com.dalvario.dgq.view.RoundImageView;
import com.dalvario.widget.ScaleImageView;
import com.dalvario.dgq.view.helper.AvatarDefaults;
import com.dalvario.widget.waterpull.PLA_AbsListView;
import com.dalvario.widget.waterpull.XListView;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NymphAndGodAdapter extends BaseAdapter implements PLA_AbsListView.OnScrollListener {

	private int fsid;
	private int sex;

	private int qi;
	/**
	 * Visible range recorded by onScrolled; lastVisibleIndex is exclusive (first plus visible
	 * count), and totalItemCount is compared with it to detect the end of the list.
	 */
	private int firstVisibleIndex;
	private int lastVisibleIndex;
	private int totalItemCount;

	/**
	 * Together with sex and isImage, a value of 0 lets row 0 become the upload prompt in getView.
	 */
	private int godIndex = 0;
	int loginSex = -1;
	public boolean scrolling = false;
	boolean isImage = false;
	private Bitmap placeholder = null;

	List<Map<String, Object>> dataMaps = new ArrayList<Map<String, Object>>();
	private Context context;
	private ArrayList<NumyphOrMangodInfo> infos;

	BaseApp baseApp;
	private XListView listView;
	/**
	 * Counts image loads triggered from onScrolled while at the top; capped at two.
	 */
	private int autoLoadCount;
	/**
	 * A value of 0 is passed to the enlarged-image screen as "fromrank" true, and any other value
	 * as false.
	 */
	int fromRank;

	public NymphAndGodAdapter(Context context,
			ArrayList<NumyphOrMangodInfo> infos, XListView listView, int rank) {
		// Casts the application context to BaseApp, so the app must run with a BaseApp application
		// class or this throws ClassCastException.
		initContext(context);
		this.context = context;
		this.infos = infos;
		this.listView = listView;
		// Registers this adapter for scroll callbacks, so listView must be non-null and image
		// reloading depends on these events.
		this.listView.setOnScrollListener(this);
		this.fromRank = rank;
	}

	private void initContext(Context context) {
		this.context = context;
		baseApp = (BaseApp) context.getApplicationContext();
	}

	public void setIsImage(boolean isImage) {
		this.isImage = isImage;
	}

	public void setGodIndex(int index) {
		this.godIndex = index;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setFsid(int fsid) {
		this.fsid = fsid;
	}

	public void setQi(int qi) {
		this.qi = qi;
	}

	@Override
	public int getCount() {
		// infos is held by reference, so callers that change the list must call
		// notifyDataSetChanged for the view to follow.
		return infos.size();
	}

	@Override
	public Object getItem(int index) {
		return infos.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup group) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dgq_nymph_and_god_item, null);

			holder.cameraImage = (ImageView) convertView
					.findViewById(R.id.iv_camera_god);
			holder.uploadButton = (Button) convertView
					.findViewById(R.id.btn_upload_photo);
			holder.godUploadView = (LinearLayout) convertView
					.findViewById(R.id.ll_god_item_upload_view);
			holder.godItemView = (LinearLayout) convertView
					.findViewById(R.id.ll_god_item_view);
			holder.godImage = (ScaleImageView) convertView
					.findViewById(R.id.iv_god_item_image);
			holder.avatarImage = (RoundImageView) convertView
					.findViewById(R.id.iv_include_god_user_head_image);
			holder.nicknameText = (TextView) convertView
					.findViewById(R.id.tv_include_god_head_user_nickname);
			holder.sexImage = (ImageView) convertView
					.findViewById(R.id.iv_god_head_user_sex);
			holder.ageLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_god_head_user_age);
			holder.ageText = (TextView) convertView
					.findViewById(R.id.tv_god_head_user_age);
			holder.cityText = (TextView) convertView
					.findViewById(R.id.tv_include_god_head_bottom_location);
			holder.scoreText = (TextView) convertView
					.findViewById(R.id.tv_god_score_value);
			holder.giveMarkCount = (TextView) convertView
					.findViewById(R.id.tv_god_give_mark_count);
			holder.myRank = (TextView) convertView
					.findViewById(R.id.tv_god_my_rank);
			holder.giveMarkLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_give_mark);
			holder.giveMarkText = (TextView) convertView
					.findViewById(R.id.tv_give_mark);
			holder.giveMarkParent = (LinearLayout) convertView
					.findViewById(R.id.ll_give_mark_parent);
			// The row's own tag holds the holder, so the image views carry separate tags for
			// lookup by loadVisibleImages.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NumyphOrMangodInfo info = infos.get(position);
		boolean isError = false;
		// Row 0 becomes the upload prompt only when the session user's sex matches this list's
		// sex, the list is not in image mode and godIndex is 0. For example, with sex 1, session
		// sex 1, isImage false and godIndex 0, entry 0 is not drawn and the camera prompt shows
		// instead.
		if (position == 0 && BaseApp.userSession.sex == sex && !isImage
				&& godIndex == 0) {
			holder.godUploadView.setVisibility(View.VISIBLE);
			holder.godItemView.setVisibility(View.GONE);
			holder.cameraImage.setImageResource(com.dalvario.zhaogongzuowang.R.drawable.camera_god);
		} else {
			holder.godUploadView.setVisibility(View.GONE);
			holder.godItemView.setVisibility(View.VISIBLE);
			String url = info.minPicFull;
			String rUrl = info.users.fullAvatar;
			// An empty or null thumbnail URL skips the image tag below. The tag key is URL plus
			// thid, the same key loadVisibleImages looks up.
			if (url == null || url.equals("")) {
				isError = true;

			}
			if (rUrl != null && !rUrl.equals("")) {
				holder.avatarImage.setTag(rUrl + info.thid);
			}
			if (!isError) {
				holder.godImage.setTag(url + info.thid);
			}

			holder.scoreText.setText(info.currScore + "");
			loadAvatar(holder.avatarImage, rUrl);
			loadGodImage(holder.godImage, url, info.minWidth, info.minHeight);

			// Names longer than seven characters are cut: a ten-character name becomes its first
			// seven characters followed by "...", and a seven-character name is kept whole.
			holder.nicknameText
					.setText(info.users.nickname.length() > 7 ? info.users.nickname
							.substring(0, 7) + "..." : info.users.nickname);
			holder.nicknameText.setTextSize(13.0f);
			holder.nicknameText.setTextColor(context.getResources().getColor(
					R.color.dgq_color_333333));
			holder.ageLayout.setVisibility(View.GONE);
			if (info.users.age == 0) {
				holder.ageText.setVisibility(View.GONE);
			} else {
				holder.ageText.setText(info.users.age + "");
			}
			holder.cityText.setText(info.city);
			// Below ten raters the rank line shows how many more are needed. With member 7 it
			// reads "差" plus 3; from ten upward it shows the rank in top.
			if (info.member < 10) {
				holder.myRank.setText("排名:差" + (10 - info.member) + "人打分");
			} else {
				holder.myRank.setText("排名:" + info.top);
			}
			holder.giveMarkCount.setText(info.member + "人打分");

			// Because && binds tighter than ||, this means (row 0, same sex and image mode) or the
			// photo belongs to the session user. In that case the button reads "who scored me",
			// and the count and rank texts swap places compared with other rows.
			if (position == 0 && BaseApp.userSession.sex == sex && isImage
					|| BaseApp.userSession.uid == info.uid) {
				holder.giveMarkLayout
						.setBackgroundResource(R.drawable.dgq_canvas_bg_rectangle_blue);
				holder.giveMarkText.setText("谁给我打分");
				holder.giveMarkText.setTextColor(Color.WHITE);
				if (info.member < 10) {
					holder.giveMarkCount.setText("排名:差" + (10 - info.member)
							+ "人打分");
				} else {
					holder.giveMarkCount.setText("排名:" + info.top);
				}
				holder.myRank.setText(info.member + "人打分");
			} else if (info.isGrade == 0) {
				holder.giveMarkLayout
						.setBackgroundResource(R.drawable.dgq_canvas_bg_rectangle_blue);
				holder.giveMarkText.setText("打分");
				holder.giveMarkText.setTextColor(Color.WHITE);
			} else {
				holder.giveMarkLayout
						.setBackgroundResource(R.drawable.dgq_canvas_bg_rectangle_gray);
				holder.giveMarkText.setText("已打分");
				holder.giveMarkText.setTextColor(Color.GRAY);
			}

		}
		// A new listener is built on every bind so it captures this row's position and entry; all
		// clickable views share it, and onClick branches on the clicked view's id.
		itemOnClickLsn itemoc = new itemOnClickLsn(position, info, holder);
		holder.uploadButton.setOnClickListener(itemoc);
		holder.giveMarkLayout.setOnClickListener(itemoc);
		holder.giveMarkText.setOnClickListener(itemoc);
		holder.uploadButton.setOnClickListener(itemoc);
		holder.godImage.setOnClickListener(itemoc);
		holder.giveMarkParent.setOnClickListener(itemoc);
		holder.avatarImage.setOnClickListener(itemoc);

		return convertView;
	}

	class itemOnClickLsn implements View.OnClickListener {
		private int position;
		private Intent intent;
		private NumyphOrMangodInfo info;
		private ViewHolder holder;

		public itemOnClickLsn(int position, NumyphOrMangodInfo info,
				ViewHolder holder) {
			this.info = info;
			this.position = position;
			this.holder = holder;

		}

		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// fsid, sex and qi come from the setters, so they must be set before any click for the
			// upload screen to receive real values.
			case R.id.btn_upload_photo:
				intent = new Intent(context, GodUploadPhotoActivity.class);
				intent.putExtra("fsid", fsid);
				intent.putExtra("sex", sex);
				intent.putExtra("qi", qi);
				context.startActivity(intent);
				break;
			case R.id.iv_god_item_image:
				intent = new Intent(context, ExamineBigImgActivity.class);
				// ArrayList.clone copies the list but not the entries, so the viewer sees the same
				// entry objects under the "godDatas" cache key, indexed by position.
				ArrayList<NumyphOrMangodInfo> infos_temp = (ArrayList<NumyphOrMangodInfo>) infos
						.clone();
				baseApp.putCache("godDatas", infos_temp);
				intent.putExtra("position", position);
				intent.putExtra("isImage", isImage);
				intent.putExtra("fsid", fsid);
				intent.putExtra("thid", info.thid);
				if (fromRank == 0) {
					intent.putExtra("fromrank", true);
				} else {
					intent.putExtra("fromrank", false);
				}
				intent.putExtra("sex", sex);
				intent.putExtra("qi", qi);
				context.startActivity(intent);
				break;
			case R.id.iv_include_god_user_head_image:
				intent = new Intent(context, PersionalCenterActivity.class);
				intent.putExtra("uid", info.uid);
				intent.putExtra("author", info.users.nickname);
				intent.putExtra("avatar", info.users.fullAvatar);
				intent.putExtra("sex", sex);
				intent.putExtra("age", info.users.age);
				context.startActivity(intent);
				break;
			case R.id.ll_give_mark:
			case R.id.tv_give_mark:
			case R.id.ll_give_mark_parent:
				// Same ownership test as in getView. Owners see the rater list only after ten
				// ratings; below that they get a toast saying ten ratings are needed.
				if (position == 0 && BaseApp.userSession.sex == sex && isImage
						|| BaseApp.userSession.uid == info.uid) {
					if (info.member < 10) {
						Toast.makeText(context, "被评分10次后才能查看", Toast.LENGTH_SHORT).show();
					} else {
						intent = new Intent(context,
								GiveMeMarkLIsitActivity.class);
						intent.putExtra("pic", info.picFull);
						intent.putExtra("thid", info.thid);
						intent.putExtra("fsid", fsid);
						intent.putExtra("avater", info.users.fullAvatar);
						intent.putExtra("score", info.currScore);
						intent.putExtra("top", info.top);
						intent.putExtra("number", info.member);
						intent.putExtra("author", info.users.nickname);
						intent.putExtra("sex", sex);
						intent.putExtra("qi", qi);
						context.startActivity(intent);
					}
				} else {
					if (info.isGrade == 0) {
						// The handler is bound before the scoring screen starts so its result
						// message updates this row's entry. A visitor who is not logged in is sent
						// to the login screen with type 0 instead.
						if (BaseApp.isLogin()) {
							bindHandler(info);
							intent = new Intent(context,
									GodGiveMarkActivity.class);
							intent.putExtra("pic", info.picFull);
							intent.putExtra("thid", info.thid);
							intent.putExtra("fsid", fsid);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.setClass(context, Loging_Activity.class);
							intent.putExtra("type", 0);
							context.startActivity(intent);
						}
					} else {
						Toast.makeText(context, "你已经给TA评过分了", Toast.LENGTH_SHORT).show();
					}
				}
				break;

			}
		}

	}

	/**
	 * Each call replaces the handler field, so only the entry from the most recent scoring tap
	 * receives updates. The Handler is created in onClick, so it uses the UI thread's looper.
	 */
	private void bindHandler(NumyphOrMangodInfo info) {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Bundle bundle = msg.getData();
					int is_grade = bundle.getInt("is_grade");
					// Message 0 counts one more rater and stores the returned is_grade.
					// notifyDataSetChanged then rebinds the row, so the button turns gray when
					// is_grade is non-zero.
					info.member = info.member + 1;
					info.isGrade = is_grade;
					notifyDataSetChanged();
					break;
				}
			}
		};
		BaseApp.getInstance().setHandler(handler);
	}

	private Handler handler;

	private static class ViewHolder {
		ImageView cameraImage;
		Button uploadButton;
		LinearLayout godUploadView;
		LinearLayout godItemView;
		ScaleImageView godImage;
		RoundImageView avatarImage;
		TextView nicknameText;
		ImageView sexImage;
		LinearLayout ageLayout;
		TextView ageText;
		TextView cityText;
		TextView scoreText;
		TextView giveMarkCount;
		TextView myRank;
		LinearLayout giveMarkLayout;
		LinearLayout giveMarkParent;
		TextView giveMarkText;
	}

	/** 根据地址信息,加载大图 **/
	private void loadGodImage(ScaleImageView view, String url, int width,
			int height) {
		// The thumbnail's pixel size is converted to dp and given to the view before any bitmap
		// arrives, so the row is sized from the entry's dimensions.
		int transDpImageW = DeviceUtil.px2dp(width);
		int transDpImageH = DeviceUtil.px2dp(height);

		view.setImageWidth(transDpImageW);
		view.setImageHeight(transDpImageH);
		// A memory-cache hit is shown at once; otherwise ImageLoader loads the image
		// asynchronously. An exception or out-of-memory error falls back to the default avatar
		// bitmap.
		Bitmap godImage = BitmapCache.getBitmap(url);
		if (godImage != null) {
			view.setImageBitmap(godImage);
		} else {
			try {
				ImageLoader.getInstance().displayImage(url, view,
						ImageLoaderHelper.getPostPhotoConfig().getOptions(),
						ImageLoaderHelper.getPostPhotoConfig().getListener());
			} catch (Exception e) {
				view.setImageBitmap(AvatarDefaults.getDefaultAvatar(context));
			} catch (OutOfMemoryError error) {
				view.setImageBitmap(AvatarDefaults.getDefaultAvatar(context));
			}
		}
	}

	/** 根据地址信息,加载头像 **/
	private void loadAvatar(RoundImageView view, String url) {
		// Same cache-then-load path as loadGodImage, but the loader options and the fallback
		// avatar depend on the list's sex.
		Bitmap avatarImage = BitmapCache.getBitmap(url);
		if (avatarImage != null) {
			view.setImageBitmap(avatarImage);
		} else {
			try {
				ImageLoader.getInstance().displayImage(url, view,
						ImageLoaderHelper.getResourceConfig(sex).getOptions(),
						ImageLoaderHelper.getResourceConfig(sex).getListener());
			} catch (Exception e) {
				view.setImageBitmap(AvatarDefaults.getDefaultAvatar(context,
						sex));
			} catch (OutOfMemoryError error) {
				view.setImageBitmap(AvatarDefaults.getDefaultAvatar(context,
						sex));
			}
		}
	}

	public void loadVisibleImages() {
		try {
			// Walks the half-open range [firstVisibleIndex, lastVisibleIndex), also bounded by the
			// list size. For example, first 3 and visible count 4 give i = 3 to 6.
			for (int i = firstVisibleIndex; i < lastVisibleIndex
					&& i < infos.size(); i++) {
				String url_temp = infos.get(i).minPicFull;
				// Only a row whose view currently carries this URL-plus-thid tag is found; rows
				// whose views were recycled or never tagged are skipped.
				ImageView godImage_temp = (ImageView) listView.findViewWithTag(url_temp
						+ infos.get(i).thid);
				if (godImage_temp != null) {
					ImageLoader.getInstance().displayImage(url_temp,
							godImage_temp,
							ImageLoaderHelper.getPostPhotoConfig().getOptions(),
							ImageLoaderHelper.getPostPhotoConfig().getListener());
				}
				String avatar_temp = infos.get(i).users.fullAvatar;
				RoundImageView avatarImage_temp = (RoundImageView) listView
						.findViewWithTag(avatar_temp + infos.get(i).thid);
				if (avatarImage_temp != null) {
					ImageLoader.getInstance().displayImage(avatar_temp,
							avatarImage_temp,
							ImageLoaderHelper.getResourceConfig(sex).getOptions(),
							ImageLoaderHelper.getResourceConfig(sex).getListener());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onScrollStateChange(PLA_AbsListView view, int scrollState) {
		// State 0 is idle, so visible images reload only once scrolling stops. The end-of-list
		// check runs on every state change but acts only when idle.
		if (scrollState == 0) {
			loadVisibleImages();
		}
		onScrollIdle(view, scrollState);

		// 0: idle, 1 and 2: scrolling
		switch (scrollState) {
		case 0:
			scrolling = false;
			break;
		case 1:
		case 2:
			scrolling = true;
			break;
		}
	}

	@Override
	public void onScrolled(PLA_AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		firstVisibleIndex = firstVisibleItem;
		// Exclusive end: first 15 with 5 visible gives 20, which matches a total of 20 when the
		// last row is on screen.
		lastVisibleIndex = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
		// While at the top, images are loaded without waiting for an idle event, at most twice
		// because autoLoadCount is never reset.
		if (firstVisibleItem == 0) {
			try {
				if (autoLoadCount < 2) {
					loadVisibleImages();
					autoLoadCount++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private void onScrollIdle(PLA_AbsListView view, int scrollState) {
		try {
			// Triggers loading more rows when the list is idle and the exclusive end equals the
			// total, meaning the last row is visible. With total 20, first 15 and 5 visible, this
			// calls startLoadMore.
			if ((lastVisibleIndex == totalItemCount)
					&& (scrollState == 0)) {
				listView.startLoadMore();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
