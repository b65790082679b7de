/*
 * Fills each ticket list row with a MyticketsMine view and sets what tapping it does. The expired
 * flag comes from comparing the ticket's invalidate date with today. The entrance value decides
 * whether a tap opens the loan entrance screen or finishes the hosting activity with the
 * goBackMain flag set.
 */
package com.dalvario.modules.dagongloan.tickets.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.modules.dagongloan.RepayWithhold.ClassCache.FashionStatue;
import com.dalvario.modules.dagongloan.loanEntrance.LoanEntranceActivity;
import com.dalvario.modules.dagongloan.model.Tickets;
import com.dalvario.modules.dagongloan.tickets.view.MyticketsMine;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.time.DateUtil;

import java.util.List;

public class TicketsAdapter extends BaseListAdapter<Tickets> {
    private Activity activity;
    private int entrance;
    public TicketsAdapter(List<Tickets> datas,Activity activity,int entrance) {
        super(datas, R.layout.mytickets_item,true);
        this.activity=activity;
        this.entrance=entrance;
    }

    @Override
    public void convert(ViewHolder holder, Tickets model, int position, final View view) {
        MyticketsMine mine= (MyticketsMine) holder.findView(R.id.my_ticket_mine);
        // A positive compareDates(invalidate, today) is passed as the expired flag, which greys
        // the ticket and hides its use button.
        if(DateUtil.compareDates(model.invalidate,DateUtil.getToday())>0){//已过期
            mine.setData(true, model.ticketMoney,model.ticketAllMoney,model.invalidate, model.status);
        }else {
            mine.setData(false, model.ticketMoney,model.ticketAllMoney,model.invalidate, model.status);
        }

        mine.setClickListener(new MyticketsMine.ClickListener() {
            @Override
            public void onClick() {
                AnalyticsUtil.trackElementClick("我的页面-免息券-点击免息券",view);
                // Entrance 1 opens the loan entrance and records this activity in the stack; any
                // other value, including MyTicketsActivity's default 0, sets goBackMain and closes
                // the activity.
                if(entrance==1){
                    activity.startActivity(new Intent(activity, LoanEntranceActivity.class));
                    BaseApp.ActivityStack.getInstance().addActivity(activity);
                }else{
                    FashionStatue.Builder().goBackMain=true;
                    activity.finish();
                }
            }
        });
    }
}
