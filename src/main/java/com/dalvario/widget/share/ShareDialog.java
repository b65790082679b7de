/*
 * A bottom-anchored dialog listing share targets fetched from the server for a given scene.
 * ShareItemLoader is started in setupView and reports back through setShareItems, which either
 * replaces the list or shows the empty view. Tapping an item dispatches on its type: each of types
 * 1–4 notifies the optional listener, checks that the target app is installed, logs a statistic
 * code, starts the share and dismisses the dialog. The WeChat paths first load the picture on a
 * background thread and shrink it to 99×99 before sharing on the UI thread. The copy button puts
 * the URL of a type-5 item on the clipboard.
 */
package com.dalvario.widget.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.base.ApiConfig;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.db.LocalDbManager;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.dgq.share.ShareHelper;
import com.dalvario.dgq.share.ShareListener;
import com.dalvario.dgq.view.HorizontalListView;
import com.dalvario.dgq.image.ShareImageSaver;
import com.dalvario.widget.share.adapter.ShareItemAdapter;
import com.dalvario.widget.share.model.ShareItem;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出
 * 目前只能分享到微信 朋友圈 QQ QZONE
 */
public class ShareDialog extends Dialog implements View.OnClickListener,ShareDataListener{
    private Context context;
    /* 可以不用配置 */
    private String defaultUrl;
    private HorizontalListView listView;
    private TextView copyButton;
    private TextView emptyView;
    /**
     * The click handlers read this field, so after setShareItems replaces it they see the new
     * list; the adapter was constructed with the list created in setupView.
     */
    private List<ShareItem> shareItems;
    private ShareItemAdapter adapter;
    private ShareItemLoader loader;
    private LocalDbManager statistics;
    private ShareHelper shareHelper;
    private ShareImageSaver wechatHelper;
    private Activity activity;
    private int shareScene;
    /**
     * Optional; every call site checks for null first and passes the type code of the chosen
     * action.
     */
    PlatformSelectListener listener;

    public interface PlatformSelectListener{
        void onPlatformSelected(int plat);
    }

    /**
     * shareScene is forwarded to the loader and picks which share menu the server returns.
     */
    public ShareDialog(Context context, Activity activity, int shareScene) {
        super(context, R.style.bottom_dialog);
        this.context = context;
        this.activity = activity;
        this.shareScene = shareScene;
        // The field has no initializer and nothing sets it before this line, so it always takes
        // ApiConfig.logoUrl here.
        if(TextUtils.isEmpty(defaultUrl)){
            defaultUrl = ApiConfig.logoUrl;
        }
        setupView(context);
    }

    public void setupView(Context context) {
        loader = new ShareItemLoader(this,context);
        shareItems = new ArrayList<>();
        statistics = LocalDbManager.getInstance(context);
        // Bound to an empty list before loading, so the list view already has an adapter when
        // results arrive.
        adapter = new ShareItemAdapter(context,shareItems);
        final View dialogView = LayoutInflater.from(context).inflate(
                R.layout.share_dailog_layout, null);
        setContentView(dialogView);
        TextView cancleButton = (TextView) dialogView.findViewById(R.id.share_cancle);
        listView = (HorizontalListView) dialogView.findViewById(R.id.hlv);
        copyButton = (TextView) dialogView.findViewById(R.id.copy_content);
        emptyView = (TextView) dialogView.findViewById(R.id.tv_empty);
        listView.setAdapter(adapter);
        // Results, or null on failure, come back through setShareItems on this dialog.
        loader.loadItems(this.shareItems, this.shareScene);
        cancleButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        shareHelper = new ShareHelper(context, activity);
        wechatHelper = new ShareImageSaver(context);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item types other than 1–4 fall through the switch and do nothing.
                switch (shareItems.get(position).type) {
                    case 1:
                        if (listener != null) listener.onPlatformSelected(1);
                        // QQ and QZone both check for the QQ package; types 3 and 4 check for the
                        // WeChat package.
                        if (DeviceUtil.isAppInstalled("com.tencent.mobileqq")) {
                            // Each platform logs its own code: 701 to 704 for types 1 to 4, and
                            // 705 for the copy button.
                            statistics.logOperation("701", OpType.onClick);
                            shareToQQ(shareItems.get(position).shareUrl,shareItems.get(position).title, shareItems.get(position).desc,shareItems.get(position).picture);
                            if(shareScene == 1){

                            }
                        } else {
                            BaseApp.showToast("您未安装QQ");
                        }
                        break;
                    case 2:
                        if (listener != null) listener.onPlatformSelected(2);
                        if (DeviceUtil.isAppInstalled("com.tencent.mobileqq")) {
                            statistics.logOperation("702", OpType.onClick);
                            shareToQZone(shareItems.get(position).shareUrl,shareItems.get(position).title,shareItems.get(position).desc,shareItems.get(position).picture);
                        } else {
                            BaseApp.showToast("您未安装QQ");
                        }
                        break;
                    case 3:
                        if (listener != null) listener.onPlatformSelected(3);
                        if (DeviceUtil.isAppInstalled("com.tencent.mm")) {
                            statistics.logOperation("703", OpType.onClick);
                            shareToWeChat(shareItems.get(position).shareUrl,shareItems.get(position).title,shareItems.get(position).desc,shareItems.get(position).picture);
                        } else {
                            BaseApp.showToast("您未安装微信");
                        }
                        break;
                    case 4:
                        if (listener != null) listener.onPlatformSelected(4);
                        if (DeviceUtil.isAppInstalled("com.tencent.mm")) {
                            statistics.logOperation("704", OpType.onClick);
                            shareToWeChatMoments(shareItems.get(position).shareUrl,shareItems.get(position).title,shareItems.get(position).desc,shareItems.get(position).picture);
                        } else {
                            BaseApp.showToast("您未安装微信");
                        }
                        break;

                }
            }
        });
        // Full-width, content-height window pinned to the bottom edge gives the bottom-sheet look.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }



    private void shareToQQ(String url, String title, String desc, String picture) {
        // The helper is given the activity as well as the context.
        shareHelper.shareToQQ(activity,url,title,desc,picture,new ShareListener() {
            @Override
            public void onShareResult(int ecode, String emsg, Bundle data, Bitmap drawable) {
                switch (ecode){
                    // Only codes -1 and 0 show a toast; any other result code is silent.
                    case -1:
                        BaseApp.showToast("分享失败");
                        break;
                    case 0:
                        BaseApp.showToast("分享成功");
                        break;
                }
            }
        });
        // Dismisses right after starting the share, without waiting for the result callback.
        dismiss();
    }

    private void shareToQZone(String url, String title, String desc, String picture) {
        shareHelper.shareToQzone(activity,url,title,desc,picture,new ShareListener() {
            @Override
            public void onShareResult(int ecode, String emsg, Bundle data, Bitmap drawable) {
                switch (ecode){
                    case -1:
                        BaseApp.showToast("分享失败");
                        break;
                    case 0:
                        BaseApp.showToast("分享成功");
                        break;
                }
            }
        });
        dismiss();
    }

    private void shareToWeChat(final String url, final String title, final String desc, final String picture) {
new Thread(new Runnable() {
    @Override
    public void run() {
        // loadImageSync blocks, so it runs on a new thread and then posts back to the UI thread
        // through listView.
        final Bitmap bmp = ImageLoader.getInstance().loadImageSync(picture);
        listView.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // If the picture fails to load, a null bitmap is passed to the share call rather
                // than aborting.
                if(bmp != null)
                    bitmap = resizeBitmap(bmp);
                // The first argument false selects the chat share; the moments path passes true.
                wechatHelper.shareToWeixin(false, url, title, desc, bitmap, new ShareImageSaver.WeixinShareListener() {
                    @Override
                    public void onShareResult(int code, String str) {
                        switch (code){
                            case -1:
                                BaseApp.showToast("分享失败");
                                break;
                            case 0:
                                BaseApp.showToast("分享成功");
                                break;
                        }
                    }
                });
                // Dismissal happens on the UI thread only after the image load finishes, so the
                // dialog stays open while the picture downloads.
                dismiss();
            }
        });
    }
}).start();
    }

    /**
     * Same flow as shareToWeChat except the first argument to shareToWeixin is true.
     */
    private void shareToWeChatMoments(final String url, final String title, final String desc, final String picture) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = ImageLoader.getInstance().loadImageSync(picture);
                listView.post(new Runnable() {
                    @Override
                    public void run() {

                        Bitmap bitmap = null;
                        if(bmp != null)
                            bitmap = resizeBitmap(bmp);
                        wechatHelper.shareToWeixin(true, url, title, desc, bitmap, new ShareImageSaver.WeixinShareListener() {
                            @Override
                            public void onShareResult(int code, String str) {
                                switch (code){
                                    case -1:
                                        BaseApp.showToast("分享失败");
                                        break;
                                    case 0:
                                        BaseApp.showToast("分享成功");
                                        break;
                                }
                            }
                        });
                        dismiss();
                    }
                });
            }
        }).start();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.copy_content:
                if (listener != null) listener.onPlatformSelected(1);
                statistics.logOperation("705",OpType.onClick);
                String copyContent = "";
                // Scans every item and keeps the URL of the last type-5 item; with none, an empty
                // string is copied.
                for(int i = 0; i < shareItems.size(); i++){
                    switch (shareItems.get(i).type) {
                        case 5:
                            copyContent = shareItems.get(i).shareUrl;
                            break;
                    }
                }
                // Uses the android.content ClipboardManager, whose setText takes plain text.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(copyContent);
                Toast.makeText(context,"复制成功",Toast.LENGTH_SHORT).show();
                break;
            case R.id.share_cancle:
                dismiss();
                break;
        }
    }

    @Override
    public void setShareItems(List<ShareItem> shareItems) {
        // The loader's failure path passes null, and an empty result is treated the same way: the
        // list is hidden and a retry toast shown.
        if(shareItems == null || shareItems.size() <= 0){
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            Toast.makeText(context,"请求失败，请重试！",Toast.LENGTH_SHORT).show();
        } else {
            this.shareItems = shareItems;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Scales each axis independently to 99 pixels, so the aspect ratio is not kept: a 198×396
     * image uses scales 0.5 and 0.25 and becomes 99×99.
     */
    private Bitmap resizeBitmap(Bitmap bitmap){
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) 99) / width;
        float scaleHeight = ((float) 99) / height;
        matrix.postScale(scaleWidht, scaleHeight);
        // The final true enables filtering, which smooths the downscaled image.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
                true);

    }
}
