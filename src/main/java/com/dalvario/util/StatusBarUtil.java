/*
 * Colors or tints the status bar of an activity across Android versions. On Lollipop and later the
 * window's own status bar color is set. On older levels a View of status bar height is inserted
 * into the view tree as a colored placeholder, and the content is shifted or the window made
 * translucent so it shows. Heights come from the platform status_bar_height dimension, with a
 * reflective fallback in the compat variant; setStatusBarColor first blends its color toward black
 * by the given alpha.
 */
package com.dalvario.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dalvario.zhaogongzuowang.R;

/**
 * 状态栏工具类
 */
public class StatusBarUtil {
    /**
     * 设置状态栏背景色，颜色为参数color和alpha合成色
     */
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        setStatusBarColorCompat(activity, blendColor(color, alpha));
    }

    public static void setStatusBarColorCompat(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        // At KITKAT and below nothing here runs, and the status bar keeps its color.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The translucent flag added just above is cleared again, so on Lollipop and later
                // only FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and the color apply. fitsSystemWindows
                // keeps the first content view out from under the bar.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(statusColor);
                View mChildView = contentView.getChildAt(0);
                if (mChildView != null) {
                    ViewCompat.setFitsSystemWindows(mChildView, true);
                }
            } else {
                ViewGroup mDecorView = (ViewGroup) window.getDecorView();
                // A Boolean true tag on the decor view marks a placeholder already inserted at
                // index 0 by an earlier call, so only its color changes. Repeated calls therefore
                // add no views or margins.
                if (mDecorView.getTag() != null && mDecorView.getTag() instanceof Boolean && (boolean) mDecorView.getTag()) {
                    View mStatusBarView = mDecorView.getChildAt(0);
                    if (mStatusBarView != null) {
                        mStatusBarView.setBackgroundColor(statusColor);
                    }
                } else {
                    int statusBarHeight = StatusBarUtil.getStatusBarHeight(activity);
                    View mChildView = contentView.getChildAt(0);
                    if (mChildView != null) {
                        ViewCompat.setFitsSystemWindows(mChildView, false);
                        // The cast requires the first content child to use
                        // FrameLayout.LayoutParams. Its top margin is increased rather than set,
                        // which is why the tag guards this branch.
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mChildView.getLayoutParams();
                        lp.topMargin += statusBarHeight;
                        mChildView.setLayoutParams(lp);
                    }
                    View mStatusBarView = new View(activity);
                    FrameLayout.LayoutParams mStatusBarLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
                    mStatusBarLayoutParams.gravity = Gravity.TOP;
                    mStatusBarView.setLayoutParams(mStatusBarLayoutParams);
                    mStatusBarView.setBackgroundColor(statusColor);
                    mDecorView.addView(mStatusBarView, 0);
                    mDecorView.setTag(true);
                }
            }
        }
    }

    /**
     * 将颜色按透明度与黑色叠加，生成一种不透明的新颜色
     * @param color1 原始颜色
     * @param color2 透明度（0-255）
     * @return 返回混合后的颜色
     */
    private static int blendColor(int color1, int color2) {
        // Example: color 0xFF3366 with alpha 51 gives ratio 0.8, channels 204, 41 and 82, and the
        // result 0xFFCC2952. Alpha 0 keeps the color and 255 gives opaque black; the + 0.5 rounds
        // to nearest.
        float ratio = 1f - color2 / 255f;
        int a1 = 0xff;
        int r1 = (color1 >> 16) & 0xff;
        int g1 = (color1 >> 8) & 0xff;
        int b1 = color1 & 0xff;
        int r2 = (int)(r1 * ratio + 0.5);
        int g2 = (int)(g1 * ratio + 0.5);
        int b2 = (int)(b1 * ratio + 0.5);
        return a1 << 24 | r2 << 16 | g2 << 8 | b2;
    }

    /**
     * 设置透明状态栏
     */
    public static void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            // LAYOUT_FULLSCREEN lets content draw under the status bar, which is then tinted with
            // the color_30000000 resource.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.color_30000000));
        } else {
            setStatusBarPlaceholder(activity, R.color.color_30000000);
        }
    }

    /**
     * 利用占位View来设置状态栏颜色(透明状态栏也滴)
     */
    private static void setStatusBarPlaceholder(Activity activity, int colorId) {
        // decorView holds the android.R.id.content view, so the placeholder is appended as the
        // last child of the content area.
        ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
        // If the last child already has status bar height it is treated as an earlier placeholder
        // and only recolored.
        View statusBarView = decorView.getChildAt(decorView.getChildCount() - 1);
        if (statusBarView != null && statusBarView.getMeasuredHeight() == getStatusBarHeight(activity)) {
            statusBarView.setBackgroundColor(ContextCompat.getColor(activity, colorId));
            return;
        }
        statusBarView = new View(activity);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        statusBarView.setBackgroundColor(ContextCompat.getColor(activity, colorId));
        decorView.addView(statusBarView, lp);
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Returns 0 at KITKAT and below; above that it reads the platform dimension in pixels.
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT) {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getStatusBarHeightCompat(Context context) {
        int result = 0;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            result = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            try {
                // At KITKAT and below the resource id is read by reflection from the internal
                // com.android.internal.R$dimen class; any failure is logged and 0 is returned.
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                String heightStr = clazz.getField("status_bar_height").get(object).toString();
                int height = Integer.parseInt(heightStr);
                result = context.getResources().getDimensionPixelSize(height);
            } catch(Exception e) {e.printStackTrace();}
        }
        return result;
    }
}
