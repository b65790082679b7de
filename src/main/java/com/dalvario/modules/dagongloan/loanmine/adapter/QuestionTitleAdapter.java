/*
 * Binds each question model into a list row by writing its title into the dgdservice_tv_title view
 * and touching nothing else, so the layout passed in must contain that id.
 */
package com.dalvario.modules.dagongloan.loanmine.adapter;

import android.support.annotation.LayoutRes;
import android.view.View;

import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.modules.dagongloan.model.DgdQuestionModel;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

public class QuestionTitleAdapter extends BaseListAdapter<DgdQuestionModel> {
    public QuestionTitleAdapter(List<DgdQuestionModel> data, @LayoutRes int layoutId) {
        super(data, layoutId);
    }

    @Override
    public void convert(ViewHolder viewHolder, DgdQuestionModel dgdQuestionModel, int istion, View view) {
        viewHolder.setText(R.id.dgdservice_tv_title, dgdQuestionModel.title);
    }
}
