/*
 * Shows the outcome screen after either a withdrawal or a purchase, chosen by the "fromwhere"
 * intent extra. For "TiXian" it shows the success banner with the withdrawn amount from the
 * "profitMoney" extra. For any other value it loads the investment record for the "orderNo" extra,
 * then asks the server for the expected profit. Every close control goes through the overridden
 * finish(), which opens MineActivity. When the source is "Pay" and AppConfig.tabIndex is 1,
 * finish() also flags a new order in licaiSession.
 */
package com.dalvario.modules.licai.LianLianAndProtocol;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.modules.dagongloan.weight.DashedLine;
import com.dalvario.modules.licai.CashPostal.Model.CashPostalEntity;
import com.dalvario.modules.licai.Common.base.ApiRequests;
import com.dalvario.modules.licai.Common.base.AppConfig;
import com.dalvario.modules.licai.Common.base.GlobalState;
import com.dalvario.modules.licai.Common.util.LcHelper;
import com.dalvario.modules.licai.Main.MineActivity;
import com.dalvario.zhaogongzuowang.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**<pre>
 * description:     买入结果页面
 *
 */
public class BuyingResultActivity extends CustomBaseActivity<CustomBaseBiz> implements View.OnClickListener {
    private TextView titleView;//标题
    private Button returnMainButton; //返回主页按钮
    private ImageView backIcon;  //返回图标
    private FrameLayout backFrame; //包裹返回图标
    private TextView productNameText; //产品名称
    private TextView amountText; //投资金额
    private TextView profitText; //预期收益
    private TextView transTimeText; //交易时间
    private TextView startTimeText; //起息时间
    private TextView endTimeText; //到期时间
    private TextView proTypeText; //产品类型
    private TextView continueStatusText; //续投状态
    private String fromWhere; //来源界面：TiXian/Pay
    private Button paySuccessButton; //提现成功下部分的完成按钮
    private TextView headTitleText; //顶部标题
    private TextView bottomText; //底部文字
    private LinearLayout paySuccessLayout; //中间部分支付成功图标
    private LinearLayout buyingResultItemLayout; //包装条目的布局
    private DashedLine dashLine; //虚线
    private LinearLayout bottomButtonLayout; //底部按钮布局
    /**
     * Order number from the intent, used only to load the purchase record.
     */
    private String orderNo;
    /**
     * Withdrawn amount text, shown unchanged in the head title.
     */
    private String profitMoney;
    /**
     * Replaced by the list returned from each parse; only its first entry is displayed.
     */
    private List<CashPostalEntity> cashPostalList=new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buying_results;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_center_txt);
        returnMainButton = (Button) findViewById(R.id.btn_return_main);
        backIcon = (ImageView) findViewById(R.id.iv_left_back);
        backFrame = (FrameLayout) findViewById(R.id.fl_left_back);
        productNameText = (TextView) findViewCached(R.id.tv_result_productName);
        amountText = (TextView) findViewCached(R.id.tv_result_amount);
        profitText = (TextView) findViewCached(R.id.tv_result_profit);
        transTimeText = (TextView) findViewCached(R.id.tv_result_transtime);
        startTimeText = (TextView) findViewCached(R.id.tv_result_startime);
        endTimeText = (TextView) findViewCached(R.id.tv_result_endtime);
        proTypeText = (TextView) findViewCached(R.id.tv_result_protype);
        continueStatusText = (TextView) findViewCached(R.id.tv_result_continueStatue);
        dashLine = (DashedLine) findViewCached(R.id.view_dashline);
        paySuccessButton = (Button) findViewCached(R.id.btn_pay_success);
        headTitleText = (TextView) findViewCached(R.id.tv_buyResu_head_title);
        bottomText = (TextView) findViewCached(R.id.tv_buyResu_bottom_text);
        paySuccessLayout = (LinearLayout) findViewCached(R.id.ll_results_paysuccess);
        buyingResultItemLayout = (LinearLayout) findViewCached(R.id.ll_buying_result_item);
        bottomButtonLayout = (LinearLayout) findViewCached(R.id.ll_cash_bottom_button);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // With no intent neither branch runs and the screen keeps its layout defaults, but
        // listeners are still attached below.
        if (intent != null) {
            fromWhere = intent.getStringExtra("fromwhere");
            // Only the exact string "TiXian" selects the withdrawal layout; null, "Pay" or
            // anything else falls through to the purchase layout.
            if ("TiXian".equals(fromWhere)){
                backIcon.setImageResource(R.drawable.jjb_leftarrow_x);
                paySuccessLayout.setVisibility(View.VISIBLE);
                bottomButtonLayout.setVisibility(View.VISIBLE);
                buyingResultItemLayout.setVisibility(View.GONE);

                titleView.setText("取出结果");
                profitMoney=intent.getStringExtra("profitMoney");
                headTitleText.setText("成功取出"+profitMoney+"元");
                // The dashed line is recoloured only in the withdrawal layout.
                dashLine.setColor(Color.parseColor("#399cff"));
            } else{
                orderNo = intent.getStringExtra("orderNo");
                bottomButtonLayout.setVisibility(View.GONE);
                paySuccessLayout.setVisibility(View.GONE);
                buyingResultItemLayout.setVisibility(View.VISIBLE);
                titleView.setText("买入结果");
                // Purchase details are filled in asynchronously; until the response arrives, the
                // item views keep their layout text.
                loadCashPostal(orderNo);
            }
        }
        setListeners();
    }

    private void setListeners() {
        returnMainButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        paySuccessButton.setOnClickListener(this);
        backFrame.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All four close controls share one path because finish() is overridden to open
        // MineActivity.
        switch (v.getId()) {
            case R.id.btn_return_main: //返回主
            case R.id.iv_left_back:
            case R.id.fl_left_back:
            case R.id.btn_pay_success:
                finish();
                break;
        }
    }

    //按订单号加载投资记录
    private void loadCashPostal(String orderNo){
        AsyncRequestClient.request(ApiRequests.investmentByOrder(orderNo), new ResultListener() {
            @Override
            public void onSuccess(int what, String message, Object object) {
                // The parse result replaces the field; an empty list leaves every detail view
                // unfilled.
                cashPostalList = JsonUtils.parseResultList(object, CashPostalEntity.class, cashPostalList);
                if (cashPostalList.size() > 0){
                    CashPostalEntity lcInfo = cashPostalList.get(0);
                    productNameText.setText(lcInfo.productName);
                    amountText.setText(lcInfo.amount + "元");
                    // Two different literals are compared, so this is always false and the profit
                    // always comes from loadProfits rather than outPutMonery.
                    if ("debug".equals("release")){
                        profitText.setText(lcInfo.outPutMonery + "元");
                    }else{
                        // amount must parse as a float, or parseFloat throws inside this callback.
                        // The product id is read from GlobalState when the response arrives.
                        loadProfits(Float.parseFloat(lcInfo.amount), GlobalState.productId);
                    }
                    // Each time string must contain a space, and only the text before the first
                    // space is shown; a value without one makes substring throw.
                    transTimeText.setText(lcInfo.orderTime.substring(0,lcInfo.orderTime.indexOf(" ")));
                    startTimeText.setText(lcInfo.startTime.substring(0,lcInfo.startTime.indexOf(" ")));
                    endTimeText.setText(lcInfo.endTime.substring(0,lcInfo.endTime.indexOf(" ")));
                    proTypeText.setText(lcInfo.payType);
                    // Unknown continuation codes display as empty text.
                    continueStatusText.setText(LcHelper.getProductTip(lcInfo.continueStatus));
                }
            }

            @Override
            public void onFailure(int what, String message, Object object) {
                showToast(message);
            }
        });
    }

    /**
     * 计算预期收益
     */
    public void loadProfits(float amount,int prdId) {
        // The prdId value is taken from GlobalState.productId by the caller and passed through
        // unchanged.
        AsyncRequestClient.request(ApiRequests.expectProfits(amount, prdId), new ResultListener() {
            @Override
            public void onSuccess(int what, String message, Object object) {
                JSONObject resultObj = JsonUtils.getJsonObject(object, "results");
                // optString yields an empty string when "profits" is missing, so the view then
                // shows only the unit.
                String profits = resultObj.optString("profits");
                profitText.setText(profits + "元");
            }
            @Override
            public void onFailure(int what, String message, Object object) {
                showToast(message);
            }
        });
    }


    @Override
    public void finish() {
        // finish() starts MineActivity every time before closing, so every close path lands there.
        Intent intent = new Intent();
        intent.setClass(context, MineActivity.class);
        // The new-order flag and the "from" extra are set only for a "Pay" source while tab 1 is
        // current; a null source from the purchase branch does not qualify.
        if (AppConfig.tabIndex == 1 && "Pay".equals(fromWhere)) {
            BaseApp.licaiSession.saveBoolean("isBuyNewOrder", true);
            intent.putExtra("from", "BuyingResult");
        }
        startActivity(intent);
        // super.finish() runs after startActivity, so this screen closes behind the new one.
        super.finish();
    }


}
