/*
 * Abstract dialog base that, in onCreate, drops the title bar, makes the window fullscreen,
 * inflates the subclass's layout, and sizes the window from screen metrics and optional ratios. It
 * then calls setupViews and initData in that order. The ratio and background setters return this
 * so they can be chained, and their values are only read in onCreate, so they must be set before
 * the dialog is first shown. findView looks views up in the inflated root and caches them by id,
 * so repeated lookups skip the tree search.
 */
package com.dalvario.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * 自定义弹窗基类
 */

public abstract class BaseDialog extends Dialog {

    /**
     * Set by both constructors and used for inflation, display metrics and toasts.
     */
    public Context context;
    private View rootView;
    /**
     * Keyed by view id. A null lookup result is stored too, but get then returns null again, so
     * the next call repeats the search.
     */
    protected SparseArray<View> viewCache = new SparseArray<>();
    /**
     * Fraction of screen width. Zero, the default, selects the 0.9 fallback in onCreate.
     */
    private float widthRatio;
    private float heightRatio;
    private int backgroundRes;
    /**
     * Filled from display metrics in onCreate and zero before then.
     */
    public int screenHeight;
    public int screenWidth;

    public float getHeightRatio() {
        return heightRatio;
    }


    /**
     * 对外的回调方法的弹窗类
     */
    public interface DialogCallback {
        public void onCancel();
        public void Confirm();
    }

    /**
     * 设置弹窗显示区域的高度参数 默认不设置用自适应
     *
     * @param heightRatio 屏幕高度的比例
     */
    public BaseDialog setHeightRatio(float heightRatio) {
        // Zero keeps the height the window already has. For example, 0.5 on a 1920-pixel-tall
        // screen gives 960 pixels.
        this.heightRatio = heightRatio;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(context);
        //去掉Dialog顶部的标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The title feature is requested above before any content is set, because Android rejects
        // feature requests after setContentView. A layout id of 0 is treated as missing and fails
        // with the subclass name in the message.
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            throw new NullPointerException(getClass().getSimpleName() + "没有设置资源文件");
        }
        //获取界面
        rootView = inflater.inflate(layoutId, null);
        //将界面填充到Dialog
        this.setContentView(rootView);
        //获得window窗口的属性
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        //获取手机的宽度和高度
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;

        //设置窗口的宽度   如果没有设置宽度比例，则默认为0.9
        if (getWidthRatio() != 0) {
            // A 1080-pixel-wide screen with ratio 0.8 gives 864. With no ratio the else branch
            // gives 1080 * 0.9 = 972.
            params.width = (int) (dm.widthPixels * widthRatio);
        } else {
            params.width = (int) (dm.widthPixels * 0.9);
        }
        //设置窗口的高度   如果没有设置高度比例，则不修改高度
        if (getHeightRatio() != 0) {
            params.height = (int) (dm.heightPixels * heightRatio);
        }
        //设置背景   如果没有设置背景图，默认用当前自带的
        if (backgroundRes != 0) {
            // Zero keeps whatever background the dialog theme supplies.
            window.setBackgroundDrawableResource(backgroundRes);
        }

        // The edited attributes only take effect once they are written back to the window.
        window.setAttributes(params);

        // setupViews runs first so that initData can fill views that already exist and have their
        // listeners.
        setupViews();
        initData();
    }

    //设置布局id
    @LayoutRes
    protected abstract int getLayoutId();

    //初始化视图控件及设置监听
    protected abstract void setupViews();

    //设置数据填充到控件上
    protected abstract void initData();

    /**
     * 加入缓存的FindViewById
     *
     * @param id 控件ID
     * @return view
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V findView(@IdRes int id) {
        View view = viewCache.get(id);
        if (view == null) {
            try {
                // rootView is null until onCreate has run, so calling findView earlier lands in
                // this catch.
                view = rootView.findViewById(id);
            } catch (NullPointerException e) {
                throw new NullPointerException("请确认资源文件不为空");
            }
            viewCache.put(id, view);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // caller assigns the result.
        return (V) view;
    }

    public View getRootView() {
        return rootView;
    }

    public void  showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public float getWidthRatio() {
        return widthRatio;
    }

    public BaseDialog(Context context){
        super(context);
        this.context = context;
    }

    public BaseDialog(Context context, int source){
        super(context, source);
        this.context = context;
    }

    public BaseDialog setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
        return this;
    }

}
