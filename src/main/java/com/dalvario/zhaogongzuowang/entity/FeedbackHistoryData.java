/*
 * Plain holder with public string fields and no logic or checks.
 */
package com.dalvario.zhaogongzuowang.entity;

/**
 * 意见反馈及客服回复(feedback/feedback_reply_list 的一项)
 */
public class FeedbackHistoryData {
    public String description;
    public String reply;
    public String createTime;
}
