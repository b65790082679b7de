/*
 * Receives the outcome of LcHelper.loadUserInfo: the profile plus tag, or an error message.
 */
package com.dalvario.modules.licai.Common.util;

import com.dalvario.modules.licai.lcComments.model.LcUserInfo;

public interface LoginCallback {
    void onSuccess(LcUserInfo info, String tag);
    void onFailure(String msg);
}
