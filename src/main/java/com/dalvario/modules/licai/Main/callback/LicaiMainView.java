/*
 * Callbacks through which the main screen receives text messages, tips, a money status with its
 * description, and BBin data to display.
 */
package com.dalvario.modules.licai.Main.callback;

import com.dalvario.modules.licai.Main.Model.MineMoneyEntity;
import com.dalvario.modules.licai.NewsOrder.Model.MyBBinEntity;

/**
 * Description: Main页面回调
 */
public interface LicaiMainView {

    void showMessage(String msg);
    void showContinueStatusResult(MineMoneyEntity mineMoneyEntity, String desc);
    void showBBin(MyBBinEntity myBBinEntity);
    void showTip(String tip);
}
