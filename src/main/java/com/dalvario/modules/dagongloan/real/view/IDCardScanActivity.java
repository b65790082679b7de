package com.dalvario.modules.dagongloan.real.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.modules.dagongloan.real.liveness.LivenessUtils;
import com.megvii.idcardquality.IDCardQualityAssessment;
import com.megvii.idcardquality.IDCardQualityLicenseManager;

/**
 * The ID card scan of the face check. It runs on the ID card quality SDK, which needs its licence
 * (taken by RealNameActivity) and its model; when it cannot start the scan cannot be done, which it
 * says, and it closes with no image, so the user goes on with the hand-held photo.
 */
public class IDCardScanActivity extends CustomBaseActivity<CustomBaseBiz> {

    private IDCardQualityAssessment quality;

    @Override
    protected View createRootView() {
        TextView hint = new TextView(this);
        hint.setGravity(Gravity.CENTER);
        hint.setText("请将身份证正面放入框内");
        return hint;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        quality = new IDCardQualityAssessment();
        if (new IDCardQualityLicenseManager(this).checkCachedLicense() <= 0 || !quality.init(this, LivenessUtils.loadModel(this))) {
            quality.release();
            quality = null;
            showToast("身份证识别暂不可用，请使用手动拍照");
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (quality != null) {
            quality.release();
            quality = null;
        }
        super.onDestroy();
    }
}
