/*
 * Lists the notes stored for the card's day, one inflated row per entry showing its alert time as
 * HH:mm and its content, or a "no entries" label when there are none. createView keeps the
 * inflater and the row container, and bindData reuses both, so createView must run before
 * bindData. The add icon sends action 1 to the owning card, and a tap on the title records a card
 * click.
 */
package com.velviria.almanac.perpetualcalendar.cards;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.almanac.base.card.presenter.CardPresenter;
import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.module.db.jishi.JishiMap;
import com.velviria.almanac.perpetualcalendar.R;
import com.velviria.almanac.router.note.NoteHelper;
import com.velviria.almanac.util.date.DateUtils;

import java.util.List;

public class ScheduleCard extends CardPresenter {
    private View rootView = null;
    private LinearLayout contentLayout = null;
    private LayoutInflater inflater = null;

    public ScheduleCard(Context context) {
        super(context);
    }

    @Override
    protected String getEventName() {
        return "日程记事";
    }


    @Override
    public View createView(LayoutInflater inflater, Bundle savedInstanceState, int position, AlmanacData data) {
        // Kept because bindData inflates one row view per entry with it.
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.alc_card_richeng, null);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.alc_card_richeng_content_ll);
        return rootView;
    }

    @Override
    public void bindData(View view, Bundle savedInstanceState, int position, AlmanacData data) {
        ImageView addImg = (ImageView) view.findViewById(R.id.alc_card_richeng_add);
        TextView noTv = (TextView) view.findViewById(R.id.alc_card_richeng_no_text);
        // The lookup takes seconds, so the millisecond time is divided by 1000; for example
        // 1700000000123 ms becomes 1700000000.
        List<JishiMap> datas = (List<JishiMap>) NoteHelper.getYueLiData(data.solar.getTimeInMillis() / 1000);
        // A null result and an empty list are treated alike: both show the placeholder text and
        // add no rows.
        if (datas == null || datas.size() == 0) {
            noTv.setVisibility(View.VISIBLE);
        } else {
            noTv.setVisibility(View.GONE);
        }
        // Rows from the previous bind are removed first, so binding the same card again does not
        // stack duplicate entries.
        contentLayout.removeAllViews();
        // The null check sits in the loop condition, so a null list skips the loop rather than
        // throwing.
        for (int i = 0; datas != null && i < datas.size(); i++) {
            View itemView = inflater.inflate(R.layout.alc_yueli_jishi_item_layout, null);
            LinearLayout contentLl = (LinearLayout) itemView.findViewById(R.id.alc_yueli_item_content_ll);
            TextView timeTv = (TextView) itemView.findViewById(R.id.alc_yueli_item_time_text);
            TextView titleTv = (TextView) itemView.findViewById(R.id.alc_yueli_item_title_text);
            // The divider is hidden on the first row only, so lines appear only between entries.
            itemView.findViewById(R.id.alc_yueli_item_content_line).setVisibility(i == 0 ? View.GONE : View.VISIBLE);
            timeTv.setText(DateUtils.formatTime(datas.get(i).getAlertTime(), "HH:mm"));
            titleTv.setText(datas.get(i).getContent());
            // The entry is stored on the row so that the click handler can read it back from the
            // clicked view.
            contentLl.setTag(datas.get(i));
            contentLl.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CommonData.YueLiEnum.NoteType.valueOf(((JishiMap) v.getTag()).getType());
                }
            });
            contentLayout.addView(itemView);
        }
        addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action code 1 with no payload; the owning card decides what it opens.
                getCard().notifyAction(1, null);
            }
        });
        // Tapping the title only records the click; it opens nothing.
        view.findViewById(R.id.alc_card_richeng_title_text).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                trackCardClick();
            }
        });
    }
}
