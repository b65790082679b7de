/*
 * Shows city names in a list and colors blue the row whose position equals selectedIndex.
 */
package com.dalvario.dgq.adapter;

import android.graphics.Color;
import android.view.View;

import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.dgq.entity.CityModel;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

// 城市
public class CityAdapter extends BaseListAdapter<CityModel> {
	List<CityModel> cities;

	public CityAdapter(List<CityModel> list, int layoutId) {
		super(list, layoutId);
		this.cities = list;
		// -1 matches no position, so no row is highlighted until selectedIndex is set.
		selectedIndex = -1;
	}

	int selectedIndex;

	@Override
	public void convert(ViewHolder itemHolder, CityModel itemValue, int babyId, View parentView) {
		itemHolder.setText(R.id.tv_porc_text, itemValue.getCity());
		if (selectedIndex == babyId) {
			itemHolder.setTextColor(R.id.tv_porc_text, Color.BLUE);
		}
	}
}
