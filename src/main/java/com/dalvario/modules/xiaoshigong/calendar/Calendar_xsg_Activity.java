/*
 * Shows work records as a month calendar in a 1000-page pager that starts on page 500, with income
 * and hour totals for the attendance period of the shown month. Each page selection updates
 * calendar, currentDateText, pageOffset and the title. It then calls refreshSummary, which builds
 * the period from pageOffset and sums the records on a background thread, where summaryRequestId
 * drops answers from superseded queries. Clicks step the pager by one page, open MingxiActivity
 * with the period and title, or turn a year and month picked in ChooseDateDialog into a page jump.
 * Page fragments receive the activity as CalendarRefreshListener, whose refresh reruns the
 * summary.
 */
package com.dalvario.modules.xiaoshigong.calendar;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.dgq.widget.pager.transformer.PagerTransformer;
import com.dalvario.modules.licai.Common.Widget.RiseNumberTextView;
import com.dalvario.modules.xiaoshigong.dao.WorkRecordDao;
import com.dalvario.modules.xiaoshigong.calendar.fragment.CalendarPageFragment;
import com.dalvario.modules.xiaoshigong.calendar.model.OtEntity;
import com.dalvario.util.RxExecutor;
import com.dalvario.widget.CustomViewPager;
import com.dalvario.widget.FixedSpeedScroller;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.calender.CalendarDateUtil;
import com.dalvario.zhaogongzuowang.calender.ChooseDateDialog;
import com.dalvario.zhaogongzuowang.time.NumberUtil;
import com.dalvario.zhaogongzuowang.entity.CalendarData;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Calendar_xsg_Activity extends CustomBaseActivity implements View.OnClickListener, CalendarRefreshListener {
    private TextView currentDateView;
    /**
     * Month currently shown; starts at now, is replaced on every page selection and is the base
     * the date dialog measures its jump from.
     */
    private Calendar calendar;
    private CustomViewPager viewPager;
    private TextView mingxiButton;
    private RiseNumberTextView incomeView;
    private RiseNumberTextView hourView;
    private LinearLayout toLeftButton;
    private LinearLayout toRightButton;
    /**
     * Pager index last handled; starts at 500 to match the first setCurrentItem, so the first
     * offset step is measured from the right page.
     */
    private int currentPage;
    private View backButton;
    private String currentDateText;
    /**
     * Period from the latest refreshSummary; while null, no attendance text is set and the detail
     * screen gets no range extras.
     */
    private CalendarData calendarData;
    /**
     * Only written in the detail click, copied from calendarData just before being passed on as an
     * extra.
     */
    private String rangeStart;
    private String rangeEnd;
    /**
     * Signed number of months between the shown page and page 500, e.g. -2 two pages to the left;
     * buildCalendarData derives the period from it.
     */
    private int pageOffset;
    private TextView attendanceView;
    /** Counts started summary queries, so only the latest one updates the totals. */
    private int summaryRequestId;

    /**
     * Sets the starting month to now and the starting page to 500, the same page initData selects.
     */
    public Calendar_xsg_Activity() {
        // 默认的构造方法
        this.calendar = Calendar.getInstance();
        currentPage = 500;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calendar_xsg_;
    }

    @Override
    protected void initViews() {
        currentDateView = (TextView) findViewById(R.id.tv_current_date);
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        mingxiButton = (TextView) findViewById(R.id.tv_mingxi);
        incomeView = (RiseNumberTextView) findViewById(R.id.tv_shouru);
        hourView = (RiseNumberTextView) findViewById(R.id.tv_hour);
        toLeftButton = (LinearLayout) findViewById(R.id.ll_toleft);
        toRightButton = (LinearLayout) findViewById(R.id.ll_toright);
        backButton = findViewById(R.id.v_back);
        attendanceView = (TextView) findViewById(R.id.tv_kaoqin);
    }

    @Override
    protected void initData() {
        // Title starts at the current month; if formatting yields empty text, the title and
        // currentDateText stay unset until a page is selected.
        String date = DateUtil.formatYearMonthChinese(new Date());
        if (!TextUtils.isEmpty(date)) {
            currentDateView.setText(date);
            currentDateText = date;
        }
        // 在子线程转换数据
        refreshSummary();

        // ViewPager raises a limit below one to one, so neighbouring pages are still kept alive.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(new CalendarPagerAdapter(getSupportFragmentManager(), this));
        // Page 500 of 1000 leaves about 500 months of travel in each direction; pageOffset is
        // measured from here.
        viewPager.setCurrentItem(500);
        viewPager.setScanScroll(true);

        new FixedSpeedScroller(this).injectIntoPager(viewPager);

        viewPager.setPageTransformer(true, new PagerTransformer());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                // Posting runs the update after this callback returns, on the main thread that
                // created the Handler.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        Calendar pageCalendar = CalendarDateUtil.getMonthCalendar(position);
                        // Calendar months are zero-based, so one is added before formatTwoDigits
                        // pads it, giving 03 for the third month.
                        String pageDate = pageCalendar.get(Calendar.YEAR) + "年"
                                + CalendarDateUtil.formatTwoDigits(pageCalendar.get(Calendar.MONTH) + 1) + "月";
                        Calendar_xsg_Activity.this.calendar = pageCalendar;
                        Calendar_xsg_Activity.this.currentDateText = pageDate;

                        // Net effect is pageOffset += position - currentPage: from 500 to 498 it
                        // drops by 2, then to 499 it rises by 1 to -1; selecting the page already
                        // current resets it to 0 instead.
                        if (currentPage > position) {
                            pageOffset -= currentPage - position;
                        } else if (currentPage < position) {
                            pageOffset += position - currentPage;
                        } else if (position == currentPage) {
                            pageOffset = 0;
                        }

                        currentPage = position;
                        currentDateView.setText(pageDate);

                        // Runs after calendar and pageOffset are updated, since the summary reads
                        // the offset.
                        refreshSummary();
                    }
                });
            }
        });

        mingxiButton.setOnClickListener(this);
        toLeftButton.setOnClickListener(this);
        toRightButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        currentDateView.setOnClickListener(this);
    }

    /**
     * Recomputes the shown period and its totals; if buildCalendarData returns null, the
     * attendance text and totals keep their previous values.
     */
    private void refreshSummary() {
        calendarData = WorkRecordDao.buildCalendarData(pageOffset);
        if (calendarData != null) {
            attendanceView.setText("考勤周期（" + calendarData.dataFromMonth + "月" + calendarData.dataFromDay + "日 - " +
                    calendarData.dataToMonth + "月" + calendarData.dataToDay + "日）");
            // Each call takes a fresh id; after two quick swipes issue ids 3 and 4, a late answer
            // for 3 is discarded in onSuccess.
            final int requestId = ++summaryRequestId;
            // Captured so the background query uses this call's range even if a later call
            // replaces calendarData.
            final CalendarData requestData = calendarData;
            RxExecutor.executeAsync(new RxExecutor.Task() {
                @Override
                public Object call() {
                    return WorkRecordDao.queryValidRecords(requestData.dataFrom, requestData.dataTo);
                }
            }, new RxExecutor.ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    if (requestId != summaryRequestId) {
                        return;
                    }
                    // Records whose backup is -1 are skipped; income adds wage times hours, e.g.
                    // 20 × 8 plus 30 × 1.5 gives 205, rounding to two decimals after each step.
                    float totalIncome = 0;
                    float totalHours = 0;
                    for (OtEntity entity : ((List<OtEntity>) data)) {
                        if (entity.getBackup() != -1) {
                            float hourlyWage = entity.getHourly_wage();
                            float workHour = entity.getWork_Hour();
                            totalIncome = NumberUtil.roundToTwoDecimals(totalIncome + hourlyWage * workHour);
                            totalHours = NumberUtil.roundToTwoDecimals(totalHours + workHour);

                        }
                    }
                    // Both counters animate from their shown value to the new totals over a
                    // duration of 800.
                    incomeView.setDuration(800);
                    incomeView.riseTo(totalIncome);
                    hourView.setDuration(800);
                    hourView.riseTo(totalHours);
                }

                // Failures are ignored, leaving the previous totals on screen.
                @Override
                public void onFailure(String error) {
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mingxi:
                // MingxiActivity reads these three extras; without calendarData it gets only the
                // title, and its range extras are absent.
                Intent toMx = new Intent(this, MingxiActivity.class);
                if (calendarData != null) {
                    rangeStart = calendarData.dataFrom;
                    rangeEnd = calendarData.dataTo;
                    toMx.putExtra("FirstDayToMonth", rangeStart);
                    toMx.putExtra("LastDayToMonth", rangeEnd);
                }
                toMx.putExtra("date", currentDateText);
                startActivity(toMx);
                break;
            case R.id.v_back:
                finish();
                break;
            case R.id.ll_toleft:
                // Steps one month; ViewPager clamps the index at the first and last page, and
                // onPageSelected does the rest.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                break;
            case R.id.ll_toright:
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                break;
            case R.id.tv_current_date:
                // The dialog opens on the shown month; both of its callbacks turn the picked year
                // and month into a jump without animation.
                ChooseDateDialog dateDialog = new ChooseDateDialog(context, calendar,
                        new ChooseDateDialog.DateSelectListener() {

                            @Override
                            public void Confirm(String year, String month) {
                                if (TextUtils.isEmpty(year) || TextUtils.isEmpty(month))
                                    return;
                                // 用选中的年月计算与当前月相差的页数
                                int selectedYear = Integer.parseInt(year);
                                int selectedmonth = Integer.parseInt(month);
                                int currentYear = calendar
                                        .get(Calendar.YEAR);
                                int currentMonth = calendar
                                        .get(Calendar.MONTH) + 1;
                                // Positive when the picked year is earlier, zero for the same
                                // year, negative for a later one.
                                int yearDiff = currentYear - selectedYear;

                                // Earlier year: months left in the picked year plus months so far
                                // in the current one plus 12 per whole year between; e.g. month 3
                                // back to month 11 of the year before gives 12 - 11 + 3 = 4 pages
                                // back.
                                if (yearDiff > 0) {
                                    int x = yearDiff - 1;
                                    viewPager.setCurrentItem(currentPage - (12 * x + (12
                                            - selectedmonth + currentMonth)), false);
                                } else if (yearDiff == 0) {
                                    // Same year: the month difference, backward if the picked
                                    // month is earlier, forward otherwise, and zero for the same
                                    // month.
                                    int x = Math.abs(currentMonth
                                            - selectedmonth);
                                    if (currentMonth > selectedmonth) {
                                        viewPager.setCurrentItem(currentPage - x, false);
                                    } else {
                                        viewPager.setCurrentItem(x + currentPage, false);
                                    }
                                } else if (yearDiff < 0) {
                                    // Later year: e.g. month 11 forward to month 2 of the next
                                    // year gives x 0 and num 2 + 12 - 11 = 3 pages forward, with
                                    // 12 more per whole year between.
                                    int x = Math.abs(yearDiff) - 1;
                                    int num = selectedmonth
                                            + (12 - currentMonth);
                                    viewPager.setCurrentItem(x * 12 + num + currentPage, false);
                                }
                            }

                            @Override
                            public void onDateSelected(String year, String month) {
                                if (TextUtils.isEmpty(year) || TextUtils.isEmpty(month))
                                    return;
                                // 用选中的年月计算与当前月相差的页数
                                int selectedYear = Integer.parseInt(year);
                                int selectedmonth = Integer.parseInt(month);
                                int currentYear = calendar
                                        .get(Calendar.YEAR);
                                int currentMonth = calendar
                                        .get(Calendar.MONTH) + 1;
                                int yearDiff = currentYear - selectedYear;

                                if (yearDiff > 0) {
                                    int x = yearDiff - 1;
                                    viewPager.setCurrentItem(currentPage - (12 * x + (12
                                            - selectedmonth + currentMonth)), false);
                                } else if (yearDiff == 0) {
                                    int x = Math.abs(currentMonth
                                            - selectedmonth);
                                    if (currentMonth > selectedmonth) {
                                        viewPager.setCurrentItem(currentPage - x, false);
                                    } else {
                                        viewPager.setCurrentItem(x + currentPage, false);
                                    }
                                } else if (yearDiff < 0) {
                                    int x = Math.abs(yearDiff) - 1;
                                    int num = selectedmonth
                                            + (12 - currentMonth);
                                    viewPager.setCurrentItem(x * 12 + num + currentPage, false);
                                }
                            }
                        });
                dateDialog.show();
                break;
        }
    }

    /**
     * Supplies the month pages; each fragment is built from its position and the listener, which
     * is this activity.
     */
    public class CalendarPagerAdapter extends FragmentPagerAdapter {
        private CalendarRefreshListener listener;


        public CalendarPagerAdapter(FragmentManager fm, CalendarRefreshListener listener) {
            super(fm);
            this.listener = listener;
        }

        @Override
        public int getCount() {
            // 1000 pages with the start at 500 give the pager its range of reachable months.
            return 1000;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position.
            return CalendarPageFragment.newInstance(position, listener);
        }

    }

    @Override
    public void refresh() {
        // Reruns the summary for the current pageOffset; the request-id check still drops stale
        // answers.
        refreshSummary();
    }
}
