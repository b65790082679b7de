/*
 * Supplies a list view with one text row per province, showing each ProvinceModel's getProvince()
 * value. New rows are inflated once and their TextView is cached in a holder kept in the view's
 * tag, so recycled rows skip the lookup. The row whose position equals selectedPosition gets blue
 * text.
 */
package com.dalvario.dgq.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvario.dgq.entity.ProvinceModel;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

public class ProvinceAdapter extends BaseAdapter {
	List<ProvinceModel> provinces;
	Context context;
	/**
	 * Starts at -1, which no list position can equal, so no row is highlighted.
	 */
	int selectedPosition;

	public ProvinceAdapter(List<ProvinceModel> provinces, Context context) {
		super();
		this.provinces = provinces;
		this.context = context;
		selectedPosition = -1;
	}

	@Override
	public int getCount() {
		return provinces.size();
	}

	@Override
	public Object getItem(int position) {
		return provinces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProvinceViewHolder holder;
		View view = null;
		// Only a fresh row is inflated and its holder created; a recycled convertView already
		// carries its holder in the tag.
		if (convertView == null) {
			holder = new ProvinceViewHolder();
			view = LayoutInflater
					.from(context)
					.inflate(R.layout.dgq_province_city_item, null);
			holder.provinceText = (TextView) view.findViewById(R.id.tv_porc_text);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ProvinceViewHolder) view.getTag();
		}
		
		ProvinceModel province = provinces.get(position);
		holder.provinceText.setText(province.getProvince());
		// The text color is only ever set here, for the row at selectedPosition.
		if (selectedPosition == position) {
			holder.provinceText.setTextColor(Color.BLUE);
		}
		return view;
	}
	
	private static class ProvinceViewHolder {
		TextView provinceText;
	}

}
