/*
 * List adapter that shows plain strings, marking the row whose text equals a selected value with
 * its own background and text color.
 */
package com.dalvario.zhaogongzuowang.WageStrip.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

public class SelectableStringAdapter extends BaseListAdapter<String> {
    private String selectedItem;

    public SelectableStringAdapter(List<String> list, String selectedItem) {
        super(list, R.layout.dagongloan_loanmain_listviewdialog_item, true);
        this.selectedItem = selectedItem;
    }

    @Override
    public void convert(ViewHolder holder, String item, int position, View
            itemView) {

         TextView textView = (TextView) holder
                .findView(R.id.listviewdialog_item_tv);
        String name = item;
        textView.setText(name);
        // Comparison is by text, so every row equal to selectedItem is marked and a null
        // selectedItem marks none; each item must be non-null because equals is called on it.
        if (name.equals(selectedItem)) {
            textView.setBackgroundColor(Color.parseColor("#eeeeee"));
            textView.setTextColor(Color.parseColor("#399cff"));
        } else {
            textView.setTextColor(Color.parseColor("#828e99"));
            textView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }
}
