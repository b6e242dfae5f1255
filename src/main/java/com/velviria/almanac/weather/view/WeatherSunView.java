/*
 * Draws a half circle for the day, with sunrise at its left end and sunset at its right, a dot on
 * it for the share of daylight that has passed, and both times under its ends. setWeatherSunsetSun
 * stores the times and redraws. getDayProgress turns them and the device clock into a value from 0
 * to 1, and onDraw turns that into an angle. Nothing is drawn until times are set.
 */
package com.velviria.almanac.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velviria.almanac.modelnterface.module.weather.bean.LifeTip;

import java.util.Calendar;

/**
 * The day's arc from sunrise to sunset with the sun where it stands now, and both times below.
 */
public class WeatherSunView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * Its sunrise and sunset strings are read as HH:mm.
     */
    private LifeTip sun;

    public WeatherSunView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setWeatherSunsetSun(LifeTip sun) {
        this.sun = sun;
        invalidate();
    }

    /** Minutes of the day of HH:mm, or -1. */
    static int minutes(String time) {
        try {
            String[] parts = time.split(":");
            return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** How far the day has gone between sunrise and sunset, 0..1. */
    public float getDayProgress() {
        if (sun == null) {
            return 0;
        }
        int rise = minutes(sun.sunrise);
        int set = minutes(sun.sunset);
        Calendar now = Calendar.getInstance();
        int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // An unreadable sunrise, or a sunset not after it, gives 0, which puts the dot at the left
        // end.
        if (rise < 0 || set <= rise) {
            return 0;
        }
        // Clamped so that before sunrise the value is 0 and after sunset it is 1; e.g. rise 360,
        // set 1080, now 720 gives 0.5.
        return Math.max(0, Math.min(1, (current - rise) / (float) (set - rise)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (240 * density), widthMeasureSpec),
                resolveSize((int) (140 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sun == null) {
            return;
        }
        // The radius fits within half the width and within the height above the baseline, less an
        // 8 dp margin.
        float radius = Math.min(getWidth() / 2f, getHeight() - 30 * density) - 8 * density;
        float cx = getWidth() / 2f;
        float cy = getHeight() - 24 * density;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        // One Paint serves for the arc, the dot and the text, so each style and colour must be set
        // before its draw; the dot keeps the arc's orange.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.rgb(0xFF, 0xB3, 0x00));
        // Starting at 180 degrees and sweeping 180 draws the upper half of the oval.
        canvas.drawArc(oval, 180, 180, false, paint);
        // Progress 0 gives angle pi (left end) and 1 gives 0 (right end); y is subtracted because
        // screen y grows downward, so progress 0.5 puts the dot at the top.
        double angle = Math.PI * (1 - getDayProgress());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy - (float) (radius * Math.sin(angle)), 8 * density, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawText(sun.sunrise, cx - radius, cy + 16 * density, paint);
        canvas.drawText(sun.sunset, cx + radius, cy + 16 * density, paint);
    }
}
