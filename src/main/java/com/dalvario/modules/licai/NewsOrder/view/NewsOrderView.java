/*
 * Callbacks the presenter uses to read the current orders and to display lists, one entity or
 * errors.
 */
package com.dalvario.modules.licai.NewsOrder.view;

import com.dalvario.modules.licai.NewsOrder.Model.MyBBinEntity;

import java.util.List;

public interface NewsOrderView {
	void showList(List<MyBBinEntity> arrayList);
	void showEntity(MyBBinEntity entity);
	void showError(String msg);
	List<MyBBinEntity> getOrders();
}
