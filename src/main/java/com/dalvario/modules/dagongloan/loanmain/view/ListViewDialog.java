/*
 * Shows a list of DialogModel items, read from the cache under the key "list", in an activity
 * sized like a dialog. If the list is missing or empty, no width, adapter or click handling is set
 * up. When the first model's type is "ContactsTitle", a footer row is added with text from
 * DialogDataHelper. Tapping a model row marks it selected, posts that model as an event and closes
 * the screen.
 */
package com.dalvario.modules.dagongloan.loanmain.view;

import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.modules.dagongloan.loanmain.adapter.ListViewDialogAdapter;
import com.dalvario.modules.dagongloan.model.DialogModel;
import com.dalvario.modules.dagongloan.util.DialogDataHelper;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

public class ListViewDialog extends CustomBaseActivity<com.dalvario.base.CustomBaseBiz> {
    private AutoListView listView;
    private ListViewDialogAdapter adapter;
    private List<DialogModel> dialogModels;

    private View footerView;
    private TextView footerText;

    @Override
    protected int getLayoutId() {
        return R.layout.dagongloan_loanmain_listviewdialog;
    }

    @Override
    protected void initViews() {
        listView = findViewCached(R.id.listviewdialog_alv);
        footerView = getLayoutInflater().inflate(R.layout.dagongloan_loanmain_listviewdialog_bottom, null);
        footerText = (TextView) footerView.findViewById(R.id.listDialog_bottom_tv);
        // The footer text takes neither clicks nor focus of its own.
        footerText.setClickable(false);
        footerText.setFocusable(false);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        dialogModels = (List<DialogModel>) getCache("list", true);
        if (dialogModels != null && dialogModels.size() > 0) {
            WindowManager.LayoutParams lp;
            Window dialogWindow = this.getWindow();
            lp = dialogWindow.getAttributes();
            // The width is 80% of the screen width, truncated; for example, a 1080 px wide screen
            // gives 864 px.
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
            dialogWindow.setAttributes(lp);

            // The footer is added only for a contacts list. It starts with fixed default text,
            // which is replaced when DialogDataHelper's contactsDesc is not empty.
            if (dialogModels.get(0).modelType.equals("ContactsTitle")) {
                listView.addFooterView(footerView);
                footerText.setText("这个是王小明要加的底部视图");
                if (!TextUtils.isEmpty(DialogDataHelper.loadDialogDatas().contactsDesc)) {
                    footerText.setText(DialogDataHelper.loadDialogDatas().contactsDesc);
                }
            }

            adapter = new ListViewDialogAdapter(dialogModels, R.layout.dagongloan_loanmain_listviewdialog_item, this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {
                    // The selection is marked for any tapped row, including the footer. Only model
                    // rows go on to post an event and close.
                    adapter.setSelection(true, position);
                    adapter.notifyDataSetChanged();
                    // the footer row has no model behind it
                    if (dialogModels != null && position != dialogModels.size()) {
                        postEvent(dialogModels.get(position));
                        ListViewDialog.this.finish();
                    }
                }
            });
        }
    }
}
