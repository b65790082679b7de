/*
 * Narrows the generic BaseView contract to MineMoneyEntity data for the money screen.
 */
package com.dalvario.modules.licai.Main.callback;

import com.dalvario.modules.licai.Common.base.BaseView;
import com.dalvario.modules.licai.Main.Model.MineMoneyEntity;

public interface MineMoneyView extends BaseView<MineMoneyEntity>{}
