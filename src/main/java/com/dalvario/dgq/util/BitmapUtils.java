package com.dalvario.dgq.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtils {

    private static final ImageSize emptySize = new ImageSize(0, 0);
    /**
     * Shared across calls. The static block sets inJustDecodeBounds, so a decode with these
     * options returns no bitmap and only fills outWidth and outHeight.
     */
    private final static BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
    private final static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    public static ImageSize getImageSize(String filePath){
        File file = new File(filePath);
        if (file.exists()){
            InputStream imageStream = null;
            try {
                imageStream = new FileInputStream(file);
                synchronized (boundsOptions){
                    BitmapFactory.decodeStream(imageStream, null, boundsOptions);
                    return new ImageSize(boundsOptions.outWidth, boundsOptions.outHeight);
                }
            } catch (FileNotFoundException e) {
                return emptySize;
            }finally {
                closeQuietly(imageStream);
            }
        }else {
            return emptySize;
        }
    }

    /**
     * 按目标宽高计算采样率并解码图片
     */
    public static Bitmap decodeSampled(String filePath, int width, int height){
        Bitmap result = null;
        File file = new File(filePath);
        if (file.exists()){
            InputStream imageStream = null;
            try {
                imageStream = new FileInputStream(file);
                // The size is read through its own stream, so imageStream is still at its start
                // for the real decode below.
                ImageSize imageSize = getImageSize(filePath);
                // A zero size from getImageSize is taken as an unreadable file and gives null.
                if (imageSize.equals(emptySize)){
                    return null;
                }
                // Integer ratio of source to target, e.g. 4000x3000 into 1000x1000 gives max(4, 3)
                // = 4. A zero target width or height throws ArithmeticException. An image smaller
                // than the target gives 0, which BitmapFactory treats as 1.
                int scale = Math.max(imageSize.getWidth()/width, imageSize.getHeight()/height);
                // decodeOptions is shared, so the sample size is set and used under one lock.
                synchronized (decodeOptions){
                    decodeOptions.inSampleSize = scale;
                     result = BitmapFactory.decodeStream(imageStream, null, decodeOptions);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }finally {
                closeQuietly(imageStream);
            }
        }
        return result;
    }

    /**
     * 关闭
     */
    private static void closeQuietly(InputStream closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    static {
        // 只解码图片的大小
        boundsOptions.inJustDecodeBounds = true;
    }
}
