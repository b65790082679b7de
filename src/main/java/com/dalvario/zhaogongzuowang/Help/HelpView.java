/*
 * View contract for the help screen: it supplies and displays grid and space item lists, and shows
 * errors.
 */
package com.dalvario.zhaogongzuowang.Help;

import com.dalvario.zhaogongzuowang.Help.model.HelpGridModel;

import java.util.List;

/**
 * 帮助列表
 */
public interface HelpView {

    void showError(String errorMsg);

    List<HelpGridModel> getGridItems();

    List<HelpGridModel> getSpaceItems();

    void showGridItems(List<HelpGridModel> gridItems);

    void showSpaceItems(List<HelpGridModel> spaceItems);
}
