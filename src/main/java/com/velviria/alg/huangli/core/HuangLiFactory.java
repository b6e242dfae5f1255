package com.velviria.alg.huangli.core;

import android.content.Context;

import com.velviria.alg.lunar.Lunar;
import com.velviria.alg.lunar.LunarUtils;
import com.velviria.alg.lunar.SolarTerms;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Builds the almanac of a day (HuangLi) by the traditional rules: the month turns on each jie
 * day, the 12 officers (建除) and the 12 day gods (黄道/黑道) count from the month branch, the
 * shichen gods from the day branch, the 28 mansions run on unbroken from the 七元 cycle, the nine
 * stars of the day ascend from the 甲子 day nearest 冬至 and descend from the one nearest 夏至.
 * Yi/ji start from the officer of the day and take the Pengzu taboos of its stem and branch.
 * The almanac pages count days from startCalendar (1901-01-01); the last page is MAX_TIME_MILLIS.
 */
public final class HuangLiFactory {

    public static final Calendar startCalendar;
    public static final long startMillis;
    public static final long MIN_TIME_MILLIS;
    public static final long MAX_TIME_MILLIS;
    /** Pages of the almanac pager: 1901-01-01 plus 0..54420 days. */
    public static final int PAGE_COUNT = 54421;

    static {
        startCalendar = Calendar.getInstance();
        startCalendar.clear();
        startCalendar.set(1901, Calendar.JANUARY, 1);
        startMillis = startCalendar.getTimeInMillis();
        MIN_TIME_MILLIS = startMillis;
        Calendar end = (Calendar) startCalendar.clone();
        end.add(Calendar.DATE, PAGE_COUNT - 1);
        MAX_TIME_MILLIS = end.getTimeInMillis();
    }

    /** Branch of each stem's 禄. */
    private static final int[] LU = {2, 3, 5, 6, 5, 6, 8, 9, 11, 0};
    private static final int[] LOSHU = {4, 9, 2, 3, 5, 7, 8, 1, 6};
    private static final int[] QILIN = {21, 5, 8, 13};
    private static final int[] FENGHUANG = {11, 17, 16, 18};
    private static final String TANBING = "壬寅壬午庚午甲寅乙卯己卯";

    /** Yi and ji of the 12 officers 建..闭. */
    private static final String[] OFFICER_YI = {
            "出行#上任#会友#祈福#上书#求财", "祭祀#祈福#解除#沐浴#求医#治病#扫舍#裁衣",
            "祭祀#祈福#嫁娶#开市#交易#纳财#裁衣", "祭祀#修饰垣墙#平治道涂#涂泥",
            "祭祀#祈福#嫁娶#纳采#订盟#交易#立券#纳畜#入学", "祭祀#祈福#纳采#订盟#捕捉#修造",
            "求医#治病#破屋#坏垣#解除", "祭祀#祈福#安床#纳畜#沐浴",
            "嫁娶#开市#入学#入宅#移徙#交易#纳财#出行#祈福#祭祀#开光", "纳财#捕捉#纳畜#交易#栽种#求嗣",
            "祭祀#祈福#开市#开光#入学#嫁娶#出行#求医#交易#纳财#动土#入宅", "安葬#筑堤#补垣#塞穴"};
    private static final String[] OFFICER_JI = {
            "动土#开仓#掘井#乘船#安葬", "嫁娶#出行#移徙#上任#开市", "栽种#服药#上任#安葬#动土",
            "祈福#嫁娶#开市#栽种#安葬", "词讼#出行#求医#移徙", "开市#交易#移徙#出行#开仓",
            "嫁娶#开市#出行#移徙#入宅#动土#安葬#交易", "登高#乘船#出行#嫁娶#移徙", "词讼",
            "出行#安葬#开光#上任", "安葬#破土#伐木", "开市#出行#求医#嫁娶#动土#开光"};
    /** What the Pengzu taboos forbid on each stem and branch ("" where nothing in the lists). */
    private static final String[] PZ_GAN = {"开仓", "栽种", "作灶", "理发", "置产", "立券", "纺织", "酝酿", "开渠", "词讼"};
    private static final String[] PZ_ZHI = {"", "冠笄", "祭祀", "掘井", "", "出行", "盖屋", "服药", "安床", "会友", "", "嫁娶"};

    /**
     * Gods by month: name, then 12 day stems or branches for the months 寅..丑, or after "S" four
     * season groups (spring..winter); a day matching its month's entry has the god.
     */
    private static final String[] JISHEN = {
            "天德:丁申壬辛亥甲癸寅丙乙巳庚", "天德合:壬巳丁丙寅己戊亥辛庚申乙", "月德:丙甲壬庚丙甲壬庚丙甲壬庚",
            "月德合:辛己丁乙辛己丁乙辛己丁乙", "月恩:丙丁庚己戊辛壬癸庚乙甲辛", "天喜:戌亥子丑寅卯辰巳午未申酉",
            "生气:子丑寅卯辰巳午未申酉戌亥", "天马:午申戌子寅辰午申戌子寅辰", "驿马:申巳寅亥申巳寅亥申巳寅亥",
            "六合:亥戌酉申未午巳辰卯寅丑子", "五富:亥寅巳申亥寅巳申亥寅巳申", "益后:子午丑未寅申卯酉辰戌巳亥",
            "续世:丑未寅申卯酉辰戌巳亥午子", "要安:寅申卯酉辰戌巳亥午子未丑", "玉宇:卯酉辰戌巳亥午子未丑申寅",
            "金堂:辰戌巳亥午子未丑申寅酉卯", "敬安:未丑申寅酉卯戌辰亥巳子午", "普护:申寅酉卯戌辰亥巳子午丑未",
            "福生:酉卯戌辰亥巳子午丑未寅申", "圣心:亥巳子午丑未寅申卯酉辰戌", "四相:S丙丁,戊己,壬癸,甲乙",
            "时德:S午,辰,子,寅", "王日:S寅,巳,申,亥", "官日:S卯,午,酉,子", "相日:S巳,申,亥,寅",
            "民日:S午,酉,子,卯", "守日:S酉,子,卯,午", "母仓:S亥子,寅卯,辰戌丑未,申酉"};
    private static final String[] XIONGSHA = {
            "月破:申酉戌亥子丑寅卯辰巳午未", "月煞:丑戌未辰丑戌未辰丑戌未辰", "劫煞:亥申巳寅亥申巳寅亥申巳寅",
            "灾煞:子酉午卯子酉午卯子酉午卯", "月刑:巳子辰申午丑寅酉未亥卯戌", "月害:巳辰卯寅丑子亥戌酉申未午",
            "天罡:巳子未寅酉辰亥午丑申卯戌", "河魁:亥午丑申卯戌巳子未寅酉辰", "死神:巳午未申酉戌亥子丑寅卯辰",
            "天吏:酉午卯子酉午卯子酉午卯子", "大时:卯子酉午卯子酉午卯子酉午", "游祸:巳寅亥申巳寅亥申巳寅亥申",
            "往亡:寅巳申亥卯午酉子辰未戌丑", "归忌:丑寅子丑寅子丑寅子丑寅子", "天火:子卯午酉子卯午酉子卯午酉",
            "月厌:戌酉申未午巳辰卯寅丑子亥", "九空:辰丑戌未辰丑戌未辰丑戌未", "四击:S未,戌,丑,辰",
            "五虚:S巳酉丑,申子辰,亥卯未,寅午戌", "重日:S巳亥,巳亥,巳亥,巳亥"};

    /** 胎神: where the stem and the branch put it, and a direction code for each of the 60 days. */
    private static final String[] TAI_GAN = {"门", "碓磨", "厨灶", "仓库", "房床"};
    private static final String[] TAI_ZHI = {"碓", "厕", "炉", "门", "栖", "床"};
    private static final String TAI_DIRECTION = "aabbbbbccccccdddddeeeeeefffffNNNNNMMSSSWEEEEMgggggghhhhhaaaa";
    private static final String TAI_CODES = "abcdefghNMSWE";
    private static final String[] TAI_PLACES = {"外东南", "外正南", "外西南", "外正西", "外西北", "外正北", "外东北",
            "外正东", "房内北", "房内中", "房内南", "房内西", "房内东"};

    private static Context appContext;

    private HuangLiFactory() {
    }

    /** Keeps the application context for callers that have none at hand. */
    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return appContext;
    }

    public static HuangLi create(Calendar calendar) {
        HuangLi h = new HuangLi();
        Calendar solar = (Calendar) calendar.clone();
        h.solar = solar;
        h.lunar = new Lunar(solar);
        int ed = LunarUtils.epochDay(solar);
        int year = solar.get(Calendar.YEAR);
        h.solarYear = year;
        h.solarMonth = solar.get(Calendar.MONTH);
        h.solarDay = solar.get(Calendar.DAY_OF_MONTH);
        h.lunarYear = h.lunar.getLunarYear();
        h.lunarMonth = h.lunar.getLunarMonth();
        h.lunarDay = h.lunar.getLunarDay();
        h.week = solar.get(Calendar.DAY_OF_WEEK);
        h.isWeekEnd = h.week == Calendar.SUNDAY || h.week == Calendar.SATURDAY;

        // pillars by the day: the month turns on the jie day, the year on the 立春 day
        int[] termYear = new int[1];
        int jie = SolarTerms.termAtOrBefore(ed, year, true, termYear);
        int monthBranch = (jie / 2 + 1) % 12;
        h.cyclicalYear = Lunar.mod((jie >= 2 ? termYear[0] : termYear[0] - 1) - 4, 60);
        h.cyclicalMonth = Lunar.monthPillar(h.cyclicalYear, monthBranch);
        h.cyclicalDay = Lunar.dayPillar(ed);
        h.cyclicalTime = h.lunar.getCyclicalTime();
        int stem = h.cyclicalDay % 10;
        int branch = h.cyclicalDay % 12;
        int season = Lunar.mod(monthBranch - 2, 12) / 3;

        h.animal = branch;
        h.animalzc = (branch + 6) % 12;
        h.jianchu = Lunar.mod(branch - monthBranch, 12);
        h.jinfujing = Lunar.mod(branch - godStart(monthBranch), 12);
        h.shichenxiongji = new int[12];
        for (int i = 0; i < 12; i++) {
            h.shichenxiongji[i] = isYellowPath(Lunar.mod(i - godStart(branch), 12)) ? 1 : -1;
        }
        // 1949-10-01, a 甲子 Saturday of the sixth 元, was under 氐
        h.xingxiu = Lunar.mod(ed + 7, 28);

        for (int i = 0; i < 24; i++) {
            if (SolarTerms.termDay(year, i) == ed) {
                h.jieqi = i;
            }
        }
        h.jieInMonth = SolarTerms.termCalendar(year, h.solarMonth * 2);
        h.qiInMonth = SolarTerms.termCalendar(year, h.solarMonth * 2 + 1);
        int term = SolarTerms.termAtOrBefore(ed, year, false, termYear);
        h.wuhou = term * 3 + Math.min((ed - SolarTerms.termDay(termYear[0], term)) / 5, 2);

        int month = h.lunarMonth > 12 ? h.lunarMonth - 12 : h.lunarMonth;
        h.liuyao = (month + h.lunarDay - 2) % 6;
        h.luHu = LU[stem];
        h.luJin = -1;
        for (int s = 0; s < 10 && h.luJin == -1; s++) {
            if (LU[s] == branch) {
                h.luJin = s;
            }
        }
        h.feixing = grid(dayStar(ed, year));
        h.taishen = taiShen(h.cyclicalDay);

        String ganZhi = Lunar.getCyclicalString(h.cyclicalDay);
        h.jishen = gods(JISHEN, monthBranch, season, ganZhi);
        h.xiongshen = gods(XIONGSHA, monthBranch, season, ganZhi);
        List<String> yi = split(OFFICER_YI[h.jianchu]);
        List<String> ji = split(OFFICER_JI[h.jianchu]);
        for (String taboo : new String[]{PZ_GAN[stem], PZ_ZHI[branch]}) {
            if (taboo.length() > 0) {
                yi.remove(taboo);
                if (!ji.contains(taboo)) {
                    ji.add(taboo);
                }
            }
        }
        h.yidata = join(yi);
        h.jidata = join(ji);

        h.isQilin = h.xingxiu == QILIN[season];
        h.isFenghuang = h.xingxiu == FENGHUANG[season];
        h.isTanbing = TANBING.contains(ganZhi);
        h.isPublicHoliday = isPublicHoliday(h, ed);
        h.isHoliday = h.isWeekEnd || h.isPublicHoliday;
        // no adjusted working days: the yearly holiday arrangements are not in the data
        h.isTiaoXiu = false;
        return h;
    }

    /** Nine-digit Lo Shu charts (rows from the south) of the year and month stars of a moment. */
    public static int[] getFeixingNumbers(Lunar lunar) {
        int cy = lunar.getCyclicalYear();
        int year = Lunar.mod(lunar.getSolarYear() - 4, 60) == cy ? lunar.getSolarYear() : lunar.getSolarYear() - 1;
        int yearStar = Lunar.mod(10 - year % 9, 9) + 1;
        int start = new int[]{8, 5, 2}[(cy % 12) % 3];
        int monthStar = Lunar.mod(start - 1 - Lunar.mod(lunar.getCyclicalMonth() % 12 - 2, 12), 9) + 1;
        return new int[]{gridNumber(yearStar), gridNumber(monthStar)};
    }

    /** Branch where 青龙 stands for a month (or, for the shichen, a day) branch. */
    private static int godStart(int branch) {
        return Lunar.mod(branch - 2, 6) * 2;
    }

    /** 青龙, 明堂, 金匮, 天德, 玉堂 and 司命 walk the yellow path. */
    public static boolean isYellowPath(int god) {
        return god == 0 || god == 1 || god == 4 || god == 5 || god == 7 || god == 10;
    }

    private static int dayStar(int ed, int year) {
        int best = Integer.MIN_VALUE;
        boolean yang = false;
        for (int y = year - 1; y <= year; y++) {
            for (int idx = 11; idx <= 23; idx += 12) {
                int start = nearestJiaZi(SolarTerms.termDay(y, idx));
                if (start <= ed && start > best) {
                    best = start;
                    yang = idx == 23;
                }
            }
        }
        int n = (ed - best) % 9;
        return yang ? n + 1 : 9 - n;
    }

    private static int nearestJiaZi(int day) {
        int back = Lunar.dayPillar(day);
        return back <= 60 - back ? day - back : day + 60 - back;
    }

    private static int[][] grid(int center) {
        int[][] g = new int[3][3];
        for (int i = 0; i < 9; i++) {
            g[i / 3][i % 3] = Lunar.mod(LOSHU[i] - 6 + center, 9) + 1;
        }
        return g;
    }

    private static int gridNumber(int center) {
        int n = 0;
        for (int[] row : grid(center)) {
            for (int v : row) {
                n = n * 10 + v;
            }
        }
        return n;
    }

    private static String taiShen(int cyclical) {
        String g = TAI_GAN[cyclical % 10 % 5];
        String z = TAI_ZHI[cyclical % 12 % 6];
        String place;
        if ("门".equals(g) && "栖".equals(z)) {
            place = "门鸡栖";
        } else if (g.contains(z)) {
            place = g.length() == 1 ? "大门" : "占" + g;
        } else {
            place = g.length() + z.length() == 2 ? "占" + g + z : g + z;
        }
        return place + TAI_PLACES[TAI_CODES.indexOf(TAI_DIRECTION.charAt(cyclical))];
    }

    private static String gods(String[] rules, int monthBranch, int season, String ganZhi) {
        StringBuilder sb = new StringBuilder();
        for (String rule : rules) {
            int colon = rule.indexOf(':');
            String table = rule.substring(colon + 1);
            String entry = table.charAt(0) == 'S'
                    ? table.substring(1).split(",")[season]
                    : String.valueOf(table.charAt(Lunar.mod(monthBranch - 2, 12)));
            if (entry.indexOf(ganZhi.charAt(0)) >= 0 || entry.indexOf(ganZhi.charAt(1)) >= 0) {
                sb.append(sb.length() > 0 ? "#" : "").append(rule, 0, colon);
            }
        }
        return sb.toString();
    }

    /**
     * Statutory days off by the national rule: 元旦, 春节 (初一-初三), 劳动节, 国庆 (1-3), and from
     * 2008 清明, 端午, 中秋; from 2025 also 除夕 and 5月2日.
     */
    private static boolean isPublicHoliday(HuangLi h, int ed) {
        int m = h.solarMonth + 1;
        int d = h.solarDay;
        boolean since2008 = h.solarYear >= 2008;
        boolean since2025 = h.solarYear >= 2025;
        if (m == 1 && d == 1 || m == 5 && (d == 1 || d == 2 && since2025) || m == 10 && d <= 3) {
            return true;
        }
        if (h.lunarMonth == 1 && h.lunarDay <= 3) {
            return true;
        }
        if (since2025 && h.lunarMonth == 12 && h.lunarDay == LunarUtils.monthDays(h.lunarYear, 12)) {
            return true;
        }
        return since2008 && (h.jieqi == 6 || h.lunarMonth == 5 && h.lunarDay == 5 || h.lunarMonth == 8 && h.lunarDay == 15);
    }

    private static List<String> split(String items) {
        List<String> list = new ArrayList<String>();
        for (String s : items.split("#")) {
            list.add(s);
        }
        return list;
    }

    private static String join(List<String> items) {
        StringBuilder sb = new StringBuilder();
        for (String s : items) {
            sb.append(sb.length() > 0 ? "#" : "").append(s);
        }
        return sb.toString();
    }
}
