/*
 * Callback for channel-list loads, where the listener type separates refresh from load-more.
 */
package com.dalvario.dgq.personalcenter.view;

import com.dalvario.dgq.entity.enums.ListenerType;

/**
 * 个人主页的点圈列表
 */

public interface ChannelView {
     void onChannelLoaded(ListenerType type,Object object);
}
