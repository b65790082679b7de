/*
 * Fragment that lists share reward details under three column headers. initViews finds the views,
 * initData builds a presenter and an adapter over one shared list, and onActivityCreated starts
 * the first load. The presenter answers through the ShareMoneyDetailView callbacks, which switch
 * the status view between content, empty and error. Reaching the end of the list raises a page
 * counter and asks the presenter to load again with the same list.
 */
package com.dalvario.zhaogongzuowang.Hongbao.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.dalvario.base.BaseFragment;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.widget.common.MultipleStatusView;
import com.dalvario.zhaogongzuowang.Hongbao.adapter.ShareMoneyDetailAdapter;
import com.dalvario.zhaogongzuowang.Hongbao.model.ShareMoneyDetail;
import com.dalvario.zhaogongzuowang.Hongbao.presenter.ShareMoneyDetailPresenter;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

public class ShareMoneyDetailFragment extends BaseFragment<com.dalvario.base.CustomBaseBiz> implements ShareMoneyDetailView{
    private MultipleStatusView statusView;
    private AutoListView listView;
    private TextView emptyView;


    /**
     * Backing list given to both the adapter and the presenter in initData; it starts empty.
     */
    private List<ShareMoneyDetail> details;
    private ShareMoneyDetailAdapter adapter;
    private ShareMoneyDetailPresenter detailPresenter;

    /**
     * Page counter that starts at 1 and goes up by one on each load-more event.
     */
    private int pageNo = 1;
    private TextView friendPhoneLabel;
    private TextView directRewardLabel;
    private TextView continuousLoginLabel;

    public static ShareMoneyDetailFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        ShareMoneyDetailFragment myFragment = new ShareMoneyDetailFragment();
        myFragment.setArguments(bundle);
        return myFragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.hongbao_detail_act;
    }

    @Override
    protected void initViews(View v) {
        statusView = (MultipleStatusView)getViewById(R.id.hongbao_mu);
        listView = (AutoListView)getViewById(R.id.hb_detial_alv);
        emptyView = (TextView)getViewById( R.id.tv_empty );
        // The status view starts in the content state before any data arrives.
        statusView.showContent();
        friendPhoneLabel =  getViewById(R.id.tv_1);
        directRewardLabel = getViewById(R.id.tv_2);
        continuousLoginLabel = getViewById(R.id.tv_3);

    }

    @Override
    protected void initData() {
        details = new ArrayList<>();
        detailPresenter = new ShareMoneyDetailPresenter(this,getContext());
        adapter = new ShareMoneyDetailAdapter(details,getContext());
        listView.setEmptyView( emptyView );
        listView.setAdapter( adapter );
        listView.setOnLoadListener( new AutoListView.LoadListener() {
            @Override
            public void onLoadMore() {
                pageNo++;
                detailPresenter.loadShareDetails(details);
            }
        } );
    }



    /**
     * Depends on initViews and initData having already assigned the labels and the presenter,
     * since these calls use them; the headers are set before the first load starts.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        friendPhoneLabel.setText("好友手机号");
        directRewardLabel.setText("直接奖励");
        continuousLoginLabel.setText("连续登陆奖励");
        detailPresenter.loadShareDetails(details);
    }


    /**
     * The status is reset to content first, so a later result clears an earlier error; a null list
     * then switches to the empty state, while a non-null list replaces the field and tells the
     * adapter to redraw.
     */
    @Override
    public void showShareMoneyDetails(List<ShareMoneyDetail> shareHistoryBeans) {

        statusView.showContent();
        if (shareHistoryBeans!=null){
            details=shareHistoryBeans;
            adapter.notifyDataSetChanged();
        }else {
            statusView.showEmpty();
        }
    }

    /**
     * Shows the error state and also a toast carrying the message.
     */
    @Override
    public void showLoadError(String msg) {
        statusView.showError();
        showToast(msg);
    }
}
