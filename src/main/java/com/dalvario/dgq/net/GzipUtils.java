/*
 * Turns response bytes or streams into text, decompressing gzip where needed. gunzip inflates a
 * whole byte array in memory and returns null for null, empty or unreadable input. readStream
 * reads a stream line by line, optionally through a GZIPInputStream, and returns null on an
 * IOException.
 */
package com.dalvario.dgq.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public class GzipUtils {
	public static String gunzip(byte[] data) {
		String dataS = null;
		if (data == null || data.length == 0)
			return dataS;

		ByteArrayInputStream bis = null;
		GZIPInputStream gis = null;
		ByteArrayOutputStream baos = null;
		int len = 1024;

		try {
			baos = new ByteArrayOutputStream();
			bis = new ByteArrayInputStream(data);
			gis = new GZIPInputStream(bis);

			byte[] buf = new byte[len];
			int a = 0;

			while ((a = gis.read(buf)) != -1) {
				baos.write(buf, 0, a);
			}
			// Decodes with the platform default charset, while the gzip path of readStream fixes
			// UTF-8.
			dataS = baos.toString();
		} catch (IOException e) {
			Log.e("gzip", "gunzip error");
		} finally {
			if (gis != null) {
				try {
					gis.close();
				} catch (IOException e) {
				}
			}

			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
				}
			}

			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
				}
			}
		}
		return dataS;
	}

	public static String readStream(InputStream in, boolean gzip) {
		InputStreamReader reader = null;
		GZIPInputStream unzipStream = null;
		StringBuffer buffer = null;
		try {
			if (!gzip) {
				// Plain streams are decoded with the platform default charset.
				reader = new InputStreamReader(in);
			} else {
				unzipStream = new GZIPInputStream(in);
				reader = new InputStreamReader(unzipStream, "UTF-8");
			}
			BufferedReader br = new BufferedReader(reader);
			String l;
			buffer = new StringBuffer();
			// Every line, the last included, gets \r\n appended, so input a\nb comes back as
			// a\r\nb\r\n.
			while ((l = br.readLine()) != null) {
				buffer.append(l).append("\r\n");

			}

		} catch (IOException ioe) {
			ioe.printStackTrace();
			buffer = null;
		} catch (OutOfMemoryError oom) {

		} finally {
			// Closing the reader also closes the streams it wraps, in included; the second close
			// below catches any error.
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
			if (unzipStream != null) {
				try {
					unzipStream.close();
				} catch (Exception e) {
				}
			}
		}

		return buffer == null ? null : buffer.toString();
	}
}
