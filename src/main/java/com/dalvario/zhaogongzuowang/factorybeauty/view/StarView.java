/*
 * Callbacks the presenter uses to pass star data or error text to the screen.
 */
package com.dalvario.zhaogongzuowang.factorybeauty.view;

import com.dalvario.zhaogongzuowang.factorybeauty.model.StarUser;

public interface StarView {
	
	void showStar(StarUser bean);
	
	void showLoadedStar(StarUser bean);
	
	void showMessage(String text);
}
