package com.velviria.alg.huangli.core;

import com.velviria.alg.lunar.Lunar;

import java.util.Arrays;
import java.util.Calendar;

/**
 * The almanac of one day as numbers and item lists, filled by HuangLiFactory. Indexes: jieqi
 * 0..23 (0 = 小寒, -1 none), jianchu 0..11 (建..闭), animal the day branch's zodiac and animalzc
 * the one it clashes with, luHu the branch of the day stem's 禄, luJin the stem whose 禄 is the
 * day branch (-1 none), liuyao 0..5, jinfujing the day's god 0..11 (青龙..勾陈), wuhou 0..71,
 * week 1..7 (Sunday first), xingxiu 0..27 (角..轸). yidata, jidata, jishen and xiongshen are
 * '#'-separated items. shichenxiongji holds 1 or -1 (bad) for the 12 shichen from 子.
 */
public class HuangLi {

    public Calendar solar;
    public Lunar lunar;
    public int solarYear;
    public int solarMonth; // 0-based like Calendar.MONTH
    public int solarDay;
    public int lunarYear;
    public int lunarMonth; // + 12 for a leap month
    public int lunarDay;
    public int week;
    public boolean isWeekEnd;

    public int cyclicalYear;
    public int cyclicalMonth;
    public int cyclicalDay;
    public int cyclicalTime;
    public int animal;
    public int animalzc;
    public int jianchu;
    public int jinfujing;
    public int xingxiu;
    public int jieqi = -1;
    public Calendar jieInMonth;
    public Calendar qiInMonth;
    public int wuhou;
    public int liuyao;
    public int luHu;
    public int luJin = -1;
    public int[][] feixing;
    public int[] shichenxiongji;

    public CharSequence yidata;
    public CharSequence jidata;
    public String jishen;
    public String xiongshen;
    public String taishen;

    public boolean isHoliday;
    public boolean isTiaoXiu;
    public boolean isPublicHoliday;
    public boolean isQilin;
    public boolean isFenghuang;
    public boolean isTanbing;

    public HuangLi() {
    }

    public HuangLi(HuangLi o) {
        solar = o.solar;
        lunar = o.lunar;
        solarYear = o.solarYear;
        solarMonth = o.solarMonth;
        solarDay = o.solarDay;
        lunarYear = o.lunarYear;
        lunarMonth = o.lunarMonth;
        lunarDay = o.lunarDay;
        week = o.week;
        isWeekEnd = o.isWeekEnd;
        cyclicalYear = o.cyclicalYear;
        cyclicalMonth = o.cyclicalMonth;
        cyclicalDay = o.cyclicalDay;
        cyclicalTime = o.cyclicalTime;
        animal = o.animal;
        animalzc = o.animalzc;
        jianchu = o.jianchu;
        jinfujing = o.jinfujing;
        xingxiu = o.xingxiu;
        jieqi = o.jieqi;
        jieInMonth = o.jieInMonth;
        qiInMonth = o.qiInMonth;
        wuhou = o.wuhou;
        liuyao = o.liuyao;
        luHu = o.luHu;
        luJin = o.luJin;
        feixing = o.feixing;
        shichenxiongji = o.shichenxiongji;
        yidata = o.yidata;
        jidata = o.jidata;
        jishen = o.jishen;
        xiongshen = o.xiongshen;
        taishen = o.taishen;
        isHoliday = o.isHoliday;
        isTiaoXiu = o.isTiaoXiu;
        isPublicHoliday = o.isPublicHoliday;
        isQilin = o.isQilin;
        isFenghuang = o.isFenghuang;
        isTanbing = o.isTanbing;
    }

    @Override
    public String toString() {
        return "HuangLi{cyclical=" + cyclicalYear + "/" + cyclicalMonth + "/" + cyclicalDay
                + ", jianchu=" + jianchu + ", xingxiu=" + xingxiu + ", jieqi=" + jieqi
                + ", yi=" + yidata + ", ji=" + jidata + ", jishen=" + jishen + ", xiongshen=" + xiongshen
                + ", taishen=" + taishen + ", feixing=" + Arrays.deepToString(feixing)
                + ", shichen=" + Arrays.toString(shichenxiongji) + ", holiday=" + isHoliday + "}";
    }
}
