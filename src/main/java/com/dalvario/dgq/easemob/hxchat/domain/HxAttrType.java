package com.dalvario.dgq.easemob.hxchat.domain;

/**
 * The kinds of chat message, sent as the message attribute "hx_message_attr_type".
 */
public enum HxAttrType {
    text, bgiemo, post, topic, nodredgepost, aipaipai, chatroom, at, medal, duiba, kefu
}
