package oms.mmc.listener;

/** OnItemClickListener under the name the column grid uses. */
public interface OnItemViewClickListener<T> extends OnItemClickListener<T> {
}
