/*
 * Lets the user pick up to maxPic images from the device gallery or from a new camera shot, then
 * compresses the picks and finishes with result code 334. loadImages fetches every image and puts
 * a "cache" placeholder at the head of the grid list, and initData then seeds selectedItems from
 * the static SelectedImages.images and builds the grid adapter, so initViews must run before
 * initData. Other screens reach this one through the app cache: the handler stored as "albHandler"
 * and the "selectedPicture" entry let them replace the selection (message 247, result 228) or end
 * this screen (message 246, result 227). Confirming copies the selection into
 * SelectedImages.images and maps each original path in SelectedImages.pathCache to itself, then to
 * its compressed file once compression succeeds.
 */
package com.dalvario.dgq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvario.base.BaseActivity;
import com.dalvario.dgq.adapter.AlbumGridViewAdapter;
import com.dalvario.dgq.util.FileUtil;
import com.dalvario.dgq.util.select.ImageFolder;
import com.dalvario.dgq.util.select.ImageItem;
import com.dalvario.dgq.util.select.ImageSelector;
import com.dalvario.dgq.util.select.SelectedImages;
import com.dalvario.dgq.view.FolderPopupWindow;
import com.dalvario.util.biscuit.CompressException;
import com.dalvario.util.biscuit.CompressListener;
import com.dalvario.util.biscuit.ImageCompressor;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * As click listener it serves the back button, the folder title and the OK text; as
 * FolderSelectListener it gets the folder picked in the popup.
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener, FolderPopupWindow.FolderSelectListener {


	private Button backButton;
	private TextView selectText;
	private View lineView;
	private TextView okText;
	private GridView gridView;
	private TextView selectNumText;
	
	private Intent intent;

	private AlbumGridViewAdapter adapter;
	/**
	 * Images shown in the grid; for the all-images list index 0 holds the "cache" placeholder
	 * item.
	 */
	private List<ImageItem> imageItems;
	private ImageSelector imageSelector;
	private ImageCompressor compressor;
	private FolderPopupWindow folderPopup;
	Activity activity;
	private Context context;
	public List<ImageFolder> folders;
    List<String> dirNames;
    //定义已经选择好的图片集合
    List<ImageItem> selectedItems = new ArrayList<>();
    /**
     * Set by getCameraUri before the capture starts and read back in onActivityResult to find the
     * photo on disk.
     */
    private Uri cameraUri = null;
    /**
     * Launch mode from the intent; "camera" opens the camera straight away.
     */
    private String from="";
	/**
	 * Selection limit passed to every adapter; the intent extra defaults to 6.
	 */
	private int maxPic=6;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_picture_slelect);
		context = this;
		activity = this;
		dirNames = new ArrayList<>();
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		/**
		 * 设置选择图片顺序,排序小的在最前
		 */
		String [] orderFolder = {"QQZone", "WeiXin", "JJBDownLoadImage", "QQPhoto", "QQfile_recv", "QQ_Images", "Screenshots", "Camera"};
	    // Inserting each name at index 0 reverses the array, so dirNames becomes Camera,
	    // Screenshots, QQ_Images, ..., QQZone and indexOfDir ranks Camera 0 and QQZone 7.
	    for(int sum = 0; sum < orderFolder.length; sum ++){
	           dirNames.add(0,orderFolder[sum]);
	    }
		// Also looks up the views, which initData needs when it binds listeners.
		loadImages();
	}

	@Override
	protected void initData() {
		app.putCache("albHandler", handler);
		bindClickListeners();
		from=getIntent().getStringExtra("from");
		maxPic=getIntent().getIntExtra("maxPic", 6);
		// Request code 225 is the one onActivityResult treats as the camera result.
		if(from.equals("camera")){
			 Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		        Uri photoURI = getCameraUri();
		        // Without a file the capture runs with no EXTRA_OUTPUT; cameraUri is then null, so
		        // onActivityResult skips the result.
		        if(photoURI!=null){
		        	takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
		        }
		        startActivityForResult(takePictureIntent, 225);
		}
		// Copies the earlier confirmed picks so they show as selected again.
		for (int i = 0; i < SelectedImages.images.size(); i++) {
            selectedItems.add(SelectedImages.images.get(i));
        }
        // The adapter gets this same selectedItems list, so selection changes it makes are visible
        // to the OK handler.
        adapter = new AlbumGridViewAdapter(context, imageItems,selectedItems, selectNumText,activity,screenWidth,maxPic);
        gridView.setAdapter(adapter);
        //加载网络图片时，滑动屏幕暂停异步加载图片，释放多余资源
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
        gridView.setOnScrollListener(listener);
        selectNumText.setText(selectedItems.size()+"");
	}
	
	/**
	 * 判断是否存在该图片目录下
	 */
	private boolean containsDir(String dir){
		
		if(dirNames.contains(dir)){
			return true;
		}
		return false;
	}
	
	/**
	 * 获取图片目录在列表中的位置
	 */
	private int indexOfDir(String dir){
		
		// A folder not in dirNames ranks dirNames.size() (8), behind every named folder.
		if(dirNames.contains(dir)){
			return dirNames.indexOf(dir);
		}
		return dirNames.size();
	}
	
	private void loadImages() {
		imageSelector = ImageSelector.getInstance();
		imageSelector.init(this.getApplicationContext());
		imageItems = imageSelector.getAll();
		ImageItem  item=new ImageItem();
		item.imagePath="cache";
		// The check keeps a single placeholder at the head when the list already starts with one.
		if(!imageItems.get(0).imagePath.equals("cache")){
			imageItems.add(0, item);
		}
		backButton = (Button) findViewById(R.id.btn_picture_back);
		selectText = (TextView) findViewById(R.id.sel_pic);
		lineView = findViewById(R.id.v_picture_line);
		okText = (TextView) findViewById(R.id.tv_picture_ok);
		selectNumText = (TextView) findViewById(R.id.tv_select_picture_num);
		intent = getIntent();
		gridView = (GridView) findViewById(R.id.gv_show);


	}

	protected void onResume() {
		super.onResume();
	}
	// 绑定监听器
	private void bindClickListeners() {

		okText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		selectText.setOnClickListener(this);
	}
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_picture_back:
			this.finish();
			break;
		case R.id.sel_pic:
			folders = imageSelector.getFolders(false);
            List<ImageFolder> folderlists = new ArrayList<>();
            //按自己想要的展示顺序进行排序，方便相册选择
            for(int x = 0;x < folders.size();x += 1){
                if(containsDir(folders.get(x).name)){
                    int index = 0;
                    for(int y = 0;y < folderlists.size();y += 1){
                        if(indexOfDir(folderlists.get(y).name) <= indexOfDir(folders.get(x).name)){
                            index  += 1;
                        }else{
                            break;
                        }
                    }
                    folderlists.add(index, folders.get(x));
                }else{
                    folderlists.add(folders.get(x));
                }
            }
            //清空之前排序
            folders.clear();
            // The popup built next reads this ordered list.
            folders = folderlists;
			showFolderPopup();
			if (folderPopup != null) {
				folderPopup.showAsDropDown(lineView);
			}
			// Dims the screen while the popup is open; the popup's dismiss listener sets alpha
			// back to 1.
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.alpha = 0.3f;
			getWindow().setAttributes(params);
			break;
		// 确认选择
		case R.id.tv_picture_ok:
			// Each path first maps to itself, so a path that never gets a compressed result still
			// resolves in pathCache.
			SelectedImages.images.clear();
			for (int i = 0; i < selectedItems.size(); i++) {
			    SelectedImages.images.add(selectedItems.get(i));
			    SelectedImages.pathCache.put(selectedItems.get(i).imagePath, selectedItems.get(i).imagePath);
            }
			try {
                List<String> data= new ArrayList<String>();
                for(int i=0;i<selectedItems.size();i++)
                {
                	 data.add(selectedItems.get(i).imagePath);
                }
                // Later taps reuse the existing compressor and its listener, only loading the new
                // path list.
                if (compressor == null) {
                    compressor = ImageCompressor.with(this).load(data)
                            .setUseCache(false)
                            .setListener(new CompressListener() {
                            	// Results are matched to selectedItems by the position argument.
                            	// The screen finishes on the success
                            	// whose count reaches selectedItems.size().
                            	int count=0;
                                @Override
                                public void onSuccess(String path, int position) {
                                	// Maps the original path at this position to its compressed
                                	// file; the size check keeps position within
                                	// SelectedImages.images.
                                	if(SelectedImages.images.size()>position)
                                		SelectedImages.pathCache.put(selectedItems.get(position).imagePath, path);
                        			// Example: with 3 picks, the success seen when count is 2
                        			// finishes the screen.
                        			if((count+1)==selectedItems.size()){
                                        setResult(334);
                                        finish();
                        			}
                                	count++;
                                }

                                @Override
                                public void onFailure(CompressException e) {
                                  // On failure the identity path mapping is rebuilt; right after
                                  // this copy both lists have the same size, so the screen
                                  // finishes with 334.
                                  SelectedImages.images.clear();
                        		 for (int i = 0; i < selectedItems.size(); i++) {
                        		    SelectedImages.images.add(selectedItems.get(i));
                        		    SelectedImages.pathCache.put(selectedItems.get(i).imagePath, selectedItems.get(i).imagePath);
                                  }
                        		 if((SelectedImages.images.size())==selectedItems.size()){
                        			 setResult(334);
                                     finish();
                        		 }
                                }
                            })
                            .setAutoRotate(true)
                            .setOutputDir(FileUtil.getPostImageDir())
                            .setTimeout(10L)
                            .start();
                } else {
                    compressor.load(data);
                    compressor.start();
                }
			} catch (Exception e) {
				// Any exception while setting up compression leaves the screen open with a failure
				// toast.
				showToast("图片选择失败");
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back closes the screen, and the event still goes on to the superclass.
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showFolderPopup() {
		// A new popup is built on each tap, so it always shows the freshly sorted folders.
		folderPopup = new FolderPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
				screenHeight, folders, LayoutInflater.from(
						getApplicationContext()).inflate(
						R.layout.dgq_picture_list_dir, null));
		folderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});
		folderPopup.setFolderSelectListener(this);
	}

	@Override
	public void onFolderSelected(ImageFolder folder) {

		selectText.setText(folder.name);
		// A folder's list gets no "cache" placeholder, unlike the all-images list.
		imageItems = (ArrayList<ImageItem>) folder.images;
		adapter = new AlbumGridViewAdapter(context, imageItems,selectedItems, selectNumText,activity,screenWidth,maxPic);
		gridView.setAdapter(adapter);
		PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
		gridView.setOnScrollListener(listener);
		folderPopup.dismiss();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Only a successful capture with request code 225 and a known output file is handled
		 // here.
		 if (resultCode == Activity.RESULT_OK) {  
			 if(requestCode==225){
				 if(cameraUri!=null){
					 final String path=cameraUri.getPath(); 
					 showProgressDialog("跳转中", true);
					 ImageItem  item=new ImageItem();
					 item.imagePath=path;
					 // The photo is added to the current picks and the whole selection is mirrored
					 // into SelectedImages with identity mappings.
					 selectedItems.add(item);
					 SelectedImages.images.clear();
					 for (int i = 0; i < selectedItems.size(); i++) {
						    SelectedImages.images.add(selectedItems.get(i));
						    SelectedImages.pathCache.put(selectedItems.get(i).imagePath, selectedItems.get(i).imagePath);
		             }
					// Only the new photo is compressed; on success its path maps to the compressed
					// file, on failure the identity mappings are rebuilt, and both paths finish
					// with 334.
					if(compressor==null){
					compressor = ImageCompressor.with(AlbumActivity.this).load(path)
			                .setUseCache(false)
			                .setAutoRotate(true)
			                .setListener(new CompressListener() {
			                    @Override
			                    public void onSuccess(String path1, int position) {
			                    	dismissDialog();
			                    	SelectedImages.pathCache.put(path, path1);
			            			setResult(334);
			        	            finish();
			                    }

			                    @Override
			                    public void onFailure(CompressException e) {
			                    	dismissDialog();
									 SelectedImages.images.clear();
									 for (int i = 0; i < selectedItems.size(); i++) {
										    SelectedImages.images.add(selectedItems.get(i));
										    SelectedImages.pathCache.put(selectedItems.get(i).imagePath, selectedItems.get(i).imagePath);
						             }
			                    	setResult(334);
		        		            finish();
			                    }
			                })
			                .setOutputDir(FileUtil.getPostImageDir())
			                .setTimeout(10L)
			                .start();
					}else{
						compressor.load(path);
						compressor .start();
					}
			         }
			 }
      }  
        // Result 227 from a started screen ends this one with 334 as well.
        if (resultCode == 227) {  
             setResult(334);
             finish();
        }
        // Result 228 replaces the selection with the cached "selectedPicture" list, or an empty
        // one, and rebinds the grid.
        if (resultCode == 228) {  
           	Object o=app.getCache("selectedPicture", true);
           	if(o!=null){
           		selectedItems=(List<ImageItem>) o;
           	}else{
           		selectedItems = new ArrayList<ImageItem>();
           	}
           	adapter = new AlbumGridViewAdapter(context, imageItems,selectedItems, selectNumText,activity,this.screenWidth,maxPic);
   			gridView.setAdapter(adapter);
   			PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
   			gridView.setOnScrollListener(listener);
        } 
   }  



	/**
	 * Stored in the app cache as "albHandler" by initData so other screens can message this one.
	 */
	Handler handler=new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 247 reloads the selection from the cache, refreshes the count, makes sure the
			// placeholder heads imageItems, and rebinds the grid.
			case 247:
				Object o=app.getCache("selectedPicture", false);
				if(o!=null){
					selectedItems=(List<ImageItem>) o;
				}else{
					selectedItems = new ArrayList<ImageItem>();
				}
				selectNumText.setText(selectedItems.size()+"");
				ImageItem  item=new ImageItem();
				item.imagePath="cache";
				if(!imageItems.get(0).imagePath.equals("cache")){
					imageItems.add(0, item);
				}
				adapter = new AlbumGridViewAdapter(context, imageItems,selectedItems, selectNumText,activity,screenWidth,maxPic);
				gridView.setAdapter(adapter);
				break;
			// 246 ends the screen with 334, the same result as a confirmed pick.
			case 246:
				setResult(334);
				finish();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onDestroy() {
		// Clears only this list; SelectedImages.images was filled by separate add calls and keeps
		// its entries.
		selectedItems.clear();
		Log.d("tag", "AlbumActivity destroy");
		super.onDestroy();
	}


	public Uri getCameraUri() {
	     File imageFile = createImageFile();
	     // 无法创建图片文件时不设置输出地址
	     cameraUri = imageFile != null ? Uri.fromFile(imageFile) : null;
	    return cameraUri;
	}
	
	 private File createImageFile() {
	     File image = null;
	    // Returns null after a toast when external storage is removed, and also when the folder
	    // can't be created.
	    if(Environment.MEDIA_REMOVED.equals(Environment.getExternalStorageState())){
	         Toast.makeText(getApplicationContext(),"oh,no, SD卡不存在", Toast.LENGTH_SHORT).show();
	     }else{
	         File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyPictures");
	         if ((!mediaStorageDir.exists()) && (!mediaStorageDir.mkdirs())) {
	             Log.i("MyPictures", "创建图片存储路径目录失败");
	             Log.i("MyPictures", "mediaStorageDir : " + mediaStorageDir.getPath());
	         } else {
	             String imageFilePath = buildImagePath(mediaStorageDir);
	            // Only the File object is made here; the camera app writes the image.
	            image = new File(imageFilePath);
	         }
	     }
	    return image;
	}

	 private String buildImagePath(File mediaStorageDir) {
	    // Names have second resolution, e.g. "IMG_" + yyyyMMdd_HHmmss + ".jpg" inside MyPictures.
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	    return mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
	 }
}
