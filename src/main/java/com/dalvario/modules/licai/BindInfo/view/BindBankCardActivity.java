/*
 * Lets the user enter a bank card number and a reserved phone number to bind a card. The real name
 * and ID number come from intent extras; when the name is missing or empty, loadCertification
 * fetches them, and its result, landing in onSubmitted, takes precedence at submit time. Submit
 * checks the card format and a non-empty phone, shows a verifying dialog and calls checkBaiRong. A
 * passing check ends in onVerified, which saves the card to the session and opens
 * ConfirmInfoActivity; a failing check shows errorStr in a dialog through onDataLoaded.
 */
package com.dalvario.modules.licai.BindInfo.view;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.modules.licai.BindInfo.model.CertificationEntity;
import com.dalvario.modules.licai.BindInfo.presenter.CertificationPresenter;
import com.dalvario.modules.licai.BindInfo.view.contract.CertificationView;
import com.dalvario.modules.licai.Common.Widget.ConfirmDialog;
import com.dalvario.modules.licai.Common.util.LcHelper;
import com.dalvario.modules.licai.Common.util.TextUtil;
import com.dalvario.modules.licai.lcComments.ConfirmInfoActivity;
import com.dalvario.zhaogongzuowang.R;
import com.umeng.analytics.MobclickAgent;

public class BindBankCardActivity extends CustomBaseActivity implements
		TextWatcher, View.OnClickListener, CertificationView {

	private TextView bankNameView;
	private TextView bankInfoView;
	private EditText cardInput;
	private TextView titleView;
	private FrameLayout backLayout;
	private TextView realNameView;
	private Button sureButton;
	/**
	 * cardNumber and phone are re-read from the inputs on every text change and again on submit.
	 */
	private String cardNumber;
	private EditText phoneInput;
	private String phone;
	private String realName;
	private String idCardNo;
	private String bankIcon;
	private String bankInfoText;
	private ImageView bankIconView;
	/**
	 * Set only by onSubmitted. When it is non-null, its realname and identificationCard replace
	 * the intent extras in the submit request.
	 */
	private CertificationEntity certEntity;
	private CertificationPresenter presenter;
	private ConfirmDialog messageDialog;
	private ImageView phoneHintView;
	private PopupWindow popup;
	private FrameLayout popupCloseLayout;
	private TextView popupCloseText;
	private LinearLayout popupBankLayout;
	private LinearLayout contentLayout;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_lc_bind_bank_crad_layout;
	}

	@Override
	protected void initViews() {
		MobclickAgent.onEvent(context,"lc_yinhang");
		context = this;
		titleView = (TextView) findViewById(R.id.tv_center_txt);
		bankNameView = (TextView) findViewById(R.id.tv_bank_name);
		bankInfoView = (TextView) findViewById(R.id.tv_bank_info);
		realNameView = (TextView) findViewById(R.id.tv_bank_idName);
		sureButton = (Button) findViewById(R.id.btn_bindbankcard_sure);
		cardInput = (EditText) findViewById(R.id.et_input_bankcard);
		backLayout = (FrameLayout) findViewById(R.id.fl_left_back);
		phoneInput = (EditText) findViewById(R.id.et_input_phone);
		bankIconView = (ImageView) findViewById(R.id.iv_choose_bankIcon);
		phoneHintView = (ImageView) findViewById(R.id.tv_bankphone_what);
		contentLayout = (LinearLayout) findViewById(R.id.ll_bank_main);
		
	}

	@Override
	protected void initData() {
		messageDialog = new ConfirmDialog(context);
		presenter = new CertificationPresenter(this);
		titleView.setText("绑定银行卡");
		Intent intent = getIntent();
		realName = intent.getStringExtra("realname");
		idCardNo = intent.getStringExtra("idCardNo");
		// A missing or empty name triggers a server lookup. loadCertification calls onSubmitted
		// only when both the authenticated and ID-verified flags are 1; otherwise the name view
		// stays unset and the intent values stay in use.
		if(realName != null&&!realName.equals("")){
			realNameView.setText(realName);
		}else {
			presenter.loadCertification();
		}
		initPopup();
		bindListeners();

	}
	
	private void initPopup() {
		View view = getLayoutInflater().inflate(R.layout.lc_common_pop, null,
				false);
		// The height is screenHeight minus the status-bar height, for example 1920 - 72 = 1848
		// pixels. The popup opens at the bottom of contentLayout when the phone hint is tapped.
		popup = new PopupWindow(view, LayoutParams.MATCH_PARENT, screenHeight
				- LcHelper.getStatusBarHeight(this), true);
		popup.setFocusable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(false);
		popup.setAnimationStyle(R.style.lc_pop_anim_style);

		popupCloseText = (TextView) view.findViewById(R.id.tv_pop_close);
		popupCloseLayout = (FrameLayout) view.findViewById(R.id.fl_pop_close);
		popupBankLayout = (LinearLayout) view.findViewById(R.id.ll_pop_bank);
		// The shared popup layout holds a bank section, which is made visible here.
		popupBankLayout.setVisibility(View.VISIBLE);
		popupCloseText.setOnClickListener(this);
		popupCloseLayout.setOnClickListener(this);
	}

	private void bindListeners() {

		sureButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		bankIconView.setOnClickListener(this);
		phoneHintView.setOnClickListener(this);
		cardInput.addTextChangedListener(this);
		phoneInput.addTextChangedListener(this);
	}


	private void updateSubmitButton() {
		cardNumber = cardInput.getText().toString().trim();
		phone = phoneInput.getText().toString().trim();
		// After trimming, input made only of spaces counts as empty and the button turns gray.
		// Only the background changes; the button stays clickable and onClick repeats its own
		// checks.
		if (cardNumber != null && !cardNumber.equals("") && phone != null
				&& !phone.equals("")) {
			sureButton.setBackgroundResource(R.drawable.lc_index_orange);
		} else {
			sureButton.setBackgroundResource(R.drawable.lc_gray_01_shape);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_choose_bankIcon:
			openActivity(ChooseBankActivity.class);
			overridePendingTransition(R.anim.slide_in_from_right, 0);
			break;
		case R.id.fl_left_back:
			finish();
			break;
		case R.id.tv_bankphone_what:
			if (popup != null) {
				popup.showAtLocation(contentLayout, Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.fl_pop_close:
		case R.id.tv_pop_close:
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
			}
			break;
		case R.id.btn_bindbankcard_sure:
			cardNumber = cardInput.getText().toString();
			phone = phoneInput.getText().toString().trim();
			// Checks run in order: card format first, reported in the message dialog, then a
			// non-empty phone, reported as a toast. The request is sent only when both pass.
			if(!TextUtil.isValidCardNumber(cardNumber)){
				messageDialog.show("请检查您的银行卡号格式是否正确", true);
			}else {
				if(phone == null||"".equals(phone)){
					showToast("请输入预留手机号码");
				}else {
					// The server-loaded certification is preferred over the intent extras whenever
					// it exists.
					if (certEntity != null) {
						showVerifyingDialog(true);
						presenter.checkBaiRong(certEntity.realname, phone, cardNumber, certEntity.identificationCard);
					}else {
						showVerifyingDialog(true);
						presenter.checkBaiRong(realName, phone, cardNumber, idCardNo);
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Casts and delegates to the typed overload; an argument of any other type throws
	 * ClassCastException.
	 */
	public void showBankInfo(Object object){
		showBankInfo((CertificationEntity)object);
	};

	@Override
	public void onSubmitted(CertificationEntity certEntity) {
		this.certEntity = certEntity;
		realNameView.setText(certEntity.realname);
	}

	@Override
	public void onDataLoaded(CertificationEntity data) {
		// Reached when checkBaiRong reports a failed check; the returned errorStr is shown in a
		// dialog.
		hideProgress2();
		showDialog(data.errorStr);
	}

	@Override
	public void onVerified(CertificationEntity data) {
		hideProgress2();
		if (data != null) {
			// Only an authenticated result saves bank_code, bank_name, bankCardNo, the
			// isBankAuthenticated flag and lcreddot = 1 to licaiSession, then replaces this screen
			// with ConfirmInfoActivity. Any other result shows the remark as a toast.
			if (data.isAuthenticated == 1) {
				BaseApp.licaiSession.saveString("bank_code", data.bankCode);
				BaseApp.licaiSession.saveString("bank_name", data.bankName);
				BaseApp.licaiSession.saveString("bankCardNo", data.cardNumners);
				BaseApp.licaiSession.saveBoolean("isBankAuthenticated", true);
				BaseApp.licaiSession.saveInt("lcreddot", 1);
				openActivity(ConfirmInfoActivity.class);
				finish();
			} else {
				hideProgress2();
				showToast(data.remark);
			}
		}
	}
	
	/**
	 * Keeps the icon URL and limit text in fields and fills the bank name and limit views. A null
	 * entity only hides the progress indicator.
	 */
	public void showBankInfo(CertificationEntity certEntity){
		hideProgress2();
		if (certEntity != null) {
			bankIcon = certEntity.bankIcon;
			bankInfoText = "单笔"+certEntity.singleLimit+"/单日"+certEntity.dayLimit;
			bankNameView.setText(certEntity.bankName);
			bankInfoView.setText("单笔"+certEntity.singleLimit+"/单日"+certEntity.dayLimit);
		}
	};

	@Override
	public void showError(String error) {
		hideProgress2();
		showToast(error);
	}

	@Override
	public void onRequestFailed(String error) {
		hideProgress2();
		showError(error);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// All three TextWatcher hooks recompute the button state. beforeTextChanged still sees the
		// old text, so the final state comes from the two later hooks.
		updateSubmitButton();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		updateSubmitButton();
	}

	@Override
	public void afterTextChanged(Editable s) {
		updateSubmitButton();

	}

	/*
	 * 百融
	 * (non-Javadoc)
	 * @see com.dalvario.modules.licai.BindInfo.view.contract.CertificationView#showWarning(java.lang.String)
	 */
	@Override
	public void showWarning(String msg) {
		// Receives checkBaiRong request failures and shows the message in a dialog rather than a
		// toast.
		hideProgress2();
		showDialog(msg);
	}
	
}
