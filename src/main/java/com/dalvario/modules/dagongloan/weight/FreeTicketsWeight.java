/*
 * Compound view for one free ticket card. It inflates its layout into itself, keeps references to
 * the parts, and callers then switch it between selected, selectable and unusable looks.
 * updateState sets the amount, the selected or selectable style, and a click handler on the outer
 * area that forwards to a ClickCallback. setUnusable sets the amount, the unusable style and the
 * description text but adds no handler.
 */
package com.dalvario.modules.dagongloan.weight;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.zhaogongzuowang.R;

/**
 * 打工贷的券布局
 */
public class FreeTicketsWeight extends LinearLayout {
    private LinearLayout leftLayout;
    private TextView symbolText;
    private TextView moneyText;
    private TextView rightText;
    private ClickCallback clickCallback;
    private TextView descText;
    private LinearLayout outsideLayout;
    public FreeTicketsWeight(Context context) {
        // Every constructor chains down to the three-argument one, so the layout is inflated
        // exactly once whichever is used.
        this(context,null);
    }

    public FreeTicketsWeight(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FreeTicketsWeight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
            }

    /**
     * 初始化布局
     */
    public void initView(Context context){
        // With attachToRoot true this view becomes the parent, so the returned view is this and
        // the lookups below search the inflated children.
        View view=LayoutInflater.from(context).inflate(R.layout.free_tickets, this,true);
        leftLayout=(LinearLayout)view.findViewById(R.id.ll_free_tickets_left);
        rightText=(TextView)view.findViewById(R.id.tv_free_tickets_right);
        moneyText=(TextView)view.findViewById(R.id.tv_free_money);
        descText=(TextView)view.findViewById(R.id.tv_free_money_desc);
        outsideLayout=(LinearLayout)view.findViewById(R.id.ll_outseide_onclick);
        symbolText=(TextView)view.findViewById(R.id.tv_fuhao);
    }

    /**
     * 根据是否选中设置金额和样式，并设置点击监听
     */
      public  void updateState(boolean isSelected,int money){
          // Concatenation turns the int into decimal text, e.g. 20 shows "20"; passing a bare int
          // to setText would be read as a resource id.
          moneyText.setText(money+"");

          if(isSelected){
              //已选择
              leftLayout.setBackgroundResource(R.drawable.freeticketsselected1);
              rightText.setBackgroundResource(R.drawable.freeticketsselected2);
              rightText.setText("已选择");
              rightText.setTextColor(Color.parseColor("#4683b6"));
              symbolText.setTextColor(Color.parseColor("#4683b6"));
              moneyText.setTextColor(Color.parseColor("#4683b6"));
              descText.setTextColor(Color.parseColor("#4683b6"));

          }else {
              //可选择
              leftLayout.setBackgroundResource(R.drawable.freeticketsnoselected1);
              rightText.setBackgroundResource(R.drawable.freeticketsnoselected2);
              rightText.setText("可选择");
              rightText.setTextColor(Color.parseColor("#a1bad3"));
              symbolText.setTextColor(Color.parseColor("#8eadcb"));
              moneyText.setTextColor(Color.parseColor("#8eadcb"));
              descText.setTextColor(Color.parseColor("#8eadcb"));
          }

         // The handler is replaced on every call, and clickCallback is read at tap time, so
         // setClickListener may come before or after this but must come before the first tap.
         outsideLayout.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v) {
                    clickCallback.onClick();
             }
         });
      }

    public void setUnusable(int money) {
        moneyText.setText(money + "");
        //不可用
        leftLayout.setBackgroundResource(R.drawable.freeticketsnouser1);
        rightText.setBackgroundResource(R.drawable.freeticketsnouser2);
        rightText.setText("不可用");
        rightText.setTextColor(Color.parseColor("#b3b3b3"));
        descText.setTextColor(Color.parseColor("#b3b3b3"));
        // Only this method changes the description text; updateState sets its color but leaves its
        // text as it is.
        descText.setText("当前借款不可用");
        symbolText.setTextColor(Color.parseColor("#b3b3b3"));
        moneyText.setTextColor(Color.parseColor("#b3b3b3"));
    }

    /**
     * 实现点击事件的监听
     */
      public void setClickListener(ClickCallback callback){
          this.clickCallback=callback;
      }

      public interface ClickCallback{
          void onClick();
      }
}
