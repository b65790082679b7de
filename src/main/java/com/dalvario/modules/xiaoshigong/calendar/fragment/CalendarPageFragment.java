/*
 * Renders one month page of the work-hour calendar. The page index given to newInstance picks the
 * month in onCreate, and initData asks WorkRecordDao for that month's date range. When a range
 * exists, loadData queries the records off the main thread, keys them by day of month in
 * entityMap, and hands the map to the calendar view. Tapping a day, throttled to one tap per
 * second, opens HourSelectActivity. On any return the page reloads and the shared refresh listener
 * is notified.
 */
package com.dalvario.modules.xiaoshigong.calendar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dalvario.base.BaseFragment;
import com.dalvario.dgq.util.DateUtil;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.modules.xiaoshigong.dao.WorkRecordDao;
import com.dalvario.modules.xiaoshigong.calendar.CalendarRefreshListener;
import com.dalvario.modules.xiaoshigong.calendar.activity.HourSelectActivity;
import com.dalvario.modules.xiaoshigong.calendar.model.OtEntity;
import com.dalvario.modules.xiaoshigong.widget.CustomCalendar.MeterialCalendarWeek;
import com.dalvario.modules.xiaoshigong.widget.CustomCalendar.MeterialCalendarXsgData;
import com.dalvario.util.RxExecutor;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.calender.CalendarDateUtil;
import com.dalvario.zhaogongzuowang.entity.CalendarData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarPageFragment extends BaseFragment {
    private MeterialCalendarWeek weekView;
    private MeterialCalendarXsgData calendarView;
    private int pageIndex;
    private Calendar calendar;
    private long lastClickTime;
    private CalendarData dataRange;
    private Map<Integer, OtEntity> entityMap = new HashMap<>();
    private String startDate;
    private String endDate;
    /**
     * This field is static, so it is shared by all pages: each newInstance call overwrites it, and
     * every page notifies whichever listener was passed last.
     */
    private static CalendarRefreshListener calendarListener;

    public static Fragment newInstance(int page, CalendarRefreshListener listener) {
        CalendarPageFragment pageFragment = new CalendarPageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        pageFragment.setArguments(bundle);
        calendarListener = listener;
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the page number stored by newInstance, so the fragment must be created through
        // that factory; otherwise getArguments() returns null here.
        pageIndex = getArguments().getInt("page");

        calendar = CalendarDateUtil.getMonthCalendar(pageIndex);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.xsg_calendar_view;
    }

    @Override
    protected void initViews(View contentView) {
        calendarView = (MeterialCalendarXsgData) contentView.findViewById(R.id.calendar_data);
        weekView = (MeterialCalendarWeek) contentView.findViewById(R.id.cxm_week);
        // The week-start preference defaults to 0 when it was never saved; the two labels passed
        // below are Saturday and Sunday.
        int first = PrefsManager.getInstance().getInt("xsgweekfirst", 0);
        weekView.setWeekFirst(first);
        ArrayList<String> listWeek = new ArrayList<>();
        listWeek.add("周六");
        listWeek.add("周日");
        weekView.setWeekDayes(listWeek);
    }

    @Override
    protected void initData() {
        calendarView.setCalendar(calendar);
        // The range is looked up with pageIndex offset by 500. A null result leaves the page with
        // no start day and no records, although day taps are still handled.
        dataRange = WorkRecordDao.buildCalendarData(pageIndex - 500);
        if (dataRange != null) {
            calendarView.setM_start_day(dataRange.dataFrom);
            loadData();
        }
        calendarView.setDateClick(new MeterialCalendarXsgData.OnDateClickListener() {
            @Override
            public void onDateClick(String date) {
                long clickTime = System.currentTimeMillis();
                // Example: a click at 5000 ms is accepted, one at 5600 ms is dropped (600 ≤ 1000),
                // and one at 6100 ms is accepted. lastClickTime moves only on accepted clicks,
                // including ones where getCurrentDay() is 0 and nothing opens.
                if (clickTime - lastClickTime > 1000) {
                    if (calendarView.getCurrentDay() != 0) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), HourSelectActivity.class);

                        //当没有设置工时的时候传一个标志，指明可以跳转到工时设置页面
                        if (WorkRecordDao.countHourWages() == 0) {
                            intent.putExtra("IsFormDetail", true);
                        }
                        intent.putExtra("date", date);
                        // Request code 256 is never checked; onActivityResult reloads on every
                        // return.
                        startActivityForResult(intent, 256);
                    }
                    lastClickTime = clickTime;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any request and result code, including a cancelled HourSelectActivity, so
        // edits made there show up without inspecting what happened.
        if (dataRange != null) {
            loadData();
        }
        if (calendarListener != null) {
            calendarListener.refresh();
        }
    }

    private void loadData() {
        // Copies the range into fields that the background task reads when it runs.
        startDate = dataRange.dataFrom;
        endDate = dataRange.dataTo;
        RxExecutor.executeAsync(new RxExecutor.Task() {
            @Override
            public Object call() {
                return loadRecords();
            }

            public List<OtEntity> loadRecords() {
                return WorkRecordDao.queryValidRecords(startDate, endDate);
            }
        }, new RxExecutor.ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                List<OtEntity> result = (List<OtEntity>) obj;
                // An empty result still pushes the map so the view redraws. Entries from earlier
                // loads are cleared first.
                entityMap.clear();
                if (result.size() == 0) {
                    calendarView.setData(entityMap);
                } else {
                    // Each record is stored under its day of month, so two records on the same day
                    // keep only the later one in result order. The view is handed the map again
                    // after every insertion.
                    for (OtEntity entity : result) {
                        entityMap.put(toDayKey(entity), entity);
                        calendarView.setData(entityMap);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // The map is not cleared on failure, so the view redraws with the previously
                // loaded data rather than going blank.
                showToast("操作失败");
                calendarView.setData(entityMap);
            }
        });
    }

    /**
     * Converts a record's date to its day of month as an int key. Any exception, such as a
     * non-numeric formatted day, yields 100, so all unparseable records share that one key and
     * overwrite each other.
     */
    private int toDayKey(OtEntity otEntity) {
        try {
            return Integer.parseInt(DateUtil.formatDayOfMonth(otEntity.getDate()));
        } catch (Exception e) {
            e.printStackTrace();
            return 100;
        }
    }
}
