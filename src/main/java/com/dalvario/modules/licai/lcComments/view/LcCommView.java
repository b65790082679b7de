package com.dalvario.modules.licai.lcComments.view;

import com.dalvario.modules.licai.lcComments.model.LcCommEntity;
import com.dalvario.modules.licai.lcComments.model.LcUserInfo;

import java.util.List;

/**
 * Description:理财模块的评论界面
 * 
 */
public interface LcCommView {
	// 1,显示评论
	void showComment(LcCommEntity entity);

	// 显示用户信息
	void showUserInfo(LcUserInfo data);

	// 2,显示评论数据
	void showCommentList(List<LcCommEntity> listData);

	//显示用户信息加载错误
	void showLoadError(String message, int login_state_change);

	// 3,设置最新订单的状态
	void setNewOrderState(boolean state);

	// 4,显示错误
	void showError(String msg);

	// 5,数据加载完成
	void onDataLoaded();

	// 6,获取当前列表
	List<LcCommEntity> getCommentList();

}
