/*
 * Per-row helper that inflates a layout, sets itself as the root view's tag, and caches child
 * views by id in a SparseArray. obtain returns a new holder when there is no convertView, or else
 * the holder read from the recycled view's tag with its position updated. findView looks a child
 * up once and then serves it from the cache, and setText and setImageResource return this so calls
 * can be chained.
 */
package oms.mmc.app.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {

    private SparseArray<View> views;
    private Context context;
    private int layoutId;
    private int position;
    private View rootView;

    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.context = context;
        this.layoutId = layoutId;
        this.position = position;
        this.views = new SparseArray<View>();
        // attachToRoot is false: the parent only supplies layout params, and the caller returns
        // rootView for the list to attach.
        this.rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        rootView.setTag(this);
    }

    /**
     * 获取holder对象
     *
     * @param context     上下文对象
     * @param convertView 可重用的view
     * @param parent      父view
     * @param layoutId    布局文件id
     * @param position    当前视图在adapter中的位置
     */
    public static ViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(context, parent, layoutId, position);
        } else {
            // Expects every convertView to have been built by this class, so its plain tag is a
            // ViewHolder; the layoutId passed now is not compared with the one the view was
            // inflated from.
            holder = (ViewHolder) convertView.getTag();
            holder.position = position;
        }
        return holder;
    }

    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            // A missing id caches null, and since get then returns null again the lookup is
            // repeated on the next call.
            views.put(viewId, view);
        }
        // Unchecked cast: the caller's target type decides T, and a wrong type throws
        // ClassCastException where the result is assigned.
        return (T) view;
    }

    public View getRootView() {
        return rootView;
    }

    public ViewHolder setText(int viewId, String value) {
        TextView view = findView(viewId);
        view.setText(value);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = findView(viewId);
        view.setImageResource(resId);
        return this;
    }

}
