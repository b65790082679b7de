/*
 * Helpers for files and folders on external storage or in app-private space. They locate or create
 * directories, delete folders and measure their size recursively, split names and extensions,
 * write bitmaps and text, and read a whole file into a string. Most methods catch their own
 * exceptions and signal failure with null, false, zero or a printed stack trace instead of
 * throwing. getPostImageDir builds on getCacheImageDir, whose trailing slash lets it append a
 * subfolder name directly.
 */
package com.dalvario.dgq.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class FileUtil {
	/**
	 * The fully qualified class name serves as the log tag.
	 */
	private static final String TAG = classNameOf(FileUtil.class);
	
	/**
	 * 获取指定类的名称。
	 * 
	 * @param ofClass
	 *            指定的类。
	 * @return 指定类的名称。
	 */
	public static String classNameOf(Class<?> ofClass) {
		return ofClass.getName();
	}
	
	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	public static File getOrCreateDir(Context context, String fileName) {
		File dir = null;
		try {
			String path;
			
			// The external storage root is used when it is mounted, otherwise the app's cache
			// directory; fileName is appended as a subfolder. Any exception gives null.
			if (isExternalStorageMounted()) {
				path = Environment.getExternalStorageDirectory() + File.separator + fileName;
			} else {
				path = context.getCacheDir().getPath() + File.separator + fileName;
			}
			
			dir = new File(path);
			if (!dir.exists()) {
				// mkdirs also creates missing parent folders; its outcome is only logged.
				boolean rs = dir.mkdirs();
				Log.i(TAG, path + " has created. " + rs);
			}
			
		} catch (Exception ex) {
			dir = null;
		}
		return dir;
	}

	/**
	 * Children are always deleted recursively with incDir true, so passing false empties the
	 * folder but keeps it. Failures are ignored.
	 */
	public static void deleteFileTree(File file, boolean incDir) {
		try {
			if (file.exists()) {
				if (file.isDirectory()) {
					File[] files = file.listFiles();

					if (files != null) {
						for (File sub : files) {
							deleteFileTree(sub, true);
						}
					}
				}

				if (incDir) {
					file.delete();
				}
			}
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Sums file lengths recursively. A null or missing file, or a folder whose listing is null,
	 * counts as 0.
	 */
	public static long sizeOf(File file) {
		long result = 0;
		
		if (file == null) return result;
		
		try {
			if (file.exists()) {
				if (file.isDirectory()) {
					File[] subs = file.listFiles();
					if (subs != null) {
						for (File sub : subs) {
							result += sizeOf(sub);
						}
					}
				} else {
					result += file.length();
				}
			}
		} catch (Exception ex) {
		}

		return result;
	}
	public static String getFileName(String fileName) {
		String result = null;
		// Returns the text after the last slash, so "a/b.png" gives "b.png". A name without any
		// slash gives null.
		int head = fileName.lastIndexOf("/");
		int tail = fileName.length();
		
		if (head != -1 && tail != -1) {
			result = fileName.substring(head + 1, tail);
		}
		
		return result;
	}
	
	public static String getFileExtension(String fileName) {
		if (TextUtils.isEmpty(fileName)) { return null; }
		String result = null;
		// Returns the text after the last dot, so "a.tar.gz" gives "gz". A name with no dot, or an
		// empty name, gives null.
		int head = fileName.lastIndexOf(".");
		int tail = fileName.length();
		
		if (head != -1 && tail != -1) {
			result = fileName.substring(head + 1, tail);
		}
		
		return result;
	}
	
	public static void saveBitmap(File folder, String name, Bitmap bitmap, Bitmap.CompressFormat format) {
		if (bitmap != null) {
			File file = new File(folder, name);
			FileOutputStream outputStream = null;
			try {
				// createNewFile does nothing when the file already exists; the FileOutputStream
				// then overwrites it.
				file.createNewFile();
				outputStream = new FileOutputStream(file);
				bitmap.compress(format, 90, outputStream);
				outputStream.flush();
			} catch (IOException ex) {
				ex.printStackTrace();
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}
	
	public static boolean isFileInDir(File dir, String name) {
		File file = new File(dir, name);
		return file.exists();
	}
	
	public static boolean isPathExists(String path) {
		boolean result = false;
		try{
			File file = new File(path);
			if(file.exists()){
				result = true;
			}
		}catch(Exception e){
			
		}
		
		return result;
	}
	
	public static boolean deleteFileByPath(String path){
		boolean result = false;
		
		if(!TextUtils.isEmpty(path)){
			try{
				File file = new File(path);
				if(file.exists()){
					file.delete();
					result = true;
				}
			}catch(Exception e){
				
			}
		}
				
		return result;
	}
	
	public static void clearDirectoryContents(File path) {
		// Removes everything under path but keeps path itself. Plain files also pass through the
		// recursive call, where listFiles returns null, before they are deleted.
		File[] files = path.listFiles();
		if (files != null) {
			for (File fl : files) {
				if (fl.isDirectory()) {
					clearDirectoryContents(fl);
					try {
						fl.delete();
					} catch (Exception e) {
					}
				} else {
					if (fl.exists()) {
						clearDirectoryContents(fl);
						try {
							fl.delete();
						} catch (Exception e) {
						}
					}
				}
			}
		}
	}
	
	public static void writeInternalFile(Context context, String key, String text) {
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		try {
			// MODE_PRIVATE creates or replaces the file named by key in the app's internal
			// storage.
			fos = context.openFileOutput(key, Context.MODE_PRIVATE);
			osw = new OutputStreamWriter(fos);
			try {
				osw.write(text);
				osw.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				osw.close();
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			try {
				osw.close();
				fos.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} finally {
			try {
				if (osw != null) osw.close();
				if (fos != null) fos.close();
			} catch (IOException e0) {
				e0.printStackTrace();
			}
		}
	}
	
	public static String readFileText(String url) {
		try {
			FileInputStream fin = new FileInputStream(url);
			// The file stream's available() count is taken as its full length, and a single read
			// fills the buffer. The bytes are decoded with the platform default charset. Any error
			// returns null.
			byte[] buffer = new byte[fin.available()];
			fin.read(buffer);
			fin.close();
			return new String(buffer);
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (OutOfMemoryError ex) {
		}
		return null;
	}
	
	//获取SD卡上的帖子图片目录，不存在时创建；SD卡不可用时返回空字符串
	public static String getPostImageDir() {
		String dicpath = FileUtil.getCacheImageDir();
		// The subfolder path is built first and replaced by an empty string when getCacheImageDir
		// returns null or empty.
		String result = dicpath + "PostImage/";
		if (TextUtils.isEmpty(dicpath)) {
			result = "";
		} else {
			File pathfile = new File(result);
			if (!pathfile.exists()) {
				// mkdir creates only this one level; the parent cache folder was created by
				// getCacheImageDir.
				pathfile.mkdir();
			}
		}
		return result;
	}
	
	//获取SD卡上的图片缓存目录，不存在时创建；SD卡未挂载时返回null
	public static String getCacheImageDir() {
		String dicpath = null;
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// Only the mounted state leads here; any other state returns null before a folder
				// is made.
				dicpath = Environment.getExternalStorageDirectory() + "/DgqCacheImg/";
			} else {
				return null;
			}
			File pathfile = new File(dicpath);
			if (!pathfile.exists()) {
				pathfile.mkdir();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dicpath;
	}
}
