package com.dalvario.modules.dagongloan.loanmain.money;

import com.dalvario.dgq.net.ApiRequest;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.modules.dagongloan.d.LoanApi;
import com.dalvario.zhaogongzuowang.dbmanager.UserLogManager;

import java.util.List;
import java.util.Map;

/**
 * Sends all locally stored user logs in one request.
 */
public class DbCacheUploader {
    public static void uploadCache() {
        List<Map<String, Object>> logs = UserLogManager.getInstance().queryLogs();
        // No request is made when the query returns null or no rows.
        if (logs != null && logs.size() > 0) {
            ApiRequest apiRequest = LoanApi.uploadLog(logs);
            AsyncRequestClient.request(apiRequest, new ResultListener() {
                // Logs are cleared only on success; after a failure they stay for the next upload.
                @Override
                public void onSuccess(int code, String msg, Object obj) {
                    // 上传成功后清除本地缓存的数据
                    UserLogManager.getInstance().clearLogs();
                }

                @Override
                public void onFailure(int code, String msg, Object obj) {
                }
            });
        }
    }
}
