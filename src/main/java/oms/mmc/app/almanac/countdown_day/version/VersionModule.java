package oms.mmc.app.almanac.countdown_day.version;

import oms.mmc.delegate.BaseDelegate;

/**
 * This app's version, the registry's default module: the domestic countdown app.
 */
public class VersionModule extends BaseDelegate {
}
