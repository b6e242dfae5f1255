/*
 * Card that fills an AlcNewsView banner from the online banner config and routes taps on a banner
 * item to CardActionHandler under the discoverbanner key.
 */
package com.velviria.almanac.discovery.view;

import android.content.Context;

import com.velviria.almanac.base.card.impl.BaseCard;
import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;
import com.velviria.almanac.yunshi.RegionHelper;
import com.velviria.almanac.support.CardActionHandler;
import com.velviria.almanac.support.InteractionConfig;
import com.velviria.almanac.discovery.R;
import com.velviria.almanac.modelnterface.comment.CommentItem;
import com.velviria.almanac.modelnterface.comment.CommentPage;

public class NewsBannerCard extends BaseCard {
    private AlcNewsView newsBanner;

    public NewsBannerCard(Context context) {
        super(context);
    }

    @Override
    public void bind(RecyclerViewHolder holder, Object item, int position) {
        super.bind(holder, item, position);
        newsBanner = holder.getView(R.id.alc_home_dc_news_banner);
        // The config is read again on each bind. createEmptyList adds this card only when that
        // config has a non-empty comment list.
        CommentPage commentPage = InteractionConfig.getBannerConfig(getContext(), RegionHelper.isRegionSupported(getContext()));
        // The banner shows at most the first 5 entries, with a dot for each.
        newsBanner.setNews(commentPage.getComments(), 5);
        newsBanner.setBannerItemClick(new AlcNewsView.OnBannerItemClickListener() {
            @Override
            public void onBannerItemClick(CommentItem item) {
                CardActionHandler.handleCardClick(getContext(), "discoverbanner", item);
            }
        });
    }
}
