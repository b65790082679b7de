// SmartRefreshLayout replacement: what the layout calls on its header or footer view as a pull goes on.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshInternal {
    /** The view that the layout shows above (header) or below (footer) its content. */
    View getView();

    /** Called while the user drags; percent is the drag distance over the header's (footer's) height. */
    void onPulling(float percent);

    /** Called when the refresh (load) starts. */
    void onStartAnimator(RefreshLayout layout, int height);

    /** Called when the refresh (load) has finished; returns how many ms the view stays before it slides away. */
    int onFinish(RefreshLayout layout, boolean success);
}
