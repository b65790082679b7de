/*
 * Shows an update prompt in a window 90% of the screen wide, with its description taken from a
 * DownLoadModel passed in the launching intent. initViews binds the views and initData fills them.
 * Tapping the download button logs an operation, returns RESULT_OK to the caller and closes. The
 * next button closes with the default result.
 */
package com.dalvario.modules.dagongloan.update;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.dgq.jjbHome.model.DownLoadModel;
import com.dalvario.util.StatusBarUtil;
import com.dalvario.zhaogongzuowang.R;

/**
 * 更新弹窗界面
 */
public class DgdUpdateActivity extends CustomBaseActivity<CustomBaseBiz> implements View.OnClickListener {
    private Button nextButton, downloadButton;
    private TextView descText;
    private DownLoadModel downloadModel;

    @Override
    protected int getLayoutId() {
        return R.layout.dgd_new_rev_download;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this exit animation replaces the default closing
        // transition.
        overridePendingTransition(0, R.anim.lc_pop_exit);
    }

    @Override
    protected void initViews() {
        setAnimated(false);
        // Sets only the enter animation; finish applies the matching exit animation.
        overridePendingTransition(R.anim.lc_pop_enter, 0);

        nextButton = (Button) findViewCached(R.id.btn_next);
        downloadButton = (Button) findViewCached(R.id.btn_download);
        descText = (TextView) findViewCached(R.id.tv_new_desc);
    }

    @Override
    protected void initStatusBar() {
        StatusBarUtil.setTransparentStatusBar(this);
    }

    @Override
    protected void initData() {
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = this.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // E.g. a 1080 px wide screen gives 972 px; the cast drops any fraction.
        lp.width = (int) (d.widthPixels * 0.9); // 宽度设置为屏幕宽度的0.9
        dialogWindow.setAttributes(lp);

        nextButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        downloadModel = (DownLoadModel) getIntent().getSerializableExtra("downLoadModel");
        // Without the extra, the description keeps whatever text the layout defines.
        if (downloadModel != null) {
            descText.setText(downloadModel.msg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                finish();
                break;
            case R.id.btn_download:
                logManager.logOperation("347", OpType.onClick);
                // Must come before finish so the caller receives RESULT_OK; the next button skips
                // this and leaves the default result.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
