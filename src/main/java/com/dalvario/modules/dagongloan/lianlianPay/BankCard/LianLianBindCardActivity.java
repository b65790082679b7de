/*
 * Takes a bank card number for the account holder named in the cached order number, checks it, and
 * asks a presenter for a payment URL, which it opens in a pay web view. initData adds the activity
 * to the app's activity stack, fills in the name, opens the keyboard and attaches a watcher that
 * turns the next button red once enough digits are typed. onClick checks the name, an empty number
 * and the validator, in that order, before it shows a progress dialog and sends the request. The
 * presenter replies through showResult, showResultError or showError, and each of these closes the
 * dialog.
 */
package com.dalvario.modules.dagongloan.lianlianPay.BankCard;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.modules.dagongloan.RepayWithhold.ClassCache.FashionStatue;
import com.dalvario.modules.dagongloan.bankcard.BankCardValidator;
import com.dalvario.modules.dagongloan.lianlianPay.BankCard.Model.SupporBank;
import com.dalvario.modules.dagongloan.lianlianPay.BankCard.view.BankCardView;
import com.dalvario.modules.dagongloan.lianlianPay.BankCard.presenter.BankCardPresenter;
import com.dalvario.modules.dagongloan.lianlianPay.Pay.LianLianPayWebViewActivity;
import com.dalvario.modules.dagongloan.model.OrderNumber;
import com.dalvario.modules.dagongloan.util.OrderNumberCache;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.time.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class LianLianBindCardActivity extends CustomBaseActivity implements View.OnClickListener,BankCardView{

	private TextView nameView,lookCardView;
	private EditText cardEdit;
	private ImageView clearIcon;
	private Button nextButton;
	/**
	 * accountName stays null when no order number is cached, and onClick then refuses to continue.
	 */
	private String accountName,cardNumber;
	private BankCardPresenter presenter;
	private FrameLayout errorLayout;
	private TextView errorText;
	@Override
	protected int getLayoutId() {
		return R.layout.act_lianlian_bindcard;
	}

	@Override
	protected void initViews() {
		findViewCached(R.id.dagongloan_rl_message).setVisibility(View.GONE);
		cardEdit = (EditText) findViewCached(R.id.et_lianlian_card);
		clearIcon = (ImageView) findViewCached(R.id.iv_clear);
		errorLayout = (FrameLayout) findViewCached(R.id.fl_lianlian_error);
		lookCardView = (TextView) findViewCached(R.id.tv_lianlian_lookCard);
		nameView = (TextView) findViewCached(R.id.tv_lianlian_name);
		nextButton = (Button) findViewCached(R.id.btn_lianlian_bank_next);
		errorText = (TextView) findViewCached(R.id.tv_show_error);
	}

	@Override
	protected void initData() {
		BaseApp.ActivityStack.getInstance().addActivity(this);
		OrderNumber orderNumber = OrderNumberCache.loadOrderNumber();
		if (orderNumber!=null) {
			nameView.setText(orderNumber.name);
			accountName = orderNumber.name;
		}
		KeyboardUtils.showSoftInput(this, cardEdit);
		presenter = new BankCardPresenter(this);
		BankCardValidator.bindCardInput(cardEdit, null, false);
		cardEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Spaces are removed before counting. For example, "6222 0212 3456 7890" counts as
				// 16 digits and turns the button red, while 15 digits leave it grey. The colour is
				// only visual, because onClick repeats its own checks.
				if (s.length()>0) {
					clearIcon.setVisibility(View.VISIBLE);
					String num = s.toString().replaceAll(" ", "");
					if (num.length()>=16) {
						nextButton.setBackgroundResource(R.drawable.dgd_btn_red_selector);
					}else {
						nextButton.setBackgroundResource(R.drawable.btn_color_e6e6e6);
					}
				}else {
					nextButton.setBackgroundResource(R.drawable.btn_color_e6e6e6);
					clearIcon.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		setOnClickListeners(this,clearIcon,nextButton,lookCardView);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_clear:
			cardEdit.setText("");
			hideError();
			break;
        case R.id.tv_lianlian_lookCard:
			openActivity(LookSupporCardActivity.class);
			break;
		// Each failed check shows a toast and breaks out before the progress dialog is shown, so
		// no request is sent.
		case R.id.btn_lianlian_bank_next:
			if (TextUtils.isEmpty(accountName)) {
				showToast("姓名不能为空");
				break;
			}
			cardNumber = cardEdit.getText().toString();

			cardNumber = cardNumber.replaceAll(" ", "");
			if (TextUtils.isEmpty(cardNumber)) {
				showToast("银行卡不能为空");
				break;
			}

			boolean isValide = BankCardValidator.isValidCardNumber(cardNumber);
			if (!isValide) {
				showToast("请输入正确的银行卡号");
				break;
			}
			// When isXq is set, the first entry of the cached "XuqiData" list is parsed as the int
			// argument to queryResult. The list must hold more than two entries, or only a toast
			// is shown. Integer.parseInt throws if that entry is not a decimal integer. When isXq
			// is not set, 0 is passed.
			if (FashionStatue.Builder().isXq) {
				ArrayList<String> list = (ArrayList<String>) BaseApp.getInstance().getCache("XuqiData", false);
				if (list!=null&&list.size()>2) {
					showProgressDialog("加载中", false);
					presenter.queryResult(cardNumber, Integer.parseInt(list.get(0)));
				}else {
					showToast("数据获取失败");
				}
			}else {
				showProgressDialog("加载中", false);
				presenter.queryResult(cardNumber, 0);
			}
			
			break;
			

		default:
			break;
		}
	}
	
	/**
	 * Shows the error text together with the supported-banks link, so the user can check which
	 * cards are accepted. Clearing the field calls hideError, which hides both again.
	 */
	private void showInlineError(String error){
		errorLayout.setVisibility(View.VISIBLE);
		lookCardView.setVisibility(View.VISIBLE);
		errorText.setText(error);
	}
	
	private void hideError(){
		errorLayout.setVisibility(View.GONE);
		lookCardView.setVisibility(View.GONE);
	}

	@Override
	public void showError(String error) {
		dismissDialog();
		showToast(error);
	}

	@Override
	public void showSupportBanks(List<SupporBank> banks) {
		
	}

	
	@Override
	public void showResult(String url) {
		dismissDialog();
		// An empty URL only shows a toast. Otherwise the URL goes to the pay web view as
		// "pay_url", with "from" set to 0.
		if (TextUtils.isEmpty(url)) {
			showToast("获取信息失败");
		}else {
			Intent intent = new Intent(this, LianLianPayWebViewActivity.class);
			intent.putExtra("pay_url", url);
			intent.putExtra("from", 0);
			startActivity(intent);
		}
	}

	@Override
	public void showResultError(String errormsg) {
		dismissDialog();
		showInlineError(errormsg);
		        
	}
	
    /**
     * Hides the keyboard that initData opened, before the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
    	KeyboardUtils.hideSoftInput(this, cardEdit);
    	super.onPause();
    }
	
	
}
