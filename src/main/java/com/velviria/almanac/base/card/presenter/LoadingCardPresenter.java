/*
 * Presenter that, on its first bindData, wraps the bound view in a loading helper and registers
 * itself as the helper's retry listener; its constructor passes a null context to the base.
 */
package com.velviria.almanac.base.card.presenter;

import android.os.Bundle;
import android.view.View;

import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;

public abstract class LoadingCardPresenter extends CardPresenter implements LoadingHelper.OnRetryListener {
    private LoadingHelper loadingHelper;

    @Override
    public void bindData(View view, Bundle savedInstanceState, int position, AlmanacData data) {
        if (loadingHelper == null) {
            loadingHelper = new LoadingHelper(view);
            loadingHelper.setPresenter(this);
        }
    }

    protected LoadingCardPresenter() {
        super(null);
    }
}
