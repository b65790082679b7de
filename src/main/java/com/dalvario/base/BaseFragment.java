/*
 * Builds a fragment's root view either by inflating the layout resource a subclass returns or,
 * when that id is 0, from a view the subclass builds itself. Once the view exists, it sets up the
 * presenter, views and data in a fixed order. Views looked up by id are cached in a sparse array
 * that is emptied each time a new root is created, so cached entries always belong to the current
 * root. Subclasses pick the presenter type through the generic parameter and override the hooks;
 * they also get click-listener and number-formatting helpers.
 */
package com.dalvario.base;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.DecimalFormat;

/**
 * 作用：Fragment的Base类
 */
public abstract class BaseFragment<P extends CustomBaseBiz> extends com.dalvario.dgq.base.BaseFragment {
    /**
     * Maps a view id to the view found for it; only getViewById fills it.
     */
    protected SparseArray<View> viewCache = new SparseArray<>();
    /**
     * Assigned in onViewCreated from createPresenter, so it stays null unless a subclass overrides
     * that method.
     */
    protected P presenter;

    /**
     * The default 0 makes onCreateView fall back to createRootView, so a subclass must override
     * one of the two.
     */
    @LayoutRes
    protected int getLayoutId() {
        return 0;
    }

    /**
     * 创建根布局（针对特殊Fragment的特殊定制）
     */
    protected View createRootView() {
        // Only reached when getLayoutId returns 0; returning null there makes onCreateView throw.
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Without this, views cached from a destroyed root would be handed back after the
        // fragment's view is recreated.
        viewCache.clear();
        View rootView;
        // getLayoutId is called again on the inflate branch, so it must return the same value each
        // time.
        if (getLayoutId() == 0) {
            rootView = createRootView();
            if (rootView == null) {
                throw new NullPointerException(getClass().getSimpleName() +
                        " getRootView() 方法返回的 rootView is null");
            }
        } else {
            // attachToRoot is false because the fragment manager adds the view to the container
            // itself; the container only supplies layout params.
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created first so initViews and initData can use it, and views are set
        // up before data is loaded into them.
        presenter = createPresenter();
        initViews(view);
        initData();
    }

    /**
     * 创建Presenter（有Presenter时重写此方法返回合适的control类）
     *
     * @return P
     */
    public P createPresenter() {
        return null;
    }

    /**
     * 根据Id查找View
     *
     * @param ID
     */
    public <V extends View> V getViewById(@IdRes int ID) {
        View v = viewCache.get(ID);
        if (v == null) {
            try {
                // getView() is null until onCreateView has returned, so the resulting
                // NullPointerException is rethrown with a message about where to call this.
                v = getView().findViewById(ID);
            } catch (NullPointerException e) {
                throw new NullPointerException("BaseFragment：#.getViewByID()方法请在initWidget()方法中调用或避免在Fragment.onCreateView()方法中调用");
            }
            // A null lookup result is stored too, but SparseArray.get returns null for it, so the
            // next call searches again.
            viewCache.put(ID, v);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller, not here.
        return (V) v;
    }

    /**
     * 设置View点击事件（方便）
     *
     * @param listener View点击监听器
     * @param views    需要设置的View（可批量）
     */
    public void setOnClickListeners(View.OnClickListener listener, View... views) {
        if (listener == null) {
            throw new NullPointerException("BaseFragment：#.setOnClickListener()方法参数 (View.OnClickListener listener) 为null；#附：监听都不给,你想做啥?");
        }
        if (views == null) {
            throw new NullPointerException("BaseFragment：#.setOnClickListener()方法参数 (View... views) 为null；#附：View都不给,你想给谁设置点击事件啊?");
        }
        // Only the listener and the array are checked, so a null element in views still throws
        // inside this loop.
        for (View v : views) {
            v.setOnClickListener(listener);
        }
    }

    /**
     * 格式化数字，小数点后面保留两位
     *
     * @param num 数字
     * @return 返回保留小数点后两位的数值
     */
    public String formatNumber(Double num) {
        // The pattern keeps at most two decimals and drops trailing zeros, so 3.14159 gives "3.14"
        // and 2.0 gives "2".
        return new java.text.DecimalFormat("#.##").format(num);
    }
}
