/*
 * Web card that gives WebCard a fixed page URL and event key; bind only delegates, and the more
 * action reloads the page through onRetry.
 */
package com.velviria.almanac.almanac.cesuan.view;

import android.content.Context;
import android.view.View;

import com.velviria.almanac.base.card.impl.WebCard;
import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;

public class JingZhunCard extends WebCard implements View.OnClickListener {

    public JingZhunCard(Context context) {
        super(context);
    }

    @Override
    public void bind(RecyclerViewHolder viewHolder, Object model, int position) {
        super.bind(viewHolder, model, position);
    }

    @Override
    public String getUrl() {
        return "https://almanac.example/wapbundle/jingzhun/index.html";
    }

    @Override
    public String getEventKey() {
        return "\u9ec4\u5386";
    }

    @Override
    public void onMoreClick() {
        // The more action does not open a new screen; it just repeats the card's load.
        onRetry();
    }
}
