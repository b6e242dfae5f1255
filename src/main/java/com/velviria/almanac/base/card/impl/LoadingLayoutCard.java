/*
 * Card that, on its first bind, builds a loading helper on the holder's loading layout and puts it
 * in the loading state.
 */
package com.velviria.almanac.base.card.impl;

import android.content.Context;

import com.velviria.almanac.base.R;
import com.velviria.almanac.base.card.presenter.LoadingHelper;
import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;

public class LoadingLayoutCard extends BaseCard {
    private LoadingHelper loadingHelper;

    public LoadingLayoutCard(Context context) {
        super(context);
    }

    @Override
    public void bind(RecyclerViewHolder holder, Object data, int position) {
        super.bind(holder, data, position);
        // Later binds reuse that helper, so it stays tied to the first holder's views.
        if (loadingHelper == null) {
            loadingHelper = new LoadingHelper(holder.getView(R.id.alc_item_loading_ll));
            loadingHelper.showLoading();
        }
    }
}
