/*
 * Lifecycle module for card lists. onCreate calls loadModule, which does nothing here. The other
 * hooks are empty, getCards returns an empty list, and the header and footer getters return null,
 * so subclasses override what they need.
 */
package com.velviria.almanac.base.dialog;

import android.content.Context;

import com.velviria.almanac.base.card.data.CardData;
import com.velviria.almanac.base.card.impl.LoadingCard;
import com.velviria.almanac.base.dialog.core.LifecycleBase;

import java.util.ArrayList;
import java.util.List;

public class CardModule extends LifecycleBase {

    @Override
    public void onCreate(Context context) {
        loadModule();
    }

    protected void loadModule() {

    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }

    public void release() {

    }

    public List<CardData> getCards(Context context) {
        // A new empty list each call lets callers iterate without a null check.
        return new ArrayList<>();
    }

    public LoadingCard getHeaderView(Context context) {
        // Null means there is no header card, so callers must check before adding it.
        return null;
    }

    public LoadingCard getFooterView(Context context) {
        return null;
    }
}
