/*
 * Lists the month's allowance items when "sub_ded_add" is "sub_add", and deduction items
 * otherwise, as a multiple-choice list. Tapping a row saves its new checked state for the month at
 * once through AttendanceQuery. Long-pressing a row offers to delete it unless it is a system
 * item, and typing a name then pressing add creates a custom item through a presenter. refresh and
 * onItemSaved are the view callbacks that reload the items and rebuild the adapter. Row positions
 * index straight into the current subAdds or dedAdds.
 */
package com.dalvario.zhaogongzuowang.DataSummarySubDedAdd.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.widget.ConfirmDialog;
import com.dalvario.zhaogongzuowang.DataSummarySubDedAdd.presenter.SubDedAddPresenter;
import com.dalvario.zhaogongzuowang.DataSummarySubDedAdd.presenter.SubDedDeletePresenter;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.dbmanager.model.SysIncomeExpenditureItem;
import com.dalvario.zhaogongzuowang.dbmanager.salary.AttendanceQuery;
import com.dalvario.zhaogongzuowang.entity.DedAdd;
import com.dalvario.zhaogongzuowang.entity.SubAdd;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择本月的补贴（sub_ded_add = sub_add）或扣款（ded_add）项目，添加自定义项目，长按删除自定义项目。
 */
public class DataSummarySubDedAddActivity extends CustomBaseActivity<CustomBaseBiz> implements View.OnClickListener,
        SubDedAddView, SubDedDeleteView {
    private ListView itemList;
    private EditText nameEdit;
    private String month;
    private boolean isSub;
    /**
     * Only one of subAdds and dedAdds is used on a given screen, chosen by isSub. Each refresh
     * replaces it with a newly loaded list, and list positions index into it.
     */
    private List<SubAdd> subAdds = new ArrayList<>();
    private List<DedAdd> dedAdds = new ArrayList<>();
    private SubDedAddPresenter addPresenter;
    private SubDedDeletePresenter deletePresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.jjb_sub_ded_add;
    }

    @Override
    protected void initViews() {
        itemList = findViewCached(R.id.lv_sub_ded_items);
        nameEdit = findViewCached(R.id.et_sub_ded_name);
        setOnClickListeners(this, findViewCached(R.id.tv_sub_ded_back), findViewCached(R.id.tv_sub_ded_add));
    }

    @Override
    protected void initData() {
        month = getIntent().getStringExtra("month");
        isSub = "sub_add".equals(getIntent().getStringExtra("sub_ded_add"));
        ((TextView) findViewCached(R.id.tv_sub_ded_title)).setText(isSub ? "添加补贴" : "添加扣款");
        addPresenter = new SubDedAddPresenter(this, this);
        deletePresenter = new SubDedDeletePresenter(this, this);
        // Multiple-choice mode makes the ListView track each row's checked state, which the click
        // listener reads after the tap has already toggled it.
        itemList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the tapped row is saved, with 1 for checked and 0 for cleared.
                int checked = itemList.isItemChecked(position) ? 1 : 0;
                if (isSub) {
                    subAdds.get(position).is_checked = checked;
                    AttendanceQuery.saveSubAdd(subAdds.get(position), month);
                } else {
                    dedAdds.get(position).is_checked = checked;
                    AttendanceQuery.saveDedAdd(dedAdds.get(position), month);
                }
            }
        });
        itemList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // item is final so the dialog callback can still use it after this method returns.
                final int item = isSub ? subAdds.get(position).item : dedAdds.get(position).item;
                String name = isSub ? subAdds.get(position).item_name : dedAdds.get(position).item_name;
                // 系统项目不能删除
                if (new Select().from(SysIncomeExpenditureItem.class).where("income_expenditure_id=?", item).exists()) {
                    return false;
                }
                final ConfirmDialog dialog = new ConfirmDialog(DataSummarySubDedAddActivity.this, "删除",
                        "确定删除“" + name + "”？", "确定", "取消");
                dialog.setCallback(new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        dialog.dismiss();
                        // The dialog is dismissed before the delete request, and the list is not
                        // rebuilt here.
                        deletePresenter.deleteItems(month, item);
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                // Returning true consumes the long press, so it is not also treated as a tap.
                return true;
            }
        });
        refresh();
    }

    /** 重新读取本月的项目列表 */
    @Override
    public void refresh() {
        // names and checks are filled side by side, so index i in both refers to the same item.
        List<String> names = new ArrayList<>();
        List<Boolean> checks = new ArrayList<>();
        if (isSub) {
            subAdds = AttendanceQuery.buildSubAddList(month);
            for (SubAdd add : subAdds) {
                names.add(add.item_name);
                checks.add(add.is_checked == 1);
            }
        } else {
            dedAdds = AttendanceQuery.getDeductionItems(month);
            for (DedAdd ded : dedAdds) {
                names.add(ded.item_name);
                checks.add(ded.is_checked == 1);
            }
        }
        // A new adapter resets the rows' checked states, so the loop restores them from each
        // item's is_checked after the adapter is set.
        itemList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < checks.size(); i++) {
            itemList.setItemChecked(i, checks.get(i));
        }
    }

    @Override
    public void onItemSaved(int id) {
        // Clears the name field only after a save succeeds, then reloads so the new item appears.
        nameEdit.setText("");
        refresh();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sub_ded_add) {
            String name = nameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showToast("请输入项目名称");
                return;
            }
            // The third argument is 0 on the allowance screen and 1 on the deduction screen. The
            // list is reloaded later through onItemSaved, not here.
            addPresenter.addItem(1, name, isSub ? 0 : 1, month);
            // Returning here keeps the add button from falling through to finish; any other
            // clicked view, which is the back view, closes the screen.
            return;
        }
        finish();
    }
}
