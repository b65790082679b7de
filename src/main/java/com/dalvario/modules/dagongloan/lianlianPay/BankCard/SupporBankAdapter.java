/*
 * Turns SupporBank entries into rows built from the look_card_item layout, and each row shows only
 * the bank name.
 */
package com.dalvario.modules.dagongloan.lianlianPay.BankCard;

import android.view.View;

import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.modules.dagongloan.lianlianPay.BankCard.Model.SupporBank;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

public class SupporBankAdapter extends BaseListAdapter<SupporBank>{

	public SupporBankAdapter(List<SupporBank> datas){
		super(datas, R.layout.look_card_item);
	}
	/**
	 * Fills the row's tv_bank_name with the item's bankName. Position and convertView are not
	 * used.
	 */
	@Override
	public void convert(ViewHolder holder, SupporBank item, int position, View convertView) {
		holder.setText(R.id.tv_bank_name, item.bankName);
	}

}
