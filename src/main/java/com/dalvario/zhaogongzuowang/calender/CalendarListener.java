/*
 * Callbacks that hand back a CalendarAdapter after loading or on cell selection.
 */
package com.dalvario.zhaogongzuowang.calender;

public interface CalendarListener {
    void onDataLoaded(CalendarAdapter myCal);
    void onItemSelected(int position, CalendarAdapter myCal);
}
