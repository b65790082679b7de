/*
 * Turns a list of ChooseBankEntity records into choosebank_item rows, each showing the bank name,
 * a line built from singleLimit and dayLimit, and the bank icon. Rows are recycled through a
 * ViewHolder kept as the row view's tag. Icons come from BitmapCache when present, otherwise from
 * ImageLoader using the shared post-photo options and listener.
 */
package com.dalvario.modules.licai.BindInfo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.dgq.image.BitmapCache;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.modules.licai.BindInfo.model.ChooseBankEntity;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChooseBankAdapter extends BaseAdapter {

	Context context;
	/**
	 * Kept by reference, so getCount and getView always read the caller's current list. Changes to
	 * it show once the adapter is notified.
	 */
	private List<ChooseBankEntity> entities;
	
	public ChooseBankAdapter(Context context, List<ChooseBankEntity> entities) {
		this.context = context;
		this.entities = entities;
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id follows the slot, not the bank, when the list is
		// reordered.
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available. One is inflated and its child
		// views are cached in a holder tag, so later reuse skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.choosebank_item, null);
			holder.bankIconView = (ImageView) convertView.findViewById(R.id.iv_choose_bankIcon);
			holder.bankNameView = (TextView) convertView.findViewById(R.id.tv_bank_name);
			holder.infoView = (TextView) convertView.findViewById(R.id.tv_bank_info);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ChooseBankEntity chooseBankEntity = entities.get(position);
		holder.bankNameView.setText(chooseBankEntity.bankName);
		// Joins the two limits with fixed labels. For example, singleLimit 5000 and dayLimit 20000
		// give the first label, 5000, a slash, the second label and 20000.
		holder.infoView.setText("单笔"+chooseBankEntity.singleLimit+"/单日"+chooseBankEntity.dayLimit);
		loadBankIcon(holder.bankIconView,chooseBankEntity.bankIcon);
		return convertView;
	}
	
	private void loadBankIcon(final ImageView bankIcon, String bankIconUrl){
		
        // On a cache hit any pending ImageLoader task for the view is cancelled and the bitmap is
        // set at once. Otherwise ImageLoader fills the recycled ImageView for this position.
        Bitmap bitmap = BitmapCache.getBitmap(bankIconUrl);
        if (bitmap != null) {
        	ImageLoader.getInstance().cancelDisplayTask(bankIcon);
        	bankIcon.setImageBitmap(bitmap);
        	return;
        }
        ImageLoader.getInstance().displayImage(bankIconUrl, bankIcon,ImageLoaderHelper.getPostPhotoConfig().getOptions(),ImageLoaderHelper.getPostPhotoConfig().getListener());
	}
	
	/**
	 * Holds one row's child views and lives as that row view's tag.
	 */
	private static class ViewHolder {
		private ImageView bankIconView;
		private TextView bankNameView;
		private TextView infoView;
	}
}
