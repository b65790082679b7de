/*
 * Callbacks through which SettingPresenter hands version results, error messages and encoded city
 * data to the screen.
 */
package com.dalvario.zhaogongzuowang.setting.view;

import com.dalvario.zhaogongzuowang.entity.CheckAppRev;

public interface SettingView {
    void showError(String msg);

    void showVersion(CheckAppRev data);

    void showCityList(String cityJson);
}
