/*
 * Shows the day's two text lists, data.jishen and data.xiongshen, each run through
 * StringHelper.getShenshaText, in a view that is inflated once and reused on every later
 * createView. bindData reads its views from that stored root rather than from its view argument,
 * so createView must run first. A tap opens the tab card detail for the card's day and records the
 * click.
 */
package com.velviria.almanac.perpetualcalendar.cards;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velviria.almanac.base.card.presenter.CardPresenter;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.perpetualcalendar.R;
import com.velviria.almanac.route.AlmanacRouter;
import com.velviria.almanac.common.StringHelper;

public class LuckyUnluckyCard extends CardPresenter {

    private View rootView;

	public LuckyUnluckyCard(Context context) {
		super(context);
	}

    @Override
    protected String getEventName() {
        return "吉神凶煞";
    }

    @Override
	public View createView(LayoutInflater inflater, Bundle savedInstanceState, int position, AlmanacData data) {
		// Inflated only on the first call; later calls hand back the same view, so any state set
		// on it carries over.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.alc_card_shensha, null);
		}
		
		return rootView;
	}
	
	@Override
	public void bindData(View view, Bundle savedInstanceState, int position, final AlmanacData data) {
		// Looks up the text views on rootView, not on the view passed in, so this throws if
		// createView has not run yet.
		TextView jishenTv = (TextView) rootView.findViewById(R.id.alc_card_shensha_content_shen);
		TextView xiongshenTv = (TextView) rootView.findViewById(R.id.alc_card_shensha_content_sha);
        jishenTv.setText(StringHelper.getShenshaText(data.jishen));
        xiongshenTv.setText(StringHelper.getShenshaText(data.xiongshen));

		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Passes the card's day as epoch milliseconds from data.solar; false and 0 are the
                // other arguments the router expects.
                AlmanacRouter.openTabCardDetail(getContext(), false, data.solar.getTimeInMillis(), 0);
				trackCardClick();
			}
		});
	}
}
