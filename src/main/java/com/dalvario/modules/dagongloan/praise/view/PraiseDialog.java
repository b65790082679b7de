package com.dalvario.modules.dagongloan.praise.view;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

public class PraiseDialog extends Dialog {

    private Context context;
    private String shareText;

    public PraiseDialog(Context context,String shareText) {
        super(context);
        this.context = context;
        this.shareText = shareText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * requestWindowFeature must come before setContentView, since Android rejects window features
     * once content has been set.
     */
    public void initViews(){
        LayoutInflater mInflater = LayoutInflater.from(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View mView = mInflater.inflate(R.layout.praise_dialog, null);

        setContentView(mView);
        TextView tv_content = (TextView)mView.findViewById(R.id.tv_content);
        TextView btn_confirm = (TextView)mView.findViewById(R.id.btn_confirm);
        TextView btn_cancel = (TextView)mView.findViewById(R.id.btn_cancel);
        TextView tv_html = (TextView)mView.findViewById(R.id.tv_html);
        TextView tv_copy = (TextView)mView.findViewById(R.id.tv_copy);

        // The middle step of the instruction is drawn in #444444 through an HTML font tag.
        tv_html.setText(Html.fromHtml("点击 <font color='#444444'>复制→去评论→粘贴</font> 去好评"));
        // With empty shareText the layout's own content text stays.
        if(!TextUtils.isEmpty(shareText)) tv_content.setText(shareText);


        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then the store is opened, or a toast shows when no
                // store app can handle the intent.
                PraiseDialog.this.dismiss();
                Intent marketIntent = buildMarketIntent(context);
                if(!hasNoMarketApp(context, marketIntent)) {
                    context.startActivity(marketIntent);
                }else{
                    BaseApp.showToast("未安装任何应用商店");

                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PraiseDialog.this.dismiss();
            }
        });

        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copy does nothing and shows no toast when shareText is empty.
                if(!TextUtils.isEmpty(shareText)){
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(shareText);
                    BaseApp.showToast("复制成功，去评分吧");
                }
            }
        });

        /*获取Dialog Window 属性，对Activity window为 获取getWindow() */
        Window mWindow = this.getWindow();
        /*调整Dialog进出动画 */
        mWindow.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams lp = mWindow.getAttributes();

        // Example: a 1080 px wide screen gives a 972 px dialog; the cast drops any fraction.
        lp.width = (int)(context.getResources().getDisplayMetrics().widthPixels * 0.9);

        mWindow.setAttributes(lp);
    }


    public static Intent buildMarketIntent(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        return intent;
    }

    public static boolean hasNoMarketApp(Context context, Intent marketIntent) {
        PackageManager packageManager = context.getPackageManager();
        // GET_INTENT_FILTERS asks for the matching filters too; only the number of matches is used
        // here.
        List<ResolveInfo> marketApps = packageManager.queryIntentActivities(marketIntent, PackageManager.GET_INTENT_FILTERS);
        return marketApps == null || marketApps.size() <= 0;
    }
}
