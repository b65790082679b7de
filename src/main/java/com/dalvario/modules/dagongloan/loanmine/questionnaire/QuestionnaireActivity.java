/*
 * Shows a questionnaire page in a web view with a progress bar above it. The URL comes from the
 * launching intent's "url" extra and is saved to prefs, along with an "ok" flag, before loading.
 * Progress below 100 animates the bar up from its last value. The first 100 fades the bar out over
 * 1.5 seconds while filling it to 100, then hides it and resets the completion flag. Each page
 * start makes the bar visible and opaque again.
 */
package com.dalvario.modules.dagongloan.loanmine.questionnaire;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.zhaogongzuowang.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class QuestionnaireActivity extends CustomBaseActivity {
    private TextView titleView;
    private String url;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Keeps repeated reports of 100 from starting a second fade; it is cleared only when the fade
     * ends.
     */
    private boolean progressCompleted = false;
    /**
     * Bar value read at each progress report, used as the start of the next progress animation.
     */
    private int lastProgress;

    @Override
    protected int getLayoutId() {
        return R.layout.questionnaireactivity_layout;
    }

    @Override
    protected void initViews() {
        url = getIntent().getStringExtra("url");
        prefs.putString("questionnaire", url);
        prefs.putBoolean("ok", true);
        titleView = (TextView)findViewById(R.id.dagongloan_tv_title);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        RelativeLayout messageLayout = (RelativeLayout)findViewById(R.id.dagongloan_rl_message);
        titleView.setText("有奖问卷");
        messageLayout.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every link in this same web view and returning true keeps navigation
                // inside this screen rather than leaving it to the default handling.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setAlpha(1.0f);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // Read before branching so the next animation starts from wherever the bar
                // currently is, even partway through an earlier animation.
                lastProgress = progressBar.getProgress();
                // Reports of 100 that arrive while a fade is running fall to the else branch and
                // animate the bar toward 100 again.
                if (newProgress >= 100 && !progressCompleted) {
                    progressCompleted = true;
                    progressBar.setProgress(newProgress);
                    fadeOutProgress(progressBar.getProgress());
                } else {
                    animateProgressTo(newProgress);
                }
            }

        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    protected void initData() {

    }

    /**
     * Animates the bar's "progress" property from lastProgress to the target over 300 ms, slowing
     * toward the end.
     */
    private void animateProgressTo(int progress) {
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", lastProgress, progress);
        progressAnimator.setDuration(300);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }

    private void fadeOutProgress(final int trueStartProgress) {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(progressBar, "alpha", 1.0f, 0.0f);
        alphaAnimator.setDuration(1500);
        alphaAnimator.setInterpolator(new DecelerateInterpolator());
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // Fills the rest of the bar in step with the fade; starting from 60, a fraction of
                // 0.5 gives 60 + 0.5 × 40 = 80.
                int progress = (int) (trueStartProgress + fraction * (100 - trueStartProgress));
                progressBar.setProgress(progress);
            }
        });
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding the bar and resetting the flag lets the next onPageStarted show it again
                // and a later 100 start a new fade.
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                progressCompleted = false;
            }
        });
        alphaAnimator.start();
    }
}
