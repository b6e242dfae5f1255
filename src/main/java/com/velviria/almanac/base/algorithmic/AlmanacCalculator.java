/*
 * Turns a day from HuangLiFactory into the texts the almanac views show, using the fixed tables
 * below and the resource arrays. getAlmanacData finds the day in AlgorithmicCache or has build()
 * make it, and build() fills an AlmanacData from the HuangLi numbers. The name tables come from
 * algorithm(), which loads them on first use and keeps them until reset() drops them. getWeekData
 * asks for seven days without the cache and then changes their lunarDayStr for the week cells.
 */
package com.velviria.almanac.base.algorithmic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.velviria.alg.huangli.core.HuangLi;
import com.velviria.alg.huangli.core.HuangLiFactory;
import com.velviria.alg.lunar.Lunar;
import com.velviria.alg.lunar.LunarUtils;
import com.velviria.almanac.base.R;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.feast.core.FeastCore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The almanac of a day for the screens: HuangLiFactory's numbers with the texts the views show.
 * Pillars are stem + branch ("甲子"), the day pillar with '#' between them ("甲#子"). Days are
 * cached by day and shichen (AlgorithmicCache).
 */
public final class AlmanacCalculator {

    /**
     * Indexed by stem / 2 for stems, so two stems share each element, and through ZHI_WUXING for
     * branches.
     */
    private static final String WUXING = "木火土金水";
    /** Element of each branch, as an index into WUXING. */
    private static final int[] ZHI_WUXING = {4, 2, 0, 0, 2, 1, 1, 2, 3, 3, 2, 4};
    /**
     * Thirty names for the sixty cyclical days, read at cyclicalDay / 2, so each pair of days in a
     * row gets one name.
     */
    private static final String[] NAYIN = {"海中金", "炉中火", "大林木", "路旁土", "剑锋金", "山头火", "涧下水",
            "城头土", "白蜡金", "杨柳木", "泉中水", "屋上土", "霹雳火", "松柏木", "长流水", "砂中金", "山下火", "平地木",
            "壁上土", "金箔金", "覆灯火", "天河水", "大驿土", "钗钏金", "桑柘木", "大溪水", "沙中土", "天上火", "石榴木",
            "大海水"};
    /**
     * Three characters per mansion, 28 mansions, cut out at h.xingxiu * 3; XIU_JI holds one digit
     * per mansion in the same order.
     */
    private static final String XIU = "角木蛟亢金龙氐土貉房日兔心月狐尾火虎箕水豹斗木獬牛金牛女土蝠虚日鼠危月燕室火猪壁水貐"
            + "奎木狼娄金狗胃土雉昴日鸡毕月乌觜火猴参水猿井木犴鬼金羊柳土獐星日马张月鹿翼火蛇轸水蚓";
    /** 1 where the mansion is lucky. */
    private static final String XIU_JI = "1001011100001101101011000101";
    /**
     * One character for each value of h.jianchu.
     */
    private static final String OFFICERS = "建除满平定执破危成收开闭";
    /**
     * Indexed by h.jinfujing; HuangLiFactory.isYellowPath picks the lucky or unlucky suffix added
     * after the name.
     */
    private static final String[] GODS = {"青龙", "明堂", "天刑", "朱雀", "金匮", "天德", "白虎", "玉堂", "天牢", "玄武",
            "司命", "勾陈"};
    /**
     * Indexed by branch; build() reaches it through GUI_SHEN for the noble god's direction.
     */
    private static final String[] BRANCH_DIRECTION = {"正北", "东北", "东北", "正东", "东南", "东南", "正南", "西南",
            "西南", "正西", "西北", "西北"};
    /**
     * Read at stem % 5, while CAI_SHEN is read at stem / 2, so both give an index from 0 to 4.
     */
    private static final String[] XI_SHEN = {"东北", "西北", "西南", "正南", "东南"};
    private static final String[] CAI_SHEN = {"东北", "西南", "正北", "正东", "正南"};
    /** Branch of the (yang) noble god for each stem. */
    private static final int[] GUI_SHEN = {7, 8, 9, 11, 1, 0, 1, 2, 3, 5};
    /**
     * Read at branch % 4 for the sha direction.
     */
    private static final String SHA = "南东北西";

    /**
     * Shared by every build; read and cleared only under the class lock, in algorithm() and
     * reset().
     */
    private static AlmanacAlgorithm algorithm;

    private AlmanacCalculator() {
    }

    public static void init(Context context) {
        HuangLiFactory.init(context);
    }

    /** Drops the loaded name tables (after a language change). */
    static synchronized void reset() {
        algorithm = null;
    }

    /**
     * Uses the cache.
     */
    public static AlmanacData getAlmanacData(Context context, Calendar calendar) {
        return getAlmanacData(context, calendar, true);
    }

    public static AlmanacData getAlmanacDataWithShenSha(Context context, Calendar calendar) {
        // Gives the same result as getAlmanacData, since build() always fills in the whole day.
        return getAlmanacData(context, calendar, true);
    }

    /** useCache false computes afresh and keeps nothing (for scans over many days). */
    public static AlmanacData getAlmanacData(Context context, Calendar calendar, boolean useCache) {
        // Day and shichen in one key. For example, epoch day 10 at shichen 3 gives 133, so two
        // hours in different shichen of one day get separate entries, because their bolded shichen
        // texts differ.
        long key = LunarUtils.epochDay(calendar) * 13L + Lunar.getLunarTime(calendar.get(Calendar.HOUR_OF_DAY));
        AlmanacData data = useCache ? AlgorithmicCache.get(key) : null;
        if (data == null) {
            // A null context falls back to HuangLiFactory.getContext().
            data = build(context(context), HuangLiFactory.create(calendar));
            if (useCache) {
                AlgorithmicCache.put(key, data);
            }
        }
        return data;
    }

    /**
     * The seven days of the week holding the date, from the calendar's first day of the week. For
     * the week cells lunarDayStr names the day's festival or solar term (isLunarDay false), or the
     * month on its first day.
     */
    public static List<AlmanacData> getWeekData(Context context, Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        // Steps back to the first day of the week. For example, a Wednesday (4) with Monday (2) as
        // the first day goes back 2 days.
        day.add(Calendar.DATE, -Lunar.mod(day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek(), 7));
        List<AlmanacData> week = new ArrayList<AlmanacData>();
        for (int i = 0; i < 7; i++) {
            // Fresh objects, so the lunarDayStr changes below never reach days held in the cache.
            AlmanacData data = getAlmanacData(context, day, false);
            // A festival comes first, then a solar term, then the month name on the lunar first
            // day. isLunarDay stays true only when the day is neither a festival nor a solar term.
            if (!data.festivalList.isEmpty()) {
                data.lunarDayStr = data.festivalList.get(0).name;
                data.isLunarDay = false;
            } else if (data.jieqi >= 0) {
                data.lunarDayStr = data.jieQiStr;
                data.isLunarDay = false;
            } else if (data.lunarDay == 1) {
                data.lunarDayStr = data.lunarMonthStr;
            }
            week.add(data);
            day.add(Calendar.DATE, 1);
        }
        return week;
    }

    /** Nine-digit charts of the year and month flying stars of the moment. */
    public static int[] getFeixingNumbers(Context context, Lunar lunar) {
        // The context is not used.
        return HuangLiFactory.getFeixingNumbers(lunar);
    }

    private static Context context(Context context) {
        return context != null ? context : HuangLiFactory.getContext();
    }

    private static synchronized AlmanacAlgorithm algorithm(Context context) {
        if (algorithm == null) {
            algorithm = new AlmanacAlgorithm(context);
        }
        return algorithm;
    }

    private static AlmanacData build(Context context, HuangLi h) {
        AlmanacAlgorithm alg = algorithm(context);
        Resources res = context.getResources();
        AlmanacData d = new AlmanacData(h);
        // For example, cyclicalDay 25 gives stem 5 and branch 1.
        int stem = h.cyclicalDay % 10;
        int branch = h.cyclicalDay % 12;

        d.cyclicalYearStr = ganZhi(h.cyclicalYear, alg, "");
        d.cyclicalMonthStr = ganZhi(h.cyclicalMonth, alg, "");
        d.cyclicalDayStr = ganZhi(h.cyclicalDay, alg, "#");
        d.cyclicalTimeStr = ganZhi(h.cyclicalTime, alg, "");
        d.weekCNStr = res.getStringArray(R.array.almanac_week_cn)[h.week - 1];
        d.lunarMonthStr = Lunar.getLunarMonthString(h.lunarMonth, alg);
        d.lunarDayStr = Lunar.getLunarDayString(h.lunarDay, alg);
        d.lunarDateStr = d.lunarMonthStr + d.lunarDayStr;
        d.isLunarDay = true;

        String[] animals = res.getStringArray(R.array.oms_mmc_animals);
        d.animalzcStr = "冲" + animals[h.animalzc];
        // The day's cyclical number plus 54 names the pillar, and SHA gives the direction.
        d.animalcsnsStr = ganZhi(h.cyclicalDay + 54, alg, "") + " 煞" + SHA.charAt(branch % 4);
        d.xingshenStr = GODS[h.jinfujing] + (HuangLiFactory.isYellowPath(h.jinfujing) ? " 黄道吉日" : " 黑道凶日");
        d.xishenfwStr = XI_SHEN[stem % 5];
        d.caishenfwStr = CAI_SHEN[stem / 2];
        // Stem to branch to direction. For example, stem 0 gives GUI_SHEN 7, which is "西南".
        d.guishenfwStr = BRANCH_DIRECTION[GUI_SHEN[stem]];
        d.pzGanLabel = res.getStringArray(R.array.alc_pz_gan_label)[stem];
        d.pzZhiLabel = res.getStringArray(R.array.alc_pz_zhi_label)[branch];

        // For example, cyclicalDay 25 reads NAYIN[12], "霹雳火".
        d.nayinwuxingStr = NAYIN[h.cyclicalDay / 2];
        // For example, stem 5 takes WUXING[2], "土", and since 5 is odd it is "阴土".
        d.tianGanWuXingStr = alg.tianGan[stem] + WUXING.charAt(stem / 2) + " " + (stem % 2 == 0 ? "阳" : "阴")
                + WUXING.charAt(stem / 2);
        d.diZhiWuXingStr = alg.diZhi[branch] + WUXING.charAt(ZHI_WUXING[branch]) + " " + (branch % 2 == 0 ? "阳" : "阴")
                + WUXING.charAt(ZHI_WUXING[branch]);
        // For example, xingxiu 1 cuts "亢金龙", and XIU_JI has '0' there, so the suffix is "（凶）".
        d.xingXiuStr = XIU.substring(h.xingxiu * 3, h.xingxiu * 3 + 3);
        d.xingXiuFullStr = d.xingXiuStr + (XIU_JI.charAt(h.xingxiu) == '1' ? "（吉）" : "（凶）");
        d.jianChuStr = String.valueOf(OFFICERS.charAt(h.jianchu));
        // Empty on a day that is not a solar term (jieqi below 0).
        d.jieQiStr = h.jieqi >= 0 ? res.getStringArray(R.array.oms_mmc_jieqi)[h.jieqi] : "";

        // the 12 shichen of the day from 子: stems, branches and good/bad, the current one in bold
        int start = stem % 5 * 2;
        String[] gan = new String[12];
        String[] zhi = new String[12];
        String[] jx = new String[12];
        for (int i = 0; i < 12; i++) {
            gan[i] = alg.tianGan[(start + i) % 10];
            zhi[i] = alg.diZhi[i];
            // Only -1 counts as unlucky; every other value reads "吉".
            jx[i] = h.shichenxiongji[i] == -1 ? "凶" : "吉";
        }
        // % 12 folds the shichen number into the arrays' 0 to 11 range, so a value of 12 bolds
        // index 0.
        int now = Lunar.getLunarTime(h.solar.get(Calendar.HOUR_OF_DAY)) % 12;
        d.shichenGanStr = bold(gan, now);
        d.shichenZhiStr = bold(zhi, now);
        d.shichenjixiongStr = bold(jx, now);

        // Festivals first, because getCaiTuId reads this list.
        d.festivalList = FeastCore.getFestivals(h);
        d.caiTuId = CaiTuUtils.getCaiTuId(h, d.festivalList);
        return d;
    }

    /**
     * The separator goes between stem and branch; the day pillar uses "#".
     */
    private static String ganZhi(int cyclical, AlmanacAlgorithm alg, String separator) {
        return Lunar.getTianGanString(Lunar.getTianGanIndex(cyclical), alg) + separator
                + Lunar.getDiZhiString(Lunar.getDiZhiIndex(cyclical), alg);
    }

    /**
     * Joins the items and bolds the one at index. For example, ["a","bb","c"] with index 1 bolds
     * characters 1 to 3. index must be inside the array.
     */
    private static SpannableString bold(String[] items, int index) {
        StringBuilder sb = new StringBuilder();
        int from = 0;
        for (int i = 0; i < items.length; i++) {
            if (i == index) {
                from = sb.length();
            }
            sb.append(items[i]);
        }
        SpannableString s = new SpannableString(sb);
        s.setSpan(new StyleSpan(Typeface.BOLD), from, from + items[index].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
