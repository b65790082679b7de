/*
 * Draws one month as a grid of day cells and turns taps into date callbacks. onDraw starts at
 * startDate, as parsed by DateUtil, and steps forward one day at a time for as many days as that
 * month has. It places each day at a row and column offset by its weekday plus weekFirst, and
 * records that day's year, month and day in the parallel yearGrid, monthGrid and dayGrid arrays.
 * Cell decoration comes from caller-supplied maps: calItemMap is keyed by day of month, while
 * holidayMap, weekDates and selectedDates are keyed by yyyy-MM-dd strings. onTouchEvent tracks the
 * pressed cell for highlighting, and on a short tap onDayClick reads the grids filled by the last
 * onDraw to resolve the date.
 */
package com.dalvario.modules.xiaoshigong.widget.CustomCalendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dalvario.dgq.base.DeviceUtil;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.calender.model.CalItem;
import com.dalvario.zhaogongzuowang.time.DateUtil;
import com.dalvario.zhaogongzuowang.time.NumberUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 日历控件
 */
public class JjbCalendar extends View {
    /**
     * columnCount and rowCount divide the view into cells in updateCellSize and bound the tap
     * clamp in onDayClick; the grids are allocated as 6x7 in initView, so these must stay in step
     * with that.
     */
    private int columnCount = 7;
    private int rowCount = 6;
    private Paint paint;
    private DisplayMetrics displayMetrics;

    private int cellWidth;
    private int cellHeight;

    private int gridColor = Color.parseColor("#E6E6E6");
    private int backgroundColor = Color.parseColor("#ffffff");
    private int textColor = Color.parseColor("#7f7f7f");
    private int highlightColor = Color.parseColor("#daedfe");
    private int selectionColor = Color.parseColor("#efefef");
    private int accentColor = Color.parseColor("#046fdb");
    /**
     * Holds sp units until initView multiplies it by scaledDensity; the compound assignment
     * truncates to int, e.g. 14 at scaledDensity 2.75 becomes 38 px.
     */
    private int textSize = 14;
    private int smallTextSize = 10;
    /**
     * Both margins are replaced in applyAttributes, from dimension resources or the TypedArray, so
     * these initial values are only seen before that call.
     */
    private int marginBottom = 15;
    private int marginTop = 25;

    // 表格的顺序
    private int[][] yearGrid;
    /**
     * Each of yearGrid, monthGrid and dayGrid holds, per [row][column], the date drawn in that
     * cell during the last onDraw; cells outside the month stay 0, which onDayClick and
     * getCurrentDataStr then treat as no date.
     */
    private int[][] monthGrid;
    private int[][] dayGrid;
    // 今天
    private int today;
    // 当前月份
    private int currentMonth;
    // 屏幕的宽度
    private int screenWidth;
    // 横坐标
    private int touchDownX;
    // 纵坐标
    private int touchDownY;
    // 所在行
    private int selectedRow = -1;
    // 所在列
    private int selectedColumn = -1;
    // 文字的高度
    private float textHeight;
    /**
     * While empty, onDraw paints only the background and leaves the grids untouched; the walk
     * starts at this date itself, not at the first of its month.
     */
    private String startDate = "";

    // 不同颜色的背景
    private Map<Integer, CalItem> calItemMap = new HashMap<>();
    /**
     * Set to today by initToday and to the tapped cell by onDayClick; getCurrentDataStr formats
     * them for the listener.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private DateClickListener dateClickListener;
    private String yearText;
    /**
     * Written by setRemark and overwritten during onDraw from the remark flag of each drawn
     * CalItem.
     */
    private boolean remarkFlag;
    private boolean selectMode;
    /**
     * Keys are yyyy-MM-dd strings toggled by taps in select mode; setSelectMode(false) clears
     * them.
     */
    private Map<String, Boolean> selectedDates = new HashMap<>();
    private Map<String, String> holidayMap = new HashMap<>();
    private Map<String, Boolean> weekDates = new HashMap<>();
    /**
     * Added to the Monday-based weekday of startDate in onDraw, so it shifts every day's column
     * and row together.
     */
    private int weekFirst = 0;
    private Paint.FontMetricsInt fontMetrics;
    /**
     * year, month and day hold the calendar's date at construction; onDraw identifies today's cell
     * by year plus currentMonth and today.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Only initView and initToday read this field, and both run from the constructors.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * All constructors run initView, then initToday, then applyAttributes; this one passes null so
     * the margins come from dimension resources.
     */
    public JjbCalendar(Context context) {
        super(context);
        initView();
        initToday();
        applyAttributes(null);
    }

    public JjbCalendar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
        initToday();
        // The TypedArray obtained here is recycled inside applyAttributes.
        applyAttributes(getContext().obtainStyledAttributes(attrs, R.styleable.MeterialCalendarData));
    }

    public JjbCalendar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initToday();
        applyAttributes(getContext().obtainStyledAttributes(attrs, R.styleable.MeterialCalendarData, defStyleAttr, 0));
    }

    /**
     * 导入数据
     *
     * @param map
     */
    public void setData(Map<Integer, CalItem> map) {
        // Entries are keyed by day of month, not by full date, so an entry applies to that day
        // number in whichever month startDate selects; the map is kept by reference.
        this.calItemMap = map;
        invalidate();
    }

    /**
     * 设置每周第一天
     *
     * @param weekFirst
     */
    public void setWeekFirst(int weekFirst) {
        // E.g. raising weekFirst by 1 moves every day one column right, wrapping into the next row
        // after column 6.
        this.weekFirst = weekFirst;
        invalidate();
    }

    public void setCalendar(Calendar calendar) {
        // Does not call invalidate or rerun initToday.
        this.calendar = calendar;
    }

    /**
     * 设置开始日期
     *
     * @param startDate
     */
    public void setM_start_day(String startDate) {
        // The redraw triggered here rebuilds all three grids from the new date.
        this.startDate = startDate;
        invalidate();
    }

    /**
     * 设置需要标记的日期
     *
     * @param weekDateList
     */
    public void setWeekDateList(Map<String, Boolean> weekDateList) {
        // No invalidate, so the change shows on the next draw; null is allowed and onDraw then
        // treats every day as unmarked.
        this.weekDates = weekDateList;
    }

    /**
     * With null, the margins come from dimension resources. Otherwise, styleable index 1 sets
     * marginBottom and index 0 sets marginTop, defaulting to 15 and 20 px when unset. The array is
     * recycled, so callers must not use it afterwards.
     */
    public void applyAttributes(TypedArray attributes) {
        if (attributes == null) {
            marginBottom = getContext().getResources().getDimensionPixelSize
                    (R.dimen.default_margin_bottom);
            marginTop = getContext().getResources().getDimensionPixelSize(R.dimen.default_margin_top);
        } else {
            marginBottom = attributes.getDimensionPixelOffset(1,
                    15);
            marginTop = attributes.getDimensionPixelOffset(0,
                    20);
            attributes.recycle();
        }
    }

    /**
     * 初始化今天的日期
     */
    private void initToday() {
        // month is stored 1-based to match the values parsed from date strings in onDraw.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DATE);
        setSelectedDate(year, month, day);
    }

    /**
     * 初始化当前页面
     */
    private void initView() {
        // Fixed 6 rows by 7 columns: the most rows a month can need when it starts late in the
        // week.
        dayGrid = new int[6][7];
        monthGrid = new int[6][7];
        yearGrid = new int[6][7];
        displayMetrics = getResources().getDisplayMetrics();
        paint = new Paint();
        paint.setAntiAlias(true);
        textSize *= displayMetrics.scaledDensity;
        smallTextSize *= displayMetrics.scaledDensity;
        // Measured while the paint still has its default text size, before textSize is ever
        // applied to it.
        textHeight = paint.getFontMetrics().descent - paint.getFontMetrics().ascent;
        // today and currentMonth, together with year, identify the cell that gets the today fill
        // and the 今 label.
        today = calendar.get(Calendar.DATE);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        screenWidth = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
    }


    /**
     * Under AT_MOST the view caps itself at 200dp high and 300dp wide, e.g. at density 3 with 1000
     * px available the height becomes 600. Other modes take the given size as is.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width;
        int height;

        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min((int) (200 * displayMetrics.density), heightSize);
        } else {
            height = heightSize;
        }

        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min((int) (300 * displayMetrics.density), widthSize);
        } else {
            width = widthSize;
        }

        setMeasuredDimension(width, height);
    }

    /**
     * 绘制日历背景
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Cell sizes are recomputed on each draw so that later fills and labels, and taps until
        // the next draw, use the current view size.
        super.onDraw(canvas);
        // 计算cell 的大小
        updateCellSize();
        // 绘制背景
        drawBackground(canvas);
        // 绘制日期
        if (!TextUtils.isEmpty(startDate)) {
            // Zeroing first ensures that cells which held days of a previously drawn month read as
            // empty to onDayClick.
            for (int r = 0; r < dayGrid.length; r++) {
                Arrays.fill(dayGrid[r], 0);
                Arrays.fill(monthGrid[r], 0);
                Arrays.fill(yearGrid[r], 0);
            }
            // 每个月第一天
            int day_first = DateUtil.getMondayBasedWeekday(DateUtil.parseDate(startDate)) + weekFirst;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtil.parseDate(startDate));
            // Length of startDate's month, e.g. 28 or 29 for February; the loop draws that many
            // consecutive days.
            int MaxDate = calendar.getActualMaximum(Calendar.DATE);// 这个月一共多少天
            for (int i = 0; i < MaxDate; i++) {
                Date date = calendar.getTime();
                // This yyyy-MM-dd form is the key format expected in holidayMap, weekDates and
                // selectedDates.
                String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
                String dayText = com.dalvario.dgq.util.DateUtil.formatDayOfMonth(dateStr);
                yearText = com.dalvario.dgq.util.DateUtil.extractYear(dateStr);
                String monthText = com.dalvario.dgq.util.DateUtil.formatMonth(dateStr);
                // cellDay, cellMonth and cellYear are the parsed values of dayText, monthText and
                // yearText. They go into dayGrid, monthGrid and yearGrid. parseInt throws if a helper
                // returns non-digits.
                int cellDay = Integer.parseInt(dayText);
                int cellMonth = Integer.parseInt(monthText);
                int cellYear = Integer.parseInt(yearText);
                int column = (i + day_first - 1) % 7;
                int line = (i + day_first - 1) / 7;
                // 标记背景颜色
                if (weekDates != null) {
                    if (weekDates.containsKey(dateStr)) {
                        if (selectedRow == line && selectedColumn == column) {
                            fillCell(line, column, selectionColor, canvas);
                        } else {
                            fillCell(line, column, Color.parseColor("#fff8e8"), canvas);
                        }
                        paint.setColor(Color.parseColor("#ffaf2c"));
                    } else {
                        paint.setColor(textColor);
                    }
                } else {
                    paint.setColor(textColor);
                }
                dayGrid[line][column] = cellDay;
                monthGrid[line][column] = cellMonth;
                yearGrid[line][column] = cellYear;
                // xPox is the cell's horizontal centre used with CENTER alignment; yPox puts the
                // text baseline marginTop plus half the text height below the top of the row.
                int xPox = column * cellWidth + cellWidth / 2;
                int yPox = (int) (line * cellHeight + marginTop + (textHeight / 2));
                paint.setTextAlign(Paint.Align.CENTER);
                //假日判断
                if (holidayMap != null && holidayMap.containsKey(dateStr)) {
                    if (selectedRow == line && selectedColumn == column) {
                        fillCell(line, column, selectionColor, canvas);
                    } else {
                        fillCell(line, column, Color.parseColor("#fff0aa"), canvas);
                    }
                }
                // The pressed cell gets selectionColor whether or not it is today, so the press
                // highlight replaces the today tint.
                if ((year == cellYear) && (currentMonth == cellMonth) && (today == cellDay)) {
                    if (selectedRow == line && selectedColumn == column) {
                        fillCell(line, column, selectionColor, canvas);
                    } else {
                        fillCell(line, column, Color.parseColor("#d4d8ff"), canvas);
                    }
                } else {
                    if (selectedRow == line && selectedColumn == column) {
                        fillCell(line, column, selectionColor, canvas);
                    }
                }
                // 工时与假期
                if (calItemMap.containsKey(cellDay)) {
                    CalItem calItem = calItemMap.get(cellDay);
                    if (calItem.otTime > 0) {
                        drawWorkTime(calItem.type, line, column, canvas, calItem.otTime, 5, cellMonth, cellDay);
                        if (calItem.VaTime > 0) {
                            drawLeaveLabel(4, line, column, canvas, calItem.VaTime, 5);
                        }
                    } else if (calItem.VaTime > 0) {
                        // 假期
                        drawWorkTime(4, line, column, canvas, calItem.VaTime, 5, cellMonth, cellDay);
                    }
                }
                // A holiday name replaces the day number, in red at 12sp.
                if (holidayMap != null) {
                    if (holidayMap.containsKey(dateStr)) {
                        paint.setTextSize((int) (12 * displayMetrics.scaledDensity));
                        paint.setColor(Color.parseColor("#f62500"));
                        canvas.drawText(holidayMap.get(dateStr), xPox, yPox, paint);
                    } else {
                        paint.setColor(Color.parseColor("#666666"));
                        if (calItemMap.containsKey(cellDay)) {
                            CalItem calItem = calItemMap.get(cellDay);
                            if (calItem.type == 3) {
                                paint.setColor(Color.parseColor("#f62500"));
                            }
                        }
                        // The number is drawn red when the day's CalItem has type 3, otherwise
                        // grey.
                        paint.setTextSize(textSize);
                        // The number is skipped for today because "今" is drawn in its place below.
                        // Today is matched by year, month and day.
                        if ((year != cellYear) || (currentMonth != cellMonth) || (today != cellDay)) {
                            // The regex strips leading zeros, e.g. "05" becomes "5".
                            canvas.drawText(dayText.replaceFirst("^0*", ""), xPox, yPox, paint);
                        }
                    }
                } else {
                    paint.setTextSize(textSize);
                    paint.setColor(Color.parseColor("#666666"));
                    paint.setColor(Color.parseColor("#666666"));
                    if (calItemMap.containsKey(cellDay)) {
                        CalItem calItem = calItemMap.get(cellDay);
                        if (calItem.type == 3) {
                            paint.setColor(Color.parseColor("#f62500"));
                        }
                    }
                    if ((year != cellYear) || (currentMonth != cellMonth) || (today != cellDay)) {
                        canvas.drawText(dayText.replaceFirst("^0*", ""), xPox, yPox, paint);
                    }
                }
                // 今 is drawn with whatever colour the paint holds from the preceding branch.
                if ((year == cellYear) && (currentMonth == cellMonth) && (today == cellDay)) {
                    paint.setTextSize((int) (12 * displayMetrics.scaledDensity));
                    canvas.drawText("今", xPox, yPox, paint);
                }
                // Badges are drawn after the text so they sit on top of it.
                if (calItemMap.containsKey(cellDay)) {
                    CalItem calItem = calItemMap.get(cellDay);
                    // 班次选择
                    if (calItem.shift > 0) {
                        drawShiftBadge(calItem.shift, line, column, canvas);
                    }
                    if (!calItem.remark) {
                        this.remarkFlag = false;
                    } else {
                        this.remarkFlag = true;
                        drawRemarkIcon(line, column, canvas);
                    }
                }
                // The corner image and the checkbox share the same top-right rectangle, so the
                // checkbox covers it; both are fetched from resources for each cell on each draw.
                if (selectMode) {
                    Bitmap picture = ((BitmapDrawable) getContext().getResources().getDrawable(R
                            .drawable.riki_normal)).getBitmap();
                    int left = column * cellWidth + (cellWidth - picture.getWidth());
                    int top = line * cellHeight;
                    int right = column * cellWidth + cellWidth;
                    int bottom = line * cellHeight + picture.getHeight();
                    Rect distRect = new Rect(left, top, right, bottom);
                    canvas.drawBitmap(picture, null, distRect, paint);
                    // 是否选中
                    if (selectedDates.containsKey(dateStr)) {
                        drawCheckBox(line, column, canvas, true);
                    } else {
                        drawCheckBox(line, column, canvas, false);
                    }
                }
                // Advances the local calendar; the field of the same name is shadowed throughout
                // this loop.
                calendar.add(Calendar.DATE, 1);// 增加一天
            }
            // 绘制栅格
            drawGrid(canvas);
        }
    }

    /**
     * 根据控件大小更新cell的大小
     */
    private void updateCellSize() {
        // Integer division leaves the remainder unused, e.g. a 1080 px width gives 154 px cells
        // and 2 px spare on the right.
        cellWidth = getWidth() / columnCount;
        cellHeight = getHeight() / rowCount;
    }

    /**
     * 填充网格背景
     *
     * @param row
     * @param column
     * @param color
     * @param canvas
     */
    public void fillCell(int row, int column, int color, Canvas canvas) {
        // Leaves the paint in FILL style with this colour, so later drawing must set its own
        // colour.
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        int left = column * cellWidth;
        int top = row * cellHeight;
        int right = (column + 1) * cellWidth;
        int bottom = (row + 1) * cellHeight;
        RectF rect = new RectF(left, top, right, bottom);
        canvas.drawRect(rect, paint);
    }

    /**
     * 绘制假数字
     *
     * @param type
     * @param line
     * @param column
     * @param canvas
     * @param workTime
     */
    private void drawLeaveLabel(int type, int line, int column, Canvas canvas,
                                double workTime, int bottom) {
        // Draws a "假" hours box stacked above the overtime box drawn by drawWorkTime in the same
        // cell. E.g. with cellHeight 150, marginBottom 30 and a measured height of 20 for both "h"
        // and the label, labelHeight is 30, startBottom is 150 - (15 + 30) = 105, and the box top
        // is 105 - 40 - 4 = 61 within the row.
        String label0 = "";
        if (workTime != 0) {
            label0 = NumberUtil.formatDecimal(workTime) + "h";
        }
        int labelHeight = (int) measureTextHeight(paint, "h") + 10;
        int startBottom = cellHeight - (marginBottom / 2 + labelHeight);
        int labelWidth = cellWidth - 12;
        int marginLeft = (cellWidth - labelWidth) / 2;
        int startTop0 = (int) (startBottom - measureTextHeight(paint, label0) * 2) - 4;
        int left0 = marginLeft + column * cellWidth;
        int top0 = startTop0 + line * cellHeight;
        int right0 = left0 + labelWidth;
        int bottom0 = top0 + labelHeight;
        RectF rect0 = new RectF(left0, top0, right0, bottom0);
        // 填充颜色
        if (type == 1) {
            paint.setColor(Color.parseColor("#f1f7fc"));
        } else if (type == 2) {
            paint.setColor(Color.parseColor("#fbefd2"));
        } else if (type == 3) {
            paint.setColor(Color.parseColor("#fee883"));
        } else if (type == 4) {
            paint.setColor(Color.parseColor("#66E6E6E6"));
        }
        // Zero corner radii make this a plain rectangle.
        canvas.drawRoundRect(rect0, 0, 0, paint);
        // 填充文字
        paint.setStyle(Paint.Style.FILL);
        if (type == 1) {
            paint.setColor(Color.parseColor("#2184e7"));
        } else if (type == 2) {
            paint.setColor(Color.parseColor("#ffaf2c"));
        } else if (type == 3) {
            paint.setColor(Color.parseColor("#ff2700"));
        } else if (type == 4) {
            paint.setColor(Color.parseColor("#9b9b9b"));
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DeviceUtil.sp2px(12));
        fontMetrics = paint.getFontMetricsInt();
        int baseline0 = getTextBaseline(rect0);
        // The bold typeface is reset to null after drawing so later text in onDraw is not bold.
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.drawText("假 " + label0, rect0.centerX(), baseline0, paint);
        paint.setTypeface(null);
    }

    /**
     * 绘制单元格的背景
     *
     * @param type
     * @param line
     * @param column
     * @param canvas
     * @param workTime
     * @param money
     * @param cellMonth
     * @param cellDay
     */
    private void drawWorkTime(int type, int line, int column,
                              Canvas canvas, double workTime, int money, int cellMonth, int cellDay) {
        // The box's bottom edge sits 7 px above the point marginBottom/2 from the cell bottom, and
        // it spans the cell width minus 6 px on each side. Types 1 to 3 repaint the pressed-cell
        // fill first. Type 3 otherwise tints the whole cell, except on today, and type 4 prefixes
        // the hours with 假.
        String label0 = "";
        if (workTime != 0) {
            label0 = NumberUtil.formatDecimal(workTime) + "h";
        }
        int labelHeight = (int) measureTextHeight(paint, label0) + 10;
        int startBottom = cellHeight - (marginBottom / 2 + labelHeight);
        int labelWidth = cellWidth - 12;
        int marginLeft = (cellWidth - labelWidth) / 2;
        int startTop0 = startBottom - 7;
        int left0 = marginLeft + column * cellWidth;
        int top0 = startTop0 + line * cellHeight;
        int right0 = left0 + labelWidth;
        int bottom0 = top0 + (int) (measureTextHeight(paint, label0) + 10);
        RectF rect0 = new RectF(left0, top0, right0, bottom0);
        // 填充颜色
        if (type == 1) {
            if (selectedRow == line && selectedColumn == column) {
                fillCell(line, column, selectionColor, canvas);
            }
            paint.setColor(Color.parseColor("#66E1F2FF"));
        } else if (type == 2) {
            if (selectedRow == line && selectedColumn == column) {
                fillCell(line, column, selectionColor, canvas);
            }
            paint.setColor(Color.parseColor("#fff4be"));
        } else if (type == 3) {
            if (selectedRow == line && selectedColumn == column) {
                fillCell(line, column, selectionColor, canvas);
            } else {
                // The cell's year is read from yearGrid, which onDraw fills before calling this
                // method.
                if ((year != yearGrid[line][column]) || (currentMonth != cellMonth) || (today != cellDay)) {
                    fillCell(line, column, Color.parseColor("#fff0aa"), canvas);
                }
            }
            paint.setColor(Color.parseColor("#fee883"));
        } else if (type == 4) {
            paint.setColor(Color.parseColor("#66E6E6E6"));
        }
        canvas.drawRoundRect(rect0, 0, 0, paint);
        // 填充文字
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DeviceUtil.sp2px(12));
        fontMetrics = paint.getFontMetricsInt();
        int baseline0 = getTextBaseline(rect0);
        if (type == 1) {
            paint.setColor(Color.parseColor("#2184e7"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            canvas.drawText(label0, rect0.centerX(), baseline0, paint);
        } else if (type == 2) {
            paint.setColor(Color.parseColor("#f6a623"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            canvas.drawText(label0, rect0.centerX(), baseline0, paint);
        } else if (type == 3) {
            paint.setColor(Color.parseColor("#ff2700"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            canvas.drawText(label0, rect0.centerX(), baseline0, paint);
        } else if (type == 4) {
            paint.setColor(Color.parseColor("#9b9b9b"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            canvas.drawText("假 " + label0, rect0.centerX(), baseline0, paint);
        }
        paint.setTypeface(null);
    }

    /**
     * 绘制日历记事本图标
     *
     * @param line
     * @param column
     * @param canvas
     */
    public void drawRemarkIcon(int line, int column, Canvas canvas) {
        // Placed in the top-right corner, inset 3dp from the top and right edges, at the bitmap's
        // natural size.
        Bitmap picture = ((BitmapDrawable) getResources().getDrawable(R.drawable
                .rili_beifen_jiaobiao)).getBitmap();
        int left = column * cellWidth + (cellWidth - picture.getWidth()) - DeviceUtil.dp2px(3);
        int top = line * cellHeight + DeviceUtil.dp2px(3);
        int right = column * cellWidth + cellWidth - DeviceUtil.dp2px(3);
        int bottom = line * cellHeight + picture.getHeight() + DeviceUtil.dp2px(3);
        Rect distRect = new Rect(left, top, right, bottom);
        canvas.drawBitmap(picture, null, distRect, paint);
    }

    /**
     * 绘制班次角标
     *
     * @param shift
     * @param line
     * @param column
     * @param canvas
     */
    public void drawShiftBadge(int shift, int line, int column, Canvas canvas) {
        // Shift values 1 to 5 each pick a badge drawable, and any other positive value falls back
        // to the shift-1 badge. The badge is drawn at natural size, 3dp in from the cell's
        // top-left corner.
        BitmapDrawable drawable;
        if (shift == 1) {
            drawable = (BitmapDrawable) getContext().getResources().getDrawable
                    (R.drawable.rili_banci_bai);
        } else if (shift == 2) {
            drawable = (BitmapDrawable) getContext().getResources().getDrawable
                    (R.drawable.rili_banci_zhong);
        } else if (shift == 3) {
            drawable = (BitmapDrawable) getContext().getResources().getDrawable
                    (R.drawable.rili_banci_wan);
        } else if (shift == 4) {
            drawable = (BitmapDrawable) getContext().getResources().getDrawable
                    (R.drawable.rili_banci_zao);
        } else if (shift == 5) {
            drawable = (BitmapDrawable) getContext().getResources().getDrawable
                    (R.drawable.rili_banci_xiu);
        } else {
            drawable = (BitmapDrawable) getContext().getResources().getDrawable
                    (R.drawable.rili_banci_bai);
        }
        Bitmap picture = drawable.getBitmap();
        int left = column * cellWidth + DeviceUtil.dp2px(3);
        int top = line * cellHeight + DeviceUtil.dp2px(3);
        int right = column * cellWidth + picture.getWidth() + DeviceUtil.dp2px(3);
        int bottom = line * cellHeight + picture.getHeight() + DeviceUtil.dp2px(3);
        Rect distRect = new Rect(left, top, right, bottom);
        canvas.drawBitmap(picture, null, distRect, paint);
    }

    /**
     * 绘制check
     *
     * @param line
     * @param column
     * @param canvas
     * @param isChecked
     */
    public void drawCheckBox(int line, int column, Canvas canvas, boolean isChecked) {
        // The box sits flush in the cell's top-right corner at the bitmap's natural size.
        BitmapDrawable drawable;
        Bitmap picture;
        if (isChecked) {
            drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable
                    .rili_piliang_xuanzhong);
            picture = drawable.getBitmap();
        } else {
            drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable
                    .rili_piliang_weixuan);
            picture = drawable.getBitmap();
        }
        int left = column * cellWidth + (cellWidth - picture.getWidth());
        int top = line * cellHeight;
        int right = column * cellWidth + cellWidth;
        int bottom = line * cellHeight + picture.getHeight();
        Rect distRect = new Rect(left, top, right, bottom);
        canvas.drawBitmap(picture, null, distRect, paint);
    }

    /**
     * 设置是是否可以选择
     *
     * @param selectMode
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Turning select mode off discards every toggled date.
        if (!selectMode) {
            this.selectedDates.clear();
        }
        invalidate();
    }

    /**
     * 绘制背景颜色
     */
    public void drawBackground(Canvas canvas) {
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRect(rect, paint);
    }

    /**
     * 绘制网格线条
     *
     * @param row
     * @param column
     * @param canvas
     */
    public void drawGridCell(int row, int column, Canvas canvas) {
        // Strokes only the top and left edges of one cell; neighbouring cells supply the other
        // edges.
        paint.setColor(gridColor);
        paint.setStrokeWidth(1);
        canvas.drawLine(column * cellWidth, row * cellHeight, (column + 1) * cellWidth, row *
                cellHeight, paint); // 水平
        canvas.drawLine(column * cellWidth, row * cellHeight, column * cellWidth, (row + 1) *
                cellHeight, paint); // 垂直
    }

    /**
     * 绘制网格
     */
    public void drawGrid(Canvas canvas) {
        // i runs 0 to 5 and is passed as the row, while j runs 0 to 6 as the column, so every cell
        // of the 6x7 grid gets its top and left edge and no line runs along the bottom or right
        // border.
        for (int i = 0; i <= (columnCount - 2); i++) {
            for (int j = 0; j <= (rowCount); j++) {
                drawGridCell(i, j, canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // DOWN and MOVE set the highlighted cell; returning true keeps the view receiving the rest
        // of the gesture.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) event.getX();
                touchDownY = (int) event.getY();
                setSelection(touchDownX, touchDownY);
                break;
            case MotionEvent.ACTION_MOVE:
                int touchMoveX = (int) event.getX();
                int touchMoveY = (int) event.getY();
                setSelection(touchMoveX, touchMoveY);
                break;
            case MotionEvent.ACTION_UP:
                // 抬起
                int touchUpX = (int) event.getX();
                int touchUpY = (int) event.getY();
                // 取消高亮
                selectedRow = -1;
                selectedColumn = -1;

                // 判断是否是点击事件
                if (Math.abs(touchUpX - touchDownX) < 10 && Math.abs(touchUpY - touchDownY) < 10) {
                    invalidate();
                    performClick();
                    // 触发点击事件
                    onDayClick((touchUpX + touchDownX) / 2, (touchUpY + touchDownY) / 2);
                } else {
                    invalidate();
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                selectedRow = -1;
                selectedColumn = -1;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * 日历点击事件
     *
     * @param x
     * @param y
     */
    private void onDayClick(int x, int y) {
        // E.g. with 154 by 150 px cells, x 400 and y 320 give column 2 and row 2. Values past the
        // last row or column are clamped to it.
        try {
            if (cellHeight == 0 || cellWidth == 0) {
                return;
            }
            int row = y / cellHeight;
            int column = x / cellWidth;
            row = row > rowCount - 1 ? rowCount - 1 : row;
            column = column > columnCount - 1 ? columnCount - 1 : column;
            // Any exception here is printed and the tap is dropped.
            setSelectedDate(yearGrid[row][column], monthGrid[row][column], dayGrid[row][column]);
            // Only the year and month come from the selected fields; the day is read from dayGrid
            // directly.
            String day = selectedYear + "-" + String.format("%02d", selectedMonth) + "-" + String
                    .format("%02d", dayGrid[row][column]);
            // Toggling and the callback both happen only when a listener is set. An empty cell
            // yields day 0, so getCurrentDataStr returns an empty string and the listener is
            // skipped.
            if (dateClickListener != null) {
                if (selectMode) {
                    if (!selectedDates.containsKey(day)) {
                        selectedDates.put(day, true);// 选中之后需要处理的逻辑
                    } else {
                        selectedDates.remove(day);
                    }
                    invalidate();
                }
                String dateStr = getCurrentDataStr();
                if (!TextUtils.isEmpty(dateStr))
                    dateClickListener.onDateClick(dateStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据手指按下的位置设置选中的状态
     *
     * @param x
     * @param y
     */
    public void setSelection(int x, int y) {
        // Nothing is clamped here, so a row or column past the grid just matches no cell in
        // onDraw.
        if (cellHeight == 0 || cellWidth == 0) {
            return;
        }
        int row = y / cellHeight;
        int column = x / cellWidth;
        selectedRow = row;
        selectedColumn = column;
        invalidate();
    }


    /**
     * Only the first character is measured, using the paint's current text size, so text must have
     * at least one character.
     */
    public float measureTextHeight(Paint paint, String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, 1, bounds);
        return bounds.height();
    }

    private int getTextBaseline(RectF rectF) {
        fontMetrics = paint.getFontMetricsInt();
        // Centres text vertically: for top 100, bottom 140, ascent -28 and descent 7, the baseline
        // is (240 - 7 + 28) / 2 = 130.
        return (int) (rectF.bottom + rectF.top - fontMetrics.descent - fontMetrics.ascent) / 2;
    }

    /**
     * 设置选择的日期
     *
     * @param year
     * @param month
     * @param date
     */
    private void setSelectedDate(int year, int month, int date) {
        this.selectedYear = year;
        this.selectedMonth = month;
        this.selectedDay = date;
    }

    public void setDateClick(DateClickListener dateClickListener) {
        this.dateClickListener = dateClickListener;
    }

    public String getCurrentDataStr() {
        String dateStr = "";
        // Month and day are zero-padded to two digits. The result is empty while either is 0, as
        // after tapping a cell outside the month.
        if (selectedDay != 0 && selectedMonth != 0)
            dateStr = selectedYear + "-" + String.format("%02d", selectedMonth) + "-"
                    + String.format("%02d", selectedDay);
        return dateStr;
    }

    public void setRemark(boolean remark) {
        // Overwritten during the next onDraw for any day that has a CalItem.
        this.remarkFlag = remark;
    }

    public void setHoliday(Map<String, String> holidayMap) {
        // No invalidate; null is allowed and onDraw then skips all holiday handling.
        this.holidayMap = holidayMap;
    }

    public interface DateClickListener {
        /**
         * Receives the selected date as year-MM-dd from getCurrentDataStr.
         */
        void onDateClick(String date);

    }
}
