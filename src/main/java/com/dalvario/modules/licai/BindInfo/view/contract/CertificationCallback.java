package com.dalvario.modules.licai.BindInfo.view.contract;

import com.dalvario.modules.licai.BindInfo.model.CertificationEntity;
import com.dalvario.modules.licai.Common.base.BaseView;

/**
 * info：实名认证结果的回调
 */
public interface CertificationCallback extends BaseView<CertificationEntity> {

}
