package com.velviria.almanac.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import oms.mmc.app.almanac.countdown_day.R;

/** The build's own check: the app's resources and a first-commit class load under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    @Test
    public void resourcesAndFirstCommitClassLoad() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Almanac", context.getString(R.string.app_name));
        PublicRemindPreference.setPublicRemindTime(context, 1234L);
        assertEquals(1234L, PublicRemindPreference.getPublicRemindTime(context));
    }
}
