/*
 * Binds one row of a list of MineMoneyEntity holdings into the lc_transaction_item layout,
 * choosing the row's section by the status fixed at construction: 3 fills the holding section and
 * 4 fills the ended section. getView inflates the row and finds its child views only once, keeps
 * them in a MineMoneyViewHolder stored as the view tag, and reads them back from the tag when a
 * row is recycled. Because rows are reused, each bind first resets the header, history, bottom and
 * first-row views, and then the status branch sets its own fields.
 */
package com.dalvario.modules.licai.Transaction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.modules.licai.Main.Model.MineMoneyEntity;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

/**
 * 持有中（status 为 3）和已结束（status 为 4）的列表适配器
 */
public class MineMoneyAdapter extends BaseAdapter {

    /**
     * getCount and getView read this list on every call, so the rows follow whatever the list
     * holds at that moment.
     */
    List<MineMoneyEntity> holdings;
    Context context;
    /**
     * Fixed for the adapter's lifetime; only 3 and 4 fill any text, and any other value leaves the
     * row with just the shared resets.
     */
    int status;

    public MineMoneyAdapter(Context context, List<MineMoneyEntity> holdings, int status) {
        super();
        this.context = context;
        this.holdings = holdings;
        this.status = status;
    }

    @Override
    public int getCount() {
        return holdings.size();
    }

    @Override
    public Object getItem(int position) {
        return holdings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position and carries nothing from the entity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MineMoneyViewHolder holder;
        // Child views are looked up only when no recycled row is passed in; the holder saved as
        // the tag lets later binds skip the findViewById calls.
        if (convertView == null) {
            holder = new MineMoneyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.lc_transaction_item, null);

            holder.haveingLayout = (LinearLayout) convertView.findViewById(R.id.ll_haveing_item);
            holder.transHistoryLayout = (LinearLayout) convertView.findViewById(R.id.ll_transhistroy_item);

            holder.daysText = (TextView) convertView.findViewById(R.id.tv_having_timedays);
            holder.productNameText = (TextView) convertView.findViewById(R.id.tv_having_productName);
            holder.profitText = (TextView) convertView.findViewById(R.id.tv_having_outPutMonery);
            holder.endDateText = (TextView) convertView.findViewById(R.id.tv_having_endTime);
            holder.amountText = (TextView) convertView.findViewById(R.id.tv_having_amount);
            holder.deadlineText = (TextView) convertView.findViewById(R.id.tv_having_deadline);


            holder.endedLayout = (LinearLayout) convertView.findViewById(R.id.ll_haveing_end_item);
            holder.statusText = (TextView) convertView.findViewById(R.id.tv_having_orderStatus);
            holder.endedAmountText = (TextView) convertView.findViewById(R.id.tv_having_end_amount);
            holder.endedProfitText = (TextView) convertView.findViewById(R.id.tv_having_end_outPutMonery);
            holder.endedEndDateText = (TextView) convertView.findViewById(R.id.tv_having_end_endTime);
            holder.endedProductNameText = (TextView) convertView.findViewById(R.id.tv_having_end_productName);

            holder.bottomView = convertView.findViewById(R.id.view_bottom_havecash);
            holder.transView = convertView.findViewById(R.id.view_trans);

            holder.headView = convertView.findViewById(R.id.view_chiyou_head);


            holder.firstItemView = convertView.findViewById(R.id.view_item_one);
            holder.daysLabel = (TextView) convertView.findViewById(R.id.tv_trans_daoqi);

            convertView.setTag(holder);
        } else {
            holder = (MineMoneyViewHolder) convertView.getTag();
        }
        // These resets run on every bind because a recycled row may still carry the visibility set
        // for another position.
        holder.headView.setVisibility(View.VISIBLE);
        holder.transHistoryLayout.setVisibility(View.GONE);
        holder.bottomView.setVisibility(View.GONE);

        holder.haveingLayout.setVisibility(View.VISIBLE);
        MineMoneyEntity mineMoneyEntity = holdings.get(position);
        // Only the first row shows view_item_one; for example, position 0 shows it and position 5
        // hides it.
        if (position == 0) {
            holder.firstItemView.setVisibility(View.VISIBLE);
        } else {
            holder.firstItemView.setVisibility(View.GONE);
        }
        switch (status) {
            case 3:
                holder.endedLayout.setVisibility(View.GONE);
                holder.transView.setVisibility(View.VISIBLE);
                holder.haveingLayout.setVisibility(View.VISIBLE);
                holder.productNameText.setText(mineMoneyEntity.productName);
                holder.amountText.setText(mineMoneyEntity.assets);
                holder.profitText.setText(mineMoneyEntity.profits);
                // Despite the field name, this view shows the accrual start date followed by 起息.
                holder.endDateText.setText(mineMoneyEntity.accrualBegDate + "起息");

                // days must be a decimal integer string. Above zero, for example "12", the count
                // 12 shows with 天后到期; zero or below hides the count and picks a label from
                // buyStatus.
                if (Integer.parseInt(mineMoneyEntity.days) > 0) {
                    holder.daysText.setText(mineMoneyEntity.days);
                    holder.daysText.setVisibility(View.VISIBLE);
                    holder.daysLabel.setText("天后到期");
                } else {
                    holder.daysText.setVisibility(View.GONE);
                    // This default label is replaced when buyStatus is 3 (待取出) or 6 (取出到账中); for
                    // example, days "0" with buyStatus 6 ends as 取出到账中.
                    holder.daysLabel.setText("到期处理中");
                    if (mineMoneyEntity.buyStatus == 3) {
                        holder.daysLabel.setText("待取出");
                    } else if (mineMoneyEntity.buyStatus == 6) {
                        holder.daysLabel.setText("取出到账中");
                    }
                }

                holder.deadlineText.setText("投资期限" + mineMoneyEntity.deadline + "天");
                break;
            case 4:
                holder.endedLayout.setVisibility(View.VISIBLE);
                holder.transView.setVisibility(View.GONE);
                holder.haveingLayout.setVisibility(View.GONE);

                holder.endedProductNameText.setText(mineMoneyEntity.productName);

                // Only buyStatus 7 shows 续投成功; every other value shows 已结束.
                if (mineMoneyEntity.buyStatus == 7) {
                    holder.statusText.setText("续投成功");
                } else {
                    holder.statusText.setText("已结束");
                }
                holder.endedAmountText.setText(mineMoneyEntity.assets);
                holder.endedProfitText.setText(mineMoneyEntity.profits);
                // The ended row shows the accrual end date, whereas the holding branch shows the
                // start date.
                holder.endedEndDateText.setText(mineMoneyEntity.accrualEndDate);
                break;
            default:
                break;
        }
        return convertView;
    }


    /**
     * Holds the child views of both sections, since both adapters inflate one shared layout and
     * this adapter toggles between the holding and ended sections.
     */
    private static class MineMoneyViewHolder {
        public LinearLayout haveingLayout;
        public LinearLayout transHistoryLayout;
        public TextView daysText;
        public TextView productNameText;
        public TextView profitText;
        public TextView endDateText;
        public TextView amountText;
        public TextView deadlineText;


        public LinearLayout endedLayout;
        public TextView statusText;
        public TextView endedAmountText;
        public TextView endedProfitText;
        public TextView endedEndDateText;
        public TextView endedProductNameText;
        public View bottomView;
        public View transView;

        public View headView;

        public View firstItemView;

        public TextView daysLabel;

    }
}
