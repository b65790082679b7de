/*
 * Lets the user take an ID-card photo and a hand-held selfie and submit both with the cached order
 * id. Each photo area opens a sample dialog whose confirmation launches a camera activity. The
 * returned File is decoded, scaled to screen width, rotated for the selfie and re-saved as a temp
 * JPEG inside an async task, then previewed. The bitmap and path fields are shared by those tasks,
 * onClick and loadPhotoFromUrl. Errors gathered in uploadErrors are sent with the upload. Submit
 * relies on the presenter and order number set up in initData.
 */
package com.dalvario.modules.dagongloan.real.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.listener.ObjectCallback;
import com.dalvario.modules.dagongloan.model.OrderNumber;
import com.dalvario.modules.dagongloan.util.OrderNumberCache;
import com.dalvario.modules.dagongloan.real.dialog.SelfSampleDialog;
import com.dalvario.modules.dagongloan.real.presenter.IdCardPresenter;
import com.dalvario.modules.dagongloan.weight.camera.CameraActivity;
import com.dalvario.modules.dagongloan.weight.camera.CameraIDCardActivity;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.util.RxExecutor;
import com.dalvario.zhaogongzuowang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 类描述：手持证件自拍
 */
public class SelfPhotoActivity extends CustomBaseActivity<CustomBaseBiz> implements View.OnClickListener, SelfPhotoView {

    private RelativeLayout titleLayout;
    /**
     * 标题栏左侧的view
     */
    private View backView;
    /**
     * 回退
     */
    private ImageView backButton;

    /**
     * Previews of the two photos, made visible only once a bitmap has been decoded or loaded from
     * a URL.
     */
    private ImageView idCardImage;
    private ImageView chizhengImage;
    private Button okButton;
    /**
     * 证件照片存放地址
     */
    private String idCardPath;
    /**
     * 自拍照片地址
     */
    private String chizhengPath;

    private IdCardPresenter presenter;
    private OrderNumber orderNumber;

    private FrameLayout openCameraLayout;
    private FrameLayout chizhengLayout;

    private int defaultType = 1;
    private int type;

    private TextView returnFaceText;

    /**
     * Request codes passed to openActivity for the ID-card camera and the selfie camera.
     */
    private static final int CAMERA = 0;

    private static final int CHIZHENG = 1;
    /**
     * A null bitmap means that photo is still missing, and submit refuses until both are set. The
     * async tasks, the onSuccess callbacks and loadPhotoFromUrl all overwrite these fields.
     */
    private Bitmap idCardBitmap;
    private Bitmap chizhengBitmap;

    /**
     * Time of the last accepted tap on each photo area, used for one-second debouncing. Because it
     * starts at zero, the first tap always passes.
     */
    private long lastIdCardClickTime;

    private long lastChizhengClickTime;
    private TextView sampleText1;
    private TextView sampleText2;

    /**
     * Handed to the presenter with the upload request. Its handleMessage only defers to the
     * default Handler behaviour.
     */
    private Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };

    /**
     * 记录处理照片时的错误信息,提交时随图片一起上传
     */
    private HashMap<String, String> uploadErrors = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.dagongloan_selephoto_activity;
    }

    @Override
    protected void initViews() {
        titleLayout = (RelativeLayout) findViewCached(R.id.RL_topTitle);
        backView = findViewCached(R.id.v_back);
        backButton = (ImageView) findViewCached(R.id.btn_back);
        okButton = (Button) findViewCached(R.id.selfphotoactivity_ok);
        returnFaceText = (TextView) findViewCached(R.id.tv_top_return_face);
        openCameraLayout = (FrameLayout) findViewCached(R.id.selfphotoactivity_fl_open_camera);
        sampleText1 = (TextView) findViewCached(R.id.tv_click_look_sample_1);
        sampleText2 = (TextView) findViewCached(R.id.tv_click_look_sample_2);
        chizhengLayout = (FrameLayout) findViewCached(R.id.selfphotoactivity_fl_chizheng);
        idCardImage = (ImageView) findViewCached(R.id.iv_select_idcard);
        chizhengImage = (ImageView) findViewCached(R.id.iv_select_chizheng);
    }

    @Override
    protected void initData() {
        type = getIntent().getIntExtra("type", 1);
        // Supplies the id sent on submit. If no order number is cached, the submit branch silently
        // does nothing.
        orderNumber = OrderNumberCache.loadOrderNumber();
        presenter = new IdCardPresenter(this, this);
        presenter.loadExtraInfo();
        // A transparent highlight stops LinkMovementMethod from painting a coloured background
        // over the link while it is pressed.
        returnFaceText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        SpannableString ss = new SpannableString("提示: 手动持证自拍审核时间较长,建议您通过人脸识别进行认证 " + " 点击返回人脸识别");
        // The span covers the last 10 characters: the trailing space of the first part, the
        // leading space of the second and the eight-character link phrase.
        ss.setSpan(new ClickSpan(this),ss.length() - 10, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        returnFaceText.setText(ss);
        returnFaceText.setMovementMethod(LinkMovementMethod.getInstance());
        // The hint text is not registered here. Its link reaches onClick through ClickSpan, which
        // passes returnFaceText, whose id is tv_top_return_face.
        setOnClickListeners(this, backView, backButton, okButton, openCameraLayout, sampleText1, sampleText2, chizhengLayout);
    }

    /**
     * Forwards span taps to the activity's onClick. updateDrawState sets only the link colour and
     * does not call super, so the default underline is never applied.
     */
    class ClickSpan extends ClickableSpan {
        private final View.OnClickListener listener;

        public ClickSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }

        @SuppressLint("ResourceType")
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.color_3a9cff));
        }

    }

    @Override
    public void onClick(View v) {
        // A single timestamp per click is shared by both debounce checks below.
        long currentTimeMillis = System.currentTimeMillis();
        switch (v.getId()) {
            // There is no break here, so v_back falls through to btn_back: both log the same event
            // and close the screen.
            case R.id.v_back:
                //返回
            case R.id.btn_back:
                AnalyticsUtil.trackElementClick("审核页面-手动拍照-返回人脸识别", returnFaceText);
                finish();
                break;
            case R.id.tv_top_return_face:
                AnalyticsUtil.trackElementClick("审核页面-手动拍照-返回人脸识别", returnFaceText);
                finish();
                break;
            case R.id.tv_click_look_sample_1:
                // The sample links pass true as the first dialog flag and skip debouncing.
                // Confirming still opens the matching camera, and the second flag is true for the
                // ID card and false for the selfie.
                new SelfSampleDialog(context, true, true, new SelfSampleDialog.OnConfirmListener() {
                    @Override
                    public void Confirm() {
                        openIdCardCamera();
                    }
                }).show();
                break;
            case R.id.selfphotoactivity_fl_open_camera:
                AnalyticsUtil.trackElementClick("审核页面-手动拍照-拍身份证", openCameraLayout);
                // Example: a tap at 5000 ms is accepted, one at 5600 ms is ignored (600 ≤ 1000),
                // and one at 6200 ms is accepted again (1200 > 1000).
                if ((currentTimeMillis - lastIdCardClickTime) > 1000) {

                    new SelfSampleDialog(context, false, true, new SelfSampleDialog.OnConfirmListener() {
                        @Override
                        public void Confirm() {
                            openIdCardCamera();
                        }
                    }).show();
                    lastIdCardClickTime = currentTimeMillis;
                }
                break;
            case R.id.tv_click_look_sample_2:
                new SelfSampleDialog(context, true, false, new SelfSampleDialog.OnConfirmListener() {
                    @Override
                    public void Confirm() {
                        openChizhengCamera();
                    }
                }).show();
                break;
            case R.id.selfphotoactivity_fl_chizheng:
                AnalyticsUtil.trackElementClick("审核页面-手动拍照-拍持证自拍", chizhengLayout);
                if ((currentTimeMillis - lastChizhengClickTime) > 1000) {
                    new SelfSampleDialog(context, false, false, new SelfSampleDialog.OnConfirmListener() {
                        @Override
                        public void Confirm() {
                            openChizhengCamera();
                        }
                    }).show();
                    lastChizhengClickTime = currentTimeMillis;
                }
                break;
            case R.id.selfphotoactivity_ok:
                //提交
                logManager.logOperation("401", OpType.onClick);
                // Checks run in order ID card, then selfie, then order number, then network, so
                // the first missing item decides the toast.
                if (idCardBitmap == null) {
                    showToast("亲,请上传身份证照片");
                    return;
                }

                if (chizhengBitmap == null) {
                    showToast("亲,请完成持证自拍照片");
                    return;
                }

                if (orderNumber != null) {
                    if (DeviceUtil.isNetworkConnected()) {
                        AnalyticsUtil.trackElementClick("审核页面-手动拍照-提交手动拍照", okButton);
                        showProgressDialog("正在上传...", true);
                        // The try covers only the call itself. If it throws, the progress dialog
                        // is closed; otherwise the dialog is left for onUploadSuccess or
                        // onUploadFailed to dismiss.
                        try {
                            //上传图片
                            presenter.uploadIdCardImages(orderNumber.id, idCardPath, chizhengPath, handler, uploadErrors);
                        } catch (Exception e) {
                            dismissDialog();
                        }
                    } else {
                        showToast("请连接到网络重试");
                    }
                }
                break;
        }
    }

    /**
     * 打开相机,拍摄身份证
     */
    private void openIdCardCamera() {
        // Launches the ID-card camera. A non-null result is treated as a File and processed off
        // the UI thread behind a non-cancelable progress dialog.
        openActivity(CameraIDCardActivity.class, CAMERA, "camera", new ObjectCallback() {
            @Override
            public void onObject(final Object object) {
                if (object != null) {
                    showProgressDialog("处理中,请稍后~~", false);
                    RxExecutor.executeAsync(new RxExecutor.Task() {
                        @Override
                        public Object call() {
                            // If decodeFile yields null, resizeBitmap throws when reading its
                            // size. That failure, like any other, is recorded under "idCard", and
                            // the task still returns whatever idCardBitmap holds, possibly null.
                            try {
                                File f = (File) object;
                                idCardBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                                idCardBitmap = resizeBitmap(idCardBitmap);
                                // The scaled copy is written to a new temp JPEG. If that cannot be
                                // created or opened, saveBitmap returns the camera file's own
                                // path.
                                idCardPath = saveBitmap(idCardBitmap, f.getPath());
                            } catch (Exception e) {
                                uploadErrors.put("idCard", e.getMessage());
                                e.printStackTrace();
                            }
                            return idCardBitmap;
                        }
                    }, new RxExecutor.ResultCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            try {
                                dismissDialog();
                                idCardBitmap = (Bitmap) object;
                                // A null result only closes the dialog, showing no preview and no
                                // toast.
                                if (idCardBitmap != null) {
                                    idCardImage.setVisibility(View.VISIBLE);
                                    idCardImage.setImageBitmap(idCardBitmap);
                                    // Recolouring the button is only visual; the submit branch
                                    // re-checks both bitmaps itself.
                                    if (idCardBitmap != null && chizhengBitmap != null) {
                                        okButton.setBackgroundResource(R.drawable.dgd_btn_red_selector);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                uploadErrors.put("idCardSet", e.getMessage());
                                showToast("获取相片失败");
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            // Posted to the UI thread, so the Toast and dialog work from any
                            // calling thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissDialog();
                                    showToast("获取相片失败");
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * 旋转图片
     *
     * @param angle
     * @param bitmap
     * @return Bitmap
     */
    public Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        // 旋转图片 动作
        Matrix matrix = new Matrix();
        // Positive angles rotate clockwise. With filtering on, createBitmap sizes the output to
        // the rotated bounds, so 90 swaps width and height.
        matrix.postRotate(angle);
        // 创建新的图片

        Bitmap resizedBitmap = null;

        try {
            resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // The source is recycled only when a distinct copy was produced, so the caller must
            // use the returned bitmap and drop the old reference.
            if (resizedBitmap != bitmap) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns null if createBitmap throws, including for a null input, and the input is then
        // left untouched.
        return resizedBitmap;
    }

    /**
     * 判断SD卡是否被挂载
     */
    public static boolean isSdCardMounted() {
        // Any state other than MEDIA_MOUNTED, such as a read-only mount, yields false.
        String SDState = Environment.getExternalStorageState();
        return SDState.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns null for a null bitmap, sourcePath if the temp file cannot be created or opened, and
     * otherwise the new file's path.
     */
    public static String saveBitmap(Bitmap bm, String sourcePath) {
        String path = sourcePath;
        if (bm == null)
            return null;

        // 在应用私有的临时目录中创建文件
        File file;
        try {
            // The millisecond timestamp serves as the prefix, and the file goes to the default
            // temp directory.
            file = File.createTempFile(String.valueOf(System.currentTimeMillis()), ".jpg");
        } catch (IOException e) {
            return path;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return path;
        }
        try {
            // Writes JPEG at quality 80. The boolean result of compress is not read.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            try {
                fos.flush();
                // path switches to the new file once flush succeeds, even if compress threw
                // IllegalStateException above.
                path = file.getPath();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null)
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }
        return path;
    }

    /**
     * 创建目录
     */
    public static void createDirectory(File dir) {
        // The result of mkdirs is not checked, so a failed creation goes unnoticed.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 打开相机,拍摄持证自拍
     */
    private void openChizhengCamera() {
        // Mirrors openIdCardCamera for the selfie, but adds a memory-saving decode and rotation,
        // and records failures under "chizheng".
        openActivity(CameraActivity.class, CHIZHENG, "camera", new ObjectCallback() {
            @Override
            public void onObject(final Object object) {
                if (object != null) {
                    showProgressDialog("处理中,请稍后~~", false);

                    RxExecutor.executeAsync(new RxExecutor.Task() {
                        @Override
                        public Object call() {
                            try {
                                File f = (File) object;
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // RGB_565 uses 2 bytes per pixel instead of the default 4 for
                                // ARGB_8888, and drops alpha.
                                options.inPreferredConfig = Bitmap.Config.RGB_565;
                                chizhengBitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
                                chizhengBitmap = resizeBitmap(chizhengBitmap);
                                String model = DeviceUtil.getModel();
                                // Every selfie is turned 180 degrees. On model "SM-A7000" a
                                // further 90 is added, giving 270 in total.
                                chizhengBitmap = rotateBitmap(180, chizhengBitmap);

                                if ("SM-A7000".equals(model)) {
                                    chizhengBitmap = rotateBitmap(90, chizhengBitmap);
                                }
                                chizhengPath = saveBitmap(chizhengBitmap, f.getPath());

                            } catch (Exception e) {
                                uploadErrors.put("chizheng", e.getMessage());
                                e.printStackTrace();
                            }

                            return chizhengBitmap;
                        }
                    }, new RxExecutor.ResultCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            try {
                                dismissDialog();
                                chizhengBitmap = (Bitmap) object;
                                if (chizhengBitmap != null) {
                                    chizhengImage.setVisibility(View.VISIBLE);
                                    chizhengImage.setImageBitmap(chizhengBitmap);
                                    if (idCardBitmap != null && chizhengBitmap != null) {
                                        okButton.setBackgroundResource(R.drawable.dgd_btn_red_selector);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                uploadErrors.put("chizhengSet", e.getMessage());
                                showToast("获取相片失败");
                            }

                        }

                        @Override
                        public void onFailure(String error) {
                            // Same as the ID-card failure path, except the toast is shown before
                            // the dialog closes.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("获取相片失败");
                                    dismissDialog();
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onUploadSuccess(int selfPhotoStatus) {
        dismissDialog();

        //设置缓存
        BaseApp.getInstance().putCache("selfPhotoStatus", selfPhotoStatus);
        setResult(200);
        finish();
    }

    @Override
    public void onUploadFailed(String message) {
        // Shows the message passed in as is.
        dismissDialog();
        showToast(message);
    }

    @Override
    public void loadPhotoFromUrl(final String url) {
        // A null or empty URL is ignored and the current ID-card photo is kept.
        if (!TextUtils.isEmpty(url)) {
            new Thread(new Runnable() {
                @SuppressWarnings("deprecation")
                @Override
                public void run() {
                    // loadImageSync blocks, hence the worker thread. The preview and the save are
                    // then done on the UI thread.
                    idCardBitmap = ImageLoader.getInstance().loadImageSync(url);
                    runOnUiThread(new Runnable() {

                        @SuppressWarnings("deprecation")
                        @Override
                        public void run() {
                            if (idCardBitmap != null) {
                                idCardImage.setVisibility(View.VISIBLE);
                                idCardImage.setImageBitmap(idCardBitmap);

                                // There is no source file to fall back on, so an empty path is
                                // passed. The downloaded image is re-saved as a temp JPEG, and
                                // that path becomes idCardPath.
                                idCardPath = saveBitmap(idCardBitmap, "");
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * 根据屏幕宽度缩放bitmap
     *
     * @return Bitmap
     */
    private Bitmap resizeBitmap(Bitmap bm) {

        // Scales the shorter side to screenWidth, keeping the aspect ratio. Example with
        // screenWidth 1080: a 4000x3000 image gets height 1080, scale 0.36 and width 1440, and a
        // 3000x4000 image gets 1080x1440.
        Bitmap zoomBitmap = null;

        int bmWidth = bm.getWidth();

        int bmHeight = bm.getHeight();


        if (bmWidth > bmHeight) {
            int newHeight = screenWidth;
            float scaleHeight = ((float) screenWidth / bmHeight);
            int newWidth = (int) (scaleHeight * bmWidth);
            zoomBitmap = scaleBitmap(bm, newWidth, newHeight);
        } else {
            int newWidth = screenWidth;
            float scaleWidth = ((float) screenWidth / bmWidth);
            int newHeight = (int) (scaleWidth * bmHeight);
            zoomBitmap = scaleBitmap(bm, newWidth, newHeight);
        }

        // When scaleBitmap hands back the same instance, nothing is recycled. Otherwise the
        // original is freed and only the scaled copy survives.
        if (zoomBitmap != bm) {
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
                bm = null;
            }
        }

        return zoomBitmap;
    }

    @SuppressLint("NewApi")
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // A null bitmap passes through as null.
        if (bitmap == null) {
            return null;
        } else {
            try {
                int oldSize = bitmap.getByteCount() / 1024;

                // 获得图片的宽高
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                // If either side is already at or below its target, the bitmap is returned
                // unchanged, so it is never enlarged. Example: 800x600 against a 1440x1080 target
                // stays 800x600.
                if (width <= newWidth || height <= newHeight) {
                    return bitmap;
                }

                // 计算缩放比例
                float scaleWidth = ((float) newWidth) / width;
                float scaleHeight = ((float) newHeight) / height;

                // 取得想要缩放的matrix参数
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);

                // 得到新的图片
                Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

                int size = newbm.getByteCount() / 1024;

                // On OutOfMemoryError the original bitmap is returned, so callers get an unscaled
                // image rather than a failure.
                return newbm;
            } catch (OutOfMemoryError e) {

            }

            return bitmap;
        }

    }
}
