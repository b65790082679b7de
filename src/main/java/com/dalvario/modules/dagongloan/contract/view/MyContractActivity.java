/*
 * Lists the user's loan orders with pull-to-refresh and load-more, and acts as the ContractView
 * for a ContractListPresenter. initData creates the presenter and starts the first refresh load,
 * then creates the adapter. It also registers this activity for refresh, load-more and
 * close-success events. Paging state lives in pageIndex, which starts at 1. The presenter reads it
 * for each request and raises it through nextPage after each successful page, and onRefresh sets
 * it back to 1. When the adapter reports a closed order, the activity stack is finished, a loading
 * dialog is shown and the list is told to refresh.
 */
package com.dalvario.modules.dagongloan.contract.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.entity.enums.ALVRefreshMode;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.enums.ALVActionType;
import com.dalvario.modules.dagongloan.contract.adapter.MyContractAdapter;
import com.dalvario.modules.dagongloan.contract.presenter.ContractListPresenter;
import com.dalvario.modules.dagongloan.model.OrderNumber;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

public class MyContractActivity extends CustomBaseActivity implements View.OnClickListener, AutoListView.LoadListener, AutoListView.RefreshListener, MyContractAdapter.CloseSuccessListener, ContractView {
    private ImageView backButton;
    private RelativeLayout titleBar;
    private View backView;
    private TextView titleView;
    private AutoListView listView;
    private ContractListPresenter presenter;
    private List<OrderNumber> orderList;
    private MyContractAdapter adapter;
    /**
     * Next page to request; starts at 1 and is reset to 1 by onRefresh.
     */
    private int pageIndex = 1;
    private int refreshIndex;
    private LinearLayout emptyLayout;   //无订单的页面
    @Override
    protected int getLayoutId() {
        return R.layout.dagongloan_contract_activity;
    }

    @Override
    protected void initViews() {
        listView = (AutoListView) findViewCached(R.id.dagongloan_contract_alv);
        emptyLayout = (LinearLayout) findViewCached(R.id.ll_empty);
        titleBar = (RelativeLayout) findViewCached(R.id.RL_topTitle);
        backView = findViewCached(R.id.v_back);
        backButton = (ImageView) findViewCached(R.id.btn_back);
        titleView = (TextView) findViewCached(R.id.examineactivity_tv_big_title);
    }

    @Override
    protected void initData() {
        orderList = new ArrayList<>();
        presenter = new ContractListPresenter(this);
        listView.setRefreshMode(ALVRefreshMode.BOTH);
        // The request is sent before the adapter is created below, which is why refreshList checks
        // adapter for null before notifying it.
        presenter.loadList(ALVActionType.onRefresh,orderList);
        adapter=new MyContractAdapter(orderList,R.layout.dagongloan_contract_item,true);
        adapter.init(this);
        listView.setAdapter(adapter);
        setOnClickListeners(this, backView, backButton);
        adapter.setCloseSuccessListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.v_back:
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void setOrders(List list) {
        // Replaces the field with the presenter's list, and later refresh and load-more calls pass
        // this new list back to the presenter.
        orderList=list;
    }

    @Override
    public void refreshList() {
        // The empty layout is registered only when a result arrives, so it takes effect after the
        // first successful load.
        listView.setEmptyView(emptyLayout);
        // Dismisses the dialog that onCloseSuccess shows once the reload succeeds.
        if (loadingDialog != null&&loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void setEndMark(int endMark) {
        listView.setEndMark(endMark);
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void onCloseSuccess(int index) {
        refreshIndex=index;
        BaseApp.ActivityStack.getInstance().finishAll();
        // The dialog stays up until refreshList dismisses it after a successful load.
        loadingDialog.showLoading("正在刷新数据");
        listView.notifyRefresh();
        prefs.putBoolean("dgdGetOderTrue", false);
    }

    @Override
    public void nextPage() {
        // The presenter calls this only after a page loads, so a failed page keeps its index.
        pageIndex++;
    }

    @Override
    public void setAnimated(boolean animated) {
        // Ends the list's loading state; the presenter passes true after a success and false after
        // an error.
        listView.onLoadComplete(animated);
    }


    @Override
    public void onRefresh() {
        // Resetting before the call makes the presenter request the first page.
        pageIndex = 1;
        presenter.loadList(ALVActionType.onRefresh, orderList);
    }

    @Override
    public void onLoadMore() {
        // Uses the current pageIndex, which is already one past the last page that loaded.
        presenter.loadList(ALVActionType.onload,orderList);
    }


}
