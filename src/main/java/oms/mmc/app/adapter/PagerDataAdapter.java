/*
 * ViewPager adapter that builds each page through a HolderFactory from a list given to setItems.
 * instantiateItem creates and binds a view and adds it to the container, and the view itself is
 * the page key that isViewFromObject compares by identity. destroyItem removes the page and passes
 * it to updateView with a clamped item. Setting forceRefresh makes getItemPosition return
 * POSITION_NONE, so every page is rebuilt on the next notifyDataSetChanged.
 */
package oms.mmc.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PagerDataAdapter<T> extends PagerAdapter {

    private List<T> items = null;
    private LayoutInflater inflater = null;
    private HolderFactory<T> holderFactory = null;
    private boolean forceRefresh = false;

    public PagerDataAdapter(LayoutInflater inflater, HolderFactory<T> holderFactory) {
        this.inflater = inflater;
        this.holderFactory = holderFactory;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // 重用view
        if (items.isEmpty()) {
            return;
        }
        // Clamps the position into 0..size-1 so a page destroyed after the list shrank still gets
        // a real item; for example position 5 with 3 items uses index 2.
        int index = Math.max(0, Math.min(position, items.size() - 1));
        holderFactory.updateView(view, items.get(index));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same item is passed to createView and then bindView, so creation and binding see
        // identical data.
        View view = holderFactory.createView(inflater, position, items.get(position));
        holderFactory.bindView(view, position, items.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    /**
     * forceRefresh 为 true 时，notify 时每个 view 重新创建
     */
    @Override
    public int getItemPosition(Object object) {
        return forceRefresh ? PagerAdapter.POSITION_NONE : super.getItemPosition(object);
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

}
