/*
 * Binds a list of AttendanceItem rows into recycled row views for one of three screens chosen by
 * mode: 0 is the daily detail with a keyboard panel that opens and closes, 1 is the overtime list
 * and 2 is the leave list. getView fills a ViewHolder cached on each row, then sets texts, icons
 * and visibility from the item's fields. Its click handlers either start
 * SalaryWorkTypeSelectActivity or KeyBoardActivity for a result, or, in mode 0, pass the row to
 * the OnDetailActionListener. The open-row state (expanded, selectedRow, lastArrow, expandedArrow)
 * is kept once for the whole adapter, and collapse() resets it from outside. setCallback must be
 * called before a mode-0 row is clicked or auto-expanded, because listener is used without a null
 * check.
 */
package com.dalvario.zhaogongzuowang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.zhaogongzuowang.dbmanager.salary.DbDecimalUtils;
import com.dalvario.zhaogongzuowang.keyboard.view.KeyBoardActivity;
import com.dalvario.zhaogongzuowang.time.AlarmConfig;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 工资明细列表 adapter
 */
public class SalaryListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	Context context;
	List<AttendanceItem> items; // 数据
	/**
	 * Values 0 and 1 pick their own branches. Any other value takes the leave branch for
	 * visibility, but only 2 gets the leave mark text and leave click handling.
	 */
	private int mode = 0;
	int layoutId;
	OnDetailActionListener listener;
	/**
	 * Together with density, this sizes the hidden keyboard panel to the screen width minus 10 dp.
	 */
	private int screenWidth = 0;
	private float density = 0;
	/**
	 * Gate for mode-0 row clicks. A click sets it false and a Timer sets it back after 500 ms, so
	 * a second tap inside that window is dropped.
	 */
	private Boolean clickReady = true;
	/**
	 * Indexed by shiftType - 1, so 1 = day, 2 = middle, 3 = night, 4 = early and 5 = rest.
	 */
	int[] shifticon = new int[] { R.drawable.jjb_detail_kb_day_selected,
			R.drawable.jjb_detail_kb_middle_selected,
			R.drawable.jjb_detail_kb_night_selected, R.drawable.sfift_zao,
			R.drawable.sfift_xiu, };

	/**
	 * Indexed by shiftType itself, not shiftType - 1. getView reads it only when shiftType > 0, so
	 * slot 0 is not read there; for example, 3 gives jjb_detail_night.
	 */
	int[] shiftbg = new int[] { R.drawable.jjb_title_transparent,
			R.drawable.jjb_detail_day, R.drawable.jjb_detail_middle,
			R.drawable.jjb_detail_night, R.drawable.rili_banci_zao,
			R.drawable.rili_banci_xiu };
	/**
	 * Only rowcolor[0] is read, to highlight the auto-expanded first row.
	 */
	int[] rowcolor = new int[]{
			0xFF72C1F5,
			0xFFF18DA2,
			0xFFB890E1,
			0xFF72C1F5,
			0xFFF18DA2,
			0xFFB890E1,
	};
	/**
	 * Indexed by shiftType - 1; for example, 3 gives 晚班. A shiftType of 0 falls back to shifts[0].
	 */
	String[] shifts = new String[] { "白班", "中班", "晚班", "早班", "休息" };
	/**
	 * Reassigned for each row inside getView, so between calls it holds the value of the last row
	 * that was bound.
	 */
	int shiftType = 0; // 1:白班 2:中班 3：晚班 4:早班 5:休息

	/**
	 * 构造器
	 */
	public SalaryListAdapter(Context context, List<AttendanceItem> items,
			int layoutId, int mode, int selectedPosition) {
		this.context = context;
		this.items = items;
		this.mode = mode;
		this.selectedPosition = selectedPosition;
		this.layoutId = layoutId;
		// Needs this.context to be set first, because it reads the display metrics through it.
		loadScreenMetrics();
		inflater = LayoutInflater.from(this.context);
		// displayFlag is fixed to "1" here, so labelIndex is 0 and rows show 加： and 加班. labelIndex
		// 1 would select 工： and 工时.
		displayFlag = "1";
		labelIndex = displayFlag.equalsIgnoreCase("1") ? 0 : 1;
	}

	void logDebug(String msg) {
	}

	// 获取到返回的屏幕尺寸
	private void loadScreenMetrics() {
		// 屏幕尺寸
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		// 密度 --> dp和px的转换
		density = dm.density;
	}

	/**
	 * 获取内容
	 */
	@Override
	public Object getItem(int position) {
		// List.get throws IndexOutOfBoundsException for a position outside 0..size-1.
		return items.get(position);
	}

	/**
	 * item 数量的总数
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * 获取该view的id
	 */
	@Override
	public long getItemId(int position) {
		// The position is the id, which hasStableIds reports as stable.
		return position;
	}

	/**
	 * 填充数据  getView
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		/**
		 * ======================容错机制=======================
		 */
		if (items.size() <= 0) {
			/***
			 * 让convertView 为null
			 */
			convertView = null;
			
		} else {
			
			logDebug("getView    ====   ");
			
			// The views are looked up once per inflated row and stored in its tag, so a recycled
			// convertView skips findViewById.
			ViewHolder viewHolder;
			if (convertView == null) {
				/**
				 * 存入viewHold
				 */
				viewHolder = new ViewHolder();
				/***
				 * 加载子布局
				 */
				convertView = inflater
						.inflate(layoutId, null);
				
				logDebug("convertView-null middle ==  ");
				
				viewHolder.dateText = (TextView) convertView
						.findViewById(R.id.list_item_date);
				viewHolder.hoursText = (TextView) convertView
						.findViewById(R.id.list_item_hours);// 时长 

				viewHolder.leaveText = (TextView) convertView
						.findViewById(R.id.detail_item_leave);// 请假
				viewHolder.hoursPrefixText = (TextView) convertView
						.findViewById(R.id.list_item_hours_prefix);
				viewHolder.leavePrefixText = (TextView) convertView
						.findViewById(R.id.detail_item_leave_prefix);

				// A plain View that receives the row click listener and the highlight or white
				// background.
				viewHolder.detailRow = convertView
						.findViewById(R.id.detail_list_item);
				viewHolder.nightIcon = (ImageView) convertView
						.findViewById(R.id.detail_img_night);
				viewHolder.remarkIcon = (ImageView) convertView
						.findViewById(R.id.detail_img_remark);
				viewHolder.remarkText = (TextView) convertView
						.findViewById(R.id.detail_txt_remark);
				viewHolder.dividerText = (TextView) convertView
						.findViewById(R.id.list_txt_divide);
				viewHolder.markText = (TextView) convertView
						.findViewById(R.id.list_txt_mark);

				viewHolder.weekdayText = (TextView) convertView
						.findViewById(R.id.list_item_weekday);
				viewHolder.workTypeText = (TextView) convertView
						.findViewById(R.id.tv_workType);

				viewHolder.time1Layout = (LinearLayout) convertView
						.findViewById(R.id.LL_time1);
				viewHolder.time2Layout = (LinearLayout) convertView
						.findViewById(R.id.LL_time2);
				viewHolder.time3Layout = (LinearLayout) convertView
						.findViewById(R.id.LL_time3);

				viewHolder.times1Icon = (ImageView) convertView
						.findViewById(R.id.btn_select_times1);
				viewHolder.times2Icon = (ImageView) convertView
						.findViewById(R.id.btn_select_times2);
				viewHolder.times3Icon = (ImageView) convertView
						.findViewById(R.id.btn_select_times3);

				viewHolder.arrowIcon = (ImageView) convertView
						.findViewById(R.id.detail_item_arrow);

				viewHolder.time2Text = (TextView) convertView
						.findViewById(R.id.LL_time2_txt);

				// These hold the overtime and leave values and are hidden below when the item's
				// text is null or empty.
				viewHolder.overtimeLayout = (LinearLayout) convertView.findViewById(R.id.list_item_txt_OT);
				viewHolder.leaveLayout = (LinearLayout) convertView.findViewById(R.id.list_item_txt_LEAVE);

				

				convertView.setTag(viewHolder);
			} else {
				/***
				 * 得到缓存的 viewHolder. 得到tag
				 */
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Each mode hides a different set of views. Recycled rows are only reused inside one
			// adapter, which has a single mode, so the hidden views stay hidden.
			if (mode == 0) {
				/***
				 *　设置显示下箭头
				 */
				viewHolder.arrowIcon.setImageResource(R.drawable.jjb_detail_arrow_dn);
				viewHolder.dividerText.setVisibility(View.GONE);
				viewHolder.markText.setVisibility(View.GONE);
				viewHolder.remarkText.setVisibility(View.GONE);
			} else if (mode == 1) {
				/***
				 * 显示向右的箭头
				 */
				viewHolder.arrowIcon
						.setImageResource(R.drawable.jjb_detail_arrow_right);
				viewHolder.nightIcon.setVisibility(View.GONE);
				viewHolder.remarkIcon.setVisibility(View.GONE);
				viewHolder.leaveLayout.setVisibility(View.GONE);
				viewHolder.hoursPrefixText.setVisibility(View.GONE);
				viewHolder.remarkIcon.setVisibility(View.GONE);
				viewHolder.remarkText.setVisibility(View.VISIBLE);
			
			} else {
				viewHolder.arrowIcon
						.setImageResource(R.drawable.jjb_detail_arrow_right);
				viewHolder.nightIcon.setVisibility(View.GONE);
				viewHolder.remarkIcon.setVisibility(View.GONE);
				viewHolder.overtimeLayout.setVisibility(View.GONE);
				viewHolder.leavePrefixText.setVisibility(View.GONE);
				viewHolder.remarkIcon.setVisibility(View.GONE);
				viewHolder.remarkText.setVisibility(View.VISIBLE);
			}

			// prefixes[0] is the default. The check below replaces it only when labelIndex is 1.
			viewHolder.hoursPrefixText.setText(prefixes[0]);
			if (labelIndex == 1) {
				viewHolder.hoursPrefixText.setText(prefixes[labelIndex]);
			}
			viewHolder.time2Text.setText(workTypes[labelIndex]);

			logDebug("convertView --null after ==  ");
			

			viewHolder.weekdayText.setText(items.get(position).getWeekday());
			viewHolder.dateText.setText(items.get(position).date);
			// Concatenating with "" turns a null value into the text "null", but overtimeLayout is
			// hidden in that case by the check below.
			viewHolder.hoursText.setText("" + items.get(position).getOvertimeHours());// 时长
			viewHolder.leaveText.setText(items.get(position).getLeaveHours());// 请假时长
			// 白班状态下显示加班图标
			if (shiftType == 0) {
				viewHolder.times2Icon
						.setImageResource(R.drawable.jjb_detail_kb_overtimes);
			}

			if (items.get(position).getLeaveHours() != null && !items.get(position).getLeaveHours().equalsIgnoreCase("")) {
				viewHolder.leaveLayout.setVisibility(View.VISIBLE);
			} else {
				viewHolder.leaveLayout.setVisibility(View.GONE);
			}
			// A non-empty overtime value shows its layout and the selected overtime icon;
			// otherwise both revert, which also resets recycled rows.
			if (items.get(position).getOvertimeHours() != null && !items.get(position).getOvertimeHours().equalsIgnoreCase("")) {
				viewHolder.overtimeLayout.setVisibility(View.VISIBLE);
				viewHolder.times2Icon
						.setImageResource(R.drawable.jjb_detail_kb_overtimes_selected);

			} else {
				viewHolder.overtimeLayout.setVisibility(View.GONE);
				viewHolder.times2Icon
						.setImageResource(R.drawable.jjb_detail_kb_overtimes);
			}
			// The leave value decides the selected or plain leave icon in the same way.
			if (items.get(position).getLeaveHours() != null	&& !items.get(position).getLeaveHours().equalsIgnoreCase("")) {
				viewHolder.leaveLayout.setVisibility(View.VISIBLE);
				viewHolder.times3Icon
						.setImageResource(R.drawable.jjb_detail_kb_leave_selected);
			} else {
				viewHolder.leaveLayout.setVisibility(View.GONE);
				viewHolder.times3Icon
						.setImageResource(R.drawable.jjb_detail_kb_leave);
			}

			if (items.get(position).shiftType != null) {
				// A non-null item value must parse as an integer in 0..5, the shifts that
				// SalaryWorkTypeSelectActivity offers. A null one is 0 (不设置), as in the click below.
				shiftType = Integer.valueOf(items.get(position).shiftType);
			} else {
				shiftType = 0;
			}
			// For example, shiftType 2 shows jjb_detail_kb_middle_selected, while 0 shows the
			// plain day icon.
			if (shiftType > 0) {
				viewHolder.times1Icon
						.setImageResource(shifticon[shiftType - 1]);
			} else {
				viewHolder.times1Icon.setImageResource(R.drawable.jjb_detail_kb_day);
			}
			// Only in overtime mode, the mark shows the multiple as "N倍" when BaseApp.dbMode is 0.
			// Float.parseFloat throws on a null or non-numeric multiple. With dbMode 1, the
			// divider and mark are hidden instead.
			if (mode == 1) {
				if (BaseApp.dbMode == 0) {
					viewHolder.markText.setText(DbDecimalUtils.format(Float.parseFloat(items.get(position).multiple)) + "倍");
				} else if (BaseApp.dbMode == 1) {
					viewHolder.dividerText.setVisibility(View.GONE);
					viewHolder.markText.setVisibility(View.GONE);

				}

				if (items.get(position).overtimeRemark != null
						&& !items.get(position).overtimeRemark.equals("")) {
					viewHolder.remarkText.setVisibility(View.VISIBLE);
					viewHolder.remarkText.setText(items.get(position).overtimeRemark);

				} else {
					viewHolder.remarkText.setVisibility(View.GONE);

				}
				// The overtime screen hides the leave layout whatever the earlier checks decided.
				viewHolder.leaveLayout.setVisibility(View.GONE);
			} else if (mode == 2) {
				// On the leave screen, the mark shows the leave type instead of a multiple.
				viewHolder.markText.setText(items.get(position).leaveType);

				if (items.get(position).leaveRemark != null
						&& !items.get(position).leaveRemark.equals("")) {
					viewHolder.remarkText.setVisibility(View.VISIBLE);
					viewHolder.remarkText.setText(items.get(position).leaveRemark);

				} else {
					viewHolder.remarkText.setVisibility(View.GONE);

				}
				viewHolder.overtimeLayout.setVisibility(View.GONE);
			}
			if (shiftType > 0) {
				viewHolder.workTypeText.setText(shifts[shiftType - 1]);
			} else {
				viewHolder.workTypeText.setText(shifts[0]);
			}
			// The shift background icon appears only on the daily detail; for example, 5 gives
			// rili_banci_xiu.
			if (mode == 0 && shiftType > 0) {
				viewHolder.nightIcon.setVisibility(View.VISIBLE);
				viewHolder.nightIcon.setImageResource(shiftbg[shiftType]);
			} else {
				viewHolder.nightIcon.setVisibility(View.GONE);
			}
			// Either remark being non-empty shows the remark icon, but only in mode 0. In modes 1
			// and 2 it was already hidden above.
			if ((items.get(position).overtimeRemark != null && !items.get(position).overtimeRemark
					.equalsIgnoreCase(""))
					|| (items.get(position).leaveRemark != null && !items.get(position).leaveRemark
							.equalsIgnoreCase(""))) {
				if (mode == 0) {
					viewHolder.remarkIcon.setVisibility(View.VISIBLE);
				}
			} else {
				viewHolder.remarkIcon.setVisibility(View.GONE);
			}
			/***
			 * 绑定监听
			 */
			bindClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					// 防止单击事件连续触发
					if (suppressClick) {
						// The flag drops exactly one click and then resets, so the next click is
						// handled normally.
						suppressClick = false;
						return;
					}
					Intent toItem = new Intent();
					switch (v.getId()) {
					// Request code 0 marks a shift selection and 1 marks the keyboard editor.
					// position and txt_date let the result be matched back to its row.
					case R.id.LL_time1:// 班次
						toItem.setClass(context,
								SalaryWorkTypeSelectActivity.class);
						// A null shiftType is sent as 0 (不设置). Otherwise it must be a numeric
						// string, because Integer.valueOf fails on other text.
						toItem.putExtra("shiftType", items.get(position).shiftType == null ? 0
								: Integer.valueOf(items.get(position).shiftType));
						toItem.putExtra("position", position);
						toItem.putExtra("txt_date", items.get(position).date);

						((Activity) context).startActivityForResult(toItem, 0);
						break;

					// openDetailEditor sends type 0 for overtime and 1 for leave.
					case R.id.LL_time2: // 加班

						// 编辑加班
						openDetailEditor(toItem, "overtime", items.get(position), position);

						break;

					case R.id.LL_time3: // 请假

						// 编辑请假
						openDetailEditor(toItem, "leave", items.get(position), position);
						break;

					default:
						break;
					}

				}
			}, viewHolder);
			/***
			 * 供点击监听使用的当前行视图与 holder
			 */
			final ViewHolder viewHolderTag = viewHolder;
			// Final copies are needed so the anonymous listener can use this row's view and
			// holder.
			final View rowView = convertView;

			viewHolder.detailRow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent toItem;
					// -1 means no row is selected. Otherwise the saved row, if one was saved (only the
					// daily detail saves one), is repainted white before the new position is recorded.
					if (selectedPosition != -1) {
						if (selectedRow != null) {
							selectedRow
									.setBackgroundColor(context.getResources().getColor(R.color.white));
						}
						selectedPosition = position;
					}
					toItem = new Intent();

					// The size check skips the click if the list has shrunk since this row was
					// bound.
					if (mode == 2) { // 请假界面
						if (items.size() > position) {
							openDetailEditor(toItem, "leave", items.get(position), position);
						}
					} else if (mode == 1) { // 加班界面
						if (items.size() > position) {
							openDetailEditor(toItem, "overtime", items.get(
									position), position);
						}
					} else { // 每日明细
						if (clickReady) {
							clickReady = false;

							// The task cancels its own Timer, which ends the timer's thread after
							// this one run.
							final Timer timer = new Timer();
							timer.schedule(new TimerTask() {

								@Override
								public void run() {
									timer.cancel();
									clickReady = true;
								}
							}, 500);

							// Passes the row view, its position, the item's multiple and detail,
							// and the row's top offset in its parent. The listener gets this on
							// every accepted mode-0 click.
							listener.onDetailOpened(
									rowView,
									position,
									items.get(position).multiple,
									items.get(position).detail,
									rowView.getTop());

							// This toggle uses the adapter-wide state, not the clicked row. When
							// something is open, any mode-0 click repaints the remembered row
							// white and turns its arrow down; otherwise the clicked row is opened
							// and remembered.
							if (!expanded) {
								expanded = true;
								viewHolderTag.arrowIcon.setImageResource(R.drawable.jjb_detail_arrow_up);
								lastArrow = viewHolderTag.arrowIcon;
								selectedRow = viewHolderTag.detailRow;
								expandedArrow = viewHolderTag.arrowIcon;
	
							} else {
								expanded = false;
								expandedArrow = null;

								selectedRow
										.setBackgroundColor(context.getResources().getColor(R.color.white));
								lastArrow
										.setImageResource(R.drawable.jjb_detail_arrow_dn);
							}
						}
					}
				}
			});

			/***
			 * 如果第一条数据，那么就默认显示键盘;
			 */
			if (position == 0 && mode == 0 && shouldAutoExpand()) {
				// Runs only while shouldAutoExpand returns true, and the call itself stores
				// EXPAND_FLG, so this happens until the preference is cleared. It opens row 0,
				// highlights it with rowcolor[0] and notifies the listener.
				expanded = true;
				viewHolder.arrowIcon
						.setImageResource(R.drawable.jjb_detail_arrow_up);
				lastArrow = viewHolder.arrowIcon;
				viewHolder.detailRow
						.setBackgroundColor(rowcolor[0]);
				selectedRow = viewHolder.detailRow;
				expandedArrow = viewHolder.arrowIcon;
				listener.onPositionSelected(position);
			} else {
				// The panel is measured at an exact width of screenWidth - 10 * density; for
				// example, 1080 px at density 3 gives 1050 px. The height spec 0 is UNSPECIFIED.
				// The negative bottom margin equal to the measured height keeps the panel closed,
				// and it is then hidden.
				LinearLayout kb = (LinearLayout) convertView
						.findViewById(R.id.key_board_panel);
				kb.measure(View.MeasureSpec.makeMeasureSpec(
						(int) (screenWidth - 10 * density),
						View.MeasureSpec.EXACTLY), 0);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) kb
						.getLayoutParams();
				params.bottomMargin = -kb.getMeasuredHeight();
				kb.setVisibility(View.GONE);
			}
		}// else end

		// This is null when the list is empty, the case that getCount reports as 0 items.
		return convertView;// 返回自定义的view
	}

	/**
	 * Only "leave" maps to type 1; any other string gives 0. Only the item's date is sent,
	 * together with the row position, under request code 1.
	 */
	private void openDetailEditor(Intent toItem, String type, AttendanceItem attendanceItem, int position) {
		toItem.setClass(context, KeyBoardActivity.class);
		toItem.putExtra("type", "leave".equals(type) ? 1 : 0);
		toItem.putExtra("txt_date", attendanceItem.date);
		toItem.putExtra("position", position);
		((Activity) context).startActivityForResult(toItem, 1);
	}

	boolean suppressClick = false;
	/**
	 * Both hold the open row's arrow. The toggle reads lastArrow, while collapse() reads
	 * expandedArrow, which is cleared when the toggle closes.
	 */
	ImageView lastArrow = null;
	ImageView expandedArrow = null;

	/**
	 * Reads EXPAND_FLG with a default of false. The first time it is false, the method stores true
	 * with commit, which writes synchronously, and returns true. Every later call returns false.
	 */
	public boolean shouldAutoExpand() {
		SharedPreferences spJob = context.getSharedPreferences(
				AlarmConfig.PREFS_NAME, Context.MODE_PRIVATE);
		Boolean isfirst = spJob.getBoolean("EXPAND_FLG", false);

		if (isfirst == false) {
			SharedPreferences.Editor editor2 = context.getSharedPreferences(
					AlarmConfig.PREFS_NAME, Context.MODE_PRIVATE).edit();
			editor2.putBoolean("EXPAND_FLG", true);
			editor2.commit();
		}
		return !isfirst;
	}

	String displayFlag = "1";
	String shareFlagKey = "SHARE_FLG";
	String initialValue = "0";
	int labelIndex = 0;
	String[] prefixes = new String[] { "加：", "工：" };
	String[] workTypes = new String[] { "加班", "工时" };

	/**
	 * onDetailOpened fires on each accepted mode-0 row click, and onPositionSelected fires when
	 * row 0 is opened automatically.
	 */
	public interface OnDetailActionListener {
		void onDetailOpened(View view, int position, String multiple,
				String detail, int offsetY);

		void onPositionSelected(int position);
	}

	/**
	 * All three areas share one listener, whose switch on the view id picks the action.
	 */
	private void bindClickListener(View.OnClickListener listener, ViewHolder holder) {
		holder.time1Layout.setOnClickListener(listener);
		holder.time2Layout.setOnClickListener(listener);
		holder.time3Layout.setOnClickListener(listener);

	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	public void setCallback(OnDetailActionListener listener) {
		this.listener = listener;

	}

	
	/**
	 * -1 means no row is selected. The row click updates it only when it is already not -1.
	 */
	public int selectedPosition = -1;
	View selectedRow;

	/**
	 * True while a row is open. The row toggle, the auto-expand of row 0 and collapse() change it.
	 */
	boolean expanded = false;

	/***
	 * 缩束item视图
	 */
	public void collapse() {
		/***
		 * 设置向下的箭头标志。
		 */
		if (expandedArrow != null)
			expandedArrow.setImageResource(R.drawable.jjb_detail_arrow_dn);
		// Only the arrow and the flag are reset here; selectedRow keeps its background and
		// expandedArrow keeps its reference.
		expanded = false;
	}

	/**
	 * ViewHolder缓冲机制== holder,用于缓冲布局中的每一个数据对象
	 */
	public class ViewHolder {

		TextView dateText;// 日期
		TextView hoursText;// 时长
		TextView leaveText;// 请假
		TextView hoursPrefixText;// 时长hoursPrefix
		TextView leavePrefixText;// 请假hoursPrefix

		ImageView times1Icon;// 班次
		ImageView times2Icon;// 加班
		ImageView times3Icon;// 请假
		ImageView arrowIcon;// 箭头图标
		TextView time2Text;// 加班与时长 的切换文字

		TextView dividerText;
		/**
		 * Shows the multiple in overtime mode or the leave type in leave mode.
		 */
		TextView markText;
		TextView remarkText;
		TextView workTypeText;

		TextView weekdayText;
		/**
		 * Shows the shift background in mode 0 when a shift is set.
		 */
		ImageView nightIcon;
		ImageView remarkIcon;

		/**
		 * The clickable row body that is highlighted and repainted white as rows open and close.
		 */
		View detailRow;
		LinearLayout time1Layout;// 班次的lin
		LinearLayout time2Layout;// 加班的lin
		LinearLayout time3Layout;// 请假的lin
		LinearLayout overtimeLayout;//加班的值
		LinearLayout leaveLayout;
	}
}
