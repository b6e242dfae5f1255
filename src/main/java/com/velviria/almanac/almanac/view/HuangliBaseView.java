/*
 * A LinearLayout that renders one day's AlmanacData (lunar date, weekday, yi/ji, shichen, lucky
 * directions, ganzhi, wuxing, festivals) into a layout chosen by the subclass. setHuangLi stores
 * the day, inflates and binds the child views on the first call only, and then refreshUi fills
 * every field from the stored data. Taps on a section are handled by onClick. Some open other
 * screens directly (web page, festival, zeri, luopan, voice); others pass a numeric code to
 * OnAlmanacListener, and most of them log an analytics event. Subclasses supply the layout id, the
 * zodiac drawable lookup and the mode.
 */
package com.velviria.almanac.almanac.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.route.AlmanacRouter;
import com.velviria.almanac.voice.VoiceRouter;
import com.velviria.almanac.web.WebRouter;
import com.velviria.almanac.yunshi.AlmanacSettings;
import com.velviria.almanac.common.StringHelper;
import com.velviria.feast.core.Feast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import oms.mmc.util.DebugConfig;

/**
 * 万年历-首页子view（底层view）<br>
 * 对应绿色、红色2种黄历
 */
public abstract class HuangliBaseView extends LinearLayout implements View.OnClickListener {
    private View topLayout;
    private TextView dateText, weekText; // 上面日期、星期
    private TextView jieQiText, festivalHolidayText; // 节气、传统节日、法定假日、公休节假

    private TextView dayText;
    private TextView holidayText;
    private ImageView holidayImage;
    private ImageView jieQiImage;
    private TextView shichenGanText; // 时辰
    private TextView shichenZhiText;
    private TextView shichenJiXiongText;
    private TextView festivalMoreText; // 更多
    private TextView huangDaoText, animalChongText, animalChongAgeText; // 黄道黑道，冲煞
    private TextView taiShenText, yiText, jiText; // 胎神、宜、忌
    private TextView xiShenText, caiShenText, guiShenText, shengMenText, zeriText; // 喜神、财神、贵神、生门、择日
    private TextView nayinText, wuXingGanText, wuXingZhiText;// 五行
    private TextView twelveGodsText; // 12神
    private TextView pengZhuText; // 彭祖百忌
    private TextView yearGanZhiText; // 年月日时干支
    private TextView monthGanZhiText;
    private TextView dayGanZhiText;
    private TextView hourGanZhiText;
    private TextView xingXiuText; // 28宿

    private ImageView zhengAnimalImage, chongAnimalImage; // 今日生肖方位、冲生肖

    /**
     * Assigned in initViews, not in the constructor, so it stays null until the first setHuangLi;
     * subclasses' getAnimalResId relies on it.
     */
    protected Context context;

    /**
     * Guards initViews so the layout is inflated and bound only once, however often setHuangLi is
     * called; inflating again would add duplicate children.
     */
    private boolean initialized = false;
    /**
     * Day currently shown; refreshUi renders it, and onClick reads it for the solar-term and
     * festival routing.
     */
    private AlmanacData data;
    private OnAlmanacListener listener;

    public HuangliBaseView(Context c) {
        super(c);
    }

    /**
     * Inflates the subclass layout, caches each child view, then registers this as click handler
     * on the tappable sections. Row containers and their inner text views share the handler, so a
     * tap on either reaches the same branch in onClick.
     */
    private void initViews(Context c) {
        if (!initialized) {
            initialized = true;
            setOrientation(VERTICAL);
            setBackgroundResource(R.drawable.alc_home_hl_top_bg_color);
            // Passing this as root attaches the inflated children here, so the findViewById calls
            // below search them.
            inflate(c, getInflateLayoutId(), this);

            context = c;

            topLayout = findViewById(R.id.alc_huangli_top_layout);
            topLayout.setOnClickListener(this);
            jieQiText = (TextView) findViewById(R.id.alc_home_hl_top_fes_jieqi_text);
            festivalHolidayText = (TextView) findViewById(R.id.alc_home_hl_fes_holiday_text);
            dayText = (TextView) findViewById(R.id.alc_home_hl_top_day_text);
            zeriText = (TextView) findViewById(R.id.alc_home_hl_zeri_img);
            holidayImage = (ImageView) findViewById(R.id.alc_home_hl_top_holiday_image);
            jieQiImage = (ImageView) findViewById(R.id.alc_home_hl_top_jieqi_tv);
            holidayText = (TextView) findViewById(R.id.alc_home_hl_top_holiday_tv);
            festivalHolidayText.setOnClickListener(this);
            zeriText.setOnClickListener(this);
            dateText = (TextView) findViewById(R.id.alc_home_hl_top_date_text);
            weekText = (TextView) findViewById(R.id.alc_home_hl_top_week_text);
            festivalMoreText = (TextView) findViewById(R.id.alc_home_hl_fes_holiday_more_text);
            huangDaoText = (TextView) findViewById(R.id.alc_home_hl_huandao_heidao_tv);
            animalChongText = (TextView) findViewById(R.id.alc_home_hl_shengxiao_chong_tv);
            animalChongAgeText = (TextView) findViewById(R.id.alc_home_hl_shengxiao_chong_age);
            zhengAnimalImage = (ImageView) findViewById(R.id.alc_home_hl_animal_zheng_image);
            chongAnimalImage = (ImageView) findViewById(R.id.alc_home_hl_animal_chong_image);
            yiText = (TextView) findViewById(R.id.alc_home_hl_yi_tv);
            jiText = (TextView) findViewById(R.id.alc_home_hl_ji_tv);
            luoPanImage = (ImageView) findViewById(R.id.alc_home_hl_luopan_icon);
            xiShenText = (TextView) findViewById(R.id.alc_home_hl_luopan_jishen_xi_tv);
            caiShenText = (TextView) findViewById(R.id.alc_home_hl_luopan_jishen_cai_tv);
            guiShenText = (TextView) findViewById(R.id.alc_home_hl_luopan_jishen_gui_tv);
            shengMenText = (TextView) findViewById(R.id.alc_home_hl_luopan_jishen_sheng_tv);
            shichenGanText = (TextView) findViewById(R.id.alc_home_hl_shichen_gan_text);
            shichenZhiText = (TextView) findViewById(R.id.alc_home_hl_shichen_zhi_text);
            shichenJiXiongText = (TextView) findViewById(R.id.alc_home_hl_shichen_jixiong_text);
            taiShenText = (TextView) findViewById(R.id.alc_home_hl_taisheng_tv);
            wuXingGanText = (TextView) findViewById(R.id.alc_home_hl_wuxing_gan_tv);
            wuXingZhiText = (TextView) findViewById(R.id.alc_home_hl_wuxing_zhi_tv);
            nayinText = (TextView) findViewById(R.id.alc_home_hl_wuxing_nayin_tv);
            xingXiuText = (TextView) findViewById(R.id.alc_home_hl_xingxiu_tv);
            yearGanZhiText = (TextView) findViewById(R.id.alc_home_hl_todaybazi_ganzhi_year);
            monthGanZhiText = (TextView) findViewById(R.id.alc_home_hl_todaybazi_ganzhi_month);
            dayGanZhiText = (TextView) findViewById(R.id.alc_home_hl_todaybazi_ganzhi_day);
            hourGanZhiText = (TextView) findViewById(R.id.alc_home_hl_todaybazi_ganzhi_hour);
            pengZhuText = (TextView) findViewById(R.id.alc_home_hl_pengzhu_baiji_tv);
            twelveGodsText = (TextView) findViewById(R.id.alc_home_hl_shier_shen_tv);

            jieQiText.setOnClickListener(this);
            festivalMoreText.setOnClickListener(this);
            findViewById(R.id.alc_home_hl_yi_ll).setOnClickListener(this);
            yiText.setOnClickListener(this);
            findViewById(R.id.alc_home_hl_ji_ll).setOnClickListener(this);
            jiText.setOnClickListener(this);
            findViewById(R.id.alc_home_hl_shichen_hour_ll).setOnClickListener(this);
            findViewById(R.id.alc_home_hl_luopan_ll).setOnClickListener(this);
            findViewById(R.id.alc_home_ll_huangdao_haidao).setOnClickListener(this);
            huangDaoText.setOnClickListener(this);
            findViewById(R.id.alc_home_hl_chongsha_ll).setOnClickListener(this);
            findViewById(R.id.alc_home_hl_today_wuxing_ll).setOnClickListener(this);
            findViewById(R.id.alc_home_hl_xingxiu_ll).setOnClickListener(this);
            xingXiuText.setOnClickListener(this);
            findViewById(R.id.alc_home_hl_shier_shen_ll).setOnClickListener(this);
            findViewById(R.id.alc_home_hl_pengzhu_baiji_ll).setOnClickListener(this);
            findViewById(R.id.alc_home_hl_today_bazi_ll).setOnClickListener(this);
            findViewById(R.id.alc_home_hl_taisheng_ll).setOnClickListener(this);
            taiShenText.setOnClickListener(this);
        }
    }

    /**
     * Dispatches by view id. eventName is set only on branches that should log an analytics event,
     * so early returns and unmatched ids log nothing.
     */
    @Override
    public void onClick(View v) {
        String eventName = null;
        int id = v.getId();
        if (id == R.id.alc_home_hl_top_fes_jieqi_text) {
            int jieqi = data.jieqi;
            // A jieqi of -1 means the day has no solar term, so there is no page to open.
            if (-1 == jieqi) {
                return;
            }
            int index = jieqi;
            String[] urls = ResourceHelper.getStringArray(R.array.alc_jieqi_urls);
            // The solar-term number indexes straight into the URL array: jieqi 3 opens urls[3],
            // titled with the term's name.
            WebRouter.openWebUrlWithTitle(urls[index], data.jieQiStr);
        } else if (id == R.id.alc_home_hl_yi_ll || id == R.id.alc_home_hl_yi_tv) {
            eventName = "宜";
            onYiClicked();
        } else if (id == R.id.alc_home_hl_ji_ll || R.id.alc_home_hl_ji_tv == id) {
            eventName = "忌";
            onJiClicked();
        } else if (id == R.id.alc_home_hl_shichen_hour_ll) {
            eventName = "时辰";
            onShiChenClicked();
        } else if (id == R.id.alc_home_hl_luopan_ll) {
            eventName = "吉神方位";
            showLuoPanDialog();
        } else if (id == R.id.alc_home_hl_taisheng_ll || R.id.alc_home_hl_taisheng_tv == id) {
            eventName = "胎神";
            onTaiShengClicked();
        } else if (id == R.id.alc_home_hl_today_wuxing_ll) {
            eventName = "今日五行";
            onWuXingClicked();
        } else if (id == R.id.alc_home_hl_today_bazi_ll) {
            eventName = "今日八字";
            onBaZiClicked();
        } else if (id == R.id.alc_home_hl_chongsha_ll) {
            eventName = "生肖正冲";
            onChongShaClicked();
        } else if (id == R.id.alc_home_hl_shier_shen_ll) {
            eventName = "十二神";
            onShiErShenClicked();
        } else if (id == R.id.alc_home_ll_huangdao_haidao || R.id.alc_home_hl_huandao_heidao_tv == id) {
            eventName = "黄道黑道";
            onHuangDaoHeiDaoClicked();
        } else if (id == R.id.alc_home_hl_xingxiu_ll) {
            eventName = "廿八宿";
            onXingXiuClicked();
        } else if (id == R.id.alc_home_hl_pengzhu_baiji_ll) {
            eventName = "彭祖百忌";
            onPengZhuClicked();
        } else if (id == R.id.alc_home_hl_fes_holiday_text
                || id == R.id.alc_home_hl_fes_holiday_more_text) {
            if (data != null) {
                List<Feast> festivals = data.festivalList;
                if (festivals == null || festivals.size() == 0) {
                    return;
                }
                // Ids are sent with types 0 and 1 first, then every other type, each group in list
                // order. A list typed [2, 0, 1] yields the ids of the second, third, then first
                // entry.
                List<String> ids = new ArrayList<>();
                for (Feast fes : festivals) {
                    if (fes.festivalType == 0 || fes.festivalType == 1) {
                        ids.add(String.valueOf(fes.id));
                    }
                }
                for (Feast fes : festivals) {
                    if (!(fes.festivalType == 0 || fes.festivalType == 1)) {
                        ids.add(String.valueOf(fes.id));
                    }
                }
                if (ids.size() == 0) {
                    return;
                }

                Calendar calendar = Calendar.getInstance();
                // clear() zeroes the time fields so only the date is set; the month is reduced by
                // one because Calendar months start at 0, e.g. solarMonth 3 becomes
                // Calendar.MARCH.
                calendar.clear();
                calendar.set(Calendar.YEAR, data.solarYear);
                calendar.set(Calendar.MONTH, data.solarMonth - 1);
                calendar.set(Calendar.DATE, data.solarDay);
                AlmanacRouter.openFestival(getContext(), calendar, ids.toArray(new String[0]));
                eventName = "节日详情";
            }
        } else if (id == R.id.alc_home_hl_zeri_img) {
            eventName = "专业择日";
            AlmanacRouter.openZeriMain(getContext());
        } else if (id == R.id.alc_huangli_top_layout) {
            eventName = "语言播报";
            VoiceRouter.openTodayVoice(getContext(), true);
        }

        if (eventName != null) {
            MobclickAgent.onEvent(context, "huangli_jiexi", eventName);
        }
    }

    /**
     * Opens the compass screen for the current moment rather than for the displayed day's date.
     */
    private void showLuoPanDialog() {
        AlmanacRouter.openLuopanFromCalendar(getContext(), Calendar.getInstance());
    }


    /**
     * Each section handler below passes a fixed code to the listener (yi 0, ji 1, shichen 2,
     * taishen 3, chongsha 4, huangdao 5, xingxiu 6, pengzu 7, twelve gods 8, wuxing 9, bazi 10).
     * It does nothing when no listener is set.
     */
    private void onYiClicked() {
        if (listener != null) {
            listener.onAction(0);
        }
    }

    private void onJiClicked() {
        if (listener != null) {
            listener.onAction(1);
        }
    }

    private void onShiChenClicked() {
        if (listener != null) {
            listener.onAction(2);
        }
    }

    private void onTaiShengClicked() {
        if (listener != null) {
            listener.onAction(3);
        }
    }

    private void onChongShaClicked() {
        if (listener != null) {
            listener.onAction(4);
        }
    }

    private void onHuangDaoHeiDaoClicked() {
        if (listener != null) {
            listener.onAction(5);
        }
    }

    private void onXingXiuClicked() {
        if (listener != null) {
            listener.onAction(6);
        }
    }

    private void onPengZhuClicked() {
        if (listener != null) {
            listener.onAction(7);
        }
    }

    private void onShiErShenClicked() {
        if (listener != null) {
            listener.onAction(8);
        }
    }

    private void onWuXingClicked() {
        if (listener != null) {
            listener.onAction(9);
        }
    }

    private void onBaZiClicked() {
        if (listener != null) {
            listener.onAction(10);
        }
    }

    private void setDay(int day) {
        dayText.setText(String.valueOf(day));
        // Removing font padding drops the extra space above and below the glyphs of the large day
        // number.
        dayText.setIncludeFontPadding(false);
    }

    /**
     * Zodiac image for the day, taken from the subclass lookup so it matches the green or red
     * style.
     */
    private void setZhengAnimal(int animal) {
        int resId = getAnimalResId(animal);
        zhengAnimalImage.setImageResource(resId);
    }

    // 冲生肖图片水平翻转显示
    private void setChongAnimal(int animal) {
        int resId = getAnimalResId(animal);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        Matrix matrix = new Matrix();
        // Row-major 3x3 matrix with an x-scale of -1 and no translation, which mirrors the image
        // left to right; the filter flag smooths the result.
        float[] values = new float[]{-1, 0, 0, 0, 1, 0, 0, 0, 1};
        matrix.setValues(values);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The mirrored copy is a separate bitmap, so the decoded source is released right away to
        // free its pixels.
        bitmap.recycle();
        chongAnimalImage.setImageBitmap(newBitmap);
    }

    private String resolveString(int id) {
        return ResourceHelper.getString(id);
    }

    /**
     * Each call overwrites what the previous day showed; the views are built on the first call
     * only.
     */
    public void setHuangLi(AlmanacData huangli) {
        data = huangli;
        initViews(getContext());
        refreshUi();
    }

    /**
     * Writes every bound view from data; it assumes initViews has run and that data's string
     * fields and lists are non-null.
     */
    private void refreshUi() {
        // Date line is the lunar label followed by the lunar month and day names.
        String lunar = resolveString(R.string.oms_mmc_date_lunar) + data.lunarMonthStr + data.lunarDayStr;
        dateText.setText(lunar);

        weekText.setText(data.weekCNStr);

        // 黄道黑道
        huangDaoText.setText(data.xingshenStr);

        //生肖、冲煞
        animalChongText.setText(data.animalzcStr);
        animalChongAgeText.setText(data.animalcsnsStr);
        setZhengAnimal(data.animal); // 今日生肖方位
        setChongAnimal(data.animalzc); // 冲生肖

        // 罗盘信息
        xiShenText.setText(data.xishenfwStr);
        caiShenText.setText(data.caishenfwStr);
        guiShenText.setText(data.guishenfwStr);
        shengMenText.setText(data.shengmenfwStr);

        // Peng Zu line: the stem label on the first line and the branch label on the second.
        pengZhuText.setText(data.pzGanLabel + "\n" + data.pzZhiLabel);
        taiShenText.setText(StringHelper.translateText(context, data.taishen));

        // 宜忌
        String yi = data.yidata.toString();
        String yis = StringHelper.translateText(context, yi);
        yiText.setText(yis);

        String ji = data.jidata.toString();
        String jis = StringHelper.translateText(context, ji);
        jiText.setText(jis);

        // 时辰
        if (shichenGanText != null) {
            shichenGanText.setText(data.shichenGanStr);
        }
        if (shichenZhiText != null) {
            shichenZhiText.setText(data.shichenZhiStr);
        }
        if (shichenJiXiongText != null) {
            shichenJiXiongText.setText(data.shichenjixiongStr);
        }

        // Ganzhi strings carry a '#' between stem and branch, which is stripped for the bazi row:
        // "A#B" shows as "AB".
        yearGanZhiText.setText(data.cyclicalYearStr.replace("#", ""));
        monthGanZhiText.setText(data.cyclicalMonthStr.replace("#", ""));
        dayGanZhiText.setText(data.cyclicalDayStr.replace("#", ""));
        hourGanZhiText.setText(data.cyclicalTimeStr.replace("#", ""));

        //今日五行
        String nayinStr = data.nayinwuxingStr;
        String nayinWuXing = "";
        if (nayinStr.contains("#")) {
            nayinWuXing = nayinStr.substring(nayinStr.indexOf("#") + 1, nayinStr.length());
        } else {
            char w = nayinStr.charAt(2);
            nayinWuXing = String.valueOf(w);
        }

        // In display mode 3 each wuxing string is kept from its first space to the end, space
        // included; in other modes only its second character is kept. "XY Z" gives " Z" in mode 3
        // and "Y" otherwise.
        int todayWuXingMode = AlmanacSettings.getDisplayMode(context);

        String tianGanWuXing = String.valueOf(data.tianGanWuXingStr);
        String diZhiWuXing = String.valueOf(data.diZhiWuXingStr);

        tianGanWuXing = String.valueOf(3 == todayWuXingMode ?
                tianGanWuXing.substring(tianGanWuXing.indexOf(" "), tianGanWuXing.length()) :
                tianGanWuXing.charAt(1));
        diZhiWuXing = String.valueOf(3 == todayWuXingMode ?
                diZhiWuXing.subSequence(diZhiWuXing.indexOf(" "), diZhiWuXing.length()) :
                diZhiWuXing.charAt(1));

        // cyclicalDayStr is split at '#': the part before it precedes the stem element, and the
        // part after it precedes the branch element. "A#B" with elements P and Q shows "AP" and
        // "BQ".
        String cyclicalDay = data.cyclicalDayStr;
        wuXingGanText.setText(cyclicalDay.substring(0, cyclicalDay.indexOf("#")) + tianGanWuXing);
        diZhiWuXing = cyclicalDay.substring(cyclicalDay.indexOf("#") + 1, cyclicalDay.length()) + diZhiWuXing;
        wuXingZhiText.setText(diZhiWuXing);

        // Nayin text shown is whatever precedes any '#', cut to at most two characters: "ABC#D"
        // shows "AB".
        nayinWuXing = data.nayinwuxingStr;
        if (nayinWuXing.contains("#")) {
            int endIndex = nayinWuXing.indexOf("#");
            nayinWuXing = nayinWuXing.substring(0, endIndex);
        }
        if (nayinWuXing.length() >= 2) {
            nayinWuXing = nayinWuXing.substring(0, 2);
        }
        nayinText.setText(nayinWuXing);

        //廿八宿
        xingXiuText.setText(data.xingXiuFullStr);

        //十二神
        twelveGodsText.setText(ResourceHelper.getFormattedString(R.string.almanac_some_day, new Object[]{data.jianChuStr}));

        // 节日
        String qilin = "";
        // Qilin and fenghuang labels are joined with no separator; tanbing goes on its own line
        // only when one of them is present.
        if (data.isQilin) {
            DebugConfig.log("[baseHuangli] isQilin is true!");
            qilin += resolveString(R.string.alc_data_ql);
        }
        if (data.isFenghuang) {
            DebugConfig.log("[baseHuangli] fenghuang is true!");
            qilin += resolveString(R.string.alc_data_fh);
        }
        if (data.isTanbing) {
            if (!TextUtils.isEmpty(qilin)) {
                qilin += "\n";
            }
            qilin += resolveString(R.string.alc_data_tanbing);
        }
        // Both festival texts are cleared first so that a day without entries does not keep the
        // previous day's text.
        jieQiText.setText("");
        festivalHolidayText.setText("");

        // Copy of the day's list; festivalList must be non-null for addAll.
        List<Feast> festivals = new ArrayList<>();
        festivals.addAll(data.festivalList);
        String jieqi = data.jieQiStr;
        if (TextUtils.isEmpty(jieqi)) {
            jieqi = "";
        }
        jieQiText.setText(jieqi);
        updateCaiTuImage();
        // Background and colour are reset on each refresh so no earlier styling carries over to
        // the new day.
        jieQiText.setBackgroundDrawable(null);
        jieQiText.setTextColor(ResourceHelper.getColor(R.color.alc_hl_color_black_first));

        setDay(data.solarDay);

        int len = festivals.size();
        String traditional = "";
        String folk = "";

        // count stops the loop once four non-empty names are taken; traditionalCount limits types
        // other than 0 and 1 to three of those. Empty names are skipped without being counted.
        int count = 0;
        int traditionalCount = 0;
        for (int i = 0; i < len && count <= 3; i++) {
            Feast f = festivals.get(i);
            String value1 = f.name;
            // Types 0 and 1 are collected in folk; all other types go to traditional.
            if (f.festivalType == 0 || f.festivalType == 1) {
                if (!TextUtils.isEmpty(value1)) {
                    count++;
                    String newLine = folk.equals("") ? "" : "\n";
                    // 在大字号下，不用自动换行
                    if (value1.length() > 16 && AlmanacSettings.isLargeFontMode(getContext())) {
                        // Worked case: in large font, a 20-character name becomes its first 17
                        // characters plus "..."; a name of exactly 17 keeps all 17 and still gets
                        // "...".
                        value1 = value1.substring(0, 17) + "...";
                    }
                    // 正常字号，最多换两行
                    else if (value1.length() >= 7 && !AlmanacSettings.isLargeFontMode(getContext())) {
                        // Worked case: in normal font, an 8-character name becomes its first 6
                        // characters plus "..."; a 6-character name is left whole.
                        value1 = value1.substring(0, 6) + "...";
                    }
                    folk += newLine + value1;
                }
            } else {
                if (traditionalCount <= 2) {
                    if (!TextUtils.isEmpty(value1)) {
                        count++;
                        traditionalCount++;
                        String newLine = traditional.equals("") ? "" : "\n";
                        if (value1.length() > 16 && AlmanacSettings.isLargeFontMode(getContext())) {
                            value1 = value1.substring(0, 17) + "...";
                        } else if (value1.length() >= 7 && !AlmanacSettings.isLargeFontMode(getContext())) {
                            value1 = value1.substring(0, 6) + "...";
                        }
                        traditional += newLine + value1;
                    }
                }
            }
        }

        // Final text stacks the qilin labels, then traditional names, then folk names, with a
        // newline only between non-empty parts.
        String value = qilin;
        DebugConfig.log("[huanli] traditional:" + traditional);
        if (!TextUtils.isEmpty(traditional)) {
            if (!TextUtils.isEmpty(value)) {
                value += "\n" + traditional;
            } else {
                value = traditional;
            }
        }
        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(folk)) {
            value += "\n";
        }
        value += folk;
        festivalHolidayText.setText(value);

        // The "more" link is hidden when there is nothing to expand.
        festivalMoreText.setVisibility(TextUtils.isEmpty(value) ? GONE : VISIBLE);

        // Badge shows for both public holidays and tiaoxiu days.
        if (data.isPublicHoliday || data.isTiaoXiu) {
            holidayImage.setVisibility(VISIBLE);
        } else {
            holidayImage.setVisibility(GONE);
        }
    }

    /**
     * Both markers are hidden first so a previous day's image or label never lingers, and a
     * caiTuId of -1 leaves both hidden. Solar-term ids map to a drawable named almanac_caitu_ plus
     * the id, which stays hidden if the lookup returns 0 or -1. Big-holiday ids instead show the
     * name at the same position in big_holiday_name, so the two holiday arrays must stay aligned.
     */
    private void updateCaiTuImage() {
        holidayText.setVisibility(GONE);
        jieQiImage.setVisibility(GONE);
        if (data.caiTuId != -1) {
            String[] jieqi = ResourceHelper.getStringArray(R.array.solar_terms_id);
            List<String> solarTermsId = Arrays.asList(jieqi);

            String[] holiday = ResourceHelper.getStringArray(R.array.big_holiday_id);
            List<String> bigHolidayId = Arrays.asList(holiday);

            if (solarTermsId.contains(String.valueOf(data.caiTuId))) {
                int imgId = ResourceHelper.getDrawableId("almanac_caitu_" + data.caiTuId, getContext().getPackageName());
                if (imgId == 0 || imgId == -1) {
                    jieQiImage.setVisibility(GONE);
                } else {
                    jieQiImage.setImageResource(imgId);
                    jieQiImage.setVisibility(VISIBLE);
                }
            } else if (bigHolidayId.contains(String.valueOf(data.caiTuId))) {
                int index = bigHolidayId.indexOf(String.valueOf(data.caiTuId));
                holidayText.setText(ResourceHelper.getStringArray(R.array.big_holiday_name)[index]);
                holidayText.setVisibility(VISIBLE);
            }
        }
    }


    /**
     * Handlers read listener at click time, so it may be set before or after setHuangLi.
     */
    public void setOnAlmanacListener(OnAlmanacListener listener) {
        this.listener = listener;
    }

    /**
     * Runs the given animation on the compass image; it does nothing until the first setHuangLi
     * has bound the view.
     */
    public void setLuoPanDirection(Animation from) {
        Log.i("SensorHelper", "mBottomLuoPanImg ==" + luoPanImage);
        if (luoPanImage != null) {
            luoPanImage.startAnimation(from);
            luoPanImage.postInvalidate();
        }
    }

    /**
     * Layout inflated once into this view; it must contain the ids that initViews binds without a
     * null check.
     */
    public abstract int getInflateLayoutId();

    /**
     * Returns a drawable id for a zodiac animal number; used for both the day's animal and the
     * clashing one.
     */
    public abstract int getAnimalResId(int animal);

    public abstract int getMode(); // 0 green, 1 red

    // 罗盘图
    private ImageView luoPanImage;

    /**
     * Receives the section code from the click handlers, from 0 to 10.
     */
    public static interface OnAlmanacListener {
        public void onAction(int which);
    }
}
