/*
 * Shows a list of topic category names read from the app cache and returns the tapped row to the
 * caller. The names come from the "topictypename" cache entry, or an empty list when that entry is
 * null. Tapping a row puts its index in the "position" extra, sets result code 929 and finishes.
 * With more than seven names, the list is limited to the measured height of the first seven rows.
 */
package com.dalvario.dgq;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.adapter.GodThemeAdapter;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

public class TopicTypeDailogActivity extends BaseActivity {
    private List<String> topicTypes;
    private TextView titleView;
    private AutoListView listView;
    private GodThemeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dgq_nymph_god_theme);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        listView = (AutoListView) findViewById(R.id.lv_god_theme);
        titleView = (TextView) findViewById(R.id.tv_top_title);
        titleView.setText("请选择圈子类别");
    }

    @Override
    protected void initData() {
        // Starts empty so that the adapter and the size check below always have a list, even when
        // the cache returns null.
        topicTypes = new ArrayList<>();
        Object data = app.getCache("topictypename", true);
        if (data != null) {
            // The cached object must be an ArrayList of strings for this cast to succeed.
            topicTypes = (ArrayList<String>) data;
        }
        adapter = new GodThemeAdapter(topicTypes, R.layout.dgq_nymph_god_theme_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The launching intent is reused to carry the result; position is the zero-based
                // row index.
                Intent intent = getIntent();
                intent.putExtra("position", position);
                setResult(929, intent);
                finish();
            }
        });

        // The height cap measures rows 0 to 6, and this size check makes sure those rows exist.
        if (topicTypes.size() > 7) {
            adjustListHeight();
        }

    }

    // Limits the list height to the first seven items
    public void adjustListHeight() {
        int height = 0;
        // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height. With
        // rows of 48 px each, the height is 7 × 48 = 336 px and the remaining rows scroll.
        for (int i = 0; i < 7; i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            height += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = height;
        listView.setLayoutParams(params);
    }

    @Override
    protected void onDestroy() {
        setContentView(R.layout.dgq_null_act);
        super.onDestroy();
    }
}
