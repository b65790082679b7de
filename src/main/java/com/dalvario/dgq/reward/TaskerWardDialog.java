/*
 * An activity whose window is sized to 80% of the screen width shows a reward amount, a heading
 * and a description from the intent extras "MONEY", "TITLE" and "DESC". It bounces the amount in
 * and closes itself after three seconds. initViews finds the views and sizes the window, then
 * initData fills the texts and starts the animation and the timer.
 */
package com.dalvario.dgq.reward;

import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.zhaogongzuowang.R;

import java.util.Timer;
import java.util.TimerTask;

public class TaskerWardDialog extends CustomBaseActivity {

	private TextView addMoneyView;
	private TextView tipView;
	private TextView dayView;
	@Override
	protected int getLayoutId() {
		return R.layout.taskre_ward_dialog;
	}

	@Override
	protected void initViews() {
		addMoneyView=(TextView)findViewById(R.id.tv_addmoney);
		tipView=(TextView)findViewById(R.id.tv_tip);
		dayView=(TextView)findViewById(R.id.tv_day);
		Window dialogWindow = TaskerWardDialog.this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(p);
	}

	@Override
	protected void initData() {
		// getExtras() is used without a null check, so the activity needs extras to start; a
		// missing or empty value falls back to a default text.
		String  addMoney = getIntent().getExtras().getString("MONEY");
		String  tip = getIntent().getExtras().getString("TITLE");
		String  day = getIntent().getExtras().getString("DESC");
		if (TextUtils.isEmpty(addMoney)) {
			addMoney="+0";
		}
		if (TextUtils.isEmpty(tip)) {
		    tip="赚钱了";	
		}
		if (TextUtils.isEmpty(day)) {
			day="出bug赚的...";
		}
		addMoneyView.setText(addMoney);
		tipView.setText(tip);
		dayView.setText(day);
		
		Animation addAnimation =AnimationUtils.loadAnimation(context, R.anim.sign_dialog_anim);
		// The duration and interpolator set here replace those of the loaded animation resource.
		addAnimation.setDuration(1000);
		BounceInterpolator bounceInterpolator =new BounceInterpolator();
		addAnimation.setInterpolator(bounceInterpolator);
		addMoneyView.startAnimation(addAnimation);
		
        // TimerTask runs off the UI thread, so it cancels the timer to make it one-shot and posts
        // finish() back through dayView.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                dayView.post(new Runnable() {
                    @Override
                    public void run() {
                    	TaskerWardDialog.this.finish();
                    }
                });
            }
        }, 3000);
	}

}
