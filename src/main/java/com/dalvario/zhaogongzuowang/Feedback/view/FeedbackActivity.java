/*
 * Submits user feedback and lists the user's earlier feedback with replies. initData fills the
 * mobile field from the account when a user is present, builds both presenters and asks the
 * history presenter to load. showHistory copies the result into shown, the list the adapter draws
 * from. The submit button sends the trimmed content, mobile and QQ text; showMessage with type 1
 * clears the content and reloads the history, and onSubmitSuccess closes the screen.
 */
package com.dalvario.zhaogongzuowang.Feedback.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.base.ViewHolder;
import com.dalvario.zhaogongzuowang.Feedback.presenter.FeedbackHistoryPresenter;
import com.dalvario.zhaogongzuowang.Feedback.presenter.FeedbackSubmitPresenter;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.entity.FeedbackHistoryData;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈: 填写反馈内容、手机号和QQ后提交; 下方列出我的反馈及客服回复
 */
public class FeedbackActivity extends CustomBaseActivity<CustomBaseBiz> implements FeedbackSubmitView, FeedbackHistoryView {
    private EditText contentInput;
    private EditText mobileInput;
    private EditText qqInput;
    /**
     * history is handed to the presenter on every load, while the adapter reads only shown, which
     * showHistory replaces as a whole.
     */
    private final List<FeedbackHistoryData> history = new ArrayList<>();
    private final List<FeedbackHistoryData> shown = new ArrayList<>();
    private BaseListAdapter<FeedbackHistoryData> historyAdapter;
    private FeedbackSubmitPresenter submitPresenter;
    private FeedbackHistoryPresenter historyPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_act;
    }

    @Override
    protected void initViews() {
        contentInput = findViewCached(R.id.et_feedback_content);
        mobileInput = findViewCached(R.id.et_feedback_mobile);
        qqInput = findViewCached(R.id.et_feedback_qq);
        ListView historyList = findViewCached(R.id.lv_feedback_history);
        // Built in initViews around the empty shown list, so the history list starts blank until
        // showHistory runs.
        historyAdapter = new BaseListAdapter<FeedbackHistoryData>(shown, R.layout.feedback_history_item) {
            @Override
            public void convert(ViewHolder holder, FeedbackHistoryData item, int position, View convertView) {
                holder.setText(R.id.tv_feedback_time, item.createTime);
                holder.setText(R.id.tv_feedback_description, item.description);
                // An empty or null reply shows a waiting text; otherwise the reply text is shown
                // after a prefix.
                holder.setText(R.id.tv_feedback_reply, TextUtils.isEmpty(item.reply) ? "等待客服回复" : "客服回复: " + item.reply);
            }
        };
        historyList.setAdapter(historyAdapter);
        findViewCached(R.id.btn_feedback_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read and trimmed when the button is clicked, and the last
                // argument on this path is false.
                submitPresenter.submitFeedback(contentInput.getText().toString().trim(),
                        mobileInput.getText().toString().trim(), qqInput.getText().toString().trim(), false);
            }
        });
    }

    @Override
    protected void initData() {
        // When the account has no user, the mobile field stays empty for the user to fill in.
        if (BaseApp.accountManager.user != null) {
            mobileInput.setText(BaseApp.accountManager.user.mobile);
        }
        submitPresenter = new FeedbackSubmitPresenter(this, this);
        historyPresenter = new FeedbackHistoryPresenter(this, this);
        historyPresenter.loadHistory(history);
    }

    @Override
    public void showMessage(String message, int type) {
        showToast(message);
        // Only type 1 clears the content and reloads the history; any other type just shows the
        // toast.
        if (type == 1) {
            contentInput.setText("");
            historyPresenter.loadHistory(history);
        }
    }

    @Override
    public void onSubmitSuccess() {
        finish();
    }

    @Override
    public void showHistory(List<FeedbackHistoryData> feedbackHistoryList) {
        // Clearing and then adding all replaces the shown rows in place, and the notify call
        // redraws the list.
        shown.clear();
        shown.addAll(feedbackHistoryList);
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String errorMsg) {
        showToast(errorMsg);
    }
}
