/*
 * Compresses a Bitmap to PNG in an in-memory stream and returns the bytes, recycling the source
 * bitmap afterwards when flag is true.
 */
package com.dalvario.zhaogongzuowang.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
	
	/**
	 * 将图片编码为PNG字节数组
	 * @param bitmap 要编码的图片
	 * @param flag 为true时编码后回收原图
	 * @return PNG字节数组
	 */
	public static byte[] toPngBytes(Bitmap bitmap,boolean flag) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		if(flag){
			bitmap.recycle();
		}
		byte[] thumb_data = out.toByteArray();
	try {
		out.close();
	} catch (Exception e) {
		e.printStackTrace();
	}
	return thumb_data;
	}
}
