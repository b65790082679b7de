/*
 * Formats, parses and compares dates for display, mostly with a new SimpleDateFormat per call in
 * the default time zone. Epoch-second inputs are turned into milliseconds and formatted as
 * yyyy-MM-dd HH:mm:ss. That text is then cut at fixed character offsets into year, month, day and
 * hour parts. The parts go to describeMonthDay or describeRelativeTime, which use daysBetween to
 * measure the gap to the current clock and pick a label such as empty for today, yesterday, or a
 * plain month-day. Many methods also store their output in the shared static lastResult before
 * returning it.
 */
package com.dalvario.dgq.util;

import android.annotation.SuppressLint;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * 日期辅助类。
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {
	static String monthPattern = "MM";
	static String yearPattern = "yyyy";
	static String yearMonthPattern = "yyyy-MM";
	static String monthDayPattern = "MM.dd";
	static String dateTimePattern = "yyyy-MM-dd hh:mm:ss";
	static String dayPattern = "dd";
	/**
	 * Many methods overwrite this with their latest formatted string. Within a call it serves only
	 * as scratch, as in currentYearInt and formatTime, so no result depends on an earlier call.
	 */
	static String lastResult = "";
	/**
	 * Each entry is MMdd, then a space or an asterisk, then a name, which is the shape
	 * holidayPattern matches.
	 */
	private static final String[] holidays = {
		"0101*元旦",
		"0214 情人节",
		"0308 妇女节",
		"0312 植树节",
		"0315 消费者权益日",
		"0401 愚人节",
		"0501*劳动节",
		"0504 青年节",
		"0509 郝维节",
		"0512 护士节",
		"0601 儿童节",
		"0701 建党节",
		"0801 建军节",
		"0808 父亲节",
		"0816 燕衔泥节",
		"0910 教师节",
		"0928 孔子诞辰",
		"1001*国庆节",
		"1006 老人节",
		"1024 联合国日",
		"1111 光棍节",
		"1225 圣诞节"
	};
	/**
	 * The groups are the two-digit month, the two-digit day, the single space-or-asterisk
	 * separator, and the rest of the text as the name.
	 */
	private static final Pattern holidayPattern = Pattern.compile("^(\\d{2})(\\d{2})([\\s\\*])(.+)$");
	/**
	 * This is fixed when the class loads; the methods here call now() instead, so they see the
	 * current time.
	 */
	static Date now = new Date();
	
	static Calendar calendar = Calendar.getInstance();

	//获得当前年份的字符串格式
	public static String currentYear() {
		SimpleDateFormat sdf = new SimpleDateFormat(yearPattern);
		lastResult = sdf.format(now());
		return lastResult;
	}

	//获得当天yyyy型的当前年份字符串
	public static String currentYearString() {
		SimpleDateFormat sdf = new SimpleDateFormat(yearPattern);
		lastResult = sdf.format(now());
		return lastResult;
	}

	//获得当前年份的整数值
	public static int currentYearInt() {
		SimpleDateFormat sdf = new SimpleDateFormat(yearPattern);
		lastResult = sdf.format(now());
		// This parses the four-digit year text, so the int equals the current calendar year.
		return Integer.valueOf(lastResult);
	}

	//获得当前yyyy-MM型的年月字符串
	public static String currentYearMonth() {
		SimpleDateFormat sdf = new SimpleDateFormat(yearMonthPattern);
		lastResult = sdf.format(now());
		return lastResult;
	}
	
	//把传进来时间戳单位的秒转化成毫秒的时间格式
	public static long toMillis(int time) {
		// The multiplication is done in long, so large counts do not overflow int: 3,000,000
		// seconds gives 3,000,000,000 ms, which is past the int maximum.
		return 1000L * time;
	}
	
	//把传进来的时间戳单位的秒转换成yyyy-MM-dd型的日期字符串并返回
	public static String formatSecondsAsDate(String seconds) {
		// Appending three zeros to the text multiplies it by 1000, so "1" becomes 1000 ms.
		// Non-numeric text throws NumberFormatException.
		long time = Long.parseLong(seconds + "000");
		Date date = new Date(time);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		lastResult = formatter.format(date);
		return lastResult;
		
	}
	
	//把传进来的时间戳单位的秒转换成yyyy-MM-dd HH:mm:ss的时间字符串并且调用恰当之前的方法返回该时间到现在的相对字符描述
	public static String formatTime(String seconds) {
		long time = Long.parseLong(seconds + "000");
		Date date = new Date(time);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		lastResult = formatter.format(date);
		// The yyyy-MM-dd HH:mm:ss text is cut at fixed offsets: 0-4 is the year, 5-7 the month,
		// 8-10 the day and 11-13 the hour.
		lastResult = describeRelativeTime(lastResult.substring(0,4), lastResult.substring(5,7), lastResult.substring(8,10), lastResult.substring(11,13));
		return lastResult;
	}
	
	public static Date parseCompactDate(String compactDate) {
		// A parse failure throws IllegalArgumentException.
		Date result = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		try {
			result = formatter.parse(compactDate);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Unparseable date: " + compactDate, e);
		}
		return result;
	}

	public static Date parseDate(String yyyyMMdd) {
		// Stays null when the text does not parse; callers such as extractYear check for it.
		Date result = null;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			result = formatter.parse(yyyyMMdd);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Turns parseDate's null into an IllegalArgumentException, so callers never format a null
	 * Date.
	 */
	private static Date parseDateOrThrow(String yyyyMMdd) {
		Date date = parseDate(yyyyMMdd);
		if (date == null) {
			throw new IllegalArgumentException("Unparseable date: " + yyyyMMdd);
		}
		return date;
	}
	
	public static String extractYear(String yyyyMMdd) {
		Date date = parseDateOrThrow(yyyyMMdd);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		lastResult = sdf.format(date);
		return lastResult;
	}
	
	public static String describeMonthDay(String year, String month, String day) {
		String description = "";
		
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			
		// The difference is counted in calendar days between the full dates, so year and month
		// changes are taken into account.
		int defference1 = (int) daysBetween(year + "-" + month + "-" + day, now.substring(0, 10));
		
		// A difference of 0 (same day) gives an empty label and 1 gives the yesterday label. Any
		// other value, including a negative one for a future date, gives month-day without leading
		// zeros, so month "03" and day "07" give "3-7".
		switch(defference1) {
			case 0:
				description = "";
				break;
			case 1:
				description = "昨天";
				break;
			default:
				description = Integer.valueOf(month).intValue() + "-" + Integer.valueOf(day).intValue();
				break;
		}
		
		return description;
	}
	
	public static String describeRelativeTime(String year, String month, String day, String hour) {
		String description = "";
		
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// The system hour comes from offsets 11-13 of the formatted current time.
		String sysHour = now.substring(11,13);
			
		// The difference is counted in calendar days between the full dates, so year and month
		// changes are taken into account.
		int defference1 = (int) daysBetween(year + "-" + month + "-" + day, now.substring(0, 10));
		
		switch(defference1) {
			case 0:
				// On the same day the label counts clock-hour steps, so system hour 15 and input
				// hour 12 give "3小时前". Equal hours give the just-now label.
				int defference2 = Integer.parseInt(sysHour) - Integer.parseInt(hour);
				switch (defference2) {
					case 0:
						description = "刚刚";
						break;
					default:
						description = defference2 + "小时前";
						break;
				}
				break;
			case 1:
				description = "昨天";
				break;
			case 2:
				description = "前天";
				break;
			default:
				// Older or future dates are spelled in full, and Integer.valueOf strips leading
				// zeros, so month "03" and day "07" appear as "3月7日".
				description = Integer.valueOf(year).intValue() + "年" + Integer.valueOf(month).intValue() + "月" + Integer.valueOf(day).intValue() + "日";
				break;
		}
		
		return description;
	}
	
	//将从系统获得的时间（单位为秒）转化为yyyy-MM-dd HH:mm:ss类型的时间字符串，并根据月份和日期转换成相对描述
	public static String formatPostTime(int time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String postTime = null;
		try {
			// The input is epoch seconds. Timestamp extends Date, so the formatter accepts it.
			String updatetime = formatter.format(new Timestamp(DateUtil.toMillis(time)));
			postTime = updatetime.substring(11, 16);
			String sysYear = updatetime.substring(0,4);
			String sysMonth = updatetime.substring(5,7);
			String sysDay = updatetime.substring(8,10);
			// The today and yesterday labels contain no dash, so they prefix the HH:mm text;
			// today's empty label leaves just "08:30". An older day's month-day label replaces the
			// time entirely. Any exception leaves null.
			if(!describeMonthDay(sysYear, sysMonth, sysDay).contains("-")){
				postTime = describeMonthDay(sysYear, sysMonth, sysDay) + postTime;
			}else{
				postTime = describeMonthDay(sysYear, sysMonth, sysDay);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return postTime;
	}
	
	//把传进来的时间戳单位的秒转换成yyyy-MM-dd HH:mm:ss的时间字符串，并在HH:mm前加上相对日期描述
	public static String formatSecondsLabel(String seconds) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String result = null;
		
		try {
			long time = Long.parseLong(seconds + "000");
			Date date = new Date(time);
			lastResult = formatter.format(date);
			result = lastResult.substring(11, 16);
			
			String month = lastResult.substring(5,7);
			String day = lastResult.substring(8,10);
			// An older day's "3-7" label is joined to "08:30" with a space, i.e.
			// "3-7 08:30".
			String label = describeMonthDay(lastResult.substring(0,4), month, day);
			result = label.contains("-") ? label + " " + result : label + result;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	//获得系统当前时间
	public static String currentChineseDateTime() {
		SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
		return dateTimeFormatter.format(new Date());
	}

	//获得系统当前时间的yyyy-MM-dd型日期
	public static String today() {
		// The result stays empty if formatting throws.
		String date = "";
		try {
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			date = formatter.format(new Date());
		} catch (Exception e) {

		}
		return date;
	}
	
	//创建一个自己的常用id，以当前时间的秒数和一个随机数相加构成新的id
	public static String generateRandomId() {
		// Adds a random 0-9 to the current epoch seconds, so the id is a decimal number close to
		// the clock in seconds.
		return "" + ((int)(Math.random() * 10) + System.currentTimeMillis() / 1000L);
	}
	
	//格式化时间，输出yyyy-MM-dd的格式
	public static String formatDate(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}
	
	//添加天数到一个日期
	public static String addDays(String date, int days) {
		// Removing the dashes turns yyyy-MM-dd into the yyyyMMdd form parseCompactDate expects.
		// Its IllegalArgumentException passes through on bad input.
		date = date.replaceAll("-", "");
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(parseCompactDate(date));
		// Calendar.add rolls over month and year ends: adding 3 days to the 30th of a 31-day month
		// gives the 2nd of the next month. Negative days go back.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return formatDate(calendar.getTime());
	}

	//计算两个日期相隔的天数
	public static long daysBetween(String start, String end) {
		// The result stays 0 when either string fails to parse, so a bad input looks the same as
		// equal dates. An end before the start gives a negative count.
		long result = 0;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// Both dates are parsed in UTC, so their difference is a whole number of days with no
		// daylight-saving hour to skew the division.
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			Date startDate = formatter.parse(start);
			Date endDate = formatter.parse(end);
			result = (endDate.getTime() - startDate.getTime()) / (1000L * 60 * 60 * 24);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	//格式化日期成月份
	public static String formatMonth(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat(monthPattern);
		// parseDateOrThrow throws on unparseable text instead of handing a null to the formatter.
		lastResult = sdf.format(parseDateOrThrow(date));
		return lastResult;
	}

	//格式化日期为月份中的日
	public static String formatDayOfMonth(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat(dayPattern);
		lastResult = sdf.format(parseDateOrThrow(date));
		return lastResult;
	}
	
	//格式化日期为yyyy-MM-dd
	public static String formatIsoDate(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}

	//格式化时间成中文的yyyy年MM月格式
	public static String formatYearMonthChinese(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
		return sdf.format(date);
	}
	
	//解析yyyy年MM月的时间格式字符串到date类型
	public static Date parseYearMonthChinese(String yyyyMM) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月");
		try {
			return formatter.parse(yyyyMM);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	//通过传入yyyy-MM-dd型时间获得周一到周日的中文字符
	public static String getWeekday(String date) {
		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat formatter2 = new SimpleDateFormat("E");
		
		Date date1 = null;
		try {
			date1 = formatter1.parse(date);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Unparseable date: " + date, e);
		}
		// The pattern "E" gives the short weekday name in the default locale.
		return formatter2.format(date1);
	}

	//比较yyyy年MM月dd日格式的两个时间，大的返回1，小的返回-1，否则返回0
	public static int compareDates(String date1, String date2) {
		// The result stays 0 when either string fails to parse, the same value as for equal dates.
		int result = 0;
		DateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
		try {
			java.util.Date dt1 = df.parse(date1);
			java.util.Date dt2 = df.parse(date2);
			if (dt1.getTime() > dt2.getTime()) {
				result = 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				result = -1;
			} else {
				result = 0;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return result;
	}

	//格式化月份和日期的特殊格式输出(标签)
	public static String formatMonthDayLabel(Date date) {
		SimpleDateFormat monthAndDay = new SimpleDateFormat("MM月dd日");
		// The weekday name comes from two helpers of the other DateUtil class. It is joined to the
		// MM月dd日 text with a middle dot.
		String dayOfWeekOfMonday = com.dalvario.zhaogongzuowang.time.DateUtil.getWeekdayName(com.dalvario.zhaogongzuowang.time.DateUtil.getMondayBasedWeekday(date));
		return monthAndDay.format(date) + "·" + dayOfWeekOfMonday;
	}
	
	//把日历设为当月第一天或最后一天，并返回yyyy-MM-dd格式的日期
	public static String formatMonthBoundary(Calendar source, boolean atMonthEnd) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		if (!atMonthEnd) {
			// This changes the caller's Calendar, which keeps the new day afterwards.
			source.set(Calendar.DAY_OF_MONTH, 1);
		} else {
			// getActualMaximum gives the real last day of the month, such as 29 for February in a
			// leap year.
			source.set(Calendar.DAY_OF_MONTH, source.getActualMaximum(Calendar.DAY_OF_MONTH));
		}
		return sdf.format(source.getTime());
	}
	
	//获取指定月份的天数
	public static int daysInMonth(int year, int month) {
		int days = -1;
		// month is zero-based as in Calendar, so 0 is January and 1 reaches the February case.
		// Values outside 0-11 return -1.
		switch (month + 1) {
			case 4 :
			case 6 :
			case 9 :
			case 11 :
				days = 30;
				break;
			case 2 :
				// The leap rule is divisible by 4 but not by 100, or divisible by 400: year 2000
				// gives 29 and year 1900 gives 28.
				days = (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) ? 29 : 28;
				break;
			case 1 :
			case 3 :
			case 5 :
			case 7 :
			case 8 :
			case 10 :
			case 12 :
				days = 31;
				break;
		}
		return days;
	}
	
	//获取当前时间
	public static Date now() {
		return new Date(System.currentTimeMillis());
	}
	
	//格式化从指定时间到现在经过的时长
	public static String formatElapsedSince(Date date) {
		try {
			return formatDuration(millisBetween(date, now()));
		} catch (Exception ex) {
			// A null date gives 0 ms from millisBetween, so the result is an empty string rather
			// than this fallback.
			return "";
		}
	}

	public static long millisBetween(Date earlier, Date later) {
		try {
			return (later.getTime() - earlier.getTime());
		} catch (Exception ex) {
			// A null argument makes getTime throw, so the result is 0.
			return 0;
		}
	}

	public static long millisSince(Date earlier) {
		try {
			return millisBetween(earlier, now());
		} catch (Exception ex) {
			return 0;
		}
	}
	
	//格式化时长成天时分秒毫秒
	public static String formatDuration(Long millis) {
		Integer millisPerSecond = 1000;
		Integer millisPerMinute = millisPerSecond * 60;
		Integer millisPerHour = millisPerMinute * 60;
		Integer millisPerDay = millisPerHour * 24;

		// Each unit is what remains after the larger units are taken off. For example, 90,061,001
		// ms splits into 1 day, 1 hour, 1 minute, 1 second and 1 ms, printed as "1天1小时1分1秒1毫秒".
		Long days = millis / millisPerDay;
		Long hours = (millis - days * millisPerDay) / millisPerHour;
		Long minutes = (millis - days * millisPerDay - hours * millisPerHour) / millisPerMinute;
		Long seconds = (millis - days * millisPerDay - hours * millisPerHour - minutes * millisPerMinute) / millisPerSecond;
		Long millsecond = millis - days * millisPerDay - hours * millisPerHour - minutes * millisPerMinute - seconds * millisPerSecond;
		StringBuffer result = new StringBuffer();
		// Units of zero are left out, so 0 or a negative duration gives an empty string.
		if (days > 0) result.append(days + "天");
		if (hours > 0) result.append(hours + "小时");
		if (minutes > 0) result.append(minutes + "分");
		if (seconds > 0) result.append(seconds + "秒");
		if (millsecond > 0) result.append(millsecond + "毫秒");
		return result.toString();
	}
}
