/*
 * Callbacks for the profile status request: a parsed UserStatusModel or an error message.
 */
package com.dalvario.modules.dagongloan.Means.feature;

import com.dalvario.modules.dagongloan.Means.model.UserStatusModel;

public interface UserStatusView {

    void showUserStatus(UserStatusModel model);

    void showError(String msg);
}
