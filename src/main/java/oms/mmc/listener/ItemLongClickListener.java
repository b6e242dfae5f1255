package oms.mmc.listener;

/** OnItemLongClickListener under the name the comment lists use. */
public interface ItemLongClickListener<T> extends OnItemLongClickListener<T> {
}
