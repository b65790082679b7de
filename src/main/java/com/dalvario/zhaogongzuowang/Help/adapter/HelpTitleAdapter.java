/*
 * Binds help title rows, setting only the title text from each HelpGridModel.
 */
package com.dalvario.zhaogongzuowang.Help.adapter;

import android.view.View;
import android.widget.TextView;

import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.zhaogongzuowang.Help.model.HelpGridModel;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

public class HelpTitleAdapter extends BaseListAdapter<HelpGridModel> {

    public HelpTitleAdapter(List<HelpGridModel> datas,int itemLayoutId) {
        super(datas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, HelpGridModel model, int pos, View convertView) {
        TextView tv_title = holder.findView(R.id.tv_title);
        // A null model skips binding, so the row keeps whatever text it showed before.
        if (model != null) {
            tv_title.setText(model.title);
        }
    }
}
