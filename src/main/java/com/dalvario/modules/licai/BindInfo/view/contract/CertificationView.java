package com.dalvario.modules.licai.BindInfo.view.contract;

import com.dalvario.modules.licai.BindInfo.model.CertificationEntity;
import com.dalvario.modules.licai.Common.base.BaseView;

/**
 * Info：身份信息认证
 */
public interface CertificationView extends BaseView<CertificationEntity> {

    //事件 回调
    /**
     * 获取认证信息信息回调
     */
    void onDataLoaded(CertificationEntity o);

    /**
     * 错误信息回调
     */
    void showError(String s);

    /**
     * 警告
     */
    void showWarning(String s);

    /**
     * 更新显示数据
     */
    void onSubmitted(CertificationEntity entity);

    /**
     * 更新显示数据
     */
    void onVerified(CertificationEntity entity);
}
