/*
 * Keeps one month's DayInfo array, built by showMonth from HuangLi, plus the blank cells before
 * day 1 and the picked day as a 1-based number. setDate and moveMonth both go through showMonth.
 * setDate then reports the pick through a posted runnable, while moveMonth tells the date-change
 * listener instead. A gesture detector turns taps into picks and horizontal flings into month
 * moves. Measuring and drawing derive cells from the width: a seventh wide, three quarters of that
 * high.
 */
package com.velviria.almanac.perpetualcalendar.view.monthview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.velviria.alg.huangli.core.HuangLi;
import com.velviria.alg.huangli.core.HuangLiFactory;
import com.velviria.alg.lunar.Lunar;
import com.velviria.almanac.base.algorithmic.modul.DayInfo;
import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.common.StringHelper;
import com.velviria.almanac.perpetualcalendar.view.monthview.decor.DatePickerDecor;

import java.util.Calendar;

/**
 * One month as a grid of day cells, weeks starting on the week head of the settings: the day's
 * number, its lunar day, its stem and branch when ganzhi is on, day-off marks through the decor,
 * today and the picked day marked. A tap picks a day; a horizontal fling moves one month, within
 * the years the almanac covers.
 */
public class MonthView extends View {

    public interface OnDateChangeListener {
        /** The view moved to another month; dayOfMonth is the day it now holds. */
        void onDateChanged(int year, int month, int dayOfMonth);
    }

    /**
     * This is -1 until the first showMonth, so that first call always builds the days, whatever
     * year and month it gets.
     */
    private int year = -1;
    private int month;
    private int day;
    /**
     * One entry per day of the shown month, index 0 for day 1; while empty, rows() is 0 and
     * nothing is drawn or picked.
     */
    private DayInfo[] days = new DayInfo[0];
    private String[] ganzhiDays = new String[0];
    private int todayIndex = -1;
    /**
     * Blank cells before day 1 in the first row, from 0 to 6.
     */
    private int leadingCells;
    private boolean lunarDayDisplay;
    private boolean todayDisplay;
    private boolean showGanzhi;
    private DatePickerDecor decor;
    private OnDateChangeListener dateChangeListener;
    private DatePickListeners.OnDatePickedListener datePickedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect cell = new Rect();
    private final GestureDetector detector;
    private final Runnable pickNotifier = new Runnable() {
        @Override
        public void run() {
            notifyPicked();
        }
    };

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Row times 7 plus column, less the blanks: with 3 leading cells, a tap in row 1,
                // column 2 gives 1 * 7 + 2 - 3 = 6, which is day 7.
                int index = (int) (e.getY() / cellHeight()) * 7 + (int) (e.getX() / cellWidth()) - leadingCells;
                if (index >= 0 && index < days.length) {
                    // A tap reports at once rather than through the runnable that setDate posts.
                    day = index + 1;
                    invalidate();
                    notifyPicked();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // A fling to the left (negative velocity) goes to the next month, one to the right
                // to the previous month.
                moveMonth(velocityX < 0 ? 1 : -1);
                return true;
            }
        });
    }

    public void setLunarDayDisplay(boolean display) {
        lunarDayDisplay = display;
        invalidate();
    }

    public void setTodayDisplay(boolean display) {
        todayDisplay = display;
        invalidate();
    }

    public void setShowGanzhi(boolean show) {
        showGanzhi = show;
        invalidate();
    }

    public void setDPDecor(DatePickerDecor decor) {
        this.decor = decor;
        invalidate();
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        dateChangeListener = listener;
    }

    public void setOnDatePickedListener(DatePickListeners.OnDatePickedListener listener) {
        datePickedListener = listener;
    }

    /**
     * Shows the month of the date (month 0-based) with the day picked; the pick is reported on the
     * next turn of the main loop, once for several calls in a row.
     */
    public void setDate(int year, int month, int day) {
        showMonth(year, month, day);
        removeCallbacks(pickNotifier);
        post(pickNotifier);
    }

    /** Moves by months (+1 next, -1 previous); the day is kept, or the month's last day. */
    public void moveMonth(int months) {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month, 1);
        first.add(Calendar.MONTH, months);
        Calendar last = (Calendar) first.clone();
        last.add(Calendar.MONTH, 1);
        // The move is refused when the whole target month ends at or before MIN_TIME_MILLIS or
        // starts after MAX_TIME_MILLIS, so a month only partly covered is still shown.
        if (last.getTimeInMillis() <= HuangLiFactory.MIN_TIME_MILLIS || first.getTimeInMillis() > HuangLiFactory.MAX_TIME_MILLIS) {
            return;
        }
        // The old picked day is passed on and showMonth clips it, so day 31 of a 31-day month
        // becomes 28 or 29 in February.
        showMonth(first.get(Calendar.YEAR), first.get(Calendar.MONTH), day);
        if (dateChangeListener != null) {
            dateChangeListener.onDateChanged(year, month, day);
        }
    }

    private void showMonth(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        int length = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The day table is rebuilt only when the year or month changes; picking another day in the
        // same month reuses it.
        if (year != this.year || month != this.month) {
            this.year = year;
            this.month = month;
            // Same formula as the week strip: a month starting on a Sunday (1) with a week head of
            // 2 gets (1 - 2 + 7) % 7 = 6 blank cells.
            leadingCells = (c.get(Calendar.DAY_OF_WEEK) - PreferenceHelper.getWeekHead(getContext()) + 7) % 7;
            days = new DayInfo[length];
            ganzhiDays = new String[length];
            for (int i = 0; i < length; i++) {
                c.set(Calendar.DAY_OF_MONTH, i + 1);
                HuangLi h = HuangLiFactory.create(c);
                DayInfo info = new DayInfo();
                info.year = year;
                info.month = month;
                info.day = i + 1;
                info.lunarDay = h.lunarDay;
                info.holiday = h.isPublicHoliday;
                info.tiaoxiu = h.isTiaoXiu;
                days[i] = info;
                ganzhiDays[i] = Lunar.getCyclicalString(h.cyclicalDay);
            }
        }
        Calendar today = Calendar.getInstance();
        todayIndex = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month ? today.get(Calendar.DAY_OF_MONTH) - 1 : -1;
        // The day is clipped to 1..length, so 0 becomes 1 and 31 in a 30-day month becomes 30.
        this.day = Math.max(1, Math.min(day, length));
        requestLayout();
        invalidate();
    }

    private void notifyPicked() {
        // day is 0 only before any month is shown, while days is still empty; this check skips
        // that case.
        if (datePickedListener != null && day > 0) {
            DayInfo picked = days[day - 1];
            // The listener gets a copy, so it cannot change the view's own entry, and fromPicker
            // is set only on the copy.
            DayInfo info = new DayInfo();
            info.year = picked.year;
            info.month = picked.month;
            info.day = picked.day;
            info.lunarDay = picked.lunarDay;
            info.holiday = picked.holiday;
            info.tiaoxiu = picked.tiaoxiu;
            info.fromPicker = true;
            datePickedListener.onDatePicked(info);
        }
    }

    private int rows() {
        // Rounds up to whole rows: 6 leading cells and 31 days give (6 + 31 + 6) / 7 = 6 rows.
        return (leadingCells + days.length + 6) / 7;
    }

    private float cellWidth() {
        return getWidth() / 7f;
    }

    private float cellHeight() {
        // Cells are three quarters as high as they are wide; onMeasure repeats this arithmetic and
        // must stay in step with it.
        return cellWidth() * 3 / 4;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The view is at least five rows tall, so four- and five-row months share a height and
        // only six-row months grow.
        setMeasuredDimension(width, (int) (width / 7f * 3 / 4 * Math.max(rows(), 5)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = cellWidth();
        float h = cellHeight();
        for (int i = 0; i < days.length; i++) {
            DayInfo info = days[i];
            int position = leadingCells + i;
            // position % 7 is the column and position / 7 the row: with 6 leading cells, day 1
            // sits at column 6 of row 0 and day 2 at column 0 of row 1.
            cell.set((int) (position % 7 * w), (int) (position / 7 * h), (int) ((position % 7 + 1) * w), (int) ((position / 7 + 1) * h));
            paint.setStyle(Paint.Style.FILL);
            // The picked-day fill is drawn first, so the today frame, the decor and the text all
            // land on top of it.
            if (info.day == day) {
                paint.setColor(Color.rgb(255, 224, 178));
                canvas.drawRect(cell, paint);
            }
            if (todayDisplay && i == todayIndex) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3);
                paint.setColor(Color.rgb(211, 47, 47));
                canvas.drawRect(cell, paint);
                paint.setStyle(Paint.Style.FILL);
            }
            if (decor != null) {
                decor.drawDecor(canvas, cell, paint, info);
            }
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(info.holiday ? Color.rgb(211, 47, 47) : Color.rgb(33, 33, 33));
            paint.setTextSize(h * 0.34f);
            canvas.drawText(String.valueOf(info.day), cell.centerX(), cell.top + h * 0.45f, paint);
            paint.setTextSize(h * 0.2f);
            paint.setColor(Color.rgb(117, 117, 117));
            if (showGanzhi) {
                canvas.drawText(ganzhiDays[i], cell.centerX(), cell.top + h * 0.8f, paint);
            }
            if (lunarDayDisplay) {
                // Lunar text comes after the ganzhi line: without a decor it sits at 0.95 of the
                // cell height, below the ganzhi text at 0.8, so both fit.
                if (decor != null) {
                    // a narrow column at the cell's right edge, where the text runs downwards
                    decor.drawLunarText(canvas, new Rect(cell.right - (int) (w * 0.2f), cell.top, cell.right, cell.bottom), paint, info);
                } else {
                    canvas.drawText(StringHelper.formatLunarDay(info.lunarDay), cell.centerX(), cell.top + h * 0.95f, paint);
                }
            }
        }
    }
}
