/*
 * Shows one month of a paged calendar as a row of weekday headers above a grid of days served by
 * CalendarAdapter. newInstance packs the page index and CalendarData into arguments. onCreate
 * turns the page into a month Calendar, builds the adapter and hands it to the listener, and
 * onCreateView lays out both grids in seven equal columns. The listener is static, so every
 * instance shares whichever listener the most recent newInstance call supplied. Day taps are
 * forwarded only for cells the adapter marks valid, and header colors depend on the latest
 * WorkingDay row starting on or before today.
 */
package com.dalvario.zhaogongzuowang.calender;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.util.AnalyticsUtil;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.entity.CalendarData;
import com.dalvario.zhaogongzuowang.time.DateUtil;
import com.dalvario.zhaogongzuowang.view.RewriteGridView;
import com.dalvario.zhaogongzuowang.working.model.WorkingDay;

import java.util.Calendar;

public class CalendarFragment extends Fragment {

    private int page;
    /**
     * Static and shared: each newInstance call replaces it for all existing fragments. It can be
     * null, so each use checks it first.
     */
    public static CalendarListener listener;
    private Calendar calendar;
    private Context context;
    private CalendarData calendarData;

    public CalendarFragment() {

    }

    public static Fragment newInstance(int page, CalendarListener itemListener, CalendarData calendarData) {
        CalendarFragment Instance = new CalendarFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putSerializable("CalendarData", calendarData);
        Instance.setArguments(args);
        listener = itemListener;

        return Instance;
    }

    private CalendarAdapter adapter;

    public CalendarAdapter getAdapter() {
        return adapter;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is dereferenced directly, so the fragment has to be created through
        // newInstance. The page index selects the month via CalendarDateUtil.
        page = getArguments().getInt("page");
        calendarData = (CalendarData) getArguments().getSerializable("CalendarData");
        calendar = CalendarDateUtil.getMonthCalendar(page);

        context = getActivity().getApplicationContext();
        // The adapter is built here, not in onCreateView, so it exists before any view and can be
        // handed to the listener straight away.
        adapter = new CalendarAdapter(getActivity(), calendar, context, calendarData);
        if (listener != null) {
            listener.onDataLoaded(adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.calendar_view, container, false);
        GridView topgridview = (GridView) view.findViewById(R.id.gridview);
        TextView tv_pingshi = (TextView) view.findViewById(R.id.tv_pingshi);
        TextView tv_zhoumo = (TextView) view.findViewById(R.id.tv_zhoumo);
        TextView tv_holiday = (TextView) view.findViewById(R.id.tv_holiday);
        // In dbMode 1 the three legend labels are blanked.
        if (BaseApp.dbMode == 1) {
            tv_pingshi.setText("");
            tv_zhoumo.setText("");
            tv_holiday.setText("");
        }
        WeekAdapter topAdapter = new WeekAdapter(getActivity());
        int color = Color.parseColor("");
        // The header grid and the day grid get different background colors. With 1-pixel spacing,
        // the background shows between cells as grid lines.
        int background = getResources().getColor(R.color.color_e4e8eb);
        bindAdapter(topgridview, topAdapter, color);

        RewriteGridView bottomgridview = (RewriteGridView) view.findViewById(R.id.calendarView);
        bindAdapter(bottomgridview, adapter, background);
        bottomgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // A tap is acted on only when dayValid exists, covers the tapped position and
                // holds true there. Taps on other cells are ignored.
                if (adapter.dayValid != null && adapter.dayValid.length > arg2) {
                    if (adapter.dayValid[arg2] == true) {
                        // maxDayNum is reset to 0 before the listener runs, so the listener sees
                        // the adapter after the reset.
                        adapter.maxDayNum = 0;
                        if (listener != null) {
                            listener.onItemSelected(arg2, adapter);
                        }
                        /** 日历加点 */
                        AnalyticsUtil.trackElementClick("", arg1);
                    }
                }
            }
        });
        return view;
    }

    /**
     * Styles the grid and then attaches the adapter. styleGrid returns the same grid, so the two
     * calls chain.
     */
    private void bindAdapter(GridView gridview,
                             BaseAdapter adapter,
                             int color) {
        styleGrid(gridview, color).setAdapter(adapter);
    }

    private GridView styleGrid(GridView gridview,
                               int color) {
        gridview.setNumColumns(7);
        gridview.setGravity(Gravity.CENTER_VERTICAL);
        gridview.setVerticalSpacing(1);
        gridview.setHorizontalSpacing(1);
        gridview.setBackgroundColor(color);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // Column width is width/7 rounded down, and j is half the leftover pixels, used as left
        // padding. For example, on a 1080-pixel display i = 154, 7 × 154 = 1078, so j = 1. The
        // full display width is used, not the container's.
        int i = display.getWidth() / 7;
        int j = (display.getWidth() - i * 7) / 2;
        gridview.setPadding(j, 0, 0, 0);
        return gridview;
    }

    /**
     * Supplies the seven weekday header cells. Positions 0 to 6 map to mon through sun, matching
     * the WorkingDay flags checked in getView.
     */
    public class WeekAdapter extends BaseAdapter {
        private Activity activity;
        /**
         * Each entry is passed to TextView.setText(int), which reads it as a string resource id.
         */
        int values[];

        public WeekAdapter(Activity activity) {
            this.activity = activity;
        }

        public int getCount() {
            return values.length;
        }

        public Object getItem(int position) {
            return values[position];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new layout is built on every call; the recycled view argument is not reused.
            LinearLayout ll = new LinearLayout(activity);
            TextView tv = new TextView(activity);
            tv.setFocusable(false);
            tv.setBackgroundColor(Color.TRANSPARENT);
            ll.setOrientation(LinearLayout.VERTICAL);
            tv.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            tv.setTextColor(Color.parseColor(""));
            // Each header cell runs its own database lookup. endTransaction in finally closes the
            // transaction even if the query throws, and any exception leaves workingDay null.
            ActiveAndroid.beginTransaction();
            WorkingDay workingDay = null;
            try {
                // Picks the newest row by id among those whose start_day is on or before today.
                // executeSingle returns null when no row matches.
                workingDay = new Select().from(WorkingDay.class).where(String.format("start_day <= '%s'", DateUtil.getToday())).orderBy("id desc").executeSingle();
                ActiveAndroid.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                ActiveAndroid.endTransaction();
            }
            // Without a schedule, only positions 5 and 6 (i + 1 = 6 and 7) get a second color.
            // With a schedule, each day's flag equal to 1 selects one of two colors; for example,
            // i = 2 checks wed.
            if (workingDay == null) {
                switch (i + 1) {
                    case 6:
                    case 7:
                        tv.setTextColor(Color.parseColor(""));
                }
            } else {
                switch (i + 1) {
                    case 1:
                        if (workingDay.mon == 1) {
                            tv.setTextColor(Color.parseColor(""));
                        } else {
                            tv.setTextColor(Color.parseColor(""));
                        }
                        break;
                    case 2:
                        if (workingDay.tue == 1) {
                            tv.setTextColor(Color.parseColor(""));
                        } else {
                            tv.setTextColor(Color.parseColor(""));
                        }
                        break;
                    case 3:
                        if (workingDay.wed == 1) {
                            tv.setTextColor(Color.parseColor(""));
                        } else {
                            tv.setTextColor(Color.parseColor(""));
                        }
                        break;
                    case 4:
                        if (workingDay.thu == 1) {
                            tv.setTextColor(Color.parseColor(""));
                        } else {
                            tv.setTextColor(Color.parseColor(""));
                        }
                        break;
                    case 5:
                        if (workingDay.fri == 1) {
                            tv.setTextColor(Color.parseColor(""));
                        } else {
                            tv.setTextColor(Color.parseColor(""));
                        }
                        break;
                    case 6:
                        if (workingDay.sat == 1) {
                            tv.setTextColor(Color.parseColor(""));
                        } else {
                            tv.setTextColor(Color.parseColor(""));
                        }
                        break;
                    case 7:
                        if (workingDay.sun == 1) {
                            tv.setTextColor(Color.parseColor(""));
                        } else {
                            tv.setTextColor(Color.parseColor(""));
                        }
                        break;
                }
            }
            tv.setTextSize(12.0F);
            // getItem returns a boxed Integer, so this cast unboxes it.
            int value = (int) getItem(i);
            tv.setText(value);
            tv.setGravity(Gravity.CENTER);
            // Vertical padding of 10dp, converted to pixels, sets the header cell height around
            // the 12sp text.
            tv.setPadding(0, DeviceUtil.dp2px(10.0F), 0, DeviceUtil.dp2px(10.0F));
            ll.addView(tv, params);
            return ll;
        }
    }
}
