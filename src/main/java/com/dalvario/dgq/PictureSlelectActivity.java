/*
 * Lets the user pick pictures from device storage and hands the choice back through the app cache.
 * onCreate binds the views, starts a background MediaStore scan behind a progress dialog, then
 * loads any earlier selection from the "selectPicture" cache entry. The scan thread fills
 * imagePaths, folders and popupFolders and finds the folder with the most files. Its empty message
 * to handler then fills the grid and builds the folder popup on the main thread. Picking a folder
 * swaps the grid adapter. Confirming, or returning with request 201 after createPhotoUri set
 * photoUri, writes the selected paths back to the cache and finishes with result 334.
 */
package com.dalvario.dgq;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.adapter.PictureSelectAdapter;
import com.dalvario.dgq.entity.ImageFloder;
import com.dalvario.dgq.util.select.ImageFolder;
import com.dalvario.dgq.util.select.ImageItem;
import com.dalvario.dgq.view.FolderPopupWindow;
import com.dalvario.zhaogongzuowang.R;
import com.sensorsdata.analytics.android.sdk.aop.ViewOnClickListenerAspectj;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PictureSlelectActivity extends BaseActivity implements
		View.OnClickListener, FolderPopupWindow.FolderSelectListener {
	/**
	 * Static join point for onClick, built once in the static initializer and passed to the click
	 * aspect on every click.
	 */
	private static JoinPoint.StaticPart clickJoinPoint = null;
	private Context context;
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null before the first
	 * create and after destroy.
	 */
	private static PictureSlelectActivity instance;

	private Button backButton;
	private TextView okText;
	private TextView selectedNumText;// 所选图片集张数
	private View divider;//分隔线
	private TextView selectPictureText;
	private ImageView selectImage;
	private GridView gridView;
	private List<String> imagePaths;
	/**
	 * Folder with the most listed files; stays null when no folder held a matching file, which
	 * refreshGrid treats as no pictures found.
	 */
	private File largestFolderDir;
	/**
	 * Starts at 0, so a folder needs at least one listed file to become largestFolderDir.
	 */
	private int maxFolderCount;
	private PictureSelectAdapter adapter;
	private FolderPopupWindow folderPopup;
	/**
	 * Paths the user has picked; loaded from the cache in initData and handed to each adapter the
	 * activity builds, so every adapter shares the same list.
	 */
	private List<String> selectedPaths;
	private BaseApp app;
	private ProgressDialog progressDialog;
	/**
	 * 临时的辅助类，用于防止同一个文件夹的多次扫描
	 */
	private HashSet<String> scannedDirs = new HashSet<String>();
	/**
	 * 扫描拿到的所有图片文件夹
	 */
	private List<ImageFloder> folders = new ArrayList<ImageFloder>();
	/**
	 * The same folders with their pictures, as the folder popup lists them
	 */
	private List<ImageFolder> popupFolders = new ArrayList<ImageFolder>();
	/**
	 * Sum of the file counts over all scanned folders, written only by the scan thread.
	 */
	int totalImageCount = 0;
	/**
	 * Created with the activity on the main thread, so it runs there. Any message, whatever its
	 * what value, dismisses the dialog and builds the grid and the folder popup.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			refreshGrid();
			// The popup is created only here, so folderPopup stays null until the scan finishes,
			// or for good when storage is not mounted, and the folder button then does nothing.
			folderPopup = new FolderPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, popupFolders, LayoutInflater.from(
							getApplicationContext()).inflate(R.layout.dgq_picture_list_dir, null));
			folderPopup.setFolderSelectListener(PictureSlelectActivity.this);
			setPopupDismissListener();
		};
	};

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("PictureSlelectActivity.java", PictureSlelectActivity.class);
		clickJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.dalvario.dgq.PictureSlelectActivity", "android.view.View", "arg0", "",
						"void"), 146);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dgq_picture_slelect);
		context = this;
		instance = this;
		// initViews must run before scanImages, because the scan thread appends to imagePaths and
		// initViews creates that list.
		initViews();
		scanImages();
		// initData runs after the scan starts, yet selectedPaths is set before refreshGrid reads
		// it: the handler message is processed on the main thread only after onCreate returns.
		initData();
	}

	public static PictureSlelectActivity getInstance() {
		return instance;
	}

	@Override
	protected void initViews() {
		backButton = (Button) findViewById(R.id.btn_picture_back);
		selectPictureText = (TextView) findViewById(R.id.sel_pic);
		selectImage = (ImageView) findViewById(R.id.iv_picture_slelect);
		divider = findViewById(R.id.v_picture_line);
		gridView = (GridView) findViewById(R.id.gv_show);
		okText = (TextView) findViewById(R.id.tv_picture_ok);
		selectedNumText = (TextView) findViewById(R.id.tv_select_picture_num);
		imagePaths = new ArrayList<String>();
	}

	@Override
	protected void initData() {
		app = BaseApp.getInstance();
		// Whatever list an earlier visit stored under "selectPicture" is reused, unchecked, as the
		// starting selection; with no entry an empty list starts the count at 0.
		Object obj = app.getCache("selectPicture", false);
		if (null != obj) {
			selectedPaths = (List<String>) obj;
		} else {
			selectedPaths = new ArrayList<String>();
		}
		selectedNumText.setText(selectedPaths.size() + "");
		backButton.setOnClickListener(this);
		selectPictureText.setOnClickListener(this);
		okText.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		try {
			// The join point is made before the switch and handed to the click aspect in finally,
			// so each click is reported even when a branch throws.
			JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, arg0);
			try {
				switch (arg0.getId()) {
				case R.id.btn_picture_back:
					finish();
					break;
				case R.id.sel_pic:
					if (folderPopup != null) {
						folderPopup.showAsDropDown(divider);
						// 设置背景灰色
						WindowManager.LayoutParams lp2 = getWindow().getAttributes();
						// Dims the activity window while the popup shows; the dismiss listener
						// from setPopupDismissListener sets alpha back to 1.0.
						lp2.alpha = 0.3f;
						getWindow().setAttributes(lp2);
					}
					break;
				case R.id.tv_picture_ok:
					// With no pictures found there is no adapter, and the list loaded in initData
					// is stored unchanged.
					if (adapter != null) {
						selectedPaths = adapter.getSelectedPaths();
					}
					app.putCache("selectPicture", selectedPaths);
					setResult(334);
					finish();
					break;

				default:
					break;
				}
			} finally {
				ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
			}
		} catch (Throwable throwable) {
			// rethrow always throws; the throw keyword here only satisfies the compiler's flow
			// analysis.
			throw rethrow(throwable);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 201) {
				// photoUri is set only by createPhotoUri, so this branch needs that call to have
				// run before the request was sent.
				if (photoUri != null) {
					String photoPath = photoUri.toString();
					if (photoPath.contains("file:///")
							&& photoPath.length() >= 8) {
						photoPath = photoPath.substring(7, photoPath.length());
					}
					if (adapter != null) {
						// Starts from the grid's current picks, so the new photo is added to them
						// rather than to the cached list alone.
						selectedPaths = adapter.getSelectedPaths();
					}
					selectedPaths.add(photoPath);
					app.putCache("selectPicture", selectedPaths);
					setResult(334);
					finish();
				}

			}
		}
	}

	private void scanImages() {
		// Without mounted external storage no scan starts, no progress dialog shows and the
		// handler never fires, so the grid stays empty.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(PictureSlelectActivity.this, "暂无外部存储",
					Toast.LENGTH_SHORT).show();
			return;
		}
		progressDialog = ProgressDialog.show(PictureSlelectActivity.this,
				null, "正在加载...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver contentResolver = getContentResolver();
				// Asks MediaStore for JPEG and PNG rows ordered by modification time; each row's
				// DATA column holds a file path.
				Cursor cursor = contentResolver.query(imgUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?", new String[] {
								"image/jpeg", "image/png" },
						MediaStore.Images.Media.DATE_MODIFIED);
				String firstImage = null;
				while (cursor.moveToNext()) {
					// 获取图片的路径
					String path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					if (firstImage == null) {
						firstImage = path;
					}
					// 获取该图片的父路径名
					File parentFile = new File(path).getParentFile();
					if (parentFile == null) {
						continue;
					}
					// The first image seen in a directory becomes its first image path; later rows
					// from the same directory are skipped through scannedDirs.
					String dirPath = parentFile.getAbsolutePath();
					ImageFloder imageFloder = null;
					// 利用一个HashSet防止多次扫描同一个文件夹（不加这个判断，图片多起来还是相当恐怖的~~）
					if (scannedDirs.contains(dirPath)) {
						continue;
					} else {
						scannedDirs.add(dirPath);
						imageFloder = new ImageFloder();
						imageFloder.setDir(dirPath);
						imageFloder.setFirstImagePath(path);
					}
					// The whole directory is listed here, so files MediaStore did not return are
					// counted too; the suffix test is case-sensitive, so ".JPG" files are left
					// out.
					String[] picFiles = parentFile.list(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							if (filename.endsWith(".jpg")
									|| filename.endsWith(".png")
									|| filename.endsWith(".jpeg")) {
								// Each accepted full path is appended to imagePaths as a side
								// effect, so imagePaths ends up holding the files of every scanned
								// folder in scan order.
								imagePaths.add(parentFile + "/" + filename);
								return true;
							}
							return false;
						}
					});
					// File.list returns null when the directory can't be read; that case counts as
					// 0 files.
					int picSize = picFiles == null ? 0 : picFiles.length;
					totalImageCount += picSize;

					imageFloder.setCount(picSize);
					folders.add(imageFloder);
					ImageFolder popupFolder = new ImageFolder();
					popupFolder.name = parentFile.getName();
					// The popup folder gets one ImageItem per listed file, with the same full
					// paths the filter added to imagePaths.
					for (int i = 0; i < picSize; i++) {
						ImageItem item = new ImageItem();
						item.imagePath = parentFile + "/" + picFiles[i];
						popupFolder.images.add(item);
					}
					popupFolders.add(popupFolder);

					// The strict comparison keeps the earlier folder on a tie: folders of 3, 5 and
					// 5 files leave the first 5-file folder as largestFolderDir, with
					// maxFolderCount 5.
					if (picSize > maxFolderCount) {
						maxFolderCount = picSize;
						largestFolderDir = parentFile;
					}
				}
				cursor.close();

				// 扫描完成，通知主线程更新UI
				scannedDirs = null;
				// The empty message hands control back to the main thread, where handler builds
				// the grid and the popup.
				handler.sendEmptyMessage(0x110);
			}
		}).start();
	}

	private void refreshGrid() {
		// When no folder held a matching file, no adapter is made, and the OK button falls back to
		// the cached list.
		if (largestFolderDir == null) {
			Toast.makeText(getApplicationContext(), "擦，一张图片没扫描到",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// A "cache" entry is put at index 0 only once; the contains check keeps a second call from
		// adding another.
		if (!imagePaths.contains("cache")) {
			imagePaths.add(0, "cache");

		}
		// This adapter gets the paths of every scanned folder plus the largest folder's path,
		// whereas onFolderSelected passes one folder's paths and null.
		adapter = new PictureSelectAdapter(
				PictureSlelectActivity.this.getApplicationContext(),
				imagePaths, R.layout.dgq_grid_item,
				largestFolderDir.getAbsolutePath(), 0, selectedNumText);
		adapter.setSelectedPaths(selectedPaths);
		gridView.setAdapter(adapter);
	}

	/**
	 * Shows the pictures of the folder picked in the popup, by full path. The new adapter gets the
	 * same selectedPaths list, so picks survive a folder switch.
	 */
	@Override
	public void onFolderSelected(ImageFolder folder) {
		List<String> paths = new ArrayList<String>();
		for (ImageItem item : folder.images) {
			paths.add(item.imagePath);
		}
		// The per-folder list has no "cache" entry at index 0, unlike the list refreshGrid builds.
		adapter = new PictureSelectAdapter(getApplicationContext(), paths,
				R.layout.dgq_grid_item, null, 0, selectedNumText);
		adapter.setSelectedPaths(selectedPaths);
		gridView.setAdapter(adapter);
		selectPictureText.setText(folder.name);
		folderPopup.dismiss();
	}

	private void setPopupDismissListener() {
		if (folderPopup == null) {
			return;
		}
		folderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static reference stops getInstance from handing out a destroyed activity.
		instance = null;
	}

	private Uri photoUri = null;

	/**
	 * 建立拍照用的影像檔Uri
	 */
	public Uri createPhotoUri() {
		// 設定影像檔存取路徑
		File photoFile = createPhotoFile();
		// A null file, when the card is removed or the folder can't be made, leaves photoUri null,
		// so onActivityResult ignores the result.
		photoUri = photoFile == null ? null : Uri.fromFile(photoFile);
		return photoUri;
	}

	/**
	 * 建立儲存的影像檔案
	 */
	private File createPhotoFile() {
		File photoFile = null;
		String state = Environment.getExternalStorageState();
		// 判斷SD卡是否已移除
		boolean isRomSDExist = Environment.MEDIA_REMOVED.equals(state);
		// Only the removed state counts as missing; any other state, unmounted included, goes on
		// to build the path.
		if (isRomSDExist) {
			Toast.makeText(getApplicationContext(), "oh,no, SD卡不存在",
					Toast.LENGTH_SHORT).show();
		} else {
			// 判斷照片目錄是否存在
			File mediaStorageDir = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					"MyPictures");
			// Creates Pictures/MyPictures on first use; if mkdirs fails, the path is logged and
			// null is returned.
			if (!mediaStorageDir.exists()) {
				if (!mediaStorageDir.mkdirs()) {
					Log.i("MyPictures", "创建图片存储路径目录失败");
					Log.i("MyPictures", "mediaStorageDir : "
							+ mediaStorageDir.getPath());
					return photoFile;
				}
			}
			photoFile = new File(generatePhotoFileName(mediaStorageDir));
		}
		return photoFile;
	}

	/**
	 * 用目前時間產生檔名
	 */
	private String generatePhotoFileName(File mediaStorageDir) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyyMMdd_HHmmss");
		// Names have one-second resolution, so two photos taken in the same second get the same
		// IMG_yyyyMMdd_HHmmss.jpg name.
		String currentDate = simpleDateFormat.format(new Date());
		String path = mediaStorageDir.getPath() + File.separator;
		return path + "IMG_" + currentDate + ".jpg";
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so any Throwable, checked ones included, leaves
		// unchanged while the signature declares nothing checked.
		throw (T) thrown;
	}

}
