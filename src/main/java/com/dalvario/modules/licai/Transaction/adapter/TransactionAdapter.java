/*
 * Binds one row of a list of TransactionEntity records into the lc_transaction_item layout that
 * the holdings adapter also uses. Each row shows the history section and hides the holding, ended
 * and header sections. The type fixed at construction picks the field mapping: 1 shows a buy
 * record with its order time, and 2 shows a withdrawal with its transact time. Child views are
 * found once per inflated row and reused from a TransactionViewHolder tag.
 */
package com.dalvario.modules.licai.Transaction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.modules.licai.Transaction.Model.TransactionEntity;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

/**
 * 交易记录的列表适配器（type 为 1 是买入记录，为 2 是取出记录）
 */
public class TransactionAdapter extends BaseAdapter {

     List<TransactionEntity> transactions;
     Context context;
    /**
     * Read on every bind; any value other than 1 or 2 fills no text.
     */
    int type;

    public TransactionAdapter(Context context, List<TransactionEntity> transactions, int type) {
        super();
        this.context = context;
        this.transactions = transactions;
        this.type = type;
    }

    @Override
    public int getCount() {
        return transactions.size();
    }

    @Override
    public Object getItem(int position) {
        return transactions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TransactionViewHolder holder;
        if (convertView == null) {
            holder = new TransactionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.lc_transaction_item, null);

            holder.productNameText = (TextView) convertView.findViewById(R.id.tv_trans_productName);
            holder.statusText = (TextView) convertView.findViewById(R.id.tv_trans_orderStatus);
            holder.moneyText = (TextView) convertView.findViewById(R.id.tv_trans_forMoney);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_trans_endTime);

            holder.haveingLayout = (LinearLayout) convertView.findViewById(R.id.ll_haveing_item);
            holder.transHistoryLayout = (LinearLayout) convertView.findViewById(R.id.ll_transhistroy_item);

            holder.endedLayout = (LinearLayout) convertView.findViewById(R.id.ll_haveing_end_item);
            holder.bottomView = convertView.findViewById(R.id.view_bottom_havecash);
            holder.headView = convertView.findViewById(R.id.view_chiyou_head);

            holder.firstItemView = convertView.findViewById(R.id.view_item_one);

            convertView.setTag(holder);
        } else {
            holder = (TransactionViewHolder) convertView.getTag();
        }
        TransactionEntity transactionEntity = transactions.get(position);
        // The status color is reset on every bind because a failed withdrawal turns it gray, and a
        // recycled row would otherwise keep that gray.
        holder.statusText.setTextColor(context.getResources().getColor(R.color.lc_nopre));
        holder.endedLayout.setVisibility(View.GONE);
        holder.headView.setVisibility(View.GONE);
        holder.bottomView.setVisibility(View.VISIBLE);
        // Only position 0 shows the first-row view.
        if (position == 0) {
            holder.firstItemView.setVisibility(View.VISIBLE);
        } else {
            holder.firstItemView.setVisibility(View.GONE);
        }

        holder.transHistoryLayout.setVisibility(View.VISIBLE);
        holder.haveingLayout.setVisibility(View.GONE);
        switch (type) {
            case 1:
                holder.productNameText.setText(transactionEntity.productName);
                holder.moneyText.setText("买入" + transactionEntity.amount + "元");
                holder.timeText.setText(transactionEntity.orderTime);


                holder.statusText.setTextColor(context.getResources().getColor(R.color.lc_nopre));
                // A buy counts as failed when transactStatus is 0 or 2, or when orderStatus is 3.
                // For example, transactStatus 1 with orderStatus 3 still shows 交易失败; all other
                // records show 交易成功.
                if (transactionEntity.transactStatus == 0 || transactionEntity.transactStatus == 2 || transactionEntity.orderStatus == 3) {
                    holder.statusText.setText("交易失败");
                } else {
                    holder.statusText.setText("交易成功");
                }
                break;
            case 2:
                // Withdrawals map transactStatus 0, 1 and 2 to three labels, and only a failure
                // (0) changes the color.
                if (transactionEntity.transactStatus == 0) {
                    //失败
                    holder.statusText.setText("取出失败");
                    holder.statusText.setTextColor(context.getResources().getColor(R.color.lc_text_gray_txt));
                } else if (transactionEntity.transactStatus == 1) {
                    //成功
                    holder.statusText.setText("取出成功");
                } else if (transactionEntity.transactStatus == 2) {
                    //处理中
                    holder.statusText.setText("处理中");
                }
                holder.moneyText.setText("取出" + transactionEntity.transactAmount + "元");
                // The product name comes from targetInfo, so each withdrawal record needs a
                // non-null targetInfo.
                holder.productNameText.setText(transactionEntity.targetInfo.productName);
                holder.timeText.setText(transactionEntity.transactTime);
                break;
            default:
                break;
        }
        return convertView;
    }


    /**
     * Holds the history text views and the section containers this adapter toggles, found once
     * when the row is inflated.
     */
    private static class TransactionViewHolder {
        public TextView productNameText;
        public TextView statusText;
        public TextView moneyText;
        public TextView timeText;

        public LinearLayout haveingLayout;
        public LinearLayout transHistoryLayout;
        public LinearLayout endedLayout;
        public View bottomView;

        public View headView;


        public View firstItemView;


    }


}
