/*
 * Builds the discovery group list from JSON. loadCards tries the cached file first and falls back
 * to the bundled asset. parseCards turns each entry in "lists" into a RecyclerItem that carries
 * group name, id, card type, layout id and its child DiscoveryItemBeans. readCache reads an
 * app-private file, and readDefaults reads baishitong_def.json from assets. loadCards is
 * synchronized, so concurrent callers build their lists one at a time.
 */
package com.velviria.almanac.discovery.data;

import android.content.Context;

import com.velviria.almanac.base.view.recyclerview.recyclerview.adapter.RecyclerItem;
import com.velviria.almanac.common.StreamUtil;
import com.velviria.almanac.support.JsonUtils;
import com.velviria.almanac.yunshi.AlmanacSettings;
import com.velviria.almanac.yunshi.RegionHelper;
import com.velviria.almanac.discovery.bean.DiscoveryItemBean;
import com.velviria.almanac.discovery.card.DiscoveryCardManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oms.mmc.util.DebugConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 测算数据加载类
 */
public class DiscoveryDataLoader {

    /**
     * 加载测算卡片
     *
     * @param isTopData 是否为Item顶部卡片数据
     */
    public static synchronized List<RecyclerItem<DiscoveryItemBean>> loadCards(final Context mContext, final boolean isTopData) {
        // 百事通
        List<RecyclerItem<DiscoveryItemBean>> listData = parseCards(mContext, false, isTopData);
        // A cache that exists but yields no groups, for example one whose "lists" is empty or
        // whose groups all lack children, also triggers a reload from defaults.
        if (listData == null || listData.size() == 0) {// 如果缓存为空,使用assets的默认数据
            listData = parseCards(mContext, true, isTopData);
        }
        return listData;
    }

    /**
     * The result is never null. When the content has no "lists" array, an empty list is returned.
     */
    public static List<RecyclerItem<DiscoveryItemBean>> parseCards(final Context mContext, boolean isUseDefault, boolean isTopData) {
        String content = isUseDefault ? null : readCache(mContext);//加载缓存
        // A missing or unreadable cache makes readCache return null, so defaults are loaded here
        // even when isUseDefault is false.
        if (content == null || isUseDefault) {
            DebugConfig.logMessage("[card]加载默认数据");
            content = readDefaults(mContext);//加载默认
        }
        final JSONObject json = JsonUtils.parseJson(content);
        final JSONArray mJsonArray = json.optJSONArray("lists");
        List<RecyclerItem<DiscoveryItemBean>> listData = new ArrayList<>();
        if (mJsonArray != null) {
            for (int i = 0; i < mJsonArray.length(); i++) {
                final JSONObject jsonObject = mJsonArray.optJSONObject(i);
                RecyclerItem<DiscoveryItemBean> itemBean = new RecyclerItem<>();//子item的包装类
                itemBean.setGroupName(jsonObject.optString("group"));
                itemBean.setId(jsonObject.optInt("id"));
                // Top-strip data gets card type 7 and list data gets type 3, and every group in
                // one call gets the same type.
                if (isTopData) {//顶部测算卡片的类型
                    itemBean.setCardType(DiscoveryCardManager.getInstance().getCardType(7));
                } else {
                    itemBean.setCardType(DiscoveryCardManager.getInstance().getCardType(3));
                }
                // This must follow setCardType, because the layout id is looked up from the type
                // just stored.
                itemBean.setLayoutId(DiscoveryCardManager.getInstance().getLayoutId(itemBean.getType()));
                final JSONArray mChildArray = jsonObject.optJSONArray("child");//二级菜单
                // Skips a group without children and goes on with the next group.
                if (mChildArray == null || mChildArray.length() == 0)
                    continue;//如果数据为空跳过
                List<DiscoveryItemBean> mListBeans = new ArrayList<>();
                for (int j = 0; j < mChildArray.length(); j++) {
                    final JSONObject mJson = mChildArray.optJSONObject(j);
                    // Non-object child entries are skipped one by one. A group whose children are
                    // all non-objects is still added, with an empty item list.
                    if (mJson != null) {
                        DiscoveryItemBean mBean = new DiscoveryItemBean();
                        mBean.itemId = mJson.optInt("id");
                        mBean.name = mJson.optString("name");
                        // The url is either an object keyed by region or a plain string. For
                        // example, {"gm":"a","cn":"b"} gives "a" in the GM region and "b"
                        // elsewhere, and a missing key gives an empty string.
                        final JSONObject mUrlJson = mJson.optJSONObject("url");
                        if (mUrlJson != null) {
                            mBean.url = mUrlJson.optString(RegionHelper.isGmRegion(mContext) ? "gm" : "cn");
                        } else {
                            mBean.url = mJson.optString("url");
                        }
                        mBean.imageUrl = mJson.optString("img");
                        mBean.flag = mJson.optInt("flag");
                        mListBeans.add(mBean);
                    }
                }
                itemBean.setItems(mListBeans);
                listData.add(itemBean);
            }
        }
        return listData;
    }

    /**
     * 读取缓存
     */
    public static String readCache(final Context context) {
        // Any exception, including a file that does not exist, leaves content null, and that null
        // is what sends parseCards to the defaults.
        String content = null;
        try {
            // Read under the name DiscoveryListFragment writes: the suffix is AlmanacSettings.cacheIndex.
            FileInputStream iStream = context.openFileInput("file_cesuan_cache.txt" + AlmanacSettings.cacheIndex);
            // The file is copied in 1024-byte chunks into an in-memory buffer until read returns
            // -1.
            byte[] bytes = new byte[1024];
            ByteArrayOutputStream bais = new ByteArrayOutputStream();
            int count;
            while ((count = iStream.read(bytes)) != -1) {
                bais.write(bytes, 0, count);
            }
            iStream.close();
            bais.close();
            // The bytes are decoded with the platform default charset.
            content = new String(bais.toByteArray());
            DebugConfig.logMessage("[card]加载缓存成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 读取默认
     */
    public static String readDefaults(Context mContext) {
        // An IOException while opening or reading the asset is swallowed, so callers receive an
        // empty string instead of an exception.
        String content = "";
        try {
            content = StreamUtil.readStreamToString(mContext.getResources().getAssets().open("baishitong_def.json"));
        } catch (IOException e) {
        }
        return content;
    }
}
