/*
 * Confirmation dialog for switching the account-book mode described by a DrawerModel. initData
 * fills the tips and title, picks a background by model id, sizes the window and starts a
 * one-second Timer. Each tick posts a message to a Handler, which counts the confirm label down
 * from model.secs. Once the count drops below zero the timer stops and confirm becomes clickable.
 * The click stores mode id minus one, saves it to prefs, posts the model on EventBus and closes
 * the dialog.
 */
package com.dalvario.dgq.jjbHome.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.jjbHome.model.DrawerModel;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.modules.licai.Common.util.TextUtil;
import com.dalvario.widget.BaseDialog;
import com.dalvario.zhaogongzuowang.R;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class DrawerDialog extends BaseDialog {
    /**
     * Seconds left. It starts at 8, but initData replaces it with model.secs whenever a model is
     * given; secs 0 unlocks confirm on the first tick.
     */
    private int countdown = 8;
    private TextView tvChangeTitle;
    private TextView tvCancel;
    private TextView tvConfirm;
    private Timer timer;
    private DrawerModel model;
    private TextView tvChangeText;
    private TextView tvTips1;
    private TextView tvTips2;
    private LinearLayout imgContainer;

    public DrawerDialog(Context context, DrawerModel model) {
        super(context, R.style.bottom_dialog);
        this.model = model;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.drawer_dialog;
    }

    @Override
    protected void setupViews() {
        tvChangeText = (TextView) findView(R.id.tv_change_text);
        tvChangeTitle = (TextView) findView(R.id.tv_change_title);
        tvCancel = (TextView) findView(R.id.tv_dialog_cancel);
        tvConfirm = (TextView) findView(R.id.tv_dialog_confirm);
        tvTips1 = (TextView) findView(R.id.tv_change_tips_1);
        tvTips2 = (TextView) findView(R.id.tv_change_tips_2);
        imgContainer = (LinearLayout) findView(R.id.iv_change_img);
    }

    @Override
    protected void initData() {
        // With a null model no timer starts, so confirm never gets a click listener; only the
        // window width is set.
        if (model != null) {
            countdown = model.secs;
            // When TextUtil.isAnyEmpty reports the detail pair empty, built-in tips are chosen by
            // id; otherwise both details are shown.
            if (TextUtil.isAnyEmpty(new String[]{model.detail1, model.detail2})) {
                if (model.id == 1) {
                    tvTips1.setText("只记录加班小时数(超过正常上班8小时算加班);");
                    tvTips2.setText("例如:周一上班11小时=正常上班8小时+加班3小时,则记录加班小时数3小时;");
                } else if (model.id == 2) {
                    tvTips1.setText("当月实际工作小时数超过168小时,则为加班数(记录每天上班小时数);");
                    tvTips2.setText("例如:本月工作日为21天X8小时=168小时;本月实际工作小时数超过168小时算加班;");
                } else if (model.id == 3) {
                    tvTips1.setText("记录工作小时数和每小时工资,算出应得工资。");
                    tvTips2.setText("例如临时工:每小时工资15元,工作10小时,则记录15元x10小时;");
                }
            } else {
                tvTips1.setText(model.detail1);
                tvTips2.setText(model.detail2);
            }
            tvChangeTitle.setText(model.title);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // Fires at once and then every 1000 ms on a background thread, so it only posts a
            // message and leaves the view work to the Handler.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 0, 1000);
            // Ids other than 1 to 3 leave the container's background unchanged.
            if (model.id == 1) {
                imgContainer.setBackgroundResource(R.drawable.jijiban_dialog_bg);
            } else if (model.id == 2) {
                imgContainer.setBackgroundResource(R.drawable.zhgs_dialog_bg);
            } else if (model.id == 3) {
                imgContainer.setBackgroundResource(R.drawable.xsg_dialog_bg);
            }
        }
        Window dialogWindow = this.getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // For example, a 1080 px wide screen gives a 918 px dialog.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85); // 宽度
        dialogWindow.setAttributes(lp);
    }

    /**
     * A Handler built without a Looper binds to the Looper of the thread that constructs the
     * dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With secs 3, the ticks at 0, 1 and 2 s show 3, 2 and 1. The tick at 3 s writes 0,
            // drops countdown to -1 and unlocks at once, so 0 is never visible.
            tvConfirm.setText("切换(" + countdown + ")");
            countdown--;
            if (countdown < 0) {
                timer.cancel();
                tvConfirm.setText("切换");
                tvConfirm.setTextColor(Color.parseColor("#046fdb"));
                tvConfirm.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The stored index is id minus one, so id 2 stores 1 under account_Book.
                        BaseApp.dbMode = (model.id - 1);// 存储切换的模式
                        PrefsManager.getInstance().putInt("account_Book", BaseApp.dbMode);
                        EventBus.getDefault().post(model);
                        dismiss();
                    }
                });
            }
        }
    };
}
