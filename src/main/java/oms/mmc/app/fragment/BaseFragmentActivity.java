/*
 * Reports resume and pause to analytics, notifies PushUtil on creation, and offers key presses to
 * the most recently shown fragment first. replaceFragment commits a replace transaction and pushes
 * the fragment onto a stack. onKeyDown asks the top of that stack through handleKeyDown, and falls
 * back to normal activity handling only when the fragment does not consume the key.
 */
package oms.mmc.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.velviria.push.core.util.PushUtil;

import java.util.Stack;

import oms.mmc.app.core.ActivityStats;

public class BaseFragmentActivity extends FragmentActivity {
    /**
     * Each replaceFragment adds one entry, and nothing here pops it; a fragment that is not a
     * BaseFragment is stored as null so that it still takes the top position.
     */
    private Stack<BaseFragment> fragmentStack = new Stack<>();

    ActivityStats statsHelper = new ActivityStats();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statsHelper.setActivity(this);

        PushUtil.onActivityCreate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    protected void onPause() {
        super.onPause();

        statsHelper.pauseStats();
    }


    @Override
    protected void onResume() {
        super.onResume();

        statsHelper.resumeStats();
    }

    public void onEvent(Object event) {
        statsHelper.onEvent(event);
    }

    public void onEventBegin(Object event) {
        statsHelper.onEventBegin(event);
    }

    public void onEventEnd(Object event) {
        statsHelper.onEventEnd(event);
    }


    public void replaceFragment(int containerViewId, Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(containerViewId, fragment);
        transaction.commit();
        // Pushing null for a plain Fragment keeps the stack top matched to the latest replace, so
        // an earlier BaseFragment does not receive keys meant for another screen.
        fragmentStack.push(fragment instanceof BaseFragment ? (BaseFragment) fragment : null);
    }

    protected boolean handleFragmentKey(int keyCode, KeyEvent event) {
        boolean result = false;
        if (fragmentStack != null && fragmentStack.size() != 0) {
            BaseFragment currentFragment = fragmentStack.peek();
            // A null top means the current fragment is not a BaseFragment, so the activity handles
            // the key.
            if (currentFragment == null) {
                result = false;
            } else {
                if (currentFragment.handleKeyDown(keyCode, event)) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = handleFragmentKey(keyCode, event);
        // For example, if the top fragment's handleKeyDown returns true for KEYCODE_BACK, the
        // superclass call is skipped and the activity never sees that press.
        if (!result) {
            result = super.onKeyDown(keyCode, event);
        } else {
            result = true;
        }
        return result;
    }

    public Activity asActivity() {
        return this;
    }
}
