package oms.mmc.util;

/**
 * The online parameters (OnlineConfig) under the name its callers use.
 */
public class OnlineParams extends OnlineConfig {
}
