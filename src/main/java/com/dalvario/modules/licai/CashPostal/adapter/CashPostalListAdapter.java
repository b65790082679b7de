/*
 * Backs a ListView with the entity list it is given, keeping that list by reference. getView
 * inflates lc_cashpostal_item only when there is no recycled row. It keeps the row's three
 * TextViews in a holder stored as the view's tag, and on every call writes the entity's amounts
 * with fixed labels.
 */
package com.dalvario.modules.licai.CashPostal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvario.modules.licai.CashPostal.Model.CashPostalEntity;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

/**
 * Description: 可取出金额适配器
 */
public class CashPostalListAdapter extends BaseAdapter {
	Context context;
	List<CashPostalEntity> entities;

	public CashPostalListAdapter(Context context, List<CashPostalEntity> entities) {
		this.context = context;
		this.entities = entities;
	}

	@Override
	public int getCount() {
		// The list must not be null; changes made to it show only after notifyDataSetChanged.
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids do not follow items when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CashViewHolder holder;
		// A recycled view reuses the holder from its tag and skips inflating and findViewById.
		if (convertView == null) {
			holder = new CashViewHolder();
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.lc_cashpostal_item, parent, false);
			//可取出金额
			holder.repayMoneyView = (TextView) convertView
					.findViewById(R.id.tv_cash_repayMoney);
			//本金
			holder.baseMoneyView = (TextView) convertView
					.findViewById(R.id.tv_cash_baseMoney);
			//收益
			holder.profitMoneyView = (TextView) convertView
					.findViewById(R.id.tv_cash_profitMoney);
			convertView.setTag(holder);
		} else {
			holder = (CashViewHolder) convertView.getTag();
		}
		CashPostalEntity entity = entities.get(position);
		// Values are joined as they are: a baseMoney of "100" shows as 本金100元, and a null field
		// shows as null元.
		holder.repayMoneyView.setText(entity.repayMoney + "元");
		holder.baseMoneyView.setText("本金" + entity.baseMoney + "元");
		holder.profitMoneyView.setText("收益" + entity.profitMoney + "元");
		return convertView;
	}

	class CashViewHolder {
		TextView repayMoneyView, baseMoneyView, profitMoneyView;
	}
}
