/*
 * Lets the user pick one of at most two discount tickets for the current loan and reports the
 * choice when confirm is pressed. initView shows the loan amount and days and fills the two ticket
 * rows from the first two list entries. It also preselects whichever entry is flagged as checked;
 * if both are flagged, the second wins because it is applied last. The row callbacks keep the two
 * rows mutually exclusive and update selectedTicket, the one piece of state shared by the row
 * handlers and the confirm handler. Entries after the second are never shown.
 */
package com.dalvario.modules.dagongloan.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalvario.modules.dagongloan.model.Tickets;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

/**
 * @Package com.dalvario.modules.dagongloan.weight
 * @description 选择优惠券
 */
public class FreeTicketsDialog extends Dialog {

    private Context context;
    private List<Tickets> tickets;
    private int amount;
    private int days;
    private OnTicketSelectedListener listener;
    /**
     * The ticket currently chosen. It stays null until a flagged entry is found during setup or a
     * row is tapped, so the confirm callback can receive null.
     */
    private Tickets selectedTicket;

    public FreeTicketsDialog(Context context, int amount, int days, List<Tickets> tickets) {
        super(context);
        this.context = context;
        this.tickets = tickets;
        this.amount = amount;
        this.days = days;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.free_tickets_dialog, null);
        setContentView(view);
        TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        FreeTicketsWeight tv_desc_1 = (FreeTicketsWeight) view.findViewById(R.id.free_tickets_weight_1);
        FreeTicketsWeight tv_desc_2 = (FreeTicketsWeight) view.findViewById(R.id.free_tickets_weight_2);
        Button confim = (Button) view.findViewById(R.id.btn_confim);
        tv_desc.setText("当前借款" + amount + "，" + days + "天");
        // The first row is filled whenever the list has an entry. With a null or empty list it
        // keeps the layout's default state.
        if (tickets != null && tickets.size() > 0) {
            tv_desc_1.updateState(tickets.get(0).isCkecked, tickets.get(0).ticketMoney);
            if (tickets.get(0).isCkecked)
                selectedTicket = tickets.get(0);
        }
        // The second row needs a second entry with a positive amount. If the second entry has 0,
        // the row is hidden and only the first ticket can be chosen.
        if (tickets != null && tickets.size() > 1 && tickets.get(1).ticketMoney > 0) {
            tv_desc_2.updateState(tickets.get(1).isCkecked, tickets.get(1).ticketMoney);
            if (tickets.get(1).isCkecked)
                selectedTicket = tickets.get(1);
        } else {
            tv_desc_2.setVisibility(View.GONE);
        }

        // Selecting the first row clears the second row only when it is visible, so a second entry
        // is read only when the row was filled from one.
        tv_desc_1.setClickListener(new FreeTicketsWeight.ClickCallback() {
            @Override
            public void onClick() {
                tv_desc_1.updateState(true, tickets.get(0).ticketMoney);
                selectedTicket = tickets.get(0);
                if (tv_desc_2.getVisibility() == View.VISIBLE)
                    tv_desc_2.updateState(false, tickets.get(1).ticketMoney);
            }
        });
        // This row can only be tapped while visible, and it is visible only when a second entry
        // with a positive amount exists.
        tv_desc_2.setClickListener(new FreeTicketsWeight.ClickCallback() {
            @Override
            public void onClick() {
                selectedTicket = tickets.get(1);
                tv_desc_1.updateState(false, tickets.get(0).ticketMoney);
                tv_desc_2.updateState(true, tickets.get(1).ticketMoney);
            }
        });
        confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does not dismiss the dialog; the listener decides what happens next.
                listener.onConfirm(selectedTicket);
            }
        });

        // 设置宽度
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // For example, a 1080-pixel screen gives a 972-pixel dialog width.
        lp.width = (int) (d.widthPixels * 0.9); // 宽度为屏幕宽度的90%
        dialogWindow.setAttributes(lp);
    }


    public void setListener(OnTicketSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTicketSelectedListener {
        void onConfirm(Tickets tickets);
    }

}
