/*
 * Shows the result of a renewal payment. Creating the views hands the launch intent, and later any
 * onNewIntent intent, to the SDK. Its onResp shows a loading state and, when online, asks
 * PaymentRequest to confirm a successful payment with the server. The answer returns through
 * onPayResult, which switches the screen to success, failure or error. A paymentStatus extra can
 * also show the result directly, and the success text comes from a cached list under XuqiData.
 */
package com.dalvario.zhaogongzuowang.wxapi;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.modules.dagongloan.repayment.view.RepaymentTwoFragment;
import com.dalvario.widget.common.MultipleStatusView;
import com.dalvario.zhaogongzuowang.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 微信支付结果界面
 * 
 */
public class WXPayEntryActivity extends CustomBaseActivity implements View.OnClickListener,PayStatusListener,IWXAPIEventHandler {
	private ImageView iconView; // 图标
	private TextView titleView; // 标题
	private TextView detailView; // 详情
	private Button nextButton;
	private int paymentStatus;
	private PaymentRequest paymentRequest;
	private MultipleStatusView statusView;
	private TextView statusText;
	private IWXAPI api; // 微信支付API

	private String overdueDays = "";
	private String repayDate = "";
	
	@Override
	protected int getLayoutId() {
		return R.layout.pay_result;
	}

	@Override
	protected void initViews() {
		iconView = (ImageView) findViewCached(R.id.pay_icon);
		titleView = (TextView) findViewCached(R.id.pay_tv_1);
		detailView = (TextView) findViewCached(R.id.pay_tv_2);
		nextButton = (Button) this.findViewCached(R.id.renewalfragment_btn_next);

		if (statusView == null) {
			statusView = (MultipleStatusView) findViewCached(R.id.pay_mu);
		}
		statusText = (TextView) findViewCached(R.id.pay_statue);

		// 微信支付结果
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
		api.handleIntent(getIntent(), this);

	}

	@Override
	protected void initData() {
		statusView.setOnRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int viewStatus = statusView.getViewStatus();
				// Only a retry from view status 3 re-sends the query, passing 404 as the error
				// code.
				if (viewStatus == 3) {
					paymentRequest.requestRenewal(true, 404);
				}
			}
		});
		if (paymentRequest == null) {
			paymentRequest = new PaymentRequest(this, this);
		}
		paymentStatus = getIntent().getIntExtra("paymentStatus", 0);
		// For the paymentStatus extra, 9 shows success at once and any other nonzero value shows
		// the plain content view. 0, the default, leaves the view as onResp set it.
		if (paymentStatus == 9) {
			statusView.showContent();
			showRenewalSuccess();
		} else if(paymentStatus!=0){
			statusView.showContent();
		}
		nextButton.setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent before the SDK parses it and
		// calls onResp.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// onResp can fire from handleIntent in initViews, so statusView and paymentRequest are
		// created here if still unset.
		if (statusView == null) {
			statusView = (MultipleStatusView) findViewCached(R.id.pay_mu);
		}
		statusView.showLoading();
		if (paymentRequest == null) {
			paymentRequest = new PaymentRequest(this, this);
		}
		if(DeviceUtil.isNetworkConnected()){
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				paymentRequest.requestRenewal(true, resp.errCode);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
			// -1 is handled like a cancel; any other non-zero code matches no case and the loading
			// view stays.
			case -1:
				showPayFailed();
				break;
			}
		}else{
			// When offline, no query is sent: a one-shot timer waits 3000 ms and cancels itself,
			// then shows a toast and finishes on the UI thread.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showToast("获取数据失败,请检查您的网络连接");
							finish();
						}
					});
				}
			}, 3000);
		}
		// 返回 0 成功 -1  错误 -2 用户取消
	}

	// 支付或续期失败
	private void showPayFailed() {
		statusView.showContent();
		iconView.setImageResource(R.drawable.pay_fail);
		statusText.setText("续期失败");
		titleView.setText("您没有完成支付哦");
		detailView.setVisibility(View.VISIBLE);
		detailView.setText("很遗憾，续期没有成功，您可以点击确认重新申请续期");
	}

	/**
	 * Codes from PaymentRequest: 1 shows success, 2 only shows the content view, 3 shows the
	 * failure screen, and any other code shows the error view and toasts the message.
	 */
	@Override
	public void onPayResult(int code, String message) {
		statusView.showContent();
		if (code == 1) {
			// 续期成功
			showRenewalSuccess();
		} else if (code == 2) {
			statusView.showContent();
		}else if(code==3){
			//续期失败或者支付失败
			showPayFailed();
		} else {
			statusView.showError();
			showToast(message);
		}
	}

	/**
	 * 显示续期成功
	 * 
	 */
	public void showRenewalSuccess() {
		statusView.showContent();
		
		// The cached list holds days at index 0 and the repayment date at index 1. If it is
		// missing or shorter, the previous values are kept, initially empty, so the title reads
		// "您已成功续期天".
		ArrayList<String> arrayList = (ArrayList<String>) BaseApp.getInstance().getCache("XuqiData", true);
		if (arrayList != null && arrayList.size() > 1) {
			overdueDays = arrayList.get(0); // 续期天数
			repayDate = arrayList.get(1); // 还款时间
		}
		nextButton.setClickable(true);
		titleView.setText("您已成功续期" + overdueDays + "天");
		detailView.setVisibility(View.VISIBLE);
		detailView.setText("还款时间为" + repayDate);
		statusText.setText("续期成功");
		RepaymentTwoFragment.selectTabByIndex(1);
		iconView.setImageResource(R.drawable.pay_success);
	}

	@Override
	public void onClick(View v) {
		// Only the next button is handled, and it closes the screen.
		switch (v.getId()) {
		case R.id.renewalfragment_btn_next:
			finish();
			break;
		}
	}

}
