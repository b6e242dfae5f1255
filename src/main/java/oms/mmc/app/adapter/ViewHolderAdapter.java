/*
 * Abstract list adapter that owns its own copy of the items and a single row layout id. getView
 * obtains a ViewHolder through ViewHolder.obtain, reusing the convertView's holder when there is
 * one, hands it with the row's item to the subclass's convert, and returns the holder's root view.
 * replaceItems and addItems change the list and call notifyDataSetChanged themselves.
 */
package oms.mmc.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 将View的创建统一放在convert()方法中
 * 使用缓存对View进行复用
 */
public abstract class ViewHolderAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> items;
    protected int layoutId;
    protected LayoutInflater inflater;

    /**
     * 构造函数
     *
     * @param context  context对象
     * @param layoutId 布局文件的id
     */
    public ViewHolderAdapter(Context context, int layoutId) {
        this(context, null, layoutId);
    }

    public ViewHolderAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Items are always copied into a new ArrayList, so items is never null and later changes
        // to the caller's list do not reach the adapter.
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = new ArrayList<>(items);
        }
        this.layoutId = layoutId;
    }

    /**
     * 清空列表后再添加
     *
     * @param newItems 新的数据
     */
    public void replaceItems(List<T> newItems) {
        // Clears first, so a null newItems leaves the list empty and addAll then throws
        // NullPointerException.
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * 把新的数据追加到缓存列表中
     *
     * @param newItems 新的数据
     */
    public void addItems(List<T> newItems) {
        // newItems must be non-null; ArrayList.addAll throws on null.
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int i) {
        // Throws IndexOutOfBoundsException for positions outside 0..getCount()-1.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Every row uses the same layoutId, because obtain reuses any convertView as is without
     * re-inflating.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 获取ViewHolder
        final ViewHolder holder = ViewHolder.obtain(context, convertView, parent, layoutId, position);
        // 将数据填充到item中, 创建item view
        convert(holder, getItem(position));
        // 返回item view
        return holder.getRootView();
    }

    /**
     * holder模式
     *
     * @param holder holder模式
     * @param item   item对象，对应当前一行的数据，根据当前的item对数据进行转换，并配置到holder对象内部的view；
     */
    public abstract void convert(ViewHolder holder, T item);

}
