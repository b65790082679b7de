/*
 * Binds each question model into a list row by writing its title and giving the title view one of
 * two looks, chosen by the style fixed when the adapter is built. Style 0 gets 10dp of left
 * padding and grey text; any other value gets 16dp and near-black text.
 */
package com.dalvario.modules.dagongloan.loanmine.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.TextView;

import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.modules.dagongloan.model.DgdQuestionModel;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

public class QuestionStyleAdapter extends BaseListAdapter<DgdQuestionModel> {
    private int style;

    public QuestionStyleAdapter(List<DgdQuestionModel> data, @LayoutRes int layoutId, int style) {
        super(data, layoutId);
        this.style = style;
    }

    @Override
    public void convert(ViewHolder viewHolder, DgdQuestionModel dgdQuestionModel, int istion, View view) {
        TextView textView = (TextView) viewHolder.findView(R.id.dgdquestion_tv_title);
        // Only 0 is tested, so any nonzero style, not just 1, takes the second look; both branches
        // set padding and colour on every bind.
        if (style == 0) {
            textView.setPadding(DeviceUtil.dp2px(10.0F), 0, 0, 0);
            textView.setTextColor(Color.parseColor("#666666"));
        } else {
            textView.setPadding(DeviceUtil.dp2px(16.0F), 0, 0, 0);
            textView.setTextColor(Color.parseColor("#1a1a1a"));
        }
        viewHolder.setText(R.id.dgdquestion_tv_title, dgdQuestionModel.title);
    }
}
