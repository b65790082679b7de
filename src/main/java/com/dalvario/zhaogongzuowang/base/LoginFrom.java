/*
 * Four constants, one for each screen that can start a login flow.
 */
package com.dalvario.zhaogongzuowang.base;

/**
 * 登录入口(登录后回到的页面)
 */
public enum LoginFrom {
    frontCoverActivity, licaiMainActivity, minelcfragment, commlcActivity
}
