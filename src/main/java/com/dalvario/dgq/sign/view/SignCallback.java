package com.dalvario.dgq.sign.view;

import com.dalvario.dgq.sign.model.SignDetial;
import com.dalvario.dgq.sign.model.SignTotal;

import java.util.List;

/**
 * 签到界面回调 显示数据
 */
public interface SignCallback {

    /**
     * 显示总的 积分、月份信息
     * @param total
     */
    void showSignTotal(SignTotal total);


    /**
     * 显示签到列表
     * @param details
     */
    void showSignDetails(List<SignDetial> details);


    /**
     * 签到完成处理
     * @param total 签到结果
     */
    void onSignSuccess(SignTotal total);

    /**
     * 显示错误
     */
    void showMessage(String msg);

    /**
     * 显示最新一次累计签到列表
     */
    void showTotalList(List<SignTotal> value);

    /**
     * 显示每月签到列表
     */
    void showMonthList(List<SignTotal> value);

    /**
     * 展示列表错误码
     */
    void showLoadError(String msg);

    /**
     * The first argument is the 14-day gift URL and the second is the 28-day one, matching how
     * RegistrationActivity stores them.
     */
    void setShopUrls(String next, String intel);

    /**
     * flag goes to AutoListView.setEndMark on the list footer that both rankings share.
     */
    void showTotalListEnd(int flag);

    void showMonthListEnd(int flag);
}
