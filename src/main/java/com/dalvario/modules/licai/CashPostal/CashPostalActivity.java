/*
 * Shows a paged list of withdrawable orders that can be pulled to refresh, and opens a detail
 * screen for the order the user taps. initViews binds the widgets. initData then creates the
 * presenter, wires refresh and load-more to presenter.loadList, asks the list to refresh and
 * attaches the adapter over the entities list. The presenter reports back through the
 * CashPostalView methods: getEntities hands it the current list, showEntities refills that list
 * and switches between the list and an empty-state text, and refreshList redraws the adapter. A
 * tap copies the chosen order's fields into intent extras for CashPostalCommActivity.
 */
package com.dalvario.modules.licai.CashPostal;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.entity.enums.ALVRefreshMode;
import com.dalvario.dgq.entity.enums.ListenerType;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.modules.licai.CashPostal.Model.CashPostalEntity;
import com.dalvario.modules.licai.CashPostal.view.CashPostalView;
import com.dalvario.modules.licai.CashPostal.adapter.CashPostalListAdapter;
import com.dalvario.modules.licai.CashPostal.presenter.CashPostalPresenter;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可取出金额的Activity
 */
public class CashPostalActivity extends CustomBaseActivity implements View.OnClickListener,CashPostalView {
    private TextView titleText;
    private AutoListView listView;
    /**
     * This single list object is shared by the adapter, getEntities and the item click handler, so
     * it is never reassigned, only refilled.
     */
    private List<CashPostalEntity> entities = new ArrayList<CashPostalEntity>();
    private CashPostalListAdapter adapter;
    private TextView emptyText;
    private FrameLayout backButton;
    private CashPostalPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tixian_layout;
    }

    @Override
    protected void initViews() {
        listView = (AutoListView) findViewById(R.id.alv_tixian);
        titleText = (TextView)findViewById(R.id.tv_center_txt);
        emptyText = (TextView) findViewById(R.id.tv_no_tixian_txt);
        backButton = (FrameLayout) findViewById(R.id.fl_left_back);
    }

    @Override
    protected void initData() {
        titleText.setText("可取出金额");
        // The presenter must exist before either list listener below can fire, because both call
        // into it.
        presenter = new CashPostalPresenter(this);
        listView.setLastTextToLiCai("");
        listView.setRefreshMode(ALVRefreshMode.BOTH);
        listView.setOnRefreshListener(new AutoListView.RefreshListener() {
            @Override
            public void onRefresh() {
                // The ListenerType tells the presenter which page ID to take from the list's page
                // info, so refresh and load-more ask for different pages.
                presenter.loadList(listView, ListenerType.onRefresh);
            }
        });
        listView.setOnLoadListener(new AutoListView.LoadListener() {
            @Override
            public void onLoadMore() {
                presenter.loadList(listView, ListenerType.onload);
            }
        });
        // The refresh is requested before the adapter is attached, and data reaches the screen
        // only through showEntities and refreshList.
        listView.notifyRefresh();
        adapter = new CashPostalListAdapter(context, entities);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                trackEvent("quchu");
                // The tapped position is reduced by one before indexing, so position 1 selects the
                // first entry in entities.
                CashPostalEntity entity = entities.get(position - 1);
                Intent intent = new Intent();
                intent.setClass(CashPostalActivity.this, CashPostalCommActivity.class);
                intent.putExtra("orderId", entity.orderId);
                // The state is passed on as an extra, and the detail screen hides its withdraw
                // button when it is 2.
                intent.putExtra("state", entity.state);
                intent.putExtra("repayMoney", entity.repayMoney);
                intent.putExtra("baseMoney", entity.baseMoney);
                intent.putExtra("profitMoney", entity.profitMoney);
                startActivity(intent);
            }
        });
        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_left_back:
                finish();
                break;
        }
    }

    @Override
    public List<CashPostalEntity> getEntities() {
        return entities;
    }

    @Override
    public void showEntities(List<CashPostalEntity> mentities) {
        // A null list from the presenter leaves both the data and the visibility unchanged.
        if(mentities != null){
            // The adapter's list is refilled in place, so it, getEntities and item taps share it.
            if (mentities != entities) {
                entities.clear();
                entities.addAll(mentities);
            }
            // With zero entries the list is hidden and the empty-state text is shown in its place,
            // and any entry reverses this.
            if(entities.size() == 0){
                listView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }else{
                listView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void refreshList() {
        // The presenter calls this after showEntities, so the adapter redraws from the list that
        // was just refilled.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }
}
