/*
 * Shows a three-page monthly summary. Page one lists overtime records under a header with days,
 * hours and an arc for the overtime amount; page two splits the month's pay into basic, overtime,
 * days-off discount, subsidies, deductions, social insurance, housing fund and income tax, with an
 * arc for net pay; page three shows shift and leave counts. All figures come from static
 * AttendanceQuery calls keyed by the month string and the start and end dates that loadWeekData
 * derives from getCalendarSummary(monthOffset), so loadWeekData must run before loadMonthData or
 * refreshLists. On entry, initData queues handler messages 0 and 1 and then a delayed 2, which
 * load page one, load page two with its lists, and start the arc animation. Month buttons, dialogs
 * and returns from detail screens reload the same fields, and each arc animation runs on a Timer
 * whose ProgressTask moves the view on the UI thread.
 */
package com.dalvario.zhaogongzuowang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.dgq.entity.enums.OpType;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.dgq.widget.AlertDialogHelper;
import com.dalvario.modules.licai.Common.Widget.RiseNumberTextView;
import com.dalvario.modules.licai.Common.util.TextUtil;
import com.dalvario.widget.ConfirmDialog;
import com.dalvario.widget.CustomViewPager;
import com.dalvario.widget.dataSummaryArcProgress.ArcProgress;
import com.dalvario.zhaogongzuowang.DataSummarySubDedAdd.view.DataSummarySubDedAddActivity;
import com.dalvario.zhaogongzuowang.adapter.DedAddAdapter;
import com.dalvario.zhaogongzuowang.adapter.StatisticsAdapter;
import com.dalvario.zhaogongzuowang.adapter.SubAddAdapter;
import com.dalvario.zhaogongzuowang.adapter.TabPageChangeListener;
import com.dalvario.zhaogongzuowang.adapter.TitleOnClickListener;
import com.dalvario.zhaogongzuowang.adapter.ViewPagerAdapter;
import com.dalvario.zhaogongzuowang.calender.CalendarDateUtil;
import com.dalvario.zhaogongzuowang.dbmanager.model.SysIncomeExpenditureItem;
import com.dalvario.zhaogongzuowang.dbmanager.salary.AttendanceQuery;
import com.dalvario.zhaogongzuowang.dbmanager.salary.DbDecimalUtils;
import com.dalvario.zhaogongzuowang.time.AnimationUtil;
import com.dalvario.zhaogongzuowang.time.NumberUtil;
import com.dalvario.zhaogongzuowang.entity.DataOfMonWeek;
import com.dalvario.zhaogongzuowang.entity.DedAdd;
import com.dalvario.zhaogongzuowang.entity.RewriteListView;
import com.dalvario.zhaogongzuowang.entity.StatisticsRecordData;
import com.dalvario.zhaogongzuowang.entity.StatisticsThingsData;
import com.dalvario.zhaogongzuowang.entity.SubAdd;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 加班统计Activity
 */
@SuppressLint("CutPasteId")
public class dataSummaryActivity extends BaseActivity implements View.OnClickListener, TabPageChangeListener.TabSelectListener {
    private ImageView backButton;
    private TextView tabText1;//第一页标签
    private TextView tabText2;//第二页标签
    private TextView tabText3;//第三页标签
    private ImageView cursorImage;
    private CustomViewPager viewPager;
    private List<View> pageViews; //ViewPage的存储序列
    /**
     * Left margin that centres the cursor image inside one third of the screen width; initCursor
     * computes it and it is handed by value to TabPageChangeListener.
     */
    private int cursorOffset = 0;
    /**
     * Width in pixels of the decoded jjb_detail_cursor bitmap, read once in initCursor.
     */
    private int cursorWidth;//下划线图片宽度

    /**
     * Copied from BaseApp.dbMode when the activity is constructed; 0 makes the header say "已加班"
     * days, 1 makes it say "已工作", and the value is forwarded to detail screens as account_book or
     * curWorkTimeType.
     */
    private int accountBook = BaseApp.dbMode;//账本
    private View pageTwo,pageThree;
    private ListView pageOneList;
    private List<StatisticsRecordData> records;
    private StatisticsAdapter recordAdapter;
    private TextView daysText,hoursText;//加班天数和加班时间控件的布局
    private View headerView;
    private StatisticsThingsData shiftData;
    private TextView shiftDayText, shiftMidText, shiftNightText, shiftMorningText, thingsLeaveText, sickLeaveText, tiaoxiuLeaveText, paidLeaveText, otherLeaveText;
    private RewriteListView subList,dedList;//补贴和扣款列表
    private RelativeLayout addItemRow, basicRow, overtimeRow, arrangeRow, socialRow, housingRow, incomeRow, thingsRow, sickRow, tiaoxiuRow, dedItemRow, subRow, socialRow2;
    private ImageView addItemArrow, dedArrow, subArrow, socialArrow;
    private LinearLayout addItemContainer, dedContainer, subContainer, socialContainer;
    private TextView addSubText,addDedText;
    /**
     * Read from the launching intent and may be null if the extra is absent; initPager compares it
     * with the literal first, so null simply leaves the pager on its default page.
     */
    private String fromSource = "";
    /**
     * Replaced wholesale by loadWeekData and refreshLists; the click listeners read this field at
     * click time, so it must be kept in step with the list currently bound to subAdapter.
     */
    private List<SubAdd> subAdds = new ArrayList<SubAdd>();
    private SubAddAdapter subAdapter;
    private TextView basicText, overtimeText, arrangeText, socialText, housingText, incomeText, totalWagesText, totalSubText, totalDedText, totalSocialText, basicTotalText, hourlyWagesText;
    private DedAddAdapter dedAdapter;
    private ImageView tiaoxiuRedDot, thingsRedDot, sickRedDot;
    /**
     * Same replacement rule as subAdds: onClick and the list listeners look up dedAdds by
     * position, so every reassignment is followed by a new DedAddAdapter over the new list.
     */
    private List<DedAdd> dedAdds = new ArrayList<>();
    /**
     * Whole-number arc targets clamped to 0..100; any non-zero amount is raised to at least 1 so
     * that the arc visibly moves.
     */
    private int basicPercent, socialPercent;//首页工资占3000元的百分比，第二页实得工资占6000元的百分比
    /**
     * Year-month key taken from the first seven characters of monthStr and passed to almost every
     * AttendanceQuery call and detail screen.
     */
    private String  month = "";//查询本月月信息的日历月
    /**
     * Summary string from getCalendarSummary in the form yyyy-MM-dd--yyyy-MM-dd (22 characters),
     * which the substring and split calls in loadWeekData depend on; null means no salary period
     * is set.
     */
    private String monthStr = "";
    private TextView importButton;
    private float basicWage = 0, overtimeWage = 0, arrangeWage = 0;//基本工资,加班费，调休折扣费
    private float socialFund = 0, housingFund = 0, incomeTax = 0;//社会统筹金额，公积金金额，所得税金额
    private float basicTotal = 0, overtimeNet = 0, totalWages = 0, socialSum = 0, socialDeduction = 0, socialHousingSum = 0, otherDeduction = 0;
    /**
     * The four expanded flags are written to settings on every toggle and read back in handler
     * message 1, so collapsed sections stay collapsed across visits.
     */
    private boolean dedExpanded = true;
    private boolean subExpanded = true;
    private boolean addExpanded = true;
    private boolean socialExpanded = true;
    /**
     * This is the number of months relative to the current one, negative for past months. It is
     * passed to getCalendarSummary, copyLastMonthSettings and the detail screens as cur_mon.
     */
    private int monthOffset = 0;
    private String endDate="";//统计周期截止日期
    private String startDate;//统计周期起始日期
    private RiseNumberTextView totalMoneyOne;//首页本月工资金额
    private RiseNumberTextView totalMoneyTwo;//第二页中本月所有工资的总和
    private LinearLayout prevButton;//上一月
    private ImageView prevIcon;
    private LinearLayout nextButton;//下一月
    private ImageView nextIcon;
    private TextView yearText;//统计周期起止日期
    private TextView monthText;//工资未设置提示
    /**
     * Stepped one month back or forward together with monthOffset by the month buttons; the
     * loading methods themselves use monthOffset.
     */
    private Calendar calendar;//当前查看月份的日历

    /**
     * The two halves of monthStr split on "--"; it stays null until loadWeekData succeeds once,
     * and loadMonthData returns early while it is null.
     */
    String[] monthRange;
    /*
	 * 工资到账预估变量定义
	 */

    private float basicProgress;		//首页工资金额
    /**
     * Net pay rounded to two decimals; totalMoneyTwo rises to this amount and socialPercent is
     * derived from it.
     */
    private float socialProgress;		//第二页实得工资
    private float pendingSum = 0;		// 待发工资(剔除假期后总工资),本月实得工资
    private ArcProgress basicArc, socialArc;
    /**
     * calcStepDuration overwrites this with 600 or 800 before each animation starts, and the same
     * value is then used as the rising-number duration.
     */
    private int animDuration = 1000;//圆形进度条动画时长，单位毫秒
    private Timer basicTimer, socialTimer;
    /**
     * Chooses which arc updateProgress animates: 0 drives page one, any other value drives page
     * two. It is set from the intent, by onTabSelected, and by the load methods when they are not
     * run from the handler.
     */
    public int pagePosition;//0代表首页基本工资 ，1代表第二页月工资统计
    /**
     * Lets onResume reload only after a real pause; on the first resume initData has already
     * queued the loads.
     */
    private boolean pausedFlag = false;
    private boolean unusedFlag = false;
    /**
     * Shared with running ProgressTask instances: while it is true, each tick zeroes the arc and
     * text of the page chosen by pagePosition. updateProgress sets it false when it starts an
     * animation and true when the percent is zero.
     */
    private boolean progressEnded = false;
    @SuppressLint({ "HandlerLeak", "SetTextI18n", "ResourceAsColor" })
    Handler messageHandler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            // Message 0 only loads page one; passing true skips the immediate arc animation
            // because message 2 starts it.
            if (msg.what == 0) {
                loadWeekData(true);
            } else if (msg.what == 1) {
                // refreshLists must come first here: loadWeekData replaced subAdds and dedAdds
                // without rebinding, and this brings the adapters back in line before the totals
                // are recomputed.
                refreshLists();
                loadMonthData(true);
                // Each section defaults to expanded when its key has never been written.
                addExpanded = settings.getBoolean("add_item_control", true);
                dedExpanded = settings.getBoolean("ded_item_control", true);
                subExpanded = settings.getBoolean("sub_item_control", true);
                socialExpanded = settings.getBoolean("social_item_control", true);
                if (addExpanded) {
                    addItemContainer.setVisibility(View.VISIBLE);
                    addItemArrow.setImageResource(R.drawable.dgq_post_back_keyboard_bottom);
                } else {
                    addItemContainer.setVisibility(View.GONE);
                    addItemArrow.setImageResource(R.drawable.dgq_post_back_keyboard_top);
                }
                if (dedExpanded) {
                    dedContainer.setVisibility(View.VISIBLE);
                    dedArrow.setImageResource(R.drawable.dgq_post_back_keyboard_bottom);
                } else {
                    dedContainer.setVisibility(View.GONE);
                    dedArrow.setImageResource(R.drawable.dgq_post_back_keyboard_top);
                }
                if (subExpanded) {
                    subContainer.setVisibility(View.VISIBLE);
                    subArrow.setImageResource(R.drawable.dgq_post_back_keyboard_bottom);
                } else {
                    subContainer.setVisibility(View.GONE);
                    subArrow.setImageResource(R.drawable.dgq_post_back_keyboard_top);
                }
                if (socialExpanded) {
                    socialContainer.setVisibility(View.VISIBLE);
                    socialArrow.setImageResource(R.drawable.dgq_post_back_keyboard_bottom);
                } else {
                    socialContainer.setVisibility(View.GONE);
                    socialArrow.setImageResource(R.drawable.dgq_post_back_keyboard_top);
                }
                // Each red dot stays visible until its row on page three is tapped, which writes
                // false; the dot only hides the next time this message runs, for example on
                // resume.
                if (settings.getBoolean("is_first_tiaoxiu", true)) {
                    tiaoxiuRedDot.setVisibility(View.VISIBLE);
                } else {
                    tiaoxiuRedDot.setVisibility(View.GONE);
                }
                if (settings.getBoolean("is_first_things", true)) {
                    thingsRedDot.setVisibility(View.VISIBLE);
                } else {
                    thingsRedDot.setVisibility(View.GONE);
                }
                if (settings.getBoolean("is_first_sick", true)) {
                    sickRedDot.setVisibility(View.VISIBLE);
                } else {
                    sickRedDot.setVisibility(View.GONE);
                }
            } else if (msg.what == 2) {
                // Message 2 starts the arc and rising-number animation for the page chosen by
                // pagePosition.
                updateProgress();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * initViews must run before initData, because initData attaches listeners and adapters to the
     * views looked up there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jjb_my_ot_sum);
        initViews();
        initData();
    }
    /**
     * Finds the activity-level views, then inflates the three pages detached (null parent) so that
     * ViewPagerAdapter can host them, and then looks up each page's children.
     */
    @Override
    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.btn_ot_sum_back);
        tabText1 =  (TextView) findViewById(R.id.jjb_my_ot_sum_text1);
        tabText2 =  (TextView) findViewById(R.id.jjb_my_ot_sum_text2);
        tabText3 =  (TextView) findViewById(R.id.jjb_my_ot_sum_text3);
        viewPager = (CustomViewPager) findViewById(R.id.vp_ot_sum);
        viewPager.setScanScroll(true);
        LayoutInflater inflater = getLayoutInflater();
        // The root of jjb_my_ot_sum_one is itself the ListView used as page one.
        pageOneList = (ListView)inflater.inflate(R.layout.jjb_my_ot_sum_one, null);
        headerView = inflater.inflate(R.layout.jjb_my_ot_sum_one_jiaban_scircle,null);
        pageTwo = inflater.inflate(R.layout.jjb_my_ot_sum_two,null);
        pageThree = inflater.inflate(R.layout.jjb_my_ot_sum_three,null);
        // The month switcher and period labels belong to the activity layout, not to a page, so
        // they are found through the activity.
        prevButton = (LinearLayout) findViewById(R.id.ll_toleft);prevIcon = (ImageView)findViewById(R.id.iv_toleft);
        yearText = (TextView)findViewById(R.id.tv_year);monthText = (TextView)findViewById(R.id.tv_month);
        nextButton = (LinearLayout) findViewById(R.id.ll_toright);nextIcon = (ImageView)findViewById(R.id.iv_toright);
        // These three calls look up children on the already inflated page views, so they must
        // follow the inflation steps above.
        initHeaderViews();
        initTwoViews();
        initThreeViews();
    }
    /** 初始化PageOne中需要显示的控件 */
    private void initHeaderViews() {
        // The header is added before any adapter is set; loadWeekData later sets a fresh
        // StatisticsAdapter whose rows appear below it.
        pageOneList.addHeaderView(headerView);
        daysText = (TextView)headerView.findViewById(R.id.tv_tt_days);//加班天数
        hoursText = (TextView)headerView.findViewById(R.id.tv_tt_hours);//加班小时
        totalMoneyOne = (RiseNumberTextView)headerView.findViewById(R.id.tv_tt_money);//加班金额
        basicArc = (ArcProgress) headerView.findViewById(R.id.mProgress);//加班圆饼进度条
    }
    /**
     * Every lookup here goes through pageTwo, because its views are not in the activity layout.
     */
    private void initTwoViews() {
        totalMoneyTwo = (RiseNumberTextView)pageTwo.findViewById(R.id.tv_ot_sum_two_all);
        socialArc = (ArcProgress) pageTwo.findViewById(R.id.mProgress_two);
        addItemRow = (RelativeLayout) pageTwo.findViewById(R.id.rl_my_ot_sum_two_add_item_control);
        addItemArrow = (ImageView) pageTwo.findViewById(R.id.iv_my_ot_sum_two_add_item_down_up);
        addItemContainer = (LinearLayout) pageTwo.findViewById(R.id.ll_my_ot_sum_two_add_item_controled);
        basicTotalText=(TextView)pageTwo.findViewById(R.id.tv_ot_sum_two_basic_total);
        basicRow=(RelativeLayout)pageTwo.findViewById(R.id.rl_my_ot_sum_two_basic);
        basicText=(TextView)pageTwo.findViewById(R.id.tv_ot_sum_two_basic);

        overtimeRow=(RelativeLayout)pageTwo.findViewById(R.id.rl_ot_sum_two_overtime);
        overtimeText=(TextView)pageTwo.findViewById(R.id.tv_ot_sum_two_overtime);
        arrangeRow=(RelativeLayout)pageTwo.findViewById(R.id.rl_ot_sum_two_arrange);
        arrangeText=(TextView)pageTwo.findViewById(R.id.tv_ot_sum_two_arrange);
        hourlyWagesText=(TextView)pageTwo.findViewById(R.id.tv_my_ot_sum_two_arrange_hourly_wages);
        dedItemRow = (RelativeLayout) pageTwo.findViewById(R.id.rl_my_ot_sum_two_ded_item_control);
        dedArrow = (ImageView) pageTwo.findViewById(R.id.iv_my_ot_sum_two_ded_item_down_up);
        dedContainer = (LinearLayout) pageTwo.findViewById(R.id.ll_my_ot_sum_two_ded_item_controled);
        subContainer = (LinearLayout) pageTwo.findViewById(R.id.ll_my_ot_sum_two_sub_controll);
        socialContainer = (LinearLayout) pageTwo.findViewById(R.id.ll_my_ot_sum_two_total_social_controll);

        subArrow = (ImageView) pageTwo.findViewById(R.id.iv_my_ot_sum_two_total_sub_down_up);
        socialArrow = (ImageView) pageTwo.findViewById(R.id.iv_my_ot_sum_two_total_social_down_up);
        subRow = (RelativeLayout) pageTwo.findViewById(R.id.rl_sum_two_sub_controll);
        socialRow2 = (RelativeLayout) pageTwo.findViewById(R.id.rl_sum_two_total_social_controll);
        subList = (RewriteListView) pageTwo.findViewById(R.id.lv_my_ot_sum_two_sub_list);
        subList.setFocusable(false);

        dedList = (RewriteListView) pageTwo.findViewById(R.id.lv_my_ot_sum_two_ded_list);
        dedList.setFocusable(false);
        socialRow=(RelativeLayout)pageTwo.findViewById(R.id.rl_ot_sum_two_social);
        socialText=(TextView)pageTwo.findViewById(R.id.tv_ot_sum_two_social);
        housingRow=(RelativeLayout)pageTwo.findViewById(R.id.rl_ot_sum_two_housing);
        housingText=(TextView)pageTwo.findViewById(R.id.tv_ot_sum_two_housing);
        incomeText=(TextView)pageTwo.findViewById(R.id.tv_ot_sum_two_income);

        incomeRow=(RelativeLayout)pageTwo.findViewById(R.id.rl_ot_sum_two_income);
        addSubText=(TextView)pageTwo.findViewById(R.id.tv_sub_add);
        addDedText=(TextView)pageTwo.findViewById(R.id.tv_ded_add);
        importButton =(TextView) pageTwo.findViewById(R.id.tv_my_ot_sum_two_import_data);
        totalWagesText=(TextView)pageTwo.findViewById(R.id.tv_my_ot_sum_two_total_wages);
        totalSubText=(TextView)pageTwo.findViewById(R.id.tv_my_ot_sum_two_total_sub);
        totalDedText=(TextView)pageTwo.findViewById(R.id.tv_my_ot_sum_two_total_ded);
        totalSocialText=(TextView)pageTwo.findViewById(R.id.tv_my_ot_sum_two_total_social_fund);
    }
    /**
     * Shift and leave views on page three; loadMonthData fills them, and the three clickable rows
     * open the leave detail screens.
     */
    private void initThreeViews() {
        shiftDayText = (TextView) pageThree.findViewById(R.id.tv_my_bai);
        shiftMidText = (TextView) pageThree.findViewById(R.id.tv_my_zhong);
        shiftNightText = (TextView) pageThree.findViewById(R.id.tv_my_ye);
        shiftMorningText = (TextView)pageThree.findViewById(R.id.tv_my_zao);
        tiaoxiuRow = (RelativeLayout) pageThree.findViewById(R.id.rl_my_ot_sum_three_tiaoxiu);
        thingsRow = (RelativeLayout) pageThree.findViewById(R.id.rl_my_ot_sum_three_things);
        sickRow = (RelativeLayout) pageThree.findViewById(R.id.rl_my_ot_sum_three_sick);
        tiaoxiuRedDot = (ImageView) pageThree.findViewById(R.id.iv_ot_sum_three_tiaoxiu_red);
        thingsRedDot = (ImageView) pageThree.findViewById(R.id.iv_ot_sum_three_things_red);
        sickRedDot = (ImageView) pageThree.findViewById(R.id.iv_ot_sum_three_sick_red);
        thingsLeaveText = (TextView) pageThree.findViewById(R.id.tv_ot_sum_three_things);
        sickLeaveText = (TextView) pageThree.findViewById(R.id.tv_my_ot_sum_three_sick);
        tiaoxiuLeaveText = (TextView) pageThree.findViewById(R.id.tv_my_ot_sum_three_tiaoxiu);
        paidLeaveText = (TextView) pageThree.findViewById(R.id.tv_my_ot_sum_three_paid);
        otherLeaveText = (TextView) pageThree.findViewById(R.id.tv_my_ot_sum_three_other);
    }
    /**
     * Builds the pager and lists, then queues the data loads instead of running them inline, so
     * they run after this method returns and before the delayed animation message.
     */
    @Override
    protected void initData() {
        settings.putInt("is_summary_set_1", 1);
        //获取从圆圈界面传递进来的参数
        final Intent intent = getIntent();
        // Decides the initial tab in initPager, so it must be read before initPager is called.
        fromSource = intent.getStringExtra("from_circleView_statistic");//表示来源
        // Defaults to 0 when the extra is missing, which means page one's arc is the one first
        // animated.
        pagePosition = intent.getIntExtra("ViewPagerPosition",0);//当前页面位置
        // Must run before initPager, which passes the cursorOffset and cursorWidth computed here
        // into TabPageChangeListener.
        initCursor();
        pageViews = new ArrayList<>();
        pageViews.add(pageOneList);
        pageViews.add(pageTwo);
        pageViews.add(pageThree);
        // The indexes 0 to 2 match the order in which the pages are added to pageViews above.
        tabText1.setOnClickListener(new TitleOnClickListener(0, viewPager, context,tabText1));
        tabText2.setOnClickListener(new TitleOnClickListener(1, viewPager, context,tabText2));
        tabText3.setOnClickListener(new TitleOnClickListener(2, viewPager, context,tabText3));
        initPager();//初始化ViewPage
        records = new ArrayList<>();
        shiftData = new StatisticsThingsData();
        // Binds adapters to the initially empty subAdds and dedAdds; the handler's message 1
        // replaces both with loaded lists.
        initListAdapters();
        //获取当前时间，作为进入页面初始加载月信息的时间基数
        calendar  = Calendar.getInstance();
        // Both messages are only queued here, so ensureEarlyShiftItem below still runs before
        // either load.
        messageHandler.sendEmptyMessage(0);//加载首页统计数据
        messageHandler.sendEmptyMessage(1);//加载补贴扣款列表和月工资统计
        ensureEarlyShiftItem();//判断收支项是否已经有早班补贴这一个项目，如果没有就默认保存一个
        //圆饼首次加载进度条，在Handler中加载会出现延迟效果
        viewPager.post(new Runnable() {
            // Posting to the view waits until after layout, and the extra 300 ms delay queues
            // message 2 after messages 0 and 1, so the percentages it animates are already
            // computed.
            @Override
            public void run() {
                // 更新进度条
                messageHandler.sendMessageDelayed(
                        messageHandler.obtainMessage(2), 300);
            }
        });
    }
    /**
     * 设置后台自动添加 早班补贴 收支项目
     */
    public void ensureEarlyShiftItem() {
        // The count and the insert share one transaction; endTransaction in the finally block
        // always closes it, and the work is committed only if setTransactionSuccessful is reached
        // without an exception.
        ActiveAndroid.beginTransaction();
        try {
            int early_total = new Select()
                    .from(SysIncomeExpenditureItem.class).where("income_expenditure_id = 2298").count();//2298 代表早班补贴的id
            // Inserts only when no row carries id 2298, so calling this on every entry adds the
            // item at most once.
            if (early_total == 0) {
                //默认存进去
                SysIncomeExpenditureItem early=new SysIncomeExpenditureItem();
                early.setIncomeExpenditureDesc("早班补贴");
                early.setIncomeExpenditureType(0);
                early.setNeedDays(1);
                early.setIncomeExpenditureId(2298);
                early.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }
    /*** 初始化补贴和扣款底部的ListView */
    private void initListAdapters() {
        // Both list listeners read subAdds and dedAdds by position at click time rather than
        // through the adapter, so the fields must stay the lists those adapters show.
        subAdapter = new SubAddAdapter(context, subAdds);
        subList.setAdapter(subAdapter);
        subList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("txt", "subsidies");
                intent.putExtra("item_value", subAdds.get(position).item_value);//当前项金额
                intent.putExtra("position", position);
                intent.putExtra("item_name", subAdds.get(position).item_name);//当前项名字，例如早班补贴
                intent.putExtra("item", subAdds.get(position).item);//当前收支项目的itemid
                intent.putExtra("month", month);//查询当前月份数据的日历月
                intent.putExtra("m_str", monthStr);//查询当前月份数据的自然月
                intent.putExtra("account_book", accountBook);//当前账本
                // Item ids 1, 2, 3 and 2298 open the shift-values screen; any other subsidy opens
                // the generic set-values screen with subOrded 0.
                if (subAdds.get(position).item == 1 || subAdds.get(position).item == 2 || subAdds.get(position).item == 3 || subAdds.get(position).item == 2298) {//班次补贴和早班补贴
                    intent.setClass(dataSummaryActivity.this, DataSummaryShiftValuesActivity.class);
                } else {//其它类型的补贴
                    showMessage("统计-记月工资-其它补贴",view);
                    intent.putExtra("subOrded", 0);
                    intent.setClass(dataSummaryActivity.this, DataSummarySetValuesActivity.class);
                }
                startActivity(intent);

            }
        });
        // Returning true consumes the long press, so the normal item click does not also open a
        // detail screen.
        subList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                confirmDeleteSubAdd(subAdds.get(position));
                return true;
            }
        });
        dedAdapter = new DedAddAdapter(context, dedAdds);
        dedList.setAdapter(dedAdapter);
        dedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("txt", "deduction");
                intent.putExtra("item_value", dedAdds.get(position).item_value);
                intent.putExtra("position", position);
                intent.putExtra("item_name", dedAdds.get(position).item_name);
                intent.putExtra("item", dedAdds.get(position).item);
                intent.putExtra("month", month);
                intent.putExtra("m_str", monthStr);

                intent.putExtra("account_book", accountBook);
                // Ids 14 and 15 are the personal-leave and sick-leave deductions that onClick also
                // opens on the shift-values screen; other deductions use the set-values screen
                // with subOrded 1.
                if (dedAdds.get(position).item == 14 || dedAdds.get(position).item == 15) {
                    intent.setClass(dataSummaryActivity.this, DataSummaryShiftValuesActivity.class);
                } else {
                    showMessage("统计-记月工资-其它扣款",view);
                    intent.putExtra("subOrded", 1);
                    intent.setClass(dataSummaryActivity.this, DataSummarySetValuesActivity.class);
                }
                startActivity(intent);
            }
        });

        dedList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                confirmDeleteDedAdd(dedAdds.get(position));
                return true;
            }
        });
        // All of these views share onClick, which dispatches on the view id.
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        tiaoxiuRow.setOnClickListener(this);
        thingsRow.setOnClickListener(this);
        sickRow.setOnClickListener(this);
        basicRow.setOnClickListener(this);
        overtimeRow.setOnClickListener(this);
        arrangeRow.setOnClickListener(this);
        socialRow.setOnClickListener(this);
        housingRow.setOnClickListener(this);
        incomeRow.setOnClickListener(this);
        addSubText.setOnClickListener(this);
        addDedText.setOnClickListener(this);
        importButton.setOnClickListener(this);
        addItemRow.setOnClickListener(this);
        dedItemRow.setOnClickListener(this);
        subRow.setOnClickListener(this);
        socialRow2.setOnClickListener(this);
    }

    /**
     * Returning from a detail screen reloads the lists, page two and section states through
     * message 1, then replays the animation. Message 0 is not sent, so page one keeps its earlier
     * data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (pausedFlag) {
            messageHandler.sendEmptyMessage(1);
            // 更新进度条
            messageHandler.sendEmptyMessage(2);
            pausedFlag = false;
        }
    }
    /**
     * Only marks the pause; the reload happens in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pausedFlag = true;
    }

    /**
     * Each case handles one tapped view. Month buttons reload everything, section headers toggle
     * and persist their expanded state, and the rest open detail screens with the current month
     * keys.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The offset changes first because loadWeekData fetches the summary for monthOffset.
            // Both loads pass false, so page one animates and then page two, leaving pagePosition
            // at 1. refreshLists runs last to rebind the lists that loadWeekData replaced.
            case R.id.ll_toleft://点击上一月按钮
                showMessage("统计-上月",prevButton);
                monthOffset--;
                calendar= CalendarDateUtil.previousMonth(calendar);
                loadWeekData(false);
                loadMonthData(false);
                refreshLists();
                break;
            case R.id.ll_toright://点击下一月按钮
                showMessage("统计-下月",nextButton);
                monthOffset++;
                calendar =CalendarDateUtil.nextMonth(calendar);
                loadWeekData(false);
                loadMonthData(false);
                refreshLists();
                break;
            case R.id.btn_ot_sum_back:
                showMessage("统计-返回",backButton);
                finish();
                break;
            // Clearing the flag hides the tiaoxiu red dot on the next handler message 1; the
            // days-off discount screen receives the current arrangeWage.
            case R.id.rl_my_ot_sum_three_tiaoxiu://调休代码
                showMessage("统计-其它统计-休假-调休",tiaoxiuRow);
                settings.putBoolean("is_first_tiaoxiu", false);
                Intent intent = new Intent();
                intent.putExtra("txt", "arrange");
                intent.putExtra("arrangetxt", arrangeWage);//本月调休折扣工资
                intent.putExtra("month", month);//日历月，用于查询相应的数据
                intent.putExtra("m_str", monthStr);//自然月，用于查询相应的月份数据
                intent.setClass(dataSummaryActivity.this, DataSummaryBasicOvertimeActivity.class);
                startActivity(intent);
                break;
            // Ensures the personal-leave item exists for the month, reloads and rebinds the
            // deduction list so it shows the item, then opens its detail screen with item id 14.
            case R.id.rl_my_ot_sum_three_things://点击事假代码
                showMessage("统计-其它统计-休假-事假",thingsRow);
                AttendanceQuery.initPersonalLeaveItem(month);
                dedAdds = AttendanceQuery.loadDedAdds(month, startDate, endDate);
                dedAdapter = new DedAddAdapter(context, dedAdds);
                dedList.setAdapter(dedAdapter);
                Intent intent4 = new Intent();
                settings.putBoolean("is_first_things", false);
                settings.getBoolean("is_first_com", false);
                intent4.putExtra("txt", "deduction");
                intent4.putExtra("item_name", "事假");
                intent4.putExtra("item", 14);//事假的itemid
                intent4.putExtra("month", month);
                intent4.putExtra("m_str", monthStr);
                intent4.putExtra("account_book", accountBook);
                intent4.setClass(dataSummaryActivity.this, DataSummaryShiftValuesActivity.class);
                startActivity(intent4);
                break;
            // Same sequence as personal leave, for the sick-leave item with id 15.
            case R.id.rl_my_ot_sum_three_sick://点击病假
                showMessage("统计-其它统计-休假-病假",sickRow);
                AttendanceQuery.initSickLeaveItem(month);
                dedAdds = AttendanceQuery.loadDedAdds(month, startDate, endDate);
                dedAdapter = new DedAddAdapter(context, dedAdds);
                dedList.setAdapter(dedAdapter);
                Intent intent1 = new Intent();
                settings.putBoolean("is_first_sick", false);
                intent1.putExtra("txt", "deduction");
                intent1.putExtra("item_name", "病假");
                intent1.putExtra("item", 15);
                intent1.putExtra("month", month);
                intent1.putExtra("m_str", monthStr);
                intent1.putExtra("account_book", accountBook);
                intent1.setClass(dataSummaryActivity.this, DataSummaryShiftValuesActivity.class);
                startActivity(intent1);
                break;
            // Fades the section out or in over 300 ms, swaps the arrow image, and stores the new
            // state under add_item_control for the next restore.
            case R.id.rl_my_ot_sum_two_add_item_control://头布局-基本项目合计行
                showMessage("统计-记月工资-基本项目",addItemRow);
                if (addExpanded) {
                    addExpanded = false;
                    AnimationUtil.fadeOut(addItemContainer, 300);
                    addItemArrow.setImageResource(R.drawable.dgq_post_back_keyboard_top);
                } else {
                    addExpanded = true;
                    AnimationUtil.fadeIn(addItemContainer, 300);
                    addItemArrow.setImageResource(R.drawable.dgq_post_back_keyboard_bottom);
                }
                settings.putBoolean("add_item_control", addExpanded);
                break;
            case R.id.rl_my_ot_sum_two_basic://点击基本工资
                showMessage("统计-记月工资-基本项目-基本工资",basicRow);
                Intent intent5=new Intent();
                intent5.putExtra("txt", "basic");
                intent5.putExtra("basictxt", basicWage);//基本工资
                intent5.putExtra("month", month);
                intent5.putExtra("m_str", monthStr);
                intent5.setClass(dataSummaryActivity.this,
                        DataSummaryBasicOvertimeActivity.class);
                startActivity(intent5);
                break;
            // Overtime is the only basic-item screen that also receives the month offset as
            // cur_mon.
            case R.id.rl_ot_sum_two_overtime://点击加班工资
                showMessage("统计-记月工资-基本项目-加班工资",overtimeRow);
                Intent intent6=new Intent();
                intent6.putExtra("txt", "overtime");
                intent6.putExtra("overtimetxt", overtimeWage);//本月总的加班工资
                intent6.putExtra("month", month);
                intent6.putExtra("m_str", monthStr);
                intent6.putExtra("cur_mon", monthOffset);
                intent6.setClass(dataSummaryActivity.this,
                        DataSummaryBasicOvertimeActivity.class);
                startActivity(intent6);
                break;
            case R.id.rl_ot_sum_two_arrange://点击调休折扣
                showMessage("统计-记月工资-基本项目-调休",arrangeRow);
                Intent intent7=new Intent();
                intent7.putExtra("txt", "arrange");
                intent7.putExtra("arrangetxt", arrangeWage);//本月调休的折扣
                intent7.putExtra("month", month);
                intent7.putExtra("m_str", monthStr);
                intent7.setClass(dataSummaryActivity.this, DataSummaryBasicOvertimeActivity.class);
                startActivity(intent7);
                break;
            case R.id.rl_sum_two_sub_controll://头布局-补贴一行
                showMessage("统计-记月工资-补贴项目合计",subRow);
                if (subExpanded) {
                    subExpanded = false;
                    AnimationUtil.fadeOut(subContainer, 300);
                    subArrow.setImageResource(R.drawable.dgq_post_back_keyboard_top);
                } else {
                    subExpanded = true;
                    AnimationUtil.fadeIn(subContainer, 300);
                    subArrow.setImageResource(R.drawable.dgq_post_back_keyboard_bottom);
                }
                settings.putBoolean("sub_item_control", subExpanded);
                break;
            // The target screen receives only the month and account book; the "sub_add" marker
            // tells it whether a subsidy or a deduction is being added.
            case R.id.tv_sub_add://添加 补贴
                showMessage("统计-记月工资-添加补贴",addSubText);
                logManager.logOperation("555", OpType.onClick);
                settings.putBoolean("subIsFirst", false);
                Intent intent3=new Intent();
                intent3.putExtra("month", month);//点击一项具体的补贴扣款后，保存成功、删除成功后，以及返回后，查询数据库的月份，
                intent3.putExtra("curWorkTimeType", accountBook);//哪个地方的数据
                intent3.putExtra("sub_ded_add", "sub_add");
                intent3.setClass(dataSummaryActivity.this, DataSummarySubDedAddActivity.class);
                startActivity(intent3);
                break;
            case R.id.rl_my_ot_sum_two_ded_item_control://头布局-扣款一行
                if (dedExpanded) {
                    dedExpanded = false;
                    AnimationUtil.fadeOut(dedContainer, 300);
                    dedArrow.setImageResource(R.drawable.dgq_post_back_keyboard_top);
                } else {
                    dedExpanded = true;
                    AnimationUtil.fadeIn(dedContainer, 300);
                    dedArrow.setImageResource(R.drawable.dgq_post_back_keyboard_bottom);
                }
                settings.putBoolean("ded_item_control", dedExpanded);
                break;
            case R.id.tv_ded_add://添加 扣款
                showMessage("统计-记月工资-添加扣款",addDedText);
                logManager.logOperation("556", OpType.onClick);
                Intent intent2=new Intent();
                intent2.putExtra("month", month);//点击一项具体的补贴扣款后，保存成功、删除成功后，以及返回后，查询数据库的月份，
                intent2.putExtra("curWorkTimeType", accountBook);
                intent2.putExtra("sub_ded_add", "ded_add");
                intent2.setClass(dataSummaryActivity.this, DataSummarySubDedAddActivity.class);
                startActivity(intent2);
                break;
            case R.id.rl_sum_two_total_social_controll://头布局-其他项目一行
                showMessage("统计-记月工资-其它项目",socialRow2);
                if (socialExpanded) {
                    socialExpanded = false;
                    AnimationUtil.fadeOut(socialContainer, 300);
                    socialArrow.setImageResource(R.drawable.dgq_post_back_keyboard_top);
                } else {
                    socialExpanded = true;
                    AnimationUtil.fadeIn(socialContainer, 300);
                    socialArrow.setImageResource(R.drawable.dgq_post_back_keyboard_bottom);
                }
                settings.putBoolean("social_item_control", socialExpanded);
                break;
            // Re-reads the social insurance amount from its label by dropping the first character,
            // which is the "-" that loadMonthData writes; for example "-120.5" becomes 120.5.
            case R.id.rl_ot_sum_two_social://点击社保
                showMessage("统计-记月工资-其它项目-社保",socialRow);
                String str_s = socialText.getText().toString().trim();
                str_s = socialText.getText().toString().trim();
                socialFund = Float.valueOf(str_s.substring(1, str_s.length()));
                Intent i = new Intent();
                i.putExtra("txt", "social");
                i.putExtra("month", month);
                i.putExtra("account_book", accountBook);
                // Passes pay before social items: basic plus net overtime, plus subsidies, minus
                // deductions. For example 3700 + 300 - 200 gives 3800.
                i.putExtra("social_housing_salary_all", totalWages + socialSum - socialDeduction);
                i.setClass(dataSummaryActivity.this,DataSummarySocialHundingActivity.class);
                startActivity(i);
                break;
            // Same as the social case, re-parsing the housing label without its leading "-".
            case R.id.rl_ot_sum_two_housing://点击公积金
                showMessage("统计-记月工资-其它项目-公积金",housingRow);
                String str_h = "";
                str_h = housingText.getText().toString().trim();
                housingFund = Float.valueOf(str_h.substring(1, str_h.length()));
                Intent i1 = new Intent();
                i1.putExtra("txt", "housing");
                i1.putExtra("month", month);
                i1.putExtra("account_book", accountBook);
                i1.putExtra("social_housing_salary_all", totalWages + socialSum - socialDeduction);
                i1.setClass(dataSummaryActivity.this,DataSummarySocialHundingActivity.class);
                startActivity(i1);
                break;
            // Passes the income tax computed by loadMonthData and the month offset to the tax
            // screen.
            case R.id.rl_ot_sum_two_income://点击所得税
                showMessage("统计-记月工资-其它项目-所得税扣款",incomeRow);
                Intent i2 = new Intent();
                i2.putExtra("txt", "income");
                i2.putExtra("incometxt", incomeTax);
                i2.putExtra("month", month);
                i2.putExtra("m_str", monthStr);
                i2.putExtra("cur_mon", monthOffset);
                i2.setClass(dataSummaryActivity.this, DataSummaryIncomeActivity.class);
                startActivity(i2);
                break;
            case R.id.tv_my_ot_sum_two_import_data://点击本页面右侧导入上月设置按钮
                showMessage("统计-记月工资-导入",importButton);
                importLastMonth();
                break;
            default:
                break;
        }

    }
    // 计算进度条动画的时间
    private long calcStepDuration(int mProgress) {

        // Returns the Timer period in milliseconds for one arc step, using a total of 600 ms below
        // 50 percent and 800 ms otherwise, and leaves that total in animDuration. The division is
        // integer division: 40 percent gives 600/40 = 15 ms, 60 gives 800/60 = 13, and 100 gives 8
        // ("08" after formatting). The "00" format only pads, so the parsed number is unchanged.
        // Callers only call this for a non-zero percent.
        NumberFormat nf = new DecimalFormat("00");
        // 默认动画总时长为1s
        if (mProgress < 50) {// 如果百分比很小，则缩小动画总时长

            animDuration = 600;
        } else {// 如果百分比较高，则延长动画总时长
            animDuration = 800;
        }
        return Long.parseLong(nf.format(animDuration / mProgress));
    }
    // 更新进度条
    @SuppressLint("ResourceAsColor")
    private void updateProgress() {
        // Restarts the animation for the page chosen by pagePosition. For a non-zero percent it
        // cancels any earlier timer and number animation, resets the arc, and schedules a new
        // ProgressTask together with the rising amount. For zero it sets progressEnded and shows 0
        // immediately.
        try {
            if (pagePosition == 0) {// 首页基本工资统计
                if(basicPercent !=0){
                    // 动画执行一次需要的时间
                    long stepDuration = calcStepDuration(basicPercent);
                    // Cancelling the previous timer stops two tasks from stepping the same arc at
                    // once when the month changes or tabs switch quickly.
                    if (basicTimer != null) {
                        basicTimer.cancel();
                        basicTimer.purge();
                        basicTimer = null;
                        basicArc.setProgress(0);
                        totalMoneyOne.getFloatAnim().cancel();
                    }
                    totalMoneyOne.setEndFlag(false);
                    // Cleared before scheduling, so the new task's ticks are not zeroed by a stale
                    // flag.
                    progressEnded = false;
                    basicTimer = new Timer();
                    ProgressTask basicTask = new ProgressTask(basicArc,
                            basicPercent, basicTimer);
                    // The task first runs immediately and then every stepDuration ms; the arc
                    // reaches basicPercent after that many steps.
                    basicTimer.schedule(basicTask, 0, stepDuration);
                    totalMoneyOne.setDuration(animDuration);
                    totalMoneyOne.riseTo(basicProgress);
                }else{
                    // A zero percent also stops any task that is still running from moving the
                    // arc, because every tick now zeroes the display.
                    progressEnded = true;
                    totalMoneyOne.setEndFlag(true);
                    totalMoneyOne.setText("0");
                    basicArc.setProgress(0);
                }
            } else {
                // Any pagePosition other than 0 animates page two's net-pay arc.
                if(socialPercent !=0){
                    long stepDuration = calcStepDuration(socialPercent);
                    if (socialTimer != null) {
                        socialTimer.cancel();
                        socialTimer.purge();
                        socialTimer = null;
                        socialArc.setProgress(0);
                        totalMoneyTwo.getFloatAnim().cancel();
                    }
                    progressEnded = false;
                    totalMoneyTwo.setEndFlag(false);
                    socialTimer = new Timer();
                    ProgressTask socialTask = new ProgressTask(socialArc,
                            socialPercent, socialTimer);
                    socialTimer.schedule(socialTask, 0, stepDuration);
                    totalMoneyTwo.setDuration(animDuration);
                    totalMoneyTwo.riseTo(socialProgress);
                }else{
                    progressEnded = true;
                    totalMoneyTwo.setEndFlag(true);
                    socialArc.setProgress(0);
                    totalMoneyTwo.setText("0");

                }
            }
        } catch (IllegalArgumentException e) {
            // The exception is only printed, and the arc keeps whatever state it had reached.
            e.printStackTrace();
        }
    }
    /**
     * One animation run: each Timer tick adds one step to the arc until it reaches targetCount,
     * then the task cancels its own timer.
     */
    class ProgressTask extends TimerTask {
        private Timer timer;
        private ArcProgress arcProgress;
        private int targetCount;
        private int elapsed = 0;

        public ProgressTask(ArcProgress arcProgress, int targetCount, Timer timer) {
            this.elapsed = 0;
            this.arcProgress = arcProgress;
            this.targetCount = targetCount;
            this.timer = timer;
        }

        @Override
        public void run() {
            // Timer ticks run on a background thread, so all view updates and the elapsed counter
            // are handled inside a runnable posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The check comes before the increment, so a target of 3 sets the arc to 1, 2
                    // and 3, and the fourth tick cancels the timer.
                    if (elapsed == targetCount) {
                        timer.cancel();
                        return;
                    }
                    elapsed = elapsed + 1;
                    arcProgress.setProgress(elapsed);
                    // When another updateProgress saw a zero percent, the page chosen by
                    // pagePosition, not necessarily this task's arc, is reset to zero on every
                    // remaining tick.
                    if (progressEnded) {
                        if (pagePosition == 0) {
                            totalMoneyOne.setEndFlag(true);
                            basicArc.setProgress(0);
                            totalMoneyOne.setText("0");
                        } else {
                            totalMoneyTwo.setEndFlag(true);
                            socialArc.setProgress(0);
                            totalMoneyTwo.setText("0");
                        }
                    }
                }
            });
        }

    }
    /**
     * Called by TabPageChangeListener, which receives this activity as its listener, so every page
     * change replays the animation for the new page.
     */
    @Override
    public void onTabSelected(int position) {
        pagePosition = position;
        updateProgress();
    }

    /**
     * 加载首页统计数据
     * */
    @SuppressLint({ "SetTextI18n", "WrongConstant" })
    private void loadWeekData(boolean isFromHandler) {//是否来自handler请求，参数
        // Loads the summary string for monthOffset, derives month, monthRange, startDate and
        // endDate from it, and fills page one. When run from the handler it does not start the arc
        // animation.
        monthStr = AttendanceQuery.getCalendarSummary(monthOffset);
        // A null summary leaves month and the date fields from the previous load unchanged and
        // only shows the "工资未设置" hint.
        if(monthStr!=null){
            // Before month is overwritten, the net pay currently shown on page two is saved for
            // the previous month; this step must stay ahead of the reassignment below.
            if (!month.isEmpty() && totalMoneyTwo.getText().length() > 0) {
                AttendanceQuery.updateMonthlySalary(BaseApp.dbMode, totalMoneyTwo.getText()
                        .toString(), month);
            }
            // With a summary of the form yyyy-MM-dd--yyyy-MM-dd, the first seven characters give
            // the yyyy-MM month key.
            month = monthStr.substring(0, 7);
            monthRange=monthStr.split("--");
            // Characters 12 to 22 are the end date after the 10-character start date and the
            // two-character "--" separator.
            endDate= monthStr.substring(12, 22);
            startDate=monthStr.substring(0, 10);
            String[] array_start = startDate.split("-");
            String[] array_end = endDate.split("-");
            // subAdds is replaced here without rebinding subAdapter; callers follow with
            // refreshLists.
            subAdds = AttendanceQuery.loadSubAdds(month, startDate, endDate);
            int currentYear = DateUtil.currentYearInt();
            int startDateYear = com.dalvario.zhaogongzuowang.time.DateUtil.getYear(startDate);
            int endDateYear = com.dalvario.zhaogongzuowang.time.DateUtil.getYear(endDate);

            String startDateHead, endDateHead;
            // Dates in the current year drop the year, so a period inside the current year is
            // shown as MM.dd - MM.dd, and yyyy.MM.dd is used otherwise.
            if (currentYear == startDateYear) {// 少显示与当前年相同的年数
                startDateHead = array_start[1] + "." + array_start[2];
            } else {
                startDateHead = array_start[0] + "." + array_start[1] + "." + array_start[2];
            }
            if (currentYear == endDateYear) {// 少显示与当前年相同的年数
                endDateHead = array_end[1] + "." + array_end[2];
            } else {
                endDateHead = array_end[0] + "." + array_end[1] + "." + array_end[2];
            }
            // monthRange[0] and monthRange[1] hold the same dates as startDate and endDate under
            // the expected format.
            dedAdds = AttendanceQuery.loadDedAdds(month, monthRange[0],  monthRange[1]);
            //设置本月的第一天和最后一天的日期，显示在顶部
            yearText.setText(startDateHead + " - " + endDateHead);
            //设置底部的加班详情列表
            records = AttendanceQuery.getOtStatistics(monthRange[0],  monthRange[1]);
            // A new adapter is created on every load rather than updating the previous one.
            recordAdapter = new StatisticsAdapter(context, records);
            pageOneList.setAdapter(recordAdapter);

            //设置加班天数，加班小时，加班费用，以及加班进度条
            DataOfMonWeek monData = AttendanceQuery.calcOTTimeByTime(monthRange[0],  monthRange[1]);

            // A null result is replaced by a default DataOfMonWeek, so the field reads and zero
            // checks below still run.
            if (monData == null)
                monData = new DataOfMonWeek();
            //设置加班天数，加班小时
            if (accountBook == 0) {
                // Account book 0 labels the day count as overtime days and 1 as working days; any
                // other value leaves both labels unchanged.
                daysText.setText(Html.fromHtml("已加班 <font color='#1a1a1a'>" + monData.Days
                        + "</font> 天"));
                hoursText.setText(Html
                        .fromHtml("已加班 <font color='#1a1a1a'>"
                                + formatDouble(NumberUtil.roundToTwoDecimals(monData.Hour))
                                + "</font> 小时"));

            } else if (accountBook == 1) {
                daysText.setText(Html.fromHtml("已工作 <font color='#1a1a1a'>" + monData.Days
                        + "</font> 天"));
                hoursText.setText(Html
                        .fromHtml("已加班 <font color='#1a1a1a'>"
                                + formatDouble(NumberUtil.roundToTwoDecimals(monData.Hour))
                                + "</font> 小时"));
            }
            //设置首页进度条
            basicProgress = monData.Salary * 100f / 100f;
            // Scales the overtime amount against 3000. For example 1200 gives 40 and 4500 gives
            // 150, which is clamped to 100; a small non-zero amount that rounds to 0 is raised to
            // 1.
            basicPercent = (int) DbDecimalUtils.round((basicProgress / 3000f) * 100f);

            if (basicProgress == 0) {
                basicPercent = 0;
            } else if (basicPercent > 100) {
                basicPercent = 100;
            } else if (basicPercent == 0) {
                basicPercent = 1;
            }
            // User-driven month changes animate page one at once; the handler path waits for
            // message 2 instead.
            if(!isFromHandler){
                pagePosition = 0;
                updateProgress();
            }
            //如果当前数据为空，那么顶部就是 0天加班，0小时进度条为空的
            if (monData.Days == null) {
                // Days is an object and can be null, and this branch replaces the text built from
                // it above with an explicit zero.
                if (accountBook == 0) {
                    daysText.setText(Html.fromHtml("已加班"
                            + "<strong><font>0</strong></font>" + "天"));
                } else if (accountBook == 1) {
                    daysText.setText(Html.fromHtml("已工作"
                            + "<strong><font>0</strong></font>" + "天"));
                }

            }
            if (monData.Hour == 0f) {
                hoursText.setText(Html.fromHtml("已加班"
                        + "<strong><font>0</strong></font>" + "小时"));}
            // A zero salary shows 0 directly, because updateProgress is only called here for
            // user-driven loads.
            if(monData.Salary == 0f){
                totalMoneyOne.setText("0");
            }
        }else{
            // Only the hint is set; the date label and lists keep the previous month's content.
            monthText.setText("工资未设置");
        }
    }
    /**
     * 根据月统计数据来填充表格
     * */
    private void loadMonthData(boolean isFromHandler) {
        //设置假期部分
        if (monthRange == null) {
            // monthRange is set only by a successful loadWeekData, so without one there are no
            // dates to query.
            return;
        }
        // Fills page three's shift and leave counts, then page two's wage breakdown and social
        // items, and finally socialPercent. Like loadWeekData, it animates only when not called
        // from the handler.
        shiftData = AttendanceQuery.getLeaveStatistics(month, monthRange[0],  monthRange[1]);
        // Null shift counts show 0; after either branch a "天" suffix is appended at 14 dp.
        if (shiftData.getShiftMorning()==null) {
            shiftMorningText.setText("0");
        } else {
            shiftMorningText.setText(shiftData.getShiftMorning());
        }
        TextUtil.appendAbsoluteSizeText(shiftMorningText, "天", DeviceUtil.dp2px(14.0F));
        if (shiftData.getShiftDay() == null) {
            shiftDayText.setText("0");
        } else {
            shiftDayText.setText(shiftData.getShiftDay());
        }
        TextUtil.appendAbsoluteSizeText(shiftDayText, "天", DeviceUtil.dp2px(14.0F));
        if (shiftData.getShiftMid() == null) {
            shiftMidText.setText("0");
        } else {
            shiftMidText.setText(shiftData.getShiftMid());
        }
        TextUtil.appendAbsoluteSizeText(shiftMidText, "天", DeviceUtil.dp2px(14.0F));
        if (shiftData.getShiftNight() == null) {
            shiftNightText.setText("0");
        } else {
            shiftNightText.setText(shiftData.getShiftNight());
        }
        TextUtil.appendAbsoluteSizeText(shiftNightText, "天", DeviceUtil.dp2px(14.0F));

        // Null leave totals show "0.0", matching the one-decimal form of non-null values.
        if (shiftData.getLeaveThings() == null) {
            thingsLeaveText.setText("0.0");
        } else {
            thingsLeaveText.setText(shiftData.getLeaveThings());
        }
        if (shiftData.getLeaveSick() == null) {
            sickLeaveText.setText("0.0");
        } else {
            sickLeaveText.setText(shiftData.getLeaveSick());
        }
        if (shiftData.getLeaveTiaoxiu() == null) {
            tiaoxiuLeaveText.setText("0.0");
        } else {
            tiaoxiuLeaveText.setText(shiftData.getLeaveTiaoxiu());
        }
        if (shiftData.getLeavePaid() == null) {
            paidLeaveText.setText("0.0");
        } else {
            paidLeaveText.setText(shiftData.getLeavePaid());
        }
        if (shiftData.getLeaveOther() == null) {
            otherLeaveText.setText("0.0");
        } else {
            // The other-leave total is parsed and printed again as a float, so "2" is shown as
            // "2.0".
            String totalOther = shiftData.getLeaveOther();
            float value_other = Float.parseFloat(totalOther);
            otherLeaveText.setText("" + value_other);
        }
        //设置本月加班统计部分
        basicWage = AttendanceQuery.calcBaseSalary(month, monthRange[0],monthRange[1]);//计算当月基本工资
        // Basic and overtime pay and the days-off map are computed for the same month and range;
        // the map supplies the hourly rate and the discount amount.
        overtimeWage = AttendanceQuery.calcOtSalary(month, monthRange[0],monthRange[1]);//计算当月加班工资
        Map<String, Float> arr = AttendanceQuery.calcDaysOffSalary(month, monthRange[0],monthRange[1]);//计算当月调休折扣
        float oatime = arr.get("txhour") / 60f;
        // Hourly rate used for the days-off discount, shown with the "元/时" unit.
        float hourlywages = arr.get("moneyForHour");
        hourlyWagesText.setText(NumberUtil.roundToTwoDecimals(hourlywages) + "元/时");
        // The discount is stored as a positive amount and shown with a "-" prefix.
        arrangeWage = arr.get("txMoney");//调休折扣金额
        arrangeText.setText("-"+NumberUtil.roundToTwoDecimals(arrangeWage));
        basicText.setText(""+NumberUtil.roundToTwoDecimals(basicWage));//计算当月基本工资
        overtimeText.setText(""+NumberUtil.roundToTwoDecimals(overtimeWage));
        basicTotal = basicWage;
        // Net overtime subtracts the days-off discount; basic 3000, overtime 800 and discount 100
        // give a net of 700 and a total of 3700.
        overtimeNet = overtimeWage - arrangeWage;//加班工资减去调休折扣
        totalWages = basicTotal  + overtimeNet;
        //补贴和扣款合计
        socialSum = AttendanceQuery.sumIncomeItems(month, startDate, endDate);
        // socialSum holds the month's income-item total and socialDeduction its expenditure-item
        // total, which are shown as the subsidy and deduction sums.
        socialDeduction = AttendanceQuery.sumExpenditureItems(month, startDate, endDate);
        // Reset on every load, so an earlier month's tax does not carry over when the tax mode
        // matches neither branch below.
        otherDeduction = 0;
        // Shows the same basic-plus-net-overtime total as totalWages, rounded to two decimals.
        float total_salary = NumberUtil.roundToTwoDecimals(basicWage + overtimeNet);
        basicTotalText.setText(""+total_salary);
        totalWagesText.setText(""+NumberUtil.roundToTwoDecimals(totalWages));
        totalSubText.setText(""+NumberUtil.roundToTwoDecimals(socialSum));
        totalDedText.setText(""+NumberUtil.roundToTwoDecimals(socialDeduction));

        // A value of zero or less has its first character removed from its string form, which
        // turns -120.5 into 120.5 and 0.0 into .0, parsed back as 0.0.
        socialFund  = AttendanceQuery.calcSocialInsurance(month, startDate, endDate);
        if(socialFund <=0){
            String socialFundStrAdd = ""+socialFund;
            socialFundStrAdd = socialFundStrAdd.substring(1,socialFundStrAdd.length());
            socialFund = Float.parseFloat(socialFundStrAdd);
        }
        // The label always carries a "-" prefix, which the social click handler strips again when
        // it re-reads the amount.
        socialText.setText("-"+NumberUtil.roundToTwoDecimals(socialFund));
        housingFund  = AttendanceQuery.calcHousingFund(month,startDate, endDate);
        // Same sign handling as social insurance, applied to the housing fund.
        if(housingFund <=0){
            String housingFundStrAdd = ""+housingFund;
            housingFundStrAdd = housingFundStrAdd.substring(1,housingFundStrAdd.length());
            housingFund = Float.parseFloat(housingFundStrAdd);
        }
        housingText.setText("-"+NumberUtil.roundToTwoDecimals(housingFund));
        // Social insurance plus housing fund, both positive by now; income tax is added to this
        // for the other-items total.
        socialHousingSum = socialFund  + housingFund;
        // Net pay drives page two's arc and rising number.
        pendingSum = AttendanceQuery.calculateNetSalary(month,startDate, endDate);
        // The result of calcNetSalary is negated, so a positive incomeTax here means tax is due.
        incomeTax=-AttendanceQuery.calcNetSalary(month, startDate, endDate).floatValue();
        // Mode 1 uses the computed tax and shows 0.0 when it is not positive; mode 0 uses the
        // stored tax for the month. For any other mode the income label and total keep their
        // previous text.
        int get_isgetsui = AttendanceQuery.getAutoGetIncomeTax(month);
        // For example, social 200, housing 100 and tax 50 give an other-items total of "-350".
        if (get_isgetsui == 1) {
            if (incomeTax > 0) {
                incomeText.setText("-" +DbDecimalUtils.round(incomeTax));
                otherDeduction = incomeTax;
                totalSocialText.setText("-" + NumberUtil.roundToTwoDecimals(socialHousingSum + otherDeduction));
            } else {
                incomeText.setText("0.0");
                otherDeduction = 0;
                totalSocialText.setText("-" + NumberUtil.roundToTwoDecimals(socialHousingSum + otherDeduction));
            }
        } else if (get_isgetsui == 0) {
            // Mode 0 replaces the computed value with the stored per-month tax before it is
            // displayed and summed.
            incomeTax = AttendanceQuery.getIncomeTax(month);
            incomeText.setText("-" +DbDecimalUtils.round(incomeTax));
            otherDeduction = incomeTax;
            totalSocialText.setText("-" + NumberUtil.roundToTwoDecimals(socialHousingSum + otherDeduction));
        }
        //设置第二页实得工资进度
        socialProgress = NumberUtil.roundToTwoDecimals(pendingSum);
        // Scales net pay against 6000 with the same clamping as page one; 4500 gives 75.
        socialPercent = (int) DbDecimalUtils.round(((socialProgress / 6000f) * 100f));
        if (socialProgress == 0) {
            socialPercent = 0;
        } else if (socialPercent > 100) {
            socialPercent = 100;
        } else if (socialPercent == 0) {
            socialPercent = 1;
        }
        // pagePosition is forced to 1 so that updateProgress animates page two's arc.
        if(!isFromHandler){
            pagePosition = 1;
            updateProgress();
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
    /**
     * 初始化下划线的位置长度等
     * */
    private void initCursor() {
        // Sets the cursor to one third of the screen width and shifts the bitmap by cursorOffset
        // so that it sits centred under the first tab.
        cursorImage = (ImageView)findViewById(R.id.line_cursor);
        cursorWidth = BitmapFactory.decodeResource(getResources(),R.drawable.jjb_detail_cursor).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // With a 1080-pixel screen and a 120-pixel bitmap, (360 - 120) / 2 gives an offset of 120.
        cursorOffset = (screenWidth/3-cursorWidth)/2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorOffset,0);
        // The cursor view is one tab wide and 4 pixels high.
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(screenWidth/3, 4);
        cursorImage.setLayoutParams(para);
        cursorImage.setImageMatrix(matrix);

    }
    /**
     * Installs the pages and a page-change listener that moves the cursor and calls onTabSelected.
     * The initial tab then depends on fromSource.
     */
    private void initPager() {
        //把需要滑动的页卡添加到适配器中
        viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        //绑定滑动事件
        viewPager.setOnPageChangeListener(new TabPageChangeListener(
                context,cursorOffset,cursorWidth,cursorImage,tabText1,
                tabText2,tabText3,this));
        // "from_circleView" opens page two by simulating a tap on its title, which goes through
        // the same TitleOnClickListener as a user tap; "from_statistic" stays on page one.
        if ("from_circleView".equalsIgnoreCase(fromSource)) {
            tabText2.performClick();
        } else if ("from_statistic".equalsIgnoreCase(fromSource)) {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * 重新加载补贴扣款项到列表中
     * */
    private void refreshLists() {
        // Reloads both lists for the current month and date range and binds new adapters, keeping
        // the subAdds and dedAdds fields equal to what the lists show. It needs startDate and
        // endDate from a prior loadWeekData.
        subAdds = AttendanceQuery.loadSubAdds(month, startDate, endDate);
        subAdapter = new SubAddAdapter(context, subAdds);
        subList.setAdapter(subAdapter);
        dedAdds = AttendanceQuery.loadDedAdds(month, startDate, endDate);
        dedAdapter = new DedAddAdapter(context, dedAdds);
        dedList.setAdapter(dedAdapter);
    }

    /**
     * 统计页面导入上月项目点击
     *
     * */
    private void importLastMonth() {
        // Choice 0 copies the previous month's subsidy and deduction settings into the month at
        // monthOffset. Even when the copy throws, the exception is only printed and the lists and
        // page two are still reloaded, which also replays page two's animation.
        AlertDialogHelper dialogHelper = new AlertDialogHelper(context);
        dialogHelper.showFullDialog("导入上月补贴、扣款项", "当上月设定过补贴扣款项时，" + "可在本月导入上月设定", "确定", "放弃", new AlertDialogHelper.ResultCallback() {
            @Override
            public void onResult(int result) {
                switch (result) {
                    case 0:
                        logManager.logOperation("557", OpType.onClick);
                        try {
                            AttendanceQuery.copyLastMonthSettings(monthOffset);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        refreshLists();
                        loadMonthData(false);
                        break;
                    default:
                        break;
                }
            }
        });
    }
    /**
     * 长按补贴列表项的时候弹出对话框，是否确认删除这一项
     * */
    private void confirmDeleteSubAdd(final SubAdd subAdd) {
        // On confirm, the item and current month are passed to AttendanceQuery.saveSubAdd, then
        // the lists and page two totals are recomputed. Both buttons dismiss the dialog.
        final ConfirmDialog dialog = new ConfirmDialog(this, "删除项目", "是否需要删除本项目", "确定", "放弃");
        dialog.setCallback(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                AttendanceQuery.saveSubAdd(subAdd, month);
                refreshLists();
                loadMonthData(false);
                dialog.dismiss();
            }
            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * 长按扣款列表项的时候弹出对话框，是否确认删除这一项
     * */
    private void confirmDeleteDedAdd(final DedAdd dedAdd) {
        // Same flow as the subsidy dialog, passing the deduction to AttendanceQuery.saveDedAdd
        // before reloading the lists and page two.
        final ConfirmDialog dialog = new ConfirmDialog(this, "删除项目", "是否需要删除本项目", "确定", "放弃");
        dialog.setCallback(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                AttendanceQuery.saveDedAdd(dedAdd, month);
                refreshLists();
                loadMonthData(false);
                dialog.dismiss();
            }
            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
