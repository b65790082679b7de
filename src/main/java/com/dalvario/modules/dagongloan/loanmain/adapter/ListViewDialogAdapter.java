package com.dalvario.modules.dagongloan.loanmain.adapter;

import android.graphics.Color;
import android.view.View;

import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseListAdapter;
import com.dalvario.base.ViewHolder;
import com.dalvario.modules.dagongloan.loanmain.view.ListViewDialog;
import com.dalvario.modules.dagongloan.model.DialogModel;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

/**
 * Adapter for the dialog list. One row is shown in blue: by index when multi-select is on,
 * otherwise the row whose description equals the cached text.
 */
public class ListViewDialogAdapter extends BaseListAdapter<DialogModel> {
    private final ListViewDialog dialog;
    private String cachedText = "";
    private boolean multiSelect = false;
    private int selectedIndex;

    public ListViewDialogAdapter(List<DialogModel> items, int layoutRes, ListViewDialog dialog) {
        super(items, layoutRes);
        this.dialog = dialog;
        // 获取缓存的选中文本
        Object cacheData = BaseApp.getInstance().getCache("dialogDataText", true);
        // With no cache entry, cachedText stays empty and no row is highlighted in single-select
        // mode.
        if (cacheData != null) {
            cachedText = (String) cacheData;
        }
    }

    /**
     * 设置多选模式和选中索引
     */
    public void setSelection(boolean isMultiSelect, int selectedIndex) {
        // Nothing is redrawn here; rows already on screen keep their colour until they are bound
        // again.
        this.multiSelect = isMultiSelect;
        this.selectedIndex = selectedIndex;
    }

    /**
     * Every branch sets a colour, so a reused row view never keeps the highlight of an earlier
     * item.
     */
    @Override
    public void convert(ViewHolder holder, DialogModel item, int position, View convertView) {
        // 设置文字颜色：选中为蓝色，未选中为灰色
        if (multiSelect) {
            // 多选模式：根据索引判断
            if (position == selectedIndex) {
                holder.setTextColor(R.id.listviewdialog_item_tv, Color.parseColor("#399cff"));
            } else {
                holder.setTextColor(R.id.listviewdialog_item_tv, Color.parseColor("#828e99"));
            }
        } else {
            // 单选模式：根据缓存文本判断
            if (!cachedText.equals("") && cachedText.equals(item.description)) {
                holder.setTextColor(R.id.listviewdialog_item_tv, Color.parseColor("#399cff"));
            } else {
                holder.setTextColor(R.id.listviewdialog_item_tv, Color.parseColor("#828e99"));
            }
        }
        holder.setText(R.id.listviewdialog_item_tv, item.description);
    }
}
