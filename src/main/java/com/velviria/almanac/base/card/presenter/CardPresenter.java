/*
 * Base for presenters that create and bind a card's view from almanac data, holding the card model
 * set by the caller. bindView forwards to bindData and ignores the moved flag. The helpers fetch
 * resources through ResourceHelper and send analytics events labelled with the card's own event
 * name.
 */
package com.velviria.almanac.base.card.presenter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.velviria.almanac.base.card.model.CardModel;
import com.velviria.almanac.base.item.BaseAlmanacItem;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.common.ResourceHelper;
import com.umeng.analytics.MobclickAgent;

public abstract class CardPresenter extends BaseAlmanacItem {
    private CardModel card;

    public CardPresenter(Context context) {
        super(context);
    }

    public void setCard(CardModel card) {
        this.card = card;
    }

    protected CardModel getCard() {
        return card;
    }

    public abstract View createView(LayoutInflater inflater, Bundle savedInstanceState, int position, AlmanacData data);

    public abstract void bindData(View view, Bundle savedInstanceState, int position, AlmanacData data);

    public void trackCardClick() {
        String eventName = getEventName();
        // Sent under one fixed event id and labelled with getEventName, so clicks are split by
        // card.
        trackEvent("卡片点击", eventName);
    }

    protected String getString(int res) {
        return ResourceHelper.getString(res);
    }

    protected String getString(int res, Object... formatArgs) {
        return ResourceHelper.getFormattedString(res, formatArgs);
    }

    protected String[] getStringArray(int id) {
        return ResourceHelper.getStringArray(id);
    }

    /**
     * Resolves the id through ResourceHelper.getColor.
     */
    protected int getColor(int id) {
        return ResourceHelper.getColor(id);
    }

    protected void trackEvent(String eventId, String label) {
        // Reports through the Umeng MobclickAgent with the presenter's context.
        MobclickAgent.onEvent(getContext(), eventId, label);
    }

    protected abstract String getEventName();

    public void bindView(View view, Bundle savedInstanceState, int position, AlmanacData data, boolean isMoved) {
        // isMoved is not passed on, so every bind goes through bindData the same way.
        bindData(view, savedInstanceState, position, data);
    }

    public void onShow() {

    }
}
