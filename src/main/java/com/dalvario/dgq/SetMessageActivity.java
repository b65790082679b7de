/*
 * Notification settings screen: each row toggles a boolean that is held in a field and also stored
 * in prefs, and its check icon switches between the on and off drawables. initViews must run
 * before initData: it finds the views, reads the saved flags with their defaults and paints the
 * icons, and initData then registers this activity as the click listener. onClick dispatches on
 * the view id, flips the matching flag, updates its icon and writes the flag back under the same
 * key it was read from. The do-not-disturb row shows or hides the start and end time rows, and
 * those rows open 24-hour time pickers that save zero-padded hour:minute strings.
 */
package com.dalvario.dgq;

import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.net.RequestSender;
import com.dalvario.zhaogongzuowang.R;
import com.sensorsdata.analytics.android.sdk.aop.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SetMessageActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private TextView titleView;

	private RelativeLayout hdPushLayout;// 接受新消息
	private RelativeLayout pubPushLayout;// 声音
	private RelativeLayout hdLoadLayout;// 设置免打扰
	private RelativeLayout pubLoadLayout;// 从
	private RelativeLayout shockModeLayout;// 震动模式

	private RelativeLayout noDisturbLayout;// 到

	private TextView hdPushLabel;

	private TextView pubPushLabel;// 声音

	private TextView shockModeLabel;// 震动

	private TextView hdLoadLabel;// 设置免打扰时段

	private TextView pubLoadLabel;// 从
	private TextView noDisturbLabel;// 到
	private TextView pushTitle;
	private TextView loadTitle;

	private TextView notifyLabel;

	private ImageView hdPushCheck;// 接受新消息
	private ImageView pubPushCheck;// 声音
	private ImageView shockModeCheck;// 震动模式
	private ImageView hdLoadCheck;// 设置免打扰
	private TextView pubLoadTime;// 从
	private TextView noDisturbTime;// 到

	private ImageView hdPushIcon;
	private ImageView pubPushIcon;
	private ImageView shockModeIcon;
	private ImageView hdLoadIcon;
	private ImageView pubLoadIcon;
	private ImageView noDisturbIcon;



	private View noDisturbLine;

	/**
	 * These flags mirror prefs keys read in initViews and written in onClick; the field and the
	 * stored value change together on each toggle.
	 */
	private boolean soundEnabled;// 声音
	private boolean newMessageEnabled;// 消息
	private boolean shockEnabled;// 震动
	private boolean noDisturbEnabled;// 免打扰

	/**
	 * Per-category notification flags, each paired with a row and check icon below and with its
	 * own prefs key.
	 */
	private boolean chatNotyEnabled;
	private boolean commentNotyEnabled;
	private boolean agreeNotyEnabled;
	private boolean sysNotyEnabled;
	private boolean helpNotyEnabled;
	private boolean signNotyEnabled;

	private RelativeLayout chatLayout;
	private ImageView chatCheck;

	private RelativeLayout commentLayout;
	private ImageView commentCheck;

	private RelativeLayout agreeLayout;
	private ImageView agreeCheck;

	private RelativeLayout sysLayout;
	private ImageView sysCheck;

	private RelativeLayout helpLayout;
	private ImageView helpCheck;

	private RelativeLayout signLayout;
	private ImageView signCheck;

	RequestSender helper;

	/**
	 * Obtained in initViews and used only when the vibration row is toggled.
	 */
	private Vibrator vibrator = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_set_message);
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		backButton = (ImageView) this.findViewById(R.id.btn_back);
		titleView = (TextView) this.findViewById(R.id.tv_back);
		vibrator = (Vibrator) SetMessageActivity.this
				.getSystemService(Context.VIBRATOR_SERVICE);

		hdPushLayout = (RelativeLayout) this.findViewById(R.id.rl_hd_push);// 接受新消息
		pubPushLayout = (RelativeLayout) this.findViewById(R.id.rl_pub_push);// 声音
		hdLoadLayout = (RelativeLayout) this.findViewById(R.id.rl_hd_load);// 设置免打扰
		pubLoadLayout = (RelativeLayout) this.findViewById(R.id.rl_pub_load);// 从
		shockModeLayout = (RelativeLayout) this.findViewById(R.id.rl_shock_mode);// 震动模式
		noDisturbLayout = (RelativeLayout) this.findViewById(R.id.rl_no_disturb);// 到

		hdPushCheck = (ImageView) this.findViewById(R.id.check_hd_push);
		// 设为关
		hdPushCheck.setImageResource(R.drawable.jjb_off);

		pubPushCheck = (ImageView)this.findViewById(R.id.check_pub_push);
		// 设为开
		pubPushCheck.setImageResource(R.drawable.jjb_on);
		hdLoadCheck = (ImageView) this.findViewById(R.id.check_hd_load);
		// 设为关
		hdLoadCheck.setImageResource(R.drawable.jjb_off);


		shockModeCheck = (ImageView) this.findViewById(R.id.shock_mode);
		// 设为关
		shockModeCheck.setImageResource(R.drawable.jjb_off);

		pubLoadTime = (TextView) this.findViewById(R.id.check_pub_load);// 从
		noDisturbTime = (TextView) this.findViewById(R.id.check_no_disturb);// 设置免打扰结束的时间
		pushTitle = (TextView) this.findViewById(R.id.tv_push);
		pushTitle.setText("新消息提醒");
		loadTitle = (TextView) this.findViewById(R.id.tv_load);
		loadTitle.setText("消息提醒设置");

		notifyLabel = (TextView) this.findViewById(R.id.tv_notify);

		hdPushLabel = (TextView) this.findViewById(R.id.tv_hd_push);// 接受新消息
		hdPushLabel.setText("接受新消息提醒");
		pubPushLabel = (TextView) this.findViewById(R.id.tv_pub_push);// 声音
		pubPushLabel.setText("声音");

		shockModeLabel = (TextView) this.findViewById(R.id.tv_shock_mode);// 震动模式
		shockModeLabel.setText("震动");

		hdLoadLabel = (TextView) this.findViewById(R.id.tv_hd_load);// 设置免打扰
		hdLoadLabel.setText("设置免打扰时段");

		pubLoadLabel = (TextView) this.findViewById(R.id.tv_pub_load);// 从
		pubLoadLabel.setText("从");
		noDisturbLabel = (TextView) this.findViewById(R.id.tv_no_disturb);// 到
		noDisturbLabel.setText("到");

		hdPushIcon = (ImageView) this.findViewById(R.id.iv_hd_push);// 接受新消息
		hdPushIcon.setBackgroundResource(R.drawable.tixing);

		pubPushIcon = (ImageView) this.findViewById(R.id.iv_pub_push);// 声音
		pubPushIcon.setBackgroundResource(R.drawable.xiaoxi);

		shockModeIcon = (ImageView) this.findViewById(R.id.iv_shock_mode);// 震动模式
		shockModeIcon.setBackgroundResource(R.drawable.shoke);

		hdLoadIcon = (ImageView) this.findViewById(R.id.iv_hd_load);// 设置免打扰
		hdLoadIcon.setBackgroundResource(R.drawable.token);

		pubLoadIcon = (ImageView) this.findViewById(R.id.iv_pub_load);// 从
		pubLoadIcon.setBackgroundColor(Color.WHITE);

		noDisturbIcon = (ImageView) this.findViewById(R.id.iv_no_disturb);// 到
		noDisturbIcon.setBackgroundColor(Color.WHITE);

		
		 chatLayout=(RelativeLayout) this.findViewById(R.id.rl_message_chat);
	     chatCheck=(ImageView) this.findViewById(R.id.check_message_chat);
	     commentLayout=(RelativeLayout) this.findViewById(R.id.rl_message_comment);
	     commentCheck=(ImageView) this.findViewById(R.id.check_message_comment);
	     agreeLayout=(RelativeLayout) this.findViewById(R.id.rl_message_agree);
	     agreeCheck=(ImageView) this.findViewById(R.id.check_message_agree);
	     sysLayout=(RelativeLayout) this.findViewById(R.id.rl_message_sys);
	     sysCheck=(ImageView) this.findViewById(R.id.check_message_sys);
	     helpLayout=(RelativeLayout) this.findViewById(R.id.rl_message_help);
	     helpCheck=(ImageView) this.findViewById(R.id.check_message_help);
	     signLayout=(RelativeLayout) this.findViewById(R.id.rl_message_sign);
	     signCheck=(ImageView) this.findViewById(R.id.check_message_sign);

		noDisturbLine = this.findViewById(R.id.rl_no_disturb_line);

		// The new-message row and its label are hidden here and hidden again in initData, so that
		// toggle is not shown on this screen.
		hdPushLayout.setVisibility(View.GONE);// 接受新消息
		notifyLabel.setVisibility(View.GONE);// 接受新消息

		pubLoadLayout.setVisibility(View.GONE);// 从

		shockModeLayout.setVisibility(View.VISIBLE);// 震动模式

		// Keys and defaults must match those written in onClick; sound defaults to on, while
		// vibration, new-message and do-not-disturb default to off.
		shockEnabled = prefs.getBoolean("isshock", false);

		newMessageEnabled = prefs.getBoolean("isnewopen", false);

		noDisturbEnabled = prefs.getBoolean("isdistopen", false);

		soundEnabled = prefs.getBoolean("issongopen", true);// 初始化为true

		setCheckState(soundEnabled, pubPushCheck);
		setCheckState(newMessageEnabled, hdPushCheck);
		setCheckState(shockEnabled, shockModeCheck);

		// Restores the do-not-disturb state: when on, the start row, divider and end row are shown
		// and filled with the saved times; when off, all three are hidden.
		if (noDisturbEnabled) {
			// 设为开
			hdLoadCheck.setImageResource(R.drawable.jjb_on);
			pubLoadLayout.setVisibility(View.VISIBLE);// 设置免打扰
			noDisturbLine.setVisibility(View.VISIBLE);// 设置免打扰
			noDisturbLayout.setVisibility(View.VISIBLE);// 设置免打扰

			// 设置显示-- 从, 到
			pubLoadTime.setText(prefs.getString("starttime", null));
			// If no time was ever picked, the stored value is missing and the null default is
			// passed to the view.
			noDisturbTime.setText(prefs.getString("endtime", null));
		} else {
			// 设为关
			hdLoadCheck.setImageResource(R.drawable.jjb_off);
			pubLoadLayout.setVisibility(View.GONE);// 设置免打扰
			noDisturbLine.setVisibility(View.GONE);// 设置免打扰
			noDisturbLayout.setVisibility(View.GONE);// 设置免打扰
		}
		
		// All categories default to on except the follower/agree one, which defaults to off.
		chatNotyEnabled = prefs.getBoolean("isChatNoty", true);// 私聊聊天
		commentNotyEnabled = prefs.getBoolean("isCommentNoty", true);// 评论通知
		agreeNotyEnabled = prefs.getBoolean("isAgreeNoty", false);// 在乎/新粉丝
		sysNotyEnabled = prefs.getBoolean("isSysNoty", true);// 系统消息
		helpNotyEnabled = prefs.getBoolean("isHelpNoty", true);// 打工圈小助手
		signNotyEnabled = prefs.getBoolean("isSignNoty", true);// 签到/每日推送
		
		setCheckState(chatNotyEnabled, chatCheck);
		setCheckState(commentNotyEnabled, commentCheck);
		setCheckState(agreeNotyEnabled, agreeCheck);
		setCheckState(sysNotyEnabled, sysCheck);
		setCheckState(helpNotyEnabled, helpCheck);
		setCheckState(signNotyEnabled, signCheck);

	}

	@Override
	protected void initData() {

		helper = new RequestSender(this);// 初始化RequestSender
		hdPushLayout.setVisibility(View.GONE);// 接受新消息

		titleView.setText("通知管理");
		// Both the back icon and the title close the screen through the same case in onClick.
		backButton.setOnClickListener(this);
		titleView.setOnClickListener(this);

		// 声音
		pubPushLayout.setOnClickListener(this);
		// 震动模式
		shockModeLayout.setOnClickListener(this);

		// 免打扰
		hdLoadLayout.setOnClickListener(this);
		noDisturbLayout.setOnClickListener(this);
		// 两个时间段
		pubLoadLayout.setOnClickListener(this);
		// The sound icon itself is registered as well, so tapping either the icon or its row
		// reaches the same sound case in onClick.
		pubPushCheck.setOnClickListener(this);
		
		chatLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		agreeLayout.setOnClickListener(this);
		sysLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		signLayout.setOnClickListener(this);

	}

	/**
	 * Maps a flag to its drawable: true gives the on image, false gives the off image.
	 */
	public void setCheckState(boolean checkState, ImageView checkBtn) {
		if (checkState) {
			checkBtn.setImageResource(R.drawable.jjb_on);
		} else {
			checkBtn.setImageResource(R.drawable.jjb_off);
		}
	}
	
	
	// 点击埋点切面的连接点
	private static JoinPoint.StaticPart onClickJoinPoint = null;

	static {
		// Runs once when the class loads, so every click reuses the same static join point.
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("SetMessageActivity.java",
				SetMessageActivity.class);
		onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
				"com.dalvario.dgq.SetMessageActivity", "android.view.View",
				"v", "", "void"), 247);
	}
	
	@Override
	public void onClick(final View v) {
		try {
			// A join point is made for each click; the finally block below hands it to the
			// analytics aspect after whichever branch runs, including finish or a dialog being
			// shown.
			JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this,
					this, v);
			try {
				switch (v.getId()) {
				case R.id.btn_back:
				case R.id.tv_back:
					finish();
					break;

				case R.id.rl_hd_push:// 接受新消息

					// Each toggle case follows the same pattern: flip the flag, set the matching
					// drawable, then store the new value.
					if (newMessageEnabled) {
						// 设为关
						hdPushCheck.setImageResource(R.drawable.jjb_off);
						newMessageEnabled = false;
					} else {
						// 设为开
						hdPushCheck.setImageResource(R.drawable.jjb_on);
						newMessageEnabled = true;
					}
					prefs.putBoolean("isnewopen", newMessageEnabled);// 接受新消息
					break;

				case R.id.rl_pub_push:// 声音
				case R.id.check_pub_push:// 声音
					
					// The click is passed to showMessage with a label and the icon before the flag
					// is flipped.
					showMessage("设置-通知管理-声音", new View[]{pubPushCheck});
					// 是否为声音
					if (soundEnabled) {
						// 设为关
						pubPushCheck.setImageResource(R.drawable.jjb_off);
						soundEnabled = false;
					} else {
						// 设为开
						pubPushCheck.setImageResource(R.drawable.jjb_on);
						soundEnabled = true;
					}
					prefs.putBoolean("issongopen", soundEnabled);// 声音
					break;

				case R.id.rl_shock_mode:// 震动模式
					
					// For vibration the row layout, not the check icon, is passed to showMessage.
					showMessage("设置-通知管理-震动", new View[]{shockModeLayout});
					// 是否为震动模式
					if (shockEnabled) {
						// 设为关
						shockModeCheck.setImageResource(R.drawable.jjb_off);
						shockEnabled = false;
						// Turning vibration off also cancels any vibration still running.
						vibrator.cancel();
					} else {
						// 设为开
						shockModeCheck.setImageResource(R.drawable.jjb_on);
						shockEnabled = true;
						// Turning vibration on plays a one-second vibration (1000 ms) as a
						// preview.
						vibrator.vibrate(1000);
					}
					prefs.putBoolean("isshock", shockEnabled);// 震动
					break;
				case R.id.rl_message_chat:
					showMessage("设置-通知管理-私聊", new View[]{chatLayout});
					if (chatNotyEnabled) {
						// 设为关
						chatCheck.setImageResource(R.drawable.jjb_off);
						chatNotyEnabled = false;
					} else {
						// 设为开
						chatCheck.setImageResource(R.drawable.jjb_on);
						chatNotyEnabled = true;
					}
					prefs.putBoolean("isChatNoty", chatNotyEnabled);// 私聊的通知
					break;
				case R.id.rl_message_comment:
					showMessage("设置-通知管理-评论", new View[]{commentLayout});
					if (commentNotyEnabled) {
								// 设为关
						commentCheck.setImageResource(R.drawable.jjb_off);
						commentNotyEnabled = false;
					} else {
					// 设为开
						commentCheck.setImageResource(R.drawable.jjb_on);
						commentNotyEnabled = true;
					}
					prefs.putBoolean("isCommentNoty", commentNotyEnabled);// 评论的通知
					break;
						
				case R.id.rl_message_agree:
					showMessage("设置-通知管理-在乎/新粉丝", new View[]{agreeLayout});
					if (agreeNotyEnabled) {
						// 设为关
						agreeCheck.setImageResource(R.drawable.jjb_off);						
						agreeNotyEnabled = false;
						} else {
						// 设为开
						agreeCheck.setImageResource(R.drawable.jjb_on);						
						agreeNotyEnabled = true;
					}
					prefs.putBoolean("isAgreeNoty", agreeNotyEnabled);// 在乎/新粉丝的通知
					break;
				case R.id.rl_message_sys:
					showMessage("设置-通知管理-系统消息", new View[]{sysLayout});
					if (sysNotyEnabled) {
						// 设为关
						sysCheck.setImageResource(R.drawable.jjb_off);
						sysNotyEnabled = false;
					} else {
						// 设为开
						sysCheck.setImageResource(R.drawable.jjb_on);
						sysNotyEnabled = true;
					}
					prefs.putBoolean("isSysNoty", sysNotyEnabled);// 系统消息
					break;
				case R.id.rl_message_help:
					showMessage("设置-通知管理-打工圈小助手", new View[]{helpLayout});
					if (helpNotyEnabled) {
								// 设为关
						helpCheck.setImageResource(R.drawable.jjb_off);
						helpNotyEnabled = false;
					} else {
					// 设为开
						helpCheck.setImageResource(R.drawable.jjb_on);
						helpNotyEnabled = true;
					}
					prefs.putBoolean("isHelpNoty", helpNotyEnabled);// 打工圈小助手通知
					break;				
				case R.id.rl_message_sign:
					showMessage("设置-通知管理-签到/每日推送", new View[]{signLayout});
					if (signNotyEnabled) {
								// 设为关
						signCheck.setImageResource(R.drawable.jjb_off);						
						signNotyEnabled = false;
					} else {
					// 设为开
						signCheck.setImageResource(R.drawable.jjb_on);						
						signNotyEnabled = true;
					}
					prefs.putBoolean("isSignNoty", signNotyEnabled);// 签到/每日通知
					break;
				case R.id.rl_hd_load:// 设置免打扰
					
					// Unlike the initViews restore, switching off here leaves the saved start and
					// end times in prefs, so they reappear when the setting is switched back on.
					showMessage("设置-通知管理-设置免打扰时段", new View[]{hdLoadLayout});
					// 是否开启免打扰
					if (noDisturbEnabled) {
						// 设为关
						hdLoadCheck.setImageResource(R.drawable.jjb_off);
						pubLoadLayout.setVisibility(View.GONE);// 设置免打扰
						noDisturbLine.setVisibility(View.GONE);// 设置免打扰
						noDisturbLayout.setVisibility(View.GONE);// 设置免打扰
						noDisturbEnabled = false;
					} else {
						// 设为开
						hdLoadCheck.setImageResource(R.drawable.jjb_on);
						pubLoadLayout.setVisibility(View.VISIBLE);// 设置免打扰
						noDisturbLine.setVisibility(View.VISIBLE);// 设置免打扰
						noDisturbLayout.setVisibility(View.VISIBLE);// 设置免打扰
						// Visibility and the flag change together, so the time rows are shown
						// exactly when do-not-disturb is on.
						noDisturbEnabled = true;
					}
					prefs.putBoolean("isdistopen", noDisturbEnabled);// 设置免打扰
					break;

				case R.id.rl_pub_load:// 开始时间
					// The picker opens at 00:00 in 24-hour mode rather than at the saved start
					// time.
					TimePickerDialog tpdStart = new TimePickerDialog(
							SetMessageActivity.this,
							new TimePickerDialog.OnTimeSetListener() {
								@Override
								public void onTimeSet(TimePicker view,
										int hourOfDay, int minute) {
									// Each part below 10 is padded with a leading zero: hour 9 and
									// minute 5 give "09:05", while 14 and 30 give "14:30". The
									// same string is shown in the row and saved under "starttime",
									// which initViews reads back.
									String startTime = null;
									if (hourOfDay >= 10) {
										if (minute >= 10) {
											startTime = hourOfDay+":"+minute;
											pubLoadTime.setText(hourOfDay + ":"
													+ minute);
										} else {
											startTime = hourOfDay+":0"+minute;
											pubLoadTime.setText(hourOfDay + ":0"
													+ minute);
										}
									} else {
										if (minute >= 10) {
											startTime = "0"+hourOfDay+":"+minute;
											pubLoadTime.setText("0" + hourOfDay
													+ ":" + minute);
										} else {
											startTime = "0"+hourOfDay+":0"+minute;
											pubLoadTime.setText("0" + hourOfDay
													+ ":0" + minute);
										}
									}

									// 保存开始时间
									prefs.putString("starttime", startTime);
									
									
								}
							}, 0, 0, true);
					tpdStart.show();
					break;
				case R.id.rl_no_disturb:// 结束时间

					// Same as the start picker: it opens at 00:00 in 24-hour mode.
					TimePickerDialog tpdEnd = new TimePickerDialog(
							SetMessageActivity.this,
							new TimePickerDialog.OnTimeSetListener() {
								@Override
								public void onTimeSet(TimePicker view,
										int hourOfDay, int minute) {
									// Uses the same zero padding as the start time, for example 7
									// and 0 give "07:00"; the result is shown and saved under
									// "endtime" for initViews to restore.
									String endTime = null;
									if (hourOfDay >= 10) {
										if (minute >= 10) {
											endTime = hourOfDay+":"+minute;
											noDisturbTime.setText(hourOfDay + ":"
													+ minute);
										} else {
											endTime = hourOfDay+":0"+minute;
											noDisturbTime.setText(hourOfDay + ":0"
													+ minute);
										}
									} else {
										if (minute >= 10) {
											endTime = "0"+hourOfDay+":"+minute;
											noDisturbTime.setText("0" + hourOfDay
													+ ":" + minute);
										} else {
											endTime = "0"+hourOfDay+":0"+minute;
											noDisturbTime.setText("0" + hourOfDay
													+ ":0" + minute);
										}
									}

									// 保存结束时间
									prefs.putString("endtime", endTime);
								}
							}, 0, 0, true);
					tpdEnd.show();
					break;

				}
			} finally {
				ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	@Override
	protected void onDestroy() {
		// The content view is replaced with a separate layout before the superclass teardown runs.
		setContentView(R.layout.dgq_null_act);
		super.onDestroy();
	}

	/**
	 * Lets onClick rethrow any caught Throwable, checked or not, as is, because the unchecked
	 * generic cast does not wrap it.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
