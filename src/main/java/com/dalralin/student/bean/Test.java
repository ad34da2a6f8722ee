/*
 * Holds a nested schedule shape: a code, a message and a list of years, each year a list of months
 * with an interval text, each month a list of days with date, day, begin and end strings; the
 * fields have no accessors.
 */
package com.dalralin.student.bean;

import java.util.List;

class Test {
    private Integer code;
    private String msg;
    private List<DataBean> data;

    public static class DataBean {
        private String year;
        private List<MonthListBean> monthList;

        public static class MonthListBean {
            private String month;
            private String intervalTime;
            private List<DayListBean> dayList;

            public static class DayListBean {
                private String date;
                private String day;
                private String begin;
                private String end;
            }
        }
    }
}
