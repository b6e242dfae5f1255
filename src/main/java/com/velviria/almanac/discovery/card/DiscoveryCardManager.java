/*
 * Builds the ordered list of discovery items and creates the card that renders each item type. A
 * lazily created single instance maps the type numbers 0 to 7 to layout ids and caches one card
 * per type, so every item of a type is drawn by the same card object until clearCache drops them.
 * buildItems merges the fixed cards from createEmptyList with the catalog items passed in, and
 * createCard turns an item's type into its card.
 */
package com.velviria.almanac.discovery.card;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.velviria.almanac.base.AlmanacApplication;
import com.velviria.almanac.base.card.impl.BaseCard;
import com.velviria.almanac.base.dialog.CardModule;
import com.velviria.almanac.base.view.recyclerview.recyclerview.adapter.RecyclerItem;
import com.velviria.almanac.common.app.AppHolder;
import com.velviria.almanac.modelnterface.comment.CommentPage;
import com.velviria.almanac.support.InteractionConfig;
import com.velviria.almanac.yunshi.RegionHelper;
import com.velviria.almanac.discovery.R;
import com.velviria.almanac.discovery.bean.DiscoveryItemBean;
import com.velviria.almanac.discovery.view.MoreCard;
import com.velviria.almanac.discovery.view.PlainGridCard;
import com.velviria.almanac.discovery.view.RedFlagGridCard;
import com.velviria.almanac.discovery.view.DiscoveryWebCard;
import com.velviria.almanac.discovery.view.NewsBannerCard;
import com.velviria.almanac.discovery.view.TopCardGridCard;
import com.velviria.almanac.user2.UserRouter;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryCardManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static DiscoveryCardManager INSTANCE = null;

    /**
     * Keyed by item type and holding at most one card per type, which is shared by every item of
     * that type.
     */
    private SparseArray<BaseCard> mCardCache = new SparseArray<BaseCard>();

    /**
     * Each value equals its own index, which lets the constructor and getCardType use a type as an
     * index into the arrays.
     */
    private final int cardTypes[] = {0, 1, 2, 3, 4, 5, 6, 7};

    /**
     * Indexed by card type, so types 3 and 7 share one layout. Entry 4 is whatever
     * UserRouter.getUserState() returns when the instance is built.
     */
    private final int layoutIds[] = {R.layout.alc_home_discover_item_top, R.layout.alc_home_discover_item_ad,
            R.layout.alc_home_discover_item_banner, R.layout.alc_home_discover_item_baishitong, UserRouter.getUserState(),
            R.layout.alc_home_discover_item_more, R.layout.alc_google_item,
            R.layout.alc_home_discover_item_baishitong
    };

    private SparseIntArray layoutIdMap = new SparseIntArray();

    private DiscoveryCardManager() {
        for (int type : cardTypes) {
            // Type 3, for example, maps to layoutIds[3].
            layoutIdMap.put(type, layoutIds[type]);
        }
    }

    public static DiscoveryCardManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DiscoveryCardManager();
        }
        return INSTANCE;
    }

    public void clearCache() {
        mCardCache.clear();
    }

    public int getLayoutId(int type) {
        // A type that was never put returns 0, the SparseIntArray default.
        return layoutIdMap.get(type);
    }

    public int getCardType(int pos) {
        // Any pos outside 0 to 7 throws ArrayIndexOutOfBoundsException; otherwise the result
        // equals pos.
        return cardTypes[pos];
    }

    public BaseCard createCard(Context context, RecyclerItem<DiscoveryItemBean> item) {
        // An unknown type matches no branch and stores null, so the next call for that type runs
        // the chain again and still yields null.
        BaseCard mCard = mCardCache.get(item.getType());
        if (mCard == null) {
            if (cardTypes[0] == item.getType()) {
                mCard = new TopCardGridCard(context);
            } else if (cardTypes[1] == item.getType()) {
                mCard = new DiscoveryWebCard(context);
            } else if (cardTypes[2] == item.getType()) {
                mCard = new NewsBannerCard(context);
            } else if (cardTypes[4] == item.getType()) {
                // The type-4 card comes from UserRouter.queryUser and must be a BaseCard, or this
                // cast throws.
                mCard = (BaseCard) UserRouter.queryUser(context);
            } else if(cardTypes[3] == item.getType()) {
                mCard = new PlainGridCard(context);
            } else if(cardTypes[6] == item.getType()) {
                AlmanacApplication mApplication = (AlmanacApplication) AppHolder.getInstance().getApplication();
                // The type-6 card is the footer view of a card module that the application's
                // module helper looks up by key.
                CardModule mCardModule = (CardModule) mApplication.getCardModuleHelper().getModule(context, "version_key_gm_card");
                mCard = mCardModule.getFooterView(context);
            } else if(cardTypes[5] == item.getType()) {
                mCard = new MoreCard(context);
            } else if(cardTypes[7] == item.getType()) {
                mCard = new RedFlagGridCard(context);
            }
            mCardCache.put(item.getType(), mCard);
        }
        return mCard;
    }

    /**
     * The cards of createEmptyList with the given catalog cards before its last one (the more
     * card), then the type-4 card where it applies.
     */
    public List<RecyclerItem<DiscoveryItemBean>> buildItems(Context context, List<RecyclerItem<DiscoveryItemBean>> originItems) {
        List<RecyclerItem<DiscoveryItemBean>> items = createEmptyList(context);
        List<RecyclerItem<DiscoveryItemBean>> realItems = new ArrayList<>();
        realItems.addAll(items);
        // Inserting at size - 1 places the catalog items just before the more card.
        // createEmptyList always yields at least types 0, 1 and 5, so the index is never negative.
        // For example, [0, 1, 2, 5] plus two catalog items gives [0, 1, 2, a, b, 5].
        realItems.addAll(realItems.size() - 1, originItems);

        // The type-4 item is appended last, only in a supported region and only when the package
        // name lacks the given string.
        if (RegionHelper.isRegionSupported(context) && !context.getPackageName().contains("com.tunshing.farmer")) {
            RecyclerItem<DiscoveryItemBean> bean = new RecyclerItem<>();
            bean.setType(cardTypes[4]);
            bean.setLayoutId(getLayoutId(bean.getType()));
            realItems.add(bean);
        }

        return realItems;
    }

    /**
     * The cards that carry no catalog data, in card-type order: the top entries, the web card, the
     * news banner (while its online config is enabled and holds entries) and the more card.
     */
    private List<RecyclerItem<DiscoveryItemBean>> createEmptyList(Context context) {
        List<RecyclerItem<DiscoveryItemBean>> items = new ArrayList<>();
        CommentPage banner = InteractionConfig.getBannerConfig(context, RegionHelper.isRegionSupported(context));
        // The banner is shown only when the config reports more entries and holds a non-empty
        // comment list. NewsBannerCard.bind reads the same config again to fill the banner.
        boolean showBanner = banner.isHasMore() && banner.getComments() != null && !banner.getComments().isEmpty();
        for (int type : new int[]{cardTypes[0], cardTypes[1], cardTypes[2], cardTypes[5]}) {
            // Types 0, 1 and 5 are always added; type 2 is skipped when showBanner is false.
            if (type != cardTypes[2] || showBanner) {
                RecyclerItem<DiscoveryItemBean> item = new RecyclerItem<>();
                item.setType(type);
                item.setLayoutId(getLayoutId(type));
                items.add(item);
            }
        }
        return items;
    }
}
