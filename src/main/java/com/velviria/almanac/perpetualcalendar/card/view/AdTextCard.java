/*
 * Shows a server ad taken from the bundle's "ext_data" entry. createView inflates whatever
 * getLayout returns, so a subclass changes the look by overriding that one method. bindData fills
 * the title and description and turns the whole card into a link.
 */
package com.velviria.almanac.perpetualcalendar.card.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velviria.almanac.base.card.presenter.CardPresenter;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.perpetualcalendar.R;
import com.velviria.almanac.perpetualcalendar.bean.card.AdCradBean;
import com.velviria.almanac.web.WebRouter;

/** A server ad card (bundle "ext_data": its AdCradBean) with title and text; a tap opens its link. */
public class AdTextCard extends CardPresenter {

    public AdTextCard(Context context) {
        super(context);
    }

    @Override
    protected String getEventName() {
        return "广告卡片";
    }

    /**
     * This is not an override of CardPresenter: it is the hook that subclasses such as the image
     * card override to swap the layout while keeping this binding.
     */
    protected int getLayout() {
        return R.layout.alc_card_ad_text;
    }

    @Override
    public View createView(LayoutInflater inflater, Bundle savedInstanceState, int position, AlmanacData data) {
        return inflater.inflate(getLayout(), null);
    }

    @Override
    public void bindData(View view, Bundle savedInstanceState, int position, AlmanacData data) {
        // The variable is final so the click listener can use it. The bundle must hold an
        // AdCradBean under "ext_data", or the cast or the getter calls fail.
        final AdCradBean ad = (AdCradBean) savedInstanceState.getSerializable("ext_data");
        ((TextView) view.findViewById(R.id.alc_card_ad_title)).setText(ad.getTitle());
        ((TextView) view.findViewById(R.id.alc_card_ad_describe)).setText(ad.getDescribe());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link opens first, then the click is recorded under this card's event name.
                WebRouter.openWebUrlWithTitle(ad.getLink(), ad.getTitle());
                trackCardClick();
            }
        });
    }
}
