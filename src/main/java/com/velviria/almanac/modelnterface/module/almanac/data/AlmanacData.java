/*
 * Display model for one almanac day: it copies a computed HuangLi through the superclass
 * constructor, then carries the formatted strings, direction texts, sun and moon times,
 * hour-pillar text and festival list that other code writes into its public fields. toString
 * prints a dated header, the superclass dump and a subset of these fields for logging.
 */
package com.velviria.almanac.modelnterface.module.almanac.data;

import android.text.SpannableString;

import com.velviria.alg.huangli.core.HuangLi;
import com.velviria.feast.core.Feast;

import java.util.List;

/**
 * Fields are public and start as null, 0, false or -1 until set; nothing in this class derives
 * them from the HuangLi values.
 */
public class AlmanacData extends HuangLi {

    public String cyclicalYearStr; // 年柱
    public String cyclicalMonthStr;// 月柱
    public String cyclicalDayStr; // 日柱
    public String cyclicalTimeStr;// 时柱

    public String weekCNStr; // 星期 中文，如：星期一
    public String weekENStr; // 英文星期
    public String lunarDateStr; // 例如 4月初8
    public String monthStrEn;// 阳历 英文月份
    public String lunarStr; // 农历 几年 生肖 如：2017年 鸡年
    public String lunarYearStr;
    public String lunarMonthStr;
    public String lunarDayStr; // 例如：四月八
    public String animalzcStr;
    public String animalcsnsStr;
    public String animalfwStr;
    public String animalnsStr;

    public boolean isLunarDay; // 是否是农历
    public String solarStr;// 阳历 如：5月20

    // 农历相关
    public String nayinwuxingStr;// 纳音五行
    public String xingXiuStr; // 28星宿 如：觜火猴
    public String xingXiuFullStr; // 28星宿信息 如：星宿 觜火猴（凶星）危者，凶也。万事不宜，唯利捕捉。阳男阴女灾厄之宿。宜修坟墓，祈福禳灾。凶
    public String jianChuStr; // 12建除值神 如：建星
    public String jieQiStr;// 特殊节气标记
    public String tianGanWuXingStr;// 天干五行 如：壬
    public String diZhiWuXingStr;// 地支五行 如：辰

    public String xingshenStr;// 星神方位描述 大部分是吉神，有几个是不吉的
    public String xishenfwStr; // 喜神方位
    public String guishenfwStr;// 贵神方位
    public String yinguishenfwStr;// 阴贵神方位
    public String caishenfwStr;// 财神方位
    public String shengmenfwStr;// 生门方位

    public String richu; // 日出
    public String riluo;// 日落
    public String zhongtian;// 中天
    public String yueluo; // 月落
    public String yuechu; // 月出
    public String yuezhong; // 月中
    public String tianliang; // 天亮
    public String tianhei;// 天黑
    public String sunTime;// 日出0:00--24:00 时间表示
    public String dayTime; // 白天时长 00:00--24:00 时间表示

    /**
     * Styled variants kept for display; the plain String fields below carry the same hour data
     * without spans, and toString prints these spanned ones as their text.
     */
    public SpannableString shichenGanStr; // 时辰天干
    public SpannableString shichenZhiStr; // 时辰地支
    public SpannableString shichenjixiongStr; // 时辰吉凶

    public String shichenGan; // 时辰天干
    public String shichenZhi; // 时辰地支
    public String shichenjixiong; // 时辰吉凶

    public String pzGanDesc;    //日柱天干描述
    public String pzZhiDesc;    //日柱地支描述
    public String pzGanLabel;   //日柱-天干
    public String pzZhiLabel;   //日柱-地支
    public String pzJianchuDesc; //日柱-建除：宜忌描述
    public String pzJianchuLabel; //日柱-建除

    /* 位置 */
    public String solarShichen;
    public int position; //页面下标
    /**
     * Stays -1 until an image is assigned.
     */
    public int caiTuId = -1; //当前日期的彩图图片

    /**
     * Printed through List.toString in toString, so a list that was never set shows as null.
     */
    public List<Feast> festivalList; //阳历公历节日，阴历农历节日, 二十四节气

    /**
     * Hands the source HuangLi to the superclass constructor; the display fields added here stay
     * unset afterwards.
     */
    public AlmanacData(HuangLi huangLi) {
        super(huangLi);
    }

    @Override
    public String toString() {
        // The solar month is printed plus one, so a zero-based solarMonth of 0 shows as 1, while
        // the lunar month is printed unchanged; fields such as lunarYearStr, the pz labels and
        // solarShichen are left out of the output.
        return String.format("[AlmanacData][公元%d/%d/%d, 农历%d/%d/%d]\n",
                solarYear, solarMonth + 1, solarDay,
                lunarYear, lunarMonth, lunarDay) + super.toString() + "\n" +
                "AlmanacData{" +
                "solarStr='" + solarStr + '\'' +
                ", monthStrEn='" + monthStrEn + '\'' +
                ", weekCNStr='" + weekCNStr + '\'' +
                ", weekENStr='" + weekENStr + '\'' +
                ", lunarStr='" + lunarStr + '\'' +
                ", lunarDayStr='" + lunarDayStr + '\'' +
                ", cyclicalYearStr='" + cyclicalYearStr + '\'' +
                ", cyclicalMonthStr='" + cyclicalMonthStr + '\'' +
                ", cyclicalDayStr='" + cyclicalDayStr + '\'' +
                ", cyclicalTimeStr='" + cyclicalTimeStr + '\'' +
                ", animalzcStr='" + animalzcStr + '\'' +
                ", lunarDateStr='" + lunarDateStr + '\'' +
                ", isLunarDay=" + isLunarDay +
                ", nayinwuxingStr='" + nayinwuxingStr + '\'' +
                ", xingXiuStr='" + xingXiuStr + '\'' +
                ", jianChuStr='" + jianChuStr + '\'' +
                ", jieQiStr='" + jieQiStr + '\'' +
                ", tianGanWuXingStr='" + tianGanWuXingStr + '\'' +
                ", diZhiWuXingStr='" + diZhiWuXingStr + '\'' +
                ", xingshenStr='" + xingshenStr + '\'' +
                ", xishenfwStr='" + xishenfwStr + '\'' +
                ", guishenfwStr='" + guishenfwStr + '\'' +
                ", yinguishenfwStr='" + yinguishenfwStr + '\'' +
                ", caishenfwStr='" + caishenfwStr + '\'' +
                ", shengmenfwStr='" + shengmenfwStr + '\'' +
                ", richu='" + richu + '\'' +
                ", riluo='" + riluo + '\'' +
                ", zhongtian='" + zhongtian + '\'' +
                ", yueluo='" + yueluo + '\'' +
                ", yuechu='" + yuechu + '\'' +
                ", yuezhong='" + yuezhong + '\'' +
                ", tianliang='" + tianliang + '\'' +
                ", tianhei='" + tianhei + '\'' +
                ", sunTime='" + sunTime + '\'' +
                ", dayTime='" + dayTime + '\'' +
                ", shichenGanStr=" + shichenGanStr +
                ", shichenZhiStr=" + shichenZhiStr +
                ", shichenjixiongStr=" + shichenjixiongStr +
                ", position=" + position +
                ", caiTuId=" + caiTuId +
                ", festivalList=" + festivalList +
                '}';
    }
}
