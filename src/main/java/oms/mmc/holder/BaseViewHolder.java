package oms.mmc.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A row's views and the item bound to it; subclasses fill the views in bind, onBindData or bindData. */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public T itemData;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public View findView(int id) {
        return itemView.findViewById(id);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public T getData() {
        return itemData;
    }

    public void bindData(T data) {
        onBindData(data);
    }

    public void onBindData(T data) {
        bind(data);
    }

    public void bind(T data) {
    }
}
