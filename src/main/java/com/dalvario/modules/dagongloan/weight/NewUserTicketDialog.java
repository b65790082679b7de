/*
 * Offers a new-user ticket and requests the reward from the server once the dialog goes away. It
 * reuses the quota layout, replaces the title and content only when they are non-empty, and
 * relabels the button. The button only dismisses; the claim is sent from the dismiss listener, so
 * every dismissal triggers it, including a cancel, which also ends in dismiss. On success it shows
 * a toast and writes null under the select_dialog preference key. The failure callback does
 * nothing.
 */
package com.dalvario.modules.dagongloan.weight;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.modules.dagongloan.d.LoanApi;
import com.dalvario.widget.BaseDialog;
import com.dalvario.zhaogongzuowang.R;

/**
 * <p>新手券领取对话框</p>
 **/
public class NewUserTicketDialog extends BaseDialog {

    private TextView titleView;
    private TextView contentView;
    private Button confirmButton;
    private String content;
    private String title;

    public NewUserTicketDialog(Context context, String content, String title) {
        super(context, R.style.dgq_dialog);
        this.context = context;
        this.content = content;
        this.title = title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.quota_layout;
    }

    @Override
    protected void setupViews() {

        titleView = (TextView) findView(R.id.tv_quota_title);
        contentView = (TextView) findView(R.id.tv_quota_content);
        confirmButton = (Button) findView(R.id.loan_btn_know);

    }

    @Override
    protected void initData() {

        // If the title or content is empty, the text defined in the layout stays.
        if (!TextUtils.isEmpty(title)) titleView.setText(title);
        if (!TextUtils.isEmpty(content)) contentView.setText(content);
        // Replaces whatever label the shared layout gives this button.
        confirmButton.setText("领取");

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Tying the claim to dismissal means one request per dismiss of a shown dialog, whichever
        // way it is closed.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                claimReward();
            }
        });
    }


    /**
     * Asynchronous: the dialog is already gone when the result arrives, so the toast uses the
     * stored context rather than the dialog's views.
     */
    private void claimReward() {
        AsyncRequestClient.request(LoanApi.getShareResult(), new ResultListener() {
            @Override
            public void onFailure(int errorcode, String msg, Object data) {

            }

            @Override
            public void onSuccess(int resultCode, String msg, Object data) {

                Toast.makeText(context, "领取成功", Toast.LENGTH_SHORT).show();

                PrefsManager.getInstance().putString("select_dialog", null);

            }
        });

    }

}
