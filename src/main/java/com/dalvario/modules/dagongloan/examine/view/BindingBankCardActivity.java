/*
 * Lets the user enter a bank card number and bank name and submit them for the cached order.
 * initData reads the order from OrderNumberCache to fill the hints and any stored card details.
 * Text watchers rerun updateNextButtonState on each edit, and the next button validates the input
 * before BindingBankCardPresenter sends it. The presenter answers through ExamineCallback: a new
 * status is returned to the caller as the activity result, and an error message is toasted. Both
 * the title back controls and the hardware back key ask for confirmation through a GiveupDialog
 * before closing.
 */
package com.dalvario.modules.dagongloan.examine.view;

import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.modules.dagongloan.bankcard.BankCardValidator;
import com.dalvario.modules.dagongloan.util.OrderNumberCache;
import com.dalvario.modules.dagongloan.examine.presenter.BindingBankCardPresenter;
import com.dalvario.modules.dagongloan.loanmine.CustomerConstact;
import com.dalvario.modules.dagongloan.model.OrderNumber;
import com.dalvario.modules.dagongloan.weight.GiveupDialog;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.zhaogongzuowang.R;

/**
 * 绑定银行卡
 */

public class BindingBankCardActivity extends CustomBaseActivity implements View.OnClickListener,ExamineCallback {

	private View backView;
	private ImageView backButton;// 返回按钮

	private EditText cardNumberEdit;// 银行卡号
	private EditText bankNameEdit;// 银行名称
	private TextView monthView;// 当前月
	private Button nextButton;// 下一步按钮
	private BindingBankCardPresenter presenter;
	private OrderNumber orderNumber;
	private TextView bankTip;
	private TextView bankTip1;
	//title中的我的贷款按钮
	private ImageView myLoanIcon;
	//title中的我的消息按钮和布局
	private RelativeLayout messageLayout;
	private TextView messageIcon;
	private TextView titleView;
	private RelativeLayout topLayout;
	@Override
	protected int getLayoutId() {
		return R.layout.dagongloan_binding_bankcard_activity;
	}

	@Override
	protected void initViews() {
		titleView=(TextView) findViewCached(R.id.dagongloan_tv_title);
		topLayout=(RelativeLayout) findViewCached(R.id.RL_topTitle);
		backView = findViewCached(R.id.v_back);
		backButton = (ImageView) findViewCached(R.id.btn_back);// 返回按钮
		monthView = (TextView) findViewCached(R.id.tv_month);

		cardNumberEdit = (EditText) findViewCached(R.id.binding_bankcard_ed_card);// 银行卡号
		nextButton = (Button) findViewCached(R.id.binding_bankcard_btn_next);// 下一步按钮

		bankNameEdit = (EditText) findViewCached(R.id.binding_bankcard_ed_bank);// 银行名称
		myLoanIcon=(ImageView) findViewCached(R.id.dagongloan_iv_my_loan);
		messageLayout=(RelativeLayout) findViewCached(R.id.dagongloan_rl_message);
		messageIcon=(TextView) findViewCached(R.id.dagongloan_iv_message);
		bankTip = (TextView)findViewCached(R.id.bink_tip);
		bankTip1 = (TextView) findViewCached(R.id.bank_tip1);
	}

	@Override
	protected void initData() {
		titleView.setText("");
		myLoanIcon.setVisibility(View.GONE);
		// The activity serves both as the callback and as the context for the presenter's loading
		// dialog.
		presenter = new BindingBankCardPresenter(this,this);
		BankCardValidator.bindCardInput(cardNumberEdit, bankNameEdit, true);
		setOnClickListeners(this, backView, backButton, nextButton,messageIcon,messageLayout);
		bindTextWatchers();
		messageIcon.setText("");
		// When no order is cached, the tips and fields stay blank, and submitting later shows a
		// data-missing toast.
		orderNumber = OrderNumberCache.loadOrderNumber();
		if (orderNumber != null) {
			// The name goes into Html.fromHtml as it is; the second tip wraps it in a font tag to
			// colour it.
			bankTip.setText(Html.fromHtml(orderNumber.name + "本人的银行卡"));
			bankTip1.setText(Html.fromHtml("请确认银行卡信息无误，为" + "<font color='#FF6744'>" + orderNumber.name + "</font>本人的银行卡"));

			// Stored values are filled in only when non-empty. setText fires the watchers, and the
			// state is computed once more below for the case where neither field was set.
			if (orderNumber.bankCard != null && orderNumber.bankCard.length() > 0)
				cardNumberEdit.setText(orderNumber.bankCard);
			if (orderNumber.bankName != null && orderNumber.bankName.length() > 0)
				bankNameEdit.setText(orderNumber.bankName);
		}

		updateNextButtonState();

		cardNumberEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AnalyticsUtil.trackElementClick("审核页面-绑卡页面-输入银行卡",cardNumberEdit);
			}
		});
		bankNameEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AnalyticsUtil.trackElementClick("审核页面-绑卡页面-输入银行卡名称",bankNameEdit);
			}
		});
	}

	private void bindTextWatchers() {
		cardNumberEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateNextButtonState();
			}
			@Override
			public void afterTextChanged(Editable s) {}
		});

		bankNameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateNextButtonState();
			}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	private void updateNextButtonState() {
		// Enablement needs a trimmed card number that passes BankCardValidator.isValidCardNumber
		// and a trimmed bank name that is not empty.
		String cardNumber = cardNumberEdit.getText().toString().trim();
		String bankName = bankNameEdit.getText().toString().trim();

		boolean enabled = !TextUtils.isEmpty(cardNumber) &&
				cardNumber.length() != 0 &&
				BankCardValidator.isValidCardNumber(cardNumber) &&
				!TextUtils.isEmpty(bankName) &&
				bankName.length() != 0 &&
				!bankName.equals("");

		if (enabled) {
			nextButton.setBackgroundResource(R.drawable.dgd_btn_red_selector);
		} else {
			nextButton.setBackgroundResource(R.drawable.dgd_btn_red_selector);
		}
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
		case R.id.v_back:
			// Leaving needs confirmation: onExit finishes the activity, while onContinue only
			// closes the dialog and keeps the user on this screen.
			final GiveupDialog dialog = new GiveupDialog(BindingBankCardActivity.this, "亲~不绑定银行卡，工作人员没办法给您打钱", "", "", false);
			dialog.show();
			dialog.setListener(new GiveupDialog.OnGiveupActionListener() {
				@Override
				public void onExtra() {}

				@Override
				public void onExit() {
					finish();
				}

				@Override
				public void onContinue() {
					dialog.dismiss();
				}
			});
			break;
			case R.id.dagongloan_rl_message:
			case R.id.dagongloan_iv_message:
				Intent intent = new Intent(this,CustomerConstact.class);
				// Opens CustomerConstact with the extra type set to 6.
				intent.putExtra("type",6);
				startActivity(intent);
				break;
		case R.id.binding_bankcard_btn_next:
			trackEvent("");
			String cardNumber = cardNumberEdit.getText().toString().trim();
			String bankName = bankNameEdit.getText().toString().trim();
			logManager.logOperation("396",OpType.onClick);
			// The length check runs on the trimmed text before inner spaces are removed, so it
			// counts those spaces toward the required 16 or more characters. The validator and
			// bank name checks follow, and the order must be cached.
			if (!TextUtils.isEmpty(cardNumber) &&
					cardNumber.length() > 15) {
				if (!BankCardValidator.isValidCardNumber(cardNumber)) {
					showToast("请输入正确的银行卡号");
				} else if (TextUtils.isEmpty(bankName) ||
						bankName.length() == 0 ||
						bankName.equals("")) {
					showToast("请输入正确的银行名称");
				} else {
					//  绑定银行卡业务逻辑
					if (orderNumber != null) {
						AnalyticsUtil.trackElementClick("审核页面-绑卡页面-确认绑定银行卡",nextButton);
						// Inner spaces are stripped for the request, so 1234 5678 9012 3456 (19
						// characters, passing the length check) is sent as 1234567890123456.
						presenter.bindBankCard(orderNumber.id, bankName,cardNumber.replace(" ", ""));
					} else {
						showToast("数据不存在，请联系管理员解决问题");
					}
				}
			} else {
				showToast("请输入正确的银行卡号");
			}
			break;
		}
	}

	@Override
	public void onIndexChanged(int status) {
		// The new status is returned to the launching screen in the status extra with RESULT_OK.
		Intent intent = new Intent();
		intent.putExtra("status",status);
		setResult(RESULT_OK,intent);
		finish();
	}

	@Override
	public void onTextSelected(String text) {
		showToast(text);
	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// Returning true consumes the back key, so the activity closes only through the dialog's
		// onExit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {//点击系统返回按钮
			final GiveupDialog dialog = new GiveupDialog(this, "亲~不绑定银行卡，工作人员没办法给您打钱", "", "", false);
			dialog.show();
			dialog.setListener(new GiveupDialog.OnGiveupActionListener() {
				@Override
				public void onExtra() {}

				@Override
				public void onExit() {
					finish();
				}

				@Override
				public void onContinue() {
					dialog.dismiss();
				}
			});
			return true;
		}else{
			return super.onKeyDown(keyCode,event);
		}
	}
}
