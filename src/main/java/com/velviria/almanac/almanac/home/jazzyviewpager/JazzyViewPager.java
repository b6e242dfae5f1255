package com.velviria.almanac.almanac.home.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * A ViewPager that keeps each page object by its position and can turn pages with a transition
 * effect (Stack: the page leaving stays put while the next one slides over it).
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard,
        Stack
    }

    private final SparseArray<Object> objects = new SparseArray<Object>();

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectForPosition(Object object, int position) {
        objects.put(position, object);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        if (effect == TransitionEffect.Stack) {
            setPageTransformer(false, new PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    page.setTranslationX(position < 0 && position > -1 ? -position * page.getWidth() : 0);
                }
            });
        } else {
            setPageTransformer(false, null);
        }
    }
}
