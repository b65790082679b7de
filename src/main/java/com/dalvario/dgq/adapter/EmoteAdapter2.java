/*
 * Supplies one cell per emoji name, showing a cached bitmap and the name; the count follows
 * Emojis.emojiNames, and each position also indexes Emojis.emojiTags, which must be at least as
 * long.
 */
package com.dalvario.dgq.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.util.Emojis;
import com.dalvario.zhaogongzuowang.R;

/**
 * 表情的适配器2
 *
 */
public class EmoteAdapter2 extends StringListAdapter {
	Context context;

	public EmoteAdapter2(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() { 
		return Emojis.emojiNames.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EmoteViewHolder holder;
		// The holder is stored as the view tag on creation and reused for recycled views.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dgq_listitem_emote, null);
			holder = new EmoteViewHolder();
			holder.icon = (ImageView)convertView.findViewById(R.id.emote_item_iv_image);
			
			holder.name = (TextView)convertView.findViewById(R.id.emote_item_iv_image_name);
			convertView.setTag(holder);
		} else {
			holder = (EmoteViewHolder) convertView.getTag();
		} 
		String tagKey = Emojis.emojiTags[position];

		// Bitmaps come only from the application cache keyed by tag; a miss leaves cBitmap null,
		// which clears any image left on a recycled view.
		Object object=((BaseApp)context.getApplicationContext()).getCache(tagKey, false);
		Bitmap cBitmap=null;
		if(object!=null){
			cBitmap=(Bitmap)object;
		}

		holder.icon.setImageBitmap(cBitmap); 
		holder.name.setText(Emojis.emojiNames[position]);

		return	convertView;
	}

	class EmoteViewHolder{
		ImageView icon;
		TextView name;
	}

}
