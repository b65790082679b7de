/*
 * Backs a six-week, Monday-first calendar grid of 42 day cells. The grid starts from the given
 * month, moved to the day set in CalenderActivity.cycleSetting.dataFromDay when one is set, and
 * then back to Monday. The constructor builds the dates. loadData then pulls overtime and holiday
 * maps for the span from the first to the last cell, plus the allowed date range from
 * CalendarData. getView hides cells outside that range. For the rest it colours the day by the
 * matching WorkingDay weekday flags, then draws overtime and leave hours, remark and shift
 * markers, holiday names and a today label. In select mode it also draws a selected or unselected
 * icon, and selections are kept by cell position and turned into date strings on request.
 */
package com.dalvario.zhaogongzuowang.calender;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.dbmanager.salary.AttendanceQuery;
import com.dalvario.zhaogongzuowang.entity.CalendarData;
import com.dalvario.zhaogongzuowang.entity.OTDataForCalendar;
import com.dalvario.zhaogongzuowang.time.DateUtil;
import com.dalvario.zhaogongzuowang.working.model.WorkingDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class CalendarAdapter extends BaseAdapter {
    /**
     * Replaced in the constructor by the caller's own Calendar object, which buildDates then
     * moves, so afterwards it sits 42 days past the first cell.
     */
    private Calendar calendarCursor = Calendar.getInstance();
    /**
     * Captured once at construction, so the cell marked as today stays fixed even if the adapter
     * outlives the day it was built on.
     */
    private Calendar todayCursor = Calendar.getInstance();
    /**
     * Overwritten with the day number of each in-range cell above 10 as that cell is styled, so it
     * ends on the last such cell rendered.
     */
    public int maxDayNum = 0;
    private Activity activity;
    private ArrayList<Date> dates;
    Resources resources;
    private Context context;
    private ArrayList<String> selectedList = new ArrayList<String>();
    private boolean selectMode = true;
    /**
     * Keys are grid positions 0 to 41; the stored value is always true, so only the presence of a
     * key counts.
     */
    private Hashtable<Integer, Boolean> selectedMap;
    private int selectedIndex = -1;
    /**
     * One flag per grid cell, rewritten by applyDayStyle each time the cell is bound: true only
     * when its date lies inside the allowed range.
     */
    public boolean[] dayValid = new boolean[42];
    private Hashtable<String, OTDataForCalendar> otDataByDay;

    private String startDate;
    private String endDate;

    public boolean changed = false;
    private Map<String, String> remarkByDay;
    private WorkingDay workingDay;
    private String currentDateStr;
    /**
     * Copy of the latest overtime map that getView reads by formatted date; loadData clears and
     * refills it on every reload.
     */
    private Hashtable<String, OTDataForCalendar> otDataCache = new Hashtable<>();
    private CalendarData dateRange;

    /**
     * Order matters here: dates and dateRange must both exist before initData, because loadData
     * reads them, and selectedMap is only created inside initData.
     */
    public CalendarAdapter(Activity activity, Calendar pMonth, Context ct, CalendarData range) {
        calendarCursor = pMonth;
        this.activity = activity;
        resources = activity.getResources();
        dates = buildDates();
        context = ct;
        this.dateRange = range;
        initData();
    }

    private void moveToWeekStart() {
        if (CalenderActivity.cycleSetting != null) {
            // Compares with today's real day of month, not the cursor's. Example: with dataFromDay
            // 26 on the 10th, the cursor steps back a month and is then set to day 26.
            if (CalenderActivity.cycleSetting.dataFromDay > Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
                calendarCursor.add(Calendar.MONTH, -1);
            }
            calendarCursor.set(Calendar.DAY_OF_MONTH, CalenderActivity.cycleSetting.dataFromDay);
        }

        // Days to step back to Monday: Wednesday gives 4 - 2 = 2. Sunday gives 1 - 2 = -1, wrapped
        // to 7 - 1 = 6, so Sundays close a row instead of opening one.
        int mondayOffset = calendarCursor.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
        int daysBackToMonday = mondayOffset >= 0 ? mondayOffset : 7 + mondayOffset;
        calendarCursor.add(Calendar.DAY_OF_WEEK, -daysBackToMonday);
    }

    private ArrayList<Date> buildDates() {
        moveToWeekStart();
        ArrayList<Date> cells = new ArrayList<Date>(); 
        // Forty-two cells give six rows of seven; the cursor advances one day per cell.
        for (int day = 1; day <= 42; day++) {

            cells.add(calendarCursor.getTime());
            calendarCursor.add(Calendar.DAY_OF_MONTH, 1);
        }
        return cells;
    }

    public void toggleSelect(int position) {
        // Recorded even outside select mode and for negative positions.
        selectedIndex = position;
        if (selectMode) {
            // Negative positions are ignored, and tapping a position that is already selected
            // removes it again.
            if (position >= 0) {
                if (selectedMap.containsKey(selectedIndex)) {
                    selectedMap.remove(selectedIndex);
                } else {
                    selectedMap.put(selectedIndex, true);
                }
            }
        } else {
            // Outside select mode any tap drops every selection instead of toggling one.
            selectedMap.clear();
        }
    }

    public void setSelectMode(Boolean flag) {
        selectMode = flag;
    }

    public int getSelectedCount() {
        return selectedMap.size();
    }

    /**
     * 加载OT数据，用作显示
     */
    public void loadData() {
        Date startDate = dates.get(0);
        Date endDate = dates.get(dates.size() - 1);
        // Both maps cover the whole visible grid, including cells that applyDayStyle later hides
        // as out of range.
        otDataByDay = AttendanceQuery.getOtDataMap(startDate, endDate);
        otDataCache.clear();
        otDataCache.putAll(otDataByDay);
        // Every reload turns select mode off, so getView hides the select icons until
        // setSelectMode(true) is called.
        selectMode = false;
        remarkByDay = AttendanceQuery.getHolidayMap(startDate, endDate);
        // Dashes are stripped to match the compact form that applyDayStyle passes to
        // DateUtil.parseCompactDate.
        this.startDate = dateRange.dataFrom.replace("-", "");
        this.endDate = dateRange.dataTo.replace("-", "");
    }

    /**
     * 初始化数据
     */
    private void initData() {
        loadData();
        // Created only here, so later loadData calls keep the existing selections.
        selectedMap = new Hashtable<Integer, Boolean>();
    }

    /**
     * @see android.widget.ListAdapter#getCount()
     */
    @Override
    public int getCount() {
        return dates.size();
    }

    public Object getItem(int position) {
        return dates.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    private ViewGroup.LayoutParams setCellHeight(RelativeLayout layout) {
        android.view.ViewGroup.LayoutParams params = layout.getLayoutParams();
        // Every cell is forced to 60dp high regardless of its content.
        params.height = DeviceUtil.dp2px(60.0F);
        return params;


    }

    /**
     * Returns whether the cell's date lies in the inclusive range from dateRange.
     * dayValid[position] and the view's visibility follow that result, and in-range cells also get
     * their weekday colour and day number.
     */
    private boolean applyDayStyle(CalendarView view, int position, int date, Date day) {
        // Both sides of the comparison are parsed from compact date strings, so dashes are
        // stripped here just as they are for the range ends.
        java.lang.String dateCompare = DateUtil.formatDate(day).replace("-", "");
        boolean ret = true;
        if (com.dalvario.dgq.util.DateUtil.parseCompactDate(dateCompare).getTime() >= com.dalvario.dgq.util.DateUtil.parseCompactDate(this.startDate).getTime()
                && com.dalvario.dgq.util.DateUtil.parseCompactDate(dateCompare).getTime() <= com.dalvario.dgq.util.DateUtil.parseCompactDate(this.endDate).getTime()) {

        } else {
            ret = false;
        }

        if (!ret) {

            dayValid[position] = false;
            view.setVisibility(View.GONE);

        } else {

            // 查询数据库工作日
            ActiveAndroid.beginTransaction();
            try {
                currentDateStr = DateUtil.formatDate(day);
                // Takes the row with the highest id among those whose start_day is on or before
                // this date, comparing formatted strings as text. If none qualifies, it falls back
                // to the highest-id row starting on or before today.
                workingDay = new Select().from(WorkingDay.class).where(String.format("start_day <= '%s'", currentDateStr)).orderBy("id desc").executeSingle();
                if (workingDay == null) {
                    workingDay = new Select().from(WorkingDay.class).where(String.format("start_day <= '%s'", DateUtil.getToday())).orderBy("id desc").executeSingle();
                }
                // Any query error is swallowed, and the transaction then ends without being marked
                // successful.
                ActiveAndroid.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                ActiveAndroid.endTransaction();
            }
            // 1 is Monday through 7 Sunday, matching the mon to sun flags tested below.
            int weekday = DateUtil.getMondayBasedWeekday(day);
            if (workingDay != null) {
                switch (weekday) {
                    case 1:
                        // A flag of 1 paints the day grey; any other value paints it orange, the
                        // same colour used for weekends when no WorkingDay row exists.
                        if (workingDay.mon == 1) {
                            view.setTextColor(Color.parseColor("#7f7f7f"));
                        } else {
                            view.setTextColor(Color.parseColor("#ffaf2c"));
                        }
                        break;
                    case 2:
                        if (workingDay.tue == 1) {
                            view.setTextColor(Color.parseColor("#7f7f7f"));
                        } else {
                            view.setTextColor(Color.parseColor("#ffaf2c"));
                        }
                        break;
                    case 3:
                        if (workingDay.wed == 1) {
                            view.setTextColor(Color.parseColor("#7f7f7f"));
                        } else {
                            view.setTextColor(Color.parseColor("#ffaf2c"));
                        }
                        break;
                    case 4:
                        if (workingDay.thu == 1) {
                            view.setTextColor(Color.parseColor("#7f7f7f"));
                        } else {
                            view.setTextColor(Color.parseColor("#ffaf2c"));
                        }
                        break;
                    case 5:
                        if (workingDay.fri == 1) {
                            view.setTextColor(Color.parseColor("#7f7f7f"));
                        } else {
                            view.setTextColor(Color.parseColor("#ffaf2c"));
                        }
                        break;
                    case 6:
                        if (workingDay.sat == 1) {
                            view.setTextColor(Color.parseColor("#7f7f7f"));
                        } else {
                            view.setTextColor(Color.parseColor("#ffaf2c"));
                        }
                        break;
                    case 7:
                        if (workingDay.sun == 1) {
                            view.setTextColor(Color.parseColor("#7f7f7f"));
                        } else {
                            view.setTextColor(Color.parseColor("#ffaf2c"));
                        }
                        break;
                }
            } else {
                // Without a WorkingDay row only Saturday and Sunday are recoloured; other days
                // keep whatever text colour the view already had.
                switch (weekday) {
                    case 6:
                    case 7:
                        view.setTextColor(Color.parseColor("#ffaf2c"));
                        break;
                }
            }

            view.setDate(String.valueOf(date));
            view.setVisibility(View.VISIBLE);
            // Example: for cells 28, 29, 30, 1, 2 bound in that order, maxDayNum ends at 30
            // because 1 and 2 are not above 10.
            if (date > 10) {
                maxDayNum = date;
            }

            dayValid[position] = true;
        }
        return ret;
    }

    /**
     * Types 1 to 5 pick a shift drawable; any other value, including 0, clears the image.
     */
    private void setShiftIcon(CalendarView view, int type) {
        switch (type) {
            case 1:
                //白班
                view.setShiftImage(R.drawable.sfift_bai);
                break;
            case 2:
                //中班
                view.setShiftImage(R.drawable.sfift_zhong);
                break;
            case 3:
                //晚班
                view.setShiftImage(R.drawable.sfift_wan);
                break;
            case 4:
                //早班
                view.setShiftImage(R.drawable.sfift_zao);
                break;
            case 5:
                //休息日
                view.setShiftImage(R.drawable.sfift_xiu);
                break;
            default:
                view.setShiftImage(0);
                break;
        }
    }

    /**
     * 获取选中的日期列表
     */
    public ArrayList<String> getSelectedDates() {
        // Refills the same list instance on each call, so a list returned earlier changes too. The
        // order follows Hashtable key iteration, not grid position.
        selectedList.clear();
        Set<Integer> keys = selectedMap.keySet();
        for (int k : keys) {
            selectedList.add(this.getDateString(k));
        }
        return selectedList;
    }

    public String getDateString(int idx) {
        // A negative index yields an empty string instead of reaching getItem.
        if (idx < 0) {
            return "";
        }
        Date d = (Date) getItem(idx);
        String date = DateUtil.formatDate(d);

        return date;
    }

    /**
     * Stored in the row's tag so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        CalendarView cellView;
        RelativeLayout cellLayout;
    }

    /**
     * @see android.widget.ListAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    public View getView(int position, View view, ViewGroup parent) {
        // Binds one grid cell. applyDayStyle decides visibility first, and only in-range cells get
        // overtime, leave, remark, shift, holiday and selection markers.
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.jjb_calendar_item_new, null);
            holder.cellLayout = (RelativeLayout) view.findViewById(R.id.RL_Cell);
            holder.cellView = (CalendarView) view.findViewById(R.id.cal_item);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Date ymd = (Date) getItem(position);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(ymd);
        int date = ymd.getDate();//日
        // Must run before the overtime and holiday branches, which may override the text colour
        // and day number it sets.
        boolean valid = applyDayStyle(holder.cellView, position, date, ymd);//设置日期
        Date d = (Date) getItem(position);  //日期
        if (d != null && valid) {
            String dk = DateUtil.formatDate(d);
            OTDataForCalendar data = otDataCache.get(dk);
            if (data != null) {
                // An hour string counts as zero only when it is exactly empty, "0" or "0.0"; a
                // value such as "0.00" is still shown as overtime.
                if (!data.ot_hour.equalsIgnoreCase("") && !data.ot_hour.equalsIgnoreCase("0") && !data.ot_hour.equalsIgnoreCase("0.0")) {//加班非0
                    if (!data.leave_hour.equalsIgnoreCase("") && !data.leave_hour.equalsIgnoreCase("0") && !data.leave_hour.equalsIgnoreCase("0.0") ) {//假期不为0
                        // Overtime and leave together give two lines, with overtime coloured by
                        // ot_type_id: 1 blue, 2 orange, 3 red with the day number also red. Other
                        // type ids set the count but no text.
                        holder.cellView.setInfoCount(2);
                        if (data.ot_type_id == 1) {
                            holder.cellView.setTwoInfo(Color.parseColor("#368ce2"),
                                    data.ot_hour + "h",
                                    data.leave_hour + "h");

                        } else if (data.ot_type_id == 2) {
                            holder.cellView.setTwoInfo(Color.parseColor("#ffaf2c"),
                                    data.ot_hour + "h",
                                    data.leave_hour + "h");
                        } else if (data.ot_type_id == 3) {
                            holder.cellView.setTextColor(Color.parseColor("#f87585"));
                            holder.cellView.setTwoInfo(Color.parseColor("#f87585"),
                                    data.ot_hour + "h",
                                    data.leave_hour + "h");
                        }

                    } else//加班非0，假期为0
                    {
                        holder.cellView.setInfoCount(1);
                        if (data.ot_type_id == 1) {
                            holder.cellView.setOneInfo(Color.parseColor("#368ce2"),
                                    data.ot_hour + "h");

                        } else if (data.ot_type_id == 2) {
                            holder.cellView.setOneInfo(Color.parseColor("#ffaf2c"),
                                    data.ot_hour + "h");
                        } else if (data.ot_type_id == 3) {
                            holder.cellView.setTextColor(Color.parseColor("#f87585"));
                            holder.cellView.setOneInfo(Color.parseColor("#f87585"),
                                    data.ot_hour + "h");
                        }
                    }
                } else//加班为0
                {
                    // Leave alone gives one grey line with the leave hours.
                    if (!data.leave_hour.equalsIgnoreCase("") && !data.leave_hour.equalsIgnoreCase("0") && !data.leave_hour.equalsIgnoreCase("0.0")) {//假期不为0
                        holder.cellView.setInfoCount(1);
                        holder.cellView.setOneInfo(Color.parseColor("#BBBBBB"),
                                data.leave_hour + "h");

                    } else {//假期为0
                        holder.cellView.setInfoCount(0);

                    }
                }
                // The remark marker shows when either remark or leave_remark is non-empty.
                if (data.remark.equalsIgnoreCase("") && data.leave_remark.equalsIgnoreCase("")) {
                    holder.cellView.setRemark(false);
                } else {
                    holder.cellView.setRemark(true);
                }
                setShiftIcon(holder.cellView, data.shift);
                //节假日情况
                if (data.ot_type_id == 3) {
                    String key = DateUtil.formatDate(d);
                    if (remarkByDay.containsKey(key)) {
                        String s_val = remarkByDay.get(key);
                        holder.cellView.setmItemTextSize(DeviceUtil.dp2px(10.0F));
                        holder.cellView.setDate(s_val);
                    }

                    holder.cellView.setTextColor(Color.parseColor("#f87585"));
                }
            } else {
                // With no overtime record, counts, remark and shift icon are cleared so nothing
                // carries over from a recycled cell; a holiday name still shows in red if one
                // exists.
                holder.cellView.setInfoCount(0);
                holder.cellView.setRemark(false);
                setShiftIcon(holder.cellView, 0);

                if (valid) {
                    String key = DateUtil.formatDate(d);
                    if (remarkByDay.containsKey(key)) {
                        String s_val = remarkByDay.get(key);
                        holder.cellView.setmItemTextSize(DeviceUtil.dp2px(10.0F));
                        holder.cellView.setDate(s_val);
                        holder.cellView.setTextColor(Color.parseColor("#f87585"));
                    }

                }
            }
            // Both icons are decoded from resources on every bind; the selected image shows when
            // this position is a key in selectedMap.
            if (selectMode && valid) {
                holder.cellView.showSelectIcon();

                if (selectedMap.containsKey(position)) {
                    //选中
                    Bitmap riki_select = BitmapFactory.decodeResource(context.getResources(), R.drawable.riki_select);
                    holder.cellView.setSelectIcon(riki_select);
                } else {
                    //未选中
                    Bitmap riki_normal = BitmapFactory.decodeResource(context.getResources(), R.drawable.riki_normal);
                    holder.cellView.setSelectIcon(riki_normal);
                }
            } else {
                holder.cellView.hideSelectIcon();
            }
        }
        // Checked after the holiday branch, so the today label replaces any holiday name; the
        // comparison ignores time of day.
        if (isSameDay(todayCursor.getTime(), ymd) && valid) {//今天的日期背景变色
            holder.cellView.setmItemTextSize(DeviceUtil.dp2px(10.0F));
            holder.cellView.setDate("今天");
            holder.cellView.setBackgroundColor(resources.getColor(R.color.cal_selection));
        }
        setCellHeight(holder.cellLayout);
        return view;
    }

    //判断是否为同一天
    private Boolean isSameDay(Date day1, Date day2) {
        // Uses the deprecated Date getters, which read year, month and day in the default time
        // zone.
        int y = day1.getYear();
        int m = day1.getMonth();
        int d = day1.getDate();
        int y2 = day2.getYear();
        int m2 = day2.getMonth();
        int d2 = day2.getDate();
        if (y == y2 && m == m2 && d == d2) {
            return true;
        } else {
            return false;
        }
    }

}
