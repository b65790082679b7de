package com.dalvario.dgq.share;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * QQ 分享结果: status 0 成功, -1 失败, 1 取消
 */
public interface ShareListener {
    void onShareResult(int status, String msg, Bundle content, Bitmap shareBitmap);
}
