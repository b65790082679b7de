/*
 * Shows a user's photos full screen in a pager with an "n/total" counter, for the uid and start
 * position given in the Intent. loadPhotos asks the server with caching, and the network reply and
 * both caches all go through onPhotosParsed, which rebuilds the list and the arrays. Each photo is
 * then fetched by the image loader, and every finished bitmap rebuilds the pager so that photo
 * appears. Only the cancel button closes the screen.
 */
package com.dalvario.dgq;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.entity.Photo;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.CacheAwareCallback;
import com.dalvario.dgq.parser.EditorialParser;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.aop.ViewOnClickListenerAspectj;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class BigPhotoActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager viewPager;
	private List<Photo> photos;
	private ImageView[] imageViews;
	/**
	 * One slot per photo, filled as loads finish; a slot stays null until its bitmap arrives, and
	 * instantiateItem then shows an empty image.
	 */
	private Bitmap[] bitmaps;
	private LinearLayout photoContainer;
	private Button cancelButton;
	private TextView tipsText;
	private EditorialParser parser;
	private int uid;
    /**
     * Start page from the Intent; onPageSelected keeps it current, so each pager rebuild returns
     * to the page being viewed.
     */
    private int position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.dgq_big_photo);
		 initViews();	
		 initData();
	}
	
	@Override
	protected void initViews() {
		photoContainer = (LinearLayout) findViewById(R.id.ll_big_image);
		cancelButton = (Button) findViewById(R.id.btn_big_photo_cancel);
		viewPager = (ViewPager) findViewById(R.id.vp_photo_look);
		tipsText = (TextView) findViewById(R.id.tipsBox);
		
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		uid = intent.getIntExtra("uid", 0);
		position = intent.getIntExtra("position", 0);
        photos = new ArrayList<Photo>();
        parser = new EditorialParser();
    	photoContainer.setOnClickListener(this);
    	cancelButton.setOnClickListener(this);  
    	loadPhotos();
	}
	

	/**
	 * 加载图片
	 */
	private void loadPhotos() {
        AsyncRequestClient.requestWithCache(ApiRequests.getUserPhotoList(uid), new CacheAwareCallback() {

            @Override
            public void onSuccess(int statusCode, String info, Object object) {
                onPhotosParsed(object);
            }

            @Override
            public void onFailure(int statusCode, String info, Object object) {
                // Shows the reply's message as it is; photos already on screen stay.
                showToast(info);
            }

            @Override
            public void onNetworkCache(int statusCode, String info, Object object) {
                onPhotosParsed(object);
            }

            @Override
            public void onOfflineCache(int statusCode, String info, Object object) {
                onPhotosParsed(object);
            }
        });
	}

	/**
	 * Can run more than once per load, for example for a cached reply and then the network one;
	 * each run starts the list and both arrays over.
	 */
	private void onPhotosParsed(Object object) {
        photos.clear();
        photos = parser.parsePhotos(object, photos);
        showPhotos();
	}

	private void showPhotos() {// 显示图片的配置
		tipsText.setText("1/"+photos.size());
        // Sized to the parsed list before any load starts, so 6 photos give 6 empty slots that the
        // callbacks can index.
        bitmaps = new Bitmap[photos.size()];
        imageViews = new ImageView[bitmaps.length];
        for (int i = 0; i < photos.size(); i++) {
            loadPhoto(i);
        }
    }

    private void loadPhoto(final int index) {
        String photoPath = photos.get(index).fullPhoto;
        // Remembers which array this load belongs to; if onPhotosParsed has made new arrays since,
        // the reference differs and the callback drops the bitmap.
        final Bitmap[] target = bitmaps;
        //将图片加载进去
        ImageLoader.getInstance().loadImage(photoPath, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, final View view) {

            }

            @Override
            public void onLoadingFailed(String s, final View view,
                                        final FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, final View view,
                                          final Bitmap bitmap) {
                if (null != bitmap && target == bitmaps) {
                    bitmaps[index] = bitmap;// 添加图片到image数组里
                    // A new adapter is set for every bitmap that arrives, so 6 photos can rebuild
                    // the pager up to 6 times, each time returning to position.
                    setupPager();
                }
            }

            @Override
            public void onLoadingCancelled(String s, final View view) {

            }
        });
    }

	private void setupPager() {
        //用于viewpager中图片显示
		PagerAdapter adapter = new PagerAdapter(){

			@Override
			public int getCount() {
				return bitmaps.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page is its ImageView, so instantiateItem returns the view it adds and
				// destroyItem removes that same object.
				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
				
				
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(BigPhotoActivity.this);
				imageView.setImageBitmap(bitmaps[position]);
				container.addView(imageView);
	            return imageView;
			
			}
			
		}; 
		
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(position);//设置一开始的视图为所选
		//监听器
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
	
			}

			@Override
			public void onPageSelected(int arg0) {
				position =arg0;
		    	// Selecting the third of 6 pages sets position 2 and shows "3/6".
		    	tipsText.setText((position+1)+"/"+bitmaps.length);
			}	
			
		});
	}

	private static JoinPoint.StaticPart joinPointOnClick = null;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("BigPhotoActivity.java",
				BigPhotoActivity.class);
		joinPointOnClick = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
						"com.dalvario.dgq.BigPhotoActivity", "android.view.View",
						"v", "", "void"), 221);
	}
	
	@Override
	public void onClick(View v) {
		JoinPoint joinPoint = Factory.makeJP(
				joinPointOnClick, this, this, v);
		try {
			switch (v.getId()) {
			case R.id.btn_big_photo_cancel:// 取消按钮
				finish();
				break;

			default:
				break;
			}
		} finally {
			ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Swaps in dgq_null_act before the base teardown, which takes the photo pages out of the
		// window first.
		setContentView(R.layout.dgq_null_act);
		super.onDestroy();
		
	}
    
}
