package com.velviria.almanac.perpetualcalendar.card.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.velviria.almanac.base.card.presenter.CardPresenter;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;

/**
 * The card of a type the calendar has no view for: it takes no room in the list. The types whose
 * cards extend it are not offered (see Card's default list).
 */
public class DefaultCard extends CardPresenter {

    public DefaultCard(Context context) {
        super(context);
    }

    @Override
    protected String getEventName() {
        return "";
    }

    @Override
    public View createView(LayoutInflater inflater, Bundle savedInstanceState, int position, AlmanacData data) {
        return new View(getContext());
    }

    @Override
    public void bindData(View view, Bundle savedInstanceState, int position, AlmanacData data) {
    }
}
