/*
 * A dialog-style screen that shows the user's avatar and a QR code for the URL passed in the
 * "targeUrl" extra, and lets the user save the whole card as an image. initViews stretches the
 * window to the screen width. initData loads the avatar, draws the code with the app logo, and
 * wires up the save button.
 */
package com.dalvario.modules.dagongloan.loanmine.Invitation;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.util.ImageUtils2;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.util.QrCodeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class QRCodeDialogActivity extends CustomBaseActivity {

  private String targetUrl;
  private ImageView headImage, qrCodeImage;
  private Button saveButton;
  private RelativeLayout qrCodeLayout;

  @Override protected int getLayoutId() {
    return R.layout.qrcode_layout;
  }

  @Override protected void initViews() {

    qrCodeImage = (ImageView) findViewById(R.id.iv_promote_share_2d);
    saveButton = (Button) findViewById(R.id.ll_save);
    headImage = (ImageView) findViewById(R.id.iv_head);
    qrCodeLayout = (RelativeLayout) findViewById(R.id.cc);
    //dialog宽度铺满屏幕
    Window dialogWindow = getWindow();
    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    // Only the width is changed, to the display's full pixel width; the height keeps whatever the
    // theme or layout gives it.
    lp.width = context.getResources().getDisplayMetrics().widthPixels;
    dialogWindow.setAttributes(lp);
  }

  @Override protected void initData() {

    ImageLoader.getInstance()
        .displayImage(BaseApp.userSession.fullAvatar,
            headImage,
            ImageLoaderHelper.getPlainConfig().getOptions(),
            ImageLoaderHelper.getPlainConfig().getListener());
    targetUrl = getIntent().getStringExtra("targeUrl");
    // With an empty or missing extra no code is drawn, and the image view keeps whatever the
    // layout gives it.
    if (!TextUtils.isEmpty(targetUrl)) {
      qrCodeImage.setImageBitmap(QrCodeUtil.createQrCode(targetUrl, 240, BitmapFactory.decodeResource(getResources(), R.drawable.dgd_loan_logo)));
    }
    //保存到sd卡
    saveButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        logManager.logOperation("667", OpType.onClick);
        // The saved image is the drawing cache of the whole qrCodeLayout, so the avatar and the
        // code are captured together as shown on screen.
        qrCodeLayout.setDrawingCacheEnabled(true);
        qrCodeLayout.buildDrawingCache();
        String savePath = ImageUtils2.saveBitmapToStorageDefaultQuality(qrCodeLayout.getDrawingCache(), "/JJBDownLoadImage/");
        // The toast shows whatever path the save call returned.
        showToast("已保存到"+savePath+"目录下");
      }
    });
  }

  /**
   * Takes a View so its signature matches a layout onClick handler; it just closes the screen.
   */
  public void finAct(View view) {
    finish();
  }
}
