/*
 * Builds the ordered list of top-strip tiles for the discovery area. Zeri and BaiShiTong always
 * come first, QianDao only outside home-recommend mode, then ZhongYi. In home-recommend mode a
 * promotion tile is appended, loaded from InteractionConfig or replaced by a default one.
 */
package com.velviria.almanac.discovery.data;

import android.content.Context;
import android.content.res.Resources;

import com.velviria.almanac.common.PreferenceHelper;
import com.velviria.almanac.support.InteractionConfig;
import com.velviria.almanac.discovery.R;
import com.velviria.almanac.discovery.bean.TopCardBean;
import com.velviria.almanac.discovery.bean.topcard.BaiShiTongBean;
import com.velviria.almanac.discovery.bean.topcard.QianDaoBean;
import com.velviria.almanac.discovery.bean.topcard.TopUmengBean;
import com.velviria.almanac.discovery.bean.topcard.ZeriBean;
import com.velviria.almanac.discovery.bean.topcard.ZhongYiBean;

import java.util.ArrayList;

public class TopCardProvider {

    /**
     * Either path yields four tiles. Home-recommend gives Zeri, BaiShiTong, ZhongYi and the
     * promotion tile, and the other path gives Zeri, BaiShiTong, QianDao and ZhongYi.
     */
    public static ArrayList<TopCardBean> getTopCards(Context context, boolean isHomeRecommand) {//展示4个卡片
        ArrayList<TopCardBean> cards = new ArrayList<>();
        Resources res = context.getResources();
        // The isZeriFirst result becomes the Zeri tile's red-dot flag. ZeriBean.onClick calls
        // markZeriNotFirst, which changes what is read here on the next build.
        boolean isNormal = PreferenceHelper.isZeriFirst(context);
        cards.add(new ZeriBean(res.getString(R.string.alc_hl_home_dc_zeri),
                res.getDrawable(R.drawable.alc_icon_dc_zeri), isNormal));

        cards.add(new BaiShiTongBean(res.getString(R.string.alc_hl_home_dc_baishitong),
                res.getDrawable(R.drawable.alc_icon_dc_baishitong)));
        if (!isHomeRecommand) {
            cards.add(new QianDaoBean(res.getString(R.string.alc_hl_home_dc_qiandao),
                    res.getDrawable(R.drawable.alc_icon_dc_qiandao)));
        }
        cards.add(new ZhongYiBean(res.getString(R.string.alc_hl_home_dc_zhongyi),
                res.getDrawable(R.drawable.alc_icon_dc_zhongyi)));
        // When isHomeRecommand is true only three tiles have been added, so this size check always
        // passes on that path.
        if (isHomeRecommand && cards.size() <= 3) {
            // 没有到达上限，可以展示推广
            TopUmengBean topBean = (TopUmengBean) InteractionConfig.loadStub(context, "alc_discover_top_data");
            // The fallback uses action 105 and the default icon. Its path stays null, so it would
            // fail isUsefule itself, but it is added without that check.
            if (topBean == null || !topBean.isUsefule()) {
                topBean = new TopUmengBean(res.getString(R.string.alc_hl_home_dc_umeng_title),
                        res.getDrawable(R.drawable.alc_discover_default_icon), 105);
            }
            cards.add(topBean);

        }
        return cards;
    }

}
