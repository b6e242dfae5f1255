/*
 * Fills six text views from one AlmanacData: two lists are joined into text, and four index fields
 * are looked up in string arrays. Four layouts send taps to detail screens for the bound date.
 * bind must run before onClick, because onClick reads almanacData.
 */
package com.velviria.almanac.almanac.cesuan.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.base.card.impl.BaseCard;
import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.route.AlmanacRouter;
import com.velviria.almanac.common.ResourceHelper;
import com.velviria.almanac.common.StringHelper;

public class MingSuCard extends BaseCard {

    /**
     * Set on each bind; onClick reads its solar time.
     */
    AlmanacData almanacData;

    public MingSuCard(Context context) {
        super(context);
    }

    @Override
    public void bind(RecyclerViewHolder viewHolder, Object model, int position) {
        almanacData = (AlmanacData) model;
        viewHolder.getView(R.id.alc_home_hl_mingsu_jishen_yi_ll).setOnClickListener(this);
        viewHolder.getView(R.id.alc_home_hl_mingsu_jishen_ji_ll).setOnClickListener(this);
        viewHolder.getView(R.id.alc_home_hl_mingsu_xingyao2_ll).setOnClickListener(this);
        viewHolder.getView(R.id.alc_home_hl_mingsu_xingyao1_ll).setOnClickListener(this);

        TextView jishenTV = (TextView) viewHolder.getView(R.id.alc_home_hl_mingsu_jishen_tv);//吉神宜趋
        TextView xiongshaTV = (TextView) viewHolder.getView(R.id.alc_home_hl_mingsu_xiongsha_tv);//凶煞宜忌
        TextView riluTV = (TextView) viewHolder.getView(R.id.alc_home_hl_mingsu_rilu_tv);//日禄
        TextView liuyaoTV = (TextView) viewHolder.getView(R.id.alc_home_hl_mingsu_liuyao_tv);//六曜
        TextView jingfuTV = (TextView) viewHolder.getView(R.id.alc_home_hl_mingsu_jingfu_tv);//经符/六神
        TextView wuhouTV = (TextView) viewHolder.getView(R.id.alc_home_hl_mingsu_wuhou_tv);//五候


        // 设置吉神宜趋
        jishenTV.setText(StringHelper.join(almanacData.jishen));

        // 设置凶煞宜忌
        xiongshaTV.setText(StringHelper.join(almanacData.xiongshen));

        // 设置日禄-禄胡、禄金
        StringBuffer buffer = new StringBuffer();
        // luHu must be a valid index into the di_zhi array; this first line is always added.
        buffer.append(ResourceHelper.getFormattedString(R.string.alc_card_feixing_hulu,
                ResourceHelper.getStringArray(R.array.oms_mmc_di_zhi)[almanacData.luHu]));

        // A luJin of -1 means no second line; otherwise it indexes tian_gan, so luJin=2 adds the
        // third entry on a new line.
        if (-1 != almanacData.luJin) {
            buffer.append("\n");
            buffer.append(ResourceHelper.getFormattedString(R.string.alc_card_feixing_jinlu,
                    ResourceHelper.getStringArray(R.array.oms_mmc_tian_gan)[almanacData.luJin]));
        }
        // The text is one line, or two when a luJin value is present.
        riluTV.setText(buffer);

        // 设置六曜
        liuyaoTV.setText(ResourceHelper.getStringArray(R.array.alc_data_liuyao)[almanacData.liuyao]);

        // 设置经符,六神
        jingfuTV.setText(ResourceHelper.getStringArray(R.array.alc_data_jinfujing)[almanacData.jinfujing]);

        // 设置五候
        wuhouTV.setText(ResourceHelper.getStringArray(R.array.alc_data_wuhou)[almanacData.wuhou]);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();

        if (id == R.id.alc_home_hl_mingsu_jishen_yi_ll ||
                id == R.id.alc_home_hl_mingsu_jishen_ji_ll) {
            // The final argument picks the detail tab: 0 for the yi layout and 1 for the ji
            // layout.
            AlmanacRouter.openTabCardDetail(getContext(), false, almanacData.solar.getTimeInMillis(),
                    id == R.id.alc_home_hl_mingsu_jishen_yi_ll ? 0 : 1);
        } else if (id == R.id.alc_home_hl_mingsu_xingyao2_ll || id == R.id.alc_home_hl_mingsu_xingyao1_ll) {
            // Both star layouts open the same screen for this date.
            AlmanacRouter.openXingYao(getContext(), almanacData.solar.getTimeInMillis());
        }
    }
}
