/*
 * ListView adapter that reuses row views by storing a ViewTag under the tag_holder_default key. A
 * recycled row is recognised by that tag and refreshed with updateView; otherwise createView
 * builds a new row and the tag is attached. bindView then runs on the stored view in both cases.
 */
package oms.mmc.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import oms.mmc.R;

/**
 * 使用静态内部类作为tag保存item的view
 */
public class TaggedListAdapter<T> extends BaseListAdapter<T> {

    public TaggedListAdapter(LayoutInflater inflater, HolderFactory<T> holderFactory) {
        super(inflater, holderFactory);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewTag holder;
        // The instanceof test also rejects a convertView with no tag or a tag of another type,
        // which then falls through to createView.
        if (convertView != null && convertView.getTag(R.id.tag_holder_default) instanceof ViewTag) {
            // 重用view
            holder = (ViewTag) convertView.getTag(R.id.tag_holder_default);
            holderFactory.updateView(convertView, getItem(position));
        } else {
            // 创建一个新的view，保存到tag中，并做好标识
            holder = new ViewTag();
            convertView = holderFactory.createView(inflater, position, getItem(position));
            holder.view = convertView;
            convertView.setTag(R.id.tag_holder_default, holder);
        }
        // 每次都绑定holder的view，确保view的数据都得到更新
        holderFactory.bindView(holder.view, position, getItem(position));
        return convertView;
    }

    /**
     * Stored under the R.id.tag_holder_default key rather than the view's plain tag.
     */
    private static class ViewTag {
        public View view;
    }
}
