/*
 * Shows one month of an attendance calendar as a page in a pager whose page 500 is the current
 * month; the page index minus 500 is the month offset given to AttendanceQuery. initViews takes
 * the first weekday from preferences according to BaseApp.dbMode and loads the month's date range.
 * initData then loads holidays, rest days and per-day items on an IO thread, pushes each result to
 * the calendar view through post, and stores the final item data on the main thread. A tap on a
 * date either toggles a multi-selection or opens KeyBoardActivity for that one date. EventBus
 * events switch modes (CalMore), start a multi-date edit (ToSelectMore) and report selection state
 * (ActMore); both editor launches use request code 9.
 */
package com.dalvario.zhaogongzuowang.calender;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dalvario.base.BaseApp;
import com.dalvario.base.BaseFragment;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.modules.xiaoshigong.widget.CustomCalendar.JjbCalendar;
import com.dalvario.modules.xiaoshigong.widget.CustomCalendar.MeterialCalendarWeek;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.calender.model.ActMore;
import com.dalvario.zhaogongzuowang.calender.model.CalItem;
import com.dalvario.zhaogongzuowang.calender.model.CalItemData;
import com.dalvario.zhaogongzuowang.calender.model.CalMore;
import com.dalvario.zhaogongzuowang.calender.model.ToSelectMore;
import com.dalvario.zhaogongzuowang.dbmanager.salary.AttendanceQuery;
import com.dalvario.zhaogongzuowang.entity.CalendarData;
import com.dalvario.zhaogongzuowang.keyboard.view.KeyBoardActivity;
import com.dalvario.zhaogongzuowang.working.model.WorkingDay;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CalendarPageFragment extends BaseFragment {
  private JjbCalendar calendarView;
  private MeterialCalendarWeek weekView;
  private Calendar calendar;
  private int pageIndex;
  private int appMode;
  /**
   * Dates chosen by tapping, in tap order; sent to KeyBoardActivity as selectDayStr and emptied
   * after every request-9 result.
   */
  private ArrayList<String> selectedDates;
  /**
   * Set only when the load pipeline delivers; onActivityResult reloads items over its range and
   * skips the reload while it is null.
   */
  private CalItemData selectedItemData;
  /**
   * One ActMore is reused for every post; type is 1 with nothing picked, 2 with a selection, 0
   * after a multi-date edit returns and 3 after a single edit returns.
   */
  private ActMore actMore;
  /**
   * Starts as a fresh instance so taps can read isMore before any CalMore event arrives;
   * getCalMore replaces it with the event's object.
   */
  private CalMore calMore = new CalMore();
  /**
   * Null when AttendanceQuery has no data for this month; then no start day is set and the load
   * pipeline emits nothing.
   */
  private CalendarData calendarData;
  /**
   * Kept so onDestroy can stop a load still running on the IO thread.
   */
  private Disposable loadDisposable;

  /**
   * The index goes into the arguments so it survives re-creation of the fragment; onCreate reads
   * it back.
   */
  public static Fragment newInstance(int pageIndex) {
    Fragment fragment = new CalendarPageFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("page", pageIndex);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    pageIndex = getArguments().getInt("page");
    calendar = CalendarDateUtil.getMonthCalendar(pageIndex);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.jjb_calendar_view;
  }

  @Override
  public void onDestroy() {
    if (loadDisposable != null) {
      loadDisposable.dispose();
    }
    super.onDestroy();
  }

  @Override
  protected void initViews(View view) {
    calendarView = (JjbCalendar) view.findViewById(R.id.calendar_data);
    weekView = (MeterialCalendarWeek) view.findViewById(R.id.cm_week);
    appMode = BaseApp.dbMode;
    int weekFirstType;
    // Modes 0 and 1 read separate week-start preferences; any other mode uses type 0, the same as
    // the preference default.
    if (appMode == 0) {
      weekFirstType = PrefsManager.getInstance().getInt("jjbweekfirst", 0);
    } else if (appMode == 1) {
      weekFirstType = PrefsManager.getInstance().getInt("zhgsweekfirst", 0);
    } else {
      weekFirstType = 0;
    }
    weekView.setWeekFirst(weekFirstType);
    // pageIndex - 500 turns the page into a month offset, so page 498 asks for two months back.
    calendarData = AttendanceQuery.getCalendarData(pageIndex - 500);
    if (calendarData != null) {
      calendarView.setM_start_day(calendarData.dataFrom);
    }
    calendarView.setWeekFirst(weekFirstType);
  }

    @Override
    protected void initData() {
        selectedDates = new ArrayList<>();
        actMore = new ActMore();
        actMore.type = 1;
        Observable
                .create(new ObservableOnSubscribe<CalItemData>() {
                    @Override
                    public void subscribe(ObservableEmitter<CalItemData> emitter) throws Exception {
                        CalItemData itemData = new CalItemData();
                        if (calendarData != null) {
                        //开始时间
                        itemData.m_start_day = calendarData.dataFrom;
                        //开始日期
                        itemData.date_from = calendarData.dataFrom;
                        //结束日期
                        itemData.date_to = calendarData.dataTo;
                        }
                        // View calls must run on the UI thread, so this IO-thread callback hands
                        // the month to the view through post.
                        calendarView.post(new Runnable() {
                            @Override
                            public void run() {
                                calendar = CalendarDateUtil.getMonthCalendar(pageIndex);
                                //给日历设置月份
                                calendarView.setCalendar(calendar);
                            }
                        });

                        // Without calendarData nothing is emitted, so the later steps and display
                        // never run and the view keeps only its month.
                        if (calendarData != null) {
                            emitter.onNext(itemData);
                        }
                    }
                })
                .flatMap(new Function<CalItemData, ObservableSource<CalItemData>>() {
                    @Override
                    public ObservableSource<CalItemData> apply(CalItemData itemData) throws Exception {
                        // Each step queries over date_from to date_to, adds its result to the same
                        // CalItemData and posts its view update at once, so holidays and rest days
                        // can appear before the last query finishes.
                        final Map holidayByCalendar = AttendanceQuery.getHolidayMap(itemData.date_from, itemData.date_to);
                        itemData.holidayByCalendar = holidayByCalendar;
                        calendarView.post(new Runnable() {
                            @Override
                            public void run() {
                                calendarView.setHoliday(holidayByCalendar);
                            }
                        });
                        return Observable.just(itemData);
                    }
                })
                .flatMap(new Function<CalItemData, ObservableSource<CalItemData>>() {
                    @Override
                    public ObservableSource<CalItemData> apply(CalItemData itemData) throws Exception {
                        // appMode is passed on so the rest days follow the same mode that
                        // initViews read.
                        final Map workingDays = AttendanceQuery.findRestDays(itemData.date_from, itemData.date_to, appMode);
                        itemData.workingDay = workingDays;
                        calendarView.post(new Runnable() {
                            @Override
                            public void run() {
                                calendarView.setWeekDateList(workingDays);
                            }
                        });
                        return Observable.just(itemData);
                    }
                })
                .flatMap(new Function<CalItemData, ObservableSource<CalItemData>>() {
                    @Override
                    public ObservableSource<CalItemData> apply(CalItemData itemData) throws Exception {
                        // The items are only stored here; they reach the view in display, on the
                        // main thread.
                        itemData.calItemList = AttendanceQuery.getOtCalendarItems(itemData.date_from, itemData.date_to);
                        return Observable.just(itemData);
                    }
                })
                .subscribeOn(Schedulers.io())//指定subscribe()发生在IO线程
                .observeOn(AndroidSchedulers.mainThread())//指定回调发生在主线程
                .subscribe(new Observer<CalItemData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loadDisposable = d;

                    }

                    @Override
                    public void onNext(CalItemData itemData) {
                        display(itemData);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    // Runs on the main thread through observeOn; recording selectedItemData lets
                    // onActivityResult reload the same range later.
                    public void display(CalItemData itemData) {
                        selectedItemData = itemData;
                        calendarView.setData(itemData.calItemList);
                    }
                });

        ArrayList<String> showDays = new ArrayList<>();
        // In mode 0, each weekday whose flag in the current WorkingDay is 0 goes to the week
        // header, so sat = 0 and sun = 0 give 周六 and 周日; mode 1 always sends the weekend, and
        // other modes send an empty list.
        if (appMode == 0) {
            WorkingDay workingDay = AttendanceQuery.getCurrentWorkingDay();
            if (workingDay != null) {
                if (workingDay.mon == 0) showDays.add("周一");
                if (workingDay.tue == 0) showDays.add("周二");
                if (workingDay.wed == 0) showDays.add("周三");
                if (workingDay.thu == 0) showDays.add("周四");
                if (workingDay.fri == 0) showDays.add("周五");
                if (workingDay.sat == 0) showDays.add("周六");
                if (workingDay.sun == 0) showDays.add("周日");
            }
        } else if (appMode == 1) {
            showDays.add("周六");
            showDays.add("周日");
        }
        weekView.setWeekDayes(showDays);
        //点击某天的时候回调
        calendarView.setDateClick(new JjbCalendar.DateClickListener() {
            //记录上一次点击时间：1 秒内的重复点击不响应
            private long lastClickTime = 0;

            @Override
            public void onDateClick(String date) {
                // In multi-select mode a tap toggles the date, so a second tap on the same date
                // removes it.
                if (calMore.isMore) {
                    if (!selectedDates.contains(date)) {
                        selectedDates.add(date);
                    } else {
                        selectedDates.remove(date);
                    }

                    // The size decides what listeners are told: type 2 while at least one date is
                    // picked, and back to 1 once the last one is removed.
                    if (selectedDates != null && selectedDates.size() > 0) {
                        actMore.type = 2;
                    } else {
                        actMore.type = 1;
                    }
                    EventBus.getDefault()
                            .post(actMore);
                } else {
                    //防止重复点击
                    long curClickTime = Calendar.getInstance().getTimeInMillis();
                    // Taps under 1000 ms apart are ignored, so taps at 5000 ms and 5800 ms open
                    // the editor once; lastClickTime moves only on accepted taps.
                    if ((curClickTime - lastClickTime) > 1000) {
                        lastClickTime = curClickTime;
                        // A single edit always sends exactly one date, both as txt_date and as the
                        // list.
                        selectedDates.clear();
                        selectedDates.add(date);
                        Intent intent = new Intent();
                        intent.setClass(context, KeyBoardActivity.class);
                        intent.putExtra("type", 0);
                        intent.putExtra("fromWhere", 1);
                        intent.putExtra("isMultiSelect", false);
                        intent.putExtra("txt_date", selectedDates.get(0));
                        intent.putStringArrayListExtra("selectDayStr", selectedDates);
                        intent.putExtra("IsFormDetail", true);
                        // Request code 9 is shared with the multi-select launch in getToSelect,
                        // and onActivityResult handles both.
                        startActivityForResult(intent, 9);
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getCalMore(CalMore calMore) {
        // EventBus calls this on the main thread; from now on taps follow the received object's
        // isMore. Leaving multi mode drops any picked dates.
        this.calMore = calMore;
        if (calMore.isMore) {
            calendarView.setSelectMode(true);
        } else {
            calendarView.setSelectMode(false);
            selectedDates.clear();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getToSelect(ToSelectMore toSelectMore) {
        // Every page receives the event, but only the page whose month offset equals pos opens the
        // editor; selectedDates must hold a date here because its first entry is read as txt_date.
        if (toSelectMore.pos == (pageIndex - 500)) {
            Intent intent = new Intent();
            intent.setClass(context, KeyBoardActivity.class);
            intent.putExtra("type", 0);
            intent.putExtra("fromWhere", 1);
            intent.putExtra("isMultiSelect", true);
            intent.putExtra("txt_date", selectedDates.get(0));
            intent.putStringArrayListExtra("selectDayStr", selectedDates);
            intent.putExtra("IsFormDetail", true);
            startActivityForResult(intent, 9);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles request 9 for any resultCode and clears the selection first.
        if (requestCode == 9) {
            selectedDates.clear();
            // Reloads the per-day items over the stored range so the view shows them as they stand
            // after the editor returns.
            if (selectedItemData != null) {
                Map<Integer, CalItem> data2 = AttendanceQuery.getOtCalendarItems(selectedItemData.date_from, selectedItemData.date_to);
                calendarView.setData(data2);
            }
            // After a multi-date edit the page leaves select mode on its own and posts type 0;
            // after a single edit it posts type 3.
            if (calMore.isMore) {
                calMore.isMore = false;
                calendarView.setSelectMode(false);
                selectedDates.clear();
                actMore.type = 0;
                EventBus.getDefault().post(actMore);
            } else {
                actMore.type = 3;
                EventBus.getDefault()
                        .post(actMore);
            }
        }
    }
}
