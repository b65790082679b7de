/*
 * Wraps the Tencent QQ SDK to share web links, local images and app links to QQ friends or QQ
 * Zone, and to turn a QQ login into a series of status bundles posted to callbackHandler. Each
 * share method refreshes userUid from UserManager, fills a Bundle with SDK keys and passes it to
 * startSharing or startQzoneSharing. Those start a worker thread that prepares a Looper and posts
 * the SDK call to the activity's UI thread, and outcomes reach the caller's Handler as empty
 * messages with fixed codes. Login runs through listener: AuthListener.onComplete reports the auth
 * result, then onJsonResult stores the token on the static tencentSdk and calls login(), which
 * fetches the nickname, gender and avatar. The status fields and the openId, nickname and userSex
 * fields are shared by these callbacks across threads.
 */
package com.dalvario.zhaogongzuowang.social;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.common.AppUtils;
import com.dalvario.dgq.common.CallbackHandler;
import com.dalvario.dgq.db.LocalDbManager;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.dgq.net.ImageCache;
import com.dalvario.dgq.util.ImageUtils2;
import com.dalvario.zhaogongzuowang.base.ShareConfig;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ工具类
 */
public class QqShareAuth {
    /**
     * Static SDK handle used only by saveToken and login(); sharing goes through the per-instance
     * tencentApi instead. login() returns at once while this is null.
     */
    public static Tencent tencentSdk;
    private com.tencent.connect.UserInfo qqConnect;
    Context context;
    Activity activity;
    private String qzoneHideFlag = "SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE";
    Tencent tencentApi;
    /**
     * Set only by refreshUserUid and read by ShareConfig.buildShareUrl, so it holds whatever uid
     * was loaded by the last share call.
     */
    private String userUid;
    UserManager userInfoManager;
    ImageCache imageCache;
    LocalDbManager statistics;
    /**
     * Sent as req_type by shareApp; shareImage writes its own req_type of 5 and does not change
     * this field.
     */
    int reqType = 1;

    /**
     * Target for every login bundle posted through sendResult; while it is null the login
     * callbacks still update the fields but post nothing.
     */
    CallbackHandler callbackHandler;
    /**
     * 登录结果相关属性
     */
    public int loginStatus;
    /**
     * loginStatus above and this message are overwritten by each callback: -1 for failure or
     * cancel, 11 after the auth response yields an openid, 12 after the nickname is read, and 0
     * once the avatar is stored.
     */
    public String statusMessage;
    /**
     * Set by AuthListener.onComplete and copied into every later login bundle as QQ_openid, so the
     * profile bundles depend on the auth step having run first.
     */
    private String openId;
    private String nickname;
    /**
     * nickname and userSex are written in login's onComplete and then read by the avatar thread,
     * which copies them into its bundle.
     */
    private String userSex;
    private String imageUrl;
    /**
     * saveToken runs before login() so the token and openid given to tencentSdk are already set
     * when login() calls tencentSdk.isSessionValid() and tencentSdk.getQQToken().
     */
    com.tencent.tauth.IUiListener listener = new AuthListener() {
        // Runs at the end of AuthListener.onComplete for any non-null, non-empty response,
        // including after the JSONException branch has already posted -1, so login() can still be
        // reached then.
        @Override
        protected void onJsonResult(JSONObject values) {
            saveToken(values);
            login();
        }

        // Both overrides only delegate, keeping AuthListener's toast, loading dismissal and -1
        // bundle.
        @Override
        public void onError(UiError uiError) {
            super.onError(uiError);
        }

        @Override
        public void onCancel() {
            super.onCancel();
        }
    };


    public QqShareAuth(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        // The app id passed to Tencent.createInstance depends on DeviceUtil.isMainApp(), so each build variant talks
        // to the SDK with its own id.
        tencentApi = Tencent.createInstance(DeviceUtil.isMainApp() ? "YOUR_QQ_APP_ID" : "YOUR_QQ_APP_ID_ALT", this.context);
        // The three singletons come from their getInstance accessors; the constructor does not
        // read the user, refreshUserUid does.
        userInfoManager = UserManager.getInstance();
        imageCache = ImageCache.getInstance(this.context);
        statistics = LocalDbManager.getInstance(context);
    }

    /**
     * Reloads the stored user before reading jjbUid, so a share started after the user changes
     * carries the new uid.
     */
    public void refreshUserUid() {
        userInfoManager.load();
        userUid = userInfoManager.user.jjbUid;
    }

    /**
     * 分享链接给QQ好友
     *
     * @param username 分享标题，为空时使用默认标题
     * @param handler  处理句柄
     * @param tag      页面标签
     */
    public void shareWebPage(Activity activity, String username, Handler handler, String tag) {
        refreshUserUid();
        // Passes 2 as the second argument, while shareApp passes 1 for the same uid.
        String url = ShareConfig.buildShareUrl(userUid, 2);
        String defaultTitle = ShareConfig.getShareTitle();
        // Both the null and empty cases end with the configured share title; for example username
        // "abc" gives title "abc", while "" or null gives ShareConfig.getShareTitle().
        String title;
        if (username != null) {
            if (username.length() > 0) {
                title = username;
            } else {
                title = ShareConfig.getShareTitle();
            }
        } else {
            title = defaultTitle;
        }
        String summary = ShareConfig.getShareSummary();
        String imageUrl = ShareConfig.getShareImageUrl();
        // No req_type key is put here, unlike shareImage (5) and shareApp (reqType).
        Bundle params = new Bundle();
        params.putString("title", title);// 分享title
        params.putString("targetUrl", url);// 分享地址
        params.putString("summary", summary);// 分享内容
        params.putString("imageUrl", imageUrl);//分享图片Url
        startSharing(params, activity, handler, tag);

    }

    /**
     * 分享图片给QQ好友
     *
     * @param activity  activity
     * @param isWrite   为true时cflag为2，否则为1
     * @param filePath  图片本地路径
     * @param className 页面标签
     */
    public void shareImage(Activity activity, boolean isWrite, String filePath, String className) {
        refreshUserUid();
        final Bundle params = new Bundle();
        // req_type 5 pairs with imageLocalUrl, so the image comes from a local file path rather
        // than a URL.
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", filePath);
        params.putString("appName", "安心找工作");
        if (isWrite) {
            params.putInt("cflag", 2);
        } else {
            params.putInt("cflag", 1);
        }
        // The handler is null, so the caller receives none of the 900, -900 or 901 codes; only
        // className reaches the listener.
        startSharing(params, activity, null, className);
    }

    /**
     * 分享
     *
     * @param params 参数
     */
    private void startSharing(final Bundle params, final Activity activity, final Handler handler, final String className) {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                Log.d("test", "activity is -----" + String.valueOf(activity));
                Log.d("test", "params is -----" + String.valueOf(params));

                // Looper.prepare must run before Looper.loop on this worker thread, or loop
                // throws; loop then keeps this thread running to process its queue.
                Looper.prepare();// 初始化Looper，准备开始消息循环

                // shareToQQ is invoked on the activity's UI thread, not on the worker that
                // prepared the Looper.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // 调用主UI线程
                        tencentApi.shareToQQ(activity, params, new com.tencent.tauth.IUiListener() {
                            @Override
                            public void onComplete(Object response) {

                                // Calling equals on the literal gives false for a null className,
                                // so the 663 statistic is logged only on an exact match.
                                if ("HongbaoIntroductionAcitivity".equals(className)) {
                                    statistics.logOperation("663", OpType.onClick);
                                }
                                if (handler != null) {
                                    // Callers get 900 from onComplete, -900 from onError and 901 from
                                    // onCancel. A null handler gets nothing.
                                    handler.sendEmptyMessage(900);
                                }
                            }

                            @Override
                            public void onError(UiError error) {
                                if (handler != null) {
                                    handler.sendEmptyMessage(-900);
                                }
                            }

                            @Override
                            public void onCancel() {
                                if (reqType != 5) {

                                }
                                if (handler != null) {
                                    handler.sendEmptyMessage(901);
                                }
                            }
                        }); // 设置监听器
                    }
                });

                Looper.loop();// 开始
            }
        });
        thread.start();
    }

    /**
     * 分享应用链接
     *
     * @param handler 处理句柄
     * @param tag     页面标签
     */
    public void shareApp(Activity activity, final Handler handler, final String tag) {
        refreshUserUid();
        String url = ShareConfig.buildShareUrl(userUid, 1);

        // The app share always uses the configured title; unlike shareWebPage there is no
        // caller-supplied override.
        String title = ShareConfig.getShareTitle();
        String summary = ShareConfig.getShareSummary();
        String imageUrl = ShareConfig.getShareImageUrl();

        // shareToQzone receives imageUrl as a string list, while shareWebPage puts the same key as
        // a single string.
        ArrayList<String> imageList = new ArrayList<String>();
        imageList.add(imageUrl);
        Bundle params = new Bundle();
        params.putInt("req_type", reqType);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", url);
        params.putStringArrayList("imageUrl", imageList);

        startQzoneSharing(params, activity, handler, tag);

    }

    /**
     * QQ空间分享
     *
     * @param params 参数
     */
    private void startQzoneSharing(final Bundle params, final Activity activity, final Handler handler, final String className) {
        // Same threading as startSharing. The calls differ (tencentApi.shareToQzone here) and so do the
        // codes: 100, -101 and 101.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();// 初始化Looper，准备开始消息循环
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 调用主UI线程
                        tencentApi.shareToQzone(activity, params, new com.tencent.tauth.IUiListener() {

                            @Override
                            public void onComplete(Object response) {
                                // The isEmpty test makes a null or empty className skip the 666
                                // statistic, the same result the literal-first equals gives in
                                // startSharing.
                                if (!TextUtils.isEmpty(className) && className.equals("HongbaoIntroductionAcitivity")) {
                                    statistics.logOperation("666", OpType.onClick);
                                }
                                if (handler != null) {
                                    handler.sendEmptyMessage(100);
                                }
                            }

                            @Override
                            public void onError(UiError error) {
                                if (handler != null) {
                                    handler.sendEmptyMessage(-101);
                                }
                            }

                            @Override
                            public void onCancel() {
                                if (handler != null) {
                                    handler.sendEmptyMessage(101);
                                }
                            }
                        });
                    }
                });
                Looper.loop();// 开始
            }
        });
        thread.start();

    }

    /**
     * getString throws JSONException for a missing key, and the catch ignores it, so tencentSdk
     * keeps its previous token and openid; the setters also run only when all three values are
     * non-empty.
     */
    public static void saveToken(JSONObject json) {
        try {
            String token = json.getString("access_token");
            String expires = json.getString("expires_in");
            String openId = json.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                tencentSdk.setAccessToken(token, expires);
                tencentSdk.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 登录回调
     */
    class AuthListener implements com.tencent.tauth.IUiListener {

        /**
         * Resolves the auth response into one bundle: null gives -1 with a dialog, an empty object
         * gives -1 without one, and an object with openid gives 11.
         */
        @Override
        public void onComplete(Object response) {
            if (null == response) {
                AppUtils.showMessage(context, "返回为空", "登录失败");
                loginStatus = -1;
                statusMessage = "登录失败";
                Bundle bundle = new Bundle();
                bundle.putInt("status", loginStatus);
                bundle.putString("msg", statusMessage);
                sendResult(callbackHandler, bundle, null);
                return;
            }
            // The cast's only null case is already handled above, so the null check on the next
            // line always passes.
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                loginStatus = -1;
                statusMessage = "登录失败";
                Bundle bundle = new Bundle();
                bundle.putInt("status", loginStatus);
                bundle.putString("msg", statusMessage);
                sendResult(callbackHandler, bundle, null);
                return;
            }

            try {
                loginStatus = 11;
                statusMessage = "登录成功";
                // Reparses the response text so openid can be read; a missing openid throws
                // JSONException and the catch posts -1 instead of 11.
                JSONObject obj = new JSONObject(response.toString());
                openId = obj.getString("openid");
                Bundle bundle = new Bundle();
                bundle.putInt("status", loginStatus);
                bundle.putString("msg", statusMessage);
                bundle.putString("QQ_openid", openId);
                sendResult(callbackHandler, bundle, null);
            } catch (JSONException e) {
                loginStatus = -1;
                statusMessage = "登录失败";
                Bundle bundle = new Bundle();
                bundle.putInt("status", loginStatus);
                bundle.putString("msg", statusMessage);
                sendResult(callbackHandler, bundle, null);
                e.printStackTrace();
            }
            // Sits outside the try, so the hook runs after both the 11 and the JSONException -1
            // branch.
            onJsonResult((JSONObject) response);
        }

        /**
         * Empty hook; the listener field overrides it to store the token and start login().
         */
        protected void onJsonResult(JSONObject json) {
        }

        @Override
        public void onError(UiError uiError) {
            // The toast shows the SDK's error detail and any loading indicator is dismissed before
            // the -1 bundle is sent.
            AppUtils.showToast(activity, "onError: "
                    + uiError.errorDetail);
            AppUtils.dismissLoading();
            loginStatus = -1;
            statusMessage = "登录失败";
            Bundle bundle = new Bundle();
            bundle.putInt("status", loginStatus);
            // Unlike the other failures, msg carries uiError.errorDetail, not statusMessage.
            bundle.putString("msg", uiError.errorDetail);
            sendResult(callbackHandler, bundle, null);

        }

        @Override
        public void onCancel() {
            // Cancel shows a toast and dismisses loading, then reports -1 with the message 登录取消.
            AppUtils.showToast(activity, "登录取消 ");
            AppUtils.dismissLoading();
            loginStatus = -1;
            statusMessage = "登录取消";
            Bundle bundle = new Bundle();
            bundle.putInt("status", loginStatus);
            bundle.putString("msg", statusMessage);
            sendResult(callbackHandler, bundle, null);
        }
    }

    /**
     * 获取用户信息
     */
    public void login() {
        // With no SDK handle no bundle is posted, so the caller sees only the earlier auth result.
        if (tencentSdk == null) {
            return;
        }

        // The listener below only receives results when tencentSdk.isSessionValid() returns true; otherwise
        // login() posts nothing.
        if (tencentSdk.isSessionValid()) {
            com.tencent.tauth.IUiListener listener = new com.tencent.tauth.IUiListener() {

                @Override
                public void onComplete(final Object response) {
                    //获取者信息：性别，昵称
                    JSONObject json = (JSONObject) response;
                    // Without a nickname key no status 12 bundle is sent; a missing gender key
                    // throws JSONException after loginStatus is already 12 and only the stack
                    // trace is printed.
                    if (json.has("nickname")) {
                        try {
                            loginStatus = 12;
                            statusMessage = "登录成功";

                            nickname = json.getString("nickname");
                            userSex = json.getString("gender");
                            Bundle bundle = new Bundle();
                            bundle.putInt("status", loginStatus);
                            bundle.putString("msg", statusMessage);
                            bundle.putString("QQ_openid", openId);// 三方用户id
                            bundle.putString("QQ_nickname", nickname);// 三方用户昵称
                            bundle.putString("QQ_UserSex", userSex);// 三方用户性别
                            // QQ_ImageUrl is added only when figureurl is present, and its value
                            // is read from figureurl_qq_2.
                            if (json.has("figureurl")) {
                                imageUrl = json.getString("figureurl_qq_2");
                                bundle.putString("QQ_ImageUrl", imageUrl);
                            }
                            sendResult(callbackHandler, bundle, null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    //获取头像图片
                    new Thread() {
                        @Override
                        public void run() {
                            // Starts whether or not the nickname block succeeded, reading the same
                            // response on a separate thread and posting a second bundle.
                            JSONObject json = (JSONObject) response;
                            if (json.has("figureurl")) {
                                try {
                                    // Status 0 marks the last login bundle, the only one whose
                                    // message carries a bitmap.
                                    loginStatus = 0;
                                    statusMessage = "登录成功";

                                    String avatarUrl = json.getString("figureurl_qq_2");
                                    // Tries the image cache first; on a miss it downloads the
                                    // avatar and saves it to the cache before storing a copy in
                                    // app storage.
                                    Bitmap bitmap = imageCache.loadBitmap(avatarUrl);
                                    if (bitmap == null) {
                                        bitmap = AppUtils.downloadBitmap(avatarUrl);
                                        imageCache.saveBitmap(avatarUrl, bitmap, true);
                                    }
                                    // The stored file path goes into the bundle as QQ_ImagePath
                                    // next to the remote URL.
                                    String qqImagePath = ImageUtils2.saveBitmapToAppStorage(bitmap, true);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("status", loginStatus);
                                    bundle.putString("msg", statusMessage);
                                    bundle.putString("QQ_openid", openId);// 三方用户id
                                    bundle.putString("QQ_nickname", nickname);// 三方用户昵称
                                    bundle.putString("QQ_UserSex", userSex);// 三方用户性别
                                    bundle.putString("QQ_ImageUrl", avatarUrl);
                                    bundle.putString("QQ_ImagePath", qqImagePath);
                                    sendResult(callbackHandler, bundle, bitmap);
                                } catch (JSONException e) {
                                }
                            }
                        }
                    }.start();
                }

                @Override
                public void onCancel() {
                    // Unlike AuthListener, the profile request's cancel and error paths show no
                    // toast and leave loading as is; they only post -1.
                    loginStatus = -1;
                    statusMessage = "登录取消";
                    Bundle bundle = new Bundle();
                    bundle.putInt("status", loginStatus);
                    bundle.putString("msg", statusMessage);
                    sendResult(callbackHandler, bundle, null);
                }

                @Override
                public void onError(UiError error) {
                    loginStatus = -1;
                    statusMessage = "登录失败";
                    Bundle bundle = new Bundle();
                    bundle.putInt("status", loginStatus);
                    bundle.putString("msg", statusMessage);
                    sendResult(callbackHandler, bundle, null);
                }
            };
            // qqConnect is rebuilt with tencentSdk.getQQToken() on every login() call, and the listener
            // above receives the result of its getUserInfo call.
            qqConnect = new com.tencent.connect.UserInfo(context, tencentSdk.getQQToken());
            qqConnect.getUserInfo(listener);
        }
    }

    /**
     * 结果返回
     */
    private void sendResult(Handler callbackHandler, Bundle bundle, Bitmap bitmap) {
        // A null handler makes this a no-op, so callbacks may run with nothing listening.
        if (callbackHandler != null) {
            Message message = new Message();
            // bitmap is null for all bundles except the avatar one, so receivers must check
            // message.obj before using it.
            message.obj = bitmap;
            message.setData(bundle);
            callbackHandler.sendMessage(message);
        }
    }
}
