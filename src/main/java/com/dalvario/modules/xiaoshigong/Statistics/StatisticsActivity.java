/*
 * Shows a monthly earnings summary: an arc progress bar scaled so that 5000 yuan fills it, a
 * rising money figure, days and hours worked, the date range, and a list of overtime entries.
 * initData loads the current month and wires the previous and next buttons. Each button shifts
 * both the Calendar and monthOffset, reloads through refreshMonthData, then calls
 * restartProgressAnimation. The animation also starts 300 ms after the window gains focus, through
 * the handler. A java.util.Timer drives the bar and posts each step to the UI thread, and the
 * noData flag is shared between the activity and the running task.
 */
package com.dalvario.modules.xiaoshigong.Statistics;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.modules.licai.Common.Widget.RiseNumberTextView;
import com.dalvario.modules.xiaoshigong.Statistics.model.XsgTotalData;
import com.dalvario.modules.xiaoshigong.dao.WorkRecordDao;
import com.dalvario.modules.xiaoshigong.calendar.model.OtEntity;
import com.dalvario.widget.dataSummaryArcProgress.ArcProgress;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.calender.CalendarDateUtil;
import com.dalvario.zhaogongzuowang.dbmanager.salary.DbDecimalUtils;
import com.dalvario.zhaogongzuowang.entity.CalendarData;
import com.dalvario.zhaogongzuowang.entity.RewriteListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StatisticsActivity extends CustomBaseActivity {
    private LinearLayout toLeftLayout, toRightLayout;
    private ArcProgress progressView;// 圆弧百分进度条
    private RiseNumberTextView moneyText;// 金额
    private TextView daysText, hoursText, dateText;// 描述文字
    private ImageView backButton;
    private TextView emptyView;// 空布局
    private RewriteListView listView;
    private Calendar calendar;
    private float salary;// 月工资
    private boolean noData;// 当月无数据
    private int progressPercent;// 当月工资满5000元，进度条加载百分比

    private int animDuration = 1000;// 动画时间
    private Timer timer;
    /**
     * Months away from the current one, passed to WorkRecordDao.buildCalendarData; it must move in
     * step with calendar, which supplies the title's year and month.
     */
    private int monthOffset = 0;

    private OtEntityAdapter adapter;
    private List<OtEntity> otEntities = new ArrayList<>();
    private String monthTitle;
    private CalendarData monthData;

    /**
     * Any message, whatever its code, restarts the progress animation on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            restartProgressAnimation();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.xsg_my_ot_sum;
    }

    @Override
    protected void initViews() {
        listView = (RewriteListView) findViewCached(R.id.lv_ot_sum);
        progressView = (ArcProgress) findViewById(R.id.mProgress);
        moneyText = (RiseNumberTextView) findViewById(R.id.tv_tt_money);
        daysText = (TextView) findViewById(R.id.tv_tt_days);
        hoursText = (TextView) findViewById(R.id.tv_tt_hours);
        toLeftLayout = (LinearLayout) findViewCached(R.id.ll_toleft);
        toRightLayout = (LinearLayout) findViewCached(R.id.ll_toright);
        dateText = (TextView) findViewCached(R.id.tv_current_date);
        backButton = (ImageView) findViewCached(R.id.btn_ot_sum_back);
        emptyView = (TextView) findViewCached(R.id.tv_empty);
    }

    @Override
    protected void initData() {
        calendar = Calendar.getInstance();
        // Only loads the data; the bar and money animation start later from onWindowFocusChanged.
        refreshMonthData();

        toLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Calendar and offset change together so the title and the queried range describe
                // the same month.
                calendar = CalendarDateUtil.previousMonth(calendar);
                monthOffset--;
                refreshMonthData();
                restartProgressAnimation();
            }
        });

        toRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                calendar = CalendarDateUtil.nextMonth(calendar);
                monthOffset++;
                refreshMonthData();
                restartProgressAnimation();
            }
        });

        listView.setEmptyView(emptyView);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * 更新工资进度条百分比
     */
    private void updateProgressPercent() {
        // 以满5000元满格计算
        float result = DbDecimalUtils.round(salary / 5000 * 100);
        // For example, a salary of 2500 gives 50, and 8000 gives 160, which is capped to 100
        // below.
        progressPercent = (int) result;
        // A zero result means no bar; a nonzero result that truncates to 0, such as 0.6, is raised
        // to 1 so any earnings still move the bar.
        if (result == 0) {
            progressPercent = 0;
        } else if (progressPercent > 100) {
            progressPercent = 100;
        } else if (progressPercent == 0) {
            progressPercent = 1;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The animation starts 300 ms after focus is gained, for example on first display or
            // on returning to this screen; the handler ignores the message code.
            handler.sendMessageDelayed(handler.obtainMessage(2), 300);
        }
    }

    /**
     * 刷新页面数据
     */
    private void refreshMonthData() {
        // A null result leaves the previous month's date text, summary and list on screen.
        monthData = WorkRecordDao.buildCalendarData(monthOffset);
        if (monthData != null) {
            monthTitle = calendar.get(Calendar.YEAR) + "年" + CalendarDateUtil.formatTwoDigits((calendar.get(Calendar.MONTH) + 1)) + "月";
            // The range reads MM.DD-MM.DD with each part zero-padded, so month 3, day 1 to month
            // 3, day 31 gives 03.01-03.31.
            String date = String.format("%02d", monthData.dataFromMonth) + "." + String.format("%02d", monthData.dataFromDay)
                    + "-" + String.format("%02d", monthData.dataToMonth) + "." + String.format("%02d", monthData.dataToDay);
            dateText.setText(date);
            refreshSummary();
        }
    }

    /**
     * 更新汇总数据
     */
    private void refreshSummary() {
        // If no summary is returned, salary keeps the value from the month shown before, and that
        // value drives the next animation.
        XsgTotalData totalData = WorkRecordDao.summarize(monthData.dataFrom, monthData.dataTo);
        if (totalData != null) {
            salary = totalData.Salary;
            // The text is set directly here; restartProgressAnimation later either animates it
            // with riseTo or resets it to 0.
            moneyText.setText(salary + "");
            daysText.setText(Html
                    .fromHtml("已工作 <font><strong>" + totalData.Days + "</strong></font> 天"));
            hoursText.setText(Html
                    .fromHtml("已工作 <font><strong>" + totalData.Hour + "</strong></font> 小时"));
        }
        otEntities = WorkRecordDao.queryValidRecords(monthData.dataFrom, monthData.dataTo);
        // A new adapter is built for every month shown.
        adapter = new OtEntityAdapter(otEntities, R.layout.static_item);
        listView.setAdapter(adapter);
    }

    /**
     * @Title: calcTimerPeriod
     * @Description: 计算定时器加载周期(毫秒）
     */
    private long calcTimerPeriod(int percent) {
        // The only caller passes a nonzero percent, so the division below is defined.
        DecimalFormat decimalFormat = new DecimalFormat("00");

        // Bars under half full animate over 600 ms and the rest over 800 ms; animDuration is
        // reused as the money text's rise duration.
        if (percent < 50)
            animDuration = 600;
        else
            animDuration = 800;
        // The duration is split over one tick per percent, so 40 gives 600/40 = 15 ms and 100
        // gives 800/100 = 8 ms; the "00" format only pads, turning 8 into "08", before parsing
        // back.
        return Long.parseLong(decimalFormat.format(animDuration / percent));
    }

    /**
     * 重启动进度条动画
     */
    private void restartProgressAnimation() {
        updateProgressPercent();
        // Zero means there are no earnings to show, so no timer is started.
        if (progressPercent != 0) {
            long time = calcTimerPeriod(progressPercent);
            // A running timer is stopped and the bar and money animation are reset before a new
            // run, so the old and new tasks do not step the bar together.
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
                progressView.setProgress(0);
                moneyText.getFloatAnim().cancel();
            }
            moneyText.setEndFlag(false);
            // Cleared so the new task does not force the display back to zero.
            noData = false;
            timer = new Timer();
            ArcProgressTask arcProgressTask = new ArcProgressTask(progressView, progressPercent, timer);
            // The first tick fires at once, and the task cancels its timer itself after maxTicks
            // steps.
            timer.schedule(arcProgressTask, 0, time);
            moneyText.setDuration(animDuration);
            moneyText.riseTo(salary);
        } else {
            // A task still running from an earlier month sees this flag and resets the bar and the
            // text to 0 on each tick.
            noData = true;
            moneyText.setEndFlag(true);
            moneyText.setText("0");
            progressView.setProgress(0);
        }
    }

    /**
     * @ClassName: ArcProgressTask
     * @Description: 圆弧进度条加载任务
     */
    class ArcProgressTask extends TimerTask {
        /**
         * Counts steps already drawn; progress runs 1, 2, and so on up to maxTicks, which is the
         * target percent.
         */
        private int tickCount = 0;
        private int maxTicks = 0;
        private ArcProgress progressView;// 进度条
        /**
         * Keeps the timer it was scheduled on, so it cancels its own timer even after the
         * activity's timer field is replaced.
         */
        private Timer timer;// 定时器

        public ArcProgressTask(ArcProgress progressView, int maxTicks, Timer timer) {
            this.tickCount = 0;
            this.progressView = progressView;
            this.maxTicks = maxTicks;
            this.timer = timer;
        }

        @Override
        public void run() {
            // Timer runs tasks on a background thread, so view changes are posted to the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // One extra tick after the last step cancels the timer, so a 50% bar takes 51
                    // runs.
                    if (tickCount == maxTicks) {
                        timer.cancel();
                        return;
                    }
                    tickCount++;
                    progressView.setProgress(tickCount);
                    // Checked on every tick, so switching to a month with no earnings overrides
                    // this older run.
                    if (noData) {
                        moneyText.setEndFlag(true);
                        StatisticsActivity.this.progressView.setProgress(0);
                        moneyText.setText("0");
                    }
                }
            });
        }
    }

}
