/*
 * Empty interface with no methods; implementing it adds no behaviour.
 */
package com.dalvario.zhaogongzuowang.loginManage.view;

public interface ViewMarker {
}
