/*
 * Builds the invitation screen's share buttons from items that SharePresenter loads, and sends a
 * tapped button to a QQ, QQ-zone, WeChat or WeChat-moments share, or to a QR-code screen,
 * depending on the item's type. initData sets everything up: the presenter, both item lists, the
 * two share helpers, and the ShareLinearLayoutUtil that draws buttons into bottomLayout. The
 * showShare* methods take the presenter's results. showShareItems keeps only items with isShow ==
 * 1 in visibleShareItems, and a tap reports an index into that list. Both WeChat paths fetch the
 * item's picture off the main thread and shrink it to a 99x99 thumbnail before sharing.
 */
package com.dalvario.modules.dagongloan.loanmine.Invitation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.dgq.share.ShareHelper;
import com.dalvario.dgq.share.ShareListener;
import com.dalvario.dgq.image.ShareImageSaver;
import com.dalvario.widget.common.MultipleStatusView;
import com.dalvario.widget.common.StateButton;
import com.dalvario.widget.share.model.ShareItem;
import com.dalvario.zhaogongzuowang.Hongbao.model.ShareSinglePage;
import com.dalvario.zhaogongzuowang.Hongbao.presenter.SharePresenter;
import com.dalvario.zhaogongzuowang.Hongbao.view.ExchangeFeeActivity;
import com.dalvario.zhaogongzuowang.Hongbao.view.InvitationGunzeActivity;
import com.dalvario.zhaogongzuowang.Hongbao.view.ShareListView;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class InvitationActivity extends CustomBaseActivity implements View.OnClickListener,
        ShareLinearLayoutUtil.ShareItemClickListener, ShareListView {

  private TextView guzeButton;
  private StateButton feeButton;
  /**
   * One helper serves both the QQ-friend share and the QQ-zone share.
   */
  private ShareHelper qqShareHelper;
  /**
   * One helper serves both WeChat targets; the boolean passed to shareToWeixin picks the friend or
   * moments share.
   */
  private ShareImageSaver wxShareHelper;
  private MultipleStatusView statusView;
  private LinearLayout bottomLayout;
  /**
   * 所有分享item
   */
  private List<ShareItem> allShareItems;
  /**
   * 可显示分享item
   */
  private List<ShareItem> visibleShareItems;

  /**
   * 分享布局控制类
   */
  private ShareLinearLayoutUtil shareLayout;

  /**
   * Built with this activity as its ShareListView, so its results come back through the showShare*
   * methods below.
   */
  private SharePresenter sharePresenter;

  @Override protected int getLayoutId() {
    return R.layout.activity_invitation;
  }

  @Override protected void initViews() {
    guzeButton = (TextView) findViewCached(R.id.to_guze);
    feeButton = (StateButton) findViewCached(R.id.tv_dgd_huafei);
    statusView = (MultipleStatusView) findViewCached(R.id.invitation_view);
    bottomLayout = (LinearLayout) findViewCached(R.id.ll_invitation_bottom);
  }

  @Override protected void initData() {
    statusView.showContent();
    sharePresenter = new SharePresenter(InvitationActivity.this, this);
    // The same argument 2 is used here, in loadShareItems and in the retry handler, so every load
    // asks for the same share data.
    sharePresenter.resolveTypeArgument(2);
    // Both lists must exist before any results arrive, because showShareItems clears
    // visibleShareItems and onItemClick reads it.
    visibleShareItems = new ArrayList<>();
    allShareItems = new ArrayList<>();
    //加载分享item
    sharePresenter.loadShareItems(allShareItems, 2);
    //分享类
    qqShareHelper = new ShareHelper(context, this);
    wxShareHelper = new ShareImageSaver(context);
    // Retry from the error state repeats the same two presenter calls and reuses the same
    // allShareItems list.
    statusView.setOnRetryClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        sharePresenter.resolveTypeArgument(2);
        sharePresenter.loadShareItems(allShareItems, 2);
      }
    });
    // The activity is the click listener here, so taps on the drawn buttons come back to
    // onItemClick with their index.
    shareLayout = new ShareLinearLayoutUtil(context, this, bottomLayout);

    setOnClickListeners(this, guzeButton,feeButton);
  }

  /**
   * position indexes visibleShareItems, the same list handed to shareLayout. The size check
   * ignores a position the current list no longer has, for example after a reload that returned
   * fewer items.
   */
  @Override public void onItemClick(int position) {

    if (visibleShareItems.size() > position) {
      switch (visibleShareItems.get(position).type) {
        case 1://qq
          // Checks that the QQ client is installed before sharing and shows a toast if it is not.
          if (DeviceUtil.isAppInstalled("com.tencent.mobileqq")) {
            //分享QQ
            logManager.logOperation("697", OpType.onClick);
            shareToQq(visibleShareItems.get(position).shareUrl, visibleShareItems.get(position).title,
                visibleShareItems.get(position).desc, visibleShareItems.get(position).picture);
          } else {
            BaseApp.showToast("您未安装QQ");
          }
          break;
        case 2://qqzone
          // The zone share goes through the same QQ client, so it checks the same package name.
          if (DeviceUtil.isAppInstalled("com.tencent.mobileqq")) {
            //分享空间
            logManager.logOperation("698", OpType.onClick);
            shareToQzone(visibleShareItems.get(position).shareUrl, visibleShareItems.get(position).title,
                visibleShareItems.get(position).desc, visibleShareItems.get(position).picture);
          } else {
            BaseApp.showToast("您未安装QQ");
          }
          break;
        case 3://weixin
          // Both WeChat cases check that the WeChat client is installed first.
          if (DeviceUtil.isAppInstalled("com.tencent.mm")) {
            //分享好友
            logManager.logOperation("699", OpType.onClick);
            shareToWeChat(visibleShareItems.get(position).shareUrl, visibleShareItems.get(position).title,
                visibleShareItems.get(position).desc, visibleShareItems.get(position).picture);
          } else {
            BaseApp.showToast("您未安装微信");
          }
          break;
        case 4://weixinMonment
          if (DeviceUtil.isAppInstalled("com.tencent.mm")) {
            //分享朋友圈
            logManager.logOperation("700", OpType.onClick);
            shareToWeChatMoments(visibleShareItems.get(position).shareUrl,
                visibleShareItems.get(position).title, visibleShareItems.get(position).desc,
                visibleShareItems.get(position).picture);
          } else {
            BaseApp.showToast("您未安装微信");
          }
          break;
        // No app check is needed here. The share URL goes to the dialog under the key "targeUrl",
        // which QRCodeDialogActivity reads back with that exact spelling.
        case 5://QRCode
          //弹出二维码
          logManager.logOperation("706", OpType.onClick);
          Intent intent =
              new Intent(InvitationActivity.this, QRCodeDialogActivity.class);
          intent.putExtra("targeUrl", visibleShareItems.get(position).shareUrl);
          startActivity(intent);
          break;
      }
    }
  }

  @Override public void onClick(View v) {
    // Both targets get the extra fromWhere = 1.
    switch (v.getId()) {
      case R.id.to_guze://跳转规则
        Intent intentGuze = new Intent(InvitationActivity.this, InvitationGunzeActivity.class);
        intentGuze.putExtra("fromWhere",1);
        startActivity(intentGuze);
        break;
      case R.id.tv_dgd_huafei://兑换话费
        Intent intentExchange=new Intent(InvitationActivity.this,ExchangeFeeActivity.class);
        intentExchange.putExtra("fromWhere",1);
        startActivity(intentExchange);
        break;
    }
  }

  /**
   * Puts the status view into its error state, which offers the retry set up in initData, and also
   * shows the message.
   */
  @Override public void showShareError(String e) {
    statusView.showError();
    showToast(e);
  }

  /**
   * A null page counts as an error; any non-null page shows the content.
   */
  @Override public void showSingleSharePage(ShareSinglePage shareSinglePage) {
    if (shareSinglePage != null) {
      statusView.showContent();
    } else {
      statusView.showError();
    }
  }

  /**
   * The list is cleared first so results do not pile up across loads. A null or empty result
   * leaves the list empty and draws nothing, so onItemClick's size check then ignores every tap.
   */
  @Override public void showShareItems(List<ShareItem> shareItems) {
    visibleShareItems.clear();
    if (shareItems != null && shareItems.size() > 0) {
      for (ShareItem item : shareItems) {
        if (item.isShow == 1) {
          visibleShareItems.add(item);
        }
      }
      //数据加载完成后，布局
      shareLayout.showShareItems(visibleShareItems);
    }
  }

  /**
   * QQ分享
   */
  private void shareToQq(final String target_url, final String title, final String summary,
      final String imgurl) {
    // The callback reacts only to status 0 (log with the target URL, then a success toast) and -1
    // (failure toast); other statuses are ignored.
    qqShareHelper.shareToQQ(InvitationActivity.this, target_url, title, summary, imgurl,
        new ShareListener() {

          @Override
          public void onShareResult(int status, String msg, Bundle content, Bitmap shareBitmap) {
            //分享回调
            switch (status) {
              case 0://成功
                logManager.logOperation("616", target_url, OpType.onClick);
                BaseApp.showToast("分享成功");
                break;
              case -1://错误
                BaseApp.showToast("分享失败");
                break;
            }
          }
        });
  }

  /**
   * QQ空间分享
   */
  private void shareToQzone(final String target_url, final String title, final String summary,
      final String imgurl) {
    // Handles results the same way as shareToQq, but logs under its own operation code.
    qqShareHelper.shareToQzone(InvitationActivity.this, target_url, title, summary, imgurl,
        new ShareListener() {
          @Override public void onShareResult(int status, String msg, Bundle content, Bitmap shareBitmap) {
            //分享回调
            switch (status) {
              case 0://成功
                logManager.logOperation("617", target_url, OpType.onClick);
                BaseApp.showToast("分享成功");
                break;
              case -1://错误
                BaseApp.showToast("分享失败");
                break;
            }
          }
        });
  }

  /**
   * 微信分享好友
   */
  private void shareToWeChat(final String target_url, final String title, final String summary,
      final String imgurl) {
    //异步线程请求图片
    new Thread(new Runnable() {
      // loadImageSync blocks until the image is fetched, which is why this runs on a new thread
      // and not on the UI thread.
      @Override public void run() {
        final Bitmap bitmap = ImageLoader.getInstance().loadImageSync(imgurl);
        //切换主线程
        bottomLayout.post(new Runnable() {
          // Runs on the main thread through bottomLayout.post. A failed load gives a null bitmap,
          // and the share then goes ahead without a thumbnail.
          @Override public void run() {
            //缩略图
            Bitmap thumbnail = bitmap != null ? scaleThumbnail(bitmap) : null;
            //微信分享
            wxShareHelper.shareToWeixin(false, target_url, title, summary, thumbnail,
                new ShareImageSaver.WeixinShareListener() {
                  // Only -1 (failure) and 0 (success) are handled; other values do nothing.
                  @Override public void onShareResult(int shareMenu, String errorMsg) {
                    switch (shareMenu) {
                      case -1://分享失败
                        BaseApp.showToast("分享失败");
                        break;
                      case 0://分享成功
                        logManager.logOperation("618", target_url, OpType.onClick);
                        BaseApp.showToast("分享成功");
                        break;
                    }
                  }
                });
          }
        });
      }
    }).start();
  }

  /**
   * 微信分享朋友圈
   */
  private void shareToWeChatMoments(final String target_url, final String title,
      final String summary, final String imgurl) {
    //异步线程请求图片
    new Thread(new Runnable() {
      @Override public void run() {
        final Bitmap bitmap = ImageLoader.getInstance().loadImageSync(imgurl);
        //切换主线程
        bottomLayout.post(new Runnable() {
          // Same flow as shareToWeChat, but passes true to shareToWeixin to target moments.
          @Override public void run() {
            //缩略图
            final Bitmap thumbnail = bitmap != null ? scaleThumbnail(bitmap) : null;
            //微信分享
            wxShareHelper.shareToWeixin(true, target_url, title, summary, thumbnail,
                new ShareImageSaver.WeixinShareListener() {

                  // Success here only logs; unlike the friend share, it shows no toast.
                  @Override public void onShareResult(int shareMenu, String errorMsg) {
                    switch (shareMenu) {
                      case -1://分享失败
                        BaseApp.showToast("分享失败");
                        break;
                      case 0://分享成功
                        logManager.logOperation("615", target_url, OpType.onClick);

                        break;
                    }
                  }
                });
          }
        });
      }
    }).start();
  }

  /**
   * 缩略图
   */
  public Bitmap scaleThumbnail(Bitmap bitmap) {
    // Scales each side to 99 px on its own, so the aspect ratio is not kept. For example, a
    // 200x100 bitmap gets scaleX 0.495 and scaleY 0.99 and comes out 99x99. The true flag asks for
    // filtering while scaling.
    int bmpW = bitmap.getWidth();
    int bmpH = bitmap.getHeight();
    int scaleW = 99;
    int scaleH = 99;
    Matrix matrix = new Matrix();
    float scaleX = (float) scaleW / bmpW;
    float scaleY = (float) scaleH / bmpH;
    matrix.postScale(scaleX, scaleY);
    return Bitmap.createBitmap(bitmap, 0, 0, bmpW, bmpH, matrix, true);
  }


}
