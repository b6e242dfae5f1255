package com.velviria.almanac.almanac.zeri.fragment;

import java.io.Serializable;

/**
 * The date-selection (zeri) feature.
 */
public class ZeriFragment {

    /** Whether the date-selection feature was bought; stored serialised in the preferences. */
    public static class SaveKey implements Serializable {

        private final boolean buy;

        public SaveKey(boolean buy) {
            this.buy = buy;
        }

        public boolean isBuy() {
            return buy;
        }
    }
}
