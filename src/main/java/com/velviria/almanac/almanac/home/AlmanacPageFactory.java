/*
 * Builds the almanac home page that matches a numeric style code and returns it as an
 * AlmanacHomeFragment. Callers go through one shared factory, created on first use by getInstance,
 * and then call createPage with the start time in milliseconds and the style code.
 */
package com.velviria.almanac.almanac.home;

import com.velviria.almanac.almanac.home.fragment2.FlipFragment;
import com.velviria.almanac.almanac.home.fragment2.SwipeFragment;
import com.velviria.almanac.almanac.home.fragment2.ViewPagerFragment;
import com.velviria.almanac.almanac.home.fragment.AlmanacHomeFragment;
import com.velviria.almanac.almanac.liteversion.LiteAlmanacPageFactory;

public class AlmanacPageFactory {

    /**
     * volatile makes sure a thread that reads the field outside the lock in getInstance sees a
     * fully constructed factory.
     */
    private static volatile AlmanacPageFactory instance;

    private AlmanacPageFactory() {
    }

    /**
     * 获取单例对象
     */
    public static AlmanacPageFactory getInstance() {
        // The outer null check skips the lock once the factory exists. The inner check stops two
        // threads that both saw null from each building one.
        if (instance == null) {
            synchronized (AlmanacPageFactory.class) {
                if (instance == null) {
                    instance = new AlmanacPageFactory();
                }
            }
        }
        return instance;
    }

    public AlmanacHomeFragment createPage(long when, int type) {
        AlmanacHomeFragment f = null;
        // Codes 0 to 3 give the swipe, flip, pager and lite pages. Any other code leaves f null,
        // so callers must handle a null return. Only the pager page gets the code itself, which is
        // always 2 on that branch.
        switch (type) {
            case 0:
                f = SwipeFragment.newInstance(when);
                break;
            case 1:
                f = FlipFragment.newInstance(when);
                break;
            case 2:
                f = ViewPagerFragment.newInstance(when, type);
                break;
            case 3:
                f = LiteAlmanacPageFactory.createPage(when);
                break;
            default:
                break;
        }
        return f;
    }
}
