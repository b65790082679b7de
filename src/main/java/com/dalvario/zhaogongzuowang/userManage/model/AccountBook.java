/*
 * Keeps one shared AccountBook whose account_Book holds the stored book index. It is read from
 * PrefsManager when init() is called and is 0 until then.
 */
package com.dalvario.zhaogongzuowang.userManage.model;

import com.dalvario.dgq.util.PrefsManager;

/**
 * 当前账本: 0 记加班, 1 记综合工时, 2 小时工
 */
public class AccountBook {
    private static AccountBook instance;
    public int account_Book;

    public static AccountBook getAccountBookInstence() {
        if (instance == null) {
            instance = new AccountBook();
        }
        return instance;
    }

    public AccountBook init() {
        // With no stored value this gives 0.
        account_Book = PrefsManager.getInstance().getInt("account_Book", 0);
        return this;
    }
}
