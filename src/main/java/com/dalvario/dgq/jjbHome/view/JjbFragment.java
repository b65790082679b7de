/*
 * Runs the home screen where a user records overtime, leave or hourly work for today or yesterday
 * and sees the totals for the current pay cycle. BaseApp.dbMode picks the layout. Modes 0 and 1
 * share the salary layout, which refreshSalaryView fills through refreshTodayData or
 * refreshYesterdayData from AttendanceQuery. Mode 2 uses the hourly layout, which refreshXsgView
 * fills from WorkRecordDao through background queries. onCreateView binds the views and then
 * initData wires listeners, the local receiver, first-run guides and popups; onResume repaints for
 * the current mode; and onActivityResult routes each request code back into these refreshes or
 * into stored shift changes. Pending records go up through CloudSync from the backup button and
 * from onDestroy, and the update check chains into showPromptIfNeeded and showFlowTipDialog.
 */
package com.dalvario.dgq.jjbHome.view;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.WebviewActivity;
import com.dalvario.dgq.base.ApiConfig;
import com.dalvario.dgq.base.BaseFragment;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.data.sqlite.ContextStatsReporter;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.dgq.entity.message.Friend;
import com.dalvario.dgq.image.ImageLoaderHelper;
import com.dalvario.dgq.jjbHome.model.DgdLabel;
import com.dalvario.dgq.jjbHome.model.DownLoadModel;
import com.dalvario.dgq.jjbHome.model.DrawerModel;
import com.dalvario.dgq.jjbHome.model.SwitchIndex;
import com.dalvario.dgq.jjbHome.presenter.DrawerPresenter;
import com.dalvario.dgq.jjbHome.presenter.JjbHomePresenter;
import com.dalvario.dgq.jjbHome.view.dialog.BackupDialog;
import com.dalvario.dgq.jjbHome.view.response.ResponseDialog;
import com.dalvario.dgq.jjbHome.view.share.ShareJJBDialog;
import com.dalvario.dgq.jjbHome.view.tickets.TicketDialog;
import com.dalvario.dgq.message.view.DgqMessageActivity;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.net.RequestSender;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.dgq.util.ImageUtils2;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.dgq.widget.AlertDialogHelper;
import com.dalvario.model.JjbInit;
import com.dalvario.modules.dagongloan.RepayWithhold.ClassCache.FashionStatue;
import com.dalvario.modules.dagongloan.loanEntrance.LoanEntranceActivity;
import com.dalvario.modules.dagongloan.update.DgdUpdateActivity;
import com.dalvario.dgq.widget.LoadingDialog;
import com.dalvario.modules.licai.Common.Widget.RiseNumberTextView;
import com.dalvario.modules.xiaoshigong.SetSalary.SetHourWageActivity;
import com.dalvario.modules.xiaoshigong.Statistics.StatisticsActivity;
import com.dalvario.modules.xiaoshigong.Statistics.model.XsgTotalData;
import com.dalvario.modules.xiaoshigong.calendar.Calendar_xsg_Activity;
import com.dalvario.modules.xiaoshigong.calendar.activity.HourSelectActivity;
import com.dalvario.modules.xiaoshigong.calendar.model.OtEntity;
import com.dalvario.modules.xiaoshigong.dao.WorkRecordDao;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.util.AppConfigLoader;
import com.dalvario.util.RxExecutor;
import com.dalvario.util.StatusBarUtil;
import com.dalvario.widget.CurrencyDialog;
import com.dalvario.widget.DownloadAppDialog;
import com.dalvario.widget.TrafficLotteryDialog;
import com.dalvario.widget.highlight.HighlightBuilder;
import com.dalvario.widget.highlight.position.OffsetPosCallback;
import com.dalvario.widget.highlight.position.PosCallback;
import com.dalvario.widget.highlight.shape.RecordGuideShape;
import com.dalvario.widget.highlight.shape.SalaryGuideShape;
import com.dalvario.widget.highlight.shape.SettingGuideShape;
import com.dalvario.zhaogongzuowang.DataSummaryShiftValuesActivity;
import com.dalvario.zhaogongzuowang.Hongbao.view.InvitationHomeActivity;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.SalaryWorkTypeSelectActivity;
import com.dalvario.widget.share.ShareDialog;
import com.dalvario.zhaogongzuowang.base.NoDoubleClickListener;
import com.dalvario.zhaogongzuowang.calender.JjbCalenderActivity;
import com.dalvario.zhaogongzuowang.dataSummaryActivity;
import com.dalvario.zhaogongzuowang.dbmanager.OtBackupManager;
import com.dalvario.zhaogongzuowang.dbmanager.model.OtDetial;
import com.dalvario.zhaogongzuowang.dbmanager.salary.AttendanceQuery;
import com.dalvario.zhaogongzuowang.dbmanager.salary.CloudSync;
import com.dalvario.zhaogongzuowang.dbmanager.salary.DbDecimalUtils;
import com.dalvario.zhaogongzuowang.entity.CalendarData;
import com.dalvario.zhaogongzuowang.entity.CheckAppRev;
import com.dalvario.zhaogongzuowang.entity.DataOfMonWeek;
import com.dalvario.zhaogongzuowang.keyboard.view.KeyBoardActivity;
import com.dalvario.zhaogongzuowang.loginManage.view.Loging_Activity;
import com.dalvario.zhaogongzuowang.setting.view.SetupActivity;
import com.dalvario.zhaogongzuowang.time.AlarmConfig;
import com.dalvario.zhaogongzuowang.time.DotAnimator;
import com.dalvario.zhaogongzuowang.time.NumberUtil;
import com.dalvario.zhaogongzuowang.user_info.UserInfoDialog;
import com.dalvario.zhaogongzuowang.userDataSetActivity;
import com.dalvario.zhaogongzuowang.userManage.manager.UserManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.L;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JjbFragment extends BaseFragment
    implements View.OnClickListener, HomeView, LabelView {

  /**
   * Registered in initData for the actions "reddot" and "switchindexshow" through
   * LocalBroadcastManager, and unregistered in onDestroy. Its callbacks arrive on the main thread,
   * so it can touch views directly.
   */
  public class ReciveMessage extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // A "reddot" broadcast only turns the message dot on. Hiding it again is left to onResume,
      // which reads the stored "homeMessage" flag.
      if ("reddot".equals(action) && messageRedDot != null) {
        messageRedDot.setVisibility(View.VISIBLE);
      }

      if ("switchindexshow".equals(action)) {// 切换tag
        // Reads the same stored JSON that initData parses. Passing type 2 keeps updateSwitchIndex
        // from opening the flow dialog, because only type 1 can do that, and it sets isPopupShowed
        // to true.
        String switchindex = sharedSettings.getString("switchindex", "");
        if (!TextUtils.isEmpty(switchindex)) {
          switchIndex = JsonUtils.parseResults(switchindex, SwitchIndex.class);
          updateSwitchIndex(switchIndex, 2);
        } else {
          // With no stored entry, updateSwitchIndex hides both logos for a logged-in user and
          // shows the plain logo for a guest.
          updateSwitchIndex(((SwitchIndex) null), 2);
        }
      }
    }
  }

  /**
   * Supplied by the host through setHandler. The drawer click sends 100 after a null check, but
   * the setting guide's click sends 101 without one, so the handler must be set before that guide
   * can be tapped.
   */
  private Handler handler;

  public void setHandler(Handler handler) {
    this.handler = handler;
  }

  RequestSender syncHelper;

  /**
   * Loaded fresh on each syncRecords call that has records to send, and started on backupButton.
   * syncEndHandler clears it.
   */
  Animation syncAnimation;

  /** Any message of the backup's upload (done or failed) stops the spin and gives the button back. */
  private final Handler syncEndHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
    // Bound to the main looper, so CloudSync can post here from any thread and the view calls
    // below still run on the UI thread. Returning true marks the message as handled.
    @Override public boolean handleMessage(Message msg) {
      if (backupButton != null) {
        backupButton.clearAnimation();
        backupButton.setEnabled(true);
      }
      return true;
    }
  });

  /**
   * Shown whenever backupManager.countPending() is above zero, both in onResume and after every
   * drawer event. Drawer event 4 hides it, but the recount that follows shows it again if records
   * are still pending.
   */
  private View drawerRedDot;

  private TextView bellDot; // 消息数量
  private ImageView bellMain; // 消息图标
  private ImageView messageDotIcon;
  ImageView backupButton; // 备份按钮
  /**
   * soundId comes from soundPool.load in initData and is played after an overtime entry.
   * unsyncedCount is counted in initData and again in syncRecords, which uses it to decide whether
   * to spin the backup icon and passes it as the sync count.
   */
  int soundId, unsyncedCount; // 铃声id,未备份条数

  /**
   * Refreshed from BaseApp.isLogin() at the start of every syncRecords call, and read nowhere else
   * in this class.
   */
  private boolean isLoggedIn = false;

  /**
   * Set by both refresh methods from AttendanceQuery.hasSalarySetting(). The salary icon's click
   * and the monthly income click use it to choose between the salary setup screen and the summary.
   */
  boolean isSalarySet;

  /**
   * Time of the last accepted hourly record click, used for the one-second debounce in onClick.
   * Its zero start value means the first click always passes.
   */
  private long lastClickTime;

  /**
   * Created lazily by refreshMessageDot and bound to the session uid that is current at that first
   * call.
   */
  private ContextStatsReporter friendDao;

  /**
   * Holds the background decoded in mode 0. Modes 1 and 2 decode into locals instead.
   */
  private Bitmap bitmap;

  /** 昨日薪资 */
  LinearLayout llOneSalary;
  ImageView ivOneRight, ivOneLeft;
  TextView mainTodayDate; // 今日日期(周几)
  TextView changeShiftButton; // 班次
  LinearLayout overtimeTable; // 今日加班信息table
  TextView mainOverTimeText, overtimeTimesText, mainOvertimeRemark, mainOvertimeSalary,
      mainOvertimeHour; // 加班详情
  Button recordButton; // 记加班按钮
  LinearLayout th_table_holiday_info;
  TextView main_leave_tip, main_holiday_type, main_holiday_remark, main_holiday_salary,
      main_holiday_hour;
  ImageView detailIcon;
  TextView detailText;
  ImageView statisticIcon;
  TextView statisticText;
  private ImageView hongbaoLogo, hongbaoLogo2;
  private LinearLayout detailArea, statisticArea;

  /**
   * Used in modes 0 and 1. It picks which OtDetial the shift button reads and onActivityResult
   * updates, and whether refreshSalaryView shows yesterday or today.
   */
  private boolean isYesterdayMode = false;
  /**
   * 昨天的加班数据 OtDetail
   */
  private OtDetial yesterdayOtDetail;
  /**
   * 今天的加班数据 OtDetail
   */
  private OtDetial todayOtDetail;
  private DataOfMonWeek monthWeekData;
  /**
   * The yyyy-MM-dd date of the day on screen in modes 0 and 1. Both refresh methods set it. It
   * goes out as "txt_date" and is the key for AttendanceQuery.saveOtShift.
   */
  private String todayStr = ""; // 当前显示的日期
  private PrefsManager prefs;

  /**
   * Parsed from the stored "switchindex" JSON. Its actionKey decides what a tap on the promotional
   * logo opens, and its id decides whether showFlowTipDialog may show.
   */
  private SwitchIndex switchIndex; // 切换tag
  /**
   * The looping pulse on hongbaoLogo. It is created in updateSwitchIndex and stopped when either
   * logo is tapped.
   */
  private ObjectAnimator hongbaoAnimator;

  /**
   * 0 until the promotional logo is tapped, then 1, after which updateSwitchIndex shows the second
   * logo instead of the first.
   */
  private int hongbaoClickState = 0;// 点击红包状态

  /**
   * Toggled so that the flow dialog opens on every second qualifying call. A call that finds it
   * false only sets it true, and the next call with a non-null switchIndex shows the dialog and
   * resets it.
   */
  private boolean isPopupShowed = false;
  private TrafficLotteryDialog flowDialog;
  private int drawerCount = 0;
  OtBackupManager backupManager;
  private TextView dgqHostText;
  private FrameLayout mLlOpenDrawer;
  private RelativeLayout settingNewLayout;
  private ImageView mIvSettingNew;
  private LinearLayout overWagesLayout;
  private TextView overTimesLabel;
  private LinearLayout jjbSalaryListLayout; // 记加班
  private FrameLayout iLlJjbSalaryList; // 小时工
  private LinearLayout overtimeLayout; // 加班布局
  private LinearLayout xsgOvertimeLayout; // 小时工布局
  private TextView tvWorkType;
  private TextView hourlyWageText;
  private TextView workMinutesText;
  private Button xsgRecordButton;
  /**
   * The mode 2 counterpart of isYesterdayMode. The arrow click flips it and refreshXsgView derives
   * selectDate from it.
   */
  private boolean isXsgYesterday;
  /**
   * Today, or 24 hours before now, set by refreshXsgView. The hourly record screen and
   * WorkRecordDao.setShift use it as the record date.
   */
  private Date selectDate;
  /**
   * The mode 2 record for selectDate, filled when the background query returns. It stays null
   * while the query runs and when there is no record, and the shift click then sends no shift or
   * date.
   */
  private OtEntity otEntity;
  private ImageView main_btn_banci_down_img;
  private ImageView iv_contain_drawer;
  /**
   * Pending-record count taken after each drawer event.
   */
  private int mDrawerCount;
  private TextView remarkText;
  /**
   * 小时工薪资布局
   */
  private FrameLayout mLlSalaryLayout;

  /**
   * Handles the overtime table, the leave table and recordButton, so that a quick second tap does
   * not start a screen twice.
   */
  private NoDoubleClickListener listener;
  /**
   * Created on the first refreshXsgView call.
   */
  private Calendar calendar;
  private SoundPool soundPool;
  private LoadingDialog loadingDialog;
  private AlertDialogHelper dialog;
  AlertDialogHelper tipDialog;
  private ShareJJBDialog shareJJBDialog;
  /**
   * Saved by handleUpdate so that showUpdateDialog can use it when the update screen returns with
   * request 1009 and RESULT_OK.
   */
  private String apkUrl;
  private JjbHomePresenter jjbHomePresenter;
  private DrawerPresenter helper;
  private LinearLayout debugLayout;
  private TextView mVersion, mDgdHost, mJjbHost;
  /**
   * The last text given to the ticket dialog.
   */
  private String bgText;
  private IntentFilter reddotFilter;
  private LocalBroadcastManager broadcastManager;
  private ReciveMessage messageReceiver;
  private TextView clockInText;
  private ImageView clockInLabel;
  private ImageView messageRedDot;
  private LinearLayout clockInLayout;
  private TextView mTvMonthTime;
  private RiseNumberTextView mOverWagesText, mOverTimesText, mMonthAllWagesText;
  private ImageView setSalaryIcon;
  private LinearLayout mLlAllSalary;
  private ImageView topBgImage;
  private View tableLineView;
  private TextView allSalary;
  private TextView statisticTip;

  /**
   * The flag is read back in initData and passed to setMessageDot. False hides the count bubble
   * and true starts a count query.
   */
  public static JjbFragment newInstance(boolean showMessageDot) {
    Bundle args = new Bundle();
    args.putBoolean("showMessageDot", showMessageDot);
    JjbFragment fragment = new JjbFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * initViews must run first, because initData sets listeners and visibility on the bound views.
   * Making the root clickable lets it take touches that no child handles.
   */
  @Override public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.jjb_salary_list_new_activity, container, false);
    view.setClickable(true);
    initViews(view);
    initData();

    return view;
  }

  /**
   * The last step of the first-run guide chain. Its click stores 2 under "dgdJjbentrance_new",
   * which makes the next initData show the loan entry label, and it sends 101 to the host handler.
   */
  public void showSettingGuide(View targetView) {
    final HighlightBuilder builder = new HighlightBuilder(getContext());
    builder.setInterceptTouch(true);
    // A semi-transparent black mask dims everything except the highlighted view.
    builder.setMaskColor(Color.parseColor("#A0000000"));
    builder.addHighlight(targetView, R.layout.nav_setting,
        new OffsetPosCallback(20f),
        new SettingGuideShape());
    builder.setClickCallback(new HighlightBuilder.ClickCallback() {
      @Override public void onClick() {
        bindTextViews("新手引导-签到", new View[] { builder.getHostView() });
        sharedSettings.putInt("dgdJjbentrance_new", 2);
        handler.sendEmptyMessage(101);
      }
    });
    builder.show();
  }

  /**
   * The first guide when no salary is set. It moves to the overtime guide when recordButton is
   * visible and otherwise goes straight to the setting guide.
   */
  public void showSalaryGuide() {
    final HighlightBuilder builder = new HighlightBuilder(getContext());
    builder.setInterceptTouch(true);
    builder.setMaskColor(Color.parseColor("#A0000000"));
    builder.addHighlight(setSalaryIcon, R.layout.nav_salary,
        new PosCallback() {
          @Override public void getPosition(float screenWidth, float screenHeight, RectF bound,
              HighlightBuilder.Position position) {
            position.x = 0f;
            // The tip sits 20 dp below the target's bottom edge. For example, with a bound top of
            // 300 and a height of 100 the tip starts at y = 400 + dp2px(20), aligned to the left
            // edge.
            position.y = bound.top + bound.height() + DeviceUtil.dp2px(20f);
          }
        }, new SalaryGuideShape());
    builder.setClickCallback(new HighlightBuilder.ClickCallback() {
      @Override public void onClick() {
        // In modes 0 and 1 the refresh methods show recordButton only when the day has neither
        // overtime nor leave, so a filled day skips the overtime step.
        if (recordButton.getVisibility() == View.VISIBLE) {
          bindTextViews("新手引导-设置底薪", new View[] { builder.getHostView() });
          showOvertimeGuide(recordButton);
        } else {
          showSettingGuide(mIvSettingNew);
        }
      }
    });
    builder.show();
  }

  /**
   * Takes the target view because mode 2 highlights xsgRecordButton instead of recordButton. It
   * always leads on to the setting guide.
   */
  public void showOvertimeGuide(View targetView) {
    final HighlightBuilder builder = new HighlightBuilder(getContext());
    builder.setInterceptTouch(true);
    builder.setMaskColor(Color.parseColor("#A0000000"));
    builder.addHighlight(targetView, R.layout.nav_rec,
        new PosCallback() {
          @Override public void getPosition(float screenWidth, float screenHeight, RectF bound,
              HighlightBuilder.Position position) {
            position.x = 0f;
            position.y = bound.top + bound.height() + DeviceUtil.dp2px(20f);
          }
        }, new RecordGuideShape());
    builder.setClickCallback(new HighlightBuilder.ClickCallback() {
      @Override public void onClick() {
        showSettingGuide(mIvSettingNew);
        bindTextViews("新手引导-加班时长", new View[] { builder.getHostView() });
      }
    });
    builder.show();
  }

  @Override public void onDestroy() {
    eventBus.unregister(this);
    // The monthly total on screen is stored as it is shown, as the integer part set by the last
    // refresh, against today's date before the pending records are uploaded.
    AttendanceQuery.updateMonthlySalary(BaseApp.dbMode, mMonthAllWagesText.getText().toString(),
        DateUtil.today());
    uploadPendingRecords();
    // The receiver is removed before the presenter is detached and before super.onDestroy, so no
    // broadcast reaches a dying fragment.
    broadcastManager.unregisterReceiver(messageReceiver);
    jjbHomePresenter.detach();
    super.onDestroy();
  }

  @Override protected void initViews(View view) {
    // The dialogs are built here with the fragment context so that later methods can show them
    // without creating new ones.
    loadingDialog = new LoadingDialog(getContext());
    dialog = new AlertDialogHelper(getContext());

    // 将布局设置为沉浸式
    int statusHeight = StatusBarUtil.getStatusBarHeight(context);
    // On KitKat and later the top background gets padding equal to the status bar height, so its
    // content starts below the status bar while the background fills the area behind it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      RelativeLayout rlTopBg = (RelativeLayout) view.findViewById(R.id.rl_top_bg);
      rlTopBg.setPadding(0, statusHeight, 0, 0);
    }

    backupButton = (ImageView) view.findViewById(R.id.ib_backup);
    bellDot = (TextView) view.findViewById(R.id.iv_topic_message_dot); // 消息
    bellMain = (ImageView) view.findViewById(R.id.iv_setting);
    setSalaryIcon = (ImageView) view.findViewById(R.id.tv_set_salary);
    mIvSettingNew = (ImageView) view.findViewById(R.id.iv_setting_new); // 设置
    messageDotIcon = (ImageView) view.findViewById(R.id.iv_message_dot);
    bellMain.setOnClickListener(this);
    llOneSalary = (LinearLayout) view.findViewById(R.id.jjb_ll_salary_list_new_before_one_salary);// 昨日薪资
    ivOneRight = (ImageView) view.findViewById(
        R.id.jjb_iv_salary_list_new_before_one_salary01);// 右三角
    mainTodayDate = (TextView) view.findViewById(R.id.main_today_date); // 今日时间
    ivOneLeft = (ImageView) view.findViewById(
        R.id.jjb_iv_salary_list_new_before_one_salary02);// 左三角
    changeShiftButton = (TextView) view.findViewById(R.id.main_btn_banci_down); // 班次
    clockInText = (TextView) view.findViewById(R.id.tv_right_found_job);

    //今日加班信息
    overtimeTable = (LinearLayout) view.findViewById(R.id.table_overtime_info); //加班table
    mainOverTimeText = (TextView) view.findViewById(R.id.main_overtime_data); // 加班详情
    overtimeTimesText = (TextView) view.findViewById(R.id.main_overtime_times);// 加班倍数
    mainOvertimeRemark = (TextView) view.findViewById(R.id.main_overtime_remark); // 加班备注
    mainOvertimeSalary = (TextView) view.findViewById(R.id.overtime_salary_today); //加班总工资
    mainOvertimeHour = (TextView) view.findViewById(R.id.overtime_hour_today); //加班总时长
    recordButton = (Button) view.findViewById(R.id.recordButton);

    //假期详情
    th_table_holiday_info = (LinearLayout) view.findViewById(R.id.table_holiday_info);
    main_leave_tip = (TextView) view.findViewById(R.id.main_leave_data);
    main_holiday_type = (TextView) view.findViewById(R.id.main_holiday_type); // 假期类型
    main_holiday_remark = (TextView) view.findViewById(R.id.main_holiday_remark);// 假期备注
    main_holiday_salary = (TextView) view.findViewById(R.id.main_holiday_salary);
    main_holiday_hour = (TextView) view.findViewById(R.id.main_holiday_hour);   //请假时间

    hongbaoLogo = (ImageView) view.findViewById(R.id.hongbao_logo);
    hongbaoLogo2 = (ImageView) view.findViewById(R.id.hongbao_logo_2);
    detailArea = (LinearLayout) view.findViewById(R.id.ll_area_detail);
    detailIcon = (ImageView) view.findViewById(R.id.iv_detail);
    detailText = (TextView) view.findViewById(R.id.tv_detail);
    statisticArea = (LinearLayout) view.findViewById(R.id.ll_area_statistic);
    statisticIcon = (ImageView) view.findViewById(R.id.iv_statistic);
    statisticText = (TextView) view.findViewById(R.id.tv_statistic);
    clockInLayout = (LinearLayout) view.findViewById(R.id.ll_found_job);
    clockInLabel = (ImageView) view.findViewById(R.id.iv_right_found_dgd_red);
    messageRedDot = (ImageView) view.findViewById(
        R.id.iv_right_found_dgd_red_message);
    mTvMonthTime = (TextView) view.findViewById(R.id.tv_month_time);
    mOverWagesText = (RiseNumberTextView) view.findViewById(R.id.tv_over_wapes);
    mOverTimesText = (RiseNumberTextView) view.findViewById(R.id.tv_over_times);
    mMonthAllWagesText = (RiseNumberTextView) view.findViewById(R.id.tv_month_all_wapes);
    mLlAllSalary = (LinearLayout) view.findViewById(R.id.ll_all_salary);
    topBgImage = (ImageView) view.findViewById(R.id.iv_top_bg);
    tableLineView = view.findViewById(R.id.v_table_line);
    allSalary = (TextView) view.findViewById(R.id.tv_right_detail);
    statisticTip = (TextView) view.findViewById(R.id.tv_right_statistic);
    jjbHomePresenter = new JjbHomePresenter(this, getContext());
    // A single typeface loaded from assets is shared by the three rising counters so their digits
    // match.
    Typeface mtf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Oswald-Regular.ttf");
    mOverWagesText.setTypeface(mtf);
    mMonthAllWagesText.setTypeface(mtf);
    mOverTimesText.setTypeface(mtf);

    overtimeLayout = (LinearLayout) view.findViewById(R.id.ll_overtime); //加班布局

    debugLayout = (LinearLayout) view.findViewById(R.id.ll_debug);
    mVersion = (TextView) view.findViewById(R.id.tv_vision);
    mDgdHost = (TextView) view.findViewById(R.id.tv_dgd_host);
    mJjbHost = (TextView) view.findViewById(R.id.tv_jjb_host);
    dgqHostText = (TextView) view.findViewById(R.id.tv_dgq_host);

    settingNewLayout = (RelativeLayout) view.findViewById(R.id.rl_setting_new);//设置布局
    mLlOpenDrawer = (FrameLayout) view.findViewById(R.id.fl_open_drawer);//抽屉布局

    overWagesLayout = (LinearLayout) view.findViewById(R.id.ll_over_wapes);
    overTimesLabel = (TextView) view.findViewById(R.id.tv_over_times_txt);

    jjbSalaryListLayout = (LinearLayout) view.findViewById(R.id.il_jjb_salary_list);//记加班
    iLlJjbSalaryList = (FrameLayout) view.findViewById(R.id.jjb_salary_xsg_list); //小时工
    xsgOvertimeLayout = (LinearLayout) view.findViewById(R.id.ll_xsg_overtime); //小时工布局
    tvWorkType = (TextView) view.findViewById(R.id.tv_workType);
    hourlyWageText = (TextView) view.findViewById(R.id.main_xsg_hourly_wage);
    workMinutesText = (TextView) view.findViewById(R.id.main_xsg_work_minutes);
    xsgRecordButton = (Button) view.findViewById(R.id.btn_xsg_recordButton);
    main_btn_banci_down_img = (ImageView) view.findViewById(R.id.main_btn_banci_down_img);
    iv_contain_drawer = (ImageView) view.findViewById(R.id.iv_contain_drawer);
    drawerRedDot = view.findViewById(R.id.v_drawer_red);

    remarkText = (TextView) view.findViewById(R.id.tv_remark);//备注

    mLlSalaryLayout = (FrameLayout) view.findViewById(R.id.ll_salary_xsg);
  }

  /**
   * 长按头部背景图弹出窗口
   */
  private void initTopBgLongClick() {
    // Only set up inside initData's debug-channel branch. The listener returns false, so the long
    // press is not consumed.
    topBgImage.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View arg0) {
        new ResponseDialog(getActivity()).show();
        return false;
      }
    });
  }

  /**
   * 展示debug 信息
   */
  private void showDebugInfo() {
    // Reveals the debug panel and fills it with the version name and the three server hosts, each
    // described through ResponseDialog.describeAddress.
    debugLayout.setVisibility(View.VISIBLE);
    mVersion.setText("当前版本:" + DeviceUtil.getVersionName());
    mDgdHost.setText("当前打工贷服务器:" + ResponseDialog.describeAddress(ApiConfig.DGD_HOST));
    mJjbHost.setText("当前记加班服务器:" + ResponseDialog.describeAddress(ApiConfig.JJB_HOST));
    dgqHostText.setText("当前打工圈服务器:" + ResponseDialog.describeAddress(ApiConfig.DGQ_HOST));
  }

  /**
   * 切换类型回调
   *
   * @param num
   */
  private void showSwitchResult(final int num) {
    // The loading dialog covers the two seconds that follow a database switch.
    showLoading("正在切换,请稍后~", false);
    // The Timer runs on its own thread, so the work is sent back through runOnUiThread. Each path
    // cancels the timer, which ends that thread once its task is done.
    final Timer timer = new Timer();
    timer.schedule(new TimerTask() {
      @Override public void run() {
        // The fragment may have been detached during the two-second wait, in which case
        // getActivity() returns null and nothing is shown.
        final Activity activity = getActivity();
        if (activity == null) {
          timer.cancel();
          return;
        }
        activity.runOnUiThread(new Runnable() {
          @Override public void run() {
            hideLoading();
            if (num == 1) {
              showToast("切换到记加班成功");
            } else if (num == 2) {
              showToast("切换到综合工时成功");
            } else if (num == 3) {
              showToast("切换到小时工成功");
            }

            // Calling onResume directly reruns the mode-specific refresh, so the screen redraws
            // for the database that was just selected.
            onResume();

            timer.cancel();
          }
        });
      }
    }, 2000L);
  }

  @Subscribe(threadMode = ThreadMode.MAIN) @Override public void onUserEvent(DrawerModel event) {
    // Delivered on the main thread by EventBus. Ids 1 to 3 switch the application database and
    // then show the delayed confirmation; id 4 only hides the drawer dot.
    if (event != null) {
      switch (event.id) {
        case 1:// 记加班
          application.switchToMainDb();
          showSwitchResult(event.id);
          break;
        case 2:// 综合工时
          application.switchToMonthlyDb();
          showSwitchResult(event.id);
          break;
        case 3:// 小时工
          application.switchToOvertimeDb();
          showSwitchResult(event.id);
          break;
        case 4:
          drawerRedDot.setVisibility(View.GONE);
          break;
        default:
          break;
      }
      // The recount runs after every event, including unknown ids. With 3 pending records the dot
      // shows even after event 4 has hidden it.
      mDrawerCount = backupManager.countPending();
      if (mDrawerCount > 0) {
        drawerRedDot.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override protected void initData() {
    // 百度渠道默认隐藏借贷入口，开关打开时才显示
    String curChannel = DeviceUtil.getChannel(context);
    // For channels with this prefix the loan entry starts hidden and is shown only when the init
    // switch list maps key "3" to 1. Every other channel keeps the layout's visibility.
    if (!TextUtils.isEmpty(curChannel) && curChannel.toLowerCase().startsWith("baidu")) {
      clockInLayout.setVisibility(View.INVISIBLE);
      Map<String, Integer> switchList = JjbInit.getJibInit().init().switch_list;
      if (switchList != null && switchList.containsKey("3") && switchList.get("3").intValue() == 1) {
        clockInLayout.setVisibility(View.VISIBLE);
      }
    }

    setMessageDot(getArguments().getBoolean("showMessageDot"));
    hongbaoLogo.setOnClickListener(this);
    hongbaoLogo2.setOnClickListener(this);

    FashionStatue.Builder().isDgd = true;

    // 本地口令升级提示
    if (!loginHelper.getBoolean("default_close", true)) {
      // getBoolean defaults to true, so the prompt appears only when the stored value is false.
      // The key is removed at once, so the prompt appears once.
      loginHelper.remove("default_close");
      dialog.showDialogByTypeWithCancel(0,
          "本地口令升级！原有数字口令作废，启用手势密码。请到【设置-本地口令】设置手势密码，现在就去？",
          "确定", "取消", new AlertDialogHelper.ResultCallback() {
            @Override public void onResult(int result) {
              switch (result) {
                case 0:
                  openActivity(SetupActivity.class);
                  break;
                default:
                  break;
              }
            }
          });
    }
    // These helpers must exist before the pending count further down and before onResume, which
    // calls backupManager.countPending().
    prefs = PrefsManager.getInstance();
    backupManager = new OtBackupManager(context);
    syncHelper = new RequestSender(context);
    tipDialog = new AlertDialogHelper(context);
    shareJJBDialog = new ShareJJBDialog(getContext(), getActivity());
    // 如果渠道为debug 并且不是内测用户，长按topBgImage 弹窗
    if ("release".equals("debug") && !sharedSettings.getBoolean("isBeta", false)) {
      initTopBgLongClick();
      showDebugInfo();
    }
    helper = new DrawerPresenter(this, getContext());

    // "NVATIP" is still 0 on first launch, so that launch skips the weekly popup and the update
    // check and shows the guides below instead. The guides set it to 1.
    if (sharedSettings.getInt("NVATIP", 0) == 1) {
      //如果今天是周六
      if (6 == com.dalvario.zhaogongzuowang.time.DateUtil.getMondayBasedWeekday(new Date())) {
        // The weekday test compares against 6 on a Monday-based count. Only a popup entry with an
        // id above zero leads to the delayed dialog.
        final SwitchIndex switchIndexPop = JjbInit.getPop();
        //蛋蛋气泡
        if (switchIndexPop != null && switchIndexPop.id > 0) {
          //今天是否已显示
          if (sharedSettings.getString("HOME_DAN_DOT", "").equals(DateUtil.today())) {
            // Once the popup has been shown today, the stored date matches and control goes to the
            // update check instead.
            jjbHomePresenter.checkAppRev();
          } else {
            //延迟1秒
            final Timer popTimer = new Timer();
            // Waits one second on a Timer thread. The timer is cancelled first, and
            // hongbaoLogo.post moves the dialog work onto the UI thread.
            popTimer.schedule(new TimerTask() {
              @Override public void run() {
                popTimer.cancel();
                hongbaoLogo.post(new Runnable() {
                  @Override public void run() {
                    final CurrencyDialog currencyDialog = new CurrencyDialog(context, "");
                    currencyDialog.show();
                    AnalyticsUtil.trackElementClick(" JJB-周六砸蛋日", hongbaoLogo);
                    currencyDialog.setListener(
                        new CurrencyDialog.OnClickCallback() {
                          @Override public void onClick() {
                            // Only actionKey 1 does anything. It opens the web view on actionValue
                            // and closes the dialog; other keys leave the dialog open.
                            switch (switchIndexPop.actionKey) {
                              case 1:
                                Intent intent = new Intent();
                                intent.setClass(context, WebviewActivity.class);
                                AnalyticsUtil.trackElementClick("JJB-周六砸蛋日-去砸我的蛋",
                                    hongbaoLogo);
                                intent.putExtra("loadurl", switchIndexPop.actionValue);
                                startActivity(intent);
                                currencyDialog.dismiss();
                                break;
                              default:
                                break;
                            }
                          }
                        });
                    // Stored after show, so the date check above shows the popup at most once per
                    // day.
                    sharedSettings.putString("HOME_DAN_DOT", DateUtil.today());
                  }
                });
              }
            }, 1000L);
          }
        } else {
          jjbHomePresenter.checkAppRev();
        }
      } else {
        jjbHomePresenter.checkAppRev();
      }
    }

    //首次进入，显示新手引导
    if (sharedSettings.getInt("NVATIP", 0) == 0) {
      // Written before any guide is shown, so the guides run on this first launch only, even if
      // the user leaves partway through.
      sharedSettings.putInt("NVATIP", 1);
      loginHelper.putBoolean("is_first_type_guide_one", false);
      // Mode 2 highlights the hourly record button; the other modes start with the salary guide
      // when no salary is set. At this point onResume has not yet run a refresh, so the visibility
      // tested here is the one the views had when they were bound.
      if (BaseApp.dbMode != 2) {
        if (!AttendanceQuery.hasSalarySetting()) {
          showSalaryGuide();
        } else {
          if (recordButton.getVisibility() == View.VISIBLE) {
            showOvertimeGuide(recordButton);
          } else {
            showSettingGuide(mIvSettingNew);
          }
        }
      } else {
        if (xsgRecordButton.getVisibility() == View.VISIBLE) {
          showOvertimeGuide(xsgRecordButton);
        } else {
          showSettingGuide(mIvSettingNew);
        }
      }
    }

    // One receiver covers both actions. Its registration is paired with the unregister call in
    // onDestroy.
    broadcastManager = LocalBroadcastManager.getInstance(getContext());
    messageReceiver = new ReciveMessage();
    IntentFilter intentFilter = new IntentFilter("reddot");
    intentFilter.addAction("switchindexshow");
    broadcastManager.registerReceiver(messageReceiver, intentFilter);

    reddotFilter = new IntentFilter();
    reddotFilter.addAction("reddot");

    // The pool allows up to ten streams on the system stream. The loaded ring id is played at
    // volume 0.2 in onActivityResult after an overtime entry.
    soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    soundId = soundPool.load(getActivity(), R.raw.record_ring, 1);

    RequestSender.begin();
    // 获取未备份条数
    unsyncedCount = backupManager.countPending();
    // When records are pending and "first_backup" has never been set, "old_new_dialog" is set to
    // 4. showPromptIfNeeded later adds one to it and compares the result with
    // AlarmConfig.POPUP_COUNT.
    if (unsyncedCount > 0) {
      if (!sharedSettings.getBoolean("first_backup", false)) {
        loginHelper.putInt("old_new_dialog", 4);
      }
    }

    // A value of 2 is written by the setting guide's click or after a salary is first saved. It
    // keeps the loan entry label visible with extra drawable padding.
    if (sharedSettings.getInt("dgdJjbentrance_new", 1) == 2) {
      clockInLabel.setVisibility(View.VISIBLE);
      sharedSettings.putInt("dgdJjbentrance_new", 2);
      clockInText.setCompoundDrawablePadding(DeviceUtil.dp2px(20f));
    }

    initClickListeners();
    // Type 1 is the only call that may open the flow dialog immediately, and only when the entry's
    // actionKey is 1 and isPopupShowed is already true.
    String switchindex = sharedSettings.getString("switchindex", "");
    if (!TextUtils.isEmpty(switchindex)) {
      switchIndex = JsonUtils.parseResults(switchindex, SwitchIndex.class);
      updateSwitchIndex(switchIndex, 1);
    } else {
      updateSwitchIndex(((SwitchIndex) null), 1);
    }

    /**
     * 抽屉
     */
    mLlOpenDrawer.setOnClickListener(this);
    /**
     * 设置新界面
     */
    settingNewLayout.setOnClickListener(this);
    /**
     * 小时工
     */
    mLlSalaryLayout.setOnClickListener(this);
  }

  /**
   * 显示备份提示弹窗
   */
  private void showCustomDialog() {
    // A new dialog is built on each call. It is shown only while the host activity exists and is
    // not finishing, so no window opens on a closing activity.
    BackupDialog backupDialog = new BackupDialog(context);
    backupDialog.setBackgroundRes(R.drawable.dialog_radius_6dp);

    if (getActivity() != null && !getActivity().isFinishing()) {
      if (!backupDialog.isShowing()) {
        backupDialog.show();
      }
    }
  }

  @Override public void onClick(View v) {
    Intent intent;
    // Several ids share a case so that a layout and the views inside it act the same. Each case
    // checks BaseApp.dbMode where the target screen differs by mode.
    switch (v.getId()) {
      //点我备份
      case R.id.rl_backup:
      case R.id.ib_backup:
        AnalyticsUtil.trackElementClick("记加班首页-同步", backupButton);
        dbManager.logOperation("506", OpType.onClick);
        syncRecords(true);
        break;
      //日历
      case R.id.ll_area_detail:
        bindTextViews("首页-日历", new View[] { detailArea });
        intent = new Intent();
        // Mode 0 opens the calendar without waiting for a result. Mode 1 uses request 890, which
        // onActivityResult treats like request 0 and refreshes the day on screen.
        if (BaseApp.dbMode == 0) {
          //记加班
          openActivity(JjbCalenderActivity.class);
          sharedSettings.putBoolean("tv_right_detail", true);
        } else if (BaseApp.dbMode == 1) {
          //综合工时
          intent.setClass(getActivity(), JjbCalenderActivity.class);
          sharedSettings.putBoolean("tv_right_detail", true);
          startActivityForResult(intent, 890);
        } else if (BaseApp.dbMode == 2) {
          //小时工
          intent.setClass(getActivity(), Calendar_xsg_Activity.class);
          // Mode 2 goes to the hourly calendar with no result handling. The next onResume
          // refreshes the hourly view anyway.
          startActivity(intent);
        }
        break;
      //统计
      case R.id.ll_area_statistic:
      case R.id.iv_statistic:
      case R.id.tv_statistic:
      case R.id.tv_right_statistic:
        bindTextViews("首页-统计", statisticArea, statisticTip, statisticIcon, statisticText);
        intent = new Intent();
        if (BaseApp.dbMode == 0) {
          //记加班
          sharedSettings.putBoolean("tv_statistic", true);
          dbManager.logOperation("513", OpType.onClick);
          intent.setClass(context, dataSummaryActivity.class);
          intent.putExtra("from_circleView_statistic", "from_statistic");
          startActivity(intent);
        } else if (BaseApp.dbMode == 1) {
          //综合工时
          intent.setClass(context, dataSummaryActivity.class);
          intent.putExtra("from_circleView_statistic", "from_statistic");
          startActivity(intent);
        } else if (BaseApp.dbMode == 2) {
          openActivity(StatisticsActivity.class);
        }
        break;
      //借贷入口
      case R.id.ll_found_job:
        AnalyticsUtil.trackElementClick("借贷入口", clockInLayout);
        FashionStatue.Builder().isDgd = true;
        sharedSettings.putBoolean("tv_right_found_job", true);
        trackEvent("dgd-rukou");
        dbManager.logOperation("514", OpType.onClick);
        dbManager.logOperation("344", OpType.onClick);
        intent = new Intent();
        intent.setClass(context, LoanEntranceActivity.class);
        startActivityForResult(intent, 500);
        clockInLabel.setVisibility(View.GONE);
        break;
      //消息
      case R.id.rl_setting:
      case R.id.iv_setting:
        AnalyticsUtil.trackElementClick("首页-消息", bellMain);
        openActivity(DgqMessageActivity.class);
        break;
      case R.id.rl_setting_new:
        AnalyticsUtil.trackElementClick("首页—设置", settingNewLayout);
        openActivity(SetupActivity.class);
        break;
      //抽屉
      case R.id.fl_open_drawer:
        bindTextViews("首页-抽屉", new View[] { mLlOpenDrawer });
        if (handler != null) {
          // The drawer itself belongs to the host. Message 100 asks it to open, and the null check
          // skips the request when no handler was set.
          handler.sendEmptyMessage(100);
        }
        break;
      //记加班、综合工时薪资设置
      case R.id.tv_set_salary:
        bindTextViews("首页-设置底薪", new View[] {
            setSalaryIcon });
        // Acts only while no salary is set. Request 1200 shows the loan entry label on return once
        // a salary exists.
        if (!isSalarySet) {
          dbManager.logOperation("507", OpType.onClick);
          intent = new Intent();
          intent.setClass(context, userDataSetActivity.class);
          intent.putExtra("from", 1);
          intent.putExtra("saEntrance", "首页"); // 神策埋点
          startActivityForResult(intent, 1200);
        }
        break;
      case R.id.ll_salary_xsg:
        intent = new Intent(getActivity(), SetHourWageActivity.class);
        intent.putExtra("isFirstSet", true);
        startActivity(intent);
        break;
      //记加班、综合工时本月收入
      case R.id.ll_all_salary:
        bindTextViews("首页-本月收入", new View[] { mLlAllSalary });
        if (BaseApp.dbMode != 2) {
          if (!isSalarySet) {
            dbManager.logOperation("625", OpType.onClick);
            intent = new Intent();
            intent.setClass(context, userDataSetActivity.class);
            intent.putExtra("from", 1);
            intent.putExtra("saEntrance", "本月收入"); // 神策埋点
            startActivityForResult(intent, 1200);
          } else {
            intent = new Intent();
            intent.setClass(context, dataSummaryActivity.class);
            intent.putExtra("from_circleView_statistic", "from_circleView");
            intent.putExtra("ViewPagerPosition", 1);
            context.startActivity(intent);
          }
        }
        break;
      //中部广告
      case R.id.hongbao_logo:
      case R.id.hongbao_logo_2:
        // Tapping either logo stores today's date, so updateSwitchIndex does not start the pulse
        // again today, and swaps to the still second logo.
        hongbaoClickState = 1;
        sharedSettings.putString("home_hongbao_dot",
            com.dalvario.zhaogongzuowang.time.DateUtil.getToday());
        if (hongbaoAnimator != null) {
          // pause() exists only from KitKat on, so older devices rely on cancel() alone.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            hongbaoAnimator.pause();
          }
          hongbaoAnimator.cancel();
          hongbaoLogo.clearAnimation();
          hongbaoLogo.setVisibility(View.GONE);
          hongbaoLogo2.setVisibility(View.VISIBLE);
        }
        // Guests are sent to login. Logged-in users follow switchIndex.actionKey: 1 opens the web
        // view, 3 the invitation screen and 4 the loan entry, and other keys do nothing.
        if (BaseApp.isLogin()) {
          if (switchIndex != null) {
            switch (switchIndex.actionKey) {
              case 1:
                if (switchIndex.id == 7) {
                  bindTextViews("首页-蛋蛋", new View[] { hongbaoLogo });
                }
                intent = new Intent();
                intent.setClass(context, WebviewActivity.class);
                intent.putExtra("webView_title", switchIndex.desc);
                intent.putExtra("loadurl", switchIndex.actionValue);
                intent.putExtra("showProgress", true);
                startActivityForResult(intent, 678);
                break;
              case 3:
                bindTextViews("首页-红包话费", new View[] { hongbaoLogo });
                dbManager.logOperation("710", OpType.onClick);
                intent = new Intent();
                intent.setClass(context, InvitationHomeActivity.class);
                intent.putExtra("saEntrance", "首页"); // 神策埋点
                startActivityForResult(intent, 678);
                break;
              case 4:
                dbManager.logOperation("712", OpType.onClick);
                intent = new Intent();
                intent.setClass(getContext(), LoanEntranceActivity.class);
                startActivityForResult(intent, 500);
                break;
              default:
                break;
            }
          }
        } else {
          openActivity(Loging_Activity.class);
        }
        break;
      //查看昨日、今日薪资
      case R.id.jjb_ll_salary_list_new_before_one_salary:
      case R.id.jjb_iv_salary_list_new_before_one_salary01:
      case R.id.jjb_iv_salary_list_new_before_one_salary02:
        // Modes 0 and 1 flip isYesterdayMode, swap the two arrow images between their normal and
        // gray forms, and rebuild the salary area for the newly chosen day.
        if (BaseApp.dbMode != 2) {
          bindTextViews("首页-同步切换昨天",
              new View[] { llOneSalary });
          dbManager.logOperation("509", OpType.onClick);
          if (isYesterdayMode) {
            isYesterdayMode = false;
            ivOneRight.setImageResource(R.drawable.triangle_right);
            ivOneLeft.setImageResource(R.drawable.triangle_left_gray);
            refreshTodayData();
          } else {
            isYesterdayMode = true;
            ivOneRight.setImageResource(R.drawable.triangle_right_gray);
            ivOneLeft.setImageResource(R.drawable.triangle_left);
            refreshYesterdayData();
          }
        } else {
          // Mode 2 flips its own flag and rebuilds the whole hourly view. That recomputes
          // selectDate and queries the record for the new day.
          if (isXsgYesterday) {
            isXsgYesterday = false;
            ivOneRight.setImageResource(R.drawable.triangle_right);
            ivOneLeft.setImageResource(R.drawable.triangle_left_gray);
          } else {
            isXsgYesterday = true;
            ivOneRight.setImageResource(R.drawable.triangle_right_gray);
            ivOneLeft.setImageResource(R.drawable.triangle_left);
          }

          refreshXsgView();
        }
        break;
      //班次
      case R.id.main_btn_banci_down:
        if (BaseApp.dbMode != 2) {
          bindTextViews("首页-班次", new View[] { changeShiftButton });
          dbManager.logOperation("510", OpType.onClick);

          intent = new Intent();
          intent.setClass(context, SalaryWorkTypeSelectActivity.class);
          // In modes 0 and 1 the shift and date come from the record of the day on screen. The
          // result is saved against todayStr in onActivityResult.
          intent.putExtra("shiftType",
              (isYesterdayMode ? yesterdayOtDetail : todayOtDetail).getShift());
          intent.putExtra("txt_date",
              (isYesterdayMode ? yesterdayOtDetail : todayOtDetail).getOtDate());
          intent.putExtra("position", 0);
          startActivityForResult(intent, 300);
        } else {
          intent = new Intent();
          intent.setClass(context, SalaryWorkTypeSelectActivity.class);
          // otEntity is null until the background query returns and whenever the day has no
          // record. The picker then opens without a current shift or date.
          if (otEntity != null) {
            intent.putExtra("shiftType", otEntity.getShift());
            intent.putExtra("txt_date", otEntity.getDate());
          }
          intent.putExtra("position", 0);
          startActivityForResult(intent, 300);
        }
        break;
      //小时工记录(1秒内不重复响应)
      case R.id.ll_xsg_overtime:
      case R.id.btn_xsg_recordButton:
        // A one-second debounce. With lastClickTime at 5000, a tap at 5800 is ignored (800 ms) and
        // a tap at 6100 is accepted (1100 ms), which moves lastClickTime to 6100.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > 1000L) {
          // The layout stays unclickable until the next refreshXsgView, whose setOnClickListener
          // call makes it clickable again.
          xsgOvertimeLayout.setClickable(false);
          if (isXsgYesterday) {
            sharedSettings.putBoolean("is_first_xsg_record_yestoday", false);
          } else {
            sharedSettings.putBoolean("is_first_xsg_record", false);
          }
          intent = new Intent(getActivity(), HourSelectActivity.class);
          intent.putExtra("date", DateUtil.formatDate(selectDate));
          // The wage banner is visible only when no hourly wage exists, and in that case the
          // hourly screen receives IsFormDetail set to true.
          if (mLlSalaryLayout.getVisibility() == View.VISIBLE) {
            intent.putExtra("IsFormDetail", true);
          }

          // Request 1 goes to onActivityResult's general branch, which reads the returned leave
          // type and plays the ring for an overtime result.
          startActivityForResult(intent, 1);
          lastClickTime = currentTime;
        }
        break;
      default:
        break;
    }
  }

  /**
   * 上传备份记录
   */
  private void uploadPendingRecords() {
    RequestSender.begin();
    UserManager instance = UserManager.getInstance();
    // No upload happens without a uid or for the literal guest uid. The uploads here pass a count
    // of 0 and no handler, so nothing is told when they finish.
    if (TextUtils.isEmpty(instance.user.jjbUid) || "Guest_User".equals(instance.user.jjbUid)) {
      return;
    }
    if (BaseApp.dbMode == 2) {
      CloudSync.getInstance().uploadXsg(instance.user.jjbUid, BaseApp.dbMode);
    } else if (BaseApp.dbMode == 1) {
      CloudSync.getInstance().uploadFullBackup(0, null, instance.user.jjbUid);
    } else {
      CloudSync.getInstance().uploadBackup(0, null, instance.user.jjbUid);
    }
  }

  /**
   * 刷新今日的加班（根据当前日期跟计薪周期）
   */
  private void refreshTodayData() {
    // Summarizes the current pay cycle, with argument 0. The cycle's from and to dates drive the
    // cycle label, the month key and the net salary query below.
    monthWeekData = AttendanceQuery.summarizeCycle(0);
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    String date = format.format(new Date());
    todayStr = date;
    try {
      // 今日的加班记录
      todayOtDetail = AttendanceQuery.getTodayOtDetail();
      // Everything from here on is inside the try block, so an exception from any query or parse
      // is logged and leaves the views that follow it unchanged.
      isSalarySet = AttendanceQuery.hasSalarySetting();
      setShiftLabel(todayOtDetail.getShift());
      if (prefs.getBoolean("is_first_record", true)) {
        if (BaseApp.dbMode == 0) {
          recordButton.setText("点我记加班");
        } else if (BaseApp.dbMode == 1) {
          recordButton.setText("点我记综合工时");
        }
      } else {
        if (BaseApp.dbMode == 0) {
          recordButton.setText("记加班");
        } else if (BaseApp.dbMode == 1) {
          recordButton.setText("记综合工时");
        }
      }
      String otDate = todayOtDetail.getOtDate();
      if (!TextUtils.isEmpty(otDate)) {
        // The record date is yyyy-MM-dd, so the split gives year, month and day, and the label is
        // month + "月" + day + "·" + the weekday name derived from the same date.
        String[] split = otDate.split("-");
        String weekEnName = com.dalvario.zhaogongzuowang.time.DateUtil.getWeekdayName(
            com.dalvario.zhaogongzuowang.time.DateUtil.getMondayBasedWeekday(com.dalvario.zhaogongzuowang.time.DateUtil.parseDate(otDate)));
        mainTodayDate.setText(split[1] + "月" + split[2] + "·" + weekEnName);
      }
      // Both cycle dates are split the same way. The label becomes "MM.dd-MM.dd" and the month key
      // becomes "yyyy-MM", and both stay empty unless the start date has three parts.
      String[] times = monthWeekData.M_day_from.split("-");
      String[] times2 = monthWeekData.M_day_to.split("-");
      String MonthTime = "";
      String monthForDB = "";// 数据库统计的格式
      if (times.length == 3) {
        MonthTime = times[1] + "." + times[2] + "-" + times2[1] + "." + times2[2];
        monthForDB = times[0] + "-" + times[1];
      }

      // Stays empty in mode 1 when the cycle total has not passed the standard hours. Mode 0
      // always computes hourly × multiple × hours, for example 20 × 1.5 × 3 = 90.
      String overSalary = "";
      if (BaseApp.dbMode == 1) {
        // 综合工时的部分
        float mWorkTime = monthWeekData.Hour; // 正常工时
        float mWorkOver = monthWeekData.basic_Hour; // 标准工时

        // Mode 1 pays only the hours that today's entry pushed past the standard. For example,
        // with standard 174, total 176 and today 4: min(176 - 174, 4) = 2, so 2 × hourly × multiple
        // is paid. With total 170 nothing is paid.
        if (mWorkTime > mWorkOver) {
          float v = Math.min(mWorkTime - mWorkOver, todayOtDetail.getOtHour());
          overSalary = "" + v * todayOtDetail.getHourSalary() * todayOtDetail.getOtMultiple();
        }
      } else if (BaseApp.dbMode == 0) {
        // 普通加班
        overSalary = String.valueOf(todayOtDetail.getHourSalary() *
            todayOtDetail.getOtMultiple() *
            todayOtDetail.getOtHour());
      }

      // An empty string skips the parse, so mode 1 with no extra pay leaves the field visible
      // here; the overtime block below then shows "0元" and hides it.
      if (!TextUtils.isEmpty(overSalary) && Float.parseFloat(overSalary) == 0f) {
        mainOvertimeSalary.setVisibility(View.GONE);
      } else {
        mainOvertimeSalary.setVisibility(View.VISIBLE);
      }

      String MonthForDB = monthWeekData.M_day_to;// 目前到今天的计薪周期
      // The net salary is formatted to two decimals and split on the dot, and only the integer
      // part is shown. For example "1234.50" becomes ["1234", "50"], which displays 1234.
      String[] split_db1 = ("" + NumberUtil.formatTwoDecimals(
          "" + AttendanceQuery.calculateNetSalary(monthForDB, monthWeekData.M_day_from, MonthForDB)))
          .split("\\.");
      String[] temp_Salary = ("" + NumberUtil.formatTwoDecimals("" + monthWeekData.Salary)).split("\\.");
      // 计薪周期
      mTvMonthTime.setText("" + MonthTime);
      if (temp_Salary.length > 1) {
        // The int cast drops the fraction: a cycle salary of 1234.9 shows as 1234.
        int think_temp_Salary = (int) monthWeekData.Salary;
        // "stratAnim" is cleared in onPause. The counters rise over 800 ms only while it is true,
        // and the text is set in both cases.
        if (sharedSettings.getBoolean("stratAnim", false)) {
          mOverWagesText.setDuration(800L);
          mOverWagesText.riseToInt(think_temp_Salary);
        }
        mOverWagesText.setText("" + think_temp_Salary);
      } else {
        int think_temp_Salary = (int) monthWeekData.Salary;
        if (sharedSettings.getBoolean("stratAnim", false)) {
          mOverWagesText.setDuration(800L);
          mOverWagesText.riseToInt(think_temp_Salary);
        }
        mOverWagesText.setText("" + think_temp_Salary);
      }

      // 一开始就设置好值，防止自增动画失效
      if (split_db1.length > 1) {
        if (sharedSettings.getBoolean("stratAnim", false)) {
          mMonthAllWagesText.setDuration(800L);
          // Integer.valueOf parses the integer part, including a leading minus sign, so a net of
          // "-12.00" animates to -12.
          mMonthAllWagesText.riseToInt(Integer.valueOf(split_db1[0]));
        }
        mMonthAllWagesText.setText("" + split_db1[0]);
      } else {
        if (sharedSettings.getBoolean("stratAnim", false)) {
          mMonthAllWagesText.setDuration(800L);
          mMonthAllWagesText.riseToInt(Integer.valueOf(split_db1[0]));
        }
        mMonthAllWagesText.setText("" + split_db1[0]);
      }
      String mWorkTime = monthWeekData.Hour + "";
      String[] split_gong = mWorkTime.split("\\.");
      if (split_gong.length > 1) {
        if (sharedSettings.getBoolean("stratAnim", false)) {
          mOverTimesText.setDuration(800L);
          // A fractional hour count is rounded through DbDecimalUtils before it rises, while the
          // final text shows the raw float.
          mOverTimesText.riseTo(DbDecimalUtils.round(monthWeekData.Hour));
        }
        mOverTimesText.setText("" + monthWeekData.Hour);
      } else {
        if (sharedSettings.getBoolean("stratAnim", false)) {
          mOverTimesText.setDuration(800L);
          mOverTimesText.riseTo(monthWeekData.Hour);
        }
        mOverTimesText.setText("" + monthWeekData.Hour);
      }

      if (!isSalarySet) {
        setSalaryIcon.setVisibility(View.VISIBLE);
      } else {
        setSalaryIcon.setVisibility(View.INVISIBLE);
      }

      String remark = todayOtDetail.getOtRemark();
      // A blank remark hides its view. A remark longer than eight characters keeps its first eight
      // characters plus "...", so a 10-character remark becomes 8 characters plus the ellipsis.
      int length = remark.length();

      if (length == 0) {
        mainOvertimeRemark.setVisibility(View.GONE);
      } else {
        mainOvertimeRemark.setVisibility(View.VISIBLE);
      }

      if (length > 8) {
        remark = remark.substring(0, 8) + "...";
      }

      // The layouts follow what was recorded. With no overtime and no leave only recordButton
      // shows; with leave alone only the leave table shows; with overtime its table shows, plus
      // the leave table when leave hours exist.
      if (todayOtDetail.getOtHour() == 0) {
        overtimeTable.setVisibility(View.GONE);

        if (todayOtDetail.getLeaveHour() == 0) { // 无加班，无请假
          recordButton.setVisibility(View.VISIBLE);
          overtimeLayout.setVisibility(View.GONE);
          th_table_holiday_info.setVisibility(View.GONE);
          tableLineView.setVisibility(View.GONE);
        } else { // 无加班，有请假
          recordButton.setVisibility(View.GONE);
          overtimeLayout.setVisibility(View.VISIBLE);
          th_table_holiday_info.setVisibility(View.VISIBLE);
          tableLineView.setVisibility(View.VISIBLE);
        }
      } else { // 有加班
        recordButton.setVisibility(View.GONE);
        overtimeLayout.setVisibility(View.VISIBLE);
        overtimeTable.setVisibility(View.VISIBLE);
        if (todayOtDetail.getLeaveHour() == 0) {
          th_table_holiday_info.setVisibility(View.GONE);
          tableLineView.setVisibility(View.GONE);
        } else {
          th_table_holiday_info.setVisibility(View.VISIBLE);
          tableLineView.setVisibility(View.VISIBLE);
        }
      }

      if (todayOtDetail.getOtHour() != 0) {
        if (BaseApp.dbMode == 0) {
          mainOverTimeText.setText("加班 | ");
        } else if (BaseApp.dbMode == 1) {
          mainOverTimeText.setText("工时 | ");
        }
        overtimeTimesText.setText(DbDecimalUtils.round(todayOtDetail.getOtMultiple()) + "倍");
        if (!TextUtils.isEmpty(remark)) {
          mainOvertimeRemark.setText(remark);
        }
        mainOvertimeHour.setText(DbDecimalUtils.round(todayOtDetail.getOtHour()) + "小时");
        if (!TextUtils.isEmpty(overSalary)) {
          mainOvertimeSalary.setText(DbDecimalUtils.round(Float.parseFloat(overSalary)) + "元");
        } else {
          mainOvertimeSalary.setText("0元");
          mainOvertimeSalary.setVisibility(View.GONE);
        }
      }

      // Leave pay is shown as a negative amount: the rounded hourly leave rate gets a minus sign
      // and is multiplied by the hours, so 4 hours at 25 shows "-100.0元".
      if (todayOtDetail.getLeaveMins() != 0) { // 有请假时间
        String leaveRemark = todayOtDetail.getLeaveRemark();
        length = leaveRemark.length();
        if (length == 0) {
          main_holiday_remark.setVisibility(View.GONE);
        } else {
          main_holiday_remark.setVisibility(View.VISIBLE);
        }
        if (length > 8) {
          leaveRemark = leaveRemark.substring(0, 8) + "...";
        }
        main_leave_tip.setText("请假 | ");
        String type = AttendanceQuery.getAttTypeDesc(todayOtDetail.getLeaveTypeId());
        main_holiday_type.setText(type);
        main_holiday_remark.setText(leaveRemark);
        main_holiday_hour.setText(DbDecimalUtils.round(todayOtDetail.getLeaveHour()) + "小时");
        float timeTemp = Float.valueOf(todayOtDetail.getLeaveHour());
        float salaryTemp = Float.valueOf("-" + DbDecimalUtils.round(todayOtDetail.getLeaveHourSalary()));
        main_holiday_salary.setText((salaryTemp * timeTemp) + "元");
      }
    } catch (Exception e) {
      L.e("SUN", e.toString());
    }
  }

  /**
   * 刷新昨日的加班（根据当前日期跟计薪周期）
   */
  private void refreshYesterdayData() {
    Date date = new Date();
    // Yesterday is exactly 86,400,000 ms before now, so the date is the previous calendar day as
    // shown by the local clock.
    Date today = new Date(date.getTime() - 3600 * 24 * 1000);

    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    todayStr = format.format(today);

    ivOneLeft.setVisibility(View.VISIBLE);

    String temp_twoStr = "";
    // Unlike refreshTodayData, this method has no try block, so an exception from a query here
    // propagates to the caller.
    yesterdayOtDetail = AttendanceQuery.getYesterdayOtDetail();
    monthWeekData = AttendanceQuery.summarizeCycle(0);
    isSalarySet = AttendanceQuery.hasSalarySetting();

    setShiftLabel(yesterdayOtDetail.getShift());

    if (prefs.getBoolean("is_first_record_yestoday", true)) {
      recordButton.setText("点我记昨天");
    } else {
      recordButton.setText("记昨天");
    }
    String MonthTime = "";
    String otDate = yesterdayOtDetail.getOtDate();
    if (!TextUtils.isEmpty(otDate)) {
      String[] split = otDate.split("-");
      String weekEnName = com.dalvario.zhaogongzuowang.time.DateUtil.getWeekdayName(
          com.dalvario.zhaogongzuowang.time.DateUtil.getMondayBasedWeekday(com.dalvario.zhaogongzuowang.time.DateUtil.parseDate(otDate)));
      mainTodayDate.setText(split[1] + "月" + split[2] + "·" + weekEnName);
    }
    // A missing summary is replaced by an empty DataOfMonWeek, so the date splits below run
    // against its default fields.
    if (monthWeekData == null) {
      monthWeekData = new DataOfMonWeek();
    }
    String[] times = monthWeekData.M_day_from.split("-");
    String[] times2 = monthWeekData.M_day_to.split("-");
    if (times.length == 3) {
      MonthTime = times[1] + "." + times[2] + "-" + times2[1] + "." + times2[2];
      temp_twoStr = times[0] + "-" + times[1];
    }

    // Computed with the mode 0 formula in every mode. Mode 1 then hides the salary field, so no
    // value shows there.
    String overSalary =
        String.valueOf((yesterdayOtDetail.getHourSalary() *
            yesterdayOtDetail.getOtMultiple() *
            yesterdayOtDetail.getOtHour()));

    if (BaseApp.dbMode == 1) {
      mainOvertimeSalary.setVisibility(View.GONE);
    } else if (BaseApp.dbMode == 0) {
      mainOvertimeSalary.setVisibility(View.VISIBLE);
    }

    String MonthForDB = monthWeekData.M_day_to;// 目前到今天的计薪周期

    // The same integer-part display as for today, using the month key taken from the cycle start
    // date.
    String[] split_db1 = ("" + NumberUtil.formatTwoDecimals(
        "" + AttendanceQuery.calculateNetSalary(temp_twoStr, monthWeekData.M_day_from, MonthForDB)))
        .split("\\.");

    String[] temp_Salary = ("" + NumberUtil.formatTwoDecimals("" + monthWeekData.Salary)).split("\\.");
    // 计薪周期
    mTvMonthTime.setText("" + MonthTime);
    if (temp_Salary.length > 1) {
      int think_temp_Salary = (int) monthWeekData.Salary;
      if (sharedSettings.getBoolean("stratAnim", false)) {
        mOverWagesText.setDuration(800L);
        mOverWagesText.riseToInt(think_temp_Salary);
      }
      mOverWagesText.setText("" + think_temp_Salary);
    } else {
      int think_temp_Salary = (int) monthWeekData.Salary;
      if (sharedSettings.getBoolean("stratAnim", false)) {
        mOverWagesText.setDuration(800L);
        mOverWagesText.riseToInt(think_temp_Salary);
      }
      mOverWagesText.setText("" + think_temp_Salary);
    }
    // 一开始就设置好值，防止自增动画失效
    if (split_db1.length > 1) {
      if (sharedSettings.getBoolean("stratAnim", false)) {
        mMonthAllWagesText.setDuration(800L);
        mMonthAllWagesText.riseToInt(Integer.valueOf(split_db1[0]));
      }
      mMonthAllWagesText.setText("" + split_db1[0]);
    } else {
      if (sharedSettings.getBoolean("stratAnim", false)) {
        mMonthAllWagesText.setDuration(800L);
        mMonthAllWagesText.riseToInt(Integer.valueOf(split_db1[0]));
      }
      mMonthAllWagesText.setText("" + split_db1[0]);
    }

    String mWorkTime = monthWeekData.Hour + "";
    String[] split_gong = mWorkTime.split("\\.");
    if (split_gong.length > 1) {
      if (sharedSettings.getBoolean("stratAnim", false)) {
        mOverTimesText.setDuration(800L);
        mOverTimesText.riseTo(monthWeekData.Hour);
      }
      mOverTimesText.setText("" + monthWeekData.Hour);
    } else {
      if (sharedSettings.getBoolean("stratAnim", false)) {
        mOverTimesText.setDuration(800L);
        mOverTimesText.riseTo(monthWeekData.Hour);
      }
      mOverTimesText.setText("" + monthWeekData.Hour);
    }

    if (!isSalarySet) {
      setSalaryIcon.setVisibility(View.VISIBLE);
    } else {
      setSalaryIcon.setVisibility(View.INVISIBLE);
    }

    // 加班备注
    String remark = yesterdayOtDetail.getOtRemark();
    int length = remark.length();

    if (length == 0) {
      mainOvertimeRemark.setVisibility(View.GONE);
    } else {
      mainOvertimeRemark.setVisibility(View.VISIBLE);
    }

    if (length > 8) {
      remark = remark.substring(0, 8) + "...";
    }

    if (yesterdayOtDetail.getOtHour() == 0) { // 无加班

      overtimeTable.setVisibility(View.GONE);
      // Yesterday's leave is detected through leave minutes, while the leave block itself displays
      // leave hours.
      if (yesterdayOtDetail.getLeaveMins() == 0) { // 无请假
        recordButton.setVisibility(View.VISIBLE);
        overtimeLayout.setVisibility(View.GONE);
        th_table_holiday_info.setVisibility(View.GONE);
        tableLineView.setVisibility(View.GONE);
      } else { // 有请假
        recordButton.setVisibility(View.GONE);
        overtimeLayout.setVisibility(View.VISIBLE);
        th_table_holiday_info.setVisibility(View.VISIBLE);
        tableLineView.setVisibility(View.VISIBLE);
      }
    } else { // 有加班时间

      recordButton.setVisibility(View.GONE);
      overtimeLayout.setVisibility(View.VISIBLE);
      overtimeTable.setVisibility(View.VISIBLE);

      if (yesterdayOtDetail.getLeaveMins() == 0) { // 无请假
        th_table_holiday_info.setVisibility(View.GONE);
        tableLineView.setVisibility(View.GONE);
      } else { // 有请假
        th_table_holiday_info.setVisibility(View.VISIBLE);
        tableLineView.setVisibility(View.VISIBLE);
      }
    }

    if (yesterdayOtDetail.getOtHour() != 0) {
      if (BaseApp.dbMode == 0) {
        mainOverTimeText.setText("昨天加班 | ");
      } else if (BaseApp.dbMode == 1) {
        mainOverTimeText.setText("昨天工时 | ");
      }

      overtimeTimesText.setText(DbDecimalUtils.round(yesterdayOtDetail.getOtMultiple()) + "倍");
      mainOvertimeRemark.setText(remark);
      mainOvertimeHour.setText(DbDecimalUtils.round(yesterdayOtDetail.getOtHour()) + "小时");
      if (!TextUtils.isEmpty(overSalary)) {
        mainOvertimeSalary.setText(DbDecimalUtils.round(Float.parseFloat(overSalary)) + "元");
      } else {
        mainOvertimeSalary.setText("0元");
      }
    }

    if (yesterdayOtDetail.getLeaveMins() != 0) { // 有请假时间
      String leaveRemark = yesterdayOtDetail.getLeaveRemark();
      length = leaveRemark.length();
      if (length == 0) {
        main_holiday_remark.setVisibility(View.GONE);
      } else {
        main_holiday_remark.setVisibility(View.VISIBLE);
      }
      if (length > 8) {
        leaveRemark = leaveRemark.substring(0, 8) + "...";
      }

      main_leave_tip.setText("昨天休假 | ");
      String type = AttendanceQuery.getAttTypeDesc(yesterdayOtDetail.getLeaveTypeId());
      main_holiday_type.setText(type);
      main_holiday_remark.setText(leaveRemark);
      main_holiday_hour.setText(DbDecimalUtils.round(yesterdayOtDetail.getLeaveHour()) + "小时");
      float timeTemp = Float.valueOf(yesterdayOtDetail.getLeaveHour());
      float salaryTemp = Float.valueOf("-" + DbDecimalUtils.round(yesterdayOtDetail.getLeaveHourSalary()));
      main_holiday_salary.setText((salaryTemp * timeTemp) + "元");
    }
  }

  /**
   * Hides the count bubble immediately. Showing it waits for refreshMessageDot's background count,
   * which can still hide it when the count is zero.
   */
  public void setMessageDot(boolean show) {
    if (bellDot != null) {
      if (!show) {
        bellDot.setVisibility(View.GONE);
      } else {
        refreshMessageDot(bellDot);
      }
    }
  }

  public void refreshMessageDot(final TextView countView) {
    // The reporter is created and bound on first use only, so a later change of
    // BaseApp.userSession.uid reaches the query below but not the binding.
    if (friendDao == null) {
      friendDao = new ContextStatsReporter(context);
      friendDao.bindUser(BaseApp.userSession.uid);
    }
    RxExecutor.executeAsync(new RxExecutor.Task() {
      @Override public Object call() {
        // The query runs off the main thread through RxExecutor, and onSuccess updates the views
        // afterwards.
        return friendDao.queryFriends(BaseApp.userSession.uid, 0);
      }
    }, new RxExecutor.ResultCallback() {
      @Override public void onSuccess(Object result) {
        int count = 0;
        List<Friend> list = (List<Friend>) result;
        if (list != null) {
          for (int i = 0; i < list.size(); i++) {
            Friend friend = list.get(i);
            // The badge number is the sum of read_status over all friends. Entries of 0, 2 and 1
            // give 3, which shows the badge and starts the dot animation; a sum of 0 hides it. A
            // failure leaves the badge as it was.
            count += friend.getRead_status();
          }
        }

        if (count > 0) {
          bellDot.setVisibility(View.VISIBLE);
          countView.setText(count + "");
          DotAnimator.start(messageDotIcon);
        } else {
          bellDot.setVisibility(View.GONE);
        }
      }

      @Override public void onFailure(String e) {
      }
    });
  }

  /**
   * A fragment that is shown again after being hidden is not resumed, so the message count is
   * refreshed here as well.
   */
  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);

    if (!hidden) {
      refreshMessageDot(bellDot);
    }
  }

  @Override public void onResume() {
    super.onResume();

    // User info and, when the loan flag is set, the loan label are reloaded on every resume
    // through the presenters, whose callbacks include showLabel.
    jjbHomePresenter.fetchUserInfo();
    if (FashionStatue.Builder().isDgd) {
      helper.loadLabel();
    }

    // The flags are set when the calendar or the statistics screen is opened, after which their
    // tip texts stay cleared.
    if (sharedSettings.getBoolean("tv_right_detail", false)) {
      allSalary.setText("");
    }

    if (sharedSettings.getBoolean("tv_statistic", false)) {
      statisticTip.setText("");
    }

    boolean homeMessage = sharedSettings.getBoolean("homeMessage", false);

    // Each mode keeps its own custom-background keys. A chosen image is decoded from its file;
    // otherwise the mode's default drawable is used. A chosen flag with an empty path leaves the
    // current image as it is.
    if (BaseApp.dbMode == 0) {

      boolean isSelfSelect = sharedSettings.getBoolean("isSelfSelect", false);
      String selfImageUrl = sharedSettings.getString("selfImageUrl", "");
      if (isSelfSelect) {
        if (selfImageUrl != null && !selfImageUrl.equals("")) {
          bitmap = ImageUtils2.decodeFile(selfImageUrl);
          topBgImage.setImageBitmap(bitmap);
        }
      } else {
        bitmap = ImageUtils2.decodeResource(context, R.drawable.jjb_main_defult_bg);
        topBgImage.setImageBitmap(bitmap);
      }
      refreshSalaryView();
    } else if (BaseApp.dbMode == 1) {
      boolean isSelfSelect = sharedSettings.getBoolean("is_self_select_zhgs", false);
      String selfImageUrl = sharedSettings.getString("self_image_url_zhgs", "");
      if (isSelfSelect) {
        if (selfImageUrl != null && !selfImageUrl.equals("")) {
          Bitmap bitmap = ImageUtils2.decodeFile(selfImageUrl);
          topBgImage.setImageBitmap(bitmap);
        }
      } else {
        Bitmap bitmap = ImageUtils2.decodeResource(context, R.drawable.zhgs_main_defult_bg);
        topBgImage.setImageBitmap(bitmap);
      }
      refreshSalaryView();
    } else if (BaseApp.dbMode == 2) {
      boolean isSelfSelect = sharedSettings.getBoolean("is_self_select_xsg", false);
      String selfImageUrl = sharedSettings.getString("self_image_url_xsg", "");
      if (isSelfSelect) {
        if (selfImageUrl != null && !selfImageUrl.equals("")) {
          Bitmap bitmap = ImageUtils2.decodeFile(selfImageUrl);
          topBgImage.setImageBitmap(bitmap);
        }
      } else {
        Bitmap bitmap = ImageUtils2.decodeResource(context, R.drawable.xsg_main_bg);
        topBgImage.setImageBitmap(bitmap);
      }
      refreshXsgView();
    }

    if (messageRedDot != null) {
      if (homeMessage) {
        messageRedDot.setVisibility(View.VISIBLE);
      } else {
        messageRedDot.setVisibility(View.GONE);
      }
    }
    // The drawer dot follows the pending-record count, for example 2 shows it and 0 hides it.
    if (backupManager.countPending() > 0) {
      drawerRedDot.setVisibility(View.VISIBLE);
    } else {
      drawerRedDot.setVisibility(View.GONE);
    }

    // Runs on every resume regardless of mode, so the message count matches the latest stored
    // friends.
    refreshMessageDot(bellDot);
  }

  /**
   * 刷新小时工
   */
  private void refreshXsgView() {
    if (calendar == null) {
      calendar = Calendar.getInstance();
    }

    // Switches to the hourly layout and hides the salary icon and the overtime wage block. The
    // hours counter is relabeled, and the arrows are set to match isXsgYesterday.
    setSalaryIcon.setVisibility(View.GONE);
    overWagesLayout.setVisibility(View.GONE);
    overTimesLabel.setText("已工作小时");
    jjbSalaryListLayout.setVisibility(View.GONE);
    iLlJjbSalaryList.setVisibility(View.VISIBLE);

    if (isXsgYesterday) {
      ivOneRight.setImageResource(R.drawable.triangle_right_gray);
      ivOneLeft.setImageResource(R.drawable.triangle_left);
    } else {
      ivOneRight.setImageResource(R.drawable.triangle_right);
      ivOneLeft.setImageResource(R.drawable.triangle_left_gray);
    }

    // Setting the listeners here also makes both views clickable again, undoing the
    // setClickable(false) from the record click.
    xsgRecordButton.setOnClickListener(this);
    xsgOvertimeLayout.setOnClickListener(this);

    //刷新计薪周期
    final CalendarData workRecordModel = WorkRecordDao.buildCalendarData(0);
    // The cycle label has the same "MM.dd-MM.dd" form as in the salary view, and stays empty
    // unless the start date splits into three parts.
    if (workRecordModel != null) {
      String[] times = workRecordModel.dataFrom.split("-");
      String[] times2 = workRecordModel.dataTo.split("-");
      String MonthTime = times.length == 3
          ? times[1] + "." + times[2] + "-" + times2[1] + "." + times2[2] : "";
      mTvMonthTime.setText(MonthTime);
    }

    RxExecutor.executeAsync(new RxExecutor.Task() {
      @Override public Object call() {
        return WorkRecordDao.countHourWages();
      }
    }, new RxExecutor.ResultCallback() {
      @Override public void onSuccess(Object result) {
        // A count of zero or less means no hourly wage has been set, so the banner that opens the
        // wage setup is shown.
        if (((Integer) result).intValue() <= 0) {
          mLlSalaryLayout.setVisibility(View.VISIBLE);
        } else {
          mLlSalaryLayout.setVisibility(View.GONE);
        }
      }

      @Override public void onFailure(String e) {
      }
    });

    RxExecutor.executeAsync(new RxExecutor.Task() {
      @Override public Object call() {
        return WorkRecordDao.summarize(workRecordModel.dataFrom,
            workRecordModel.dataTo);
      }
    }, new RxExecutor.ResultCallback() {
      // The cycle totals always animate here over 800 ms, without the "stratAnim" check used by
      // the salary view.
      @Override public void onSuccess(Object result) {
        XsgTotalData data = (XsgTotalData) result;
        if (data != null) {
          mMonthAllWagesText.setDuration(800L);
          mOverTimesText.setDuration(800L);
          mMonthAllWagesText.riseTo(data.Salary);
          mOverTimesText.riseTo(data.Hour);
        }
      }

      @Override public void onFailure(String e) {
      }
    });

    // selectDate must be set before the record query below is submitted, because that task reads
    // the field when it runs.
    if (isXsgYesterday) {
      selectDate = new Date(new Date().getTime() - 24 * 3600 * 1000);
      tvWorkType.setText("昨天收入");
    } else {
      selectDate = new Date();
      tvWorkType.setText("今天收入");
    }
    mainTodayDate.setText(DateUtil.formatMonthDayLabel(selectDate));

    //更新当天工资和小时数
    RxExecutor.executeAsync(new RxExecutor.Task() {
      // Reads the record for selectDate as yyyy-MM-dd. The result handler shows either the
      // record's figures or the record button.
      @Override public Object call() {
        return WorkRecordDao.findRecord(
            DateUtil.formatDate(JjbFragment.this.selectDate));
      }
    }, new RxExecutor.ResultCallback() {
      @Override public void onSuccess(Object result) {
        otEntity = (OtEntity) result;
        if (otEntity != null) {
          // 设置班次显示
          setShiftLabel(otEntity.getShift());
          // A record with zero work hours is treated like no record: the record button shows with
          // its first-time or regular label.
          if (otEntity.getWork_Hour() == 0) {
            xsgOvertimeLayout.setVisibility(View.GONE);
            xsgRecordButton.setVisibility(View.VISIBLE);
            updateXsgRecordLabel();
          } else {
            xsgOvertimeLayout.setVisibility(View.VISIBLE);
            xsgRecordButton.setVisibility(View.GONE);

            String workMiniutes =
                String.valueOf(otEntity.getHourly_wage() * otEntity.getWork_Hour());
            // Income is wage × hours, so 25 × 8 = 200, and formatNumber shows it as "200元" with
            // "8小时".
            hourlyWageText.setText(formatNumber(Double.valueOf(Double.parseDouble(workMiniutes))) + "元");
            workMinutesText.setText(formatNumber(Double.valueOf(
                Double.parseDouble(String.valueOf(otEntity.getWork_Hour())))) + "小时");

            if (!TextUtils.isEmpty(otEntity.getRemark())) {
              remarkText.setVisibility(View.VISIBLE);
              remarkText.setText(otEntity.getRemark());
            } else {
              remarkText.setVisibility(View.GONE);
            }
          }
        } else {
          updateXsgRecordLabel();
          hourlyWageText.setText("0元");
          workMinutesText.setText("0小时");
          xsgOvertimeLayout.setVisibility(View.GONE);
          xsgRecordButton.setVisibility(View.VISIBLE);
          remarkText.setVisibility(View.GONE);
          setShiftLabel(0);
        }
      }

      @Override public void onFailure(String e) {
        updateXsgRecordLabel();
        setShiftLabel(0);
        hourlyWageText.setText("0元");
        workMinutesText.setText("0小时");
        xsgOvertimeLayout.setVisibility(View.GONE);
        xsgRecordButton.setVisibility(View.VISIBLE);
        remarkText.setVisibility(View.GONE);
      }
    });
  }

  /**
   * Shows up to two decimals with no trailing zeros: 200.0 gives "200", 7.50 gives "7.5" and
   * 3.14159 gives "3.14".
   */
  public String formatNumber(Double num) {
    DecimalFormat format = new DecimalFormat("#.##");
    return format.format(num);
  }

  /**
   * 更新按钮文字
   */
  private void updateXsgRecordLabel() {
    // The first-time wording stays until the matching flag is cleared by a record click for that
    // day, with separate flags for today and yesterday.
    if (isXsgYesterday) {
      if (sharedSettings.getBoolean("is_first_xsg_record_yestoday", true)) {
        xsgRecordButton.setText("点我记昨天");
      } else {
        xsgRecordButton.setText("记昨天");
      }
    } else {
      if (sharedSettings.getBoolean("is_first_xsg_record", true)) {
        xsgRecordButton.setText("点我记小时");
      } else {
        xsgRecordButton.setText("记小时");
      }
    }
  }

  /**
   * 刷新下半部分
   */
  private void refreshSalaryView() {
    // Shows the salary layout and hides the hourly one. The salary icon follows the isSalarySet
    // value from the previous refresh, and the refresh called at the end sets it again.
    jjbSalaryListLayout.setVisibility(View.VISIBLE);
    iLlJjbSalaryList.setVisibility(View.GONE);
    overWagesLayout.setVisibility(View.VISIBLE);
    setSalaryIcon.setVisibility(View.VISIBLE);
    mLlSalaryLayout.setVisibility(View.GONE);
    changeShiftButton.setVisibility(View.VISIBLE);
    main_btn_banci_down_img.setVisibility(View.VISIBLE);

    if (isSalarySet) {
      setSalaryIcon.setVisibility(View.GONE);
    } else {
      setSalaryIcon.setVisibility(View.VISIBLE);
    }
    // Mode 1 labels the counter as worked hours and the button for monthly hours; every other mode
    // gets the overtime labels.
    if (BaseApp.dbMode == 1) {
      overTimesLabel.setText("已工作小时");
      if (prefs.getBoolean("is_first_record", true)) {
        recordButton.setText("点我记综合工时");
      } else {
        recordButton.setText("记综合工时");
      }
    } else {
      overTimesLabel.setText("加班时长");
      if (prefs.getBoolean("is_first_record", true)) {
        recordButton.setText("点我记加班");
      } else {
        recordButton.setText("记加班");
      }
    }

    // The day flag decides which refresh fills the rest of the view.
    if (isYesterdayMode) {
      refreshYesterdayData();
    } else {
      refreshTodayData();
    }
  }

  /**
   * 备份按钮点击同步数据到服务器
   *
   * @param isToast
   */
  protected void syncRecords(boolean isToast) {
    RequestSender.begin();

    // Without login, the backup button (isToast true) shows the backup dialog. A false argument
    // shows a long toast and opens the login screen instead.
    isLoggedIn = BaseApp.isLogin();
    if (!isLoggedIn) {
      if (isToast) {
        showCustomDialog();
      } else {
        Toast.makeText(context, "您还没有登录。登录后，可享受数据永久免费保存！", Toast.LENGTH_LONG).show();
        Intent intent = new Intent();
        intent.setClass(context, Loging_Activity.class);
        startActivity(intent);
      }
    } else {
      // The count is taken again at each call. Zero gives the "nothing to sync" toast, but the
      // upload call below still runs with a count of 0.
      unsyncedCount = backupManager.countPending();
      if (unsyncedCount == 0) {
        Toast.makeText(context, "没有需要同步的数据", Toast.LENGTH_SHORT).show();
      } else {
        if (backupButton != null) {
          // The button is disabled while it spins. syncEndHandler enables it again when the upload
          // reports back, or right away in mode 2.
          syncAnimation = AnimationUtils.loadAnimation(context, R.anim.jjb_synchronous);
          if (syncAnimation != null) {
            backupButton.setEnabled(false);
            backupButton.startAnimation(syncAnimation);
          }
        }
      }

      UserManager instance = UserManager.getInstance();
      if (TextUtils.isEmpty(instance.user.jjbUid)
          || "Guest_User".equals(instance.user.jjbUid)) {
        return;
      }

      // Only modes 0 and 1 sync here. Mode 2 makes no call and stops the spin at once.
      if (BaseApp.dbMode == 0) {
        // The pending count and syncEndHandler go to CloudSync, which reports completion through
        // that handler.
        CloudSync.getInstance().uploadBackup(unsyncedCount, syncEndHandler, instance.user.jjbUid);
      } else if (BaseApp.dbMode == 1) {
        CloudSync.getInstance().uploadFullBackup(unsyncedCount, syncEndHandler, instance.user.jjbUid);
      } else {
        syncEndHandler.sendEmptyMessage(0);
      }
    }
  }

  @SuppressWarnings("static-access") @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A confirmed update screen opens the download dialog for the apkUrl saved by handleUpdate,
    // and nothing else in this method runs.
    if (requestCode == 1009 && resultCode == getActivity().RESULT_OK) {
      showUpdateDialog(apkUrl);
      return;
    }
    // Routing by request code: 500 with result 500 means an update, 300 means a shift pick, 1200
    // means salary setup, 678 or 500 refresh the switch index, 159 refreshes the hourly view, and
    // 0 or 890 refresh the day on screen.
    if (resultCode == 500 && requestCode == 500) {
      DownLoadModel downLoadModel =
          (DownLoadModel) data.getSerializableExtra("downLoadModel");
      handleUpdate(1, downLoadModel);
    } else if (requestCode == 300 && resultCode == 300) {
      // A negative result means no shift was picked, so nothing changes.
      int result = data.getIntExtra("result", 0);
      if (BaseApp.dbMode != 2) {
        if (result < 0) {
          return;
        } else {
          if (isYesterdayMode) {
            yesterdayOtDetail.setShift(result);
          } else {
            todayOtDetail.setShift(result);
          }
          // The shift is saved against todayStr, which names whichever day was on screen, so a
          // change made in yesterday mode lands on yesterday.
          AttendanceQuery.saveOtShift(todayStr, result);
        }
        setShiftLabel(result);
      } else {
        if (result < 0) {
          return;
        } else {
          // Mode 2 stores the shift against selectDate in the hourly records instead.
          WorkRecordDao.setShift(DateUtil.formatDate(selectDate), result);
        }

        setShiftLabel(result);
      }
    } else if (requestCode != 0 && requestCode != 890) {
      if (requestCode == 1200) {
        // 设置了底薪后显示借贷入口提示
        if (AttendanceQuery.hasSalarySetting()) {
          // Once a salary exists after setup, the loan label is shown and the stored flag keeps it
          // visible on later launches.
          clockInLabel.setVisibility(View.VISIBLE);
          sharedSettings.putInt("dgdJjbentrance_new", 2);
        }
      } else if (requestCode != 678 && requestCode != 500) {
        if (requestCode == 159) {
          refreshXsgView();
        } else {
          // Other requests, such as 1 from the hourly record screen, read the entry type as a
          // string. "overtime" plays the ring.
          if (resultCode == getActivity().RESULT_OK) {

            // The first personal leave entry opens the leave settings tip. "is_first_com" is
            // cleared only when the user accepts it, so declining shows it again next time.
            String leave_type = data.getStringExtra("leave_type");
            if (!TextUtils.isEmpty(leave_type)
                && leave_type.equalsIgnoreCase("事假")) {
              boolean is_first_leave = loginHelper.getBoolean("is_first_com", true);
              if (is_first_leave) {
                showLeaveSettingDialog();
              }
            }

            String type = data.getStringExtra("display_type_temp");
            shareJJBDialog.checkShiftReminders();
            if (type.equalsIgnoreCase("overtime")) {
              soundPool.play(soundId, 0.2f, 0.2f, 0, 0, 1.0f);
            }
          }
        }
      } else {
        // Screens opened from the promotional entry or the loan entry may change the switch index,
        // so it is synced again.
        new AppConfigLoader(BaseApp.getAppContext()).syncSwitchIndex();
      }
    } else {
      // Requests 0 and 890 carry the entry type as an int, where 0 means overtime and plays the
      // ring.
      if (resultCode == getActivity().RESULT_OK) {

        String leave_type = data.getStringExtra("leave_type");
        if (!TextUtils.isEmpty(leave_type)
            && leave_type.equalsIgnoreCase("事假")) {
          boolean is_first_leave = loginHelper.getBoolean("is_first_com", true);
          if (is_first_leave) {
            showLeaveSettingDialog();
          }
        }

        int type = data.getIntExtra("display_type_temp", 1);
        shareJJBDialog.checkShiftReminders();
        if (type == 0) {
          soundPool.play(soundId, 0.2f, 0.2f, 0, 0, 1.0f);
        }
      }
      // Refreshes the day that was recorded. The record button set isYesterdayMode before it
      // started the entry screen.
      if (isYesterdayMode) {
        refreshYesterdayData();
      } else {
        refreshTodayData();
      }

      // A saved entry plays the drawer animation, whose end shows the "saved" toast.
      if (resultCode == Activity.RESULT_OK) {
        playDrawerAnimation();
      }
    }
  }

  private void playDrawerAnimation() {
    // Reuses the sync rotation at 800 ms with deceleration. The drawer cannot be tapped until the
    // animation ends, when the drawer icon is restored.
    iv_contain_drawer.setImageResource(R.drawable.jjb_backup_main);
    Animation drawerAnimation = AnimationUtils.loadAnimation(getActivity(),
        R.anim.jjb_synchronous);
    drawerAnimation.setDuration(800L);
    drawerAnimation.setInterpolator(new DecelerateInterpolator());
    mLlOpenDrawer.setClickable(false);
    iv_contain_drawer.setEnabled(false);
    iv_contain_drawer.startAnimation(drawerAnimation);
    drawerAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override public void onAnimationStart(Animation animation) {
      }

      @Override public void onAnimationEnd(Animation animation) {
        iv_contain_drawer.clearAnimation();
        mLlOpenDrawer.setClickable(true);
        iv_contain_drawer.setImageResource(R.drawable.drawer_icon);
        iv_contain_drawer.setEnabled(true);
        showToast("数据保存成功");
      }

      @Override public void onAnimationRepeat(Animation animation) {
      }
    });
  }

  private void setShiftLabel(int shift) {
    // Codes 0 to 5 map to the shift labels, with 0 as the generic "班次". Any other code leaves the
    // current text.
    switch (shift) {
      case 0:
        changeShiftButton.setText("班次");
        break;
      case 1:
        changeShiftButton.setText("白班");
        break;
      case 2:
        changeShiftButton.setText("中班");
        break;
      case 3:
        changeShiftButton.setText("晚班");
        break;
      case 4:
        changeShiftButton.setText("早班");
        break;
      case 5:
        changeShiftButton.setText("休息");
        break;
      default:
        break;
    }
  }

  /*
   * 第一次选择事假时弹窗显示:
   * “记录事假后需要设置方能生效，设置路径为: 统计——>记月工资——>底部“+扣款”
   * 勾选事假，并设置扣款即可。”
   */
  private void showLeaveSettingDialog() {
    tipDialog.showFullDialog("事假设置",
        "记录事假后需要设置方能生效，设置路径为：统计——>记月工资——>底部“+扣款”勾选事假，并设置扣款即可。",
        "立即设置", "下次设置", new AlertDialogHelper.ResultCallback() {
          @Override public void onResult(int num) {
            switch (num) {
              case 0:
                // Accepting clears the first-time flag and opens the deduction settings for
                // personal leave, item 14, in the current month.
                loginHelper.putBoolean("is_first_com", false);
                // The account book is the mode number as text, for example "0" in mode 0.
                String ACCOUNT1 = BaseApp.dbMode + "";

                String current_date = AttendanceQuery.getCalendarSummary(0);
                String get_account = "";
                if (current_date != null) {
                  // The month key is the first seven characters of the calendar summary, its
                  // yyyy-MM part, and stays empty when there is no summary.
                  get_account = current_date.substring(0, 7);
                }
                AttendanceQuery.initPersonalLeaveItem(get_account);
                Intent intent = new Intent();
                intent.putExtra("txt", "deduction");
                intent.putExtra("position", 0);
                intent.putExtra("item_name", "事假");
                intent.putExtra("item", 14);
                intent.putExtra("month", get_account);
                intent.putExtra("m_str", current_date);
                intent.putExtra("account_book", ACCOUNT1);
                intent.setClass(context, DataSummaryShiftValuesActivity.class);
                startActivity(intent);
                break;
              default:
                break;
            }
          }
        });
  }

  /**
   * 根据弹窗计数决定显示备份、分享或流量弹窗
   */
  public void showPromptIfNeeded() {
    try {
      // luc_count is a local copy. With the 4 stored by initData it becomes 5: the backup dialog
      // shows if AlarmConfig.POPUP_COUNT is 5, and otherwise the luc_count != 5 test skips the
      // share branch.
      int luc_count = loginHelper.getInt("old_new_dialog", 0);
      if (!RequestSender.started) {
        luc_count++;
        if (luc_count == AlarmConfig.POPUP_COUNT) {
          showPromptDialogSafely();
        } else if (luc_count != 5) {
          // SHARE_CNT grows by one on each pass and is stored. The share dialog shows only on the
          // pass where it equals AlarmConfig.POPUP_COUNT, so with a count of 3 it shows when the
          // stored 2 becomes 3 and not after.
          int SHARE_CNT = loginHelper.getInt("SHARE_CNT", 0);
          SHARE_CNT = SHARE_CNT + 1;
          if (SHARE_CNT == AlarmConfig.POPUP_COUNT) {
            if (getActivity() != null
                && !getActivity().isFinishing() && isAdded()) {
              ShareDialog mShareDialog = new ShareDialog(getContext(), getActivity(), 1);
              if (mShareDialog != null) {
                mShareDialog.setOwnerActivity(getActivity());
                mShareDialog.show();
              }
            }
          } else {
            // Passes that show neither dialog alternate through isPopupShowed, and the flow dialog
            // opens on every second one as long as switchIndex is set.
            if (isPopupShowed && switchIndex != null) {
              showFlowTipDialog();
              isPopupShowed = false;
            } else {
              isPopupShowed = true;
            }
          }
          loginHelper.putInt("SHARE_CNT", SHARE_CNT);
        }
      } else {
        // When RequestSender has already started, the backup dialog is never offered. The share
        // dialog and flow dialog logic is the same, but without the activity state check.
        if (luc_count != 5) {
          int SHARE_CNT = loginHelper.getInt("SHARE_CNT", 0);
          SHARE_CNT = SHARE_CNT + 1;
          if (SHARE_CNT == AlarmConfig.POPUP_COUNT) {
            ShareDialog mShareDialog = new ShareDialog(getContext(), getActivity(), 1);
            if (mShareDialog != null) {
              mShareDialog.setOwnerActivity(getActivity());
              mShareDialog.show();
            }
          } else {
            if (isPopupShowed && switchIndex != null) {
              showFlowTipDialog();
              isPopupShowed = false;
            } else {
              isPopupShowed = true;
            }
          }
          loginHelper.putInt("SHARE_CNT", SHARE_CNT);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void showFlowTipDialog() {
    try {
      // Only a switch entry with id 2 can show the flow dialog. Any other entry, or none, asks the
      // drawer presenter for tickets, whose result arrives in showTickets.
      if (switchIndex == null || switchIndex.id != 2) {
        helper.loadTickets(false);
      } else {
        // The flow dialog is shown at most once ("liuliang_dialog" is set on dismiss) and only
        // after the first-run guide has set "NVATIP" to 1; otherwise tickets are loaded.
        if (sharedSettings.getInt("liuliang_dialog", 0) == 0
            && sharedSettings.getInt("NVATIP", 0) == 1) {
          // The dialog is created once with the tips of the entry current at that moment and then
          // reused.
          if (flowDialog == null) {
            flowDialog = new TrafficLotteryDialog(context, switchIndex.flowTips);
          }
          if (!flowDialog.isShowing()
              && getActivity() != null
              && !getActivity().isFinishing() && isAdded()) {
            flowDialog.show();
            flowDialog.setCallback(new TrafficLotteryDialog.LotteryCallback() {
              @Override public void onNextClick() {
                dbManager.logOperation("711", OpType.onClick);
                Intent intent = new Intent();
                intent.setClass(context, WebviewActivity.class);
                intent.putExtra("loadurl", switchIndex.actionValue);
                intent.putExtra("showProgress", true);
                // Request 678 makes onActivityResult sync the switch index when the web page
                // closes.
                startActivityForResult(intent, 678);

                flowDialog.dismiss();
              }
            });
            flowDialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                  @Override public void onDismiss(DialogInterface arg0) {
                    // Any dismissal, whether by the button or by cancel, marks the dialog as shown
                    // for good.
                    sharedSettings.putInt("liuliang_dialog", 1);
                  }
                });
          }
        } else {
          helper.loadTickets(false);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 安全弹窗
   */
  private void showPromptDialogSafely() {
    try {
      // Only shows the backup dialog while the host activity is alive. The try block keeps any
      // window error from reaching the caller.
      if (getActivity() != null && !getActivity().isFinishing()) {
        showCustomDialog();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public void onCheckSuccess(CheckAppRev event) {
    try {
      // A version different from the stored one is stored and resets "reminder", and the update
      // dialog shows. The event is cached for the dialog.
      if (!sharedSettings.getString("app_new_version", "").equals(event.version)) {
        sharedSettings.putString("app_new_version", event.version);
        sharedSettings.putBoolean("reminder", false);
        application.putCache("checkAppRev", event);
        UserInfoDialog productManageActivity = new UserInfoDialog(getContext());
        if (productManageActivity != null
            && getActivity() != null
            && !getActivity().isFinishing()) {
          productManageActivity.setOwnerActivity(getActivity());
          productManageActivity.show();
        }
      } else {
        // The same version shows the dialog again until "reminder" becomes true elsewhere, and
        // only then does the popup chain run.
        if (!sharedSettings.getBoolean("reminder", false)) {
          application.putCache("checkAppRev", event);
          UserInfoDialog productManageActivity = new UserInfoDialog(getContext());
          if (productManageActivity != null
              && getActivity() != null
              && !getActivity().isFinishing()) {
            productManageActivity.setOwnerActivity(getActivity());
            productManageActivity.show();
          }
        } else {
          showPromptIfNeeded();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public void onCheckFailed() {
    // A failed check goes straight to the popup counters.
    showPromptIfNeeded();
  }

  /**
   * 更新入口
   */
  public void updateSwitchIndex(SwitchIndex switchIndex, int type) {
    // With an entry, one logo is chosen by hongbaoClickState and both load the entry icon, so
    // swapping them after a tap needs no new load.
    if (switchIndex != null) {
      if (hongbaoClickState == 0) {
        hongbaoLogo.setVisibility(View.VISIBLE);
        hongbaoLogo2.setVisibility(View.GONE);
      } else {
        hongbaoLogo.setVisibility(View.GONE);
        hongbaoLogo2.setVisibility(View.VISIBLE);
      }

      // Placeholder images cover loading, empty and failed URIs. RGB_565 uses 2 bytes per pixel
      // instead of 4.
      DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(
          R.drawable.defult_wanzi)
          .showImageForEmptyUri(R.drawable.defult_wanzi)
          .showImageOnFail(R.drawable.defult_wanzi)
          .cacheInMemory(true)
          .cacheOnDisk(true)
          .considerExifParams(true)
          .bitmapConfig(Bitmap.Config.RGB_565)
          .build();
      ImageLoader.getInstance()
          .displayImage(switchIndex.icon, hongbaoLogo, options,
              ImageLoaderHelper.getPostPhotoConfig().getListener());
      ImageLoader.getInstance()
          .displayImage(switchIndex.icon, hongbaoLogo2, options,
              ImageLoaderHelper.getPostPhotoConfig().getListener());
      // With type 1, actionKey 1 and the flag already true, the flow dialog opens and the flag
      // resets. Any other combination sets the flag to true.
      if (type == 1 && switchIndex.actionKey == 1 && isPopupShowed) {
        showFlowTipDialog();
        isPopupShowed = false;
      } else {
        isPopupShowed = true;
      }

      // The pulse starts 2 seconds later, unless a logo was tapped today, which stores today's
      // date under "home_hongbao_dot".
      if (!sharedSettings.getString("home_hongbao_dot", "").equals(
          com.dalvario.zhaogongzuowang.time.DateUtil.getToday())) {
        hongbaoAnimator = createPulseAnimator(hongbaoLogo);
        hongbaoAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        // The Handler uses the calling thread's looper. initData and the receiver both call this
        // on the main thread, so start() runs there.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
          @Override public void run() {
            hongbaoAnimator.start();
          }
        }, 2000L);
      }
    } else {
      // Without an entry, a logged-in user sees no logo. A guest sees the plain logo, which pulses
      // unless it was tapped today, and tapping it leads to login.
      if (BaseApp.isLogin()) {
        hongbaoLogo.setVisibility(View.GONE);
        hongbaoLogo2.setVisibility(View.GONE);
      } else {
        hongbaoLogo.setVisibility(View.VISIBLE);
        hongbaoLogo2.setVisibility(View.GONE);
        if (!sharedSettings.getString("home_hongbao_dot", "").equals(
            com.dalvario.zhaogongzuowang.time.DateUtil.getToday())) {
          Handler h = new Handler();
          h.postDelayed(new Runnable() {
            @Override public void run() {
              if (hongbaoAnimator == null) {
                hongbaoAnimator = createPulseAnimator(hongbaoLogo);
                hongbaoAnimator.setRepeatCount(ObjectAnimator.INFINITE);
              }
              hongbaoAnimator.start();
            }
          }, 2000L);
        }
      }
    }
  }

  public void showMessage(String message) {
    showToast(message);
  }

  @Override public void showLabel(DgdLabel label) {
    if (label != null) {
      try {
        // The label's color string goes through Color.parseColor. If setting the text or color
        // fails, the fixed fallback text and gray color are used.
        clockInText.setText(label.word);
        clockInText.setTextColor(Color.parseColor(label.color));
      } catch (Exception e) {
        e.printStackTrace();
        clockInText.setText("急速放款");
        clockInText.setTextColor(getResources().getColor(R.color.a1a1a1));
      }
    }
  }

  @Override public void showTickets(boolean isFetch, boolean isModify, String content) {
    try {
      // An empty ticket text is replaced by a default message. The dialog opens only while the
      // fragment is attached to a live activity.
      if (TextUtils.isEmpty(content)) {
        bgText = "亲,一大波免息券来袭";
      } else {
        bgText = content;
      }
      if (getActivity() != null
          && !getActivity().isFinishing() && isAdded()) {
        new TicketDialog(getActivity(), bgText).show();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public void hidePopup() {
  }

  /**
   * 特殊处理
   *
   * @param type 1:更新；-1：网络请求失败
   * @param down
   */
  private void handleUpdate(int type, DownLoadModel down) {
    // apkUrl is saved before branching, so the 1009 result can use it later. Type 1 opens the
    // update screen and type -1 shows a retry notice whose button does nothing else.
    apkUrl = down.downloadApkUrl;
    if (type == 1) {
      Intent intent = new Intent(getContext(), DgdUpdateActivity.class);
      intent.putExtra("downLoadModel", down);
      startActivityForResult(intent, 1009);
    } else if (type == -1) {
      tipDialog.showDialogByType(0, "网络请求失败，请重试", "确定",
          new AlertDialogHelper.ResultCallback() {
            @Override public void onResult(int num) {
              switch (num) {
                default:
                  break;
              }
            }
          });
    }
  }

  /**
   * 按钮点击事件集合(防止重复点击)
   */
  private void initClickListeners() {
    // Clicks through this listener ignore quick repeats, so the table rows and recordButton cannot
    // start the keyboard screen twice.
    listener = new NoDoubleClickListener() {
      @Override protected void onSingleClick(View v) {
        switch (v.getId()) {
          case R.id.table_overtime_info:
          case R.id.table_holiday_info:
            // The overtime table opens the keyboard screen in mode 0 and the leave table in mode
            // 1, both for todayStr, with request 0, which refreshes on return.
            int record_mode = 1;
            if (v.getId() == R.id.table_overtime_info) {
              record_mode = 0;//加班登记
            } else if (v.getId() != R.id.table_holiday_info) {
              record_mode = 0;
            }
            Intent intent = new Intent();
            intent.setClass(context, KeyBoardActivity.class);
            intent.putExtra("type", record_mode);
            intent.putExtra("txt_date", todayStr);
            intent.putExtra("IsFormDetail", false);
            intent.putExtra("fromWhere", 0);
            intent.putExtra("saEntrance", "修改"); // 神策埋点
            BaseApp.getInstance().setHandler((Handler) null);
            startActivityForResult(intent, 0);
            break;

          case R.id.recordButton:// 我要记加班
            dbManager.logOperation("511", OpType.onClick);
            // The button text tells today from yesterday. The refresh methods write the "昨天"
            // wording in yesterday mode, and any text other than the today labels for the current
            // mode is taken as yesterday.
            String recordButtonText = recordButton.getText().toString().trim();

            if (BaseApp.dbMode == 0) {
              // A today record clears the first-record flag, sends todayStr and sets
              // isYesterdayMode to false, so the refresh on return shows today.
              if (recordButtonText.equalsIgnoreCase("点我记加班") || recordButtonText.equalsIgnoreCase("记加班")) {
                bindTextViews("首页-点我记加班按钮", new View[] {
                    recordButton });
                prefs.putBoolean("is_first_record", false);
                intent = new Intent();
                intent.setClass(context, KeyBoardActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("txt_date", todayStr);
                intent.putExtra("IsFormDetail", false);
                intent.putExtra("fromWhere", 0);
                intent.putExtra("saEntrance", "今日"); // 神策埋点
                startActivityForResult(intent, 0);
                isYesterdayMode = false;
              } else {
                bindTextViews("首页-点我记昨天", new View[] {
                    recordButton });
                prefs.putBoolean("is_first_record_yestoday", false);
                // A yesterday record uses the date of the loaded yesterday detail and sets
                // isYesterdayMode to true, so the refresh on return stays on yesterday.
                final String date = yesterdayOtDetail.getOtDate();
                intent = new Intent();
                intent.setClass(context, KeyBoardActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("txt_date", date);
                intent.putExtra("saEntrance", "昨日"); // 神策埋点
                intent.putExtra("IsFormDetail", false);
                intent.putExtra("fromWhere", 0);
                startActivityForResult(intent, 0);
                isYesterdayMode = true;
              }
            } else if (BaseApp.dbMode == 1) {
              if (recordButtonText.equalsIgnoreCase("点我记综合工时") || recordButtonText.equalsIgnoreCase("记综合工时")) {
                prefs.putBoolean("is_first_record", false);
                intent = new Intent();
                intent.setClass(context, KeyBoardActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("txt_date", todayStr);
                intent.putExtra("IsFormDetail", false);
                intent.putExtra("fromWhere", 0);
                startActivityForResult(intent, 0);
                isYesterdayMode = false;
              } else {
                prefs.putBoolean("is_first_record_yestoday", false);
                final String date = yesterdayOtDetail.getOtDate();
                intent = new Intent();
                intent.setClass(context, KeyBoardActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("position", 0);
                intent.putExtra("txt_date", date);
                intent.putExtra("IsFormDetail", false);
                intent.putExtra("fromWhere", 0);
                startActivityForResult(intent, 0);
                isYesterdayMode = true;
              }
            }
            break;
          default:
            break;
        }
      }
    };

    changeShiftButton.setOnClickListener(this);
    llOneSalary.setOnClickListener(this);
    ivOneRight.setOnClickListener(this);
    ivOneLeft.setOnClickListener(this);
    backupButton.setOnClickListener(this);
    detailArea.setOnClickListener(this);
    statisticArea.setOnClickListener(this);
    statisticIcon.setOnClickListener(this);
    statisticText.setOnClickListener(this);
    clockInLayout.setOnClickListener(this);
    bellMain.setOnClickListener(this);

    overtimeTable.setOnClickListener(listener);
    th_table_holiday_info.setOnClickListener(listener);
    recordButton.setOnClickListener(listener);

    setSalaryIcon.setOnClickListener(this);
    mLlAllSalary.setOnClickListener(this);
  }

  @Override public void onPause() {
    super.onPause();
    // Clearing "stratAnim" stops the salary counters from animating on later refreshes until the
    // flag is set to true again.
    sharedSettings.putBoolean("stratAnim", false);
  }

  /**
   * 系统升级下载
   */
  public void showUpdateDialog(String url) {
    // An empty URL does nothing. A download needs mounted external storage; otherwise the user
    // gets the storage message.
    if (!TextUtils.isEmpty(url)) {
      trackEvent("gengxinbanben-gengxin");
      // Dialog creation and showing sit in a try block, so a failure there is silently dropped.
      if (Environment.getExternalStorageState().equals(
          Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
        try {
          DownloadAppDialog dialog = new DownloadAppDialog(context,
              R.style.dgq_dialogP, url);
          if (!getActivity().isFinishing() && isAdded()) {
            dialog.show();
          }
        } catch (Exception e) {
        }
      } else {
        showMessage("sd卡不可用");
      }
    }
  }

  public static ObjectAnimator createPulseAnimator(View target) {
    // Uses a factor of 1, so the rotation swings ±3 degrees.
    return createPulseAnimator(target, 1.0f);
  }

  public static ObjectAnimator createPulseAnimator(View target, float factor) {
    // Over 1000 ms the scale stays at 1 for the first 20%, holds 1.1 from 30% to 90% and returns
    // to 1. The rotation alternates between −3 and +3 degrees times the factor from 10% to 90% and
    // starts and ends at 0, so a factor of 2 swings ±6 degrees.
    ObjectAnimator objectAnimator =
        ObjectAnimator.ofPropertyValuesHolder(target,
            PropertyValuesHolder.ofKeyframe(View.SCALE_X, Keyframe.ofFloat(0, 1.f),
                Keyframe.ofFloat(.1f, 1.f), Keyframe.ofFloat(.2f, 1.f),
                Keyframe.ofFloat(.3f, 1.1f), Keyframe.ofFloat(.4f, 1.1f),
                Keyframe.ofFloat(.5f, 1.1f), Keyframe.ofFloat(.6f, 1.1f),
                Keyframe.ofFloat(.7f, 1.1f), Keyframe.ofFloat(.8f, 1.1f),
                Keyframe.ofFloat(.9f, 1.1f), Keyframe.ofFloat(1, 1.f)),
            PropertyValuesHolder.ofKeyframe(View.SCALE_Y, Keyframe.ofFloat(0, 1.f),
                Keyframe.ofFloat(.1f, 1.f), Keyframe.ofFloat(.2f, 1.f),
                Keyframe.ofFloat(.3f, 1.1f), Keyframe.ofFloat(.4f, 1.1f),
                Keyframe.ofFloat(.5f, 1.1f), Keyframe.ofFloat(.6f, 1.1f),
                Keyframe.ofFloat(.7f, 1.1f), Keyframe.ofFloat(.8f, 1.1f),
                Keyframe.ofFloat(.9f, 1.1f), Keyframe.ofFloat(1, 1.f)),
            PropertyValuesHolder.ofKeyframe(View.ROTATION, Keyframe.ofFloat(0, 0f),
                Keyframe.ofFloat(.1f, -3f * factor), Keyframe.ofFloat(.2f, -3f * factor),
                Keyframe.ofFloat(.3f, 3f * factor), Keyframe.ofFloat(.4f, -3f * factor),
                Keyframe.ofFloat(.5f, 3f * factor), Keyframe.ofFloat(.6f, -3f * factor),
                Keyframe.ofFloat(.7f, 3f * factor), Keyframe.ofFloat(.8f, -3f * factor),
                Keyframe.ofFloat(.9f, 3f * factor), Keyframe.ofFloat(1, 0))).setDuration(1000L);

    return objectAnimator;
  }
}
