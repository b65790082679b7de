/*
 * Binds each ExchangeFee to the exchange_free_item row, drawing selected and unselected entries
 * differently and showing the exchange count and the money amount. The selected look is read from
 * entity.isSelected each time a row is bound.
 */
package com.dalvario.zhaogongzuowang.Hongbao.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.zhaogongzuowang.Hongbao.model.ExchangeFee;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

public class ExchangeFeeAdapter extends BaseListAdapter<ExchangeFee> {


    /**
     * enableLoadMore is passed straight to the base adapter, and this class does not read it.
     */
    public ExchangeFeeAdapter(List<ExchangeFee> data, Boolean enableLoadMore) {
        super(data, R.layout.exchange_free_item, enableLoadMore);
    }


    @Override
    public void convert(ViewHolder viewHolder, ExchangeFee entity, int position,
                        View convertView) {
        FrameLayout frameLayout = (FrameLayout) viewHolder.findView(R.id.ex_item_money_bg);
        LinearLayout ly = (LinearLayout) viewHolder.findView(R.id.ll_bg);
        TextView title = (TextView) viewHolder.findView(R.id.ex_item_title);
        TextView desc = (TextView) viewHolder.findView(R.id.ex_item_desc);
        // Zero means unselected and gets the grey title and plain backgrounds. Any other value,
        // not just 1, gets the pressed backgrounds and the dark title. Both branches set all three
        // properties, so a reused row never keeps the previous entry's look.
        if(entity.isSelected == 0){
            frameLayout.setBackgroundResource(R.drawable.phone_quan_bg);
            title.setTextColor(Color.parseColor("#BBBBBB"));
            ly.setBackgroundResource(R.drawable.exchange_free_item_ll_bg);
        }else {
            frameLayout.setBackgroundResource(R.drawable.phone_quan_bg_press);
            title.setTextColor(Color.parseColor("#1a1a1a"));
            ly.setBackgroundResource(R.drawable.exchange_free_item_ll_bg_press);
        }
        // The count is placed inside the fixed label text; for example, an exchange value of 12
        // gives 共有12人兑换.
        desc.setText("共有"+entity.exchange+ "人兑换");
        // The empty-string prefix turns the numeric money into text for setText.
        viewHolder.setText(R.id.ex_item_money, ""+entity.money);
    }

}
