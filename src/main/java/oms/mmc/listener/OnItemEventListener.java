package oms.mmc.listener;

/** ItemEventCallback under the name the habit binders take. */
public interface OnItemEventListener extends ItemEventCallback {
}
