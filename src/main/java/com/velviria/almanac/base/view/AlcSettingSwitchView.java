package com.velviria.almanac.base.view;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

/** The on/off switch of a setting row; a click on the row's text toggles it through onClick. */
public class AlcSettingSwitchView extends SwitchCompat implements View.OnClickListener {

    /** One listener; hosts implement either name, the switch calls onCheckedChanged. */
    public interface OnSettingSwitchCheckedListener {
        default void onCheckedChanged(AlcSettingSwitchView switchView, boolean isChecked) {
            onSettingSwitchChecked(switchView, isChecked);
        }

        default void onSettingSwitchChecked(AlcSettingSwitchView switchView, boolean isChecked) {
        }
    }

    private OnSettingSwitchCheckedListener listener;

    public AlcSettingSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null && byUser) {
                    listener.onCheckedChanged(AlcSettingSwitchView.this, isChecked);
                }
            }
        });
    }

    // set while a tap (or onClick) toggles the switch: setChecked from code tells nobody
    private boolean byUser;

    public void setOnSettingSwitchCheckedListener(OnSettingSwitchCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public void toggle() {
        byUser = true;
        super.toggle();
        byUser = false;
    }

    @Override
    public void onClick(View v) {
        toggle();
    }
}
