/*
 * Unpacks the status, msg and data that RequestSender.sendResult posts, and calls the listener on
 * the handler's thread: onFailure for statuses of -200 or lower, onSuccess otherwise, defaulting a
 * missing msg and a null obj.
 */
package com.dalvario.dgq.net;

import android.os.Handler;
import android.os.Message;

/**
 * Description:网络请求回调方法
 */
public class ResponseHandler extends Handler {
    private ResultListener listener;

    public ResponseHandler(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int status = msg.getData().getInt("status");// 获取返回状态
        String _msg = msg.getData().getString("msg"); // 获取请求消息
        Object data = msg.obj == null ? "" : msg.obj;// 获取数据对象
        _msg = _msg == null ? "网络连接失败" : _msg; // 默认值判断
        if (listener != null) {
            // 请求失败
            if (status <= -200) {
                listener.onFailure(status, _msg, data);
            } else {
                listener.onSuccess(status, _msg, data);
            }

        }

    }
}
