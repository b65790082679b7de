/*
 * Keeps the licai account and page state as public fields mirrored from LcPreferences. The
 * constructor and reload copy every stored value into the fields, and each save method writes one
 * key and then reloads all fields, so the fields follow the stored values only when callers write
 * through these methods. saveLogin writes three login keys and refreshes the session held by
 * BaseApp.
 */
package com.dalvario.modules.licai.Common.base;

import android.content.Context;

import com.dalvario.base.BaseApp;
import com.dalvario.modules.licai.Common.util.LcPreferences;

public class LicaiSession {

    /**
     * Backing store read by reload and written by the save methods.
     */
    private LcPreferences preferences;

    /** Login info */
    public String loginTime = "";
    public String checkCode = "";
    public int userId;
    /**
     * Loaded from key isLogin, which saveLogin does not write.
     */
    public boolean loggedIn;

    /** User profile */
    public String telephone = "";
    public boolean realnameAuthenticated;
    public boolean bankAuthenticated;
    public String memberId9F = "";
    public String extraInfo = "";

    /** Account profile */
    public String idCardNo = "";
    public String bankCardNo = "";
    public String bankCode = "";
    public String bankName = "";
    public String  fuyouBankCode= "";
    public int register9F = 0;
    public String realname = "";
    public String amount = "";
    public int lcReddot = 0;

    public String lastKey = "";
    public String fromWhere = "";
    public int financialTabId = 0;
    public String orderNo = "";
    public int cashCountShow;
    /** 存储为activity存值的bool类型*/
    public boolean confirmPhone = false;
    public boolean buyNewOrder = false;

    public LicaiSession(Context context) {
        this.preferences = LcPreferences.getInstance(context);
        reload();
    }

    /**
     * Reads keys in the order listed; if one read throws, the exception is printed and every field
     * after it keeps its earlier value.
     */
    public void reload() {
        try {
            loginTime = preferences.getString("LcloginTime", "");
            checkCode = preferences.getString("LcCheckcode", "");
            userId = preferences.getInt("LcUserid", 0);
            loggedIn = preferences.getBoolean("isLogin", false);

            // A missing telephone yields "0", not an empty string.
            telephone = preferences.getString("telephone","0");
            realnameAuthenticated = preferences.getBoolean("isRealnameAuthenticated", false);
            bankAuthenticated = preferences.getBoolean("isBankAuthenticated", false);
            memberId9F = preferences.getString("memberID9F", "");
            idCardNo = preferences.getString("idCardNo", "");
            bankCardNo = preferences.getString("bankCardNo", "");
            bankCode = preferences.getString("bank_code", "");
            bankName = preferences.getString("bank_name", "");
            fuyouBankCode = preferences.getString("fuyouBankCode", "");
            register9F = preferences.getInt("isRegister9F",0);
            realname = preferences.getString("realname","张三");
            amount = preferences.getString("amount","");
            lcReddot = preferences.getInt("lcreddot",0);

            lastKey = preferences.getString(lastKey,"");
            // A missing fromWhere yields "auther".
            fromWhere = preferences.getString("fromWhere", "auther");
            financialTabId = preferences.getInt("financialTabID", 0);
            orderNo = preferences.getString("orderNo", "");
            cashCountShow = preferences.getInt("cashCountshow", 0);
            confirmPhone = preferences.getBoolean("confirmphone", false);
            buyNewOrder = preferences.getBoolean("isBuyNewOrder",false);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * The key must be one that reload reads for a field to change; reload then rereads every key,
     * not just this one.
     */
    public void saveInt(String key, int value) {
        preferences.putInt(key, value);
        reload();
    }

    public void saveBoolean(String key, Boolean value) {
        preferences.putBoolean(key, value);
        reload();
    }

    public void saveString(String key, String value) {
        preferences.putString(key, value);
        reload();
    }

    /**
     * 用户登录输入
     */
    public void saveLogin(String loginTime, String checkCode, int userId) {
        // Does not touch isLogin, so loggedIn keeps its stored value; the refresh goes to
        // BaseApp.licaiSession, so another LicaiSession instance sees the new values only after
        // its own reload.
        preferences.putString("LcloginTime", loginTime);
        preferences.putString("LcCheckcode", checkCode);
        preferences.putInt("LcUserid", userId);
        BaseApp.licaiSession.reload();
    }

}
