/*
 * Backs a checkbox list in a dialog: setItems supplies the row labels, and checking row i adds the
 * id of entry i from partModel's lableInfo cedit or ceo list (chosen by useCedit) to selectedIds.
 * A second check is allowed, and a third is reverted with a toast. setPartModel and setListener
 * must be called before any box is checked, and the labels must line up index for index with the
 * chosen id list.
 */
package com.dalvario.modules.dagongloan.examine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.dalvario.modules.dagongloan.examine.model.PrderPart;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

public class ReminderDialogAdapter extends BaseAdapter {
    private Context context;
    private SelectListener listener;
    private List<String> items;
    private List<String> selectedIds;
    /**
     * True reads ids from lableInfo.cedit, false from lableInfo.ceo; changing it rebinds all rows.
     */
    private boolean useCedit = true;
    private PrderPart partModel;

    //被选中的数量
    private double selectedCount;


    public void setPartModel(PrderPart partModel) {
        this.partModel = partModel;
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    public ReminderDialogAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        selectedIds = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself, not a copy, then redraws.
     */
    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setUseCedit(boolean useCedit) {
        this.useCedit = useCedit;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise its holder comes
        // back from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.reminder_item, null);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) view.findViewById(R.id.cb);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.checkBox.setText(items.get(i));
        // A final copy lets the anonymous listener reach this row's checkbox.
        final ViewHolder finalHolder = holder;

        // Each bind starts the row unchecked.
        holder.checkBox.setChecked(false);
        // The listener captures the final index i, so every event maps to the id at that position.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
                if (selected) {
                    // Example: with 0 or 1 rows checked the new check is counted and its id added;
                    // with 2 checked, a third check is undone.
                    if (selectedCount < 2) {
                        selectedCount++;
                        if (useCedit) {
                            // The numeric id is turned into a String by concatenating an empty
                            // string.
                            selectedIds.add(partModel.lableInfo.cedit.get(i).id + "");
                        } else {
                            selectedIds.add(partModel.lableInfo.ceo.get(i).id + "");
                        }
                        // The listener is told only when an id is added, not when one is removed.
                        listener.onItemsSelected(selectedIds);
                    } else {
                        // Detaching the listener first keeps the forced uncheck from running the
                        // else branch, which would lower the count and remove an id that was never
                        // added.
                        finalHolder.checkBox.setOnCheckedChangeListener(null);
                        finalHolder.checkBox.setChecked(false);
                        finalHolder.checkBox.setOnCheckedChangeListener(this);
                        Toast.makeText(context, "最多只可以选择两项", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    selectedCount--;
                    if (useCedit) {
                        // List.remove(Object) drops the first String equal to this id.
                        selectedIds.remove(partModel.lableInfo.cedit.get(i).id + "");
                    } else {
                        selectedIds.remove(partModel.lableInfo.ceo.get(i).id + "");
                    }

                }
            }
        });
        return view;
    }

    class ViewHolder {
        private CheckBox checkBox;
    }

    public interface SelectListener {
        void onItemsSelected(List<String> selectedIds);
    }
}
