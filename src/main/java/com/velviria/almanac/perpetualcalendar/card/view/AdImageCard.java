/*
 * Extends the text ad card with a picture. It swaps in the image layout and lets the parent fill
 * the title and text and set the tap. It then reads the same "ext_data" bean again and loads its
 * image into the image view.
 */
package com.velviria.almanac.perpetualcalendar.card.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.perpetualcalendar.R;
import com.velviria.almanac.perpetualcalendar.bean.card.AdCradBean;
import com.velviria.almanac.thirdlibrary.imageloader.ImageLoaderHelper;

/** A server ad card with its picture over the title and text. */
public class AdImageCard extends AdTextCard {

    public AdImageCard(Context context) {
        super(context);
    }

    @Override
    protected int getLayout() {
        // The image layout must also hold the parent's title and description ids, because the
        // parent's bindData looks them up in whatever view this layout inflates.
        return R.layout.alc_card_ad_image;
    }

    @Override
    public void bindData(View view, Bundle savedInstanceState, int position, AlmanacData data) {
        super.bindData(view, savedInstanceState, position, data);
        AdCradBean ad = (AdCradBean) savedInstanceState.getSerializable("ext_data");
        ImageLoaderHelper.getInstance().displayImage(ad.getImg(), (ImageView) view.findViewById(R.id.alc_card_ad_img));
    }
}
