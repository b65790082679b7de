/*
 * Fragment that lists system money details under time, amount and type column headers. initViews
 * finds the views, initData builds the presenter and an adapter over one shared list, and
 * onActivityCreated sets the headers and asks the presenter to load into that list. Results come
 * back through showSysMoneyDetails, and there is no error or load-more path here.
 */
package com.dalvario.zhaogongzuowang.Hongbao.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.dalvario.base.BaseFragment;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.zhaogongzuowang.Hongbao.adapter.ShareMoneySysDetailAdapter;
import com.dalvario.zhaogongzuowang.Hongbao.model.ShareMoneySysDetail;
import com.dalvario.zhaogongzuowang.Hongbao.presenter.SysDetailPresenter;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

public class ShareMoneySysDetailFragment extends BaseFragment<com.dalvario.base.CustomBaseBiz> implements ShareMoneySysDetailView{

    private AutoListView listView;
    private TextView emptyView;


    /**
     * Backing list given to both the adapter and the presenter; it starts empty.
     */
    private List<ShareMoneySysDetail> details;
    private ShareMoneySysDetailAdapter adapter;

    private TextView timeLabel;//时间
    private TextView amountLabel;//金额
    private TextView typeLabel;//类型
    private SysDetailPresenter sysDetailPresenter;


    public static ShareMoneySysDetailFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        ShareMoneySysDetailFragment myFragment = new ShareMoneySysDetailFragment();
        myFragment.setArguments(bundle);
        return myFragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.hongbao_sys_detail_act;
    }

    @Override
    protected void initViews(View v) {
        listView = (AutoListView)getViewById(R.id.hb_detial_alv);
        emptyView = (TextView)getViewById( R.id.tv_empty );
        timeLabel = getViewById(R.id.tv_1);
        amountLabel = getViewById(R.id.tv_2);
        typeLabel = getViewById(R.id.tv_3);


    }

    @Override
    protected void initData() {
        details = new ArrayList<>();
        sysDetailPresenter = new SysDetailPresenter(this,getContext());
        adapter = new ShareMoneySysDetailAdapter(details,getContext());
        // Registers the empty text view with the list before the adapter is attached.
        listView.setEmptyView( emptyView );
        listView.setAdapter( adapter );
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getArguments().getInt("type");
        timeLabel.setText("时间");
        amountLabel.setText("金额");
        typeLabel.setText("类型");

        // Starts the load after the headers are set; it needs initData to have created the
        // presenter.
        sysDetailPresenter.loadSysDetails(details);
    }


    /**
     * A null result is ignored, leaving the current rows and no empty-state change; a non-null one
     * replaces the field and tells the adapter to redraw.
     */
    @Override
    public void showSysMoneyDetails(List<ShareMoneySysDetail> shareMoneySysBeans) {
        if (shareMoneySysBeans!=null){
            details=shareMoneySysBeans;
            adapter.notifyDataSetChanged();
        }
    }
}
