/*
 * Lays share buttons into a LinearLayout supplied by the caller, in one of three arrangements
 * chosen by item count, and reports taps back as an index into the list it was given. Each button
 * is a ShareView whose icon and label come from the item's type. More than four items use a
 * three-button first row plus a second row, exactly four use an inflated four-slot layout, and
 * fewer than four share one row equally. Each call appends new views to the container.
 */
package com.dalvario.modules.dagongloan.loanmine.Invitation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.widget.share.ShareView;
import com.dalvario.widget.share.model.ShareItem;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

/**
 * 分享布局控制类
 */

public class ShareLinearLayoutUtil {
  private Context context;
  private ShareItemClickListener listener;
  private LinearLayout container;
  /**
   * Holds the size of the list from the last call to showShareItems.
   */
  private int shareCount;

  public ShareLinearLayoutUtil(Context context, ShareItemClickListener listener, LinearLayout ll) {
    this.context = context;
    this.listener = listener;
    this.container = ll;
  }

  public void showShareItems(List<ShareItem> list) {
    //分享item个数
    shareCount = list.size();
    // With 5 items, indices 0 to 2 fill the first row, and 3 and 4 go in the second row.
    if (shareCount > 4) {//分享item数量大于4，显示两行
      //第一行
      LinearLayout shareLinearLayout1 = new LinearLayout(context);
      //第二行
      LinearLayout shareLinearLayout2 = (LinearLayout) LayoutInflater.from(context)
          .inflate(R.layout.invitation_share, null);
      //添加到容器
      container.addView(shareLinearLayout1);
      container.addView(shareLinearLayout2);

      for (int i = 0; i < shareCount; i++) {
        ShareView shareItem = new ShareView(context);
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        shareItem.setLayoutParams(params);
        shareItem.setBackgroundResource(R.drawable.btn_white_background_no_stroke);
        switch (i) {
          case 0://第一行
          case 1:
          case 2:
            shareLinearLayout1.addView(shareItem);
            break;
          // Second row order is: weighted divider, item 3, a fixed 40dp spacer, item 4, weighted
          // divider. The equal side dividers keep the pair centred.
          case 3://第二行Linearlayout middle
            addDivider(shareLinearLayout2);
            shareLinearLayout2.addView(shareItem);
            View line = new View(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DeviceUtil.dp2px(40.0F), 1);
            line.setLayoutParams(lp);
            shareLinearLayout2.addView(line);
            break;
          // Closes the second row with the matching divider after item 4.
          case 4:
            shareLinearLayout2.addView(shareItem);
            addDivider(shareLinearLayout2);
            break;
        }

        //分享图片点击事件
        shareItem.setOnClickListener(new share(i));
        //绑定数据
        bindShareItem(list.get(i), shareItem);
      }
    } else if (shareCount == 4) {//分享item为4个
      View view = LayoutInflater.from(context).inflate(R.layout.invitation_four_item, null);
      //找到分享的item
      ShareView shareItem1 = (ShareView) view.findViewById(R.id.view1);
      ShareView shareItem2 = (ShareView) view.findViewById(R.id.view2);
      ShareView shareItem3 = (ShareView) view.findViewById(R.id.view3);
      ShareView shareItem4 = (ShareView) view.findViewById(R.id.view4);
      //设置tag
      shareItem1.setTag(0);
      shareItem2.setTag(1);
      shareItem3.setTag(2);
      shareItem4.setTag(3);
      //绑定动态数据
      for (int i = 0; i < 4; i++) {
        //根据tag获取item
        ShareView shareItem = (ShareView) view.findViewWithTag(i);
        //点击事件
        shareItem.setOnClickListener(new share(i));
        //绑定数据
        bindShareItem(list.get(i), shareItem);
      }
      // The inflated view is added only after all four slots are bound.
      container.addView(view);
    } else {//分享数量少于4个
      // A single row of equal-weight buttons; with an empty list it adds an empty row.
      LinearLayout shareLinearLayout = new LinearLayout(context);
      container.addView(shareLinearLayout);
      for (int i = 0; i < shareCount; i++) {
        ShareView shareItem = new ShareView(context);
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        shareItem.setLayoutParams(params);
        shareLinearLayout.addView(shareItem);
        //点击事件-传入当前索引
        shareItem.setOnClickListener(new share(i));
        //绑定数据
        bindShareItem(list.get(i), shareItem);
      }
    }
  }

  /**
   * Types 1 to 5 map to an icon and label. Any other type hides the button, but its tap index
   * stays reserved.
   */
  private void bindShareItem(ShareItem item, ShareView shareItem) {
    switch (item.type) {
      case 1:
        shareItem.setImg(R.drawable.pop_qq);
        shareItem.setText("QQ好友");
        break;
      case 2:
        shareItem.setImg(R.drawable.pop_qzone);
        shareItem.setText("QQ空间");
        break;
      case 3:
        shareItem.setImg(R.drawable.pop_weixin);
        shareItem.setText("微信好友");
        break;
      case 4:
        shareItem.setImg(R.drawable.pop_firend);
        shareItem.setText("微信朋友圈");
        break;
      case 5:
        shareItem.setImg(R.drawable.erlogo);
        shareItem.setText("面对面扫码");
        break;
      default:
        shareItem.setVisibility(View.GONE);
    }
  }

  /**
   * Weight 1 and zero width let the divider absorb leftover row width; its height is 1 px.
   */
  private void addDivider(LinearLayout ll) {
    //分割线
    View line = new View(context);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 1, 1);
    line.setLayoutParams(lp);
    ll.addView(line);
  }

  /**
   * shareItemPosition is the index into the list passed to showShareItems.
   */
  public interface ShareItemClickListener {
    void onItemClick(int shareItemPosition);
  }

  /**
   * 分享
   */
  public class share implements View.OnClickListener {
    private int pos;

    public share(int pos) {
      this.pos = pos;
    }

    /**
     * Throws if no listener was given to the constructor; otherwise it forwards the index fixed
     * when the button was built.
     */
    @Override public void onClick(View v) {
      if (listener == null) {
        throw new NullPointerException("未设置接口");
      } else {
        listener.onItemClick(pos);
      }
    }
  }
}
