/*
 * Shows a pop-up that lists ways to repay a loan, or to renew it when the shared FashionStatue
 * isXq flag is set, built from the caller's bound cards plus extra rows the dialog adds itself.
 * initData fills the list and sizes the ListView. A row tap routes on that row's flags to a
 * bind-card screen, a manual Alipay repayment screen, or, for a real card, either QuickPayActivity
 * (PayStyle 0) or loadPayUrl. loadPayUrl asks the server for a wap payment result and opens a web
 * view. The nested adapter draws each row from the same flags, and the order used comes from
 * OrderNumberCache when the dialog is built.
 */
package com.dalvario.modules.dagongloan.RepayWithhold.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.db.LocalDbManager;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.dgq.net.ApiRequest;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.modules.dagongloan.RepayWithhold.ClassCache.FashionStatue;
import com.dalvario.modules.dagongloan.RepayWithhold.model.RepayModel;
import com.dalvario.modules.dagongloan.RepayWithhold.view.QuickPayActivity;
import com.dalvario.modules.dagongloan.RepayWithhold.view.WithholdBankInfoActivity;
import com.dalvario.modules.dagongloan.d.LoanApi;
import com.dalvario.modules.dagongloan.util.OrderNumberCache;
import com.dalvario.modules.dagongloan.lianlianPay.BankCard.LianLianBindCardActivity;
import com.dalvario.modules.dagongloan.lianlianPay.Pay.LianLianPayWebViewActivity;
import com.dalvario.modules.dagongloan.model.OrderNumber;
import com.dalvario.modules.dagongloan.repayment.view.RepaymentNowActivityNew;
import com.dalvario.dgq.widget.LoadingDialog;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.widget.BaseDialog;
import com.dalvario.zhaogongzuowang.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 还款弹框
 */
public class RepayMethodDialog extends BaseDialog {
    /**
     * Set to true on any row tap and never reset in this class; it is public so code holding the
     * dialog can read it after the dialog closes.
     */
    public boolean itemClicked = false;
    /**
     * 还款列表集合
     */
    private List<RepayModel> models;
    private RepayMethodAdapter adapter;
    private ListView listView;
    private TextView titleView;
    /**
     * Holds the label of the card row the adapter drew most recently.
     */
    private String cardLabel;
    /**
     * Read once when the dialog is built and later passed to RepaymentNowActivityNew, so a change
     * to the cache after that is not picked up.
     */
    private OrderNumber order;
    private LocalDbManager localDbManager;
    /**
     * The caller's bound cards; null or empty switches initData to the not-bound layout and makes
     * the adapter skip its divider handling.
     */
    private List<RepayModel> cards;
    //加载页面提示
    private LoadingDialog loadingDialog;


    public RepayMethodDialog(Context context, List<RepayModel> cards) {
        super(context, R.style.pay_custom_doalog);
        this.cards = cards;
        localDbManager = LocalDbManager.getInstance(context);
        order = OrderNumberCache.loadOrderNumber();
        loadingDialog = new LoadingDialog(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.repaymethod_layout;
    }

    @Override
    protected void setupViews() {
        listView = (ListView) findView(R.id.lv_repay_listview);
        titleView = (TextView) findView(R.id.title);
        findViewById(R.id.closePayDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The title is chosen once, from isXq: the renewal-method text when it is set, the
        // repayment-method text otherwise.
        if (FashionStatue.Builder().isXq) {
            titleView.setText("选择续期方式");
        } else {
            titleView.setText("选择还款方式");
        }
    }

    @Override
    protected void initData() {
        // Clears the shared isDetails flag each time the list data is set up.
        FashionStatue.Builder().isDetails = false;
        models = new ArrayList<RepayModel>();
        adapter = new RepayMethodAdapter(models, R.layout.repaymethod_item);
        listView.setAdapter(adapter);

        // The cast requires the ListView's parent to be a LinearLayout; any other parent throws
        // ClassCastException here.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) listView.getLayoutParams(); //取列表当前的布局参数
        // Row order with cards is: every card, then one bind-card row, then an Alipay row unless
        // renewing. For example, 3 cards while not renewing give 5 rows and a height of 5 × 60dp =
        // 300dp.
        if (null != cards && cards.size() > 0) {
            models.addAll(cards);
            RepayModel quickPayModel = new RepayModel();
            quickPayModel.setGetQuickPayType(true);
            models.add(quickPayModel);
            if (!FashionStatue.Builder().isXq) {
                RepayModel repayModel = new RepayModel();
                repayModel.setGetAliPay(true);
                models.add(repayModel);
            }
            // The test counts cards, not rows: 4 cards plus 2 extra rows give 6 rows (360dp),
            // while 5 or more cards are capped at a 6-row height with the scrollbar kept visible
            // so the user can tell the list scrolls.
            if (cards.size() <= 4) {
                linearParams.height = DeviceUtil.dp2px(60) * models.size();

            } else {
                linearParams.height = DeviceUtil.dp2px(60) * 6;
                listView.setScrollbarFadingEnabled(false);//不会消失
                // setScrollBarFadeDuration exists only from API 16, hence the version guard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    listView.setScrollBarFadeDuration(0);
                }
            }
            listView.setLayoutParams(linearParams);
        } else {
            // With no cards the list is a single not-bound row plus Alipay unless renewing, sized
            // to fit its rows, with a 40dp bottom margin.
            RepayModel notBoundModel = new RepayModel();
            notBoundModel.setIsNotBindCard(true);
            models.add(notBoundModel);
            if (!FashionStatue.Builder().isXq) {
                RepayModel aliPayModel = new RepayModel();
                aliPayModel.setGetAliPay(true);
                models.add(aliPayModel);
            }
            linearParams.height = DeviceUtil.dp2px(60) * models.size();
            linearParams.setMargins(0, 0, 0, DeviceUtil.dp2px(40));
            listView.setLayoutParams(linearParams);
        }
        // The list was filled after it was handed to the adapter, so the adapter must be told to
        // redraw.
        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClicked = true;
                // Flags are tested in a fixed order: not-bound, bind-card, Alipay; any row with
                // none of these set is treated as a real bound card.
                RepayModel repayModel = models.get(position);

                // The not-bound and bind-card branches act the same way: PayStyle 0 opens
                // WithholdBankInfoActivity, any other value opens LianLianBindCardActivity.
                if (repayModel.isNotBindCard()) {

                    AnalyticsUtil.trackElementClick("还款页面-还款弹窗-添加新卡", listView);
                    if (FashionStatue.Builder().PayStyle == 0) {
                        context.startActivity(new Intent(context, WithholdBankInfoActivity.class));
                    } else {
                        context.startActivity(new Intent(context, LianLianBindCardActivity.class));
                    }
                    dismiss();
                } else if (repayModel.isGetQuickPayType()) {
                    AnalyticsUtil.trackElementClick("还款页面-还款弹窗-添加新卡", listView);
                    if (FashionStatue.Builder().PayStyle == 0) {
                        context.startActivity(new Intent(context, WithholdBankInfoActivity.class));
                    } else {
                        context.startActivity(new Intent(context, LianLianBindCardActivity.class));
                    }
                    dismiss();
                } else if (repayModel.isGetAliPay()) {
                    // Logs the click to analytics and as local operation "402", then opens manual
                    // repayment with the cached order and type 1.
                    AnalyticsUtil.trackElementClick("还款页面-还款弹窗-手动支付", listView);
                        MobclickAgent.onEvent(context, "dhk-xianzaihuankuan");
                        localDbManager.logOperation("402", OpType.onClick);
                        Intent mRepaymentNowNewIntent = new Intent(context, RepaymentNowActivityNew.class);
                        mRepaymentNowNewIntent.putExtra("order", order);
                        mRepaymentNowNewIntent.putExtra("type", 1);
                        context.startActivity(mRepaymentNowNewIntent);
                        dismiss();
                } else {
                    AnalyticsUtil.trackElementClick("还款页面-还款弹窗-选择银行卡", listView);
                    // PayStyle 0 hands the card's id, phone, number and bank name to
                    // QuickPayActivity; otherwise loadPayUrl runs asynchronously while this dialog
                    // closes at once.
                    if (FashionStatue.Builder().PayStyle == 0) {
                        Intent intent = new Intent(context, QuickPayActivity.class);
                        intent.putExtra("bind_card_id", models.get(position).bindCardId);
                        intent.putExtra("cardMobile", models.get(position).cardMobile);
                        intent.putExtra("cardNo", models.get(position).cardNo);
                        intent.putExtra("bankName", models.get(position).bankName);
                        context.startActivity(intent);
                    } else {
                        loadPayUrl(models.get(position).bankCard);
                    }
                    dismiss();
                }

            }
        });
    }

    /**
     * 获取wap端还款接口
     *
     * @param bankCard
     */
    public void loadPayUrl(final String bankCard) {
        // The loader is shown before any branch, and every exit (early return, failure, success)
        // dismisses it again.
        loadingDialog.showLoadingOptional("加载中", true);
        ApiRequest mRequest = null;
        if (FashionStatue.Builder().isXq) {//续期
            // Renewal reads the cached "XuqiData" list, which must hold more than 2 entries; its
            // first entry must be a decimal integer string, sent as wapPay's third argument.
            // Normal repayment sends 0 and 0 instead.
            ArrayList<String> mWithholdRftdata = (ArrayList<String>) BaseApp.getInstance().getCache("XuqiData", false);
            if (null != mWithholdRftdata && mWithholdRftdata.size() > 2) {
                mRequest = LoanApi.wapPay(bankCard, 1, Integer.parseInt(mWithholdRftdata.get(0)));
            } else {
                loadingDialog.dismiss();
                showToast("获取数据失败");
                return;
            }

        } else {//正常还款
            mRequest = LoanApi.wapPay(bankCard, 0, 0);
        }
        AsyncRequestClient.request(mRequest, new ResultListener() {
            @Override
            public void onFailure(int what, String error, Object extra) {
                loadingDialog.dismiss();
                showToast(error);
            }

            @Override
            public void onSuccess(int what, String response, Object extra) {
                loadingDialog.dismiss();
                // The web view opens only when extra holds an extraInfo object with a non-empty
                // resp_code; otherwise success just hides the loader. Only code "02000004" also
                // passes the "results" field as pay_url, while every opened view gets the code and
                // the raw response as errorMsg.
                JSONObject extraInfoJson = JsonUtils.getJsonObject(extra, "extraInfo");
                if (null != extraInfoJson) {
                    String resp_code = extraInfoJson.optString("resp_code");
                    if (!TextUtils.isEmpty(resp_code)) {
                        Intent intent = new Intent(context, LianLianPayWebViewActivity.class);
                        if ("02000004".equals(resp_code)) {
                            intent.putExtra("pay_url", JsonUtils.getStringField(extra, "results"));
                        }
                        intent.putExtra("code", resp_code);
                        intent.putExtra("errorMsg", response);
                        //标识来源，1代表还款页面来的
                        intent.putExtra("from", 1);
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 还款方式适配器
     */
    public class RepayMethodAdapter extends BaseListAdapter<RepayModel> {
        /**
         * These two fields persist across convert calls and hold the bank name and last four
         * digits of the card row being drawn.
         */
        private String bankName;
        private String cardTail;

        public RepayMethodAdapter(List items, @LayoutRes int layoutResId) {
            super(items, layoutResId);
        }

        @Override
        public void convert(ViewHolder holder, RepayModel bean, final int position, View rootView) {
            ImageView iv_repay_img = (ImageView) holder.findView(R.id.iv_repay_img);
            TextView tv_repay_bankname = (TextView) holder.findView(R.id.tv_repay_bankname);
            View bottom_line = holder.findView(R.id.bottom_line);
            TextView tv_repay_desc = (TextView) holder.findView(R.id.tv_repay_desc);
            // The divider is hidden only on the last row, and only when cards exist; with no cards
            // it keeps whatever visibility it already had.
            if (null != cards && cards.size() > 0) {
                if (position == models.size() - 1) {
                    bottom_line.setVisibility(View.GONE);
                } else {
                    bottom_line.setVisibility(View.VISIBLE);
                }
            }

            if (bean.isNotBindCard()) {
                iv_repay_img.setImageResource(R.drawable.withholdbanknum);
                tv_repay_bankname.setText("银行卡支付(未绑卡)");
                tv_repay_desc.setVisibility(View.GONE);
            } else if (bean.isGetQuickPayType()) {
                iv_repay_img.setImageResource(R.drawable.morepayfunciton);
                tv_repay_bankname.setText("绑定银行卡");
                tv_repay_desc.setVisibility(View.GONE);
            } else if (bean.isGetAliPay()) {
                iv_repay_img.setImageResource(R.drawable.pay_zhifubao);
                tv_repay_bankname.setText("支付宝手动还款");
                tv_repay_desc.setVisibility(View.VISIBLE);
                tv_repay_desc.setText("有延迟");
            } else {
                iv_repay_img.setImageResource(R.drawable.withholdbanknum);
                // The label uses cardNo under PayStyle 0 and bankCard otherwise, taking the last
                // four characters. For example, bank name "B" with number "6222020200112233" gives
                // "B(尾号2233)".
                if (models.size() > position) {
                    String mBanknumber = "";
                    if (FashionStatue.Builder().PayStyle == 0) {
                        mBanknumber = models.get(position).bankName;
                        bankName = mBanknumber;
                        mBanknumber = models.get(position).cardNo;
                        mBanknumber = mBanknumber.substring(mBanknumber.length() - 4, mBanknumber.length());
                        cardTail = mBanknumber;
                    } else {
                        mBanknumber = models.get(position).bankName;
                        bankName = mBanknumber;
                        mBanknumber = models.get(position).bankCard;
                        mBanknumber = mBanknumber.substring(mBanknumber.length() - 4, mBanknumber.length());
                        cardTail = mBanknumber;
                    }

                }
                tv_repay_desc.setVisibility(View.GONE);
                cardLabel = bankName + "(尾号" + cardTail + ")";//尾号
                tv_repay_bankname.setText(cardLabel);
            }
        }
    }
}
