/*
 * Fills each row of a share list with one ShareView sized to a quarter of the screen width. The
 * view's icon and label are chosen from the item's numeric type code. Items that are not flagged
 * as shown, or whose type has no case, are hidden.
 */
package com.dalvario.widget.share.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.widget.share.ShareView;
import com.dalvario.widget.share.model.ShareItem;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

public class ShareItemAdapter extends BaseListAdapter<ShareItem> {

    /**
     * Screen width in pixels, read once in the constructor; convert divides it by 4 for each cell.
     */
    private final int columnWidth;
    /**
     * Same list that is handed to the superclass; convert reads rows from it by position.
     */
    private List<ShareItem> items;

    public ShareItemAdapter(Context context, List<ShareItem> list) {
        super(list, R.layout.share_view_item, true);
        this.items = list;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        columnWidth = outMetrics.widthPixels;
    }

    @Override
    public void convert(com.dalvario.base.ViewHolder holder, ShareItem item,
                        int position, View convertView) {

        // Width is a quarter of the screen, so a 1080 px wide display gives 270 px cells; height
        // wraps the content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                columnWidth / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.setMargins(0, DeviceUtil.dp2px(18.0F), 0, DeviceUtil.dp2px(13.0F));
        ShareView shareView = (ShareView) holder.findView(R.id.share_item);
        shareView.setLayoutParams(params);
        // The row is read from items by position rather than from the item argument, so position
        // must index items.
        ShareItem shareItem = items.get(position);

        // Only isShow == 1 shows the view; any other value sets GONE, so the cell takes no space.
        if (shareItem.isShow == 1) {
            shareView.setVisibility(View.VISIBLE);
            switch (shareItem.type) {

                case 1:
                    shareView.setImg(R.drawable.pop_qq);
                    shareView.setText("QQ好友");
                    break;
                case 2:
                    shareView.setImg(R.drawable.pop_qzone);
                    shareView.setText("QQ空间");
                    break;
                case 3:
                    shareView.setImg(R.drawable.pop_weixin);
                    shareView.setText("微信好友");
                    break;
                case 4:
                    shareView.setImg(R.drawable.pop_firend);
                    shareView.setText("微信朋友圈");
                    break;
                // An unknown type code hides the view even when isShow is 1.
                default:
                    shareView.setVisibility(View.GONE);
                    break;
            }
        } else {
            shareView.setVisibility(View.GONE);
        }

    }

}
