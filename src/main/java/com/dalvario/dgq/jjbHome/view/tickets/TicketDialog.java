/*
 * Shows a non-cancelable dialog, 90% of the screen width, with the passed message and two buttons,
 * each logged through LocalDbManager before it acts. The get button opens MyTicketsActivity with
 * extra Type set to 1 and then dismisses the dialog. The close button cancels the dialog unless
 * the hosting activity is finishing.
 */
package com.dalvario.dgq.jjbHome.view.tickets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.dgq.db.LocalDbManager;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.modules.dagongloan.tickets.view.MyTicketsActivity;
import com.dalvario.zhaogongzuowang.R;

public class TicketDialog extends Dialog {
    private Context context;
    private TextView getButton;
    private ImageView closeButton;
    private TextView ticketText;
    private String message;
    /**
     * Logs both button clicks; obtained once in the constructor from the same context.
     */
    public LocalDbManager tracker;

    public TicketDialog(Context context, String message) {
        super(context, R.style.bottom_dialog);
        this.context = context;
        this.message = message;
        tracker = LocalDbManager.getInstance(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(
                R.layout.dgd_ticketdialog, null);
        setContentView(view);
        // Neither the back key nor a touch outside closes the dialog, so only the two buttons can.
        setCancelable(false);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Example: on a 1080-pixel-wide screen the window is 972 pixels wide; the int cast drops
        // any fraction.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9);
        dialogWindow.setAttributes(lp);
        getButton = (TextView) view.findViewById(R.id.tv_ticket_get);
        ticketText = (TextView) view.findViewById(R.id.tv_tickets_text);
        ticketText.setText(message);
        closeButton = (ImageView) view.findViewById(R.id.iv_ticket_close);
        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is logged with id "684" before navigation starts.
                tracker.logOperation("684", OpType.onClick);
                Intent intent = new Intent();
                intent.putExtra("Type", 1);
                intent.setClass(context, MyTicketsActivity.class);
                context.startActivity(intent);
                // Runs after startActivity, so the dialog closes once the tickets screen has been
                // launched.
                dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tracker.logOperation("683", OpType.onClick);
                // Casts context to Activity, so the dialog must be built with an Activity context
                // or this click throws ClassCastException. The cancel is skipped while that
                // activity is finishing.
                if (!((Activity)context).isFinishing()){
                    cancel();
                }
            }
        });
    }
}
