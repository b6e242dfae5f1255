/*
 * Reports the fragment's page start and end to analytics through an ActivityStats helper, using
 * the name from getPageName, and forwards named events to it. It also offers a view lookup that
 * returns null when there is no view yet, and a key hook that BaseFragmentActivity consults. Its
 * context getter falls back to the application context once the fragment is detached.
 */
package oms.mmc.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import oms.mmc.app.MMCApplication;
import oms.mmc.app.core.ActivityStats;
import oms.mmc.config.MMCConfig;

public class BaseFragment extends Fragment {

    private Context appContext;

    /**
     * Bound to the hosting activity in onCreate; event calls made before that pass a null
     * activity.
     */
    ActivityStats statsHelper = new ActivityStats();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statsHelper.setActivity(getActivity());
    }

    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with pageStart in onResume, so each period on screen is reported under the same
        // page name.
        statsHelper.pageEnd(getPageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        statsHelper.pageStart(getPageName());
    }

    /**
     * Subclasses override this to name the page; the default null is passed unchanged to pageStart
     * and pageEnd.
     */
    public String getPageName() {
        return null;
    }

    public void onEvent(Object event) {
        statsHelper.onEvent(event);
    }

    public void onEventWithLabel(Object event, String labelName) {
        statsHelper.eventWithLabel(event, labelName);
    }

    public void onEventBegin(Object event) {
        statsHelper.onEventBegin(event);
    }

    public void onEventEnd(Object event) {
        statsHelper.onEventEnd(event);
    }

    public View findView(int resid) {
        return getView() == null ? null : getView().findViewById(resid);
    }

    /**
     * Return true to consume the key, and BaseFragmentActivity then skips its own handling of it.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so that getSafeContext still has a context once getActivity starts returning null.
        appContext = context.getApplicationContext();
    }

    /** The activity while attached; afterwards, for late callbacks, the application. */
    public Context getSafeContext() {
        Context context = getActivity();
        return context != null ? context : appContext;
    }

    public MMCApplication getMMCApplication() {
        return statsHelper.getMMCApplication();
    }

    public MMCConfig getConfig() {
        return statsHelper.getConfig();
    }

}
