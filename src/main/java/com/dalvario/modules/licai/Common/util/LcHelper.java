/*
 * Gathers shared helpers for the investment screens. loadUserInfo sends a union-login request and
 * passes the parsed profile, together with the caller's extra string, to a LoginCallback.
 * saveUserInfo writes such a profile into BaseApp.licaiSession and sets AppConfig.enabledFlag.
 * goToNextPage picks the next screen from the session's authentication and phone-confirmation
 * flags and opens it through openActivity. The remaining methods stand alone: product tip text,
 * bank logo lookup, opening a QQ link, list paging, interest calculation and status bar height.
 */
package com.dalvario.modules.licai.Common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.crypto.CacheKeys;
import com.dalvario.dgq.entity.enums.ListenerType;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.modules.licai.BindInfo.view.BindBankCardActivity;
import com.dalvario.modules.licai.BindInfo.view.BindCertificationActivity;
import com.dalvario.modules.licai.Common.base.ApiRequests;
import com.dalvario.modules.licai.Common.base.AppConfig;
import com.dalvario.modules.licai.lcComments.ConfirmInfoActivity;
import com.dalvario.modules.licai.lcComments.ConfirmPhoneActivity;
import com.dalvario.modules.licai.lcComments.model.LcUserInfo;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;

import java.text.DecimalFormat;
import java.util.List;

/**
 * @des 一些小共有的方法。
 */
public class LcHelper {
    /**
     * Reassigned from BaseApp.accountManager at the start of every loadUserInfo call.
     */
    private static UserManager accountManager;

    /**
     * Logo drawables indexed by the position given to setBankLogo; entries 0 and 1 hold the same
     * drawable, and index 19 is also served for position 26.
     */
    static int[] bankLogos = new int[]{
            R.drawable.gongshang,
            R.drawable.gongshang,
            R.drawable.longye,
            R.drawable.zhongguo,
            R.drawable.jianshe,
            R.drawable.jiaotong,
            R.drawable.youzhen,
            R.drawable.zhongxing,
            R.drawable.guangda, //光大银行
            R.drawable.huaxia,
            R.drawable.mingsheng,
            R.drawable.guangfa,
            R.drawable.zhaoshang,
            R.drawable.xinye,
            R.drawable.pingan, //平安银行
            R.drawable.hangzhou,
            R.drawable.beijin,
            R.drawable.zheshang, //浙商银行
            R.drawable.shanghai,
            R.drawable.pufa//浦发银行
    };

    /**
     * The request is sent only when the app reports a login and the session uid is non-empty and
     * not "0"; otherwise the method returns without calling either callback method. extra is
     * handed back unchanged as the tag in onSuccess.
     */
    public static void loadUserInfo(final LoginCallback callback, final String extra) {
        accountManager = BaseApp.accountManager;
        // Loaded before user.jjbUid is read below.
        accountManager.load();

        if (BaseApp.isLogin()) {
            // The union token is CacheKeys.hash applied to the literal prefix "jjb" joined to the
            // account's jjbUid.
            final String unionToken = CacheKeys.hash("jjb" + accountManager.user.jjbUid);
            final String uid = String.valueOf(BaseApp.userSession.uid);
            if (!TextUtils.isEmpty(uid) && !uid.equals("0")) {
                AsyncRequestClient.request(ApiRequests.unionLogin(unionToken, uid), new ResultListener() {
                    @Override
                    public void onSuccess(int what, String message, Object object) {
                        LcUserInfo lcInfo = JsonUtils.parseResults(object, LcUserInfo.class);
                        // Login credentials come from extraInfo.authInfo, not from the main
                        // results, so they are copied onto lcInfo below before the callback sees
                        // it.
                        LcUserInfo authInfo = JsonUtils.parseField(JsonUtils.getJsonObject(object, "extraInfo"), LcUserInfo.class, "authInfo");

                        lcInfo.Checkcode = authInfo.Checkcode;
                        lcInfo.Logintime = authInfo.Logintime;
                        lcInfo.Userid = authInfo.Userid;

                        callback.onSuccess(lcInfo, extra);
                    }

                    @Override
                    public void onFailure(int what, String message, Object object) {
                        callback.onFailure(message);
                    }
                });
            }
        }
    }


    /**
     * Writes the profile, login credentials and authentication flags into licaiSession, marks it
     * logged in, then sets AppConfig.enabledFlag.
     */
    public static void saveUserInfo(LcUserInfo lcInfo) {
        BaseApp.licaiSession.saveString("telephone", lcInfo.telephone);
        BaseApp.licaiSession.saveString("telephoneLocal", lcInfo.telephoneLocal);
        BaseApp.licaiSession.saveString("username", lcInfo.username);
        BaseApp.licaiSession.saveString("memberID9F", lcInfo.memberID9F);
        BaseApp.licaiSession.saveLogin(lcInfo.Logintime, lcInfo.Checkcode, lcInfo.Userid);
        BaseApp.licaiSession.saveBoolean("isLogin", true);
        BaseApp.licaiSession.saveBoolean("isRealnameAuthenticated", lcInfo.isRealnameAuthenticated);
        BaseApp.licaiSession.saveBoolean("isBankAuthenticated", lcInfo.isBankAuthenticated);

        BaseApp.licaiSession.saveString("realname", lcInfo.username);

        // Any is9FUser value other than 1 is stored as 0.
        if (lcInfo.is9FUser == 1) {
            BaseApp.licaiSession.saveInt("isRegister9F", 1);
        } else {
            BaseApp.licaiSession.saveInt("isRegister9F", 0);
        }
        AppConfig.enabledFlag = true;
    }


    public static void openActivity(Activity context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
        // Must follow startActivity so the slide-in applies to this transition; 0 gives the
        // closing side no animation.
        context.overridePendingTransition(R.anim.slide_in_from_right, 0);
    }


    /**
     * Maps a continuation code to its display text; null or unknown codes yield an empty string.
     */
    public static String getProductTip(String tipType) {
        String productTip = "";
        if ("A01".equals(tipType)) {
            productTip = "该产品暂不支持续投";
        } else if ("B01".equals(tipType)) {
            productTip = "本金续投";
        } else if ("B02".equals(tipType)) {
            productTip = "本息续投,";
        } else if ("B03".equals(tipType)) {
            productTip = "到期兑付";
        }
        return productTip;
    }


    /**
     * Real-name binding comes first, then bank card, then (once) the phone confirmation, and only
     * then the confirm page.
     */
    public static void goToNextPage(Activity context) {
        if (BaseApp.licaiSession.realnameAuthenticated) {
            if (BaseApp.licaiSession.bankAuthenticated) {
                // 手机号确认页只出现一次，之后直接进入确认购买
                openActivity(context, BaseApp.licaiSession.confirmPhone ? ConfirmInfoActivity.class : ConfirmPhoneActivity.class);
            } else {
                openActivity(context, BindBankCardActivity.class);
            }
        } else {
            openActivity(context, BindCertificationActivity.class);
        }
    }


    /**
     * position must be a valid index into bankLogos (0 to 19) or 26, which reuses the logo at
     * index 19.
     */
    public static void setBankLogo(ImageView bankLogo, int position) {

        if (position == 26) {
            bankLogo.setBackgroundResource(bankLogos[19]);
        } else {
            bankLogo.setBackgroundResource(bankLogos[position]);
        }
    }


    /**
     * Returns true when an app accepted the link. If none can handle it, startActivity throws, the
     * toast is shown and false is returned. FLAG_ACTIVITY_NEW_TASK launches the target in its own
     * task.
     */
    public static boolean openQqService(Activity context) {
        boolean isInstalled = false;
        Intent intent = new Intent();
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_QQ_GROUP_KEY"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            isInstalled = true;
        } catch (Exception e) {
            Toast.makeText(context, "当前版本不支持", Toast.LENGTH_SHORT).show();
        }
        return isInstalled;
    }


    /**
     * 解析列表
     */
    public static <T> List<T> parseList(Object obj, Class<T> cls,
                                        List<T> list, AutoListView listView, ListenerType type) {
        // A refresh empties the caller's list first, so the parsed page replaces the old rows;
        // other listener types keep the existing items.
        if (type.equals(ListenerType.onRefresh)) {
            list.clear();
        }

        List<T> liT = JsonUtils.parseResultList(obj, cls, list);

        listView.setEndMark(JsonUtils.getIntValue(obj, "endMark"));
        listView.onLoadComplete(true);
        return liT;
    }


    /**
     * 计算预期收益（利率百分比、期限）
     */
    public static String calcInterest(String amount, String rateStr, String termStr) {
        // Any empty input returns an empty string. Otherwise amount must be a whole number because
        // it is parsed as a long, and null inputs go straight to the parsers.
        if ("".equals(amount) || "".equals(rateStr) || "".equals(termStr)) {
            return "";
        } else {
            double amountD = Long.parseLong(amount);
            // Simple interest over a 365-day year: amount "10000", rate "5" and term "73" give
            // 10000 × 0.05 × 0.2 = 100, formatted as "100.00".
            double rateD = Double.parseDouble(rateStr) / 100;
            double termYearD = Double.parseDouble(termStr) / 365;
            double interestD = amountD * rateD * termYearD; //预期收益
            // Pattern "0.00" always yields two decimals and at least one integer digit.
            DecimalFormat df = new DecimalFormat("0.00");

            return df.format(interestD);
        }
    }


    /**
     * Reads the platform's status_bar_height dimension; returns 0 when that resource id is not
     * found.
     */
    public static int getStatusBarHeight(Activity context) {
        int statusBarHeight = 0;
        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources()
                    .getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }
}
