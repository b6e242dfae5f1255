package com.velviria.almanac.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/** A ListView that scrolls by touch only while its host lets it (setNeedInterceptTouchEvent). */
public class AlcListView extends ListView {

    private boolean needInterceptTouchEvent = true;

    public AlcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedInterceptTouchEvent(boolean need) {
        needInterceptTouchEvent = need;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return needInterceptTouchEvent && super.onTouchEvent(ev);
    }
}
