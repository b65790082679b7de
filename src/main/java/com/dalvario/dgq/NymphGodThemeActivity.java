/*
 * Lists the themes that the caller left in the app cache under "godThemeDatas". Tapping a row
 * returns its position with result code 602 and closes the screen. When there are more than seven
 * themes, the list height is capped at the height of the first seven rows.
 */
package com.dalvario.dgq;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.adapter.NymphGodThemeAdapter;
import com.dalvario.dgq.entity.NymphOrGodThemeData;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

public class NymphGodThemeActivity extends BaseActivity {
    // 主题数据集合
    List<NymphOrGodThemeData> themeDatas;
    // 主题的ListView
    private AutoListView themeListView;
    // 主题的adapter
    private NymphGodThemeAdapter themeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dgq_nymph_god_theme);
        initViews();
        initData();
        hideProgress2();
    }

    @Override
    protected void initViews() {
        themeListView = (AutoListView) findViewById(R.id.lv_god_theme);
    }

    @Override
    protected void initData() {
        themeDatas = new ArrayList<NymphOrGodThemeData>();
        // 接收主题数据
        Object obj = app.getCache("godThemeDatas",
                true);
        if (obj != null) {
            // If nothing was cached, the empty list is kept and no rows are shown.
            themeDatas = (ArrayList<NymphOrGodThemeData>) obj;
        }
        // 初始化适配器
        themeAdapter = new NymphGodThemeAdapter(context, themeDatas);
        // 设置ListView的适配器
        themeListView.setAdapter(themeAdapter);
        // 设置ListView的点击事件
        themeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                //获取用户点击要查看的主题的位置，传回上一级activity
                Intent intent = getIntent();
                intent.putExtra("position", position);
                setResult(602, intent);
                finish();
            }
        });
        // Exactly seven themes or fewer leave the height unchanged.
        if (themeDatas.size() > 7) {
            limitListHeight();
        }
    }

    /**
     * 限制最大高度
     */
    public void limitListHeight() {
        // Each of the first seven rows is built and measured with an unspecified size, and the
        // heights are summed. For example, seven rows of 120 px give 840 px, and the rest of the
        // list scrolls.
        int totalHeight = 0;
        int size = 7;
        for (int i = 0; i < size; i++) {
            View listItem = themeAdapter.getView(i, null, themeListView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = themeListView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = totalHeight;
        themeListView.setLayoutParams(params);
    }

    @Override
    protected void onDestroy() {
        setContentView(R.layout.dgq_null_act);
        super.onDestroy();
    }
}
