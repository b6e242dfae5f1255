/*
 * Places the subclass's content inside the shared base layout with bars and ads, by way of a
 * ContentLayoutHelper. onCreate attaches the helper to the activity. onCreateView gets the content
 * from createContentView, wraps it, runs the bar hooks and then initContent, and returns the
 * wrapper as the fragment's view. The ad views follow the fragment's resume, pause and destroy,
 * and the empty hooks let subclasses adjust the title, the bars and the buttons.
 */
package oms.mmc.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import oms.mmc.app.core.ContentLayoutHelper;
import oms.mmc.widget.MMCBottomBarView;
import oms.mmc.widget.MMCTopBarView;

public abstract class BaseMMCFragment extends BaseFragment {
    ContentLayoutHelper layoutHelper = new ContentLayoutHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before onCreateView, because setContent inflates the base layout with the
        // activity stored here.
        layoutHelper.attach(getActivity(), savedInstanceState);
    }

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = createContentView(inflater, container, savedInstanceState);
        layoutHelper.setContent(content);
        // Runs before initContent, so all the bar hooks have already been called by the time
        // initContent starts.
        initBars();
        initContent();
        return layoutHelper.getBaseView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        layoutHelper.destroyAds();
    }


    @Override
    public void onResume() {
        super.onResume();
        layoutHelper.resumeAds();
    }

    @Override
    public void onPause() {
        super.onPause();
        layoutHelper.pauseAds();
    }

    /**
     * Calls the hooks in a fixed order: top bar, bottom bar, title view, left button, right
     * button. The top bar is used without a null check, so the base layout has to contain it.
     */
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

    protected void initContent() {

    }

    protected void onTitleViewReady(TextView topTextView) {

    }

    /**
     * Default back action: pops the fragment back stack if it has an entry; with an empty stack,
     * popBackStackImmediate returns false and the activity's onBackPressed runs instead.
     */
    protected void setupLeftButton(Button leftButton) {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                boolean popBack = fm.popBackStackImmediate();
                if (!popBack) {
                    Activity activity = getActivity();
                    activity.onBackPressed();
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


    public ViewGroup getBottomLayout() {
        return layoutHelper.getBottomLayout();
    }

    public void setTopBarVisible(boolean visible) {
        layoutHelper.setTopBarVisible(visible);
    }

    @Override
    public View findView(int resId) {
        // Searches the whole base layout, bars and ads included, and already works inside
        // initContent, where getView still returns null.
        return layoutHelper.findBaseViewById(resId);
    }

}
