/*
 * Shows the user's held tickets in a list, putting usable tickets before used or expired ones.
 * initData loads the tickets and parses each one's amounts out of ticketType. It picks a sort date
 * for each, splits them into two groups, sorts each group, and hands the joined list to
 * TicketsAdapter. An empty list leaves the adapter unset, and the empty view shows instead.
 */
package com.dalvario.modules.dagongloan.tickets.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.modules.dagongloan.util.DialogDataHelper;
import com.dalvario.modules.dagongloan.model.Tickets;
import com.dalvario.modules.dagongloan.tickets.adapter.TicketsAdapter;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.time.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyTicketsActivity extends CustomBaseActivity<CustomBaseBiz> {
    private AutoListView listView;
    private int type;
    private RelativeLayout emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.mytickets_activity;
    }

    @Override
    protected void initViews() {
        listView = (AutoListView) findViewCached(R.id.alv_mytickets);
        emptyView = (RelativeLayout) findViewCached(R.id.rl_empty);
        findViewCached(R.id.dagongloan_rl_message).setVisibility(View.GONE);

    }

    @Override
    protected void initData() {
        // "Type" becomes the adapter's entrance; when absent it is 0, which makes a ticket tap
        // close this screen.
        type = getIntent().getIntExtra("Type", 0);
        List<Tickets> ticketss = DialogDataHelper.loadHoldTickets();
        if (ticketss == null) {
            ticketss = new ArrayList<>();
        }
        // The count is stored even when zero, after a null load has been replaced by an empty
        // list.
        prefs.putInt("ticketsSize", ticketss.size());
        listView.setEmptyView(emptyView);
        List<Tickets> tickets = ticketss;
        if (tickets != null && tickets.size() > 0) {
            for (int i = 0; i < tickets.size(); i++) {
                // ticketType holds two integers joined by '&': for "500&20", ticketAllMoney
                // becomes 500 and ticketMoney 20. A value without '&' or with non-digits throws
                // here.
                tickets.get(i).ticketMoney = Integer.parseInt(tickets.get(i).ticketType.split("&")[1]);
                tickets.get(i).ticketAllMoney = Integer.parseInt(tickets.get(i).ticketType.split("&")[0]);
                // A ticket with status -1 sorts by its useTime when one is present, and every
                // other ticket sorts by its invalidate date.
                if(tickets.get(i).status==-1&&!TextUtils.isEmpty(tickets.get(i).useTime)){
                    tickets.get(i).sortTime=tickets.get(i).useTime;
                }else{
                    tickets.get(i).sortTime=tickets.get(i).invalidate;
                }

            }
            final List<Tickets> unusedTickets = new ArrayList<>();
            List<Tickets> usedTickets = new ArrayList<>();
            final List<Tickets> unuusedFinallyTickets = new ArrayList<>();
            for (int i = 0; i < tickets.size(); i++) {
                Tickets currenticket = tickets.get(i);
                // A ticket is usable when compareDates(invalidate, today) is not positive and its
                // status is not -1; everything else goes to the second group.
                if(DateUtil.compareDates(currenticket.invalidate,DateUtil.getToday())<=0&&currenticket.status!=-1){//按照过期时间分类
                    unusedTickets.add(currenticket);
                }else{
                    usedTickets.add(currenticket);
                }
            }
            //按照金钱排序
            Collections.sort(unusedTickets, new Comparator() {
                @Override
                public int compare(Object o1, Object o2){
                    Tickets p1 =(Tickets)o1;
                    Tickets p2 =(Tickets)o2;
                    // Larger ticketMoney comes first; equal amounts keep their order, since the
                    // sort is stable.
                    return (p1.ticketMoney > p2.ticketMoney ? -1 :(p1.ticketMoney == p2.ticketMoney ? 0 : 1));
                }
            });
            //按照时间倒叙排序 已用或过期的
            Collections.sort(usedTickets, new Comparator() {
                @Override
                public int compare(Object o1, Object o2){
                    Tickets p1 =(Tickets)o1;
                    Tickets p2 =(Tickets)o2;
                    // The order follows the sign of compareDates on each ticket's sortTime.
                    return DateUtil.compareDates(p1.sortTime,p2.sortTime)>0 ? 1 :(DateUtil.compareDates(p1.sortTime,p2.sortTime)<0? -1 : 0);
                }
            });
            unuusedFinallyTickets.addAll(unusedTickets); //未使用且未过期的
            unuusedFinallyTickets.addAll(usedTickets);//已过期或使用过的  按照时间倒叙
            // Usable tickets are listed first, then the used or expired group.
            TicketsAdapter  adapter = new TicketsAdapter(unuusedFinallyTickets,this,type);
            listView.setAdapter(adapter);
        }
    }
}
