/*
 * Shows the banks available for binding in a pull-to-refresh, load-more list fed by
 * ChooseBankPresenter, which calls back through the ChooseBankView methods. The bank list is one
 * shared object: the adapter, getItems and showData all work on it, and refresh2 tells the adapter
 * to redraw. pageIndex is the page number the presenter reads through getCount; a refresh resets
 * it to 1, and it advances only in showEmpty. Tapping any bank just closes the screen.
 */
package com.dalvario.modules.licai.BindInfo.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.entity.enums.ALVRefreshMode;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.enums.ALVActionType;
import com.dalvario.modules.licai.BindInfo.adapter.ChooseBankAdapter;
import com.dalvario.modules.licai.BindInfo.model.ChooseBankEntity;
import com.dalvario.modules.licai.BindInfo.presenter.ChooseBankPresenter;
import com.dalvario.modules.licai.BindInfo.view.contract.ChooseBankView;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Info：
 * 选择银行
 */
public class ChooseBankActivity extends CustomBaseActivity implements ChooseBankView {
    private TextView titleView;

    private AutoListView listView;
    private List<ChooseBankEntity> banks;//银行列表
    private ChooseBankAdapter adapter;

    private ChooseBankPresenter presenter;

    private int pageIndex = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_bank;
    }

    /**
     * 初始化布局
     */
    @Override
    protected void initViews() {
        context = this;
        titleView = (TextView) findViewById(R.id.tv_center_txt);
        listView = (AutoListView) findViewById(R.id.alv_chooseBank);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        presenter = new ChooseBankPresenter(ChooseBankActivity.this);
        banks = new ArrayList<>();
        listView.setRefreshMode(ALVRefreshMode.BOTH);
        listView.setOnRefreshListener(new AutoListView.RefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting before the request makes getCount report page 1 for a refresh.
                pageIndex = 1;
                presenter.loadBanks(getCount(), ALVActionType.onRefresh);
            }
        });

        listView.setOnLoadListener(new AutoListView.LoadListener() {
            @Override
            public void onLoadMore() {
                // Load-more does not advance pageIndex itself, so it requests whatever page
                // getCount currently reports.
                presenter.loadBanks(getCount(), ALVActionType.onload);
            }
        });

        // The adapter receives this list object. getItems returns the same list, and showData
        // refills it in place.
        adapter = new ChooseBankAdapter(context, banks);
        listView.notifyRefresh();
        listView.setAdapter(adapter);

        titleView.setText("支持银行");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // No result is set, so the caller receives no choice of bank.
                finish();
            }
        });
    }

    @Override
    public void showError(String error) {
        showToast(error);
    }

    @Override
    public int getCount() {
        return pageIndex;
    }

    @Override
    public List<ChooseBankEntity> getItems() {
        return banks;
    }

    @Override
    public void showData(List<ChooseBankEntity> result) {
        // getItems hands out this same list, so the presenter may pass it back. Clearing it then
        // would also empty the source before addAll copies it, losing every item, so the identity
        // check skips the copy in that case.
        if (result != banks) {
            banks.clear();
            banks.addAll(result);
        }
    }

    @Override
    public void refresh2() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setState(boolean more, int flag) {
        listView.onLoadComplete(more);
        // 根据页码设置列表结束标记
        if (pageIndex < 3) {
            listView.setEndMark(0);
        } else {
            listView.setEndMark(1);
        }
    }

    @Override
    public void showEmpty() {
        pageIndex ++;
    }
}
