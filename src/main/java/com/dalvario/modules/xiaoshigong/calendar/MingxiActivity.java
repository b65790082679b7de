/*
 * Lists work records of one date range as rows, sorted by date. The first range and the year-month
 * title come from the extras the calendar screen sends; the arrow buttons then step calendar by a
 * month and query that month's boundaries instead. Each load runs queryEntities on a background
 * thread through RxExecutor and replaces the list adapter with the result, and the empty view
 * shows while there are no rows.
 */
package com.dalvario.modules.xiaoshigong.calendar;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.modules.xiaoshigong.dao.WorkRecordDao;
import com.dalvario.modules.xiaoshigong.calendar.adapter.MingxiAdapter;
import com.dalvario.modules.xiaoshigong.calendar.model.MingxiEntity;
import com.dalvario.modules.xiaoshigong.calendar.model.OtEntity;
import com.dalvario.util.RxExecutor;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.calender.CalendarDateUtil;
import com.dalvario.zhaogongzuowang.time.NumberUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 流水明细
 *
 */
public class MingxiActivity extends CustomBaseActivity implements View.OnClickListener {
    private View backButton;
    private TextView titleView;
    private LinearLayout toLeftButton;
    private LinearLayout toRightButton;
    private TextView emptyView;
    private ListView listView;
    private MingxiAdapter adapter;
    /**
     * Month the title shows; set from the date extra and moved one month by each arrow.
     */
    private Calendar calendar;
    private String rangeStart;
    private String rangeEnd;
    private String titleText;
    private String dateArg;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mingxi;
    }

    @Override
    public void initViews() {
        backButton = findViewCached(R.id.v_back);
        toLeftButton = (LinearLayout) findViewCached(R.id.ll_toleft);
        toRightButton = (LinearLayout) findViewCached(R.id.ll_toright);
        titleView = (TextView) findViewCached(R.id.tv_current_date);
        emptyView = (TextView) findViewCached(R.id.tv_empty);
        listView = (ListView) findViewCached(R.id.lv_mingxi);
    }

    @Override
    public void initData() {
        calendar = Calendar.getInstance();

        backButton.setOnClickListener(this);
        toLeftButton.setOnClickListener(this);
        toRightButton.setOnClickListener(this);
        listView.setEmptyView(emptyView);

        // Keys match those the calendar screen puts; when it had no period the range keys are
        // absent and null start and end are passed on as they are.
        Bundle extras = getIntent().getExtras();
        rangeStart = extras.getString("FirstDayToMonth");
        rangeEnd = extras.getString("LastDayToMonth");
        dateArg = extras.getString("date");

        // Without a date extra nothing is loaded and the list keeps no adapter, so the empty view
        // shows.
        if (!TextUtils.isEmpty(dateArg)) {
            titleView.setText(dateArg);
            // Parsing the title sets calendar, so the arrows step from the month that was shown.
            calendar.setTime(DateUtil.parseYearMonthChinese(dateArg));
            loadRange(rangeStart, rangeEnd);
        }
    }

    private void loadRange(final String startDate, final String endDate) {
        // Title is rebuilt from calendar rather than dateArg, so it follows arrow navigation.
        titleText = calendar.get(Calendar.YEAR) + "年"
                + CalendarDateUtil.formatTwoDigits(calendar.get(Calendar.MONTH) + 1) + "月";
        titleView.setText(titleText);

        RxExecutor.executeAsync(new RxExecutor.Task() {
            @Override
            public Object call() {
                return queryEntities(startDate,endDate);
            }
        }, new RxExecutor.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                List<MingxiEntity> results = ((List<MingxiEntity>) data);
                // A null result leaves the previous adapter in place; each non-null result gets a
                // new adapter.
                if (results != null) {
                    adapter = new MingxiAdapter(results, R.layout.mingxi_list_item);
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.v_back) {
            finish();
        } else if (viewId == R.id.ll_toleft) {
            calendar = CalendarDateUtil.previousMonth(calendar);
            // The false and true calls give the start and end strings loadRange receives for the
            // new month.
            String startDate = DateUtil.formatMonthBoundary(calendar, false);
            String endDate = DateUtil.formatMonthBoundary(calendar, true);
            loadRange(startDate, endDate);
        } else if (viewId == R.id.ll_toright) {
            calendar = CalendarDateUtil.nextMonth(calendar);
            String startDate = DateUtil.formatMonthBoundary(calendar, false);
            String endDate = DateUtil.formatMonthBoundary(calendar, true);
            loadRange(startDate, endDate);
        }
    }

    /**
     * Runs on the background thread; records with backup -1 are skipped and each kept one becomes
     * a row of display strings.
     */
    public List<MingxiEntity> queryEntities(String startDate, String endDate) {
        List<MingxiEntity> mingxiEntities = new ArrayList<>();
        List<OtEntity> dbEntities = WorkRecordDao.queryValidRecords(startDate, endDate);
        for (OtEntity dbEntity : dbEntities) {
            if (dbEntity.getBackup() != -1) {
                float hours = dbEntity.getWork_Hour();
                String date = dbEntity.getDate();
                float wage = dbEntity.getHourly_wage();
                String remarks = dbEntity.getRemark();
                // Whole hours plus leftover minutes, truncated: 7.75 hours gives 7小时45分钟, and 1.33
                // hours gives 79.8 % 60 = 19.8, shown as 19 minutes.
                String times = (int) hours + "小时" + (int) (hours * 60 % 60) + "分钟";
                String week = DateUtil.getWeekday(date);
                String hourly_wage = String.valueOf(wage);
                // Day pay is hourly wage times hours, rounded to two decimals, e.g. 20 × 7.75 =
                // 155.0.
                String today_wage = String.valueOf(NumberUtil.roundToTwoDecimals(wage * hours));
                mingxiEntities.add(new MingxiEntity(date, week, hourly_wage, today_wage, remarks, times));
            }
        }
        // Order comes from DateUtil.compareDates on the rows' date strings.
        Collections.sort(mingxiEntities, new Comparator<MingxiEntity>() {
            public int compare(MingxiEntity arg0, MingxiEntity arg1) {
                return DateUtil.compareDates(arg0.getDate(), arg1.getDate());
            }

        });
        return mingxiEntities;
    }
}
