/*
 * Extends DataView of posts with callbacks for the topic header and toast messages.
 */
package com.dalvario.dgq.Topic;

import com.dalvario.dgq.main.model.HuaTi;
import com.dalvario.dgq.postList.model.JjbPostDetail;
import com.dalvario.view.DataView;

public interface TopicView extends DataView<JjbPostDetail> {

    void setTopic(HuaTi huaTi);

    void showToast2(String msg);
}
