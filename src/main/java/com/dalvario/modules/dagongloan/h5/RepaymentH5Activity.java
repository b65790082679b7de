/*
 * Shows a web page, with its address taken from the "loadurl" intent extra, in a scrollable web
 * view. A bottom button closes the screen. initViews hides the layout's message area. initData,
 * which uses the views found there, sets a scroll callback and turns on JavaScript before it loads
 * the URL.
 */
package com.dalvario.modules.dagongloan.h5;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.tencent.smtt.sdk.WebSettings;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.modules.licai.Common.Widget.ScrollWebView;
import com.dalvario.zhaogongzuowang.R;

public class RepaymentH5Activity extends CustomBaseActivity {

	private ScrollWebView webView;
	private Animation inAnimation;
	private Button bottomButton;
	private RelativeLayout messageLayout;
	@Override
	protected int getLayoutId() {
		return R.layout.repayment_h5;
	}

	@Override
	protected void initViews() {
		webView = (ScrollWebView) findViewCached(R.id.sc_repayment_h5);
		inAnimation = AnimationUtils.loadAnimation(this, R.anim.lc_translate_in);
		bottomButton = (Button) findViewCached(R.id.btn_proto_bottom);
		messageLayout = (RelativeLayout) findViewCached(R.id.dagongloan_rl_message);
		messageLayout.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		String url = getIntent().getStringExtra("loadurl");
		// Slide the bottom button in the first time the page is scrolled
		webView.setOnScrollChangedCallback(new ScrollWebView.OnScrollChangedCallback() {

			@Override
			public void onScrollChanged(boolean isBottom) {
				// The GONE check limits the reveal to the first scroll event, because later events
				// find the button VISIBLE. The isBottom flag is not used.
				if(bottomButton.getVisibility() == View.GONE){
					bottomButton.setVisibility(View.VISIBLE);
					// The 100 ms duration replaces whatever duration the animation resource
					// defines.
					inAnimation.setDuration(100);        
				    bottomButton.startAnimation(inAnimation); 
				}
			}
		} );
		
		// Any exception from reading the settings or loading the page is caught and ignored. The
		// click listener below is still attached, so the button can still close the screen.
		try {
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webView.loadUrl(url);
		} catch (Exception e) {
		}
		bottomButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

}
