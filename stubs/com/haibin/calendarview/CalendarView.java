// Stand-in for CalendarView (com.haibin.calendarview): a plain month grid of days.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows one month as a week header and up to six rows of days, Sunday first, with each day's
 * scheme text under its number and the selected day circled. A tapped day, or the day
 * scrollToCalendar moves to, is reported to the listener.
 */
public class CalendarView extends View {

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ROWS = 7;

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private int mYear;
    private int mMonth;
    private int mSelectedDay;
    private Map<String, Calendar> mSchemes = new HashMap<>();
    private OnCalendarSelectListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
        java.util.Calendar today = java.util.Calendar.getInstance();
        mYear = today.get(java.util.Calendar.YEAR);
        mMonth = today.get(java.util.Calendar.MONTH) + 1;
        mSelectedDay = today.get(java.util.Calendar.DAY_OF_MONTH);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mListener = listener;
    }

    public void setSchemeDate(Map<String, Calendar> schemes) {
        mSchemes = schemes;
        invalidate();
    }

    public void scrollToCalendar(int year, int month, int day) {
        mYear = year;
        mMonth = month;
        mSelectedDay = day;
        invalidate();
        if (mListener != null) {
            mListener.onCalendarSelect(dayOf(day), false);
        }
    }

    private Calendar dayOf(int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(mYear);
        calendar.setMonth(mMonth);
        calendar.setDay(day);
        return calendar;
    }

    /** Column of the month's first day (0 = Sunday) and the number of days in the month. */
    private int[] monthShape() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(mYear, mMonth - 1, 1);
        return new int[]{first.get(java.util.Calendar.DAY_OF_WEEK) - 1,
                first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)};
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (7 * 48 * mDensity), widthMeasureSpec);
        int height = resolveSize((int) (ROWS * 48 * mDensity), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / 7f;
        float rowHeight = getHeight() / (float) ROWS;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(14 * mDensity);
        mPaint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK_DAYS[i], cellWidth * (i + 0.5f), rowHeight * 0.6f, mPaint);
        }

        int[] shape = monthShape();
        for (int day = 1; day <= shape[1]; day++) {
            int index = shape[0] + day - 1;
            float centerX = cellWidth * (index % 7 + 0.5f);
            float centerY = rowHeight * (index / 7 + 1.5f);
            if (day == mSelectedDay) {
                mPaint.setColor(Color.rgb(0x61, 0xb3, 0xff));
                canvas.drawCircle(centerX, centerY, Math.min(cellWidth, rowHeight) * 0.45f, mPaint);
            }
            mPaint.setColor(day == mSelectedDay ? Color.WHITE : Color.BLACK);
            mPaint.setTextSize(14 * mDensity);
            canvas.drawText(String.valueOf(day), centerX, centerY, mPaint);
            Calendar scheme = mSchemes.get(dayOf(day).toString());
            if (scheme != null && scheme.mScheme != null) {
                mPaint.setTextSize(9 * mDensity);
                canvas.drawText(scheme.mScheme, centerX, centerY + 11 * mDensity, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int column = (int) (event.getX() / (getWidth() / 7f));
            int row = (int) (event.getY() / (getHeight() / (float) ROWS)) - 1;
            int[] shape = monthShape();
            int day = row * 7 + column - shape[0] + 1;
            if (row >= 0 && column < 7 && day >= 1 && day <= shape[1]) {
                mSelectedDay = day;
                invalidate();
                if (mListener != null) {
                    mListener.onCalendarSelect(dayOf(day), true);
                }
            }
        }
        return true;
    }
}
