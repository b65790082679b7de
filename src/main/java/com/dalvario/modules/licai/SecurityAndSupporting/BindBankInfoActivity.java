/*
 * Shows the user's bank card, or a prompt to bind one, depending on the isbindka intent extra.
 * When the extra is non-zero, initData asks a CertificationPresenter to load the card. The
 * presenter calls back into showBankcard, which fills the logo, bank name, last four digits and
 * limits. The bind button stores tab 2 under financialTabID in the shared licai session and then
 * opens the main screen. Every click is also reported to the ViewOnClickListenerAspectj click
 * aspect.
 */
package com.dalvario.modules.licai.SecurityAndSupporting;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.modules.licai.Common.util.LcHelper;
import com.dalvario.modules.licai.lcComments.presenter.CertificationPresenter;
import com.dalvario.modules.licai.lcComments.model.MyBankcardInfo;
import com.dalvario.modules.licai.lcComments.model.MyReal;
import com.dalvario.modules.licai.lcComments.view.CertificationView;
import com.dalvario.zhaogongzuowang.R;
import com.sensorsdata.analytics.android.sdk.aop.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class BindBankInfoActivity extends CustomBaseActivity  implements View.OnClickListener,CertificationView {
    private TextView titleText;
    private ImageView bankIcon;
    private TextView bankNameText;
    private TextView cardNumberText;
    private TextView limitText;
    private LinearLayout noBindLayout;
    private Button bindButton;
    private LinearLayout haveBindLayout;
    private FrameLayout backLayout;
    private CertificationPresenter presenter;
    @Override protected int getLayoutId() {
        return R.layout.activity_bankcardinfo_layout;
    }

    @Override protected void initViews() {
        context = this;
        titleText = (TextView) findViewById(R.id.tv_center_txt);
        bankIcon = (ImageView) findViewById(R.id.iv_bankinfo_icon);
        bankNameText = (TextView) findViewById(R.id.tv_bankinfo_bankName);
        cardNumberText = (TextView) findViewById(R.id.tv_bankinfo_num);
        limitText = (TextView) findViewById(R.id.tv_bankinfo_info);
        noBindLayout = (LinearLayout) findViewById(R.id.ll_noBind_BankCard);
        haveBindLayout = (LinearLayout) findViewById(R.id.ll_HaveingBind_BankCard);

        bindButton = (Button) findViewById(R.id.btn_bankinfo_bangka);

        backLayout = (FrameLayout) findViewById(R.id.fl_left_back);
    }

    @Override protected void initData() {
        titleText.setText("银行卡信息");
        presenter = new CertificationPresenter(this);
        // A missing extra defaults to 0, which shows the unbound layout and makes no request.
        int isbindka = getIntent().getIntExtra("isbindka",0);
        if(isbindka==0){
            noBindLayout.setVisibility(View.VISIBLE);
            haveBindLayout.setVisibility(View.GONE);
        }else{
            //加载银行卡信息
            presenter.loadCertification();
            // The bound layout is shown as soon as the request is issued; its fields keep their
            // layout values until showBankcard is called.
            haveBindLayout.setVisibility(View.VISIBLE);
            noBindLayout.setVisibility(View.GONE);
        }
        bindListeners();
    }

    private void bindListeners() {
        bindButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }
	/**
	 * Static description of onClick, built once when the class loads and reused for the join point
	 * made on every click.
	 */
	private static JoinPoint.StaticPart onClickStaticPart;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("BindBankInfoActivity.java", BindBankInfoActivity.class);
		onClickStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.dalvario.modules.licai.SecurityAndSupporting.BindBankInfoActivity",
				"android.view.View", "v", "", "void"), 78);
	}

	@Override public void onClick(View view) {
		try {
			// The inner finally hands the join point to the click aspect even when the switch
			// throws. The outer catch then passes any throwable on unchanged through rethrow.
			JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
			try {
				switch (view.getId()) {
				case R.id.btn_bankinfo_bangka:
					BaseApp.licaiSession.saveInt("financialTabID", 2);
					openActivity(MainFragmentActivity.class);
					break;
				case R.id.fl_left_back:
					finish();
					break;
				default:
					break;
				}
			} finally {
				ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
			}
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

    @Override public void showRealName(MyReal realname) {

    }

    @Override public void showBankcard(MyBankcardInfo bankcardInfo) {
        LcHelper.setBankLogo(bankIcon,bankcardInfo.bankLocal.id);
        bankNameText.setText(bankcardInfo.bankName);
        // Shows only the last four characters, so a value ending in 6789 shows 6789. An empty
        // string leaves the text as it was, and the substring needs at least four characters.
        String cardNumners = bankcardInfo.cardNumners;
        if(!"".equals(cardNumners)){
            cardNumberText.setText(cardNumners.substring(cardNumners.length() - 4, cardNumners.length()));
        }
        // Builds the per-transaction and per-day limit line, e.g. singleLimit 5000 and dayLimit
        // 20000 give 单笔5000/单日20000.
        limitText.setText("单笔"+bankcardInfo.bankLocal.singleLimit+"/单日"+bankcardInfo.bankLocal.dayLimit);
    }

    @Override public void showError(String msg) {
        showToast(msg);
    }

	/**
	 * Throws any Throwable without declaring it, because the unchecked cast to T lets checked
	 * exceptions pass. The RuntimeException return type only lets callers write throw
	 * rethrow(...), since the method never returns.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
