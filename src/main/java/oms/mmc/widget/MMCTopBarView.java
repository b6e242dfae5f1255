/*
 * A horizontal bar built in code from a back button, a title and a right button; the getters hand
 * these views to callers, who set the text, listeners and visibility. The title gets zero width
 * and weight 1, so it takes all the width the two buttons leave. The right button starts INVISIBLE
 * rather than GONE, so it still holds its space at the right edge.
 */
package oms.mmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The maker's top bar: a back button, the title and a right button.
 */
public class MMCTopBarView extends LinearLayout {

    private final Button leftButton;
    private final TextView topTextView;
    private final Button rightButton;

    public MMCTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftButton = new Button(context);
        // The back text comes from the string resource, so it follows the device language.
        leftButton.setText(oms.mmc.R.string.oms_mmc_top_back);
        topTextView = new TextView(context);
        topTextView.setGravity(Gravity.CENTER);
        rightButton = new Button(context);
        rightButton.setVisibility(INVISIBLE);
        addView(leftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 gives the title all the remaining width, and its CENTER gravity
        // centres the text inside that width.
        addView(topTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getTopTextView() {
        return topTextView;
    }

    public Button getLeftButton() {
        return leftButton;
    }

    public Button getRightButton() {
        return rightButton;
    }
}
