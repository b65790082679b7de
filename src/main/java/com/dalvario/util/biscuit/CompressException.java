/*
 * Checked exception naming the source path whose compression failed, beside the message.
 */
package com.dalvario.util.biscuit;

/**
 * 图片压缩失败
 */
public class CompressException extends Exception {
    public final String originalPath;

    public CompressException(String message, String originalPath) {
        super(message);
        this.originalPath = originalPath;
    }
}
