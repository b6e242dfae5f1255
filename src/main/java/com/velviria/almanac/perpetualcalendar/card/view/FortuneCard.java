/*
 * Adapts the almanac tab's fortune card to the calendar's card list. It owns one YunshiCard and
 * inflates the fortune layout. Each bind is handed to the YunshiCard with the view wrapped in a
 * RecyclerViewHolder, so the same binding code serves both lists.
 */
package com.velviria.almanac.perpetualcalendar.card.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.velviria.almanac.almanac.cesuan.view.YunshiCard;
import com.velviria.almanac.base.card.presenter.CardPresenter;
import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.perpetualcalendar.R;

/** The fortune card (YUNSHI) of the calendar's list: the almanac tab's YunshiCard on its layout. */
public class FortuneCard extends CardPresenter {

    private final YunshiCard card;

    public FortuneCard(Context context) {
        super(context);
        card = new YunshiCard(context);
    }

    @Override
    public void setActivity(Activity activity) {
        // The inner card needs the activity too, so it is passed on right after the parent stores
        // it.
        super.setActivity(activity);
        card.setActivity(activity);
    }

    @Override
    protected String getEventName() {
        return "每日运势";
    }

    @Override
    public View createView(LayoutInflater inflater, Bundle savedInstanceState, int position, AlmanacData data) {
        return inflater.inflate(R.layout.alc_card_yunshi, null);
    }

    @Override
    public void bindData(View view, Bundle savedInstanceState, int position, AlmanacData data) {
        // A new holder wraps the view on every bind.
        card.bind(new RecyclerViewHolder(view), data, position);
    }
}
