/*
 * Base type for personal-center tab fragments, adding the scrollable-view contract to the app's
 * fragment base.
 */
package com.dalvario.dgq.personalcenter.view;

import com.dalvario.base.BaseFragment;
import com.dalvario.dgq.personalcenter.scrollablelayoutlib.ScrollableHelper;

abstract public class BaseCenterFragment extends BaseFragment implements ScrollableHelper.ScrollableView {

}
