package oms.mmc.widget;

import oms.mmc.item.HeaderItem;

/** The one section-title row of a list; a HeaderItem, so it shows the layout given for headers. */
public final class SectionItem extends HeaderItem {

    private static final SectionItem INSTANCE = new SectionItem();

    private SectionItem() {
    }

    public static SectionItem getInstance() {
        return INSTANCE;
    }
}
