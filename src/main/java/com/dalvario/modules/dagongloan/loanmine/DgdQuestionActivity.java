/*
 * Shows the common-questions list in one load. QuestionListPresenter, built with this activity as
 * both its view and its context, is asked for the questions once in initData, and the DataView
 * callbacks store them and redraw the list. Tapping an item opens its url and title in
 * WebviewActivity. No paging is used here: getCount always returns 1, and setState and showEmpty
 * do nothing.
 */
package com.dalvario.modules.dagongloan.loanmine;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.WebviewActivity;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.modules.dagongloan.loanmine.adapter.QuestionStyleAdapter;
import com.dalvario.modules.dagongloan.loanmine.presenter.QuestionListPresenter;
import com.dalvario.modules.dagongloan.model.DgdQuestionModel;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

public class DgdQuestionActivity extends CustomBaseActivity implements DgdQuestionView {
    private AutoListView listView;
    private List<DgdQuestionModel> questions;
    private QuestionStyleAdapter adapter;
    private QuestionListPresenter presenter;
    private TextView titleView;

    @Override
    protected void initViews() {
        listView = (AutoListView) findViewCached(R.id.dgdquestion_alv);
        titleView = (TextView)findViewCached(R.id.dagongloan_tv_title);
        findViewCached(R.id.dagongloan_rl_message).setVisibility(View.GONE);
        titleView.setText("常见问题");
    }

    @Override
    protected void initData() {
        // context is set before the presenter is built because the presenter receives it.
        context=this;
        questions = new ArrayList<>();
        presenter=new QuestionListPresenter(this,context);
        adapter = new QuestionStyleAdapter(questions,
                R.layout.dagongloan_loanmain_question_alv_item,0);
        listView.setAdapter(adapter);
        presenter.loadQuestions();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
              Intent intent = new Intent();
              intent.setClass(context, WebviewActivity.class);
              // Uses the tapped position directly as the index into the current questions field.
              intent.putExtra("loadurl", questions.get(i).url);
              intent.putExtra("webView_title", questions.get(i).title);
              intent.putExtra("is_first",false);
              intent.putExtra("from_promote",true);
              context.startActivity(intent);
          }
      });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dagongloan_loanmain_question;
    }

    @Override
    public int getCount() {
        // Fixed at 1: this screen loads a single page.
        return 1;
    }

    @Override
    public List<DgdQuestionModel> getItems() {
        return questions;
    }

    @Override
    public void showData(List<DgdQuestionModel> items) {
        // Replaces the field only; the list is redrawn when refresh2 calls notifyDataSetChanged.
        this.questions = items;

    }

    @Override
    public void refresh2() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setState(boolean success, int count) {

    }

    @Override
    public void showEmpty() {

    }
}
