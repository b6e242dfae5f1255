package oms.mmc.listener;

/** OnItemClickListener under the name the comment lists use. */
public interface ItemClickListener<T> extends OnItemClickListener<T> {
}
