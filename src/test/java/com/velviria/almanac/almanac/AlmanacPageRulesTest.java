/*
 * Checks the page factories without opening a screen: AlmanacPageFactory turns a page kind into a
 * page class and puts the day's millis under ext_data, and the fragment service of ModuleHub
 * builds the almanac tab with the day and a second int in its arguments, or with the current time
 * when given nothing.
 */
package com.velviria.almanac.almanac;

import static com.velviria.almanac.almanac.AlmanacTabTest.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.velviria.almanac.ModuleHub;
import com.velviria.almanac.almanac.home.AlmanacPageFactory;
import com.velviria.almanac.almanac.home.fragment.AlmanacHomeFragment;
import com.velviria.almanac.almanac.home.fragment2.FlipFragment;
import com.velviria.almanac.almanac.home.fragment2.SwipeFragment;
import com.velviria.almanac.almanac.home.fragment2.ViewPagerFragment;
import com.velviria.almanac.almanac.liteversion.LiteAlmanacPageFactory;
import com.velviria.almanac.almanac.zeri.HuangliActivity;
import com.velviria.almanac.util.date.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which page a page kind makes, and how the day arrives in the arguments. */
@RunWith(RobolectricTestRunner.class)
public class AlmanacPageRulesTest {

    @Test
    public void pageKindChoosesThePage() {
        long time = day(2024, 2, 10).getTimeInMillis();
        AlmanacPageFactory factory = AlmanacPageFactory.getInstance();
        // The array index is the page kind: kind 0 gives SwipeFragment, 1 FlipFragment, 2
        // ViewPagerFragment and 3 LiteAlmanacPageFactory.
        Class<?>[] kinds = {SwipeFragment.class, FlipFragment.class, ViewPagerFragment.class, LiteAlmanacPageFactory.class};
        for (int type = 0; type < kinds.length; type++) {
            AlmanacHomeFragment page = factory.createPage(time, type);
            assertEquals(kinds[type], page.getClass());
            assertEquals(time, page.getArguments().getLong("ext_data"));
        }
        // Kind 4, one past the last in the array, yields null rather than some fallback page.
        assertNull(factory.createPage(time, 4));
    }

    @Test
    public void theTabTakesTheDayOrNow() {
        ModuleHub.FragmentService service = ModuleHub.getInstance().getFragmentService();
        long time = day(2024, 2, 10).getTimeInMillis();
        Fragment given = service.createFragment(time, 2);
        assertTrue(given instanceof HuangLiFragment);
        assertEquals(time, given.getArguments().getLong("ext_data"));
        assertEquals(2, given.getArguments().getInt("ext_data_2"));
        // With no arguments the day comes from the clock, so the test can only check that it is
        // today.
        Fragment now = service.createFragment();
        assertTrue(DateUtils.isToday(now.getArguments().getLong("ext_data")));
        assertEquals(HuangliActivity.class, service.getFragmentClass());
    }
}
