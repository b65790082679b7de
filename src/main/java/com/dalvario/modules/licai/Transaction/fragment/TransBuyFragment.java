/*
 * Lists either the user's buy transactions or, when the host activity's intent has extra "index"
 * equal to 1, the user's current holdings, in one AutoListView. onCreateView inflates the layout
 * and looks up the list, then initData picks the mode, wires the refresh and load-more listeners
 * to TransactionListPresenter and installs the matching adapter. The presenter reads the backing
 * lists through getTransactions or getHoldings and gets results back in through showTransactions
 * or showHoldings. The hideProgress and onLoadMoreFinished callbacks redraw the matching adapter,
 * and tapping a row opens a detail screen for that row's entity.
 */
package com.dalvario.modules.licai.Transaction.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.base.BaseFragment;
import com.dalvario.dgq.entity.enums.ALVRefreshMode;
import com.dalvario.dgq.entity.enums.ListenerType;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.modules.licai.Main.HavingCommentsActivity;
import com.dalvario.modules.licai.Main.Model.MineMoneyEntity;
import com.dalvario.modules.licai.Transaction.BuyingCommActivity;
import com.dalvario.modules.licai.Transaction.Model.TransactionEntity;
import com.dalvario.modules.licai.Transaction.adapter.MineMoneyAdapter;
import com.dalvario.modules.licai.Transaction.adapter.TransactionAdapter;
import com.dalvario.modules.licai.Transaction.presenter.TransactionListPresenter;
import com.dalvario.modules.licai.Transaction.view.TransactionListView;
import com.dalvario.zhaogongzuowang.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the buy transactions, or the current holdings when the host intent carries index 1.
 */
public class TransBuyFragment extends BaseFragment implements TransactionListView{

    private View rootView;
    private List<TransactionEntity> transactions = new ArrayList<>();
    private AutoListView listView;
    private List<MineMoneyEntity> mineMoneys = new ArrayList<>();
    /**
     * Created only in the holdings branch of initData, and onLoadMoreFinished notifies it.
     */
    private MineMoneyAdapter mineMoneyAdapter;
    private TransactionEntity selectedEntity = new TransactionEntity();
    /**
     * Created only in the transaction branch of initData, and hideProgress notifies it.
     */
    private TransactionAdapter transactionAdapter;


    private TransactionListPresenter presenter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_transbuy, container,
                false);
        // A clickable root consumes touches that would otherwise fall through to views beneath the
        // fragment.
        rootView.setClickable(true);
        // initViews must run before initData, because initData configures the listView that
        // initViews assigns.
        initViews(rootView);
        initData();
        return rootView;
    }

    public static TransBuyFragment newInstance() {
        // The arguments bundle stays empty; the display mode comes from the host activity's
        // intent, read in initData.
        Bundle args = new Bundle();
        TransBuyFragment fragment = new TransBuyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View rootView) {
        listView = (AutoListView)rootView.findViewById(R.id.al_trans_buy);
    }

    @Override
    protected void initData() {
        // Runs from onCreateView, so getActivity() returns the hosting activity whose intent
        // selects the mode.
        Intent intent = getActivity().getIntent();

        presenter = new TransactionListPresenter(this);
        // getIntExtra falls back to 0, so a missing "index" extra selects the transaction branch.
        if(intent.getIntExtra("index",0) == 1){
            listView.setRefreshMode(ALVRefreshMode.BOTH);
            listView.setOnRefreshListener(new AutoListView.RefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh and load-more both call refreshHoldings, and only the
                    // ListenerType tells the presenter which gesture fired.
                    presenter.refreshHoldings(listView, ListenerType.onRefresh);
                }
            });
            listView.setOnLoadListener(new AutoListView.LoadListener() {
                @Override
                public void onLoadMore() {
                    presenter.refreshHoldings(listView, ListenerType.onload);
                }
            });

            // The adapter is given the list object that mineMoneys refers to at this moment.
            mineMoneyAdapter = new MineMoneyAdapter(getActivity(), mineMoneys,3);
            listView.setAdapter(mineMoneyAdapter);
            // Called after both listeners and the adapter are in place.
            listView.notifyRefresh();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Records an analytics event before opening the detail screen.
                    MobclickAgent.onEvent(context, "dq_chiyouzhong");
                    Intent intent = new Intent();
                    // Bounds check example: with 2 holdings, tapping position 3 gives index 2, 2 >
                    // 2 fails, and the activity still starts but carries no entity or index
                    // extras.
                    intent.setClass(getActivity(), HavingCommentsActivity.class);
                    // list positions are offset by one
                    if(mineMoneys.size() > (position - 1)){
                        intent.putExtra("entity", mineMoneys.get(position - 1));
                        intent.putExtra("index",1);//持有时候的标志
                    }
                    startActivity(intent);
                }
            });

        }
        else{
            listView.setRefreshMode(ALVRefreshMode.BOTH);
            listView.setOnRefreshListener(new AutoListView.RefreshListener() {
                @Override
                public void onRefresh() {
                    presenter.refreshTransactions(listView, ListenerType.onRefresh);
                }
            });
            listView.setOnLoadListener(new AutoListView.LoadListener() {
                @Override
                public void onLoadMore() {
                    presenter.refreshTransactions(listView,ListenerType.onload);
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    MobclickAgent.onEvent(getActivity(), "lsjy_mrxq");
                    // position - 1 maps the tapped row to its transaction, and its order number is
                    // also stored in the shared licaiSession under "orderNo", so the value is kept
                    // outside the intent too.
                    selectedEntity = transactions.get(position-1);
                    BaseApp.licaiSession.saveString("orderNo", selectedEntity.orderNo);
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BuyingCommActivity.class);
                    intent.putExtra("entity", selectedEntity);
                    // The "getIn" marker tells this entry point apart from TransNoBuyFragment,
                    // which opens the same activity with "getOut".
                    intent.putExtra("fromWhere", "getIn");
                    startActivity(intent);
                }
            });

            // Argument 1 here, against 2 in TransNoBuyFragment, is the only difference in how the
            // two fragments build this adapter.
            transactionAdapter = new TransactionAdapter(getActivity(),transactions,1);
            listView.setAdapter(transactionAdapter);
            listView.notifyRefresh();
        }
    }

    @Override
    public List<TransactionEntity> getTransactions() {
        // Returns whatever list the field holds now, which may be one that showTransactions put
        // there.
        return transactions;
    }

    @Override
    public void showTransactions(List<TransactionEntity> list) {
        // Replaces the field with the given list, and row clicks then index into that list.
        this.transactions = list;
    }

    @Override
    public void hideProgress() {
        transactionAdapter.notifyDataSetChanged();
    }

    @Override
    public void showRefreshError(String errorMsg) {
        showToast(errorMsg);
    }

    @Override
    public void showHoldings(List<MineMoneyEntity> list) {
        // An empty result passes 1 to setEndMark, while a non-empty one leaves the end mark as it
        // was.
        this.mineMoneys = list;
        if (list.size() == 0) {
            listView.setEndMark(1);
        }
    }

    @Override
    public void onLoadMoreFinished() {
        mineMoneyAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadMoreError(String errorMsg) {
        showToast(errorMsg);
    }

    @Override
    public List<MineMoneyEntity> getHoldings() {
        return mineMoneys;
    }
}
