/*
 * Shows a list of MusicInfo as rows with the song name, an optional artist line and a fixed music
 * icon. The list is held by reference, so a caller that changes it must call notifyDataSetChanged
 * for the rows to update.
 */
package com.dalvario.dgq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.dgq.entity.MusicInfo;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

public class MusicListAdapter extends BaseAdapter {

	List<MusicInfo> musicList;
	Context context;

	public MusicListAdapter(Context context, List<MusicInfo> musicList) {
		this.context = context;
		this.musicList = musicList;
	}

	@Override
	public Object getItem(int position) {
		return musicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MusicViewHolder holder;
		// Each row is inflated once and then reused through its tag. Inflating with a null parent
		// drops the layout's root layout params.
		if (convertView == null) {

			holder = new MusicViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dgq_music_list_item, null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_music_name);
			holder.singerText = (TextView) convertView
					.findViewById(R.id.tv_singer);
			holder.headIcon = (ImageView) convertView
					.findViewById(R.id.message_head);
			convertView.setTag(holder);
		}

		holder = (MusicViewHolder) convertView.getTag();

		MusicInfo info = musicList.get(position);
		// A null artist hides the singer line, so a recycled row does not keep the previous song's
		// artist. An empty string still shows the line.
		if (info.artistName != null) {
			holder.singerText.setVisibility(View.VISIBLE);
			holder.singerText.setText(info.artistName);
		} else {
			holder.singerText.setVisibility(View.GONE);
		}
		holder.nameText.setText(info.songName);
		holder.headIcon.setImageDrawable(context.getResources().getDrawable(
				R.drawable.music));
		return convertView;
	}

	class MusicViewHolder {
		TextView nameText;
		TextView singerText;
		ImageView headIcon;
	}

	@Override
	public int getCount() {

		return musicList.size();
	}

}
