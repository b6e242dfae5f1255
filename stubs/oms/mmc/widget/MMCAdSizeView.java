/*
 * Stand-in for the maker's ad SDK view (MMCAdSizeView): no ad network is part of this build, so it is an
 * empty frame whose lifecycle calls do nothing.
 */
package oms.mmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MMCAdSizeView extends FrameLayout {

    public MMCAdSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
