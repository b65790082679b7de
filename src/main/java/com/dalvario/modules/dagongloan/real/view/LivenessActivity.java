package com.dalvario.modules.dagongloan.real.view;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.modules.dagongloan.real.liveness.ScreenUtil;
import com.dalvario.modules.dagongloan.real.liveness.LivenessUtils;
import com.megvii.livenessdetection.DetectionConfig;
import com.megvii.livenessdetection.Detector;
import com.megvii.livenessdetection.LivenessLicenseManager;

/**
 * The liveness check of the face check. It runs on the liveness SDK's detector, which needs its
 * licence (taken by RealNameActivity) and its model; when it cannot start the check cannot be done,
 * which it says, and it closes with no result, so the user goes on with the hand-held photo.
 */
public class LivenessActivity extends CustomBaseActivity<CustomBaseBiz> {

    private Detector detector;

    @Override
    protected View createRootView() {
        TextView hint = new TextView(this);
        hint.setGravity(Gravity.CENTER);
        hint.setText("请正对手机，按提示完成动作");
        return hint;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        ScreenUtil.screenWidth = screenWidth;
        ScreenUtil.screenHeight = screenHeight;
        detector = new Detector(this, new DetectionConfig.Builder().build());
        if (new LivenessLicenseManager(this).checkCachedLicense() <= 0 || !detector.init(this, LivenessUtils.loadModel(this), "")) {
            detector.release();
            detector = null;
            showToast("活体检测暂不可用，请使用手动拍照");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (detector != null) {
            detector.release();
            detector = null;
        }
        super.onDestroy();
    }
}
