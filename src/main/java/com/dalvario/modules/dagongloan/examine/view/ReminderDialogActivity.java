/*
 * Shows a dialog-style screen where the user urges a loan reviewer or complains to the CEO, picks
 * labels from a grid, and sends them back to the caller. initData reads the PrderPart, request
 * type and order id from the intent, and is_urge chooses between the first-time layout and the
 * repeat layout, which has two radio choices. The radio listener fills the grid with cedit or ceo
 * label names and, on a repeat urge, sets the part. The adapter's listener keeps the current
 * selection. The confirm button logs an event by type and part, checks that one or two labels are
 * chosen, and returns type, part, order id and the joined labels through setResult.
 */
package com.dalvario.modules.dagongloan.examine.view;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.modules.dagongloan.examine.adapter.ReminderDialogAdapter;
import com.dalvario.modules.dagongloan.examine.model.Cedit;
import com.dalvario.modules.dagongloan.examine.model.Ceo;
import com.dalvario.modules.dagongloan.examine.model.PrderPart;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述: 催请弹窗
 */
public class ReminderDialogActivity extends CustomBaseActivity implements View.OnClickListener {

    private RadioGroup radioGroup;
    private RadioButton firstRadioButton, secondRadioButton;
    private TextView tipText;
    private Button confirmButton;
    private TextView bottomTipText;

    private View topLayout, bottomLayout;

    private TextView titleText;
    private GridView labelGrid;
    private ReminderDialogAdapter adapter;
    private int selectedType = 0;

    private PrderPart partInfo;// 接收的带过来的model
    /**
     * From the "type" extra, default 0; only 1 and 2 select an event in onClick, and any other
     * value sends none.
     */
    private int requestType;// 申请类型
    /**
     * 1 for a first-time urge, 2 for the reviewer choice on a repeat and 3 for the CEO choice on a
     * repeat; it stays 0 when partInfo is null or is_urge is neither 0 nor 1.
     */
    private int partType;// 选择的部门
    private int orderId;// loan_order_id订单ID

    /**
     * Replaced by the list the adapter reports, and cleared on every radio change.
     */
    private List<String> selectedLabels = new ArrayList<>();// 被选择的标签
    private List<String> labelNames = new ArrayList<>();// Grid的数据源 String.list
    /**
     * The one or two selected strings joined with a comma, sent back as "label_ids".
     */
    private String labelIds = "";// 回传的标签id

    @Override
    protected int getLayoutId() {
        return R.layout.reminder_dialog_new;
    }

    @Override
    protected void initViews() {
        radioGroup = (RadioGroup) findViewCached(R.id.rremainder_rg);
        firstRadioButton = (RadioButton) findViewCached(R.id.rremainder_b1);
        tipText = (TextView) findViewCached(R.id.reminder_tv_tip);
        confirmButton = (Button) findViewCached(R.id.reminder_btn_confim);
        bottomTipText = (TextView) findViewCached(R.id.bottom_tip);

        topLayout = findViewCached(R.id.ll_top);
        bottomLayout = findViewCached(R.id.ll_bottom);
        titleText = (TextView) findViewCached(R.id.title);
        secondRadioButton = (RadioButton) findViewCached(R.id.rremainder_b2);

        labelGrid = (GridView) findViewCached(R.id.reminder_gv);
        confirmButton.setOnClickListener(this);

        // Created in initViews so it already exists when initData gives it the part model and the
        // labels.
        adapter = new ReminderDialogAdapter(this);
        labelGrid.setAdapter(adapter);

    }

    @Override
    protected void initData() {
        // 接收传入的model
        partInfo = (PrderPart) getIntent().getSerializableExtra("prderPart");
        requestType = getIntent().getIntExtra("type", 0);
        orderId = getIntent().getIntExtra("orderId", 0);

        // Called even when partInfo is null, before the null check below.
        adapter.setPartModel(partInfo);
        if (partInfo != null) {
            // is_urge 0 shows only the bottom layout and fixes the part at 1; is_urge 1 shows the
            // top layout, and the radio listener then picks part 2 or 3.
            if (partInfo.is_urge == 0) { // 首次催审
                topLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                partType = 1;
            } else if (partInfo.is_urge == 1) { // 再次催审
                topLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                titleText.setText("再次催审核");
            }
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rremainder_b1:// 催审核员
                        tipText.setText("催催审核员");
                        confirmButton.setText("提交给记加班审核员");
                        bottomTipText.setVisibility(View.INVISIBLE);
                        // labelNames is cleared and refilled from the cedit names; when that list
                        // is null or empty, setItems is not called again.
                        if (partInfo != null && partInfo.lableInfo != null) {
                            List<Cedit> cedit = partInfo.lableInfo.cedit;
                            adapter.setUseCedit(true);
                            labelNames.clear();
                            if (cedit != null && cedit.size() > 0) {
                                for (int i = 0; i < cedit.size(); i++) {
                                    labelNames.add(cedit.get(i).name);
                                }
                                adapter.setItems(labelNames);
                            }

                            // Only a repeat urge changes the part here; on a first-time urge it
                            // stays 1 whichever radio is checked.
                            if (partInfo.is_urge == 1) {
                                partType = 2;
                            }

                        }
                        break;
                    case R.id.rremainder_b2:// 投诉
                        tipText.setText("给CEO留言，投诉审核员");
                        bottomTipText.setVisibility(View.VISIBLE);
                        confirmButton.setText("提交给记加班CEO");
                        adapter.setUseCedit(false);
                        labelNames.clear();
                        if (partInfo != null && partInfo.lableInfo != null) {
                            List<Ceo> ceo = partInfo.lableInfo.ceo;
                            if (ceo != null && ceo.size() > 0) {
                                for (int i = 0; i < ceo.size(); i++) {
                                    labelNames.add(ceo.get(i).name);
                                }
                                adapter.setItems(labelNames);
                            }

                            if (partInfo.is_urge == 1) {
                                partType = 3;
                            }

                        }
                        break;
                }
                // The local selection is emptied after any radio change, so labels picked from the
                // other list are not submitted.
                selectedLabels.clear();// 清空已选标签
            }
        });

        // Runs after the listener is registered, so checking the first button loads the reviewer
        // labels before the user does anything.
        firstRadioButton.performClick();

        adapter.setListener(new ReminderDialogAdapter.SelectListener() {
            @Override
            public void onItemsSelected(List<String> selected) {
                // The field is replaced by the adapter's list, not copied.
                selectedLabels = selected;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Events are sent before the selection is checked, so a submit rejected below is still
        // logged.
        if (requestType == 1) {
            // 埋点
            switch (partType) {
                case 1:
                    trackEvent("dgd_shenhe1_ziliao");
                    break;
                case 2:
                    trackEvent("dgd_shenhe2_ziliao");
                    break;
                case 3:
                    trackEvent("dgd_shenhe3_ziliao");
                    break;
            }
        } else if (requestType == 2) {
            // 埋点
            switch (partType) {
                case 1:
                    trackEvent("dgd_shenhe1_dianshen");
                    break;
                case 2:
                    trackEvent("dgd_shenhe2_dianshen");
                    break;
                case 3:
                    trackEvent("dgd_shenhe3_dianshen");
                    break;
            }
        }
        // Allowed counts are one or two. Example: ["a", "b"] becomes "a,b"; three picks show the
        // limit toast and the screen stays open.
        if (selectedLabels.size() == 0) {
            showToast("请至少选择一项...");
            return;
        } else if (selectedLabels.size() > 2) {
            showToast("最多选择两项...");
            return;
        } else {
            // 拼接标签，以逗号分隔
            if (selectedLabels.size() == 1)
                labelIds = selectedLabels.get(0);
            else if (selectedLabels.size() == 2)
                labelIds = selectedLabels.get(0) + "," + selectedLabels.get(1);

            Intent intent = new Intent();
            intent.putExtra("type", requestType);
            intent.putExtra("part", partType);
            intent.putExtra("loan_order_id", orderId);
            intent.putExtra("label_ids", labelIds);
            // The caller receives the extras "type", "part", "loan_order_id" and "label_ids" with
            // RESULT_OK.
            setResult(RESULT_OK, intent);
            finish();

        }
    }

}
