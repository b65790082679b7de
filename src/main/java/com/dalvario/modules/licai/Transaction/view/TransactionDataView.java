/*
 * Marks a view that receives a single TransactionEntity through the BaseView contract.
 */
package com.dalvario.modules.licai.Transaction.view;

import com.dalvario.modules.licai.Common.base.BaseView;
import com.dalvario.modules.licai.Transaction.Model.TransactionEntity;

public interface TransactionDataView extends BaseView<TransactionEntity> {
}
