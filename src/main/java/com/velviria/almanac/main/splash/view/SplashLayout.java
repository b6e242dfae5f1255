/*
 * Builds, in code, a vertical and centred column with the launcher icon above the app name. The
 * first time the view is made visible, it fades the view in once, with alpha going from 0 to 1.
 * The listener must be set before that first setVisibility(VISIBLE) call, because it is attached
 * only when the fade is created. Later visibility changes start no new fade.
 */
package com.velviria.almanac.main.splash.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.velviria.almanac.main.R;

/**
 * The splash picture: the app's icon and name, faded in once the page shows it; the listener hears
 * when the fade ends.
 */
public class SplashLayout extends LinearLayout {

    /**
     * Length of the fade: 1500 ms, or 1.5 seconds.
     */
    private static final long FADE_MILLIS = 1500;

    private Animator.AnimatorListener animatorListener;
    /**
     * Set on the first VISIBLE call, so the fade runs once per view even if the view is hidden and
     * shown again.
     */
    private boolean played;

    public SplashLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.almanac_ic_launcher);
        addView(icon);
        TextView name = new TextView(context);
        name.setText(R.string.app_name);
        // A fixed red, RGB 192, 57, 43.
        name.setTextColor(Color.rgb(0xC0, 0x39, 0x2B));
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        addView(name);
    }

    public void setAnimatorListener(Animator.AnimatorListener listener) {
        this.animatorListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        // The visibility change is applied before deciding whether to start the fade.
        super.setVisibility(visibility);
        if (visibility == VISIBLE && !played) {
            played = true;
            ObjectAnimator fade = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
            fade.setDuration(FADE_MILLIS);
            // A null listener is allowed; the fade then runs and nobody is told when it ends.
            if (animatorListener != null) {
                fade.addListener(animatorListener);
            }
            fade.start();
        }
    }
}
