/*
 * The activity acts as the view for PhotoPresenter. It hands the presenter its own photo list and
 * the uid extra, and the adapter is built on that same list. onPhotosLoaded ignores its argument
 * and only redraws, so the rows shown are whatever is in the list passed to loadPhotoList.
 */
package com.dalvario.dgq;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.personalcenter.adapter.PhotoAdapter;
import com.dalvario.dgq.personalcenter.model.MyPhoto;
import com.dalvario.dgq.personalcenter.presenter.PhotoPresenter;
import com.dalvario.dgq.personalcenter.view.MyDataView;
import com.dalvario.zhaogongzuowang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's photo wall (extra uid): all the photos of the album.
 */
public class PhotoWallActivity extends BaseActivity implements MyDataView {

    private final List<MyPhoto> photos = new ArrayList<>();
    private PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dgq_photo_wall);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_title_text)).setText("照片墙");
        findViewById(R.id.tv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        adapter = new PhotoAdapter(this, photos);
        ((GridView) findViewById(R.id.gv_photo_wall)).setAdapter(adapter);
        new PhotoPresenter(this, this).loadPhotoList(photos, getIntent().getIntExtra("uid", 0));
    }

    @Override
    public void onPhotosLoaded(List<MyPhoto> myPhotos) {
        // The argument is not added anywhere; the adapter shows the photos list that was handed to
        // the presenter.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMedalsLoaded(Object object) {
    }
}
