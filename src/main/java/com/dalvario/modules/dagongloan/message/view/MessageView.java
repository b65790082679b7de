package com.dalvario.modules.dagongloan.message.view;

import com.dalvario.dgq.entity.EditorialEntity;
import com.dalvario.modules.dagongloan.model.MessageModel;

import java.util.List;

/**
 * 描述：消息页面的view接口
 */
public interface MessageView {
    /** 客服中心实体类 */
    void setServiceEntity(EditorialEntity serviceEntity);

    /**
     * Page to request next. It starts at 1 and resets to 1 on refresh.
     */
    int getPage();

    void setMessages(List<MessageModel.ResultsBean> messages);

    /**
     * paged is true after a paged result. page is the total page count.
     */
    void updateLoadState(boolean paged, int page);

    void refreshList();

    void nextPage();
}
