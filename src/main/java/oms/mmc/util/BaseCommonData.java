package oms.mmc.util;

/**
 * The maker's common constants, which the app's CommonData extends.
 */
public interface BaseCommonData {
}
