/*
 * Shows a swipeable full-screen gallery of image URLs taken from the app cache under
 * "selectPicture", either to confirm a picture selection or to view and save pictures. The "from"
 * extra picks the mode: "post" and "albmAdap" show the select icon and the OK bar, while any other
 * value shows the download bar instead. Each URL becomes a SelectPictureInfo that the pager
 * adapter and the select icon share, so toggling a page changes the same object that
 * submitSelection reads later. submitSelection then removes the unselected indices from the shared
 * SelectedImages list and returns result code 702.
 */
package com.dalvario.dgq;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.adapter.BigImagePagerAdapter;
import com.dalvario.dgq.entity.ImageListEntity;
import com.dalvario.dgq.entity.SelectPictureInfo;
import com.dalvario.dgq.util.ImageUtils2;
import com.dalvario.dgq.util.select.ImageItem;
import com.dalvario.dgq.util.select.SelectedImages;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.aop.ViewOnClickListenerAspectj;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 查看大图界面
 */
public class BigImageActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Holds this activity so the anonymous listeners below can reach resources.
	 */
	private Context context;
	private ViewPager viewPager;
	private BigImagePagerAdapter adapter;//图片显示adapter
	private List<String> imageUrls;
	private List<SelectPictureInfo> pictureInfos;
	private BaseApp app2;
	private ImageItem item;
	private TextView okButton;
	private RelativeLayout topBar;
	private RelativeLayout bottomBar;
	private RelativeLayout agreeBar;
	private RelativeLayout downBar;
	private TextView downText;
	private TextView selectNumText;
	private ImageView backButton;
	private ImageView selectIcon;
	private TextView titleText;
	private View topLine;
	private String from = "";
	private int position;
	/**
	 * Number of pictures counted as selected; it starts at all or none and moves by one with each
	 * tap on the select icon.
	 */
	private int selectedCount = 0;
    private boolean selectable;
    private int status;
    private int thid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageshower);
		context = this;
		initViews();
		initData();
	}
	
	/**
	 * 初始化view
	 */
	@Override
	protected void initViews() {
		topBar =(RelativeLayout) findViewById(R.id.ll_picture_show_top);
		topLine = findViewById(R.id.v_line_top);
		selectIcon = (ImageView) findViewById(R.id.ib_arrow);
		backButton = (ImageView) findViewById(R.id.btn_back);
		titleText = (TextView) findViewById(R.id.tv_back);	
		viewPager = (ViewPager) findViewById(R.id.vp_big_image_show);	
		bottomBar = (RelativeLayout) findViewById(R.id.rl_picture_show_bottom);
		okButton = (TextView) findViewById(R.id.tv_picture_show_ok);
		selectNumText = (TextView) findViewById(R.id.tv_select_picture_show_num);
		agreeBar = (RelativeLayout) findViewById(R.id.rl_picture_show_down_agree);
		downBar = (RelativeLayout) findViewById(R.id.rl_picture_show_down);
		downText = (TextView) findViewById(R.id.tv_picture_show_down);
		selectIcon.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		position = intent.getIntExtra("position", 0);
		from = intent.getStringExtra("from");
		// Defaults to true, so callers that omit the extra start with every picture selected.
		selectable = intent.getBooleanExtra("isSelect", true);
		item = (ImageItem) intent.getSerializableExtra("item");
		if(from.equals("comments")){
			status = intent.getIntExtra("status", 0);
			thid = intent.getIntExtra("thid", 0);
		}
		pictureInfos = new ArrayList<SelectPictureInfo>();
		app2 = BaseApp.getInstance();
		imageUrls = new LinkedList<String>();
		Object obj;
		// For "comments" the cached object is a list of ImageListEntity whose max field holds the
		// URL; for every other source it is already a list of URL strings.
		obj= app2.getCache("selectPicture", true);
		if(obj != null){
			if(from.equals("comments")){
				@SuppressWarnings("unchecked")
				List<ImageListEntity> imgList = (List<ImageListEntity>) obj;
				for(int i=0;i<imgList.size();i++){
					if(imgList != null){
						imageUrls.add(imgList.get(i).max);
					}
				}
			}else{	
				@SuppressWarnings("unchecked")
				List<String> imgList = (List<String>)obj;
				// imageUrls becomes the cached list object itself, not a copy.
				imageUrls = imgList;
			}		
		}
		
		for(int i=0;i<imageUrls.size();i++){
			SelectPictureInfo info = new SelectPictureInfo();
			info.url = imageUrls.get(i);
			
			// Only the album and post sources mark every picture selected up front, following the
			// "isSelect" extra.
			if(from.equals("albmAdap")||from.equals("post")){
				info.isSelected = selectable;
			}
			pictureInfos.add(info);
		}
		// The count follows the same extra: with 4 cached URLs, isSelect true shows 4 and false
		// shows 0.
		if(selectable){
			selectedCount = pictureInfos.size();
		}else{
			selectedCount = 0;
		}
		// position is zero-based, so opening at position 2 of 5 URLs shows "3/5".
		titleText.setText((position+1)+"/"+imageUrls.size());
		selectNumText.setText(""+selectedCount);
		if(from.equals("post")||from.equals("albmAdap")){
			selectIcon.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			agreeBar.setVisibility(View.GONE);		
			bottomBar.setVisibility(View.VISIBLE);
		}else{//查看大图，去掉选择框和顶部左上角的箭头。
			topBar.setBackgroundColor(Color.TRANSPARENT);
			titleText.setTextColor(Color.WHITE);
			topLine.setVisibility(View.GONE);
			selectIcon.setVisibility(View.GONE);	
			bottomBar.setVisibility(View.GONE);
			agreeBar.setVisibility(View.VISIBLE);		
			bottomBar.setVisibility(View.GONE);
		}

		adapter = new BigImagePagerAdapter(context, pictureInfos,from);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(position);
		//监听器
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageSelected(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// arg0 is the first visible page, and the bounds check keeps it inside the list.
				// Each call rebinds the select icon and the download button to that page's info,
				// so after a swipe they act on the page shown.
				if(pictureInfos.size()>arg0){
				final SelectPictureInfo pictureInfo = pictureInfos.get(arg0);
				Drawable drawable = pictureInfo.isSelected?context.getResources().
					getDrawable(R.drawable.dgq_pictures_selected):context.getResources().
					getDrawable(R.drawable.dgq_picture_unselected);
				
				selectIcon.setImageDrawable(drawable);
				titleText.setText((arg0+1)+"/"+imageUrls.size());
				selectIcon.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						JoinPoint joinPoint = Factory.makeJP(joinPointSelectClick, this, this, arg0);
						try {
							// Toggling flips the shared info's flag, which submitSelection reads
							// later; for example, deselecting one of 5 selected pictures drops the
							// count to 4.
							if(pictureInfo.isSelected){
								
								pictureInfo.isSelected = false;
									selectIcon.setImageDrawable(context.getResources().
								getDrawable(R.drawable.dgq_picture_unselected));
									selectedCount = selectedCount -1;
									selectNumText.setText(""+selectedCount);
							}else{
								pictureInfo.isSelected = true;
								selectIcon.setImageDrawable(context.getResources().
								getDrawable(R.drawable.dgq_pictures_selected));	
								selectedCount  = selectedCount + 1;
								selectNumText.setText(""+selectedCount);
							}
						} finally {
							ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
						}
					}
					
				});
				
				downText.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						JoinPoint joinPoint = Factory.makeJP(
								joinPointDownloadClick, this, this, arg0);
						try {
							// The bitmap comes from the loader's memory cache first. On a miss it
							// is loaded asynchronously from the URL and saved once loaded. The save folder is
							// "/JJBDownLoadImage/", and a null name means the save failed.
							Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(pictureInfo.url);  
							if (bitmap == null) {  
								ImageLoader.getInstance().loadImage(pictureInfo.url, new SimpleImageLoadingListener(){
									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										saveBitmap(loadedImage);
									}
									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
										showLongToast("保存失败");
									}
								});
							} else {
								saveBitmap(bitmap);
							}
						} finally {
							ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
						}
					}
				});
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
				// Loading pauses while the pager is dragged or settling and resumes once it is
				// idle.
				if (arg0 != ViewPager.SCROLL_STATE_IDLE) {
					ImageLoader.getInstance().pause();
				} else {
					ImageLoader.getInstance().resume();
				}
			}	
			
		});
		backButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		downBar.setOnClickListener(this);
	}

	
	/**
	 * Called both on a memory-cache hit and from the loader callback; a null bitmap skips the
	 * storage helper and goes straight to the failure toast.
	 */
	private void saveBitmap(Bitmap bitmap) {
		String nameString = bitmap == null ? null
				: ImageUtils2.saveBitmapToStorageDefaultQuality(bitmap,"/JJBDownLoadImage/");
		if(nameString!=null){
			showLongToast("保存成功至："+nameString.toString());
		}else{
			showLongToast("保存失败");
		}
	}

	private static JoinPoint.StaticPart joinPointOnClick = null;
	// 选择框和下载按钮匿名监听器的连接点
	private static JoinPoint.StaticPart joinPointSelectClick = null;
	private static JoinPoint.StaticPart joinPointDownloadClick = null;

	static {
		initJoinPoints();
	}

	/**
	 * Runs once when the class loads and fills all three static parts before any click can use
	 * them; each signature string names the class that declares that onClick.
	 */
	private static void initJoinPoints() {
		Factory factory = new Factory("BigImageActivity.java",
				BigImageActivity.class);
		joinPointOnClick = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
						"com.dalvario.dgq.BigImageActivity", "android.view.View",
						"v", "", "void"), 232);
		joinPointSelectClick = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
						"com.dalvario.dgq.BigImageActivity$1$1", "android.view.View",
						"arg0", "", "void"), 176);
		joinPointDownloadClick = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
						"com.dalvario.dgq.BigImageActivity$1$2", "android.view.View",
						"arg0", "", "void"), 194);
	}
	
	@Override
	public void onClick(View v) {
		JoinPoint joinPoint = Factory.makeJP(
				joinPointOnClick, this, this, v);
		try {
			switch (v.getId()) {
			case R.id.btn_back:// 返回按钮	
				finish();
				break;
			
			case R.id.tv_picture_show_ok:// 确定按钮
				submitSelection();
				break;
			// The down bar takes no action of its own.
			case R.id.rl_picture_show_down:
				break;
			default:
				break;
			}
		} finally {
			ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
		}
	}
	
	/**
	 * 提交用户的选择
	 */
	private void submitSelection() {
		// Collects unselected indices, each inserted at the front, so the list ends in descending
		// order: with pictures 1 and 3 unselected it is [3, 1].
		List<Integer> list = new ArrayList<Integer>();
		if(pictureInfos.size()>0){
			for(int i=0;i<pictureInfos.size();i++){
				if(!pictureInfos.get(i).isSelected){
						list.add(0, i);
				}		
			}
		}else{
			// With no pictures at all, the shared selection is emptied.
			SelectedImages.images.clear();
		}
		// Removing from the highest index down keeps the lower indices pointing at the same
		// images; when there are more indices than images, nothing is removed.
		if(list.size() <= SelectedImages.images.size()){
			for(int i=0;i<list.size();i++){
				// An int index makes remove work by position, not by value.
				int index = list.get(i);
				SelectedImages.images.remove(index);
			}
		}

		
		// Result 702 comes with no data; the caller finds the outcome in SelectedImages.
		this.setResult(702);	
		finish();
	}

	
	
}
