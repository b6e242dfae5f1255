/*
 * A horizontal ProgressBar whose maximum is fixed at 100 when it is built, so callers set an index
 * directly as its progress.
 */
package com.velviria.almanac.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A horizontal bar of one fortune index (0..100). */
public class AlcYunShiProgressBar extends ProgressBar {

    public AlcYunShiProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
