package com.dalvario.dgq.jjbHome.model;

import java.io.Serializable;

/**
 * A refused loan: type 1 counts down to dateArr.time before a new application, type 2 is overdue.
 */
public class DgdRefuse implements Serializable {
    public int type;
    public DateArr dateArr;

    public static class DateArr implements Serializable {
        public String time;
        public String date;
        public String timeType;
    }
}
