/*
 * Callbacks for the bond list screen: show and hand back the bond list, report error text, and end
 * loading.
 */
package com.dalvario.modules.licai.Main.callback;

import com.dalvario.modules.licai.Main.Model.ZqShowEntity;

import java.util.List;

/**
 * Description: 债券详情
 */
public interface ZqShowView {
	
	void showZqList(List<ZqShowEntity> zqList);
	List<ZqShowEntity> getZqList();
	void showError(String error);
	void hideLoading5();
}
