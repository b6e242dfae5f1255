package com.velviria.almanac.perpetualcalendar.cards;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velviria.almanac.base.card.presenter.CardPresenter;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.perpetualcalendar.R;

import oms.mmc.util.NetworkUtils;

/**
 * A card filled from the network: keeps its last answer in a cache (shared preferences
 * "alc_card_cache") and shows a state line (loading, nothing to show) until the content is there.
 */
public abstract class BaseDataCard extends CardPresenter {

    private TextView stateText;

    public BaseDataCard(Context context) {
        super(context);
    }

    @Override
    public void bindData(View view, Bundle savedInstanceState, int position, AlmanacData data) {
        stateText = (TextView) view.findViewById(R.id.alc_card_state_text);
    }

    /** Loads the content again. */
    public void refreshData() {
    }

    protected String readCache(String key) {
        return getContext().getSharedPreferences("alc_card_cache", Context.MODE_PRIVATE).getString(key, null);
    }

    protected void writeCache(String key, String json) {
        getContext().getSharedPreferences("alc_card_cache", Context.MODE_PRIVATE).edit().putString(key, json).apply();
    }

    protected boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(getContext());
    }

    protected void showPlaceholder() {
        showState(R.string.alc_card_loading);
    }

    protected void showEmptyView() {
        showState(R.string.alc_card_empty);
    }

    /** The content is there: the state line goes. */
    protected void updateView() {
        if (stateText != null) {
            stateText.setVisibility(View.GONE);
        }
    }

    private void showState(int text) {
        if (stateText != null) {
            stateText.setText(text);
            stateText.setVisibility(View.VISIBLE);
        }
    }
}
