/*
 * Shows a single loading dialog at a time, built from one layout with a message, a progress bar
 * and a colored background. The wrappers choose combinations of flags for showLoadingFull, which
 * dismisses any previous dialog, builds a new one into the dialog field and shows it. Flags decide
 * whether a tap or the back key dismisses it, whether it closes itself after timeout milliseconds,
 * whether the progress bar shows, and whether it appears as a top bar. dismiss and the timer both
 * act on whichever dialog the field holds at that moment.
 */
package com.dalvario.dgq.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvario.dgq.animation.AnimationHelper;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.base.ScreenInfo;
import com.dalvario.zhaogongzuowang.R;

public class LoadingDialog
{
	private int mState = 0;
	private int height = 0;
	private Context context;
	/**
	 * Delay in milliseconds used by every scheduled automatic dismissal.
	 */
	private int timeout = 2000;
	private Dialog dialog;
	
	private int colorIndex = 0;
	// 只显示进度条的小型dialog
	private boolean iconOnly = false;
 
	String[] colors = 
		{
			"",
			"",
			""
		};
	
	public LoadingDialog(Context c)
	{
		this.context = c;
		this.mState = 0;
		// Used only as the height of the top-bar layout in light mode.
		height = DeviceUtil.dp2px(50f);
 
	}
	public boolean isShowing(){
		if(dialog != null){
			return dialog.isShowing();
		}else{
			return false;
		}
	}
	public Dialog showLoading(String msg)
	{
		// Picks the background color entry; wrappers that do not set it reuse the last value,
		// starting at 0.
		colorIndex = 1;
		return showLoadingFull(msg, false, true, true, true,false);
	}
	public Dialog showTextLoading(String msg)
	{
		colorIndex = 1;
		return showLoadingFull(msg, false, true, true, false,false);
	}
	public Dialog showNonBlocking(String msg)
	{
		// Not dismissed by tapping the content, but the back key, the timer and touching outside
		// close it.
		return showLoadingFull(msg, false, false, true, true,true);
		
	}
 
	/**
	 * 显示可点击消失的dialog，不响应返回键，不自动消失
	 * 
	 * @param msg
	 * @param isSimple 是否可取消，点击dialog即消失
	 * @return
	 */
	public Dialog showLoadingOptional(String msg, boolean isSimple)
	{
		return showLoadingFull(msg, false, isSimple, false, true,false);
	}
 
	/**
	 * @param msg
	 * @param isSimple 是否可取消，点击dialog即消失
	 * @param bolken 是否可按返回键取消，并延时自动消失
	 * @return
	 */
	public Dialog showLoadingConfigured(String msg, boolean isSimple, boolean bolken)
	{
		return showLoadingFull(msg, false, isSimple, bolken, true,false);
	}
 
	/**
	 * @param msg
	 * @param cancel 点击dialog以外的地方是否消失
	 * @return
	 */
	public Dialog showLoadingCancelable(String msg, boolean cancel)
	{
		return showLoadingFull(msg, false, true, true, true,cancel);
	}
 
	/**
	 * @param msg
	 * @param isLight 是否显示在屏幕上方的横条型dialog，延时自动消失
	 * @param isSimple 是否可取消，点击dialog即消失
	 * @param cancelable 是否可按返回键取消，并延时自动消失
	 * @param isShow 是否显示进度条
	 * @param cancel 点击dialog以外的地方是否消失
	 * @return
	 */
	public Dialog showLoadingFull(String msg, boolean isLight, boolean isSimple, boolean cancelable, boolean isShow,boolean cancel)
	{
		// Closing the previous dialog first keeps only one dialog per helper on screen.
		dismiss();
		dialog = new Dialog(context, R.style.dialog);
		try
		{
			// 加载布局
			View mDialogView = LayoutInflater.from(context).inflate(R.layout.dgq_progress_dialog, null);
 
			TextView msgView = (TextView) mDialogView.findViewById(R.id.tv_msg);
            final ProgressBar mProgressBar = (ProgressBar) mDialogView.findViewById(R.id.progressBar); 
			LinearLayout linear = (LinearLayout) mDialogView.findViewById(R.id.ll_dialog);
			linear.setBackgroundColor( Color.parseColor(colors[colorIndex]));
 
			// Setup the window
			Window window = null;
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(mDialogView);// 设置提示框的布局
			msgView.setText(msg);
			if (isLight)
			{
				mProgressBar.setVisibility(View.GONE);
				linear.setBackgroundColor( Color.parseColor(colors[colorIndex]));
				window = dialog.getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				// Places a full-width bar 50dp below the top edge, with the progress bar hidden.
				window.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
				lp.x = 0;
				lp.y = DeviceUtil.dp2px(50f);
				lp.width = ScreenInfo.getWidth();
				lp.height = height;
				window.setAttributes(lp);
				linear.setLayoutAnimation(AnimationHelper.createLayoutAnimation());
				scheduleDismiss();
			}
		// The progress-bar-only mode shrinks the window to 50dp by 50dp and also closes itself on
		// the timer.
		if (iconOnly)
		{
			msgView.setVisibility(View.GONE);
			window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = DeviceUtil.dp2px(50f);
			lp.height = DeviceUtil.dp2px(50f);
			window.setAttributes(lp);
			scheduleDismiss();
		}
		if (isShow)
		{
			mProgressBar.setVisibility(View.VISIBLE);  
 
		}
		else
		{
			mProgressBar.setVisibility(View.GONE);  
		}
		// With cancelable set, the dialog closes itself after timeout milliseconds, 2000 by
		// default.
		if (cancelable)
		{
			scheduleDismiss();
		}
		dialog.setCancelable(isSimple);
		dialog.setCanceledOnTouchOutside(cancelable);
		// This call overrides the one before it, so touching outside follows cancel; cancelable
		// only affects the back key and the timer.
		dialog.setCanceledOnTouchOutside(cancel);
		mDialogView.setOnKeyListener(new OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				boolean ret = false;
				// When cancelable is false every key is consumed, so the back key does nothing.
				if (cancelable)
				{
					switch (keyCode)
					{
					case KeyEvent.KEYCODE_BACK:
						ret = false;
						LoadingDialog.this.dismiss();
						break;
 
					}
				}
				else
				{
					ret = true;// 拦截返回键，设置是否可按返回键取消
				}
 
				return ret;
			}
		});
		mDialogView.setOnTouchListener(new OnTouchListener()
		{
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
            	// Any touch on the content dismisses when isSimple is set; returning false lets
            	// the touch continue to the view.
            	if (isSimple)
				{
					LoadingDialog.this.dismiss();
				}
                return false;
            }
        });
 
			if (null != dialog)
			{
				if (!dialog.isShowing())
				{
					dialog.show();
 
				}
			}
		}
		catch (Exception e)
		{}
		// Returned even if setup threw inside the try, in which case the dialog may not be
		// showing.
		return dialog;
	}
 
	private void scheduleDismiss()
	{
		// The tick interval equals the total time, so onTick has nothing to do and only onFinish
		// matters.
		new CountDownTimer(timeout, timeout)
		{
			@Override
			public void onTick(long l)
			{}
			@Override
			public void onFinish()
			{
				// Dismisses the dialog in the field when the timer ends, which may be a newer
				// dialog than the one that started the timer.
				dismiss();
			}
		}.start();
	}
 
	/**
	 * 关闭正在显示的dialog
	 */
	public void dismiss()
	{
		try
		{
			if (null != dialog)
			{
				// The field is cleared only when the dialog was showing; a dialog that never
				// showed stays referenced until the next showLoadingFull replaces it.
				if (dialog.isShowing())
				{
					dialog.dismiss();
					dialog = null;
				}
			}
		}
		catch (Exception e)
		{}
	}
 
}
