/*
 * Draws the daily forecast as one 64 dp column per day: the last five characters of the date, the
 * weather text, and the high and low as points on two joined lines. setData copies the list and
 * asks for a new layout and a redraw. onMeasure takes the width from the day count. onDraw puts
 * all highs and lows on one shared vertical scale, from the smallest low to the largest high.
 * Temperatures arrive as strings and are read through number().
 */
package com.velviria.almanac.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velviria.almanac.modelnterface.module.weather.bean.WeatherDaliy;

import java.util.ArrayList;
import java.util.List;

/**
 * The days of the forecast side by side: date, weather words, and the highs (red) and lows
 * (blue) as two lines, one column a day.
 */
public class WeatherLineChartView extends View {

    /**
     * The view keeps its own copy, so later changes to the caller's list do not show until setData
     * is called again.
     */
    private final List<WeatherDaliy> days = new ArrayList<WeatherDaliy>();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public WeatherLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        text.setTextSize(12 * density);
        text.setTextAlign(Paint.Align.CENTER);
        text.setColor(Color.DKGRAY);
        line.setStrokeWidth(2 * density);
    }

    public void setData(List<WeatherDaliy> data) {
        days.clear();
        if (data != null) {
            days.addAll(data);
        }
        // A new layout is needed because the width depends on the number of days.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 7 days at density 2 give 896 px; the height is 200 dp unless the parent's spec
        // decides otherwise.
        int width = (int) (days.size() * 64 * density);
        setMeasuredDimension(Math.max(width, getSuggestedMinimumWidth()),
                resolveSize((int) (200 * density), heightMeasureSpec));
    }

    /**
     * A null, blank or non-numeric value ends in a RuntimeException here and counts as 0.
     */
    private static int number(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (days.isEmpty()) {
            return;
        }
        // max is taken only from the highs and min only from the lows, so both lines share one
        // scale.
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        for (WeatherDaliy day : days) {
            max = Math.max(max, number(day.high));
            min = Math.min(min, number(day.low));
        }
        float column = 64 * density;
        float top = 60 * density;
        float bottom = getHeight() - 30 * density;
        // Kept at least 1 so that equal extremes do not divide by zero; every point then sits on
        // the bottom edge.
        float span = Math.max(1, max - min);
        float[] highs = new float[days.size()];
        float[] lows = new float[days.size()];
        for (int i = 0; i < days.size(); i++) {
            WeatherDaliy day = days.get(i);
            float x = column * i + column / 2;
            canvas.drawText(day.date == null ? "" : day.date.substring(Math.max(0, day.date.length() - 5)), x, 18 * density, text);
            canvas.drawText(day.textDay == null ? "" : day.textDay, x, 36 * density, text);
            // The largest high maps to top (60 dp) and the smallest low to bottom (30 dp above the
            // view's edge); e.g. min 10, max 30, top 120, bottom 340: a 20 lands at 340 -
            // 220*10/20 = 230.
            highs[i] = bottom - (bottom - top) * (number(day.high) - min) / span;
            lows[i] = bottom - (bottom - top) * (number(day.low) - min) / span;
            // High labels sit above their points and low labels below; they show the raw strings,
            // not the parsed numbers.
            canvas.drawText(day.high + "°", x, highs[i] - 6 * density, text);
            canvas.drawText(day.low + "°", x, lows[i] + 16 * density, text);
        }
        drawLine(canvas, highs, column, Color.rgb(0xE5, 0x39, 0x35));
        drawLine(canvas, lows, column, Color.rgb(0x1E, 0x88, 0xE5));
    }

    /**
     * Draws a dot at each column centre and a segment back to the previous column's point; the
     * shared Paint's colour is set on each call.
     */
    private void drawLine(Canvas canvas, float[] ys, float column, int color) {
        line.setColor(color);
        for (int i = 0; i < ys.length; i++) {
            float x = column * i + column / 2;
            canvas.drawCircle(x, ys[i], 3 * density, line);
            if (i > 0) {
                canvas.drawLine(x - column, ys[i - 1], x, ys[i], line);
            }
        }
    }
}
