package oms.mmc.app.almanac.countdown_day.version;

import android.app.Activity;

import com.velviria.almanac.base.dialog.UnlockHelper;

/**
 * The home page's unlock state for this version; the almanac page refreshes it when it shows.
 */
public class VersionUnlockHelper extends UnlockHelper {

    public VersionUnlockHelper(Activity activity) {
        super(activity);
    }

    @Override
    public void onRefresh() {
        onResume(getActivity());
    }
}
