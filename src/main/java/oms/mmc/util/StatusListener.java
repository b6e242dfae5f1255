package oms.mmc.util;

/** Marks a component whose state (shown or gone) follows its own lifecycle, such as a floating tip. */
public interface StatusListener {
}
