/*
 * Shows a full-width bottom dialog listing the operations in a list of Jurisdiction entries, one
 * row per entry labelled with its opt_name. The constructor stores the list, context and listener,
 * and onCreate then sets up the window, finds the views and wires the adapter and click handlers,
 * in that order. Tapping a row maps the entry's action string to one OperationListener method. An
 * action string that is not handled shows a no-permission toast, and the cancel text dismisses the
 * dialog.
 */
package com.dalvario.dgq.Comments.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvario.dgq.Comments.model.Jurisdiction;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

public class JurisdictionDialog extends Dialog{
    /**
     * Callback set for row taps. Every method here is an empty default, so a caller overrides only
     * the operations it handles, and an action whose method is not overridden does nothing.
     */
    public static class OperationListener{
        public void follow(){}
        public void cancelFollow(){}
        public void deleteThread(){}
        public void deletePost(){}
        public void hideThread(){}
        public void towntalkHot(){}
        public void hotThread(){}
        public void blackUser(){}
        /*禁用用户*/
        public void disableUserAction() {}
        /*禁言用户*/
        public void gagUser() {}
        /*举报用户*/
        public void reportUser() {}
        /*举报评论*/
        public void reportPost() {}
        /*举报主题*/
        public void reportThread() {}
    }
    //权限列表
    private List<Jurisdiction> jurisdictions = new ArrayList<>();
    private ListView listView;
    private Context context;
    private TextView cancelButton;
    /**
     * May be null, and then row taps do nothing, not even the toast.
     */
    private OperationListener listener;

    /**
     * The list is kept by reference, not copied, so the adapter reads whatever the caller's list
     * holds at the time rows are drawn; the bottom_dialog style is applied through the superclass.
     */
    public JurisdictionDialog(@NonNull Context context,List<Jurisdiction> jurisdictions,OperationListener listener) {
        super(context, R.style.bottom_dialog);
        this.jurisdictions = jurisdictions;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initWindow must run first because it calls setContentView, and before that the
        // findViewById lookups in bindViews find no views. requestWindowFeature inside it also has
        // to come before setContentView.
        initWindow();
        bindViews();
        setupListeners();
    }


    private void initWindow(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去掉Activity上面的状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dgq_jurisdiction_dialog);
        setCancelable(true);
        Window window = JurisdictionDialog.this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // Width is the full screen width in pixels and height wraps the list, so with bottom
        // gravity the dialog sits as a strip along the bottom edge; on a 1080-pixel-wide screen,
        // for example, lp.width becomes 1080.
        lp.width = d.widthPixels; // 设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
    }

    private void bindViews(){
        // Both ids must exist in the dgq_jurisdiction_dialog layout set in initWindow, or these
        // fields stay null and the listener setup that follows cannot attach to them.
        listView = (ListView) findViewById(R.id.lv_comment_dialog);
        cancelButton = (TextView) findViewById(R.id.tv_pop_cancel);
    }

    private void setupListeners(){
        /*取消*/
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        /*Listview*/
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // Row count follows the list size, so an empty list gives an empty list view with
                // only the cancel text below it.
                return jurisdictions.size();
            }

            @Override
            public Object getItem(int position) {
                return jurisdictions.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The row position doubles as its id.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each call inflates a fresh dgq_jurisdiction_item row, and a null entry keeps
                // that row with its layout's default text.
                convertView = LayoutInflater.from(context).inflate(R.layout.dgq_jurisdiction_item, parent, false);
                Jurisdiction jurisdiction = jurisdictions.get(position);
                if (jurisdiction != null) {
                    TextView textView = (TextView) convertView.findViewById(R.id.tv_comm_txt);
                    textView.setText(jurisdiction.opt_name + "");
                }
                return convertView;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes straight into the list, matching getItem. A null entry or a
                // null listener makes the tap do nothing.
                Jurisdiction jurisdiction = jurisdictions.get(i);
                if(jurisdiction!=null){
                    if(listener!=null){
                        // Only the exact action strings below reach a callback: "post_delete", for
                        // example, calls deletePost, while any other string falls through to the
                        // toast. This handler itself never dismisses the dialog.
                        switch (jurisdiction.action){
                            /*主题权限*/
                            case "thread_delete":/*删除主题*/
                                listener.deleteThread();
                                break;
                            case "thread_hidden":/*隐藏主题*/
                                listener.hideThread();
                                break;
                            case "thread_towntalk_hot":/*上精选*/
                                listener.towntalkHot();
                                break;
                            case "thread_hot":/*推荐热门*/
                                listener.hotThread();
                                break;
                            case "thread_report":/*举报主题*/
                                listener.reportThread();
                                break;
                            /*评论权限*/
                            case "post_delete":/*删除评论*/
                                listener.deletePost();
                                break;
                            case "post_report":/*举报评论*/
                                listener.reportPost();
                                break;
                            /*用户权限*/
                            case "user_disabled":/*禁用用户*/
                                listener.disableUserAction();
                                break;
                            case "user_gag":/*禁言用户*/
                                listener.gagUser();
                                break;
                            case "user_report":/*举报用户*/
                                listener.reportUser();
                                break;

                            /*关注和取消关注*/
                            case "user_follow":/*添加关注*/
                                listener.follow();
                                break;
                            case "user_follow_cancel":/*取消关注*/
                                listener.cancelFollow();
                                break;
                            case "user_black":/*拉黑用户*/
                                listener.blackUser();
                                break;
                            default:
                                // Reached for any action string not listed above, and the toast
                                // text says there is no permission for the operation.
                                Toast.makeText(context,"没有权限操作",Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                }
            }
        });
    }

}
