/*
 * Fills one TextView with the detail text behind a single YI, JI, PZ, JISHEN or XIONGSHEN tab of a
 * day's almanac card. newInstance puts the tab type and a timestamp into the fragment arguments.
 * onViewCreated reads them back and computes the almanac data for that day. It then appends, in
 * order, an intro paragraph for the JISHEN and XIONGSHEN tabs, the per-item explanations taken
 * from string-array resources, and for YI and JI a closing declaration. The append helpers read
 * the type and data fields set earlier in onViewCreated, so they must run after those assignments.
 */
package com.velviria.almanac.almanac.cesuan.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velviria.alg.lunar.Lunar;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.base.algorithmic.AlmanacCalculator;
import com.velviria.almanac.base.fragment.AlmanacFragment;
import com.velviria.almanac.common.StringHelper;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.yunshi.AlmanacSettings;
import com.velviria.almanac.util.span.SpanHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TabCardDetailFragment extends AlmanacFragment {

    public enum TType {
        YI,
        JI,
        PZ,
        JISHEN,
        XIONGSHEN
    }

    private TType type = null;
    private AlmanacData data = null;


    /**
     * The timestamp is milliseconds since the epoch; the type is stored as a Serializable so
     * onViewCreated can cast it back to TType.
     */
    public static TabCardDetailFragment newInstance(TType type, long time) {
        TabCardDetailFragment psFragment = new TabCardDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ext_data", type);
        bundle.putLong("ext_data_1", time);

        psFragment.setArguments(bundle);
        return psFragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not resolved against the
        // container.
        return inflater.inflate(R.layout.alc_fragment_tabdetails, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The current time is used when there are no arguments, and again when the arguments lack
        // the timestamp key.
        long time = System.currentTimeMillis();
        if (null != this.getArguments()) {
            type = (TType) this.getArguments().getSerializable("ext_data");
            time = this.getArguments().getLong("ext_data_1", System.currentTimeMillis());
        }

        Calendar date = Calendar.getInstance();
        date.clear();
        date.setTimeInMillis(time);

        // Only JISHEN and XIONGSHEN request the shen-sha variant, whose jishen and xiongshen
        // fields appendShenSha reads; the other tabs use yidata, jidata, cyclicalDay and jianchu.
        if (TType.YI == type || TType.JI == type
                || TType.PZ == type) {
            data = AlmanacCalculator.getAlmanacData(getActivity(), date);
        } else {
            data = AlmanacCalculator.getAlmanacDataWithShenSha(getActivity(), date);
        }

        TextView appendTextView = (TextView) findView(R.id.alc_tabcard_analysis_text);
        // JISHEN and XIONGSHEN get a fixed intro paragraph ahead of their item list.
        if (TType.JISHEN == type) {
            appendTextView.append(getResources().getString(R.string.almanac_jishen_yichu_analysis));
            appendTextView.append("\n\n");
        }
        if (TType.XIONGSHEN == type) {
            appendTextView.append(getResources().getString(R.string.almanac_xiongshen_yiji_analysis));
            appendTextView.append("\n\n");
        }
        // The type must come from the arguments, because switching on a null enum throws
        // NullPointerException.
        switch (type) {
            case YI:
            case JI:
                this.appendYiJi(appendTextView);
                break;
            case JISHEN:
            case XIONGSHEN:
                this.appendShenSha(appendTextView);
                break;
            case PZ:
                this.appendPengZu(appendTextView);
                break;
        }


        if (TType.YI == type || TType.JI == type) {
            appendTextView.append("\n\n\n\n");
            // The declaration is left out only when AlmanacSettings.versionType equals 4.
            if (4 != AlmanacSettings.versionType) {
                appendTextView.append(new SpannableString(getString(R.string.alc_yiji_declare_title)));
                appendTextView.append("\n");
                appendTextView.append(getString(R.string.alc_yiji_declare_content));
                appendTextView.append("\n\n");
            }
        }
    }

    private void appendYiJi(TextView appendTextView) {
        // Key and value lists are each the concatenation of two string arrays, so the name at
        // position n of the combined key list is explained by entry n of the combined analysis
        // list; the arrays must stay in matching order and length.
        List<String> key = new ArrayList<String>();
        String[] arry1 = getResources().getStringArray(R.array.almanac_yiji_list);
        String[] arry2 = getResources().getStringArray(R.array.almanac_yiji_list2);
        for (String item : arry1) {
            key.add(item);
        }
        for (String item : arry2) {
            key.add(item);
        }

        List<String> value = new ArrayList<String>();
        String[] valArry1 = getResources().getStringArray(R.array.almanac_yiji_analysis);
        String[] valArry2 = getResources().getStringArray(R.array.almanac_yiji_analysis2);
        for (String item : valArry1) {
            value.add(item);
        }
        for (String item : valArry2) {
            value.add(item);
        }

        String[] items = null;
        switch (type) {
            case YI:
                // An empty yidata or jidata leaves items null, and appendItems then adds nothing
                // for this tab.
                String yi = data.yidata.toString();
                if (!TextUtils.isEmpty(yi))
                    items = StringHelper.splitItems(yi);
                break;
            case JI:
                String ji = data.jidata.toString();
                if (!TextUtils.isEmpty(ji))
                    items = StringHelper.splitItems(ji);
                break;
            default:
                break;
        }

        appendItems(key, value, items, appendTextView);

    }

    /**
     * Follows the same pattern as appendYiJi, but with a single key array and a single value array
     * per type, which must line up entry for entry.
     */
    private void appendShenSha(TextView appendTextView) {
        List<String> key = new ArrayList<String>();
        List<String> value = new ArrayList<String>();
        String[] items = null;
        switch (type) {
            case JISHEN:
                String[] strKey = getResources().getStringArray(R.array.almanac_jishen_yichu_key);
                for (String item : strKey) {
                    key.add(item);
                }
                String[] strValue = getResources().getStringArray(R.array.almanac_jishen_yichu_value);
                for (String item : strValue) {
                    value.add(item);
                }

                if (!TextUtils.isEmpty(data.jishen)) {
                    items = StringHelper.splitItems(data.jishen);
                }
                break;

            case XIONGSHEN: {
                String[] strKey2 = getResources().getStringArray(R.array.almanac_xiongshen_yiji_key);
                for (String item : strKey2) {
                    key.add(item);
                }
                String[] strValue2 = getResources().getStringArray(R.array.almanac_xiongshen_yiji_value);
                for (String item : strValue2) {
                    value.add(item);
                }

                if (!TextUtils.isEmpty(data.xiongshen)) {
                    items = StringHelper.splitItems(data.xiongshen);
                }
                break;
            }
        }
        appendItems(key, value, items, appendTextView);
    }

    /**
     * Each day item is looked up by its exact text in key. A miss is written as the plain name on
     * its own line. A hit is written as the name enlarged 1.2 times, followed by its description
     * in the alc_back_font color. indexOf takes the first match, so a repeated key always maps to
     * the earlier description. The value list must reach every index found in key.
     */
    private void appendItems(List<String> key, List<String> value, String[] items, TextView textViewExt) {
        if (null != items && items.length > 0) {
            for (int index = 0; index < items.length; index++) {
                int ki = key.indexOf(items[index]);
                if (ki == -1) {
                    textViewExt.append(items[index]);
                    textViewExt.append("\n");
                } else {
                    int color = getResources().getColor(R.color.alc_back_font);
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    // 标题
                    SpanHelper.append(ssb, items[index], new RelativeSizeSpan(1.2f));
                    SpanHelper.append(ssb, value.get(ki), new ForegroundColorSpan(color));
                    SpanHelper.append(ssb, "");
                    textViewExt.append(ssb);
                }
            }
        }
    }

    private void appendPengZu(TextView textViewExt) {
        // The day's cyclical number is split into stem and branch indexes, which pick a label and
        // a description from the gan and zhi arrays; jianchu picks from the jianchu arrays, so
        // each array needs an entry at those indexes.
        int g = Lunar.getTianGanIndex(data.cyclicalDay);
        int z = Lunar.getDiZhiIndex(data.cyclicalDay);
        int j = data.jianchu;

        String sg = getResources().getStringArray(R.array.alc_pz_gan_label)[g];
        String sgdesc = getResources().getStringArray(R.array.alc_pz_gan_desc)[g];
        String sz = getResources().getStringArray(R.array.alc_pz_zhi_label)[z];
        String szdesc = getResources().getStringArray(R.array.alc_pz_zhi_desc)[z];
        // Full-width commas in the jianchu label become spaces.
        String sj = getResources().getStringArray(R.array.alc_pz_jianchu_label)[j].replaceAll("，", " ");
        String sjdesc = getResources().getStringArray(R.array.alc_pz_jianchu_desc)[j];

        // Three blocks follow in order, stem, branch and jianchu, each an enlarged label followed
        // by its description in the tab content color.
        int color = getResources().getColor(R.color.alc_card_tabcard_content_color);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // 标题
        SpanHelper.append(ssb, sg, new RelativeSizeSpan(1.2f));
        SpanHelper.append(ssb, sgdesc, new ForegroundColorSpan(color));
        SpanHelper.append(ssb, "");

        // 标题
        SpanHelper.append(ssb, sz, new RelativeSizeSpan(1.2f));
        SpanHelper.append(ssb, szdesc, new ForegroundColorSpan(color));
        SpanHelper.append(ssb, "");

        // 标题
        SpanHelper.append(ssb, sj, new RelativeSizeSpan(1.2f));
        SpanHelper.append(ssb, sjdesc, new ForegroundColorSpan(color));
        textViewExt.append(ssb);
    }

}
