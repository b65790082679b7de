package com.dalvario.modules.dagongloan.message.adapter;

import android.support.annotation.LayoutRes;
import android.view.View;

import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.modules.dagongloan.model.MessageModel;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

public class MessageAdapter extends BaseListAdapter<MessageModel.ResultsBean> {

    public MessageAdapter(List list, @LayoutRes int layoutId, Boolean ishidebt) {
        super(list, layoutId, ishidebt);
    }

    @Override
    public void convert(ViewHolder holder, MessageModel.ResultsBean resultsBean, int position, View convertView) {
        // Binds the title, modify time and message text into the row; each setText returns the
        // holder, which lets the calls chain.
        holder.setText(R.id.message_lv_item_title, resultsBean.getTitle())
                .setText(R.id.message_lv_item_date, resultsBean.getModifyTime())
                .setText(R.id.message_lv_item_content, resultsBean.getMessage());


    }
}
