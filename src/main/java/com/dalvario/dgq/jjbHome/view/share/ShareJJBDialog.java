/*
 * Shows a dialog that turns today's overtime record into a picture card, lets the user switch the
 * card's background, and shares the card through QQShareAuth or saves it as an image, and also
 * decides when the dialog pops up. checkShiftReminders reads today's overtime detail and flags
 * kept in PrefsManager, then calls showDialog with share type 1, 2 or 3. showDialog inflates the
 * layout, finds the views, fills the texts through refreshData and picks a starting background
 * with updateImages. Clicks come back to onClick, which cycles backgrounds through cycleImage,
 * captures the card through shareTo and saveViewAsImage, and logs an operation code for each
 * button and share type. The view fields are set only inside showDialog, so refreshData and
 * onClick rely on it having run first.
 */
package com.dalvario.dgq.jjbHome.view.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.db.LocalDbManager;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.dgq.image.ShareImageSaver;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.dgq.util.ImageUtils2;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.social.QqShareAuth;
import com.dalvario.zhaogongzuowang.dbmanager.model.OtDetial;
import com.dalvario.zhaogongzuowang.dbmanager.salary.AttendanceQuery;
import com.dalvario.zhaogongzuowang.dbmanager.salary.DbDecimalUtils;
import com.dalvario.zhaogongzuowang.entity.CalendarData;
import com.sensorsdata.analytics.android.sdk.aop.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.Calendar;
import java.util.Date;

public class ShareJJBDialog implements View.OnClickListener {
    private View changePicButton;
    private ImageView closeButton;
    /**
     * Marker for the current type-1 background: 65 to 68 stand for array indexes 0 to 3. The
     * initial 1 matches no branch in cycleImage, so showDialog must set it before the first
     * "change picture" click.
     */
    private int dayPicIndex = 1;
    private Date dayShiftStart;
    private Dialog dialog;
    private boolean hasSalary;
    /**
     * Last income text written by refreshData, as a string of the rounded sum.
     */
    private String incomeValue;
    private LocalDbManager localDbManager;
    private PrefsManager prefHelper;
    private String shareDialogTag = "sharejjbdialog";
    /**
     * Set once a day- or night-shift dialog has been shown by this instance and never cleared, so
     * a later type-1 popup from the same instance is suppressed.
     */
    private boolean shiftDetected;
    private TextView shiftView;
    private Context context;
    private Activity activity;
    /**
     * Taken from the logged-in session's sex field, or 2 when nobody is logged in. cycleImage
     * handles only 0, 1 and 2, and ignores clicks for any other value.
     */
    private int shiftType;
    /**
     * Today's overtime record, loaded only in checkShiftReminders. While it is null, refreshData
     * leaves the layout's own texts in place.
     */
    private OtDetial overtimeDetail;
    private ImageView cashImage;
    private FrameLayout cashFrame;
    /**
     * Compared with the day count from AttendanceQuery.countOtDays: the type-1 dialog shows only
     * when that count equals exactly this value.
     */
    private int overtimeHours = 10;
    private ShareImageSaver imageSaver;
    /**
     * Side output of getElapsedDays: the stored shift timestamp it read, which checkShiftReminders
     * then uses as the window start.
     */
    private long shiftTimeMillis;
    /**
     * Length in days of the look-back window used for both shift checks.
     */
    private int shiftDays = 15;
    /**
     * Yesterday at the current time of day, the end of both shift windows.
     */
    private Date endDate;
    private int nightPicIndex = 1;
    private Date nightShiftStart;
    /**
     * Each type has a share picture and a top picture at the same index. updateImages always sets
     * both together, so the arrays of one type must stay the same length and in the same order.
     */
    private int[] type1SharePics = new int[]{R.drawable.jjb_share_00101, R.drawable.jjb_share_00102, R.drawable.jjb_share_00103, R.drawable.jjb_share_00104};
    private int[] type1TopPics = new int[]{R.drawable.jjb_top_00101, R.drawable.jjb_top_00102, R.drawable.jjb_top_00103, R.drawable.jjb_top_00104};
    private int[] type3SharePics = new int[]{R.drawable.jjb_share_00301, R.drawable.jjb_share_00302, R.drawable.jjb_share_00303, R.drawable.jjb_share_00304};
    private int[] type3TopPics = new int[]{R.drawable.jjb_top_00301, R.drawable.jjb_top_00302, R.drawable.jjb_top_00303, R.drawable.jjb_top_00304};
    /**
     * Marker for the type-2 background: 129 to 132 stand for indexes 0 to 3.
     */
    private int overtimePicIndex = 1;
    /**
     * 1, 2 or 3, as passed to showDialog. It picks the picture set, the cycling order and the
     * logged operation codes.
     */
    private int shareType;
    private View changePicView;
    private CalendarData calendarData;
    private RelativeLayout topTextLayout;
    private int[] type2SharePics = new int[]{R.drawable.jjb_share_00201, R.drawable.jjb_share_00202, R.drawable.jjb_share_00203, R.drawable.jjb_share_00204};
    private int[] type2TopPics = new int[]{R.drawable.jjb_top_00201, R.drawable.jjb_top_00202, R.drawable.jjb_top_00203, R.drawable.jjb_top_00204};
    private Bitmap shareBitmap;
    /**
     * Path returned by ImageUtils2.saveBitmapAsPng. When a capture fails it keeps the value from
     * an earlier capture.
     */
    private String shareImagePath;
    private TextView incomeView;
    private TextView unitView;
    private TextView dateView;
    private TextView jjbTimeView;
    private LinearLayout qqZoneLayout;
    private LinearLayout weixinFriendLayout;
    private LinearLayout qqLayout;
    /**
     * Join-point description of onClick, built once when the class loads and passed to the
     * click-tracking aspect on every click.
     */
    private static JoinPoint.StaticPart ShouYeFour;

    /**
     * Only stores collaborators. No views exist until showDialog runs.
     */
    public ShareJJBDialog(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.prefHelper = PrefsManager.getInstance();
        this.localDbManager = LocalDbManager.getInstance(context);
    }

    /**
     * Builds a new Dialog on each call and replaces the view fields, so the latest call owns every
     * field that onClick uses.
     */
    public void showDialog(int shareType) {
        this.imageSaver = new ShareImageSaver(this.context);
        this.dialog = new Dialog(this.context, R.style.dgq_share_dialog);
        this.dialog.setOwnerActivity(this.activity);
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        Window window = this.dialog.getWindow();
        window.setContentView(R.layout.share_jjb_dialog);
        // The window is 40 px narrower and 100 px shorter than the screen. For example, on a
        // 1080x1920 screen it is 1040x1820.
        window.setLayout(dm.widthPixels - 40, dm.heightPixels - 100);
        // setCanceledOnTouchOutside(true) turns cancelable back on in Android's Dialog, so after
        // these two calls the dialog can be dismissed both by back and by an outside touch.
        this.dialog.setCancelable(false);
        this.dialog.setCanceledOnTouchOutside(true);
        // Showing is skipped while the activity is finishing, but the view lookups below still run
        // on the window's content.
        if (this.dialog != null && !this.activity.isFinishing()) {
            this.dialog.show();
        }
        this.cashFrame = (FrameLayout) window.findViewById(R.id.fl_share_cash);
        this.qqZoneLayout = (LinearLayout) window.findViewById(R.id.ll_share_invit_qqzone);
        this.weixinFriendLayout = (LinearLayout) window.findViewById(R.id.ll_share_invit_weixinF);
        this.qqLayout = (LinearLayout) window.findViewById(R.id.ll_share_invit_qq);
        this.changePicButton = window.findViewById(R.id.tv_share_changepic);
        this.cashImage = (ImageView) window.findViewById(R.id.ll_share_cash);
        this.closeButton = (ImageView) window.findViewById(R.id.iv_share_close);
        this.incomeView = (TextView) window.findViewById(R.id.tv_share_income);
        this.unitView = (TextView) window.findViewById(R.id.tv_share_dimen);
        this.dateView = (TextView) window.findViewById(R.id.tv_dialog_time);
        this.jjbTimeView = (TextView) window.findViewById(R.id.tv_dialog_jjb_time);
        this.shiftView = (TextView) window.findViewById(R.id.tv_dialog_ban);
        this.topTextLayout = (RelativeLayout) window.findViewById(R.id.Rl_share_top_txt);
        this.changePicView = window.findViewById(R.id.view_share_changepic);
        int width = dm.widthPixels - 40;
        ViewGroup.LayoutParams lp = this.cashImage.getLayoutParams();
        // The card image is 80 % of the dialog width, e.g. 1040 px wide gives 832 px high. A width
        // of -1 means MATCH_PARENT.
        lp.height = (width * 8) / 10;
        lp.width = -1;
        this.cashImage.setLayoutParams(lp);
        if (BaseApp.isLogin()) {
            this.shiftType = BaseApp.userSession.sex;
        } else {
            this.shiftType = 2;
        }
        // Listeners and refreshData need the views found above, so these calls must stay after the
        // lookups.
        bindClickListeners();
        this.shareType = shareType;
        refreshData();
        // For each type, the starting index and its marker are set together so that cycleImage can
        // continue the sequence. Types other than 1 to 3 show no background and log nothing.
        switch (shareType) {
            case 1:
                this.localDbManager.logOperation("668", OpType.onClick);
                // For type 1, shiftType 0 starts at index 0 (marker 65) and every other value
                // starts at index 1 (marker 66).
                if (this.shiftType == 0) {
                    this.dayPicIndex = 65;
                    updateImages(1, 0);
                    return;
                }
                this.dayPicIndex = 66;
                updateImages(1, 1);
                return;
            case 2:
                this.localDbManager.logOperation("673", OpType.onClick);
                // For type 2, shiftType 0 starts at index 3 (marker 132) and every other value
                // starts at index 0 (marker 129).
                if (this.shiftType == 0) {
                    this.overtimePicIndex = 132;
                    updateImages(2, 3);
                    return;
                }
                this.overtimePicIndex = 129;
                updateImages(2, 0);
                return;
            case 3:
                this.localDbManager.logOperation("678", OpType.onClick);
                // For type 3, shiftType 1 starts at index 2 (marker 195) and every other value
                // starts at index 0 (marker 193).
                if (this.shiftType == 1) {
                    this.nightPicIndex = 195;
                    updateImages(3, 2);
                    return;
                }
                this.nightPicIndex = 193;
                updateImages(3, 0);
                return;
            default:
                return;
        }
    }

    private void showToast(String message) {
        Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Public, but it touches the dialog's views whenever overtimeDetail is set, so it is only
     * valid after showDialog has found them.
     */
    public void refreshData() {
        this.hasSalary = AttendanceQuery.hasSalarySetting();
        if (this.overtimeDetail != null) {
            if (this.hasSalary) {
                this.incomeView.setVisibility(View.VISIBLE);
                this.unitView.setText("元");
                // Daily base pay plus overtime pay: baseSalary / 21.75 + round(hourSalary ×
                // otMultiple) × otHour, then rounded again. For example, 4350 / 21.75 = 200, and
                // 20 × 1.5 = 30, times 2 hours = 60, so the result is 260.
                this.incomeValue = String.valueOf(DbDecimalUtils.round((this.overtimeDetail.getBaseSalary() / 21.75f) + (DbDecimalUtils.round(this.overtimeDetail.getHourSalary() * this.overtimeDetail.getOtMultiple()) * this.overtimeDetail.getOtHour())));
                this.incomeView.setText(this.incomeValue);
            } else {
                // Without a salary setting the amount is hidden and the unit text changes to a
                // "base salary not set" notice.
                this.incomeView.setVisibility(View.GONE);
                this.unitView.setText("未设置底薪");
            }
            this.dateView.setText(this.overtimeDetail.getOtDate());
            this.jjbTimeView.setText("加班" + this.overtimeDetail.getOtHour() + "小时");
            this.shiftView.setVisibility(View.VISIBLE);
            // Shift codes 1, 2 and 3 get their own label. Any other code hides the label.
            if (this.overtimeDetail.getShift() == 1) {
                this.shiftView.setText("白班");
            } else if (this.overtimeDetail.getShift() == 2) {
                this.shiftView.setText("中班");
            } else if (this.overtimeDetail.getShift() == 3) {
                this.shiftView.setText("晚班");
            } else {
                this.shiftView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The dialog itself handles all six clickable views, and onClick tells them apart by view id.
     */
    private void bindClickListeners() {
        this.qqZoneLayout.setOnClickListener(this);
        this.weixinFriendLayout.setOnClickListener(this);
        this.qqLayout.setOnClickListener(this);
        this.changePicButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.changePicView.setOnClickListener(this);
    }

    /**
     * picType 1 to 3 selects the array pair, and index must be 0 to 3 or the array access throws.
     * Any other picType changes nothing.
     */
    private void updateImages(int picType, int index) {
        switch (picType) {
            case 1:
                this.cashImage.setBackgroundResource(this.type1SharePics[index]);
                this.topTextLayout.setBackgroundResource(this.type1TopPics[index]);
                return;
            case 2:
                this.cashImage.setBackgroundResource(this.type2SharePics[index]);
                this.topTextLayout.setBackgroundResource(this.type2TopPics[index]);
                return;
            case 3:
                this.cashImage.setBackgroundResource(this.type3SharePics[index]);
                this.topTextLayout.setBackgroundResource(this.type3TopPics[index]);
                return;
            default:
                return;
        }
    }

    // Switches to the next picture; the order depends on the user's shift type.
    private void cycleImage(int picType) {
        switch (picType) {
            case 1:
                // Every branch is a four-step loop over markers 65 to 68 and only moves on from a
                // known marker. Order: shiftType 0 goes 65→68→67→66→65, shiftType 1 goes
                // 66→68→67→65→66, shiftType 2 goes 66→68→65→67→66.
                if (this.shiftType == 0) {
                    if (this.dayPicIndex == 65) {
                        updateImages(1, 3);
                        this.dayPicIndex = 68;
                        return;
                    } else if (this.dayPicIndex == 68) {
                        updateImages(1, 2);
                        this.dayPicIndex = 67;
                        return;
                    } else if (this.dayPicIndex == 67) {
                        updateImages(1, 1);
                        this.dayPicIndex = 66;
                        return;
                    } else if (this.dayPicIndex == 66) {
                        updateImages(1, 0);
                        this.dayPicIndex = 65;
                        return;
                    } else {
                        return;
                    }
                } else if (this.shiftType == 1) {
                    if (this.dayPicIndex == 66) {
                        updateImages(1, 3);
                        this.dayPicIndex = 68;
                        return;
                    } else if (this.dayPicIndex == 68) {
                        updateImages(1, 2);
                        this.dayPicIndex = 67;
                        return;
                    } else if (this.dayPicIndex == 67) {
                        updateImages(1, 0);
                        this.dayPicIndex = 65;
                        return;
                    } else if (this.dayPicIndex == 65) {
                        updateImages(1, 1);
                        this.dayPicIndex = 66;
                        return;
                    } else {
                        return;
                    }
                } else if (this.shiftType != 2) {
                    return;
                } else {
                    if (this.dayPicIndex == 66) {
                        updateImages(1, 3);
                        this.dayPicIndex = 68;
                        return;
                    } else if (this.dayPicIndex == 68) {
                        updateImages(1, 0);
                        this.dayPicIndex = 65;
                        return;
                    } else if (this.dayPicIndex == 65) {
                        updateImages(1, 2);
                        this.dayPicIndex = 67;
                        return;
                    } else if (this.dayPicIndex == 67) {
                        updateImages(1, 1);
                        this.dayPicIndex = 66;
                        return;
                    } else {
                        return;
                    }
                }
            // Every inner path returns, so no case falls into the next one.
            case 2:
                // shiftType 0 goes 132→131→129→130→132. shiftType 1 and 2 share the order
                // 129→132→131→130→129.
                if (this.shiftType == 0) {
                    if (this.overtimePicIndex == 132) {
                        updateImages(2, 2);
                        this.overtimePicIndex = 131;
                        return;
                    } else if (this.overtimePicIndex == 131) {
                        updateImages(2, 0);
                        this.overtimePicIndex = 129;
                        return;
                    } else if (this.overtimePicIndex == 129) {
                        updateImages(2, 1);
                        this.overtimePicIndex = 130;
                        return;
                    } else if (this.overtimePicIndex == 130) {
                        updateImages(2, 3);
                        this.overtimePicIndex = 132;
                        return;
                    } else {
                        return;
                    }
                } else if (this.shiftType == 1) {
                    if (this.overtimePicIndex == 129) {
                        updateImages(2, 3);
                        this.overtimePicIndex = 132;
                        return;
                    } else if (this.overtimePicIndex == 132) {
                        updateImages(2, 2);
                        this.overtimePicIndex = 131;
                        return;
                    } else if (this.overtimePicIndex == 131) {
                        updateImages(2, 1);
                        this.overtimePicIndex = 130;
                        return;
                    } else if (this.overtimePicIndex == 130) {
                        updateImages(2, 0);
                        this.overtimePicIndex = 129;
                        return;
                    } else {
                        return;
                    }
                } else if (this.shiftType != 2) {
                    return;
                } else {
                    if (this.overtimePicIndex == 129) {
                        updateImages(2, 3);
                        this.overtimePicIndex = 132;
                        return;
                    } else if (this.overtimePicIndex == 132) {
                        updateImages(2, 2);
                        this.overtimePicIndex = 131;
                        return;
                    } else if (this.overtimePicIndex == 131) {
                        updateImages(2, 1);
                        this.overtimePicIndex = 130;
                        return;
                    } else if (this.overtimePicIndex == 130) {
                        updateImages(2, 0);
                        this.overtimePicIndex = 129;
                        return;
                    } else {
                        return;
                    }
                }
            case 3:
                // shiftType 0 goes 193→194→195→196→193, shiftType 1 goes 195→196→194→193→195, and
                // shiftType 2 goes 193→195→194→196→193.
                if (this.shiftType == 0) {
                    if (this.nightPicIndex == 193) {
                        updateImages(3, 1);
                        this.nightPicIndex = 194;
                        return;
                    } else if (this.nightPicIndex == 194) {
                        updateImages(3, 2);
                        this.nightPicIndex = 195;
                        return;
                    } else if (this.nightPicIndex == 195) {
                        updateImages(3, 3);
                        this.nightPicIndex = 196;
                        return;
                    } else if (this.nightPicIndex == 196) {
                        updateImages(3, 0);
                        this.nightPicIndex = 193;
                        return;
                    } else {
                        return;
                    }
                } else if (this.shiftType == 1) {
                    if (this.nightPicIndex == 195) {
                        updateImages(3, 3);
                        this.nightPicIndex = 196;
                        return;
                    } else if (this.nightPicIndex == 196) {
                        updateImages(3, 1);
                        this.nightPicIndex = 194;
                        return;
                    } else if (this.nightPicIndex == 194) {
                        updateImages(3, 0);
                        this.nightPicIndex = 193;
                        return;
                    } else if (this.nightPicIndex == 193) {
                        updateImages(3, 2);
                        this.nightPicIndex = 195;
                        return;
                    } else {
                        return;
                    }
                } else if (this.shiftType != 2) {
                    return;
                } else {
                    if (this.nightPicIndex == 193) {
                        updateImages(3, 2);
                        this.nightPicIndex = 195;
                        return;
                    } else if (this.nightPicIndex == 195) {
                        updateImages(3, 1);
                        this.nightPicIndex = 194;
                        return;
                    } else if (this.nightPicIndex == 194) {
                        updateImages(3, 3);
                        this.nightPicIndex = 196;
                        return;
                    } else if (this.nightPicIndex == 196) {
                        updateImages(3, 0);
                        this.nightPicIndex = 193;
                        return;
                    } else {
                        return;
                    }
                }
            default:
                return;
        }
    }

    /**
     * Platform 2 only saves the captured card through imageSaver and writes the PNG, then returns
     * without calling the share API. Platforms 1 and 3 share the PNG path, differing only in the
     * boolean passed to shareImage.
     */
    private void shareTo(int sharePlatform) throws Exception {
        QqShareAuth qqShareAuth;
        if (sharePlatform == 2) {
            saveViewAsImage(this.cashFrame, true);
            return;
        }
        saveViewAsImage(this.cashFrame, false);
        // A failed capture on the first attempt leaves the path null and shows this toast as well
        // as the capture toast. After an earlier success, the old file is shared instead.
        if (this.shareImagePath != null) {
            qqShareAuth = new QqShareAuth(this.context, this.activity);
            if (sharePlatform == 1) {
                qqShareAuth.shareImage(this.activity, false, this.shareImagePath, this.shareDialogTag);
            } else if (sharePlatform == 3) {
                qqShareAuth.shareImage(this.activity, true, this.shareImagePath, this.shareDialogTag);
            }
        } else {
            showToast("分享失败!");
        }
    }

    /**
     * The view's drawing cache is the source bitmap. Both the save and the PNG write happen before
     * the cache is turned off, because turning it off releases that cache.
     */
    private void saveViewAsImage(View view, boolean isSave) throws Exception {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        this.shareBitmap = view.getDrawingCache();
        if (this.shareBitmap != null) {
            if (isSave) {
                // isSave is true only for platform 2, the one branch that stores the card through
                // ShareImageSaver.
                this.imageSaver.save(this.shareBitmap, this.shareDialogTag, null);
            }
            this.shareImagePath = ImageUtils2.saveBitmapAsPng(this.shareBitmap, 100);
        } else {
            showToast("生成图片失败,请重试");
        }
        view.setDrawingCacheEnabled(false);
    }

    static {
        // Runs at class load, so ShouYeFour is ready before any click can reach onClick.
        ajc$preClinit();
    }

    // Builds the AspectJ join point of onClick, handed to the click-tracking aspect.
    private static void ajc$preClinit() {
        Factory factory = new Factory("ShareJJBDialog.java", ShareJJBDialog.class);
        ShouYeFour = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.dalvario.dgq.jjbHome.view.share.ShareJJBDialog", "android.view.View", "v", "", "void"), 442);
    }

    @Override
    public void onClick(View v) {
        try {
            // The join point records this instance and the clicked view for the tracking aspect.
            JoinPoint proceedingJoinPoint = Factory.makeJP(ShouYeFour, this, this, v);
            try {
                int id = v.getId();
                if (id == R.id.tv_share_changepic || id == R.id.view_share_changepic) {
                    AnalyticsUtil.trackElementClick("弹窗-场景弹窗-换一张", this.changePicButton);
                    // The picture changes first, then the operation code for the current share
                    // type is logged.
                    cycleImage(this.shareType);
                    switch (this.shareType) {
                        case 1:
                            this.localDbManager.logOperation("669", OpType.onClick);
                            return;
                        case 2:
                            this.localDbManager.logOperation("674", OpType.onClick);
                            return;
                        case 3:
                            this.localDbManager.logOperation("679", OpType.onClick);
                            return;
                        default:
                            return;
                    }
                } else if (id == R.id.ll_share_invit_qqzone) {
                    try {
                        AnalyticsUtil.trackElementClick("弹窗-场景弹窗-QQ空间", this.qqZoneLayout);
                        // If shareTo throws, the catch below prints the error and the operation
                        // code is not logged. A null shareImagePath does not throw and still gets
                        // logged.
                        shareTo(1);
                        if (this.shareType == 1) {
                            this.localDbManager.logOperation("671", OpType.onClick);
                            return;
                        } else if (this.shareType == 3) {
                            this.localDbManager.logOperation("681", OpType.onClick);
                            return;
                        } else if (this.shareType == 2) {
                            this.localDbManager.logOperation("676", OpType.onClick);
                            return;
                        } else {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else if (id == R.id.ll_share_invit_weixinF) {
                    try {
                        AnalyticsUtil.trackElementClick("弹窗-场景弹窗-微信朋友圈", this.weixinFriendLayout);
                        // Platform 2 saves the card image, and the operation code is logged
                        // afterwards just as for the two share buttons.
                        shareTo(2);
                        if (this.shareType == 1) {
                            this.localDbManager.logOperation("672", OpType.onClick);
                            return;
                        } else if (this.shareType == 3) {
                            this.localDbManager.logOperation("682", OpType.onClick);
                            return;
                        } else if (this.shareType == 2) {
                            this.localDbManager.logOperation("677", OpType.onClick);
                            return;
                        } else {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else if (id == R.id.ll_share_invit_qq) {
                    try {
                        AnalyticsUtil.trackElementClick("弹窗-场景弹窗-QQ群/好友", this.qqLayout);
                        shareTo(3);
                        if (this.shareType == 1) {
                            this.localDbManager.logOperation("670", OpType.onClick);
                            return;
                        } else if (this.shareType == 3) {
                            this.localDbManager.logOperation("680", OpType.onClick);
                            return;
                        } else if (this.shareType == 2) {
                            this.localDbManager.logOperation("675", OpType.onClick);
                            return;
                        } else {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else if (id == R.id.iv_share_close) {
                    AnalyticsUtil.trackElementClick("弹窗-场景弹窗-关闭", this.closeButton);
                    // Cancelling only a showing dialog makes a repeated close click a no-op.
                    if (this.dialog != null && this.dialog.isShowing()) {
                        this.dialog.cancel();
                        return;
                    }
                    return;
                } else {
                    return;
                }
            } finally {
                // Runs after every branch, including the early returns and exceptions, so each
                // click is reported to the aspect exactly once.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(proceedingJoinPoint);
            }
        } catch (Throwable thrown) {
            // Any Throwable, checked or not, leaves onClick unchanged through rethrow, which
            // onClick does not have to declare.
            throw rethrow(thrown);
        }
    }

    /**
     * Field 5 is Calendar.DATE, so the result is today's time shifted by i days. For example, i =
     * -1 gives the same clock time yesterday, and i = -15 gives the start of the shift window.
     */
    private Calendar getDateOffset(int i) {
        Date tmpdate = new Date();
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(tmpdate);
        dateCalendar.add(5, i);
        return dateCalendar;
    }

    private int getElapsedDays(boolean isDayShift) {
        if (isDayShift) {
            // A missing key defaults to the current time, which gives 0 elapsed days.
            this.shiftTimeMillis = this.prefHelper.getLong("DayShiftTime", new Date().getTime());
        } else {
            this.shiftTimeMillis = this.prefHelper.getLong("NightShiftTime", new Date().getTime());
        }
        // Integer division by 86,400,000 ms per day truncates, so 36 hours since the stamp counts
        // as 1 day.
        return (int) ((new Date().getTime() - this.shiftTimeMillis) / 86400000);
    }

    public void checkShiftReminders() {
        // All reminder checks run only when BaseApp.dbMode is 0. Any exception, including one from
        // a null overtime record, is printed and ends the remaining checks.
        if (BaseApp.dbMode == 0) {
            try {
                this.overtimeDetail = AttendanceQuery.getTodayOtDetail();
                this.endDate = getDateOffset(-1).getTime();
                // Before the first day-shift popup the window is the last 15 days. Afterwards it
                // starts at the stored popup time, unless more than 15 days have passed; then the
                // stamp is reset to now and dayShiftStart keeps whatever value it had.
                if (!this.prefHelper.getBoolean("isDayShift", false)) {
                    this.dayShiftStart = getDateOffset(-this.shiftDays).getTime();
                } else if (getElapsedDays(true) > this.shiftDays) {
                    this.prefHelper.putLong("DayShiftTime", new Date().getTime());
                } else {
                    this.dayShiftStart = new Date();
                    this.dayShiftStart.setTime(this.shiftTimeMillis);
                }
                // The day-shift check shows share type 2 only when today's record has shift code
                // 3. The flag and a new timestamp are written after the dialog is shown.
                if (AttendanceQuery.isConsecutiveWorkDays(this.dayShiftStart, this.endDate, true) && this.overtimeDetail.getShift() == 3) {
                    this.shiftDetected = true;
                    showDialog(2);
                    this.prefHelper.putBoolean("isDayShift", true);
                    this.prefHelper.putLong("DayShiftTime", new Date().getTime());
                }
                // Same windowing as the day-shift block, using the "isNightShift" and
                // "NightShiftTime" keys.
                if (!this.prefHelper.getBoolean("isNightShift", false)) {
                    this.nightShiftStart = getDateOffset(-this.shiftDays).getTime();
                } else if (getElapsedDays(false) > this.shiftDays) {
                    this.prefHelper.putLong("NightShiftTime", new Date().getTime());
                } else {
                    this.nightShiftStart = new Date();
                    this.nightShiftStart.setTime(this.shiftTimeMillis);
                }
                // Shows share type 3 only when today's shift code is 1. Since today's code cannot
                // be both 3 and 1, at most one of the two shift dialogs appears per check.
                if (AttendanceQuery.isConsecutiveWorkDays(this.nightShiftStart, this.endDate, false) && this.overtimeDetail.getShift() == 1) {
                    this.shiftDetected = true;
                    showDialog(3);
                    this.prefHelper.putBoolean("isNightShift", true);
                    this.prefHelper.putLong("NightShiftTime", new Date().getTime());
                }
                this.calendarData = AttendanceQuery.getCalendarData(0);
                if (this.calendarData != null && !TextUtils.isEmpty(this.calendarData.dataFrom)) {
                    // Days counted from the start date of the current calendar data up to today,
                    // compared with overtimeHours (10).
                    int daysFromStartToToday = AttendanceQuery.countOtDays(DateUtil.parseDate(this.calendarData.dataFrom), new Date());
                    // The first time, the popup needs only the day count to hit 10 and no shift
                    // dialog in this instance. It then stores dataFrom and sets isOverTime.
                    if (!this.prefHelper.getBoolean("isOverTime", false)) {
                        if (daysFromStartToToday == this.overtimeHours && !this.shiftDetected) {
                            this.prefHelper.putBoolean("isOverTime", true);
                            this.prefHelper.putString("OverTime", this.calendarData.dataFrom);
                            showDialog(1);
                        }
                    } else if (!(TextUtils.isEmpty(this.calendarData.dataFrom) || this.calendarData.dataFrom.equals(this.prefHelper.getString("OverTime", "")) || daysFromStartToToday != this.overtimeHours || this.shiftDetected)) {
                        this.prefHelper.putString("OverTime", this.calendarData.dataFrom);
                        showDialog(1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as is. The
        // RuntimeException return type only lets callers write "throw rethrow(t)".
        throw (T) thrown;
    }
}
