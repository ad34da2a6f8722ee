// A small stand-in for the haibin CalendarView library (com.haibin.calendarview), written from this app's callers.
package com.haibin.calendarview;

/** One day: month is 1..12, week is the day of the week 0..6 counted from Sunday. */
public class Calendar {
    private int year;
    private int month;
    private int day;
    private int week;
    private boolean currentDay;
    private boolean currentMonth;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    /** Whether this is today (set on the days a CalendarView shows). */
    public boolean isCurrentDay() {
        return currentDay;
    }

    void setCurrentDay(boolean currentDay) {
        this.currentDay = currentDay;
    }

    /** Whether this day belongs to the month the CalendarView shows (not to a neighbouring one). */
    public boolean isCurrentMonth() {
        return currentMonth;
    }

    void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    boolean isSameDay(Calendar other) {
        return other != null && other.year == year && other.month == month && other.day == day;
    }

    /** yyyyMMdd, e.g. 20261217; the key of a scheme date. */
    @Override
    public String toString() {
        return year + (month < 10 ? "0" : "") + month + (day < 10 ? "0" : "") + day;
    }
}
