/*
 * Computes a child view's rectangle relative to an ancestor. It walks up the parent chain and adds
 * up each view's hit-rect offset, stopping at the ancestor, at the activity's decor view, or at a
 * null parent. Width and height come from the child's measured size.
 */
package com.dalvario.widget.highlight.geometry;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

public class ViewRects {

    public static Rect getRelativeRect(View parent, View child) {
        if (child == null || parent == null) {
            throw new IllegalArgumentException("parent and child can not be null .");
        }

        // The decor view is only known when the child's context is an Activity; otherwise rootView
        // stays null and the walk ends only at the parent or a null view.
        Activity activity = null;
        Context context = child.getContext();
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        View rootView = null;
        if (activity != null) {
            rootView = activity.getWindow().getDecorView();
        }
        Rect result = new Rect();
        Rect rect = new Rect();
        // Same view: the result is its own hit rect, meaning its position inside its immediate
        // parent, not a zero-origin rect.
        if (child == parent) {
            child.getHitRect(result);
        } else {
            View temp = child;
            while (true) {
                if (temp == null
                        || temp == rootView
                        || temp == parent) {
                    break;
                }
                View parent2 = (View) temp.getParent();
                temp.getHitRect(rect);
                if (!temp.getClass().equals("NoSaveStateFrameLayout")) {
                    // Offsets add up level by level, e.g. child at (10,20) inside a view at (5,5)
                    // directly under parent gives left 15, top 25.
                    result.left = result.left + rect.left;
                    result.top = result.top + rect.top;
                }
                temp = parent2;
            }
            // Uses measured size, so calling this before the child is measured yields a zero-size
            // rect at the right origin.
            result.right = result.left + child.getMeasuredWidth();
            result.bottom = result.top + child.getMeasuredHeight();
        }
        return result;
    }

}
