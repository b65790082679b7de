/*
 * View contract for the cash list: supply and show entities, refresh the list, and show a message.
 */
package com.dalvario.modules.licai.CashPostal.view;

import com.dalvario.modules.licai.CashPostal.Model.CashPostalEntity;

import java.util.List;

/**
 * 可取出金额列表
 */
public interface CashPostalView {
    List<CashPostalEntity> getEntities();

    void showEntities(List<CashPostalEntity> entities);

    void refreshList();

    void showMessage(String message);
}
