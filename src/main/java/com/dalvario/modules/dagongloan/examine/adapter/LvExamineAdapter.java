/*
 * Binds one row of an examine-progress list from an LvExamineModel: content text, progress text,
 * logo, and the colours of two dashed connector lines. A small blue dot is shown only for one
 * exact pair of content and progress colours. The row at position 4 gets a separate bottom style,
 * and every other row has that style undone because rows are recycled.
 */
package com.dalvario.modules.dagongloan.examine.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.modules.dagongloan.model.LvExamineModel;
import com.dalvario.modules.dagongloan.weight.DashedLine;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

public class LvExamineAdapter extends BaseListAdapter<LvExamineModel> {
    public LvExamineAdapter(List<LvExamineModel> data, @LayoutRes int layoutId, Boolean isDebug) {
        super(data, layoutId, isDebug);
    }

    /**
     * Called for each visible row; convertView supplies the Resources used to resolve the
     * reference colour.
     */
    @Override
    public void convert(ViewHolder viewHolder, LvExamineModel lvExamineModel, int position, View convertView) {
        TextView examineactivity_tv_content = (TextView) viewHolder.findView(R.id.examineactivity_tv_content);
        examineactivity_tv_content.setText(lvExamineModel.getContent());
        examineactivity_tv_content.setTextColor(lvExamineModel.getContentColor());

        TextView examineactivity_iv_progress = (TextView) viewHolder.findView(R.id.examineactivity_iv_progress);
        examineactivity_iv_progress.setText(lvExamineModel.getProgress());
        examineactivity_iv_progress.setTextColor(lvExamineModel.getProgressColor());

        viewHolder.setImageResource(R.id.examineactivity_iv_logo, lvExamineModel.getLogo2());
        ImageView examineactivity_iv_line = (ImageView) viewHolder.findView(R.id.examineactivity_iv_line);

        LinearLayout ll_back = (LinearLayout) viewHolder.findView(R.id.ll_back);
        DashedLine dashedLine = (DashedLine) viewHolder.findView(R.id.dashedLine);
        DashedLine dashedLine_blue = (DashedLine) viewHolder.findView(R.id.dashedLine_blue);
        ImageView examineactivity_iv_round_blue = (ImageView) viewHolder.findView(R.id.examineactivity_iv_round_blue);

        // The blue dashed line follows the content colour and the plain dashed line follows the
        // progress colour, so a row's connectors match its texts.
        dashedLine_blue.setColor(lvExamineModel.getContentColor());
        dashedLine.setColor(lvExamineModel.getProgressColor());


        // Both sides are packed ARGB ints: parseColor gives the opaque 0xFF575E66, so a model
        // colour must carry full alpha to match.
        if(lvExamineModel.getContentColor() == convertView.getResources().getColor(R.color.dgq_color_399cff)
                && lvExamineModel.getProgressColor() == Color.parseColor("#575e66")){
            examineactivity_iv_round_blue.setVisibility(View.VISIBLE);
        }else{
            examineactivity_iv_round_blue.setVisibility(View.GONE);
        }

        // This check runs after the dot decision, so at position 4 it hides the dot even when the
        // colour pair matched.
        if (position == 4) {
            dashedLine.setVisibility(View.GONE);
            dashedLine_blue.setVisibility(View.GONE);
            examineactivity_iv_round_blue.setVisibility(View.GONE);
            examineactivity_iv_line.setVisibility(View.VISIBLE);
            ll_back.setBackgroundResource(R.drawable.listview_item_back_bottom);
            // Bottom row gets 35 dp left and 30 dp right padding, converted to pixels, against 16
            // dp on each side elsewhere.
            ll_back.setPadding(DeviceUtil.dp2px(35.0F),0,DeviceUtil.dp2px(30.0F),0);
        } else {
            // A recycled row gets the item layout's own look back.
            dashedLine.setVisibility(View.VISIBLE);
            dashedLine_blue.setVisibility(View.VISIBLE);
            examineactivity_iv_line.setVisibility(View.GONE);
            ll_back.setBackgroundResource(R.color.white);
            ll_back.setPadding(DeviceUtil.dp2px(16.0F),0,DeviceUtil.dp2px(16.0F),0);
        }
    }
}
