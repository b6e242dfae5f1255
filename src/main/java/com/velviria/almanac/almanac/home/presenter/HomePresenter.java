/*
 * Builds and shows a dialog that explains one item of an almanac day. setData stores the day's
 * data and the item code. show then looks up the item's title by that code, closes any dialog
 * still open from an earlier call, and shows a new one whose text buildMessage assembles from the
 * data fields for that code. Good and bad matters are split on '#', and each is paired with its
 * explanation from two string tables joined end to end.
 */
package com.velviria.almanac.almanac.home.presenter;

import android.app.Activity;
import android.app.AlertDialog;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;

import java.util.Arrays;
import java.util.List;

/**
 * Explains one item of the day page in a dialog. The item codes are HuangliBaseView's: 0 yi, 1 ji,
 * 2 shichen, 3 taishen, 4 chongsha, 5 huangdao, 6 xingxiu, 7 pengzu, 8 twelve gods, 9 wuxing,
 * 10 bazi.
 */
public class HomePresenter {

    private final Activity activity;
    private AlmanacData data;
    private int type;
    private AlertDialog dialog;

    public HomePresenter(Activity activity) {
        this.activity = activity;
    }

    public void setData(AlmanacData data, int type) {
        this.data = data;
        this.type = type;
    }

    public void show() {
        // The code indexes the titles array directly, so setData must already have stored a code
        // within that array. buildMessage also reads data, which stays null until setData runs.
        String title = activity.getResources().getStringArray(R.array.alc_hl_item_titles)[type];
        // Closing the earlier dialog keeps repeated calls from stacking dialogs, so the field
        // holds only the newest one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(buildMessage())
                .setPositiveButton(R.string.alc_dialog_ok, null).create();
        dialog.show();
    }

    String buildMessage() {
        // Any code outside 0 to 9, such as 10 or 11, falls to default and shows the four pillars
        // with their '#' markers removed.
        switch (type) {
            case 0:
                return explainYiJi(data.yidata.toString());
            case 1:
                return explainYiJi(data.jidata.toString());
            case 2:
                return data.shichenGan + " " + data.shichenZhi + " " + data.shichenjixiong;
            case 3:
                return data.taishen;
            case 4:
                return data.animalzcStr + "\n" + data.animalcsnsStr;
            case 5:
                return data.xingshenStr;
            case 6:
                return data.xingXiuFullStr;
            case 7:
                return data.pzGanLabel + "\n" + data.pzGanDesc + "\n\n" + data.pzZhiLabel + "\n" + data.pzZhiDesc;
            case 8:
                // data.jianchu indexes the description array directly, so it must lie within that
                // array.
                return activity.getString(R.string.almanac_some_day, data.jianChuStr) + "\n"
                        + activity.getResources().getStringArray(R.array.alc_pz_jianchu_desc)[data.jianchu];
            case 9:
                // Here each '#' becomes a space, while the pillars below drop it entirely.
                return data.nayinwuxingStr.replace('#', ' ') + "\n" + data.tianGanWuXingStr + "\n" + data.diZhiWuXingStr;
            default:
                return data.cyclicalYearStr.replace("#", "") + " " + data.cyclicalMonthStr.replace("#", "") + " "
                        + data.cyclicalDayStr.replace("#", "") + " " + data.cyclicalTimeStr.replace("#", "");
        }
    }

    /** Each '#'-separated item on its line, with its explanation where the tables have one. */
    private String explainYiJi(String items) {
        List<String> keys = concat(R.array.almanac_yiji_list, R.array.almanac_yiji_list2);
        List<String> values = concat(R.array.almanac_yiji_analysis, R.array.almanac_yiji_analysis2);
        StringBuilder sb = new StringBuilder();
        for (String item : items.split("#")) {
            // Empty pieces, as from a leading, trailing or doubled '#', are skipped.
            if (item.length() == 0) {
                continue;
            }
            // Keys and values are joined in the same order, so a matter's index in the keys finds
            // its explanation. For example, if the first list has ten entries, the third entry of
            // the second list is index 12 in both. This needs each analysis array to be as long as
            // its list array. An unknown item is shown without an explanation.
            int index = keys.indexOf(item);
            // A newline goes before every item except the first.
            sb.append(sb.length() > 0 ? "\n" : "").append(item).append(index >= 0 ? values.get(index) : "");
        }
        return sb.toString();
    }

    private List<String> concat(int first, int second) {
        String[] a = activity.getResources().getStringArray(first);
        String[] b = activity.getResources().getStringArray(second);
        // copyOf pads the array to the full length with nulls, and arraycopy then fills that tail
        // with b.
        String[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return Arrays.asList(all);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
