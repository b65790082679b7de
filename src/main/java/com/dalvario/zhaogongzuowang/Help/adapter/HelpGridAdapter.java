/*
 * Binds help grid cells. Each cell's main frame is forced to a fixed height given at construction,
 * and its image and title are filled from a HelpGridModel.
 */
package com.dalvario.zhaogongzuowang.Help.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.zhaogongzuowang.Help.model.HelpGridModel;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

public class HelpGridAdapter extends BaseListAdapter<HelpGridModel> {

    private int itemHeight = 0;


    public HelpGridAdapter(List<HelpGridModel> datas, int itemLayoutId, int itemHeight) {
        super(datas, itemLayoutId);
        this.itemHeight = itemHeight;
    }


    @Override
    public void convert(ViewHolder holder, HelpGridModel model, int pos, View convertView) {
        FrameLayout fl_main = holder.findView(R.id.fl_item_main);
        // The height is written on the existing params object, then reassigned so the frame lays
        // out again at itemHeight. The width stays as it was.
        fl_main.getLayoutParams().height = itemHeight;
        fl_main.setLayoutParams(fl_main.getLayoutParams());

        ImageView iv_img = holder.findView(R.id.iv_img);
        TextView tv_name = holder.findView(R.id.tv_name);

        if (model != null) {
            loadImage(iv_img, model.image);
            tv_name.setText("" + model.title);
            // Space items hide the centre block and other items show it again, so a reused cell
            // never keeps the visibility of an earlier item.
            if (model.isSpace) {
                holder.setVisibility(R.id.ll_center_value, View.GONE);
            } else {
                holder.setVisibility(R.id.ll_center_value, View.VISIBLE);
            }
        }
    }
}
