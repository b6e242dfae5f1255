package oms.mmc.version;

import oms.mmc.module.ModuleRegistry;

/**
 * The keyed module registry under the name the version code uses; MMCApplication makes one and
 * hands it out under both names.
 */
public class VersionManager extends ModuleRegistry {
}
