package com.dalvario.modules.licai.BindInfo.view.contract;

import com.dalvario.modules.licai.BindInfo.model.ChooseBankEntity;
import com.dalvario.view.DataView;

/**
 * Info：银行列表 view
 */
public interface ChooseBankView extends DataView<ChooseBankEntity> {
    /**
     * 错误信息回调
     */
    void showError(String str);
}
