/*
 * Lets the user post or replace a selfie for one themed event. initData reads the user id, sex and
 * theme index from the Intent. It then starts a city lookup that fills the province, city and
 * district ids, and fires two requests: one for the theme list, to show the event dates,
 * description and demo image, and one for the user's existing photos, which picks publish or
 * update wording. onResume picks up an image path left in prefs under "chatOutputImage" and shows
 * a preview. Sharing uploads the file, sends the returned link with the location ids, then posts a
 * what 1 message to the app-wide handler and closes.
 */
package com.dalvario.dgq;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.parser.NymphOrGodParser;
import com.dalvario.dgq.entity.NumyphOrMangodInfo;
import com.dalvario.dgq.entity.NymphOrGodThemeData;
import com.dalvario.dgq.location.city.CityFetcher;
import com.dalvario.dgq.net.ApiRequest;
import com.dalvario.dgq.net.ApiRequests;
import com.dalvario.dgq.net.AsyncRequestClient;
import com.dalvario.dgq.net.ResultListener;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.dgq.util.FileUploader;
import com.dalvario.dgq.util.ImageUtils2;
import com.dalvario.dgq.widget.AlertDialogHelper;
import com.dalvario.dgq.widget.LoadingDialog;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 女神上传头像
 */
public class GodUploadPhotoActivity extends BaseActivity {

    private TextView titleText, shareButton, activityTimeText, activityDescText;
    private ImageView backButton, expImage, uploadImageView;
    private Button uploadButton;
    private LinearLayout uploadHintLayout, uploadImageLayout;
    private CityFetcher cityFetcher;
    private AlertDialogHelper dialogHelper;

    private NymphOrGodParser parser;

    private List<NymphOrGodThemeData> themeList;

    /**
     * uploadImagePath receives the re-saved copy made in onResume, while chatOutputImage keeps the
     * picked path that is previewed and uploaded.
     */
    String uploadImagePath = "";
    String chatOutputImage;

    private int fsId;
    /** 性别 */
    private int sex;
    /** 已经上传的照片 */
    private List<NumyphOrMangodInfo> existingPhotos;

    /**
     * Filled from the "results" key of the addFaceScore response; when the photo list fails to
     * load, it is also added to existingPhotos.
     */
    private NumyphOrMangodInfo existingPhoto;

    /** 当前主题索引 */
    private int themeIndex;

    /** 上传提示 */
    private String uploadingText;
    /** 上传成功提示 */
    private String successText;
    /** 加载对话框 */
    LoadingDialog loadingDialog;

    /**
     * App-wide handler taken from the application object; notifyGradeUpdated sends nothing while
     * it is null.
     */
    Handler resultHandler;

    /**
     * Written only by the CityFetcher callback; until it fires they stay at their default null and
     * go to addFaceScore that way.
     */
    String provinceId, cityId, districtId;

    /**
     * Passed to FileUploader as its handler; its handleMessage adds nothing beyond the default.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dgq_god_upload_photo);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.btn_back);
        titleText = (TextView) findViewById(R.id.tv_back);
        titleText.setText("自拍上传");
        shareButton = (TextView) findViewById(R.id.tv_share);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setText("发布");
        expImage = (ImageView) findViewById(R.id.iv_exp_image);
        activityTimeText = (TextView) findViewById(R.id.tv_god_activity_time);
        activityDescText = (TextView) findViewById(R.id.tv_god_activity_describe);
        uploadButton = (Button) findViewById(R.id.btn_upload_photo);
        uploadHintLayout = (LinearLayout) findViewById(R.id.ll_god_upload_image_view);
        uploadImageLayout = (LinearLayout) findViewById(R.id.ll_god_upload_image_image);
        uploadImageView = (ImageView) findViewById(R.id.iv_god_upload_image_image);

    }

    @Override
    protected void initData() {

        loadingDialog = new LoadingDialog(context);

        // A separate listener instance is made for each button, but all of them route through the
        // same switch on the view id.
        backButton.setOnClickListener(new ButtonClickListener());
        uploadButton.setOnClickListener(new ButtonClickListener());
        shareButton.setOnClickListener(new ButtonClickListener());
        resultHandler = BaseApp.getInstance().getHandler();

        existingPhotos = new ArrayList<NumyphOrMangodInfo>();
        existingPhoto = new NumyphOrMangodInfo();

        parser = new NymphOrGodParser();

        Intent intent = getIntent();
        fsId = intent.getIntExtra("fsid", 0);
        sex = intent.getIntExtra("sex", 0);
        // Missing extras default to 0 for the id and sex and -1 for the theme index; sex 0 selects
        // the women's theme list in loadThemeData.
        themeIndex = intent.getIntExtra("qi", -1);

        dialogHelper = new AlertDialogHelper(context);

        themeList = new ArrayList<NymphOrGodThemeData>();

        parser = new NymphOrGodParser();

        // 获取城市对应的省市区Id
        cityFetcher = new CityFetcher(new CityFetcher.FetchListener() {

            @Override
            public void onFetched(int index, String provinceId, String cityId,
                    String districtId, String cityName) {

                GodUploadPhotoActivity.this.provinceId = provinceId;

                GodUploadPhotoActivity.this.cityId = cityId;

                GodUploadPhotoActivity.this.districtId = districtId;

            }
        });

        // Started here and stopped in onDestroy.
        cityFetcher.start();

        // The two requests run side by side, and nothing fixes which one returns first.
        loadThemeData();

        loadExistingPhotoInfo();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The image flow leaves its result in prefs; clearing it right away means each picked
        // image is taken up once, on the next resume.
        String pickedImage = prefs.getString("chatOutputImage", "");
        if (!pickedImage.equals("") && pickedImage != null) {
            chatOutputImage = pickedImage;
            prefs.putString("chatOutputImage", "");
            // The picked file is decoded at reduced size and re-saved through ImageUtils2 with the
            // value 90. The preview is shown only when that decode returns a bitmap.
            Bitmap roundBitmap = ImageUtils2.decodeQuarterSize(chatOutputImage);
            if (roundBitmap != null) {
                uploadImagePath = ImageUtils2.saveBitmapToSdcardDir(
                        roundBitmap, 90);

                showPreview(chatOutputImage);
            }
        }
    }

    private void showPreview(String path) {
        // The preview is decoded again from the path passed in, and the hint layout is swapped for
        // the image layout.
        Bitmap bitmap = ImageUtils2.decodeLowResFile(path);
        uploadHintLayout.setVisibility(View.GONE);
        uploadImageLayout.setVisibility(View.VISIBLE);
        uploadImageView.setImageBitmap(bitmap);
    }

    private void confirmOverwrite(String path) {

        // The dialog warns that changing the photo clears the earlier score. Index 0 starts the
        // upload of chatOutputImage, and any other index does nothing.
        dialogHelper.showFullDialog("提示", "修改照片后以前的分数将清零", "确定", "取消",
                new AlertDialogHelper.ResultCallback() {

                    @Override
                    public void onResult(int index) {

                        switch (index) {
                        case 0:

                            uploadPhoto(chatOutputImage);

                            break;
                        default:
                            break;
                        }
                    }
                });
    }

    /**
     * 
     * 功能描述：加载主题数据
     */
    private void loadThemeData() {
        // Sex 0 requests the women's list; any other value requests the men's list.
        ApiRequest urlString = sex == 0 ? ApiRequests.getWomenList()
                : ApiRequests.getManList();

        AsyncRequestClient.request(urlString, new ResultListener() {
            @Override
            public void onSuccess(int code, String message, Object data) {
                // The list is cleared and then refilled by the parser, and the parser's return
                // value replaces the field.
                themeList.clear();
                themeList = parser.parseThemeDataList(themeList, data);
                // Reads the entry only when the index is below the list size. For example, with 3
                // themes, index 2 shows the third theme.
                if (themeList.size() > themeIndex) {
                    // Start and end dates are formatted by DateUtil and joined as "start~end".
                    String startTimeString = DateUtil
                            .formatSecondsAsDate(themeList.get(themeIndex).startDate);
                    String endTimeString = DateUtil
                            .formatSecondsAsDate(themeList.get(themeIndex).endDate);
                    activityTimeText.setText(startTimeString + "~"
                            + endTimeString);
                    activityDescText.setText(themeList.get(themeIndex).content);
                    loadDemoImage(themeList.get(themeIndex).demo, expImage);
                }
            }

            @Override
            public void onFailure(int code, String message, Object data) {

            }
        });
    }

    /**
     * Loads the bitmap into the given view; a failed or cancelled load leaves the view unchanged.
     */
    private void loadDemoImage(String urlString, final ImageView target) {
        ImageLoader.getInstance().loadImage(urlString,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                            Bitmap loadedImage) {
                        if (loadedImage != null)
                            target.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
    }

    /**
     * 
     * 功能描述：上传图片
     * 
     * @param imagePath
     *            图片路径
     */
    private void uploadPhoto(String imagePath) {
        // uploadingText is the wording chosen by loadExistingPhotoInfo.
        loadingDialog.showLoadingConfigured(uploadingText, false, false);
        FileUploader.getInstance().uploadPictureCompressed(imagePath,
                messageHandler, new FileUploader.UploadCallback() {
                    @Override
                    public void onComplete(String link, String response) {
                        // A null or empty link counts as a failed upload: the dialog is closed and
                        // nothing is submitted.
                        if (link != null && !link.equals("")) {
                            submitPhoto(link);
                        } else {
                            loadingDialog.dismiss();
                        }

                    }
                });
    }

    /**
     * 
     * 功能描述：提交照片
     * 
     * @param photoUrl
     *            网络图片地址
     */
    private void submitPhoto(String photoUrl) {
        // Sends the uploaded link together with the location ids collected by the CityFetcher.
        AsyncRequestClient.request(
                ApiRequests.addFaceScore(fsId, photoUrl, provinceId, cityId,
                        districtId), new ResultListener() {

                    @Override
                    public void onSuccess(int code, String message, Object data) {
                        showToast(successText);
                        loadingDialog.dismiss();
                        prefs.remove("chatOutputImage");
                        // Sets the "isupload" flag to 1 in prefs on success.
                        prefs.putInt("isupload", 1);
                        existingPhoto = parser.parseInfoByKey(existingPhoto, data,
                                "results");
                        // Forwards the full picture URL parsed from the response to the app-wide
                        // handler.
                        notifyGradeUpdated(existingPhoto.picFull);
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message, Object data) {
                        showToast(message);
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * 
     * 功能描述：通知分数更新
     */

    private void notifyGradeUpdated(String picUrl) {
        if (resultHandler != null) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            // Sends what 1 with a score of 0.0, a count of 0, is_grade 0 and the new picture URL.
            msg.what = 1;
            bundle.putDouble("score", 0.0);
            bundle.putInt("number", 0);
            bundle.putInt("is_grade", 0);
            bundle.putString("pic", picUrl);
            msg.setData(bundle);
            resultHandler.sendMessage(msg);
        }
    }

    /** 加载已经上传的照片 */
    private void loadExistingPhotoInfo() {
        // The size of the returned list decides the button label, the two notice texts, and
        // whether sharing asks for confirmation first.
        AsyncRequestClient.request(ApiRequests.getMyFaceScore(fsId),
                new ResultListener() {
                    @Override
                    public void onSuccess(int code, String message, Object data) {
                        existingPhotos = parser.parseInfoList(existingPhotos, data);
                        if (existingPhotos.size() > 0) {
                            shareButton.setText("更新");
                            uploadingText = "正在更新照片...";
                            successText = "更新成功!";
                        } else {
                            shareButton.setText("发布");
                            uploadingText = "正在发布照片...";
                            successText = "发布成功!";
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, Object data) {
                        // Without the list it is unknown whether a photo is posted, so publishing
                        // asks for confirmation as for an update.
                        existingPhotos.add(existingPhoto);
                        shareButton.setText("更新");
                        uploadingText = "正在更新照片...";
                        successText = "更新成功!";
                    }
                });
    }

    /**
     * 
     * 功能描述：换图提示
     */

    protected void showChangeImageDialog() {
        // Does nothing until the theme list has loaded with an entry at themeIndex, so a tap
        // before the theme request returns shows no dialog.
        if (themeList.size() > themeIndex) {
            dialogHelper.showDialogByType(1,
                    themeList.get(themeIndex).content, "知道了",
                    new AlertDialogHelper.ResultCallback() {

                        @Override
                        public void onResult(int index) {
                            switch (index) {
                            case 0:
                                // Index 0 opens the image-change screen; when the user comes back,
                                // onResume looks for a path under "chatOutputImage".
                                Intent intent = new Intent(context,
                                        ChangeImageActivity.class);
                                startActivity(intent);
                                break;
                            default:
                                break;
                            }
                        }
                    });
        }
    }

    class ButtonClickListener implements View.OnClickListener {
        private String imagePath;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_upload_photo:
                showChangeImageDialog();
                break;
            case R.id.tv_share:
                // Sharing needs a picked image. If a photo already exists, the confirm dialog
                // comes first; otherwise the upload starts at once.
                if (chatOutputImage != null && !chatOutputImage.equals("")) {
                    if (existingPhotos.size() > 0) {
                        confirmOverwrite(imagePath);
                    } else {
                        uploadPhoto(chatOutputImage);
                    }
                } else {
                    showToast("你还没有上传照片");
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any leftover picked path so it is not shown on a later visit, and stops the
        // fetcher started in initData.
        prefs.remove("chatOutputImage");
        cityFetcher.stop();
    }

}
