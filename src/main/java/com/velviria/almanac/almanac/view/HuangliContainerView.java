/*
 * Holds one red and one green almanac view, both filling this FrameLayout and sharing the listener
 * given to the constructor. Green is added last, so it is drawn above red. Callers reach each view
 * through the getters.
 */
package com.velviria.almanac.almanac.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 万年历-首页子view（容器）<br>
 * 包含绿红2种黄历样式
 */
public class HuangliContainerView extends FrameLayout {
    private HuangliBaseView greenView;
    private HuangliBaseView redView;

    private HuangliBaseView.OnAlmanacListener listener;

    public HuangliContainerView(Context c, HuangliBaseView.OnAlmanacListener listener) {
        super(c);
        this.listener = listener;
        setupViews(c);
    }

    private void setupViews(Context c) {
        redView = new RedHuangliView(c);
        greenView = new GreenHuangliView(c);
        redView.setOnAlmanacListener(listener);
        greenView.setOnAlmanacListener(listener);

        // Same full-size params for both views, so they overlap exactly.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(redView, params);
        addView(greenView, params);
    }

    public HuangliBaseView getRedAlmanacView() {
        return redView;
    }

    public HuangliBaseView getGreenAlmanacView() {
        return greenView;
    }
}
