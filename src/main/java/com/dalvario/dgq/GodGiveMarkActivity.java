/*
 * Lets the user rate a photo with a circular seek bar and send the score to the server. The photo
 * URL, the two ids and the list position come from the launching Intent, and the photo is loaded
 * asynchronously into a square view. Moving the bar updates the score text and the confirm
 * button's state. Confirming hides the button, sends the score, and on success stores flags in
 * prefs and posts a message to the app-wide handler before closing. On the first visit only, a
 * hint image blinks for a few seconds.
 */
package com.dalvario.dgq;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.parser.NymphOrGodParser;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.view.CircleSeekBar;
import com.dalvario.widget.ScaleImageView;
import com.dalvario.dgq.view.helper.AvatarDefaults;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 女神派的打分模块
 */

public class GodGiveMarkActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * 控件
     */
    private CircleSeekBar seekBar;
    private TextView scoreText, cancelButton, confirmButton;
    private ScaleImageView photoView;
    private LinearLayout progressLayout;
    private ImageView hintImage;
    private RelativeLayout rootLayout;

    /**
     * 属性
     */
    private String picUrl; // 显示的大图
    private int fsId;
    private int threadId;
    private int postPosition;
    private NymphOrGodParser parser;
    /**
     * Starts at 80 to match the progress and text set in initData; only onProgressChanged changes
     * it, and submitMark sends it as a string.
     */
    private int score = 80; // 默认得分
    /** 是否第一次进入打分 */
    private boolean firstGrade = true;
    /**
     * Fetched from the application object at the end of initData; notifyScoreUpdated skips the
     * notice when it is null.
     */
    Handler gradeHandler;

    /**
     * Flipped on every tick of the hint timer, so the hint image alternates between shown and
     * hidden.
     */
    Boolean blinkVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dgq_god_give_mark);
        initViews();
        initData();

    }

    @Override
    protected void initViews() {
        seekBar = (CircleSeekBar) findViewById(R.id.circle_seekbar);
        scoreText = (TextView) findViewById(R.id.tv_god_mark_mark);
        cancelButton = (TextView) findViewById(R.id.btn_comm_cancle);
        confirmButton = (TextView) findViewById(R.id.btn_comm_confrim);
        photoView = (ScaleImageView) findViewById(R.id.iv_god_give_mark);
        progressLayout = (LinearLayout) findViewById(R.id.ll_mark_progress);
        hintImage = (ImageView) findViewById(R.id.iv_god_mark_hint);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_go_give_mark_bg);
        rootLayout.setBackgroundDrawable(AvatarDefaults
                .getDefaultBackground(context));
    }

    @Override
    protected void initData() {
        seekBar.setProgress(80);
        scoreText.setText("80");
        seekBar.setProgressFrontColor(Color.parseColor("#FF853B"));
        seekBar.setOnSeekBarChangeListener(new SeekBarListener());
        parser = new NymphOrGodParser();
        // The flag is read, and is written as false right after the blink starts, so the hint
        // blinks only while the stored value is still true.
        firstGrade = prefs.getBoolean("is_frist_grade", true);
        if (!firstGrade) {
            hintImage.setVisibility(View.GONE);
        } else {
            startHintBlink();
            prefs.putBoolean("is_frist_grade", false);
        }
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        Intent intent = getIntent();
        // Missing extras fall back to 0 for both ids and -1 for the position, and -1 is then what
        // gets stored under "post" on success.
        picUrl = intent.getStringExtra("pic");
        fsId = intent.getIntExtra("fsid", 0);
        threadId = intent.getIntExtra("thid", 0);
        postPosition = intent.getIntExtra("post", -1);
        loadPhoto(picUrl);
        gradeHandler = BaseApp.getInstance().getHandler();
    }

    private void loadPhoto(String urlString) {
        ImageLoader.getInstance().loadImage(urlString,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                            Bitmap loadedImage) {
                        if (loadedImage != null) {
                            // The view is always set to a 187 dp square converted to pixels,
                            // whatever the bitmap's own size.
                            int imageLength = DeviceUtil.dp2px(187);
                            photoView.setImageHeight(imageLength);
                            photoView.setImageWidth(imageLength);
                            photoView.setImageBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 返回
            case R.id.btn_comm_cancle:
                finish();
                break;
            // 打分完成
            case R.id.btn_comm_confrim:
                showMessage("女神自拍-打分", new View[]{confirmButton});
                // Hiding the button while the request runs stops a second tap from sending the
                // score twice; onSuccess shows it again.
                confirmButton.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                submitMark();
                break;
        }
    }

    /**
     * 
     * 功能描述：提交分数
     */
    private void submitMark() {
        AsyncRequestClient.request(
                ApiRequests.gradeFaceScore(threadId, fsId, String.valueOf(score)),
                new ResultListener() {

                    @Override
                    public void onSuccess(int code, String message, Object data) {
                        // Only codes 0 and -1 close the screen; any other code just falls through
                        // to restoring the button, so the user can submit again.
                        switch (code) {
                            case 0:
                                // Both values are kept in shared prefs, with "ismark" set to 1
                                // only on code 0.
                                prefs.putInt("ismark", 1);
                                prefs.putInt("post", postPosition);
                                notifyScoreUpdated();
                                showToast("评分成功!");
                                finish();
                                break;
                            case -1:
                                showToast(message);
                                finish();
                                break;
                        }
                        // Runs after the switch for every code, including the cases that have
                        // already called finish().
                        confirmButton.setVisibility(View.VISIBLE);
                        progressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(int code, String message, Object data) {
                        showToast(message);
                        progressLayout.setVisibility(View.GONE);
                        finish();
                    }
                });
    }

    /**
     * 
     * 功能描述：通知分数更新
     */

    private void notifyScoreUpdated() {
        if (gradeHandler != null) {
            // Sends what 0 with is_grade 1 as the rating notice, whereas the upload screen sends
            // what 1 with is_grade 0.
            Message msg = new Message();
            Bundle bundle = new Bundle();
            msg.what = 0;
            bundle.putInt("is_grade", 1);
            msg.setData(bundle);
            gradeHandler.sendMessage(msg);
        }
    }

    private void startHintBlink() {
        // Ticks about once a second over four seconds and flips the hint on each tick; onFinish
        // hides it whatever state the last tick left.
        CountDownTimer countDownTimer = new CountDownTimer(4000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (blinkVisible == false) {
                    hintImage.setVisibility(View.VISIBLE);
                    blinkVisible = true;
                } else {
                    blinkVisible = false;
                    hintImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                hintImage.setVisibility(View.GONE);
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        setContentView(R.layout.dgq_null_act);
        super.onDestroy();
    }

    /**
     * Keeps score, the score text and the confirm button in step with the bar.
     */
    private class SeekBarListener implements CircleSeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch() {
        }

        @Override
        public void onProgressChanged(int progress) {
            score = progress;
            scoreText.setText(score + "");
            // A score of 40 or below greys out the confirm button and makes it unclickable. For
            // example, dragging to 40 disables it and dragging to 41 enables it again, while the
            // default of 80 leaves it enabled.
            if (score <= 40) {
                confirmButton.setBackgroundResource(R.drawable.dgq_bg_btn_cancel);
                confirmButton.setClickable(false);
            } else {
                confirmButton.setBackgroundResource(R.drawable.dgq_bg_btn_blue);
                confirmButton.setClickable(true);
            }
        }

        @Override
        public void onStopTrackingTouch() {
        }

    }

}
