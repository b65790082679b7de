/*
 * Full-screen viewer for one chat image, loaded through Universal Image Loader into a PhotoView;
 * tapping the image closes the screen.
 */
package com.dalvario.dgq.easemob.hxchat.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.easemob.hxchat.widget.photoview.PhotoView;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A chat image full screen: the local file (extra uri) when there is one, else the remote one
 * (remotepath). A tap closes it.
 */
public class ShowBigImage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_big_image);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        PhotoView image = (PhotoView) findViewById(R.id.pv_big_image);
        Uri uri = getIntent().getParcelableExtra("uri");
        String remote = getIntent().getStringExtra("remotepath");
        // A local uri wins over remotepath: with both given, the file is shown and the remote path
        // is ignored. The loader takes the uri in its string form.
        ImageLoader.getInstance().displayImage(uri != null ? uri.toString() : remote, image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image fills the screen, so tapping anywhere on it leaves the viewer.
                finish();
            }
        });
    }
}
