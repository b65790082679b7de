/*
 * Lists a paged set of transactions or, when the host activity's intent has extra "index" equal to
 * 1, the user's ended holdings, in one AutoListView. initData selects the mode, attaches refresh
 * and load-more listeners that call TransactionListPresenter, and installs the matching adapter.
 * In transaction mode the fragment keeps the page counter: pull-to-refresh resets it to 1, getPage
 * exposes it, onLoadComplete advances it, and setPageState forwards an end mark and error flag to
 * the list. Results arrive through showTransactions or showHoldings, and tapping a row opens a
 * detail screen for that entity.
 */
package com.dalvario.modules.licai.Transaction.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dalvario.dgq.base.BaseFragment;
import com.dalvario.dgq.entity.enums.ALVRefreshMode;
import com.dalvario.dgq.entity.enums.ListenerType;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.enums.ALVActionType;
import com.dalvario.modules.licai.Main.HavingCommentsActivity;
import com.dalvario.modules.licai.Main.Model.MineMoneyEntity;
import com.dalvario.modules.licai.Transaction.BuyingCommActivity;
import com.dalvario.modules.licai.Transaction.Model.TransactionEntity;
import com.dalvario.modules.licai.Transaction.adapter.MineMoneyAdapter;
import com.dalvario.modules.licai.Transaction.adapter.TransactionAdapter;
import com.dalvario.modules.licai.Transaction.presenter.TransactionListPresenter;
import com.dalvario.modules.licai.Transaction.view.HoldingListView;
import com.dalvario.zhaogongzuowang.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the paged sell transactions, or the ended holdings when the host intent carries index 1.
 */
public class TransNoBuyFragment extends BaseFragment implements HoldingListView{

    private View rootView;
    private List<TransactionEntity> transactions = new ArrayList<>();
    private AutoListView listView;
    private List<MineMoneyEntity> mineMoneys = new ArrayList<>();
    /**
     * Created only in the holdings branch of initData, and onLoadMoreComplete notifies it.
     */
    private MineMoneyAdapter mineMoneyAdapter;
    private TransactionEntity selectedEntity = new TransactionEntity();
    /**
     * Created only in the transaction branch of initData, and hideProgress notifies it.
     */
    private TransactionAdapter transactionAdapter;


    private TransactionListPresenter presenter;
    /**
     * Holds 0 until the first pull-to-refresh sets it to 1, and each onLoadComplete adds one. For
     * example, a refresh sets 1, one completed load makes getPage() return 2, and the next
     * load-more then runs while the counter reads 2.
     */
    private int pageIndex;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_transbuy, container,
                false);
        // A clickable root consumes touches that would otherwise fall through to views beneath the
        // fragment.
        rootView.setClickable(true);
        initViews(rootView);
        initData();
        return rootView;
    }

    public static TransNoBuyFragment newInstance() {
        // The arguments bundle stays empty; the display mode comes from the host activity's
        // intent, read in initData.
        Bundle args = new Bundle();
        TransNoBuyFragment fragment = new TransNoBuyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View rootView) {
        listView = (AutoListView)rootView.findViewById(R.id.al_trans_buy);
    }

    @Override
    protected void initData() {
        Intent intent = getActivity().getIntent();
        // getIntExtra falls back to 0, so a missing "index" extra selects the transaction branch.
        int index = intent.getIntExtra("index",0);

        presenter = new TransactionListPresenter(this);

        if(index == 1){
            listView.setRefreshMode(ALVRefreshMode.BOTH);
            listView.setOnRefreshListener(new AutoListView.RefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh and load-more both call loadMoreHoldings, and only the
                    // ListenerType tells the presenter which gesture fired.
                    presenter.loadMoreHoldings(listView, ListenerType.onRefresh);
                }
            });
            listView.setOnLoadListener(new AutoListView.LoadListener() {
                @Override
                public void onLoadMore() {
                    presenter.loadMoreHoldings(listView, ListenerType.onload);
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Records an analytics event before opening the detail screen.
                    MobclickAgent.onEvent(context, "dq_yijieshu");
                    Intent intent = new Intent();
                    // Bounds check example: with 2 holdings, tapping position 3 gives index 2, 2 >
                    // 2 fails, and the activity still starts but carries no entity or index
                    // extras.
                    intent.setClass(getActivity(), HavingCommentsActivity.class);

                    // list positions are offset by one
                    if(mineMoneys.size() > (position - 1)){
                        intent.putExtra("entity", mineMoneys.get(position - 1));
                        intent.putExtra("index",2);//已结束的标志
                    }
                    startActivity(intent);
                }
            });
            listView.notifyRefresh();
            // The adapter is given the list object that mineMoneys refers to at this moment.
            mineMoneyAdapter = new MineMoneyAdapter(getActivity(), mineMoneys,4);
            listView.setAdapter(mineMoneyAdapter);
        }
        else{
            listView.setRefreshMode(ALVRefreshMode.BOTH);
            listView.setOnRefreshListener(new AutoListView.RefreshListener() {
                @Override
                public void onRefresh() {
                    // Resetting before the request makes every refresh start again at page 1,
                    // however far load-more had gone.
                    pageIndex = 1;
                    presenter.loadTransactionList(ALVActionType.onRefresh);
                }
            });
            listView.setOnLoadListener(new AutoListView.LoadListener() {
                @Override
                public void onLoadMore() {
                    // Load-more leaves pageIndex at whatever value onLoadComplete last set.
                    presenter.loadTransactionList(ALVActionType.onload);
                }
            });


            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    MobclickAgent.onEvent(getActivity(), "lsjy_qcxq");

                    // position - 1 maps the tapped row to its transaction; unlike
                    // TransBuyFragment, nothing is written to the session here.
                    selectedEntity = transactions.get(position-1);

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BuyingCommActivity.class);
                    intent.putExtra("entity", selectedEntity);
                    // The "getOut" marker tells this entry point apart from TransBuyFragment,
                    // which opens the same activity with "getIn".
                    intent.putExtra("fromWhere", "getOut");
                    startActivity(intent);
                }
            });

            listView.notifyRefresh();

            // Argument 2 here, against 1 in TransBuyFragment, is the only difference in how the
            // two fragments build this adapter.
            transactionAdapter = new TransactionAdapter(getActivity(),transactions,2);
            listView.setAdapter(transactionAdapter);
        }
    }

    @Override
    public List<TransactionEntity> getTransactions() {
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
    public void showError(String errorMsg) {
        showToast(errorMsg);
    }

    @Override
    public int getPage() {
        return pageIndex;
    }

    @Override
    public void onLoadComplete() {
        // Advances the counter after each finished load, so successive load-mores step through 2,
        // 3, 4 and on after a refresh.
        pageIndex++;
    }

    @Override
    public void setPageState(boolean showError, int page) {
        // Both values pass straight through: page becomes the list's end mark and showError goes
        // to onLoadComplete.
        listView.setEndMark(page);
        listView.onLoadComplete(showError);
    }

    @Override
    public void showHoldings(List<MineMoneyEntity> list) {
        this.mineMoneys = list;
        // An empty result passes 1 to setEndMark, while a non-empty one leaves the end mark as it
        // was.
        if (list.size() == 0) {
            listView.setEndMark(1);
        }
    }

    @Override
    public void onLoadMoreComplete() {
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
