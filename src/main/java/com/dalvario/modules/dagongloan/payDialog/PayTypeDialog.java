/*
 * Shows the renewal payment dialog: it displays days, amount and end date, lets the user pick
 * Alipay, WeChat, manual or bank-card payment, and starts the chosen flow on confirm. setupViews
 * binds views and uses payMode and hasHf to decide which options show, then preselects one by
 * simulating a click. initData fills the texts, caches the renewal values and creates the
 * presenters the confirm button relies on. Presenter results come back through the callback
 * methods: an Alipay result goes to AliPayHelper, a WeChat prepay is signed and sent to the WeChat
 * app, a bank list opens RepayMethodDialog, and payment statuses open the matching entry activity.
 */
package com.dalvario.modules.dagongloan.payDialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.modules.dagongloan.RepayWithhold.ClassCache.FashionStatue;
import com.dalvario.modules.dagongloan.RepayWithhold.dialog.RepayMethodDialog;
import com.dalvario.modules.dagongloan.RepayWithhold.model.RepayModel;
import com.dalvario.modules.dagongloan.Renewal.view.PayDialogView;
import com.dalvario.modules.dagongloan.model.OrderNumber;
import com.dalvario.modules.dagongloan.payDialog.alipay.AliPayEntryActivity;
import com.dalvario.modules.dagongloan.payDialog.alipay.AliPayHelper;
import com.dalvario.modules.dagongloan.payDialog.model.WxPay;
import com.dalvario.modules.dagongloan.payDialog.presenter.OrderPayPresenter;
import com.dalvario.modules.dagongloan.payDialog.presenter.WxPayPresenter;
import com.dalvario.modules.dagongloan.repayment.view.RepaymentNowActivityNew;
import com.dalvario.dgq.widget.LoadingDialog;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.widget.BaseDialog;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class PayTypeDialog extends BaseDialog implements
		android.view.View.OnClickListener,
		com.dalvario.modules.dagongloan.payDialog.alipay.PayCallback,
		com.dalvario.modules.dagongloan.payDialog.callback.PayCallback {
	private LinearLayout llMore, llMorePay, llHf;
	private TextView tvXuqiDay, tvXuqiMoney, tvXuqiEndDate;
	private LinearLayout llAlipay, llWeixin, llManual;
	private ImageView ivAlipay, ivWeixin, ivManual, ivHf;
	private Button btnConfirm;
	private Activity activity;
	/**
	 * Options shown: 0 hides both automatic options, 1 shows Alipay only, 2 WeChat only, 3 both.
	 * Any other value selects nothing, so payType keeps its default of 1 (Alipay).
	 */
	private int payMode;
	private OrderNumber order;
	private ViewStub viewStub;
	/** 当前选中的付款方式 */
	private int payType = 1;
	private PayDialogView callback;
	/** 是否显示银行卡还款方式 */
	private boolean hasHf;
	private OrderPayPresenter xuqiPresenter;
	private AliPayHelper aliPay;
	private LoadingDialog loadingDialog;
	private WxPayPresenter payPresenter;
	/**
	 * Kept in a field so the dismiss listener can read itemClicked after the user closes it.
	 */
	private RepayMethodDialog bankDialog;
	/**
	 * Time of the last confirm press that was acted on; presses within 1000 ms of it are ignored.
	 */
	private long lastClickTime;
	private IWXAPI wxApi;

	public PayTypeDialog(Context context, OrderNumber order, int renewalDays,
			String renewalDate, Activity activity, int payMode,
			PayDialogView callback, boolean hasHf) {
		super(context);
		this.context = context;
		this.order = order;
		this.renewalDays = renewalDays;
		this.renewalDate = renewalDate;
		this.activity = activity;
		this.payMode = payMode;
		this.callback = callback;
		this.hasHf = hasHf;
		// Created here rather than in initData, so onPayError can always dismiss it.
		loadingDialog = new LoadingDialog(context);

		// Same app id that the WeChat branch of confirm passes to registerApp.
		wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
	}

	/**
	 * Also picks the "type" extra for manual payment: 7 gives 2, 14 gives 3, and any other value
	 * sends none.
	 */
	private int renewalDays;
	private String renewalDate;
	private Context context;

	@Override
	protected int getLayoutId() {
		return R.layout.pay_type_dialog;
	}

	@Override
	public void setupViews() {
		View view = getRootView();
		viewStub = (ViewStub) findViewById(R.id.mViewStub);

		// Inflated before any lookup so views in its layout can be found. A ViewStub inflates only
		// once and then leaves its parent, so setupViews must not run twice.
		viewStub.inflate();
		tvXuqiDay = (TextView) findViewById(R.id.pay_tv_xuqiday);
		tvXuqiMoney = (TextView) view.findViewById(R.id.pay_tv_xuqimoney);
		tvXuqiEndDate = (TextView) view.findViewById(R.id.pay_tv_xuqiend_date);

		llAlipay = (LinearLayout) view.findViewById(R.id.pay_ll_zhifubao);
		ivAlipay = (ImageView) view.findViewById(R.id.pay_iv_zhifubao);
		llWeixin = (LinearLayout) view.findViewById(R.id.pay_ll_wexin);
		ivWeixin = (ImageView) view.findViewById(R.id.pay_iv_wexin);
		llManual = (LinearLayout) view.findViewById(R.id.pay_ll_shoudong);
		ivManual = (ImageView) view.findViewById(R.id.pay_iv_shoudong);
		btnConfirm = (Button) view.findViewById(R.id.pay_btn_confim);
		llMore = (LinearLayout) view.findViewById(R.id.ll_more);
		llMorePay = (LinearLayout) view.findViewById(R.id.ll_more_pay);
		llHf = (LinearLayout) view.findViewById(R.id.pay_ll_hf);
		ivHf = (ImageView) view.findViewById(R.id.pay_iv_hf);
		// Listeners must be attached before the performClick calls below, otherwise those clicks
		// would not reach onClick and payType and the icons would stay unset.
		setListeners();

		// With only manual ways available, the extra section is expanded and bank card is
		// preselected when allowed, else manual.
		if (payMode == 0) {
			llAlipay.setVisibility(View.GONE);
			llWeixin.setVisibility(View.GONE);
			view.findViewById(R.id.line1).setVisibility(View.GONE);
			view.findViewById(R.id.line2).setVisibility(View.GONE);
			llMore.performClick();
			if (hasHf)
				llHf.performClick();
			else
				llManual.performClick();
		} else if (payMode == 1) {
			llAlipay.setVisibility(View.VISIBLE);
			llWeixin.setVisibility(View.GONE);
			view.findViewById(R.id.line2).setVisibility(View.GONE);
			llAlipay.performClick();
		} else if (payMode == 2) {
			llAlipay.setVisibility(View.GONE);
			view.findViewById(R.id.line1).setVisibility(View.GONE);
			llWeixin.setVisibility(View.VISIBLE);
			llWeixin.performClick();
		} else if (payMode == 3) {
			llAlipay.setVisibility(View.VISIBLE);
			llWeixin.setVisibility(View.VISIBLE);
			llAlipay.performClick();
		}
		// Applied after the payMode branch, so the bank-card row's visibility follows hasHf alone,
		// whatever payMode chose.
		if (hasHf) {
			llHf.setVisibility(View.VISIBLE);
			view.findViewById(R.id.line3).setVisibility(View.VISIBLE);
		} else {
			llHf.setVisibility(View.GONE);
			view.findViewById(R.id.line3).setVisibility(View.GONE);
		}
	}

	@Override
	public void initData() {
		// Rounds to at most two decimals and drops trailing zeros: 30.0 shows as "30" and 12.5 as
		// "12.5".
		DecimalFormat df = new DecimalFormat("#.##");
		tvXuqiDay.setText(renewalDays + "天");
		tvXuqiMoney.setText(df.format(order.paymentInfo.continuePayment) + "元");
		tvXuqiEndDate.setText(renewalDate);
		// 缓存结果
		ArrayList<String> myStr = new ArrayList<>();
		myStr.add("" + renewalDays);
		myStr.add("" + renewalDate);
		myStr.add("" + order.paymentInfo.continuePayment);
		BaseApp.getInstance().putCache("XuqiData", myStr);
		// Both presenters report back to this dialog, and confirm calls them, so initData must
		// have run before the confirm button is pressed.
		payPresenter = new WxPayPresenter(context, this);
		xuqiPresenter = new OrderPayPresenter(this, context);
		aliPay = new AliPayHelper(context);
	}

	public void setListeners() {
		llAlipay.setOnClickListener(this);
		ivAlipay.setOnClickListener(this);
		llWeixin.setOnClickListener(this);
		ivWeixin.setOnClickListener(this);
		llManual.setOnClickListener(this);
		ivManual.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		llHf.setOnClickListener(this);
		llMore.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_ll_zhifubao:
		case R.id.pay_iv_zhifubao:
			// Each selection case sets payType (1 Alipay, 4 bank card, 2 WeChat, 3 manual) and
			// marks only the chosen icon as selected.
			AnalyticsUtil.trackElementClick("续期页面-续期弹窗-支付宝自动", llAlipay);
			payType = 1;
			ivWeixin.setImageResource(R.drawable.jjb_select_item_false);
			ivManual.setImageResource(R.drawable.jjb_select_item_false);
			ivAlipay.setImageResource(R.drawable.jjb_select_item_true);
			ivHf.setImageResource(R.drawable.jjb_select_item_false);

			break;
		case R.id.pay_ll_hf:
			AnalyticsUtil.trackElementClick("续期页面-续期弹窗-银行卡", llHf);
			// Sets a flag on the FashionStatue object; nothing in this class clears it again.
			FashionStatue.Builder().isXq = true;
			payType = 4;
			ivWeixin.setImageResource(R.drawable.jjb_select_item_false);
			ivManual.setImageResource(R.drawable.jjb_select_item_false);
			ivAlipay.setImageResource(R.drawable.jjb_select_item_false);
			ivHf.setImageResource(R.drawable.jjb_select_item_true);
			break;
		case R.id.pay_ll_wexin:
		case R.id.pay_iv_wexin:
			AnalyticsUtil.trackElementClick("续期页面-续期弹窗-微信自动", llWeixin);
			payType = 2;
			ivWeixin.setImageResource(R.drawable.jjb_select_item_true);
			ivManual.setImageResource(R.drawable.jjb_select_item_false);
			ivAlipay.setImageResource(R.drawable.jjb_select_item_false);
			ivHf.setImageResource(R.drawable.jjb_select_item_false);
			break;
		case R.id.pay_ll_shoudong:
		case R.id.pay_iv_shoudong:
			AnalyticsUtil.trackElementClick("续期页面-续期弹窗-手动支付", ivManual);

			payType = 3;
			ivWeixin.setImageResource(R.drawable.jjb_select_item_false);
			ivManual.setImageResource(R.drawable.jjb_select_item_true);
			ivAlipay.setImageResource(R.drawable.jjb_select_item_false);
			ivHf.setImageResource(R.drawable.jjb_select_item_false);
			break;
		case R.id.pay_btn_confim:
			AnalyticsUtil.trackElementClick("续期页面-续期弹窗-确认支付", btnConfirm);
			long currentTime = System.currentTimeMillis();
			// Debounce: with a press acted on at 5000 ms, one at 5800 is ignored (800 ≤ 1000), and
			// one at 6100 is acted on, since lastClickTime only moves on acted presses.
			if (currentTime - lastClickTime > 1000) {
				switch (payType) {
				case 1:// 支付宝自动支付
					if (DeviceUtil.isAppInstalled("com.eg.android.AlipayGphone")) {
						dismiss();
						// The dialog closes first; the order string returns through onResult or
						// the error through onError.
						xuqiPresenter.requestAlipayOrder(renewalDays);
					} else {
						this.onPayError("您未安装支付宝，请选择手动支付");
					}
					break;
				case 2:// 微信自动支付
					dismiss();
					// Loading is shown before the install check, so the not-installed path relies
					// on onPayError to hide it again.
					loadingDialog.showLoadingOptional("获取订单...", false);
					boolean hasWxApp = wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI();
					if (hasWxApp) {
						try {
							// A registration failure only hides the loading dialog; the pay
							// request below is still sent.
							wxApi.registerApp("YOUR_WX_APP_ID");
						} catch (Exception e) {
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						}

						// The prepay data comes back through onWxPayReady, or a failure through
						// onPayError.
						payPresenter.requestWxPay(order.id, renewalDays);
					} else {
						this.onPayError("您未安装微信，请选择手动支付");
					}
					break;
				case 3:// 手动支付
					dismiss();
					Intent intent = new Intent(context, RepaymentNowActivityNew.class);
					intent.putExtra("order", order);
					if (renewalDays == 7) {
						intent.putExtra("type", 2);
					} else if (renewalDays == 14) {
						intent.putExtra("type", 3);
					}
					intent.putExtra("renewalDays", renewalDays);
					context.startActivity(intent);
					break;
				case 4:
					loadingDialog.showLoadingOptional("加载中", false);
					// When PayStyle is 0 the list is fetched through the presenter and arrives in
					// onRepayListLoaded; otherwise the list cached there by an earlier load is
					// reused.
					if (FashionStatue.Builder().PayStyle == 0) {
						payPresenter.loadRepayModels();
					} else {
						loadingDialog.dismiss();
						// This dialog is cancelled before the bank dialog opens. If that dialog
						// closes without an item chosen, callback.showPayDialog brings the payment
						// choice back.
						this.cancel();
						if (FashionStatue.Builder().bankinfoList != null) {
							bankDialog = new RepayMethodDialog(context, FashionStatue.Builder().bankinfoList);
							bankDialog.show();
							bankDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {
									if (!bankDialog.itemClicked)
										callback.showPayDialog();
								}
							});
						} else
							onPayError("数据加载失败");
					}
					break;
				default:
					this.onPayError("请选择一项付款方式 ");
					break;
				}
				lastClickTime = currentTime;
			}
			break;
		case R.id.ll_more:
			AnalyticsUtil.trackElementClick("续期页面-续期弹窗-更多方式", llMore);
			// Reveals the extra payment rows and hides the "more" entry, so it can be used only
			// once per dialog.
			llMorePay.setVisibility(View.VISIBLE);
			llMore.setVisibility(View.GONE);
			break;
		}

	}

	@Override
	public void onWxPayReady(WxPay wxPay) {
		try {
			PayReq req = new PayReq();
			req.appId = wxPay.appid;
			req.partnerId = wxPay.mch_id;
			req.prepayId = wxPay.prepay_id;
			req.nonceStr = wxPay.nonce_str;
			req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
			req.packageValue = "Sign=WXPay";

			// TreeMap keeps the keys in string order (appid, noncestr, package, partnerid,
			// prepayid, timestamp), which is the order the signature string needs.
			SortedMap<Object, Object> signParams = new TreeMap<Object, Object>();
			signParams.put("appid", req.appId);
			signParams.put("noncestr", req.nonceStr);
			signParams.put("package", req.packageValue);
			signParams.put("partnerid", req.partnerId);
			signParams.put("prepayid", req.prepayId);
			signParams.put("timestamp", req.timeStamp);
			req.sign = signParams("UTF-8", signParams);

			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			try {
				wxApi.sendReq(req);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			Toast.makeText(context, "异常：" + e.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 签名工具
	 */
	public static String signParams(String characterEncoding, SortedMap<Object, Object> parames) {

		StringBuffer sb = new StringBuffer();
		Set es = parames.entrySet();
		Iterator it = es.iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			String k = (String) entry.getKey();
			Object v = entry.getValue();
			// Null or empty values are skipped, and any existing sign or key entry is left out, so
			// the key appears exactly once, at the end.
			if (null != v && !"".equals(v) && !"sign".equals(k) && !"key".equals(k)) {
				sb.append(k + "=" + v + "&");
			}
		}
		sb.append("key=" + "YOUR_WX_API_KEY");
		String sign = Md5Util.md5(sb.toString(), characterEncoding);
		sign = sign.toUpperCase();
		return sign;
	}

	@Override
	public void onPayError(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	@Override
	public void onRepayListLoaded(List<RepayModel> data) {
		loadingDialog.dismiss();
		this.cancel();
		if (data != null) {
			bankDialog = new RepayMethodDialog(context, data);
			bankDialog.show();
			bankDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (!bankDialog.itemClicked)
						callback.showPayDialog();
				}
			});
			FashionStatue.Builder().bankinfoList = data;
		} else
			onPayError("数据加载失败");

	}

	@Override
	public void onPayStatus(int status) {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		Intent intent = new Intent(activity, WXPayEntryActivity.class);
		intent.putExtra("paymentStatus", status);
		activity.startActivity(intent);
	}

	@Override
	public void onResult(String result) {
		aliPay.payWithAlipay(activity, result);
	}

	@Override
	public void onError(String msg) {
		onPayError(msg);
	}

	@Override
	public void onStatus(int status) {
		Intent intent = new Intent(activity, AliPayEntryActivity.class);
		intent.putExtra("paymentStatus", status);
		activity.startActivity(intent);
	}
}
