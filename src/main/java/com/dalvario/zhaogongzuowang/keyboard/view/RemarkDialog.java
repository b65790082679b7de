/*
 * Dialog that shows an editable remark prefilled from the constructor. The layout is built in
 * onCreate, so the edit field exists only once the dialog has been created.
 */
package com.dalvario.zhaogongzuowang.keyboard.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvario.zhaogongzuowang.R;

/**
 * 填写备注的对话框，确定后把文字交给监听者
 */
public class RemarkDialog extends Dialog implements View.OnClickListener {
    /**
     * Initial text, copied into the edit field in onCreate.
     */
    private String remark;
    private EditText remarkEdit;
    private RemarkTextListener listener;

    public RemarkDialog(Context context, String remark) {
        super(context);
        this.remark = remark;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jjb_remark_dialog);
        remarkEdit = (EditText) findViewById(R.id.et_remark);
        remarkEdit.setText(remark);
        ((TextView) findViewById(R.id.tv_remark_ok)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_remark_cancel)).setOnClickListener(this);
    }

    public void setListener(RemarkTextListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the OK button reports, and only when a listener is set; it passes the trimmed text.
        // Both buttons then dismiss the dialog.
        if (v.getId() == R.id.tv_remark_ok && listener != null) {
            listener.onTextChanged(remarkEdit.getText().toString().trim());
        }
        dismiss();
    }

    public interface RemarkTextListener {
        void onTextChanged(String changeText);
    }
}
