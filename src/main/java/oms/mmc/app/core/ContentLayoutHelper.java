/*
 * Wraps a screen's content view in a shared base layout that adds a top bar, a bottom bar and two
 * ad views, and keeps their visibility and ad lifecycle in one place. attach stores the activity.
 * setContent inflates the base layout, looks up the bars and ads, moves the content's background
 * onto the base layout and adds the content to the container. Visibility flags set before
 * setContent are applied at that point. After setContent, each setter updates both its flag and
 * its view, and the ad methods pause, resume or destroy whichever ad views were found.
 */
package oms.mmc.app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import oms.mmc.R;
import oms.mmc.util.NetworkUtils;
import oms.mmc.widget.MMCAdSizeView;
import oms.mmc.widget.MMCAdView;
import oms.mmc.widget.MMCBottomBarView;
import oms.mmc.widget.MMCTopBarView;

@SuppressLint("NewApi")
public class ContentLayoutHelper {

    /**
     * Serves as the inflater context, so attach must run before setContent.
     */
    Activity activity;

    View baseView;
    View content;
    ViewGroup container;
    MMCAdView adView;
    MMCAdSizeView adSizeView;
    MMCTopBarView topBarView;
    MMCBottomBarView bottomBarView;

    boolean visible = true;
    /**
     * The defaults show the ads and the top bar and hide the bottom bar. A setter called before
     * setContent only stores its flag; setContent then applies the flag to the newly inflated
     * view.
     */
    boolean adVisible = true;
    boolean adSizeVisible = true;
    boolean topBarVisible = true;
    boolean bottomBarVisible = false;
    boolean bundleRequired = false;
    /**
     * Read only in setContent to choose the float-top base layout, so it has to be set before the
     * content is.
     */
    boolean floatTopLayout = false;

    public void attach(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        if (bundleRequired) {

        }
    }

    public void setContent(View content) {
        int baseLayout = R.layout.oms_mmc_base_layout;
        if (floatTopLayout) {
            baseLayout = R.layout.oms_mmc_base_layout_float_top;
        }
        baseView = LayoutInflater.from(activity).inflate(baseLayout, null);
        this.content = content;
        // Bar and ad lookups can come back null if the chosen layout lacks the id; the visibility,
        // title and ad methods check for that.
        this.topBarView = (MMCTopBarView) findBaseViewById(R.id.oms_mmc_bottom_mmtopbarview);
        this.container = (ViewGroup) findBaseViewById(R.id.oms_mmc_base_container_layout);
        this.bottomBarView = (MMCBottomBarView) findBaseViewById(R.id.oms_mmc_bottom_mmbottombarview);
        this.adView = (MMCAdView) findBaseViewById(R.id.oms_mmc_bottom_mm_adview);
        this.adSizeView = (MMCAdSizeView) findBaseViewById(R.id.oms_mmc_ads_size);

        // 设置背景
        Drawable background = content.getBackground();
        // The background is moved to the view with id oms_mmc_base_layout and cleared on the
        // content, so the wrapper draws it once instead of the content.
        if (background != null) {
            // setBackground exists only from Jelly Bean on, so older versions use
            // setBackgroundDrawable.
            if (NetworkUtils.hasJellyBean()) {
                findBaseViewById(R.id.oms_mmc_base_layout).setBackground(background);
                content.setBackground(null);
            } else {
                findBaseViewById(R.id.oms_mmc_base_layout).setBackgroundDrawable(background);
                content.setBackgroundDrawable(null);
            }
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        container.addView(content, params);
        setViewVisible(adView, adVisible);
        setViewVisible(adSizeView, adSizeVisible);
        // Goes through setTopBarVisible so that the shadow view under the bar is toggled along
        // with it.
        setTopBarVisible(topBarVisible);
        setViewVisible(bottomBarView, bottomBarVisible);
    }


    public void destroyAds() {
        if (adView != null)
            adView.destroy();
        if (adSizeView != null) {
            adSizeView.destroy();
        }
    }

    public void resumeAds() {
        if (adView != null)
            adView.resume();
        if (adSizeView != null) {
            adSizeView.resume();
        }
    }

    public void pauseAds() {
        if (adView != null)
            adView.pause();
        if (adSizeView != null) {
            adSizeView.pause();
        }
    }

    /**
     * Returns false while there is no top bar, for example before setContent, so that the caller
     * can fall back to the window title.
     */
    public boolean setTitleText(CharSequence title) {
        boolean result = false;
        View topBarView = getTopBarView();
        if (topBarView != null) {
            TextView topTextView = getTopBarView().getTopTextView();
            topTextView.setText(title);
            result = true;
        }
        return result;
    }

    public boolean setTitleRes(int titleRes) {
        boolean result = false;
        View topBarView = getTopBarView();
        if (topBarView != null) {
            TextView topTextView = getTopBarView().getTopTextView();
            topTextView.setText(titleRes);
            result = true;
        }
        return result;
    }

    public View getBaseView() {
        return baseView;
    }

    /**
     * Returns null until setContent has inflated baseView.
     */
    public View findBaseViewById(int resID) {
        if (baseView != null)
            return baseView.findViewById(resID);
        else
            return null;
    }

    public MMCTopBarView getTopBarView() {
        return topBarView;
    }

    public MMCBottomBarView getBottomBarView() {
        return bottomBarView;
    }

    public void setTopBarVisible(boolean visible) {
        this.topBarVisible = visible;
        if (topBarView != null)
            topBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The shadow follows the bar's visibility; GONE, unlike INVISIBLE, keeps neither of them
        // taking up space.
        View shadowView = findBaseViewById(R.id.oms_mmc_top_shadowview);
        if (shadowView != null)
            shadowView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBottomBarVisible(boolean bottomBarVisible) {
        this.bottomBarVisible = bottomBarVisible;
        if (bottomBarView != null)
            bottomBarView.setVisibility(bottomBarVisible ? View.VISIBLE : View.GONE);
    }

    public void setAdVisible(boolean visible) {
        this.adVisible = visible;
        if (adView != null)
            adView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setAdSizeVisible(boolean visible) {
        this.adSizeVisible = visible;
        if (adSizeView != null)
            adSizeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setViewVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Reads baseView directly, so it needs setContent to have run.
     */
    public ViewGroup getBottomLayout() {
        return (ViewGroup) baseView.findViewById(R.id.oms_mmc_bottom_layout);
    }

}
