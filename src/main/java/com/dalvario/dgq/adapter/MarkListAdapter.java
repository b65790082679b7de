/*
 * Adapts a list of scorer entries to rows. getView inflates a row only when no recycled view is
 * given, then fills avatar, nickname and score from the entry at that position. It also sets a
 * click listener that opens PersionalCenterActivity with that user's uid, nickname and avatar. The
 * list passed in is read directly, so the caller changes it and then notifies the adapter.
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

import com.dalvario.dgq.entity.NumyphOrMangodFace;
import com.dalvario.dgq.personalcenter.view.PersionalCenterActivity;
import com.dalvario.widget.waterpull.XListView;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 谁给我打分：打分的人（头像、昵称）和他打的分；点一行进入他的个人中心。
 */
public class MarkListAdapter extends BaseAdapter {

	private final Context context;
	private final List<NumyphOrMangodFace> marks;
	private final XListView listView;
	private final int qi;
	private int fsid;

	public MarkListAdapter(Context context, List<NumyphOrMangodFace> marks, XListView listView, int qi) {
		this.context = context;
		this.marks = marks;
		this.listView = listView;
		this.qi = qi;
	}

	public void setFsid(int fsid) {
		this.fsid = fsid;
	}

	@Override
	public int getCount() {
		return marks.size();
	}

	@Override
	public Object getItem(int position) {
		return marks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their inflated layout, and only the contents are rebound below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.dgq_mark_list_item, parent, false);
		}
		final NumyphOrMangodFace mark = marks.get(position);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_mark_item_avatar);
		ImageLoader.getInstance().displayImage(mark.fullAvatar, avatar);
		((TextView) convertView.findViewById(R.id.tv_mark_item_nickname)).setText(mark.nickname);
		((TextView) convertView.findViewById(R.id.tv_mark_item_score)).setText(mark.score);
		// Set again on every bind so that a recycled row opens the user now shown in it, not the
		// one it held before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersionalCenterActivity.class);
				intent.putExtra("uid", mark.uid);
				intent.putExtra("author", mark.nickname);
				intent.putExtra("avatar", mark.fullAvatar);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
