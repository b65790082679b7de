/*
 * Binds each ExchangeLog to the alv_exchangelog_item row. It cuts createTime at fixed positions
 * into a month label and a short date-time, and maps the numeric status to one of three labels.
 * Load-more is always enabled through the base constructor.
 */
package com.dalvario.zhaogongzuowang.Hongbao.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.zhaogongzuowang.Hongbao.model.ExchangeLog;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

public class ExchangeLogAdapter extends BaseListAdapter<ExchangeLog> {


    public ExchangeLogAdapter(List<ExchangeLog> data) {
        super(data, R.layout.alv_exchangelog_item, true);
    }


    @Override
    public void convert(ViewHolder viewHolder, ExchangeLog entity, int position,
                        View convertView) {
        // The length check protects the fixed-position substrings. For text laid out as yyyy-MM-dd
        // HH:mm:ss, characters 5-6 give MM followed by 月, and the second field reads MM-dd HH:mm.
        if(!TextUtils.isEmpty(entity.createTime) && entity.createTime.length() >= 19){
            viewHolder.setText(R.id.tv_exchange_free_item_month,entity.createTime.substring(5,7)+"月")
                    .setText(R.id.tv_exchange_free_item_contont_2,entity.createTime.substring(5,10)+" "+entity.createTime.substring(11, 16));
        }
        viewHolder.setText(R.id.tv_exchange_free_item_contont,entity.money+"元 - "+entity.mobile);
        TextView status = (TextView) viewHolder.findView(R.id.tv_exchange_free_item_status);
        // Only 0 and 1 have their own labels; every other value, negatives included, gets the
        // failure label.
        if(entity.status == 0){
            status.setText("审核中");
        }else if(entity.status == 1){
            status.setText("兑换成功");
        }else {
            status.setText("失败了");
        }
    }

}
