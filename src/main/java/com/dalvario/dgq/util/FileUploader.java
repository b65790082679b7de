package com.dalvario.dgq.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.base.ApiConfig;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Per-batch state: uploadResults maps each file key to "" while pending and to the stored key once
 * done, and fileKeys keeps the input order. Every upload call clears both, so only one batch is
 * tracked at a time.
 */
public class FileUploader {

    public static FileUploader instance;

    // 上传文件接口
    private UploadManager uploadManager;
    // 记录上传的图片的Md5和七牛的返回值
    private Map<String, Object> uploadResults = new HashMap<String, Object>();
    // 整个集合的Key【即图片的Md5】,为了保持上传成功后的数据的顺位
    private List<String> fileKeys = new ArrayList<>();

    /**
     * Reused for each joined result and emptied at the start of notifyResults.
     */
    private StringBuffer resultBuffer = new StringBuffer();

    private UploadCallback callback;

    List<String> filePaths;

    /**
     * Checked only when a token response arrives; a put already handed to UploadManager goes on.
     * No upload call resets it, so it stays set until setCancelled(false).
     */
    private boolean cancelled;

    /**
     * Files over 512 KB (524288 bytes) go up in 256 KB chunks, so a 1 MB file takes 4 chunks.
     * Connecting times out after 10 seconds and a response after 60.
     */
    public FileUploader() {
        // 上传图片接口的初始化
        Configuration config = new Configuration.Builder()
                // 上传服务器
                .zone(new FixedZone(new String[]{ApiConfig.HOST}))
                // 分块上传的块大小
                .chunkSize(256 * 1024)
                // 启用分块上传的阈值
                .putThreshhold(512 * 1024)
                // 连接超时时间
                .connectTimeout(10)
                // 服务器响应超时时间
                .responseTimeout(60)
                .recorder(null)
                .recorder(null, null)
                .build();
        // 初始化UploadManager对象
        uploadManager = new UploadManager(config);
    }

    /**
     * Every caller gets the same instance and batch state, so a batch started anywhere clears the
     * one in flight.
     */
    public static FileUploader getInstance() {
        if (null == instance) {
            instance = new FileUploader();
        }
        return instance;
    }

    /**
     * 上传单个文件
     *
     * @param filePath 文件路径
     * @param handler  handler
     */
    public void uploadPicture(String filePath, final Handler handler,
                              UploadCallback uploadCallback) {
        // Single-file path: the key is the MD5 plus ".amr", and the token comes from
        // uploadAmrFile.
        this.callback = uploadCallback;
        uploadResults.clear();
        fileKeys.clear();
        String extraName = FileUtil.getFileExtension(filePath);
        if (!ImageUtils2.isSdCardMounted()) {
            String path = "/sdcard/uploadpictures/"
                    + System.currentTimeMillis();
        }
        File file;
        try {
            file = new File(filePath);
        } catch (Exception e1) {
            file = null;
            e1.printStackTrace();
        }
        // file is null only if the File constructor threw, e.g. on a null path. The callback then
        // gets two empty strings and nothing is sent.
        if (file == null) {
            uploadCallback.onComplete("", "");
        } else {
            // 记录所有要上传的文件
            uploadResults.put(getAmrFileName(file), "");
            // The same key goes into the map as pending and into the list for ordering. The
            // completion handler must write back under this key.
            fileKeys.add(getAmrFileName(file));
            // 上传文件
            uploadAmrFile(file,handler,extraName);
        }
    }
    /**
     * 压缩并上传单张图片
     *
     * @param filePath        图片路径
     * @param handler         handler
     * @param uploadCallback  上传回调
     */
    public void uploadPictureCompressed(String filePath, final Handler handler,
                                        UploadCallback uploadCallback) {
        callback = uploadCallback;
        uploadResults.clear();
        fileKeys.clear();
        String extraName = FileUtil.getFileExtension(filePath);

        File file;

        if (ImageUtils2.isSdCardMounted()) {
            ImageUtils2.createDirectory("/sdcard/uploadpictures");
            String path = "/sdcard/uploadpictures/"
                    + System.currentTimeMillis();
            file = ImageUtils2.compressImageFile(filePath, path);
        } else {
            file = new File(filePath);
        }

        if (file == null) {
            uploadCallback.onComplete("", "");
        } else {
            // 记录所有要上传的文件
            uploadResults.put(getFileMd5(file), "");
            // The key is the MD5 of the file returned by compression, which is the file
            // uploadFileWithHash hashes again.
            fileKeys.add(getFileMd5(file));
            // 上传文件
            uploadFileWithHash(file, handler, extraName);
        }
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @SuppressLint("SdCardPath")
    public void uploadPictures(List<String> filePaths, final Handler handler, String typenotice,
            UploadCallback uploadCallback) {
        callback = uploadCallback;
        uploadResults.clear();
        fileKeys.clear();
        this.filePaths = filePaths;

        // Every file is registered in uploadResults before any token request starts.
        List<File> files = new ArrayList<>();
        List<String> extraNames = new ArrayList<>();
        for (int i = 0; i < filePaths.size(); i++) {

            File dirs = new File("/sdcard/uploadpictures");
            ImageUtils2.createDirectory(dirs.toString());
            String path = "/sdcard/uploadpictures/" + System.currentTimeMillis();
            String extraName = FileUtil.getFileExtension(filePaths.get(i));

            File file;
            // Only the exact string "noticce" sends files uncompressed; any other value, including
            // "notice", takes the mount check below. typenotice must not be null.
            if (typenotice.equals("noticce")) {
                file = new File(filePaths.get(i));
            } else {
                if (ImageUtils2.isSdCardMounted()) {
                    file = ImageUtils2.compressImageFile(filePaths.get(i), path);
                } else {
                    file = new File(filePaths.get(i));
                }
            }
            if (file == null) {
                uploadCallback.onComplete("", "");
                // A file that cannot be prepared ends the batch with empty strings before any
                // request is sent.
                return;
            } else {
                // 记录所有要上传的文件
                uploadResults.put(getFileMd5(file), "");
                // Two identical files share one MD5, so the map has one entry while the list has
                // two, and the joined result repeats that key.
                fileKeys.add(getFileMd5(file));
                files.add(file);
                extraNames.add(extraName);
            }
        }
        // 上传文件
        for (int i = 0; i < files.size(); i++) {
            uploadFileWithHash(files.get(i), handler, extraNames.get(i));
        }
    }

    /**
     * 获取token并上传
     *
     * @param file    文件
     * @param handler handler
     */
    public void uploadFileWithHash(final File file, final Handler handler,
            final String extraName) {
        // The server gets the MD5, size and extension and replies whether the file already exists.
        AsyncRequestClient.request(ApiRequests.getUploadToken(getFileMd5(file), FileUtil.sizeOf(file), extraName),
                new ResultListener() {
                    @Override
                    public void onSuccess(int state, String message, Object results) {
                        // 先判断图片在七牛上是否已经存在
                        JSONObject jsonObject = JsonUtils.getJsonObject(results, "results");
                        boolean isExist = JsonUtils.getBooleanField(jsonObject, "isFileExistInQiniu");
                        if (!isExist) {
                            // 1.如果文件在七牛不存在
                            String uploadToken = JsonUtils.getStringValue(jsonObject, "uploadToken");
                            String saveFileName = JsonUtils.getStringValue(jsonObject, "md5");
                            String domian = JsonUtils.getStringValue(jsonObject, "domian");
                            if(!cancelled){
                            uploadImageToQiniu(uploadToken, saveFileName, file, domian, handler);}else{
                                Toast.makeText(BaseApp.getAppContext(), "取消上传", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // 2.如果文件在七牛已经存在
                            String quiniuToken = JsonUtils.getStringValue(jsonObject, "md5");
                            String domian = JsonUtils.getStringValue(jsonObject, "domian");
                            uploadResults.put(getFileMd5(file), quiniuToken);
                            if(!cancelled){
                            // 上传成功
                            Message msg = new Message();
                            // 222 is sent once per finished file, not once per batch. 223 marks a
                            // failure.
                            msg.what = 222;
                            handler.sendMessage(msg);
                            notifyResults(domian, file);}else{
                                Toast.makeText(BaseApp.getAppContext(), "取消上传", Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int error, String message, Object results) {
                        // The entry stays "", so notifyResults never sees the batch complete and
                        // onComplete is not called for it.
                        Toast.makeText(BaseApp.getAppContext(), message, Toast.LENGTH_LONG).show();
                        Message msg = new Message();
                        msg.what = 223;
                        handler.sendMessage(msg);
                    }
                }
        );
    }

    /**
     * 上传图片到七牛
     *
     * @param uploadToken 七牛上传令牌
     * @param key         七牛的key(md5)
     * @param file        文件
     * @param domian      图片域名
     */
    private void uploadImageToQiniu(String uploadToken, final String key, final File file, final String domian,
            final Handler handler) {
        // 容错处理
        if (key.endsWith("null")) {
            // A key ending in "null" is treated as a bad token reply: failure is signalled and the
            // callback gets a null result.
            Toast.makeText(BaseApp.getAppContext(), "图片上传失败，请重试", Toast.LENGTH_LONG).show();
            Message msg = new Message();
            msg.what = 223;
            handler.sendMessage(msg);
            callback.onComplete(null, domian);
        } else {
            // 上传图片的回调
            uploadManager.put(file, key, uploadToken, new UpCompletionHandler() {
                @Override
                public void complete(String qiniuKey, ResponseInfo respInfo,
                        JSONObject jsonData) {
                    if (respInfo != null && respInfo.isOK() && key != null && !key.equals("")) {
                        // Written under getFileMd5 to match the key registered by the image upload
                        // paths.
                        uploadResults.put(getFileMd5(file), key);
                        // 上传成功
                        Message msg = new Message();
                        msg.what = 222;
                        handler.sendMessage(msg);
                        notifyResults(domian, file);
                    } else {
                        Toast.makeText(BaseApp.getAppContext(), "图片上传失败，请重试", Toast.LENGTH_LONG).show();
                        Message msg = new Message();
                        msg.what = 223;
                        handler.sendMessage(msg);
                    }
                }
            }, null);
        }
    }

    /**
     * 通知上传结果
     *
     * @param domain 图片域名
     * @param file   文件
     */
    private void notifyResults(String domain, File file) {
        // Clears the previous result, since the buffer is kept between calls.
        if (resultBuffer.length() > 0) {
            resultBuffer.delete(0, resultBuffer.length());
        }
        boolean allUploaded = true;
        for (Map.Entry<String, Object> entry : uploadResults.entrySet()) {
            Object value = entry.getValue();
            // Any entry still "" means a file is pending, so nothing is reported yet.
            if (value.equals("")) {
                allUploaded = false;
            }
        }
        if (allUploaded) {
            // Values are joined in fileKeys order with commas, e.g. keys [a, b] finished as "x"
            // and "y" give "x,y".
            for (int i = 0; i < fileKeys.size(); i++) {
                Object key = fileKeys.get(i);
                String value = (String) uploadResults.get(key);
                if (resultBuffer.length() > 0) {
                    resultBuffer.append(",");
                }
                resultBuffer.append(value);
            }
            callback.onComplete(resultBuffer.toString(), domain);
        }
    }

    /**
     * 获取图片的Md5码
     *
     * @param file 文件
     * @return 文件的Md5
     */
    public static String getFileMd5(File file) {
        // Returns null for a directory, a missing file or a read error. toString(16) drops leading
        // zeros, so a digest whose first byte is 0x0f gives 31 hex digits, not 32.
        if (file.isFile()) {
            MessageDigest digest = null;
            FileInputStream in;
            byte buffer[] = new byte[1024];
            int len;
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return new BigInteger(1, digest.digest()).toString(16);
        }
        return null;
    }

    /**
     * 获取音频的的Md5码
     *
     * @param file 音频文件
     * @return 音频文件的Md5
     */
    public static String getAmrFileName(File file) {
        if (file.isFile()) {
            MessageDigest digest = null;
            FileInputStream in;
            byte buffer[] = new byte[1024];
            int len;
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // Same digest as getFileMd5 with ".amr" appended, whatever the real extension.
            return new BigInteger(1, digest.digest()).toString(16) + ".amr";
        }
        return null;
    }

    /**
     * 上传文件到七牛
     *
     * @param uploadToken 七牛上传令牌
     * @param key         七牛的key(md5)
     * @param file        文件
     * @param domian      图片域名
     */
    public void uploadFileToQiniu(String uploadToken, final String key, final File file, final String domian,
            final Handler handler) {
        // 容错处理
        if (key.endsWith("null")) {
            Toast.makeText(BaseApp.getAppContext(), "文件上传失败，请重试", Toast.LENGTH_LONG).show();
            Message msg = new Message();
            msg.what = 223;
            handler.sendMessage(msg);
            callback.onComplete(null, domian);
        } else {
            // 上传文件的回调
            uploadManager.put(file, key, uploadToken, new UpCompletionHandler() {
                @Override
                public void complete(String qiniuKey, ResponseInfo respInfo,
                        JSONObject jsonData) {
                    if (respInfo != null && respInfo.isOK() && key != null && !key.equals("")) {
                        // Written under getAmrFileName to match the key registered by
                        // uploadPicture.
                        uploadResults.put(getAmrFileName(file), key);
                        // 上传成功
                        Message msg = new Message();
                        msg.what = 222;
                        handler.sendMessage(msg);
                        notifyResults(domian, file);
                    } else {
                        Toast.makeText(BaseApp.getAppContext(), "文件上传失败，请重试", Toast.LENGTH_LONG).show();
                        Message msg = new Message();
                        msg.what = 223;
                        handler.sendMessage(msg);
                    }
                }
            }, null);
        }
    }

    /**
     * 获取语音的token
     *
     * @param file file
     */
    public void uploadAmrFile(final File file, final Handler handler,
            final String extraName) {
        // Like uploadFileWithHash but keyed by the ".amr" name, so the token request carries that
        // name too.
        AsyncRequestClient.request(ApiRequests.getUploadToken(getAmrFileName(file), FileUtil.sizeOf(file), extraName),
                new ResultListener() {
                    @Override
                    public void onSuccess(int state, String message, Object results) {
                        // 先判断语音在七牛上是否已经存在
                        JSONObject jsonObject = JsonUtils.getJsonObject(results, "results");
                        boolean isExist = JsonUtils.getBooleanField(jsonObject, "isFileExistInQiniu");
                        if (!isExist) {
                            // 1.如果文件在七牛不存在
                            String uploadToken = JsonUtils.getStringValue(jsonObject, "uploadToken");
                            String saveFileName = JsonUtils.getStringValue(jsonObject, "md5");
                            String domian = JsonUtils.getStringValue(jsonObject, "domian");
                            if(!cancelled){
                            uploadFileToQiniu(uploadToken, saveFileName, file, domian, handler);}else{
                                Toast.makeText(BaseApp.getAppContext(), "取消上传", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // 2.如果文件在七牛已经存在
                            String quiniuToken = JsonUtils.getStringValue(jsonObject, "md5");
                            String domian = JsonUtils.getStringValue(jsonObject, "domian");
                            uploadResults.put(getAmrFileName(file), quiniuToken);
                            if(!cancelled){
                            // 上传成功
                            Message msg = new Message();
                            msg.what = 222;
                            handler.sendMessage(msg);
                            notifyResults(domian, file);}else{
                                Toast.makeText(BaseApp.getAppContext(), "取消上传", Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int error, String message, Object results) {
                        Toast.makeText(BaseApp.getAppContext(), message, Toast.LENGTH_LONG).show();
                        Message msg = new Message();
                        msg.what = 223;
                        handler.sendMessage(msg);
                    }
                }
        );
    }

    /**
     * 上传文件列表完成后的回调
     */
    public interface UploadCallback {
        /**
         * 将上传的到的列表返回
         *
         * @param resultsString 有序的图片MD5
         * @param domain        保存图片地址的域名
         */
        void onComplete(String resultsString, String domain);
    }
}
