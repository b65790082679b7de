package com.dalvario.util.biscuit;

/**
 * 每张图压缩完成或失败时在主线程回调; position 为图片在 load 列表中的位置
 */
public interface CompressListener {
    void onSuccess(String path, int position);

    void onFailure(CompressException e);
}
