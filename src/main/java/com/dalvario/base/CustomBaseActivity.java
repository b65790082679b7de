/*
 * Base for screens that build their content from a layout id or from a root view, and that may
 * hold a biz object. onCreate fixes the order: content view, biz, initViews, red-dot views,
 * broadcast receiver, then initData. A red dot beside a view labelled 消息 is shown when a "reddot"
 * local broadcast arrives, and on each resume it follows the stored dgd_msg flag. onDestroy undoes
 * the receiver registration and clears the view cache.
 */
package com.dalvario.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dalvario.modules.dagongloan.contract.view.MyContractActivity;
import com.dalvario.modules.dagongloan.message.view.MessageActivity;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.dbmanager.UserLogManager;

import java.text.DecimalFormat;

/**
 * @param <P> 抽象P层
 */
public abstract class CustomBaseActivity<P extends CustomBaseBiz> extends BaseActivity {

    /**
     * Null unless a subclass overrides createBiz.
     */
    protected P biz;
    public UserLogManager dbManager;
    private TextView messageView;
    private TextView redDotView;
    private ReciveMessage reciveMessage;
    private LocalBroadcastManager broadcastManager;

    /**
     * 返回布局 id, 返回 0 时使用 createRootView() 作为 setContentView(rootView)
     *
     * @return layout resource id
     */
    @LayoutRes
    protected int getLayoutId() {
        return 0;
    }

    /**
     * 布局 id 为 0 时使用的根 View
     */
    protected View createRootView() {
        return null;
    }

    /**
     * 创建 P 层 Biz
     *
     * @return Biz
     */
    public P createBiz() {
        return null;
    }

    /**
     * 存储findViewById后产生的View对象
     */
    protected SparseArray<View> viewCache = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A layout id of 0 falls back to createRootView; if that also returns null, creation fails
        // with NullPointerException.
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            View view;
            if ((view = createRootView()) != null) {
                setContentView(view);
            } else
                throw new NullPointerException(getClass().getSimpleName() + " getRootView() 方法返回的 rootView is null");
        } else {
            setContentView(layoutId);
        }

        // init userLogManager
        dbManager = UserLogManager.getInstance();
        // init P
        biz = createBiz();

        // init Views
        initViews();
        // Looked up after initViews, once the content view is set. Either view may be missing from
        // a layout, and onResume then skips the red dot.
        redDotView = findViewCached(R.id.dagongloan_tv_my_circle_red);
        messageView = findViewCached(R.id.dagongloan_iv_message);
        //broadcastManager启动
        broadcastManager = LocalBroadcastManager.getInstance(this);

        reciveMessage = new ReciveMessage();
        //过滤器
        IntentFilter intentFilter = new IntentFilter("reddot");
        // Registered with the local broadcast manager, so only in-app broadcasts with action
        // "reddot" reach it; onDestroy unregisters it.
        broadcastManager.registerReceiver(reciveMessage, intentFilter);

        // init Data
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean dgd_msg = prefs.getBoolean("dgd_msg", false);
        if (redDotView != null && messageView != null) {
            // Only a view labelled 消息 gets the dot. It shows while dgd_msg is stored true and is
            // hidden otherwise; this is the only place the dot is hidden.
            if (messageView.getText().equals("消息")) {
                if (dgd_msg) {
                    redDotView.setVisibility(View.VISIBLE);
                } else {
                    redDotView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 带有 viewCache 的 findViewById
     */
    public <V extends View> V findViewCached(int resId) {
        // A view that is not found is cached as null and is looked up again on the next call. The
        // cast is unchecked, so asking for the wrong view type throws ClassCastException at the
        // caller. Not usable after onDestroy, which sets the cache to null.
        View view = viewCache.get(resId);
        if (view == null) {
            view = findViewById(resId);
            viewCache.put(resId, view);
        }
        return (V) view;
    }

    /**
     * 为View 设置 点击事件监听
     *
     * @param listener : Shall Not Allowd to be null
     * @param views    : Shall Not Allowd to be null
     */
    public void setOnClickListeners(View.OnClickListener listener, View... views) {
        if (listener == null)
            throw new NullPointerException("BaseActivity：#.setOnClickListener()方法参数 (View.OnClickListener listener) 为null；#附：监听都不给,你想做啥?");
        if (views == null)
            throw new NullPointerException("BaseActivity：#.setOnClickListener()方法参数 (View... views) 为null；#附：View都不给,你想给谁设置点击事件啊?");
        for (View view : views)
            view.setOnClickListener(listener);
    }

    /**
     * 隐藏软键盘
     */
    protected void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        try {
            // With no focused view, getCurrentFocus returns null and the exception is swallowed,
            // so the call does nothing.
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
    }

    public void back(View view) {
        showMessage("返回", view);
        finish();
    }

    public void contract(View view) {
        startActivity(new Intent(this, MyContractActivity.class));
    }

    /**
     * The click is recorded even when messageView is missing; navigation happens only when the
     * view's label is 消息.
     */
    public void message(View view) {
        AnalyticsUtil.trackElementClick("我的页面-我的消息", messageView);
        if (messageView != null) {
            if (messageView.getText().equals("消息")) {
                startActivity(new Intent(this, MessageActivity.class));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewCache.clear();
        viewCache = null;
        broadcastManager.unregisterReceiver(reciveMessage);
        BaseApp.ActivityStack.getInstance().removeActivity(this);
        BaseApp.ActivityStackProvider.getInstance().removeActivity(this);
    }

    public String formatNumber(Double d) {

        // Same two-decimal, half-even pattern as formatDouble; 12.5 gives "12.5".
        DecimalFormat df = new DecimalFormat("#.##");

        return df.format(d);
    }

    /**
     * Only ever shows the dot; hiding is left to onResume.
     */
    public class ReciveMessage extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //通过判断intent的action来确定接收到是否是自己的广播
            if ("reddot".equals(intent.getAction())) {
                //显示红点
                if (redDotView != null) {
                    redDotView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
