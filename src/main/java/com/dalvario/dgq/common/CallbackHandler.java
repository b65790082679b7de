package com.dalvario.dgq.common;

import android.os.Handler;

/**
 * 接收 QQ 登录结果的 Handler
 */
public class CallbackHandler extends Handler {
}
