package oms.mmc.item;

/** A row that shows a fixed layout (TypedRecyclerAdapter.addHeader) and carries no data. */
public class HeaderItem {

    public static HeaderItem create() {
        return new HeaderItem();
    }
}
