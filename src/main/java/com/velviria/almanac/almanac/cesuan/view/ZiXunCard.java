/*
 * Shows up to three news titles from a list returned by AlmanacApi.requestNews; a response that
 * parses to a non-empty list is cached under this card's key for three hours. On bind the card
 * uses a fresh cache, otherwise it shows an error or requests, depending on isLoaded(). Each
 * title's tag holds its item, so onClick can open that item's URL; the more button opens a fixed
 * page. Retry always requests again, whatever the cache holds.
 */
package com.velviria.almanac.almanac.cesuan.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.cesuan.factory.HuangLiItemFactory;
import com.velviria.almanac.almanac.cesuan.items.ArticleListItem;
import com.velviria.almanac.base.api.AlmanacApi;
import com.velviria.almanac.base.card.impl.LoadingCard;
import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;
import com.velviria.almanac.db.dingyue.entity.DyCache;
import com.velviria.almanac.modelnterface.module.http.AbstractHttpCallback;
import com.velviria.almanac.web.WebRouter;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.support.AlmanacEventLogger;
import com.velviria.base.http.error.HttpError;

import java.util.List;

import oms.mmc.util.DebugConfig;

public class ZiXunCard extends LoadingCard implements View.OnClickListener {
    /**
     * Built once in the constructor from the ITEM_ZIXUN key name.
     */
    private String cacheKey;
    private DyCache cacheEntry;
    private LinearLayout contentView;
    /**
     * Three title slots, filled by view lookups on the first bind.
     */
    private TextView[] itemViews = new TextView[3];
    /**
     * bind does nothing while this is true; it is cleared when a request finishes and on retry.
     */
    private boolean loading;

    public ZiXunCard(Context context) {
        super(context);
        cacheKey = getCacheKey(HuangLiItemFactory.HuangLiItemKey.ITEM_ZIXUN.name());
    }

    @Override
    public void bind(RecyclerViewHolder viewHolder, Object model, int position) {
        super.bind(viewHolder, model, position);

        if (!loading) {
            // The content view and more button are looked up, and the listener set, only once.
            if (contentView == null) {
                contentView = (LinearLayout) viewHolder.getView(R.id.alc_mingsu_contentview);
                viewHolder.getView(R.id.alc_home_hl_more_btn).setOnClickListener(this);
            }
            for (int i = 0; i < itemViews.length; i++) {
                if (itemViews[i] == null) {
                    // Ids are resolved by name, so i=2 looks up alc_dc_mingsu_text_2.
                    TextView view = (TextView) viewHolder.getView(itemId("alc_dc_mingsu_text_", i));
                    view.setOnClickListener(this);
                    itemViews[i] = view;
                }
            }

            cacheEntry = getCache(cacheKey);
            // the cache is valid for three hours
            boolean cacheOk = cacheEntry != null && !TextUtils.isEmpty(cacheEntry.getData())
                    && System.currentTimeMillis() - cacheEntry.getUpTime() < 10800000L;

            // For example, an entry updated two hours ago is shown from cache. A stale or empty
            // entry shows the error state while isLoaded() is false, and triggers a request only
            // once it is true.
            if (cacheOk) {
                DebugConfig.debug("[card] mingsuZixun red cache ok!");
                showList(cacheEntry.getData());
            } else if (!isLoaded()) {
                showError();
            } else {
                loadFromServer();
            }
        }
    }

    private void loadFromServer() {
        // The list stays hidden under the loading overlay until showList makes it visible.
        showLoading();
        contentView.setVisibility(View.GONE);
        AlmanacApi.requestNews(getContext(), new AbstractHttpCallback(getContext()) {

            @Override
            public void onSuccess(String data) {
                DebugConfig.debug("[card] mingsuZixun save cache ok!");
                // The raw body is cached only when it parses to a non-empty list, so the next binds
                // within three hours show it without a request.
                List<ArticleListItem> parsed = ArticleListItem.parseList(data);
                if (parsed != null && parsed.size() > 0) {
                    saveCache(cacheKey, data);
                }
                // showList runs even when nothing was cached; with an empty parse it only reveals
                // the list and keeps the earlier titles.
                showList(data);
                onLoadFinished();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loading = false;
            }

            @Override
            public void onError(HttpError error) {
                super.onError(error);
                showError();
            }
        });
    }

    /**
     * The list is made visible before parsing, so a null or empty result leaves the previous
     * titles and tags in place. Only min(3, size) slots are filled; with two items, the third slot
     * keeps its old text and tag.
     */
    public void showList(String data) {
        contentView.setVisibility(View.VISIBLE);
        List<ArticleListItem> list = ArticleListItem.parseList(data);
        if (list == null || list.size() == 0) return;
        for (int i = 0; i < itemViews.length && i < list.size(); i++) {
            TextView view = itemViews[i];
            if (null != view) {
                view.setText(list.get(i).getTitle());
                view.setTag(list.get(i));
            }
        }
    }

    /**
     * Looks up the id by name at runtime; Resources.getIdentifier returns 0 when no such id
     * exists.
     */
    private int itemId(String type, int i) {
        return ResourceHelper.getAppResources().getIdentifier(type + i, "id", getContext().getPackageName());
    }

    @Override
    public void onClick(View v) {
        // Every other clickable view here is a title slot whose tag was set by showList.
        if (v.getId() == R.id.alc_home_hl_more_btn) {
            WebRouter.openWebUrlWithTitle("http://m.almanac.example/?channel=android_almanac", ResourceHelper.getString(R.string.alc_dc_title_mingsuask));
            AlmanacEventLogger.onMoreNewsClicked(getContext());
        } else {
            ArticleListItem item = (ArticleListItem) v.getTag();
            // A slot that has never been filled has no tag, so a tap on it does nothing.
            if (null != item) {
                WebRouter.openWebUrlWithTitle(item.getUrl(), item.getTitle());
                AlmanacEventLogger.onDiscoverTabClicked(getContext(), "民俗资讯");
            }
        }
    }

    @Override
    public void onRetry() {
        // Clears the flag and requests directly, skipping the cache check in bind.
        loading = false;
        loadFromServer();
    }
}
