/*
 * A compound view that inflates one ticket's layout into itself and renders an amount, a usage
 * limit, an expiry date and a state. setData writes every text, color, background and visibility
 * on each call, so a reused row never keeps an earlier ticket's look. The used state is applied
 * last and overrides both the expiry text and the expired styling. Taps on the use button go to
 * the ClickListener set through setClickListener.
 */
package com.dalvario.modules.dagongloan.tickets.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.time.DateUtil;

/***
 * 一个券view
 *
 */
public class MyticketsMine extends LinearLayout {
    private LinearLayout rightTopLayout, leftTopLayout, leftBottomLayout, rightBottomLayout;
    private TextView symbolText, moneyText, descText, toUserText, dateText, dateDescText;
    private ClickListener clickListener;

    /**
     * All three constructors funnel into the three-argument one, so initView runs exactly once
     * whichever way the view is created.
     */
    public MyticketsMine(Context context) {
        this(context, null);
    }

    public MyticketsMine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyticketsMine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(Context context) {
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // lookups below search inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.my_tickets_mine_item, this, true);
        leftTopLayout = (LinearLayout) view.findViewById(R.id.ll_img_left_top);
        rightTopLayout = (LinearLayout) view.findViewById(R.id.ll_img_right_top);
        leftBottomLayout = (LinearLayout) view.findViewById(R.id.ll_img_left_bottom);
        rightBottomLayout = (LinearLayout) view.findViewById(R.id.ll_img_right_bottom);
        symbolText = (TextView) view.findViewById(R.id.tv_fuhao);
        moneyText = (TextView) view.findViewById(R.id.tv_money);
        descText = (TextView) view.findViewById(R.id.tv_desc);
        toUserText = (TextView) view.findViewById(R.id.tv_to_user);
        dateText = (TextView) view.findViewById(R.id.tv_date);
        dateDescText = (TextView) view.findViewById(R.id.tv_date_desc);
        toUserText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check is made, so setClickListener must be called before the use button
                // can be tapped.
                clickListener.onClick();
            }
        });

    }

    /**
     * allMoney 0 means no borrowing limit; otherwise, e.g. 500, the text reads "借500元用". Hyphens
     * in invalidate become dots in the date text.
     */
    public void setData(boolean isExpired, int money, int allMoney, String invalidate, int status) {
        moneyText.setText("" + money);
       if(allMoney==0){
           descText.setText("无借款限制");
       } else {
           descText.setText("借" + allMoney + "元用");
       }
        dateText.setText("有效期至 " + invalidate.replace("-", "."));
        // A negative result means days remain, and the count is recomputed with the arguments
        // swapped to get a positive number. Zero reads as due today, and a positive result as
        // already due.
        long daysDiff=com.dalvario.dgq.util.DateUtil.daysBetween(invalidate,DateUtil.getToday());
        if (daysDiff<0) {
            dateDescText.setText("剩" + com.dalvario.dgq.util.DateUtil.daysBetween(DateUtil.getToday(),invalidate) + "天过期");
        } else if (daysDiff==0){
            dateDescText.setText("今天到期");
        }else{
            dateDescText.setText("已到期");
        }
        // Both branches set all four corners, all three colors and the button visibility, which
        // keeps recycled rows from mixing states.
        if (isExpired) {
            rightTopLayout.setBackgroundResource(R.drawable.overdue_quan_right_top);
            leftTopLayout.setBackgroundResource(R.drawable.overdue_quan_left_top);
            leftBottomLayout.setBackgroundResource(R.drawable.overdue_quan_left_bottom);
            rightBottomLayout.setBackgroundResource(R.drawable.overdue_quan_right_bottom);
            toUserText.setVisibility(INVISIBLE);
            symbolText.setTextColor(Color.parseColor("#e8e8e8"));
            moneyText.setTextColor(Color.parseColor("#e8e8e8"));
            descText.setTextColor(Color.parseColor("#e8e8e8"));
        } else {
            rightTopLayout.setBackgroundResource(R.drawable.all_quan_right_top);
            leftTopLayout.setBackgroundResource(R.drawable.all_quan_left_top);
            leftBottomLayout.setBackgroundResource(R.drawable.all_quan_left_bottom);
            rightBottomLayout.setBackgroundResource(R.drawable.all_quan_right_bottom);
            toUserText.setVisibility(VISIBLE);
            symbolText.setTextColor(Color.parseColor("#ff6663"));
            moneyText.setTextColor(Color.parseColor("#ff6663"));
            descText.setTextColor(Color.parseColor("#666666"));
        }
        // Any non-zero status counts as used. This block runs after the expiry styling, so its
        // text, mixed corner backgrounds, grey colors and hidden button replace what was set
        // above.
        if (status!=0) {//已使用
            dateDescText.setText("已使用");
            leftTopLayout.setBackgroundResource(R.drawable.all_quan_left_top);
            leftBottomLayout.setBackgroundResource(R.drawable.overdue_quan_left_bottom);
            rightBottomLayout.setBackgroundResource(R.drawable.overdue_quan_right_bottom);
            rightTopLayout.setBackgroundResource(R.drawable.user_quan_right_top);
            symbolText.setTextColor(Color.parseColor("#e8e8e8"));
            moneyText.setTextColor(Color.parseColor("#e8e8e8"));
            descText.setTextColor(Color.parseColor("#e8e8e8"));
            toUserText.setVisibility(INVISIBLE);
        }
    }

    public interface ClickListener {
        void onClick();
    }

    /**
     * 监听事件
     *
     * @param clickListener
     */
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
