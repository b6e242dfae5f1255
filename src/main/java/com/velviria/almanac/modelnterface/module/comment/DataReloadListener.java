package com.velviria.almanac.modelnterface.module.comment;

/**
 * Told when a store's data has changed, so that its lists load it again.
 */
public interface DataReloadListener {

    void onReload();
}
