/*
 * Builds and caches the card views of the almanac list and decides which card slots appear in it.
 * One shared factory keeps one card per HuangLiItemKey in a sparse array keyed by the key's
 * ordinal. getItem builds each card once and returns that same instance until clearCache runs.
 * buildItems walks the keys in enum order and pairs each kept key with the layout id at the same
 * position in layoutIds, so the enum and that array must stay in step.
 */
package com.velviria.almanac.almanac.cesuan.factory;

import android.content.Context;
import android.util.SparseArray;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.cesuan.items.HuangLiItemSlot;
import com.velviria.almanac.almanac.cesuan.view.FeixingCard;
import com.velviria.almanac.almanac.cesuan.view.JingZhunCard;
import com.velviria.almanac.almanac.cesuan.view.MingSuCard;
import com.velviria.almanac.almanac.cesuan.view.YunshiCard;
import com.velviria.almanac.almanac.cesuan.view.ZiXunCard;
import com.velviria.almanac.base.AlmanacApplication;
import com.velviria.almanac.base.card.impl.LoadingLayoutCard;
import com.velviria.almanac.base.card.api.CardBinder;
import com.velviria.almanac.base.module.GMPayModuleImp;
import com.velviria.almanac.util.context.AppHolder;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.yunshi.RegionHelper;

import java.util.ArrayList;
import java.util.List;

public class HuangLiItemFactory {
    private static HuangLiItemFactory instance;
    private SparseArray<CardBinder> viewCache = new SparseArray<>();

    /**
     * Creates the shared factory on the first call and returns that same one on every later call.
     */
    public static HuangLiItemFactory getInstance(){
        if (instance == null) {
            instance = new HuangLiItemFactory();
        }
        return instance;
    }

    /**
     * A cached card is returned as is, so the context passed on later calls for that key is
     * ignored and the card keeps the one it was built with.
     */
    public CardBinder getItem(Context context, HuangLiItemKey key){
        CardBinder view = viewCache.get(key.ordinal());
        if (view == null) {
            if (key.equals(HuangLiItemKey.ITEM_MINGSU)) {
                view = new MingSuCard(context);
            } else if (key.equals(HuangLiItemKey.ITEM_FEIXING)) {
                view = new FeixingCard(context);
            } else if (key.equals(HuangLiItemKey.ITEM_CEISUAN)) {
                view = new JingZhunCard(context);
            } else if (key.equals(HuangLiItemKey.ITEM_ZIXUN)) {
                view = new ZiXunCard(context);
            } else if (key.equals(HuangLiItemKey.ITEM_LOADING)) {
                view = new LoadingLayoutCard(context);
            } else if (key.equals(HuangLiItemKey.ITEM_GOOGLE_NATIVE_AD)) {
                // The ad card is not built here; it is the header view of the module registered
                // under this name in the application's module manager.
                GMPayModuleImp module = (GMPayModuleImp)((AlmanacApplication)AppHolder.getInstance().getApplication()).getModuleManager().getModule(context, "version_key_gm_card");
                view = module.getHeaderView(context);
            } else if (key.equals(HuangLiItemKey.ITEM_YUNSHI)) {
                view = new YunshiCard(context);
            }
            viewCache.put(key.ordinal(), view);
        }
        return view;
    }

    public List<HuangLiItemSlot> buildItems(AlmanacData data,Context context, boolean isCanShiYong) {
        List<HuangLiItemSlot> result = new ArrayList<>();
        // Stopping one short of the key count leaves out the last key, ITEM_LOADING, so the
        // loading card never becomes a slot here.
        for (int i = 0; i < HuangLiItemKey.values().length - 1; i++) {
            if (i == HuangLiItemKey.ITEM_CEISUAN.ordinal() && RegionHelper.shouldHideCeSuan(context)) {
                continue;
            }

            if (i == HuangLiItemKey.ITEM_GOOGLE_NATIVE_AD.ordinal()) {
                continue;
            }

            if (i == HuangLiItemKey.ITEM_GOOGLE_NATIVE_AD.ordinal() && context.getPackageName().contains("oms.mmc.fortunetelling.gmpay.almanac_vip")) {
                continue;
            }
            // When isCanShiYong is true the MINGSU and FEIXING slots are dropped; if the region
            // helper also hides CEISUAN, the list holds only YUNSHI then ZIXUN.
            if (isCanShiYong && (i == HuangLiItemKey.ITEM_MINGSU.ordinal() || i == HuangLiItemKey.ITEM_FEIXING.ordinal())) {
                continue;
            }

            // The slot carries the layout resource id, not the position, in its index field.
            result.add(new HuangLiItemSlot(layoutIds[i], data, HuangLiItemKey.values()[i]));
        }
        return result;
    }

    public void clearCache() {
        viewCache.clear();
    }

    /**
     * Ordinals serve both as cache keys and as indexes into layoutIds, so reordering or inserting
     * a key changes both lookups.
     */
    public enum HuangLiItemKey{
        ITEM_YUNSHI,
        ITEM_MINGSU,
        ITEM_FEIXING,
        ITEM_CEISUAN,
        ITEM_GOOGLE_NATIVE_AD,
        ITEM_ZIXUN,
        ITEM_LOADING
    }


    private int[] layoutIds = new int[]{
            R.layout.alc_card_yunshi,
            R.layout.alc_huangli_item_mingsu,   //命苏
            R.layout.alc_huangli_item_feixing,  //飞星
            R.layout.alc_huangli_item_cesuan,    //测算
            R.layout.alc_google_item,	//google
            R.layout.alc_huangli_item_zixun,
            R.layout.alc_huangli_item_load_ing
    };
}
