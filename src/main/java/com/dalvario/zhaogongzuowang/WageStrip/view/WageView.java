/*
 * Callback through which the presenter hands over the loaded wage strips.
 */
package com.dalvario.zhaogongzuowang.WageStrip.view;

import com.dalvario.zhaogongzuowang.WageStrip.model.Wage;

import java.util.List;

/**
 * 工资条列表的显示
 */
public interface WageView {
    void showWages(List<Wage> wages);
}
