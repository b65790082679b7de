/*
 * Passes the password straight to HaoUtility.digest and returns that result unchanged.
 */
package com.dalvario.zhaogongzuowang.crypto;

import com.dalvario.dgq.util.HaoUtility;

/**
 * 密码提交前的编码(MD5 摘要)
 */
public class PasswordEncoder {

    public static String encode(String password) {
        return HaoUtility.digest(password);
    }
}
