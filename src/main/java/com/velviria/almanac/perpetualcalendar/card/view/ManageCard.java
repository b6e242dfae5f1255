/*
 * Inflates a layout holding one button and wires only that button, not the whole card. A press
 * sends action 2 with no data through the card, then records the click.
 */
package com.velviria.almanac.perpetualcalendar.card.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.velviria.almanac.base.card.presenter.CardPresenter;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.perpetualcalendar.R;

/** The last card of the list: a button that opens the cards manager (page action 2). */
public class ManageCard extends CardPresenter {

    public ManageCard(Context context) {
        super(context);
    }

    @Override
    protected String getEventName() {
        return "卡片管理";
    }

    @Override
    public View createView(LayoutInflater inflater, Bundle savedInstanceState, int position, AlmanacData data) {
        return inflater.inflate(R.layout.alc_card_manage, null);
    }

    @Override
    public void bindData(View view, Bundle savedInstanceState, int position, AlmanacData data) {
        view.findViewById(R.id.alc_card_manage_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener sits on the button alone, so taps elsewhere on the card do nothing;
                // null is passed because the action carries no payload.
                getCard().notifyAction(2, null);
                trackCardClick();
            }
        });
    }
}
