package com.velviria.almanac.util.common;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Small view animations.
 */
public final class AnimationHelper {

    private AnimationHelper() {
    }

    /** Fades and grows the view in over duration ms; the listener hears start and end. */
    public static void animateIn(View view, int duration, Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(view, "scaleX", 0.3f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.3f, 1f));
        set.setDuration(duration);
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }
}
