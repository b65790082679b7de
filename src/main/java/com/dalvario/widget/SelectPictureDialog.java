/*
 * Bottom-anchored dialog with a title, up to two option texts and a cancel text, all built in the
 * constructor. An empty title or option string hides the matching view. Every click is routed
 * through this dialog's onClick to the matching PictureActionListener method. When the title
 * equals one specific prompt string, each click is first reported through AnalyticsUtil with a
 * fixed event name.
 */
package com.dalvario.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalvario.util.AnalyticsUtil;
import com.dalvario.zhaogongzuowang.R;

public class SelectPictureDialog extends Dialog implements View.OnClickListener {

	// 弹框视图
	private View contentView;

	//所属Activity
	private Context context;
	//交互回调
	private PictureActionListener listener;
	//操作按钮文本
	private final TextView cancelText;
	private final TextView optionAText;
	private final TextView optionBText;
	private boolean reportEnabled;

	/**
	 * Without a listener, clicks still run the analytics report but trigger no action.
	 */
	public void setListener(PictureActionListener listener){
		this.listener = listener;
	}
	public interface PictureActionListener {
		void onOptionA();
		void onOptionB();
		void onCancel();
	}

	// 构造函数
	public SelectPictureDialog(Activity context, String title, String A, String B) {
		// Views and window settings are prepared here rather than in onCreate, so they are ready
		// before show is called.
		super(context, R.style.bottom_dialog);
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.selct_pictur_popupwindow,
				null);

		// 父容器
		Window window = this.getWindow();
		this.setContentView(contentView);// 设置弹框的容器

		// 布局参数
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Full screen width with content height. Together with the bottom gravity below, this
		// makes the dialog sit along the bottom edge.
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;// 设置弹框宽度
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(layoutParams);
		window.setGravity(Gravity.BOTTOM);// 底部
		ColorDrawable dw = new ColorDrawable(0x00000000);

		optionAText = (TextView) contentView.findViewById(R.id.tv_a);
		TextView titleText = (TextView) contentView.findViewById(R.id.tv_title);
		optionBText = (TextView) contentView.findViewById(R.id.tv_b);
		cancelText = (TextView) contentView.findViewById(R.id.tv_pop_cancel);
		// TextUtils.isEmpty treats null and "" alike, so either one hides the view with GONE.
		if(!TextUtils.isEmpty(title))
		{
			titleText.setText(title);
		}
		else
		{
			titleText.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(A))
		{
			optionAText.setText(A);
		}
		else
		{
			optionAText.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(B))
		{
			optionBText.setText(B);
		}
		else
		{
			optionBText.setVisibility(View.GONE);
		}
		// Calling equals on the literal also handles a null title without throwing.
		if("请选择你的操作".equals(title))
		{
			reportEnabled = true;
		}

		optionAText.setOnClickListener(this);
		optionBText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_a:
				// The report is sent before the listener check, so it happens even when no
				// listener is set.
				if(reportEnabled) {
					AnalyticsUtil.trackElementClick("登录遇到问题-手机号重置密码",optionAText);
				}
				if(listener != null) {
					listener.onOptionA();
				}
				break;
			case R.id.tv_b:
				if(reportEnabled) {
					AnalyticsUtil.trackElementClick("登录遇到问题-帮助与反馈",optionBText);
				}
				if(listener != null) {
					listener.onOptionB();
				}
				break;
			case R.id.tv_pop_cancel:
				if(reportEnabled) {
					AnalyticsUtil.trackElementClick("登录遇到问题-取消按钮",cancelText);
				}
				if(listener != null) {
					listener.onCancel();
				}
				break;
			default:
				break;
		}
	}

}
