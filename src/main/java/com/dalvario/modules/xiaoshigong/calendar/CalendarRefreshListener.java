/*
 * Single-method callback; the calendar activity implements it by recomputing its attendance-period
 * totals.
 */
package com.dalvario.modules.xiaoshigong.calendar;

public interface CalendarRefreshListener {
    void refresh();
}
