/*
 * Decides from online configuration how the splash ad is shown. Each method calls
 * InteractionConfig.fetchOnlineConfig and reads a JSON string from OnlineConfig under
 * "alc_splash_ad_v517" or its "_gm" variant. It then either maps a random number in 1..100 onto
 * the colon-separated showProportion bands or compares showType with "DISPLAY". A failure such as
 * an absent key, bad JSON or a non-numeric band is caught and gives 0 or false.
 */
package com.velviria.almanac.main.splash;

import android.content.Context;

import com.velviria.almanac.support.InteractionConfig;

import java.util.Random;

import oms.mmc.util.OnlineConfig;

import org.json.JSONObject;

public class SplashAdPolicy {

    /**
     * 按线上 showProportion 配置（如 30:40:30）与 1-100 的随机数选择开屏广告方式。
     *
     * @param context
     * @return 0、1、2 或 3
     */
    public static int pickAdType(Context context) {
        InteractionConfig.fetchOnlineConfig(context);
        String mAdSettingInfo = OnlineConfig.getValue(context, "alc_splash_ad_v517");
        try {
            JSONObject json = new JSONObject(mAdSettingInfo);
            String showProportion = json.getString("showProportion");
            if (showProportion != null) {
                int result = 0;
                // For example, "30:40:30" splits into [30, 40, 30]; a part that is not an integer
                // throws NumberFormatException, and the method returns 0.
                String[] proportion = showProportion.split(":");
                Integer[] showProportionList = new Integer[proportion.length];
                for (int i = 0; i < showProportionList.length; i++) {
                    showProportionList[i] = Integer.valueOf(proportion[i]);
                }

                Random random = new Random();

                /* nextInt 左闭右开
                 * +1则 有机会拿到100  拿不到0
                 */
                int randNumber = random.nextInt(100) + 1;

                // The bands are cumulative: with 30:40:30, a draw of 1..29 gives 0, 30..69 gives
                // 1, 70..99 gives 2 and only 100 gives 3. A config with fewer than three parts
                // fails (returning 0) only when the draw reaches a band that is not there.
                if (randNumber >= showProportionList[0]) {
                    if (randNumber < showProportionList[0] + showProportionList[1]) {
                        result = 1;
                    } else if (randNumber < showProportionList[0] + showProportionList[1] + showProportionList[2]) {
                        result = 2;
                    } else {
                        result = 3;
                    }
                }
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 是否在线上策略直接展示广告
     *
     * @param context
     * @return showType 为 DISPLAY 时返回true, 否则返回false
     */
    public static boolean isDisplayType(Context context) {
        InteractionConfig.fetchOnlineConfig(context);
        String mAdSettingInfo = OnlineConfig.getValue(context, "alc_splash_ad_v517");
        try {
            JSONObject json = new JSONObject(mAdSettingInfo);
            String showType = json.getString("showType");
            // The match is exact and case-sensitive; a missing showType throws and yields false.
            return "DISPLAY".equals(showType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * 按 _gm 配置的 showProportion 选择。
     *
     * @return 随机数落在第二段时返回1，否则返回0
     */
    public static int pickGmAdType(Context context) {
        InteractionConfig.fetchOnlineConfig(context);
        String mAdSettingInfo = OnlineConfig.getValue(context, "alc_splash_ad_v517_gm");
        try {
            JSONObject json = new JSONObject(mAdSettingInfo);
            String showProportion = json.getString("showProportion");
            if (showProportion != null) {
                int result = 0;
                String[] proportion = showProportion.split(":");
                Integer[] showProportionList = new Integer[proportion.length];
                for (int i = 0; i < showProportionList.length; i++) {
                    showProportionList[i] = Integer.valueOf(proportion[i]);
                }

                Random random = new Random();

                /* nextInt 左闭右开
                 * +1则 有机会拿到100  拿不到0
                 */
                int randomNumbers = random.nextInt(100) + 1;

                // Only the second band counts: with "30:40", a draw of 30..69 gives 1 and anything
                // else gives 0. A third part, if present, is ignored.
                if (randomNumbers >= showProportionList[0] && randomNumbers < showProportionList[0] + showProportionList[1]) {
                    result = 1;
                } else {
                    result = 0;
                }
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 是否在线上策略直接展示广告
     *
     * @param context
     * @return showType 为 DISPLAY 时返回true, 否则返回false
     */
    public static boolean isGmDisplayType(Context context) {
        InteractionConfig.fetchOnlineConfig(context);
        String mAdSettingInfo = OnlineConfig.getValue(context, "alc_splash_ad_v517_gm");
        try {
            JSONObject json = new JSONObject(mAdSettingInfo);
            String showType = json.getString("showType");
            // Same rule as isDisplayType but applied to the _gm config, so the two answers can
            // differ.
            return "DISPLAY".equals(showType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

}
