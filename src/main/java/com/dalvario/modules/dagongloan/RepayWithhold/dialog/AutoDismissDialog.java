/*
 * Shows a dialog with a layout chosen by the caller, then closes it about three seconds after
 * initData runs. The close is done by a one-shot Timer whose task posts the dismiss back to the
 * owning Activity's UI thread.
 */
package com.dalvario.modules.dagongloan.RepayWithhold.dialog;

import android.app.Activity;
import android.content.Context;

import com.dalvario.widget.BaseDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 该Dialog实现了三秒后自动消失
 */

public class AutoDismissDialog extends BaseDialog{

    /**
     * Layout resource returned by getLayoutId, so this one class serves whatever layout the caller
     * passes in.
     */
    private int layoutId;

    public AutoDismissDialog(Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
    }

    @Override
    protected int getLayoutId() {
        return layoutId;
    }

    @Override
    protected void setupViews() {
        setCancelable(false);
    }

    @Override
    public BaseDialog setHeightRatio(float ratio) {
        return super.setHeightRatio(ratio);
    }

    @Override
    protected void initData() {
        //3秒后自动消失
        final Timer timer = new Timer();
        // The task cancels its own Timer when it fires, so it runs once and the timer thread ends.
        // The dismiss goes through runOnUiThread because the dialog may only be touched on the UI
        // thread, and this cast requires context to be an Activity.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The isShowing check skips dismiss when the dialog was already closed
                        // within the three seconds.
                        if(this != null && isShowing()) {
                            dismiss();
                        }
                    }
                });
            }
        };
        timer.schedule(task, 3000);

        setCancelable(true);
    }
}
