/*
 * Shows a filter sheet pinned to the bottom of the screen with three rows of choices: sex, place
 * and online state. It loads the saved choices from PreferenceHelper and marks each chosen option
 * with the dgq_bg_screen_condition background and #046FDB text, while the other options in that
 * row get the _down background and #BBBBBB text. Taps change only the in-memory fields. Confirm
 * writes all three values back, sends message 900 to the app-wide handler and closes the sheet.
 * Cancel, or a touch outside the sheet, closes it without saving.
 */
package com.dalvario.dgq;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.zhaogongzuowang.R;

/**
 * This one activity is the click listener for all nine option and button views, and onClick tells
 * them apart by view id.
 */
public class FoundScreenActivity extends BaseActivity implements View.OnClickListener {
	/** 全部 */
	private TextView userAllView;
	/** 男 */
	private TextView userManView;
	/** 女 */
	private TextView userWomanView;
	/** 全部 */
	private TextView placeAllView;
	/** 本地 */
	private TextView placeLocalView;
	/** 全部 */
	private TextView stateAllView;
	/** 在线 */
	private TextView stateOnlineView;
	/** 取消 */
	private TextView cancelView;
	/** 确定 */
	private TextView confirmView;
	/** 性别筛选 */
	private int screenSex;
	/** 是否按城市筛选 */
	private Boolean isScreenCity;
	/** 在线筛选 */
	private int screenOnline;
	/**
	 * The app-wide handler from BaseApp, set in initData. Confirm sends message 900 through it
	 * after the preferences are written.
	 */
	private Handler handler;
	/**
	 * Replaced with a fresh message on each confirm, which sends it; the screen finishes right after.
	 */
	private Message message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_found_screen);
		setFinishOnTouchOutside(true);
		setAnimated(false);
		// Plays the pop-in animation for this sheet and no exit animation for the screen
		// underneath. The matching pop-out animation is set in finish.
		overridePendingTransition(R.anim.lc_pop_enter, 0);
		initViews();
		// initData must run after initViews, because it styles and attaches listeners to the view
		// fields that initViews fills. In the other order those fields would still be null.
		initData();
	}

	@Override
	protected void initViews() {
		userAllView = (TextView) findViewById(R.id.tv_found_screen_user_all);
		userManView = (TextView) findViewById(R.id.tv_found_screen_user_man);
		userWomanView = (TextView) findViewById(R.id.tv_found_screen_user_woman);
		placeAllView = (TextView) findViewById(R.id.tv_found_screen_place_all);
		placeLocalView = (TextView) findViewById(R.id.tv_found_screen_place_local);
		stateAllView = (TextView) findViewById(R.id.tv_found_screen_state_all);
		stateOnlineView = (TextView) findViewById(R.id.tv_found_screen_state_online);
		cancelView = (TextView) findViewById(R.id.tv_found_screen_cancle);
		confirmView = (TextView) findViewById(R.id.tv_found_screen_confirm);
	}

	@Override
	protected void initData() {
		// Stretches the window to full width, sizes its height to the content and anchors it at
		// the bottom, so the activity looks like a bottom sheet rather than a full screen.
		Window window = getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wlp);
		window.setGravity(Gravity.BOTTOM);
		// The defaults mean no filter: 2 means all for sex, false means no city filter, and -1
		// means all for online state. These are the same values the "all" options set in onClick.
		screenSex = PreferenceHelper.get("screen_sex", 2);
		isScreenCity = PreferenceHelper.get("is_screen_city", false);
		screenOnline = PreferenceHelper.get("screen_online", -1);

		// Sex values: 2 highlights userAllView, 1 highlights userManView and 0 highlights
		// userWomanView. Any other stored value matches no branch, so the row keeps whatever
		// styling the layout gives it.
		if (2 == screenSex) {
			userAllView.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.dgq_bg_screen_condition));
			userManView
					.setBackgroundDrawable(this.getResources().getDrawable(
							R.drawable.dgq_bg_screen_condition_down));
			userWomanView
					.setBackgroundDrawable(this.getResources().getDrawable(
							R.drawable.dgq_bg_screen_condition_down));
			userAllView.setTextColor(Color.parseColor("#046FDB"));
			userManView.setTextColor(Color.parseColor("#BBBBBB"));
			userWomanView.setTextColor(Color.parseColor("#BBBBBB"));
		} else if (1 == screenSex) {
			userAllView
					.setBackgroundDrawable(this.getResources().getDrawable(
							R.drawable.dgq_bg_screen_condition_down));
			userManView.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.dgq_bg_screen_condition));
			userWomanView
					.setBackgroundDrawable(this.getResources().getDrawable(
							R.drawable.dgq_bg_screen_condition_down));
			userAllView.setTextColor(Color.parseColor("#BBBBBB"));
			userManView.setTextColor(Color.parseColor("#046FDB"));
			userWomanView.setTextColor(Color.parseColor("#BBBBBB"));
		} else if (0 == screenSex) {
			userAllView
					.setBackgroundDrawable(this.getResources().getDrawable(
							R.drawable.dgq_bg_screen_condition_down));
			userManView
					.setBackgroundDrawable(this.getResources().getDrawable(
							R.drawable.dgq_bg_screen_condition_down));
			userWomanView.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.dgq_bg_screen_condition));
			userAllView.setTextColor(Color.parseColor("#BBBBBB"));
			userManView.setTextColor(Color.parseColor("#BBBBBB"));
			userWomanView.setTextColor(Color.parseColor("#046FDB"));
		}

		// Only the local case is restyled here. When the value is false, the place row keeps its
		// layout styling, so that styling has to show "all" as selected.
		if (isScreenCity) {
			placeAllView
					.setBackgroundDrawable(this.getResources().getDrawable(
							R.drawable.dgq_bg_screen_condition_down));
			placeLocalView.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.dgq_bg_screen_condition));
			placeAllView.setTextColor(Color.parseColor("#BBBBBB"));
			placeLocalView.setTextColor(Color.parseColor("#046FDB"));
		}

		// Online values: -1 highlights "all" and 1 highlights "online". Any other stored value
		// leaves the row with its layout styling.
		if (-1 == screenOnline) {
			stateAllView.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.dgq_bg_screen_condition));
			stateOnlineView
					.setBackgroundDrawable(this.getResources().getDrawable(
							R.drawable.dgq_bg_screen_condition_down));
			stateAllView.setTextColor(Color.parseColor("#046FDB"));
			stateOnlineView.setTextColor(Color.parseColor("#BBBBBB"));
		} else if (1 == screenOnline) {
			stateAllView
					.setBackgroundDrawable(this.getResources().getDrawable(
							R.drawable.dgq_bg_screen_condition_down));
			stateOnlineView.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.dgq_bg_screen_condition));
			stateAllView.setTextColor(Color.parseColor("#BBBBBB"));
			stateOnlineView.setTextColor(Color.parseColor("#046FDB"));
		}

		userAllView.setOnClickListener(this);
		userManView.setOnClickListener(this);
		userWomanView.setOnClickListener(this);
		placeAllView.setOnClickListener(this);
		placeLocalView.setOnClickListener(this);
		stateAllView.setOnClickListener(this);
		stateOnlineView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		confirmView.setOnClickListener(this);
		// This message is never sent. Confirm replaces it with a new one from Message.obtain
		// before sending.
		handler = BaseApp.getInstance().getHandler();
		message = new Message();
	}

	@Override
	public void onClick(View v) {
		// Each option case sets its field and restyles only its own row. Nothing is saved until
		// confirm, so cancel or a touch outside throws away the changes.
		switch (v.getId()) {
		case R.id.tv_found_screen_user_all:
			screenSex = 2;
			userAllView.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.dgq_bg_screen_condition));
			userManView
					.setBackgroundDrawable(this.getResources().getDrawable(
							R.drawable.dgq_bg_screen_condition_down));
			userWomanView
					.setBackgroundDrawable(this.getResources().getDrawable(
							R.drawable.dgq_bg_screen_condition_down));
			userAllView.setTextColor(Color.parseColor("#046FDB"));
			userManView.setTextColor(Color.parseColor("#BBBBBB"));
			userWomanView.setTextColor(Color.parseColor("#BBBBBB"));
			break;
		case R.id.tv_found_screen_user_man:
			// Example: tapping the man option sets screenSex to 1. Confirm then stores 1 under
			// "screen_sex", and the next time the sheet opens, initData takes the 1 branch and
			// highlights the same option.
			screenSex = 1;
			userAllView
					.setBackgroundDrawable(this.getResources().getDrawable(
							R.drawable.dgq_bg_screen_condition_down));
			userManView.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.dgq_bg_screen_condition));
			userWomanView
					.setBackgroundDrawable(this.getResources().getDrawable(
							R.drawable.dgq_bg_screen_condition_down));
			userAllView.setTextColor(Color.parseColor("#BBBBBB"));
			userManView.setTextColor(Color.parseColor("#046FDB"));
			userWomanView.setTextColor(Color.parseColor("#BBBBBB"));
			break;
		case R.id.tv_found_screen_user_woman:
			screenSex = 0;
			userAllView
					.setBackgroundDrawable(this.getResources().getDrawable(
							R.drawable.dgq_bg_screen_condition_down));
			userManView
					.setBackgroundDrawable(this.getResources().getDrawable(
							R.drawable.dgq_bg_screen_condition_down));
			userWomanView.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.dgq_bg_screen_condition));
			userAllView.setTextColor(Color.parseColor("#BBBBBB"));
			userManView.setTextColor(Color.parseColor("#BBBBBB"));
			userWomanView.setTextColor(Color.parseColor("#046FDB"));
			break;
		case R.id.tv_found_screen_place_all:
			isScreenCity = false;
			placeAllView
					.setBackgroundDrawable(this.getResources().getDrawable(
							R.drawable.dgq_bg_screen_condition));
			placeLocalView.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.dgq_bg_screen_condition_down));
			placeAllView.setTextColor(Color.parseColor("#046FDB"));
			placeLocalView.setTextColor(Color.parseColor("#BBBBBB"));
			break;
		case R.id.tv_found_screen_place_local:
			// The place row has only two states. Local sets true, and the "all" case above sets
			// false.
			isScreenCity = true;
			placeAllView
					.setBackgroundDrawable(this.getResources().getDrawable(
							R.drawable.dgq_bg_screen_condition_down));
			placeLocalView.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.dgq_bg_screen_condition));
			placeAllView.setTextColor(Color.parseColor("#BBBBBB"));
			placeLocalView.setTextColor(Color.parseColor("#046FDB"));
			break;
		case R.id.tv_found_screen_state_all:
			screenOnline = -1;
			stateAllView.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.dgq_bg_screen_condition));
			stateOnlineView
					.setBackgroundDrawable(this.getResources().getDrawable(
							R.drawable.dgq_bg_screen_condition_down));
			stateAllView.setTextColor(Color.parseColor("#046FDB"));
			stateOnlineView.setTextColor(Color.parseColor("#BBBBBB"));
			break;
		case R.id.tv_found_screen_state_online:
			screenOnline = 1;
			stateAllView
					.setBackgroundDrawable(this.getResources().getDrawable(
							R.drawable.dgq_bg_screen_condition_down));
			stateOnlineView.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.dgq_bg_screen_condition));
			stateAllView.setTextColor(Color.parseColor("#BBBBBB"));
			stateOnlineView.setTextColor(Color.parseColor("#046FDB"));
			break;
		case R.id.tv_found_screen_cancle:
			// Closes without touching preferences or the handler. The overridden finish still
			// plays the exit animation.
			finish();
			break;
		case R.id.tv_found_screen_confirm:
			// All three preferences are written before the message is sent. A handler that reads
			// them on message 900 therefore sees the values just confirmed.
			PreferenceHelper.put("screen_sex", screenSex);
			// isScreenCity is a Boolean object, so it is unboxed here to pass a primitive.
			PreferenceHelper.put("is_screen_city", isScreenCity.booleanValue());
			PreferenceHelper.put("screen_online", screenOnline);
			showToast("筛选成功");
			// A new pooled Message is taken on every confirm. Once a Message is handed to
			// sendMessage, the queue owns it, so it cannot be reused.
			message = Message.obtain();
			message.what = 900;
			// what is set to 900, the code the handler's receiver must match. The sheet finishes
			// right after sending, without waiting for the message to be handled.
			handler.sendMessage(message);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Every way of closing goes through this method, including cancel, confirm and the touch
	 * outside enabled in onCreate, so the pop-out animation plays on each of them.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.lc_pop_exit);
	}

	@Override
	protected void onDestroy() {
		// Swaps in the dgq_null_act layout before the base class teardown, so the nine option
		// views are taken off the window before super.onDestroy runs.
		setContentView(R.layout.dgq_null_act);
		super.onDestroy();
	}
}
