/*
 * Lock screen that asks the user to redraw the gesture stored under "gesturePsd" in PrefsManager.
 * Each onResume reloads that gesture and builds a new GestureContentView whose callbacks decide
 * the outcome. A match sets result 320 when no request code was passed and finishes; a miss costs
 * one of five attempts and, at zero, deletes the stored gesture and opens CheckingMobile. onPause
 * and onResume write the shared "lockApp" flag and BaseApp's inBackground field, and the back key
 * either sends the user home (lockout) or closes the screen.
 */
package com.dalvario.dgq.gesturePassword.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.gesturePassword.widget.GestureContentView;
import com.dalvario.dgq.gesturePassword.widget.GestureDrawline;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.widget.CircleImageView;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.bindphone.view.BundPhoneActivity;
import com.dalvario.zhaogongzuowang.time.PrefsHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.aop.ViewOnClickListenerAspectj;

import java.util.List;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

public class GestureVerifyActivity extends Activity implements View.OnClickListener {

	private GestureContentView gestureContentView;
	/**
	 * Starts empty. After the fifth miss removes the stored gesture this still holds the old
	 * value, so the next resume sees a change.
	 */
	private String savedGesture = "";
	private TextView tipText;
	private FrameLayout gestureContainer;
	private TextView forgetGestureText;
	private TextView cancelText;
	private Vibrator vibrator;

	/**
	 * Used with Vibrator.vibrate, where entries alternate wait and vibrate times in milliseconds:
	 * wait 100, vibrate 400, wait 100, vibrate 400.
	 */
	private long[] vibratePattern;
	private PrefsManager configStore;
	private String username;
	private CircleImageView userLogo;
	private TextView phoneText;
	/**
	 * Set from the "lockout" extra; when true, back sends the user to the home screen instead of
	 * finishing, so the app stays behind this lock.
	 */
	private boolean lockout = false; // 启动程序时就需要解锁
	private TextView titleText;
	private RelativeLayout topLayout;
	public PrefsHelper preferences;
	private int remainingAttempts = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_verify);

		configStore = PrefsManager.getInstance();

		topLayout = (RelativeLayout) findViewById(R.id.top_layout);
		titleText = (TextView) findViewById(R.id.text_title);
		cancelText = (TextView) findViewById(R.id.text_cancel);
		userLogo = (CircleImageView) findViewById(R.id.user_logo);
		phoneText = (TextView) findViewById(R.id.text_phone_number);
		tipText = (TextView) findViewById(R.id.text_tip);
		gestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
		forgetGestureText = (TextView) findViewById(R.id.text_forget_gesture);

		preferences = new PrefsHelper(this);
		lockout = getIntent().getBooleanExtra("lockout", false);
		// Only the default of 0 makes onCheckSuccess set result 320; any other value finishes with
		// no result set.
		requestCode = getIntent().getIntExtra("requestCode", 0);

		cancelText.setOnClickListener(this);
		forgetGestureText.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume clears the lock flag and reloads the stored gesture. The attempt count goes
		// back to 5 only when the stored gesture has changed (a new one set after the password
		// check), so leaving the screen and coming back gives no new attempts.
		preferences.putBoolean("lockApp", false);
		BaseApp.getInstance().inBackground = false;
		String storedGesture = configStore.getString("gesturePsd", "");
		if (!storedGesture.equals(savedGesture)) {
			remainingAttempts = 5;
		}
		tipText.setText("");
		savedGesture = storedGesture;

		username = configStore.getString("username", "username");

		// Runs on each resume, so the gesture view is rebuilt against the freshly loaded
		// savedGesture.
		initGestureView();
	}

	private void initGestureView() {
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibratePattern = new long[] { 100, 400, 100, 400 };

		phoneText.setText(username);

		ImageLoader UIL = ImageLoader.getInstance();
		UIL.displayImage(
				BaseApp.userSession.fullAvatar,
				userLogo,
				ImageLoaderHelper.getResourceConfig(BaseApp.userSession.sex).getOptions(),
				ImageLoaderHelper.getResourceConfig(BaseApp.userSession.sex).getListener());

		// Overwrites the username set above, so the label ends up showing the session mobile.
		phoneText.setText(BaseApp.userSession.mobile);

		gestureContentView = new GestureContentView(this, true, savedGesture,
				new GestureDrawline.GestureCallback() {
					@Override
					public void onGestureInput(String inputPasscode) {
					}

					@Override
					public void onCheckSuccess() {
						// Passes 0 here, whereas the failure path passes 1300L.
						gestureContentView.clearDrawline(0);

						Intent intent = new Intent();
						intent.putExtra("closeok", true);
						if (requestCode == 0) {
							setResult(320, intent);
						}
						finish();

					}

					@Override
					public void onCheckFailed() {
						// Example: starting from 5, the fifth miss brings the count to 0, so the
						// stored gesture is removed and CheckingMobile opens above this screen,
						// which stays open. The tip below still shows the count, 0 in that case.
						remainingAttempts--;
						if (remainingAttempts <= 0) { // 请登陆
							configStore.remove("gesturePsd");
							Intent intent = new Intent(GestureVerifyActivity.this, CheckingMobile.class);
							startActivity(intent);
						}
						gestureContentView.clearDrawline(1300L);
						
						tipText.setVisibility(View.VISIBLE);
						tipText.setText(Html.fromHtml("<font color='#c70c1e'>密码错误,还可再试</font><font color='#c70c1e'>"
								+ remainingAttempts + "</font><font color='#c70c1e'>次</font>"));
						Animation shakeAnimation = AnimationUtils
								.loadAnimation(GestureVerifyActivity.this,
										R.anim.shake);
						tipText.startAnimation(shakeAnimation);
						// A repeat index of -1 plays the pattern once.
						vibrator.vibrate(vibratePattern, -1);
					}
				}
				);
		gestureContentView.setParentView(gestureContainer);
	}

	public void onClick(View v) {
		JoinPoint joinPoint = Factory.makeJP(clickPointcut, this, this, v);
		try {
			switch (v.getId()) {

			case R.id.text_cancel:
				finish();
				break;
			case R.id.text_forget_gesture:
				Intent intent = new Intent();
				// The same over-10-character test CheckingMobile uses to mask the number. Without
				// a full mobile the user is sent to bind a phone instead of checking the password.
				if (BaseApp.userSession.mobile != null && BaseApp.userSession.mobile.length() > 10) {
					intent.setClass(GestureVerifyActivity.this,
							CheckingMobile.class);
				} else {
					intent.setClass(GestureVerifyActivity.this,
							BundPhoneActivity.class);
				}
				startActivity(intent);
				break;

			}
		} finally {
			ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is consumed by returning true; only back has an effect.
		int keyCod = event.getKeyCode();
		switch (keyCod) {
		case KeyEvent.KEYCODE_BACK:
			if (lockout) {
				// Goes to the home screen rather than finishing, so this activity stays on top of
				// the task and the gesture is still required on return.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);

			} else {
				finish();
			}

			break;
		}

		return true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// vibrator is assigned only in initGestureView, so it is null if the activity stops before
		// its first resume.
		if (vibrator != null) {
			vibrator.cancel();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Marks the app for locking only when the gesture lock is on (default_close_gesture is
		// false) and the app's own process is no longer in the foreground.
		if (!preferences.getBoolean("default_close_gesture", true)
				&& isAppInBackground(this)) {
			// This pair is what onResume clears again when the lock screen comes back.
			BaseApp.getInstance().inBackground = true;
			preferences.putBoolean("lockApp", true);
		}
	}

	/**
	 * Checks the importance of the app's own process. A process list without it counts as being
	 * in the foreground.
	 */
	public static boolean isAppInBackground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(context.getPackageName())) {
					// Any importance other than IMPORTANCE_FOREGROUND, such as visible or service,
					// counts as background.
					return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		// Also reached when getRunningAppProcesses returns null.
		return false;
	}
	private int requestCode;

	private static JoinPoint.StaticPart clickPointcut = null;

	static {
		initAopPointcut();
	}

	private static void initAopPointcut() {
		Factory factory = new Factory("GestureVerifyActivity.java", GestureVerifyActivity.class);
		clickPointcut = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.dalvario.dgq.gesturePassword.activity.GestureVerifyActivity", "android.view.View", "v", "",
						"void"), 217);
	}

}
