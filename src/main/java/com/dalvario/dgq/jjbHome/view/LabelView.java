/*
 * Receives the label, the ticket popup and hide-popup calls from DrawerPresenter.
 */
package com.dalvario.dgq.jjbHome.view;

import com.dalvario.dgq.jjbHome.model.DgdLabel;

public interface LabelView {
    void showLabel(DgdLabel label);
    void showTickets(boolean isPopup, boolean isClick, String title);
    void hidePopup();
}
