/*
 * Lets the user turn the red-packet balance into phone credit. MoneyTotalPresenter loads the
 * balance and the amounts on entry and performs the exchange, while ExchangeLogPresenter fills the
 * shared logs list. Tapping a grid cell marks exactly that amount as selected. The exchange button
 * checks for a selection and an 11-character number before calling the presenter. A successful
 * exchange redraws the balance and amounts from the returned total and reloads the log list from
 * empty.
 */
package com.dalvario.zhaogongzuowang.Hongbao.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.zhaogongzuowang.Hongbao.adapter.ExchangeFeeAdapter;
import com.dalvario.zhaogongzuowang.Hongbao.adapter.ExchangeLogAdapter;
import com.dalvario.zhaogongzuowang.Hongbao.model.ExchangeFee;
import com.dalvario.zhaogongzuowang.Hongbao.model.ExchangeLog;
import com.dalvario.zhaogongzuowang.Hongbao.model.MoneyTotal;
import com.dalvario.zhaogongzuowang.Hongbao.presenter.ExchangeLogPresenter;
import com.dalvario.zhaogongzuowang.Hongbao.presenter.MoneyTotalPresenter;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包兑换话费: 余额、可兑换的面额(点选一项)、充值手机号, 以及兑换记录
 */
public class ExchangeFeeActivity extends CustomBaseActivity<CustomBaseBiz> implements MoneyTotalView, ExchangeLogView {
    private TextView totalText;
    private EditText mobileInput;
    /**
     * Backs the amount grid, where isSelected 1 marks the chosen amount; the list is replaced
     * whenever a total arrives.
     */
    private final List<ExchangeFee> fees = new ArrayList<>();
    private final List<ExchangeLog> logs = new ArrayList<>();
    private ExchangeFeeAdapter feeAdapter;
    private ExchangeLogAdapter logAdapter;
    private MoneyTotalPresenter totalPresenter;
    private ExchangeLogPresenter logPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.exchange_fee_act;
    }

    @Override
    protected void initViews() {
        totalText = findViewCached(R.id.tv_exchange_total);
        mobileInput = findViewCached(R.id.et_exchange_mobile);
        GridView feeGrid = findViewCached(R.id.gv_exchange_fee);
        ListView logList = findViewCached(R.id.lv_exchange_log);
        feeAdapter = new ExchangeFeeAdapter(fees, false);
        logAdapter = new ExchangeLogAdapter(logs);
        feeGrid.setAdapter(feeAdapter);
        logList.setAdapter(logAdapter);
        feeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every other amount so at most one stays selected: tapping position 2 of
                // three leaves flags 0, 0, 1.
                for (int i = 0; i < fees.size(); i++) {
                    fees.get(i).isSelected = i == position ? 1 : 0;
                }
                feeAdapter.notifyDataSetChanged();
            }
        });
        findViewCached(R.id.btn_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchange();
            }
        });
    }

    @Override
    protected void initData() {
        // Prefills the logged-in user's number, which the user may edit before exchanging.
        mobileInput.setText(BaseApp.accountManager.user.mobile);
        totalPresenter = new MoneyTotalPresenter(this, this);
        logPresenter = new ExchangeLogPresenter(this, this);
        totalPresenter.loadMoneyTotal();
        logPresenter.loadExchangeLogs(logs);
    }

    private void exchange() {
        ExchangeFee selected = null;
        // Keeps the last flagged amount; after a grid tap only one is flagged.
        for (ExchangeFee fee : fees) {
            if (fee.isSelected != 0) {
                selected = fee;
            }
        }
        String mobile = mobileInput.getText().toString().trim();
        if (selected == null) {
            showToast("请选择兑换金额");
        } else if (mobile.length() != 11) {
            showToast("请输入正确的手机号");
        } else {
            // The chosen amount's money text is parsed as a float, so "10" goes out as 10.0.
            totalPresenter.exchangeMoney(Float.parseFloat(selected.money), mobile);
        }
    }

    /** 余额和面额(进入页面时) */
    @Override
    public void showShareTotal(MoneyTotal moneyTotal) {
        if (moneyTotal == null) {
            return;
        }
        totalText.setText(TextUtils.isEmpty(moneyTotal.total) ? "0" : moneyTotal.total);
        // Replacing the list drops the previous selection, and the flags then come from the
        // server's list.
        fees.clear();
        if (moneyTotal.exchangeList != null) {
            fees.addAll(moneyTotal.exchangeList);
        }
        feeAdapter.notifyDataSetChanged();
    }

    /** 兑换成功后的余额 */
    @Override
    public void showMoneyTotal(MoneyTotal moneyTotal) {
        showShareTotal(moneyTotal);
        showToast("兑换成功");
        // Emptied before reloading, since the presenter is handed the same list again.
        logs.clear();
        logPresenter.loadExchangeLogs(logs);
    }

    @Override
    public void showExchangeLogs(List<ExchangeLog> history) {
        // Only redraws: the rows live in the logs list handed to loadExchangeLogs, and the history
        // argument is not read.
        logAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }
}
