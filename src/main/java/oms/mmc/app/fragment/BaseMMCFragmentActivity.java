/*
 * Routes every setContentView overload through a ContentLayoutHelper, so the given content is
 * wrapped in the shared layout with top bar, bottom bar and ads. The wrapper becomes the window's
 * content, and then the bar hooks run in order. setTitle writes to the top bar's text when there
 * is a top bar, and otherwise to the window title. The ad views follow the activity's resume,
 * pause and destroy.
 */
package oms.mmc.app.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import oms.mmc.app.core.ContentLayoutHelper;
import oms.mmc.widget.MMCBottomBarView;
import oms.mmc.widget.MMCTopBarView;

public class BaseMMCFragmentActivity extends BaseFragmentActivity {
    ContentLayoutHelper layoutHelper = new ContentLayoutHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutHelper.attach(this, savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with a null parent, so layout params from the XML root are dropped; the next
        // overload then sizes the view to MATCH_PARENT.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        // Every overload ends in the three-argument one, which is the only place the wrapping
        // happens.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Relies on onCreate having attached the helper, so subclasses must call setContentView
        // after super.onCreate.
        layoutHelper.setContent(view);
        // The params apply to the wrapper; the helper always sizes the content to MATCH_PARENT
        // inside its container.
        super.setContentView(layoutHelper.getBaseView(), params);
        // Runs after the wrapper is set as the window content, so the hooks receive bars that are
        // already in place.
        initBars();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        layoutHelper.destroyAds();
    }


    @Override
    protected void onResume() {
        super.onResume();
        layoutHelper.resumeAds();
    }

    @Override
    protected void onPause() {
        super.onPause();
        layoutHelper.pauseAds();
    }

    private void initBars() {
        MMCTopBarView topBarView = layoutHelper.getTopBarView();
        MMCBottomBarView bottomBarView = layoutHelper.getBottomBarView();

        onTopBarReady(topBarView);
        onBottomBarReady(bottomBarView);

        TextView topTextView = topBarView.getTopTextView();
        onTitleViewReady(topTextView);

        Button leftButton = topBarView.getLeftButton();
        setupLeftButton(leftButton);

        Button rightButton = topBarView.getRightButton();
        setupRightButton(rightButton);
    }


    @Override
    public void setTitle(CharSequence title) {
        // Before setContentView the helper has no top bar and returns false, so the title goes to
        // the window instead.
        if (!layoutHelper.setTitleText(title)) {
            super.setTitle(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (!layoutHelper.setTitleRes(titleId)) {
            super.setTitle(titleId);
        }
    }

    protected void onTitleViewReady(TextView topTextView) {

    }

    protected void setupLeftButton(Button leftButton) {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                // popBackStackImmediate returns false when the back stack is empty, and only then
                // does the activity's own back handling run.
                boolean popBack = fm.popBackStackImmediate();
                if (!popBack) {
                    onBackPressed();
                }
            }
        });
    }


    protected void setupRightButton(Button rightButton) {

    }

    protected void onBottomBarReady(MMCBottomBarView bottomBarView) {

    }

    protected void onTopBarReady(MMCTopBarView topBarView) {

    }


    public void setAdVisible(boolean visible) {
        layoutHelper.setAdVisible(visible);
    }

    public void setBottomBarVisible(boolean visible) {
        layoutHelper.setBottomBarVisible(visible);
    }

}
