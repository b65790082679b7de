/*
 * Asks the signed-in user for their account password before a new gesture can be set. initViews
 * binds the views and builds a GesturePasswordPresenter with this activity as its view; initData
 * shows the masked mobile number and the avatar. The next button encodes the typed password and
 * passes it to the presenter, whose success callback opens GestureEditActivity and closes this
 * screen. Each onClick runs its switch inside try and hands its join point to the analytics aspect
 * in finally.
 */
package com.dalvario.dgq.gesturePassword.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.gesturePassword.view.GesturePasswordView;
import com.dalvario.dgq.gesturePassword.presenter.GesturePasswordPresenter;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.widget.CircleImageView;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.crypto.PasswordEncoder;
import com.dalvario.zhaogongzuowang.loginManage.view.UserForgetPwdOneActivity;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.aop.ViewOnClickListenerAspectj;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

/**
 * 验证密码.
 */
public class CheckingMobile extends CustomBaseActivity implements
		View.OnClickListener,GesturePasswordView {
	private GesturePasswordPresenter gesturePresenter;
	private TextView mobileText;
	private TextView passwordInput;
	private Button nextButton;
	private ImageView backButton;
	private CircleImageView userLogo;
	private String mobile;
	private TextView forgetPassButton;
	private View backView;

	@Override
	protected int getLayoutId() {
		return R.layout.checkingmobile_activity;
	}

	@Override
	protected void initViews() {

		backButton = (ImageView) findViewById(R.id.btn_user_login_head_back);
		backView = findViewById(R.id.v_back);

		// The presenter calls back into this activity through showToast3 and onPasswordVerified,
		// so it must exist before the next button can be tapped.
		gesturePresenter = new GesturePasswordPresenter(this, this);
		mobileText = (TextView) findViewById(R.id.checkingmobile_tv_mobile);
		passwordInput = (TextView) findViewById(R.id.checkingmobile_ed_password);

		nextButton = (Button) findViewById(R.id.checkingmobile_btn_next);
		userLogo = (CircleImageView) findViewById(R.id.user_logo);
		forgetPassButton = (TextView) findViewById(R.id.frontPass);
	}

	@Override
	protected void initData() {

		setOnClickListeners(this, nextButton, backView, backButton,
				forgetPassButton);

		// The raw number stays in the field because the presenter sends it unmasked; only the
		// label is masked. A null mobile leaves the label as the layout set it.
		mobile = UserManager.getInstance().user.mobile;

		if (mobile != null) {
			// Numbers of 11 or more characters keep the first three characters and everything from
			// index 7 on, with four stars in between: "12345678901" becomes "123****8901". Shorter
			// numbers are shown unchanged.
			if (mobile.length() > 10) {
				String m = mobile.substring(0, 3) + "****"
						+ mobile.substring(7, mobile.length());
				mobileText.setText(m);
			} else {
				mobileText.setText(mobile);
			}
			if (mobile.length() > 10) {
				String m = mobile.substring(0, 3) + "****"
						+ mobile.substring(7, mobile.length());
				mobileText.setText(m);
			} 
		}
		ImageLoader
				.getInstance()
				.displayImage(
						BaseApp.userSession.fullAvatar,
						userLogo,
						ImageLoaderHelper.getResourceConfig(
								BaseApp.userSession.sex).getOptions(),
						ImageLoaderHelper.getResourceConfig(
								BaseApp.userSession.sex).getListener());

	}

	@Override
	public void onClick(View v) {
		JoinPoint joinPoint = Factory.makeJP(clickPointcut, this, this, v);
		try {
			switch (v.getId()) {
			case R.id.btn_user_login_head_back:
			case R.id.v_back:
				finish();
				break;
			case R.id.checkingmobile_btn_next:
				// Trimming makes input of only spaces count as empty, which shows a toast and
				// sends no request.
				String pass = passwordInput.getText().toString().trim();
				if (pass != null && pass.length() > 0) {
					// The password is encoded here, so the presenter and the login request only
					// ever receive the encoded value.
					String psw = PasswordEncoder.encode(pass);
					gesturePresenter.verifyPassword(mobile, psw);
				} else {
					showToast3("密码不能输入空值");
				}
				break;

			case R.id.frontPass:
				Intent intent = new Intent();
				intent.setClass(this, UserForgetPwdOneActivity.class);
				startActivity(intent);
				break;
			}
		} finally {
			// In finally so the click is reported even when a branch throws.
			ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
		}
	}

	@Override
	public void showToast3(String text) {
		showToast(text);
	}

	@Override
	public void onPasswordVerified() {
		// Finishing after opening the editor keeps back navigation from returning to this password
		// screen.
		showToast("密码验证成功");
		//引导去设置密码手势
		openActivity(GestureEditActivity.class);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes every key, not only back; back just closes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}

	/**
	 * Built once when the class loads and shared by every onClick call to create its join point.
	 */
	private static JoinPoint.StaticPart clickPointcut = null;
	static {
		initAopPointcut();
	}

	private static void initAopPointcut() {
		Factory factory = new Factory("CheckingMobile.java", CheckingMobile.class);
		clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
				"com.dalvario.dgq.gesturePassword.activity.CheckingMobile", "android.view.View", "v", "",
				"void"), 84);
	}

}
