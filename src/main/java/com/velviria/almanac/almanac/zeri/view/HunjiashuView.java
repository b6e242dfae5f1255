/*
 * Draws a marriage certificate as centred lines of text. setData rebuilds the line list from the
 * names, the birthdays and the lunar wedding day, then invalidates the view. onDraw paints the
 * background colour and then each line in order.
 */
package com.velviria.almanac.almanac.zeri.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velviria.alg.lunar.Lunar;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.util.date.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The marriage certificate (婚书) picture: the groom and the bride with their birthdays (ms, 0 when
 * not given) and the wedding day by the lunar calendar, drawn on the certificate's colour.
 */
public class HunjiashuView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> lines = new ArrayList<>();

    public HunjiashuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(String groom, String bride, long groomBirthday, long brideBirthday, Lunar weddingDay) {
        Context context = getContext();
        // The list is cleared first, so each call replaces the lines and never adds to them.
        lines.clear();
        lines.add(context.getString(R.string.alc_zeri_hunjiashu_title));
        lines.add(context.getString(R.string.alc_zeri_hunjiashu_groom, groom));
        // A birthday of 0 means not given, so its line is left out and every later line moves up
        // one slot.
        if (groomBirthday != 0) {
            // The date is formatted from whole seconds (ms / 1000).
            lines.add(context.getString(R.string.alc_zeri_hunjiashu_born, DateUtils.format(groomBirthday / 1000, "")));
        }
        lines.add(context.getString(R.string.alc_zeri_hunjiashu_bride, bride));
        if (brideBirthday != 0) {
            lines.add(context.getString(R.string.alc_zeri_hunjiashu_born, DateUtils.format(brideBirthday / 1000, "")));
        }
        // Without a wedding day, the last line is left out.
        if (weddingDay != null) {
            lines.add(context.getString(R.string.alc_zeri_hunjiashu_day,
                    Lunar.getCyclicalString(weddingDay.getCyclicalYear()),
                    Lunar.getLunarMonthString(weddingDay.getLunarMonth()),
                    Lunar.getLunarDayString(weddingDay.getLunarDay())));
        }
        // This requests a redraw so onDraw paints the new lines.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(getResources().getColor(R.color.alc_zeri_hunjiashu_bg));
        // 20 dp in pixels; at density 2, for example, it is 40 px.
        float textSize = 20 * getResources().getDisplayMetrics().density;
        paint.setColor(getResources().getColor(R.color.alc_zeri_hunjiashu_text));
        for (int i = 0; i < lines.size(); i++) {
            // the title twice as large, each line two text sizes below the one before
            paint.setTextSize(i == 0 ? textSize * 2 : textSize);
            // Baselines sit 3, 5, 7 and so on text sizes from the top. At 40 px, the title sits at
            // 120 and the next lines at 200 and 280, even though the title is drawn at 80 px.
            canvas.drawText(lines.get(i), getWidth() / 2f, textSize * (3 + i * 2), paint);
        }
    }
}
