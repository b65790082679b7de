/*
 * Builds a centered custom toast from an inflated layout, using the application instance from
 * BaseApp as its context. The constructor inflates the view and binds its icon and text views. The
 * chainable setters then fill those views before the caller shows the toast.
 */
package com.dalvario.dgq.postList;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvario.base.BaseApp;
import com.dalvario.zhaogongzuowang.R;

public class AttentionToast extends Toast {

    private TextView messageView;

    private ImageView iconView;

    private Context context;

    private View contentView;

    public AttentionToast() {
        super(BaseApp.getInstance());
        initView();
    }

    private void initView() {
        context = BaseApp.getInstance();
        contentView = LayoutInflater.from(context).inflate(R.layout.channel_attention_layout, null);
        iconView = (ImageView) contentView.findViewById(R.id.iv_toast_img);
        messageView = (TextView) contentView.findViewById(R.id.tv_toast_txt);
        final ImageView bgview = (ImageView) contentView.findViewById(R.id.iv_bg);
        // Queues a redraw of the background image on the view's message queue, so it runs after
        // this inflation work finishes rather than during it.
        iconView.post(new Runnable() {
            @Override
            public void run() {
                bgview.invalidate();
            }
        });
        this.setGravity(Gravity.CENTER, 0, 0);
        this.setView(contentView);
    }

    public AttentionToast setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public AttentionToast setIcon(int iconId) {
        iconView.setImageResource(iconId);
        return this;
    }

    /**
     * Passes the value straight to Toast.setDuration, which takes Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public AttentionToast setDisplayDuration(int duration) {
        this.setDuration(duration);
        return this;
    }
}
