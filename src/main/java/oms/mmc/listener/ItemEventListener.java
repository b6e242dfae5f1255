package oms.mmc.listener;

/** ItemEventCallback under the name the user lists take. */
public interface ItemEventListener extends ItemEventCallback {
}
