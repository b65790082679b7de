/*
 * Menu screen with three click targets: the real-name row, the bank-card row and back. Each row
 * reads its BaseApp.licaiSession flag at click time, so the destination follows the session's
 * current value rather than one captured when the screen opened.
 */
package com.dalvario.modules.licai.SecurityAndSupporting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.modules.licai.BindInfo.view.BindCertificationActivity;
import com.dalvario.zhaogongzuowang.R;
import com.sensorsdata.analytics.android.sdk.aop.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Entry screen that routes to the real-name and bank-card screens based on flags held in
 * BaseApp.licaiSession.
 */
public class MyMeansActivity extends CustomBaseActivity implements View.OnClickListener{
    @Override protected int getLayoutId() {
        return R.layout.activity_security_and_supporting;
    }

    private LinearLayout realNameLayout;
    private LinearLayout bindCardLayout;
    private FrameLayout backLayout;
    private TextView titleText;

    @Override protected void initViews() {
        titleText = (TextView) findViewById(R.id.tv_center_txt);
        realNameLayout = (LinearLayout) findViewById(R.id.ll_security_shiming);
        bindCardLayout = (LinearLayout) findViewById(R.id.ll_security_bindcard);
        backLayout = (FrameLayout) findViewById(R.id.fl_left_back);
    }

    @Override protected void initData() {
        titleText.setText("我的资料");
        bindListeners();
    }

    private void bindListeners() {
        realNameLayout.setOnClickListener(this);
        bindCardLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }
	/**
	 * Created once at class load and used for the join point that every onClick passes to the
	 * click aspect.
	 */
	private static JoinPoint.StaticPart onClickStaticPart;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("MyMeansActivity.java", MyMeansActivity.class);
		onClickStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.dalvario.modules.licai.SecurityAndSupporting.MyMeansActivity",
				"android.view.View", "v", "", "void"), 66);
	}

	@Override public void onClick(View view) {
		try {
			JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
			try {
				switch (view.getId()) {
				case R.id.ll_security_shiming:
					// Verified users go to the certification details screen without the slide
					// animation; others go to the binding screen with it.
					if (BaseApp.licaiSession.realnameAuthenticated) {
						openActivity(HaveCertificationActivity.class);
					} else {
						openActivity(BindCertificationActivity.class);
						slideInAnim();
					}
					break;
				case R.id.ll_security_bindcard:
					// Both paths open BindBankInfoActivity and only the isbindka extra differs: 1
					// for a bound card, so it loads the card, and 0 for the bind prompt. The slide
					// animation below runs for both.
					if (BaseApp.licaiSession.bankAuthenticated) {
						openActivity(BindBankInfoActivity.class,"isbindka",1);
					} else {
						openActivity(BindBankInfoActivity.class,"isbindka",0);
					}
					slideInAnim();
					break;
				case R.id.fl_left_back:
					finish();
					break;
				default:
					break;
				}
			} finally {
				// Runs even when the switch throws, so every click reaches the aspect before the
				// catch rethrows.
				ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
			}
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/**
	 * Lets any Throwable escape undeclared by casting it to the inferred T; it never returns
	 * normally.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
