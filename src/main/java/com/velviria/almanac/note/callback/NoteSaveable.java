package com.velviria.almanac.note.callback;

/**
 * A note form that its host's save action stores.
 */
public interface NoteSaveable {

    void save();
}
