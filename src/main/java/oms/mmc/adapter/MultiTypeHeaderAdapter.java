package oms.mmc.adapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oms.mmc.recycler.TypedRecyclerAdapter;

/**
 * A TypedRecyclerAdapter whose rows fall into groups under a header (StickyHeaderDecoration draws
 * them): rows with the same header id share one header. setup() starts the header text cache,
 * release() drops it.
 */
@SuppressWarnings("unchecked")
public abstract class MultiTypeHeaderAdapter extends TypedRecyclerAdapter<Object> {

    protected final List<?> items;
    private Map<Long, CharSequence> headerTexts;

    public MultiTypeHeaderAdapter(List<?> items) {
        super((List<Object>) items);
        this.items = items;
    }

    /** The group of the row at position. */
    public abstract long getHeaderId(int position);

    /** The header text of the group the item at position opens. */
    public abstract CharSequence getHeaderText(Object item, int position);

    public void setup() {
        headerTexts = new HashMap<Long, CharSequence>();
    }

    public void release() {
        headerTexts = null;
    }

    /** The header text of the row's group, kept until the texts are cleared. */
    public CharSequence getHeader(int position) {
        long id = getHeaderId(position);
        CharSequence text = headerTexts == null ? null : headerTexts.get(id);
        if (text == null) {
            text = getHeaderText(items.get(position), position);
            if (headerTexts != null) {
                headerTexts.put(id, text);
            }
        }
        return text;
    }

    public void clearHeaders() {
        if (headerTexts != null) {
            headerTexts.clear();
        }
    }
}
