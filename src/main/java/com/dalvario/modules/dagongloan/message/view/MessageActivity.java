/*
 * Shows the paged list of system messages with pull-to-refresh and load-more, and opens a
 * customer-service chat. It acts as the MessageView for a MessagePresenter. It supplies the
 * current page, and the presenter calls back to set the list, update the list view's load state,
 * refresh and advance the page. The service profile the presenter delivers is used only to fill
 * the chat intent's extras.
 */
package com.dalvario.modules.dagongloan.message.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.dgq.easemob.hxchat.activity.ChatActivity;
import com.dalvario.dgq.easemob.hxchat.activity.ChatLoginChecker;
import com.dalvario.dgq.easemob.hxchat.domain.HxAttrType;
import com.dalvario.dgq.entity.EditorialEntity;
import com.dalvario.dgq.entity.enums.ALVRefreshMode;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.enums.ALVActionType;
import com.dalvario.modules.dagongloan.message.adapter.MessageAdapter;
import com.dalvario.modules.dagongloan.message.presenter.MessagePresenter;
import com.dalvario.modules.dagongloan.model.MessageModel;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends CustomBaseActivity<CustomBaseBiz> implements View.OnClickListener, AutoListView.LoadListener, AutoListView.RefreshListener, MessageView {

    private View backView;
    private ImageView backButton;

    private AutoListView listView;
    private Button serviceButton;
    private LinearLayout serviceLayout;
    private LinearLayout emptyLayout;

    private EditorialEntity serviceEntity;

    private MessagePresenter presenter;
    /**
     * This is the 1-based page sent with each request. It is reset to 1 on refresh and raised only
     * by nextPage.
     */
    private int page = 1;

    /**
     * The adapter is built on this list, and the same list is passed to each load. setMessages
     * then replaces this reference with whatever list the presenter delivers.
     */
    private List<MessageModel.ResultsBean> messages;
    private MessageAdapter adapter;
    private Context context;

    @Override
    protected int getLayoutId() {
        return R.layout.dagongloan_message_activity;
    }

    @Override
    protected void initViews() {
        backView = findViewCached(R.id.v_back);
        backButton = findViewCached(R.id.btn_back);

        listView = findViewCached(R.id.message_lv_showmessage);

        serviceButton = findViewCached(R.id.message_btn_kefu);
        serviceLayout = findViewCached(R.id.message_ll_kefu);
        emptyLayout = findViewCached(R.id.ll_empty);
        listView.setRefreshMode(ALVRefreshMode.BOTH);
        logManager.logOperation("349", OpType.onClick);
    }

    @Override
    protected void initData() {
        prefs.putBoolean("dgd_msg", false);
        prefs.putBoolean("homeMessage", false);
        context = this;
        // The presenter's constructor already starts the service-profile request, so
        // setServiceEntity can arrive any time after this returns.
        presenter = new MessagePresenter(this, context);

        messages = new ArrayList<>();
        setOnClickListeners(this, backView, backButton, serviceButton);
        adapter = new MessageAdapter(messages, R.layout.messageactivity_lv_messge_item, false);
        // The first load starts on page 1 with an empty list, before the adapter and the refresh
        // and load listeners are attached to the list view.
        presenter.loadMessages(ALVActionType.onRefresh, messages);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.notifyRefresh();
        listView.setOnLoadListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_back:
            case R.id.btn_back:
                finish();
                break;
            case R.id.message_btn_kefu:
                if (ChatLoginChecker.isLoggedIn()) {
                    logManager.logOperation("375", OpType.onClick);
                    Intent intent = new Intent();
                    intent.setClass(this, ChatActivity.class);
                    // The delivered profile is used only when all three levels are present.
                    // Otherwise, for example before the profile request has answered, fixed
                    // fallback values are sent, with userId 30000, the same value the presenter
                    // requests.
                    if (serviceEntity != null && serviceEntity.userInfo != null && serviceEntity.userInfo.rankInfo != null) {
                        intent.putExtra("author", serviceEntity.nickname);
                        intent.putExtra("userId", serviceEntity.uid + "");
                        intent.putExtra("avatar", serviceEntity.fullAvatar);
                        intent.putExtra("rank", serviceEntity.userInfo.rankInfo.rank);
                        intent.putExtra("is_waiter", serviceEntity.userInfo.isWaiter);
                    } else {
                        intent.putExtra("author", "客服中心");
                        intent.putExtra("userId", "30000");
                        intent.putExtra("rank", 20);
                        intent.putExtra("is_waiter", 1);
                    }
                    // These extras are added on both paths.
                    intent.putExtra("attrType", HxAttrType.kefu);
                    intent.putExtra("chatType", 1);
                    intent.putExtra("sex", 1);
                    intent.putExtra("is_fans", 1);
                    startActivity(intent);
                } else {
                    showToast("环信未登录");
                }
                break;
        }
    }

    @Override
    public void setServiceEntity(EditorialEntity entity) {
        serviceEntity = entity;
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public void setMessages(List<MessageModel.ResultsBean> messages) {
        this.messages = messages;
    }

    @Override
    public void updateLoadState(boolean paged, int page) {
        // A paged result passes true with the page total as end mark. Errors and unpaged results
        // pass false and 1.
        listView.onLoadComplete(paged);
        listView.setEndMark(page);
    }

    @Override
    public void refreshList() {
        // The empty view is attached on each paged result before the adapter is told its data
        // changed.
        listView.setEmptyView(emptyLayout);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void nextPage() {
        page++;
    }

    @Override
    public void onRefresh() {
        // The page goes back to 1 first because loadMessages reads getPage when it builds the
        // request.
        page = 1;
        presenter.loadMessages(ALVActionType.onRefresh, messages);
    }

    @Override
    public void onLoadMore() {
        // Requests the current page. The page only moves forward after a page-loaded callback
        // calls nextPage, so a failed load-more asks for the same page again.
        presenter.loadMessages(ALVActionType.onload, messages);
    }


}
