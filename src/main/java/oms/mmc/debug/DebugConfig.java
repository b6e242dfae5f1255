package oms.mmc.debug;

/**
 * The debug switch and log under the package some cards import; it is oms.mmc.util.DebugConfig.
 */
public class DebugConfig extends oms.mmc.util.DebugConfig {
}
