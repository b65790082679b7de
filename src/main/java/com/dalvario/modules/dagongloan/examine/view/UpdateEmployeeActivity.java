/*
 * Lets the user upload or re-upload a work-proof photo, or switch to a view for users without one.
 * initData looks for a cached "imageBitmap". With one, it shows the photo and enables the button
 * at once. Without one, a Timer counts down on the button and enables it after about two seconds.
 * The button opens ActivityCapture with request code 9, and onActivityResult decodes the cached
 * crop path and returns it as "filePath" before closing.
 */
package com.dalvario.modules.dagongloan.examine.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.customCamera.camera.ActivityCapture;
import com.dalvario.dgq.customCamera.utils.BitmapUtils;
import com.dalvario.zhaogongzuowang.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能描述: 更新工作证明
 */

public class UpdateEmployeeActivity extends CustomBaseActivity implements View.OnClickListener{

    private Button updateButton;
    private Bitmap photoBitmap;
    private String photoPath = "";
    private ImageView photoView;
    private TextView magTipText;
    private TextView noWorkText;
    private LinearLayout firstLayout;
    private TextView secondText;
    private TableLayout photoTable;
    /**
     * Counts down from 2 in one-second ticks. Ticks at 0 s, 1 s and 2 s show 2, 1 and 0 seconds,
     * and after the third tick it reaches -1 and the button is enabled.
     */
    private int countdown = 2;// 计时

    @Override
    protected int getLayoutId() {
        return R.layout.dagongloan_update_employee_activity;
    }

    @Override
    protected void initViews() {
        updateButton = (Button) findViewCached(R.id.update_employee_activity_btn_update);
        photoView = (ImageView) findViewCached(R.id.update_employee_activity_iv_photo);
        magTipText = (TextView) findViewCached(R.id.update_employee_activity_tv_mag);
        // Stays disabled until a cached photo is found or the countdown ends.
        updateButton.setEnabled(false);

        noWorkText = (TextView) findViewCached(R.id.update_employee_activity_tv_nowork);
        firstLayout = (LinearLayout) findViewCached(R.id.update_employee_activity_ll_first);
        secondText = (TextView) findViewCached(R.id.update_employee_activity_tv_secend);
        photoTable = (TableLayout) findViewCached(R.id.update_employee_activity_tab_photo);



    }

    @Override
    protected void initData() {
        context = this;
        // 显示缓存图片
       final Bitmap map = (Bitmap) getCache("imageBitmap", true);
        // 计时
        final Timer timer = new Timer();
        if (map != null) {// 有工作证明
            noWorkText.setVisibility(View.GONE);
            photoTable.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            photoView.setImageBitmap(map);
            magTipText.setVisibility(View.GONE);
            updateButton.setEnabled(true);
            updateButton.setBackgroundResource(R.drawable.dgd_btn_red_selector);
            updateButton.setText("重新上传工作证照片");
            // No task is scheduled on this path; cancel ends the Timer's background thread.
            timer.cancel();
        } else {
            magTipText.setVisibility(View.VISIBLE);
            // Runs with no delay and then every 1000 ms on the Timer's own thread, so the button
            // changes are posted to the main thread.
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    updateButton.post(new Runnable() {

                        @Override
                        public void run() {
                            updateButton
                                    .setText("知道了,立即上传工作证明(" + countdown + "秒)");
                            countdown--;
                            // The check runs after the decrement, so the third tick, which shows 0
                            // seconds, also enables the button, sets its final text and stops the
                            // timer.
                            if (countdown == -1) {
                                updateButton.setEnabled(true);
                                updateButton.setText("立即上传工作证明");
                                updateButton.setBackgroundResource(R.drawable.dgd_btn_red_selector);
                                timer.cancel();
                            }
                        }
                    });
                }
            }, 0, 1000);
        }

        // 设置监听
        setOnClickListeners(this, updateButton, noWorkText);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_employee_activity_btn_update:
                // 进入拍照状态
                startActivityForResult(new Intent(this,
                        ActivityCapture.class), 9);
                break;
            case R.id.update_employee_activity_tv_nowork:

                // The no-work path hides the first layout and the photo, and shows the second text
                // and the photo table.
                firstLayout.setVisibility(View.GONE);
                secondText.setVisibility(View.VISIBLE);
                photoTable.setVisibility(View.VISIBLE);
                photoView.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 9 is handled; any other result, RESULT_OK included, leaves this screen
        // open.
        if (resultCode == 9) {
            try {
                // The photo path comes from the app-wide "cropPhotoPath" cache. If decoding gives
                // null or throws, the handler ends with the screen still open.
                String cropPhotoPath = (String) BaseApp.getInstance().getCache(
                        "cropPhotoPath", true);
                photoBitmap = BitmapUtils.decodeFile(cropPhotoPath);
                if (null != photoBitmap) {
                    setResult(RESULT_OK, new Intent().putExtra("filePath", cropPhotoPath));
                    finish();
                }
            } catch (Exception e) {
            }
        }
    }
}
