/*
 * Shows common emoticons as image cells, looking up each key's drawable id in
 * BaseApp.emojiIconMap. The adapter reports half as many cells as there are keys, and cells from
 * position 54 on show an extra bottom view.
 */
package com.dalvario.dgq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvario.base.BaseApp;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

public class EmoteAdapter extends StringListAdapter {

	Context context;
	List<String> emotes;

	public EmoteAdapter(Context context, List<String> emotes) {
		super(context, emotes);
		this.context = context;
		this.emotes = emotes;
	}

	@Override
	public int getCount() {

		// Integer division: 11 keys give 5 cells, so only positions 0 to size/2 - 1 are ever
		// bound.
		return emotes.size() / 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EmoteViewHolder emotevH;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dgq_listitem_commonemote,
					null);

			// holder
			emotevH = new EmoteViewHolder();
			emotevH.icon = (ImageView) convertView
					.findViewById(R.id.emote_item_iv_image);
			emotevH.bottomView = convertView.findViewById(R.id.bottom_enjoy);
			convertView.setTag(emotevH);
		} else {
			emotevH = (EmoteViewHolder) convertView.getTag();
		}
		String key = (String) getItem(position);
		// Every key must have an entry in emojiIconMap, because the result is used as an int
		// resource id.
		int path = BaseApp.emojiIconMap.get(key);

		emotevH.icon.setImageResource(path);
		// Positions 0 to 53 hide the bottom view. It is set on every bind because convertView may
		// be a reused cell.
		if (position < 54) {
			emotevH.bottomView.setVisibility(View.GONE);
		}else{
			emotevH.bottomView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class EmoteViewHolder {
		ImageView icon;

		View bottomView;
	}

}
