/*
 * Shows a paged list of articles fetched from requestUrl, five to a page. The first item of a page
 * fills the top-left header slot, the second fills the top-right slot, and the rest become rows in
 * the centre layout; tapping the footer moves to the next page. On the first bind, items are
 * seeded from cached JSON under a key chosen by the title, and then the URL is requested, with the
 * raw response written to that cache before it is parsed. The loading flag blocks overlapping
 * requests, and the showing flag stops a page from being redrawn until nextPage, refreshData,
 * createView or a successful load clears it. Tapping an item opens its URL in a web page with its
 * title.
 */
package com.velviria.almanac.perpetualcalendar.cards;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.almanac.base.api.AlmanacApi;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.modelnterface.module.http.AbstractHttpCallback;
import com.velviria.almanac.perpetualcalendar.R;
import com.velviria.almanac.perpetualcalendar.bean.card.InfoBean;
import com.velviria.almanac.perpetualcalendar.bean.card.InfoListBean;
import com.velviria.almanac.web.WebRouter;
import com.velviria.almanac.thirdlibrary.imageloader.ImageLoaderHelper;
import com.velviria.almanac.common.JsonHelper;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.support.AlmanacEventLogger;
import com.velviria.base.http.error.HttpError;
import oms.mmc.debug.DebugConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 第三方接口的卡片，包括财经、健康等卡片
 *
 */
public class ThirdApiCard extends BaseDataCard implements View.OnClickListener {
    /* 第三方接口数据的title */
    private String title;

    private final String logTag = "ThirdApiCardView";
    /**
     * Shared by the cache load, the network load and the paging; a successful response replaces
     * its contents only when it carries a non-empty list.
     */
    private List<InfoBean> items;
    private int pageIndex = 0;
    /**
     * Only whole pages are ever shown, so any items past the last multiple of five are not
     * displayed.
     */
    private int pageSize = 5;//一页5条数据
    /**
     * Set when a request starts and cleared in both callbacks, so a second loadData call during a
     * request sends nothing.
     */
    private boolean loading = false;
    /**
     * True once a page has been drawn; showCurrentPage does nothing until something clears it.
     */
    private boolean showing = false;
    private View rootView;
    private View headerView;
    private LinearLayout centerLayout;
    private View footerView;
    private ImageView topLeftImage;
    private TextView topLeftTitle;
    private ImageView topRightImage;
    private TextView topRightTitle;
    private String requestUrl;
    /* 往上次读取的缓存 */
    private String cacheKey;
    /* 储存列表中item的view */
    private SparseArray<View> viewCache = new SparseArray<View>();

    public ThirdApiCard(Context context, int titleResID, String requestUrl) {
        super(context);
        items = new ArrayList<InfoBean>();
        title = ResourceHelper.getString(titleResID);
        this.requestUrl = requestUrl;
        // The default key applies to every title except the health one, which gets its own key
        // below, so the two cards do not overwrite each other's cache.
        cacheKey = "cache_card_caijing";
        // The match is made on the resolved title text, so the health key is used only when the
        // title resource resolves to the same string.
        if (ResourceHelper.getString(R.string.alc_card_title_healthinfo).equals(title)) {
            cacheKey = "cache_card_health";
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Drops the kept row views, so the next page drawn inflates new rows.
        viewCache.clear();
    }

    @Override
    protected String getEventName() {
        return title;
    }

    @Override
    public View createView(LayoutInflater inflater, Bundle bundle, int i, AlmanacData data) {
        // A newly inflated view has no page on it yet, so the guard is cleared to let the next
        // showCurrentPage draw.
        showing = false;
        rootView = inflater.inflate(R.layout.alc_card_thirdapi_view, null);
        headerView = rootView.findViewById(R.id.alc_health_card_header);
        centerLayout = (LinearLayout) rootView.findViewById(R.id.alc_health_card_center);
        footerView = rootView.findViewById(R.id.alc_health_card_bottom);
        footerView.setOnClickListener(this);

        topLeftImage = (ImageView) headerView.findViewById(R.id.alc_card_health_top_image_1);
        topLeftTitle = (TextView) headerView.findViewById(R.id.alc_card_health_top_title_1);
        topRightImage = (ImageView) headerView.findViewById(R.id.alc_card_health_top_image_2);
        topRightTitle = (TextView) headerView.findViewById(R.id.alc_card_health_top_title_2);
        ((TextView) rootView.findViewById(R.id.alc_thirdapi_title)).setText(title);


        return rootView;
    }

    @Override
    public void refreshData() {
        // Clears the guard so that the response, or the items already held, can be drawn again.
        showing = false;
        loadData();
    }

    @Override
    public void bindData(View contentView, Bundle data, int position, AlmanacData almanacData) {
        super.bindData(contentView, data, position, almanacData);
        // The cache read and the request run only while no items are held, so later binds do
        // nothing beyond the base class.
        if (items.isEmpty()) {
            String json = readCache(cacheKey);
            if (json != null) {
                InfoListBean mCardBean = JsonHelper.fromJson(json, InfoListBean.class);
                // A null bean or null list adds nothing, and the showCurrentPage call after it
                // then returns at once on the empty list.
                List<InfoBean> hs = mCardBean == null ? null : mCardBean.getList();
                if (hs != null) {
                    items.addAll(hs);
                }
                showCurrentPage();
            } else {
                showPlaceholder();
            }

            // The request is sent even when the cache supplied items, so the cached list is
            // replaced once the response arrives.
            loadData();
        }
    }

    private void nextPage() {
        showing = false;
        // Past the last full page, showCurrentPage wraps the index back to 0; for example, with 10
        // items, index 2 becomes 0.
        pageIndex += 1;
        showCurrentPage();
    }

    /**
     * 显示list中pageIndex对应的page;
     */
    private void showCurrentPage() {
        if (items.isEmpty()) {
            return;
        }
        if (showing) {
            return;
        }

        // Index of the last full page; for example 12 items give 12/5-1 = 1, so pages 0 and 1 show
        // items 0 to 9, and 4 items give -1, so nothing is shown.
        int count = items.size() / pageSize - 1;
        if (count < 0) {
            //数量太少，不够一页显示
            return;
        }
        if (pageIndex > count) {
            pageIndex = 0;
        }
        // Page 1 covers positions 5 up to 10, and subList's end bound is exclusive; both bounds
        // stay within the list because pageIndex is at most count.
        int startPosition = pageIndex * pageSize;
        int endPosition = (pageIndex + 1) * pageSize;

        showing = true;
        List<InfoBean> tempItems = items.subList(startPosition, endPosition);
        for (int i = 0; i < tempItems.size(); i++) {
            final InfoBean mInfoBean = tempItems.get(i);
            if (i == 0) {
                //第一条使用左上角展示
                headerView.findViewById(R.id.alc_card_health_top_left).setVisibility(View.VISIBLE);
                ImageLoaderHelper.getInstance().displayImage(mInfoBean.getImageUrl(), topLeftImage);
                topLeftTitle.setText(mInfoBean.getTitle());
                topLeftImage.setOnClickListener(this);
                topLeftImage.setTag(mInfoBean);
            } else if (i == 1) {
                //第二条使用右上角展示
                headerView.findViewById(R.id.alc_card_health_top_right).setVisibility(View.VISIBLE);
                ImageLoaderHelper.getInstance().displayImage(mInfoBean.getImageUrl(), topRightImage);
                topRightTitle.setText(mInfoBean.getTitle());
                topRightImage.setOnClickListener(this);
                topRightImage.setTag(mInfoBean);
            } else {//其他的进入list
                // i is the position within the page, so rows at positions 2 to 4 come from the
                // cache when they are present.
                View itemView = viewCache.get(i);
                if (itemView == null) {
                    itemView = View.inflate(getContext(), R.layout.alc_card_list_item, null);
                    viewCache.put(i, itemView);
                }
                // A view that already has a parent cannot be added again, so it is detached first;
                // the same three rows are then re-added when the page changes instead of new ones
                // being stacked.
                ViewGroup parent = (ViewGroup) itemView.getParent();
                if (parent != null) {
                    parent.removeView(itemView);
                }
                centerLayout.addView(itemView);
                TextView contentTv = (TextView) itemView.findViewById(R.id.alc_card_content_tv);
                contentTv.setText(mInfoBean.getTitle());
                contentTv.setOnClickListener(this);
                contentTv.setTag(mInfoBean);
            }
        }
        showContainer();
    }

    private void showContainer() {
        headerView.setVisibility(View.VISIBLE);
        centerLayout.setVisibility(View.VISIBLE);
        footerView.setVisibility(View.VISIBLE);
    }

    private void loadData() {
        // Offline with nothing to show, the empty view appears and no request is sent; offline
        // while items are held, the request is still attempted.
        if (!isNetworkAvailable() && items.isEmpty()) {
            showEmptyView();
        } else if (!loading) {
            DebugConfig.log(logTag + " getData....");
            loading = true;
            AlmanacApi.requestUrl(getContext(), requestUrl, new AbstractHttpCallback(getContext()) {
                @Override
                public void onSuccess(String result) {
                    loading = false;
                    DebugConfig.logWithTag(logTag, "health mDatas:" + result);
                    //写入缓存
                    writeCache(cacheKey, result);
                    try {
                        InfoListBean mBean = JsonHelper.fromJson(result, InfoListBean.class);
                        List<InfoBean> hs = mBean.getList();
                        // An empty or missing list keeps the old items and hides the footer, so
                        // there is no next-page button.
                        if (hs == null || hs.isEmpty()) {
                            showEmptyView();
                            footerView.setVisibility(View.GONE);
                        } else {
                            items.clear();
                            items.addAll(hs);
                        }

                        updateView();
                        // The guard is cleared so that the new list is drawn from the current
                        // pageIndex.
                        showing = false;
                        showCurrentPage();
                    } catch (Exception e) {
                        showEmptyView();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(HttpError httpError) {
                    super.onError(httpError);
                    DebugConfig.log(logTag + " getData....httpError:" + httpError.message);
                    // With items already held the card keeps them on screen; with none, the empty
                    // view is shown and the header and footer are hidden.
                    if (items.size() != 0) {
                        loading = false;
                        updateView();
                    } else {
                        loading = false;
                        showing = false;
                        showEmptyView();
                        footerView.setVisibility(View.GONE);
                        headerView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The footer advances to the next batch; any other clicked view is handled through the
        // InfoBean stored in its tag.
        if (v.getId() == R.id.alc_health_card_bottom) {
            AlmanacEventLogger.onHealthCardClicked(getContext(), title + "_换一批");
            nextPage();
        } else {
            InfoBean info = (InfoBean) v.getTag();
            // A view with no tag does nothing.
            if (info != null) {
                AlmanacEventLogger.onHealthCardClicked(getContext(), getEventName());
                WebRouter.openWebUrlWithTitle(info.getUrl(), info.getTitle());
            }
        }
    }
}
