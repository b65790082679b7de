/*
 * List adapter that draws each DialogModel's description and colours it by matching it against the
 * chosen value for the current level. Rows pick up a new setSelection only when they are next
 * bound.
 */
package com.dalvario.modules.dagongloan.loanuserinfo.adapter;

import android.graphics.Color;
import android.view.View;

import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.modules.dagongloan.model.DialogModel;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

/**
 * Province or city rows of the address picker; the chosen province (or city) shows in blue.
 */
public class CompanyAddressAdapter extends BaseListAdapter<DialogModel> {

    private boolean selectingProvince;
    private String provinceId;
    private String cityId;

    public CompanyAddressAdapter(List<DialogModel> items, int layoutRes) {
        super(items, layoutRes);
    }

    public void setSelection(boolean selectingProvince, String provinceId, String cityId) {
        this.selectingProvince = selectingProvince;
        this.provinceId = provinceId;
        this.cityId = cityId;
    }

    @Override
    public void convert(ViewHolder holder, DialogModel item, int position, View convertView) {
        // The match is on the description text: in province mode it is compared with provinceId,
        // otherwise with cityId, so a null choice matches no row.
        String chosen = selectingProvince ? provinceId : cityId;
        holder.setText(R.id.company_address_item_tv, item.description);
        holder.setTextColor(R.id.company_address_item_tv, item.description != null && item.description.equals(chosen)
                ? Color.parseColor("#399cff") : Color.parseColor("#575e66"));
    }
}
