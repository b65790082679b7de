/*
 * Callbacks the community-and-product list screen must implement. They receive the first and
 * further pages of topics, topic details, product lists and the user's money summary, plus
 * messages and signals to show or hide loading.
 */
package com.dalvario.modules.licai.Main.callback;

import com.dalvario.dgq.entity.JjbTopicEntity;
import com.dalvario.dgq.entity.TopicDetail;
import com.dalvario.modules.licai.Main.Model.MainWyPrj;
import com.dalvario.modules.licai.Main.Model.MineMoneyEntity;

import java.util.List;

/**
 * Description: 理财圈
 */
public interface MainPrjView {
	void showTopics(List<JjbTopicEntity> topicList);
	
	void showMoreTopics(List<JjbTopicEntity> topicList);

	void showTopicDetails(List<TopicDetail> topicDetails);
	
	void showWyPrjs(List<MainWyPrj> mainWyPrjList);
	
	void showMineMoney(MineMoneyEntity mineMoneyEntity);
	
	void showMessage(String msg);
	
	void showLoading();
	
	void hideLoading4();
	
}
