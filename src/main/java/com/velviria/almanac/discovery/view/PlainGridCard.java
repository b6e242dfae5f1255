/*
 * Grid card without the red-flag label, whose grid shows at most 8 entries.
 */
package com.velviria.almanac.discovery.view;

import android.content.Context;

public class PlainGridCard extends BaseGridCard {
    public PlainGridCard(Context context) {
        super(context);
    }

    @Override
    public boolean isRedFlagged() {
        return false;
    }
}
