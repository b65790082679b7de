/*
 * Calendar helpers for a month view. They report whether a year is a leap year, how many days a
 * month has, and which weekday the month starts on (0 is Sunday, 6 is Saturday).
 */
package com.dalvario.dgq.sign.weight;

import java.util.Calendar;

public class CalendarUtil {
	private int daysInMonth = 0;
	private int firstWeekday = 0;

	/**
	 * Gregorian rule: a century year is a leap year only when divisible by 400. For example, 1900
	 * gives false, 2000 gives true and 2024 gives true.
	 */
	public boolean isLeapYear(int year) {
		boolean leapYear = false;
		if (year % 100 == 0 && year % 400 == 0 || year % 100 != 0
				&& year % 4 == 0)
			leapYear = true;
		return leapYear;
	}

	public int getDaysInMonth(boolean leapYear, int month) {

		// Months are 1-based. A month outside 1–12 matches no case and returns whatever the field
		// last held, which is 0 on a fresh instance.
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			daysInMonth = 31;
			break;
		case 2:

			if (leapYear)
				daysInMonth = 29;
			else
				daysInMonth = 28;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			daysInMonth = 30;
			break;
		}

		return daysInMonth;
	}

	public int getFirstDayOfWeek(int year, int month) {

		Calendar cal = Calendar.getInstance();
		// Calendar months are 0-based, so March is passed as month 3 and set as 2.
		cal.set(year, month - 1, 1);

		// -1的原因，可以从Calendar类源码中看出，星期日-星期六对应的数字是1-7而不是0-6。
		firstWeekday = cal.get(Calendar.DAY_OF_WEEK) - 1;
		return firstWeekday;
	}
}
