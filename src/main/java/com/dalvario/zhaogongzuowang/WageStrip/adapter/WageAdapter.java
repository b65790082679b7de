/*
 * Binds monthly wage records to list rows. Each row shows the month. A record whose type is 0
 * shows its salary split into whole and decimal parts plus a unit label, and shows an image marker
 * when a picture is set. Any other type shows its reason text in the amount slot instead.
 */
package com.dalvario.zhaogongzuowang.WageStrip.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.WageStrip.model.Wage;

import java.util.List;

public class WageAdapter extends BaseListAdapter<Wage> {

    public WageAdapter(List<Wage> list) {
        super(list, R.layout.wage_alv_item, true);
    }

    @Override
    public void convert(ViewHolder holder, Wage wage, int position, View
            convertView) {
        holder.setText(R.id.wage_alv_item_month, wage.month + "月份工资");



        final TextView moneyA = (TextView) convertView.findViewById(R.id
                .wage_alv_item_month_money_a);
        final TextView moneyB = (TextView) convertView.findViewById(R.id
                .wage_alv_item_month_money_b);

        // Each branch sets the visibility of the image, its line, the unit label and the decimal
        // view, so a reused row does not keep another record's state.
        if (wage.type==0){
            holder.findView(R.id.tv_danwei).setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE, so the row keeps its layout when there is no picture.
            if (TextUtils.isEmpty(wage.picture)) {
                holder.findView(R.id.wage_alv_item_month_img).setVisibility
                        (View.INVISIBLE);
                holder.findView(R.id.wage_alv_item_month_img_line).setVisibility
                        (View.INVISIBLE);
            } else {
                holder.findView(R.id.wage_alv_item_month_img).setVisibility
                        (View.VISIBLE);
                holder.findView(R.id.wage_alv_item_month_img_line).setVisibility
                        (View.VISIBLE);
            }
            // Integer part and decimal part are shown in separate views
            String s=String.valueOf(wage.salary);
            if (!TextUtils.isEmpty(s)){
                // For the text 3500.5 this gives 3500 and .5; text without a point fills only the
                // whole part and hides the decimal view.
                if (s.contains(".")){
                    String[] m=s.split("\\.");
                    moneyA.setText(m[0]);
                    moneyB.setText("."+m[1]);
                    moneyB.setVisibility(View.VISIBLE);
                }else {
                    moneyA.setText(s);
                    moneyB.setVisibility(View.GONE);
                }

            }

        }else {
            holder.findView(R.id.wage_alv_item_month_img).setVisibility
                    (View.INVISIBLE);
            holder.findView(R.id.wage_alv_item_month_img_line).setVisibility
                    (View.INVISIBLE);
            holder.setText(R.id.wage_alv_item_month_money_a, wage.reason+"");
            holder.findView(R.id.tv_danwei).setVisibility(View.GONE);
            moneyB.setVisibility(View.GONE);
        }

    }
}
