/*
 * Static helpers for liveness detection. One reads the bundled raw model resource into memory; the
 * other formats a timestamp as an eight-digit year-month-day string in the default time zone.
 */
package com.dalvario.modules.dagongloan.real.liveness;

import android.content.Context;

import com.dalvario.zhaogongzuowang.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LivenessUtils {

	/**
	 * 获取动作检测的model文件
	 */
	public static byte[] loadModel(Context context) {
		InputStream in = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int count = -1;
		try {
			in = context.getResources().openRawResource(R.raw.model);
			// Copies in 1024-byte chunks. On an IOException, the bytes read so far are returned,
			// possibly none.
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return out.toByteArray();
	}

	public static String formatDate(long time) {
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(date);
	}
}
