/*
 * Shows help categories in a three-column grid and a second list of help titles; tapping a real
 * entry opens its url in WebviewActivity under its title. The view hands its own gridItems and
 * spaceItems lists out through getGridItems and getSpaceItems, and a HelpGridPresenter is asked to
 * load both. showGridItems pads the list it is given with blank entries so the last row is full,
 * and openPage ignores those blanks. The show methods only pad and notify the adapters; they never
 * replace the adapters' lists.
 */
package com.dalvario.zhaogongzuowang.Help;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.dgq.WebviewActivity;
import com.dalvario.zhaogongzuowang.Help.adapter.HelpGridAdapter;
import com.dalvario.zhaogongzuowang.Help.adapter.HelpTitleAdapter;
import com.dalvario.zhaogongzuowang.Help.model.HelpGridModel;
import com.dalvario.zhaogongzuowang.Help.presenter.HelpGridPresenter;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助中心: 帮助分类的宫格(末行用空格补齐)和热门问题列表, 点开一项打开它的页面
 */
public class HelpActivity extends CustomBaseActivity<CustomBaseBiz> implements HelpView {
    /**
     * Sets the grid's cell width as screenWidth / COLUMNS in integer division: 1080 gives 360, and
     * 1000 gives 333 with the remainder dropped.
     */
    private static final int COLUMNS = 3;
    private final List<HelpGridModel> gridItems = new ArrayList<>();
    private final List<HelpGridModel> spaceItems = new ArrayList<>();
    private HelpGridAdapter gridAdapter;
    private HelpTitleAdapter titleAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.help_act;
    }

    @Override
    protected void initViews() {
        GridView grid = findViewCached(R.id.gv_help);
        ListView titles = findViewCached(R.id.lv_help_hot);
        gridAdapter = new HelpGridAdapter(gridItems, R.layout.help_grid_item, screenWidth / COLUMNS);
        titleAdapter = new HelpTitleAdapter(spaceItems, R.layout.help_title_item);
        grid.setAdapter(gridAdapter);
        titles.setAdapter(titleAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index gridItems directly, padding entries included.
                openPage(gridItems.get(position));
            }
        });
        titles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openPage(spaceItems.get(position));
            }
        });
    }

    @Override
    protected void initData() {
        HelpGridPresenter presenter = new HelpGridPresenter(this);
        presenter.loadGrid();
        presenter.loadOtherGrid();
    }

    private void openPage(HelpGridModel item) {
        // Padding entries carry no url, so returning here stops a tap on a blank cell from opening
        // a page.
        if (item.isSpace) {
            return;
        }
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("webView_title", item.title);
        intent.putExtra("loadurl", item.url);
        startActivity(intent);
    }

    @Override
    public void showError(String errorMsg) {
        showToast(errorMsg);
    }

    @Override
    public List<HelpGridModel> getGridItems() {
        return gridItems;
    }

    @Override
    public List<HelpGridModel> getSpaceItems() {
        return spaceItems;
    }

    @Override
    public void showGridItems(List<HelpGridModel> items) {
        // Pads to a multiple of COLUMNS: 7 items get 2 blanks to make 9, and 6 items get none. The
        // list passed in is the one that gets padded.
        while (items.size() % COLUMNS != 0) {
            HelpGridModel space = new HelpGridModel();
            space.title = "";
            space.isSpace = true;
            items.add(space);
        }
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void showSpaceItems(List<HelpGridModel> items) {
        // The list passed in is not used; only the title adapter is told to redraw.
        titleAdapter.notifyDataSetChanged();
    }
}
