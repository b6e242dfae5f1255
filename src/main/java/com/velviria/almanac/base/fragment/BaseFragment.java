/*
 * Base for the app's support-library fragments that logs every lifecycle callback under the
 * "basefmt" tag with the concrete class name, for example "[HomeFragment] onResume". Creation
 * hides the inherited top bar and ad by default. Detach clears the support Fragment's child
 * fragment manager by reflection. Small helpers post delayed work to the UI thread and read string
 * arrays.
 */
package com.velviria.almanac.base.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.core.log.Logger;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import oms.mmc.app.fragment.BaseMMCFragment;

public abstract class BaseFragment extends BaseMMCFragment implements
        CommonData {

    @Override
    public void onAttach(Activity activity) {
        // Every callback below logs the same way, then defers to the superclass with unchanged
        // arguments.
        Logger.log("basefmt", "[" + getClass().getSimpleName() + "] onAttach");
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both defaults are set before the superclass onCreate runs; a subclass that calls these
        // setters after super.onCreate supplies its own value later.
        setTopBarVisible(false);
        setAdVisible(false);
        super.onCreate(savedInstanceState);
        Logger.log("basefmt", "[" + getClass().getSimpleName() + "] onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.log("basefmt", "[" + getClass().getSimpleName()
                + "] onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Logger.log("basefmt", "[" + getClass().getSimpleName() + "] onDestroy");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        Logger.log("basefmt", "[" + getClass().getSimpleName() + "] onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Logger.log("basefmt", "[" + getClass().getSimpleName() + "] onPause");
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.log("basefmt", "[" + getClass().getSimpleName()
                + "] onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log("basefmt", "[" + getClass().getSimpleName()
                + "] onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        Logger.log("basefmt", "[" + getClass().getSimpleName()
                + "] onCreateContextMenu");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Logger.log("basefmt", "[" + getClass().getSimpleName()
                + "] onCreateOptionsMenu");
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyOptionsMenu() {
        Logger.log("basefmt", "[" + getClass().getSimpleName()
                + "] onDestroyOptionsMenu");
        super.onDestroyOptionsMenu();
    }

    @Override
    public void onDestroyView() {
        Logger.log("basefmt", "[" + getClass().getSimpleName()
                + "] onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Logger.log("basefmt", "[" + getClass().getSimpleName() + "] onDetach");
        // The superclass detach runs first; the field is cleared only afterwards.
        super.onDetach();

        try {
            // Clearing the private child manager field means the next getChildFragmentManager call
            // on a reattached fragment builds a new manager instead of reusing one bound to the
            // old activity.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.log("basefmt", "[" + getClass().getSimpleName()
                + "] onHiddenChanged");
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onStart() {
        Logger.log("basefmt", "[" + getClass().getSimpleName() + "] onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.log("basefmt", "[" + getClass().getSimpleName() + "] onStop");
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.log("basefmt", "[" + getClass().getSimpleName()
                + "] onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        Logger.log("basefmt", "[" + getClass().getSimpleName()
                + "] onViewStateRestored");
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Also logs the new value, e.g. "setUserVisibleHint=true".
        Logger.log("basefmt", "[" + getClass().getSimpleName()
                + "] setUserVisibleHint=" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }

    protected void postDelayed(final Runnable runnable, long delay) {
        // Each call starts its own Timer thread; cancelling inside the task ends that thread after
        // the single run.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                Activity activity = getActivity();
                // Work is dropped when the fragment has lost its activity or the activity is
                // finishing. Otherwise it runs on the UI thread, e.g. a delay of 500 posts the
                // runnable about 500 ms later.
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(runnable);
                }
            }
        };
        timer.schedule(task, delay);
    }

    protected String[] getStringArray(int id) {
        // Needs an attached fragment, since getActivity must be non-null here.
        return getActivity().getResources().getStringArray(id);
    }

}
