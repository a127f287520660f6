// Stand-in for Calendar (com.haibin.calendarview): one day of the calendar view and its scheme text.
package com.haibin.calendarview;

/**
 * A day (month is 1-based) with the scheme text shown under it. toString gives the day as
 * yyyyMMdd, the key setSchemeDate maps are looked up by.
 */
public class Calendar {

    private int mYear;
    private int mMonth;
    private int mDay;
    String mScheme;

    public int getYear() {
        return mYear;
    }

    public void setYear(int year) {
        mYear = year;
    }

    public int getMonth() {
        return mMonth;
    }

    public void setMonth(int month) {
        mMonth = month;
    }

    public int getDay() {
        return mDay;
    }

    public void setDay(int day) {
        mDay = day;
    }

    public void setScheme(String scheme) {
        mScheme = scheme;
    }

    @Override
    public String toString() {
        return mYear + (mMonth < 10 ? "0" : "") + mMonth + (mDay < 10 ? "0" : "") + mDay;
    }
}
