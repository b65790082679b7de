/*
 * Collects the bank card used for withhold repayment: the bank, the opening province and city, the
 * card number, the reserved phone and an SMS code. Loading is chained: initData asks the presenter
 * for the bank list, showBankList stores it and its names and then requests provinces, and
 * showProvinces shows the content. Bank and address choices set bankCode, provinceCode and
 * cityCode, and validateInput copies the typed text into members just before onClick passes them
 * to the presenter to send the bind SMS or save the card. refreshSubmitState recolours the submit
 * button after every text change, bank popup dismissal and address pick.
 */
package com.dalvario.modules.dagongloan.RepayWithhold.view;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.base.ApiConfig;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.listener.ObjectCallback;
import com.dalvario.modules.dagongloan.RepayWithhold.ClassCache.FashionStatue;
import com.dalvario.modules.dagongloan.RepayWithhold.dialog.AutoDismissDialog;
import com.dalvario.modules.dagongloan.RepayWithhold.dialog.HalfHeightPopupWindow;
import com.dalvario.modules.dagongloan.RepayWithhold.dialog.YzmDialog;
import com.dalvario.modules.dagongloan.RepayWithhold.model.BankListModel;
import com.dalvario.modules.dagongloan.RepayWithhold.presenter.CityBankPresenter;
import com.dalvario.modules.dagongloan.bankcard.BankCardValidator;
import com.dalvario.modules.dagongloan.loanuserinfo.CompanyAddressActivity;
import com.dalvario.modules.dagongloan.model.DialogModel;
import com.dalvario.modules.dagongloan.model.OrderNumber;
import com.dalvario.modules.dagongloan.model.Province;
import com.dalvario.modules.dagongloan.util.OrderNumberCache;
import com.dalvario.modules.dagongloan.utils.cache.LoanDataCache;
import com.dalvario.modules.dagongloan.weight.WheelView.WheelPicker;
import com.dalvario.modules.licai.Common.Widget.SendCodeCountdown;
import com.dalvario.widget.XEditText;
import com.dalvario.widget.common.MultipleStatusView;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.time.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 还款方式--银行卡代扣 --银行卡信息
 */
public class WithholdBankInfoActivity extends CustomBaseActivity implements
		OnClickListener, RepayWithholdView, WheelPicker.OnItemSelectedListener {
	private MultipleStatusView statusView;
	private TextView redDotView, sendCodeView;
	private TextView topText;
	private TextView provinceCityView;
	private Button submitButton;
	private LinearLayout citysLayout, inputErrorLayout;
	private TextView inputErrorText;
	private ImageView bankNumClearIcon, notReceiveYzmIcon;
	/**
	 * True while the card number field has any text; it decides whether the icon next to the field
	 * clears the field or opens the help dialog.
	 */
	private boolean hasBankNum = false;
	private LinearLayout chooseBankLayout, mainLayout;
	private TextView chooseBankText;
	private EditText bankNumInput;
	private XEditText phoneInput;
	private EditText yzmInput;
	private SendCodeCountdown sendCodeCountdown;
	private LoanDataCache loanDataCache;
	private OrderNumber orderNumber;
	private View bgView;
	private HalfHeightPopupWindow bankPopup;
	private AlphaAnimation fadeInAnimation, fadeOutAnimation;
	private WheelPicker wheelPicker;
	private View popupView;
	/**
	 * Passed to the address screen and replaced by the model it returns, so the next visit starts
	 * from the last choice; it starts with "请选择" as the province.
	 */
	private DialogModel dialogModel;
	private TextView popupTopText;
	private CityBankPresenter presenter;
	private List<Province> provinces;
	private List<BankListModel> bankList;
	private List<String> bankNames;
	/**
	 * bankCode comes from the bank picker and the province and city codes from the address screen;
	 * the other strings are refilled by validateInput before each presenter call.
	 */
	private String bankCode, provinceCode, cityCode, bankName, areaText, bankCardNumber, phone, yzmCode;
	private String provinceName, cityName;
	private FrameLayout closeView;
	private TextView confirmView;
	private final long initTime = 0L;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_withhold_main;
	}

	@Override
	protected void initViews() {
		statusView = (MultipleStatusView) findViewCached(R.id.withhold_mu);
		redDotView = (TextView) findViewCached(R.id.dagongloan_tv_my_circle_red);
		sendCodeView = (TextView) findViewCached(R.id.tv_withhold_sendyzm);
		redDotView.setVisibility(View.GONE);
		topText = (TextView) findViewCached(R.id.tv_withhold_top_text);
		provinceCityView = (TextView) findViewCached(R.id.tv_bank_privince);
		submitButton = (Button) findViewCached(R.id.btn_withhold_submit);
		citysLayout = (LinearLayout) findViewCached(R.id.ll_withhold_citys);
		bankNumClearIcon = (ImageView) findViewCached(R.id.iv_input_banknum);
		notReceiveYzmIcon = (ImageView) findViewCached(R.id.iv_yzm_notReceiver);
		chooseBankLayout = (LinearLayout) findViewCached(R.id.ll_choose_bank);
		mainLayout = (LinearLayout) findViewCached(R.id.ll_withhold_main);
		chooseBankText = (TextView) findViewCached(R.id.tv_withhold_choosebank);
		bankNumInput = (EditText) findViewCached(R.id.et_withhold_banknum);
		phoneInput = (XEditText) findViewCached(R.id.et_withhold_phone);
		yzmInput = (EditText) findViewCached(R.id.et_withhold_yzm);
		inputErrorLayout = (LinearLayout) findViewCached(R.id.ll_input_error);
		inputErrorText = (TextView) findViewCached(R.id.tv_input_error);
		bgView = findViewCached(R.id.view_withhold_bg);
		// 银行列表布局
		popupView = getLayoutInflater().inflate(R.layout.choosebank_pop_layout,
				null, false);
		// The popup layout is inflated without a parent, so its picker, close and confirm views
		// are looked up on popupView and not on the activity.
		wheelPicker = (WheelPicker) popupView.findViewById(R.id.main_wheel_center);
		closeView = (FrameLayout) popupView.findViewById(R.id.userinfo_companyaddress_fl_close);
		confirmView = (TextView) popupView.findViewById(R.id.tv_choosebank_confirm);
		popupTopText = (TextView) popupView.findViewById(R.id.tv_choosebank_top_text);
	}

	@Override
	protected void initData() {
		BaseApp.ActivityStackHolder.getInstance().addActivity(this);
		statusView.showLoading();
		// Retry re-checks the network first and then restarts the whole chain, because
		// showBankList goes on to request provinces.
		statusView.setOnRetryClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!DeviceUtil.isNetworkConnected()) {
					showToast("网络加载失败，请检查您的网络连接!");
				} else {
					statusView.showLoading();
					// BankListPostTime is 0 until a bank list has been received, and it is reset
					// to 0 by onResume when the cache was lost.
					presenter.loadBankList(prefs.getLong("BankListPostTime", 0L));
				}
			}
		});
		orderNumber = OrderNumberCache.loadOrderNumber();
		provinces = new ArrayList<Province>();
		bankList = new ArrayList<BankListModel>();
		bankNames = new ArrayList<String>();
		loanDataCache = LoanDataCache.getInstance(this);
		dialogModel = new DialogModel();
		dialogModel.provincesid = "请选择";
		dialogModel.formWithHold = true;
		// The presenter is built before the first loadBankList; the retry listener above also uses
		// it, but only when tapped later.
		presenter = new CityBankPresenter(this, loanDataCache);
		presenter.loadBankList(prefs.getLong("BankListPostTime", 0L));
		sendCodeCountdown = new SendCodeCountdown(sendCodeView, this);
		// Html.fromHtml shows the order's name in bold grey between the two plain parts of the
		// sentence.
		topText.setText(Html.fromHtml("请绑定" + "<strong><font color='#8A93A0'> "
				+ orderNumber.name + " </font></strong>" + "本人的银行卡"));
		BankCardValidator.bindCardInput(bankNumInput, null, false);
		fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnimation.setDuration(500);
		// Fading in starts from 0.2 alpha and fading out goes to 0, each over 500 ms.
		fadeInAnimation = new AlphaAnimation(0.2f, 1.0f);
		fadeInAnimation.setDuration(500);
		bankPopup = new HalfHeightPopupWindow(this, popupView);
		bankPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				bgView.startAnimation(fadeOutAnimation);
				bgView.setVisibility(View.GONE);
				// If the wheel still sits on position 0, the user may have closed the popup
				// without scrolling, so the first bank is applied here; any other position was
				// already applied by onItemSelected.
				if (wheelPicker.getCurrentItemPosition() == 0) {
					List datalist = wheelPicker.getData();
					if(datalist.size() > 0){
						// 手动选择默认开户行信息
						bankCode = bankList.get(0).bank_code;
						chooseBankText.setText(datalist.get(0).toString());
						chooseBankText.setTextColor(getResources().getColor(R.color.dgq_color_666666));
					} else {
						// Resets to the placeholder text, which refreshSubmitState and
						// validateRest read as "no bank chosen".
						chooseBankText.setText("支持15家银行");
						chooseBankText.setTextColor(Color.parseColor("#828e99"));
					}
				}
				refreshSubmitState();
			}
		});
		// Only the wording of the channel named in the popup header depends on the renewal flag.
		if (FashionStatue.Builder().isXq) {
			popupTopText.setText("目前仅支持15家，如果没有请用支付宝续期");
		} else {
			popupTopText.setText("目前仅支持15家，如果没有请用支付宝还款");
		}
		// The constructor argument selects the field: 2 phone, 1 card number, 0 verification code.
		phoneInput.addTextChangedListener(new FieldWatcher(2));
		bankNumInput.addTextChangedListener(new FieldWatcher(1));
		yzmInput.addTextChangedListener(new FieldWatcher(0));
		wheelPicker.setOnItemSelectedListener(this);

		setOnClickListeners(this, bankNumClearIcon, notReceiveYzmIcon, citysLayout,
				chooseBankLayout, closeView, confirmView, submitButton, sendCodeView, inputErrorLayout);
		// The bank list request was already made above; when offline, the error page is shown so
		// the retry button can restart loading.
		if (!DeviceUtil.isNetworkConnected()) {
			showToast("网络加载失败，请检查您的网络连接!");
			statusView.showError();
		}
	}

	// 刷新提交按钮颜色及状态
	private boolean refreshSubmitState() {
		// The placeholder texts double as "not chosen" markers, so changing them in the layout
		// without changing them here keeps the button grey.
		String selectBank = chooseBankText.getText().toString();
		String selectAddress = provinceCityView.getText().toString();
		String editBankNum = bankNumInput.getText().toString().replaceAll(" ", "");
		String str_phone = phoneInput.getText().toString();
		String str_yzm = yzmInput.getText().toString();
		boolean isAvailable;
		// Only the button background changes here; a tap on submit is still checked by
		// validateInput, which also shows the reason.
		if(!"支持15家银行".equals(selectBank) 
				&& !"银行卡开户省市".equals(selectAddress)
				&& !TextUtils.isEmpty(editBankNum)
				&& BankCardValidator.isValidCardNumber(editBankNum)
				&& !TextUtils.isEmpty(str_phone)
				&& !TextUtils.isEmpty(str_yzm)){
			submitButton.setBackgroundResource(R.drawable.dgq_bg_btn_blue);
			isAvailable = true;
		} else {
			submitButton.setBackgroundResource(R.drawable.dgd_loan_btn_next);
			isAvailable = false;
		}
		return isAvailable;
	}
	
	// 验证银行卡信息
	private boolean validateInput(boolean isSendCode) { // true发送验证码，false提交
		// The flag starts true, and validateRest sets it false at the first failed check.
		boolean isValided = true;
		bankName = chooseBankText.getText().toString();
		areaText = provinceCityView.getText().toString();
		// Spaces are removed from the card number, phone and code so that formatted input is
		// checked and sent as plain digits.
		bankCardNumber = bankNumInput.getText().toString();
		bankCardNumber = bankCardNumber.replaceAll(" ", "");
		phone = phoneInput.getText().toString();
		phone = phone.replaceAll(" ", "");
		yzmCode = yzmInput.getText().toString();
		yzmCode = yzmCode.replaceAll(" ", "");
		return validateRest(isValided, isSendCode);
	}

    /**
     * Checks run in a fixed order, and only the first failure is reported, so one tap shows at
     * most one message.
     */
    private boolean validateRest(boolean isValided, boolean isSendCode) {
        if (DeviceUtil.isNetworkConnected()) {
            if ("支持15家银行".equals(bankName)) {
                isValided = false;
                showToast("请选择开户行");
            } else if ("银行卡开户省市".equals(areaText)) {
                isValided = false;
                showToast("请选择开户省市");
            } else if (TextUtils.isEmpty(bankCardNumber)) {
                isValided = false;
                showToast("请填写银行卡号");
            } else if (ApiConfig.dgdHostUrl.contains("api-pre.loan.example")
                    || ApiConfig.dgdHostUrl.contains("api.loan.example")) {
                if (!BankCardValidator.isValidCardNumber(bankCardNumber)) {
                    // A bad card number hides the field and shows the red error box; tapping the
                    // box brings the field back through onClick.
                    inputErrorLayout.setVisibility(View.VISIBLE);
                    bankNumInput.setVisibility(View.GONE);
                    bankNumClearIcon.setVisibility(View.GONE);
                    inputErrorText.setText("请输入正确的银行卡号");
                    isValided = false;
                } else if (TextUtils.isEmpty(phone)) {
                    isValided = false;
                    showToast("请填写预留手机号码");
                } else if (!isSendCode) {   // 提交
                    if(TextUtils.isEmpty(yzmCode)){
                        showToast("请填写验证码");
                        isValided = false;
                    }
                } else {    //发送验证码时
                    // The phone must be exactly 11 characters after spaces are removed; for
                    // example "138 0013 8000" becomes "13800138000", which passes.
                    if(phone.length() != 11){
                        isValided = false;
                        showToast("请输入正确的手机号码");
                    }
                }
            } else {
                if (TextUtils.isEmpty(phone)) {
                    isValided = false;
                    showToast("请填写预留手机号码");
                } else if (!isSendCode) {   // 提交
                    if(TextUtils.isEmpty(yzmCode)){
                        isValided = false;
                        showToast("请填写验证码");
                    }
                } else {    //发送验证码时
                    if(phone.length() != 11){
                        isValided = false;
                        showToast("请输入正确的手机号码");
                    }
                }
            }
        } else {
            // With no network, nothing else is checked and the presenter is not called.
            isValided = false;
            showToast("网络加载失败，请检查您的网络连接!");
        }
        return isValided;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_input_error:  // 输入界面带有红框
			// Reverses the swap made for an invalid card number and reopens the keyboard on the
			// field.
			bankNumInput.setVisibility(View.VISIBLE);
			inputErrorLayout.setVisibility(View.GONE);
			bankNumClearIcon.setVisibility(View.VISIBLE);
			bankNumInput.setFocusable(true);
			bankNumInput.setFocusableInTouchMode(true);
			bankNumInput.requestFocus();
			KeyboardUtils.showSoftInput(this, bankNumInput);
			break;
		case R.id.iv_input_banknum: // 清空银行卡号或显示提示
			// The same icon clears the field when it has text and explains the card number when it
			// is empty; FieldWatcher swaps its image to match.
			if(hasBankNum){
				bankNumInput.setText("");
			} else {
				new AutoDismissDialog(this, R.layout.input_banknum_layout).setHeightRatio(0.4f).show();
			}
			break;
		case R.id.iv_yzm_notReceiver: // 收不到验证码提示
			new AutoDismissDialog(this, R.layout.not_receiveryzm_layout).setHeightRatio(0.48f).show();
			break;
		case R.id.tv_withhold_sendyzm: // 发送验证码
			// Sending a code needs everything except the code itself. sendBindCardSms gets the
			// members filled by validateInput.
			boolean result = validateInput(true);
			if(result){
				presenter.sendBindCardSms(bankCode, bankCardNumber, phone, provinceCode, cityCode);
			}
			break;
		case R.id.btn_withhold_submit: // 提交
			// Submit also needs the code, so validateInput(false) checks that it was typed.
			boolean validatResult = validateInput(false);
			if (validatResult) {
				presenter.saveBankCard(bankCode, bankCardNumber, phone, yzmCode, provinceCode, cityCode);
			}
			
			break;
		case R.id.ll_withhold_citys: // 银行卡开户省市
			// Does nothing until provinces have been loaded.
			if (provinces.size() > 0) {
				// The address screen receives the province list through the app cache under
				// "ProvinceCitys".
				app.putCache("ProvinceCitys", provinces);
				openActivity(CompanyAddressActivity.class, dialogModel, "dialogModel",
					new ObjectCallback() {
						@Override
						public void onObject(Object object) {
							DialogModel model = (DialogModel) object;
							provinceName = model.provincesid;
							cityName = model.cityid;
							// An answer missing either name leaves the old choice and codes in
							// place, but the button state is still refreshed.
							if (!TextUtils.isEmpty(provinceName)
									&& !TextUtils.isEmpty(cityName)) {
								provinceCityView.setText(provinceName + "-"
										+ cityName);
								dialogModel = model;
								dialogModel.formWithHold = true;
								provinceCode = model.ProvinceCode;
								cityCode = model.CityCode;
								provinceCityView.setTextColor(getResources().getColor(R.color.dgq_color_666666));
							}
							refreshSubmitState();
						}
					});
			}
			break;
		case R.id.ll_choose_bank: // 选择开户行
			// The picker data is set again on each opening, so a reloaded bank list appears the
			// next time the popup opens.
			if(bankNames.size() > 0){
				KeyboardUtils.hideSoftInput(this);
				wheelPicker.setData(bankNames);
				bgView.startAnimation(fadeInAnimation);
				bgView.setVisibility(View.VISIBLE);
				bankPopup.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
			} else {
				showToast("未获取到支持银行信息,请重新获取");
			}
			break;
		// Both buttons only dismiss the popup; the choice is applied by onItemSelected or by the
		// dismiss listener.
		case R.id.userinfo_companyaddress_fl_close:	// 关闭开户行弹框
		case R.id.tv_choosebank_confirm:	//确定开户行
			if (bankPopup != null && bankPopup.isShowing()) {
                bankPopup.dismiss();
            }
			break;
		default:
			break;
		}
	}

	/**
	 * One watcher per input; every change, in any of the three fields, ends by refreshing the
	 * submit button.
	 */
	public class FieldWatcher implements TextWatcher{
		private int type; //0:验证码，1:银行卡号，2:手机号
		public FieldWatcher(int type){
			this.type = type;
		}
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1,
				int arg2, int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int before,
				int count) {
			if (type == 1) {
				if (arg0.length() == 0) {
					hasBankNum = false;
					bankNumClearIcon.setImageResource(R.drawable.withhold_problem);
				} else {
					hasBankNum = true;
					bankNumClearIcon.setImageResource(R.drawable.banknum_close);
				}				
			} else if (type == 2) {
				String str = arg0.toString();
				// The raw text, separators included, must be 13 characters to turn the send button
				// blue; "138 0013 8000" is 13 here and 11 in validateRest.
				if (!TextUtils.isEmpty(str) && str.length() == 13) {
					sendCodeView.setBackgroundResource(R.drawable.dgq_bg_btn_blue);
				} else {
					sendCodeView.setBackgroundResource(R.drawable.dgd_loan_btn_next);
				}
			}
			refreshSubmitState();
		}

		@Override
		public void afterTextChanged(Editable arg0) {
		}
	
	}
	@Override
	public void onItemSelected(WheelPicker picker, Object data, int position) {
		// position indexes bankList directly, which relies on the picker data being bankNames in
		// the same order.
		if (null != data) {
			chooseBankText.setText(String.valueOf(data));
			chooseBankText.setTextColor(getResources().getColor(R.color.dgq_color_666666));
			bankCode = bankList.get(position).bank_code;
		}
	}

	@Override
	public void showProvinces(List<Province> provinces) {
		// This is the last step of the loading chain, so it ends the loading state.
		statusView.showContent();
		if(provinces != null && provinces.size() > 0){
			this.provinces = provinces;
			// The time is saved only for fresh data, and onResume compares it with the cache.
			prefs.putLong("ProvicePostTime", System.currentTimeMillis());
		} else {
			// An empty or null answer falls back to the cached list under "ProviceCitys", keeping
			// the current list as the default.
			this.provinces = loanDataCache.loadList("ProviceCitys", Province.class, this.provinces);
		}
	}

	@Override
	public void showRequestError(String error, int code, int type) {
		// Types 1 and 2 switch to the error page with its retry button; other types leave the form
		// and only show a message.
		if(type == 1 || type == 2){
			statusView.showError();
			showToast(error);
		} else if(type == 4){
			// Code 341 is shown in the red box around the card number with a card and bank
			// mismatch message.
			if(code == 341){
				inputErrorLayout.setVisibility(View.VISIBLE);
				bankNumInput.setVisibility(View.GONE);
				bankNumClearIcon.setVisibility(View.GONE);
				inputErrorText.setText("卡号和开户行不匹配");
			}else if("验证码发送中".equals(error)){
				showToast("发送失败，请确认银行预留手机号码是否正确");
			} else { 
				showToast(error);
			}
		} else {
			showToast(error);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A saved time with no matching cached data means the cache was cleared, so both times are
		// reset to 0 and the whole chain is loaded again.
		if((prefs.getLong("BankListPostTime", 0L) != 0 && !loanDataCache.hasData("BankList", "jsonObject"))
				|| (prefs.getLong("ProvicePostTime", 0L) != 0 && !loanDataCache.hasData("ProviceCitys", "jsonObject"))){
			prefs.putLong("BankListPostTime", 0L);
			prefs.putLong("ProvicePostTime", 0L);
			presenter.loadBankList(prefs.getLong("BankListPostTime", 0L));
		}
	}

	@Override
	public void showBankList(List<BankListModel> bankList) {
		// Empty or null results fall back to the cached bank list. Names are rebuilt, and then
		// provinces are requested as the next step.
		if(bankList != null && bankList.size() > 0){
			this.bankList = bankList;
			prefs.putLong("BankListPostTime", System.currentTimeMillis());
		} else {
			this.bankList = loanDataCache.loadList("BankList", BankListModel.class, this.bankList);
		}
		// Names are cleared first, so a repeated load does not duplicate picker entries.
		bankNames.clear();
		for(int i = 0; i < this.bankList.size(); i++){
			bankNames.add(this.bankList.get(i).bank_name);
		}
		presenter.loadProvinces(prefs.getLong("ProvicePostTime", 0L));
	}

	@Override
	public void openBindCardPage(String path) {
		// An empty path does nothing; otherwise the flag is set and the page opens on the API host
		// over HTTPS.
		if (!TextUtils.isEmpty(path)) {
			FashionStatue.Builder().isPayWeb = true;
			Intent intent = new Intent(this,
					BankInfoForHuifuActivity.class);
			intent.putExtra("url", ("https://" + ApiConfig.dgdHostUrl + path));
			startActivity(intent);
		}
	}

	@Override
	public void onSmsCodeSent() {
		// The countdown starts only after the presenter reports success, so a failed send leaves
		// the button ready to be tapped again.
		sendCodeCountdown.start();
		showToast("验证码发送成功");
		KeyboardUtils.hideSoftInput(this);
		YzmDialog dialog = new YzmDialog(this);
		dialog.show();
	}
}
