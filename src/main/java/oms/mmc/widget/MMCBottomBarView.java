package oms.mmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The maker's bottom bar: a row that a page fills with its own buttons.
 */
public class MMCBottomBarView extends LinearLayout {

    public MMCBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
