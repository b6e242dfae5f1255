package oms.mmc.app;

import android.app.Application;
import android.content.Context;

import oms.mmc.config.MMCConfig;
import oms.mmc.module.ModuleRegistry;
import oms.mmc.version.VersionManager;

/**
 * The maker's base application: it holds the app's configuration and its one keyed module
 * registry, which the code reaches under several names.
 */
public class MMCApplication extends Application {

    private final MMCConfig config = new MMCConfig();
    private final VersionManager registry = new VersionManager();

    public MMCConfig getMMCConfig() {
        return config;
    }

    public VersionManager getVersionManager() {
        return registry;
    }

    public ModuleRegistry getRegistry() {
        return registry;
    }

    public ModuleRegistry getCardModuleHelper() {
        return registry;
    }

    public ModuleRegistry getModuleManager() {
        return registry;
    }

    /** The registry of the application the context belongs to. */
    public static ModuleRegistry getVersionHelper(Context context) {
        return ((MMCApplication) context.getApplicationContext()).getRegistry();
    }

    public static ModuleRegistry registryOf(Context context) {
        return getVersionHelper(context);
    }

    public static ModuleRegistry getDelegateManager(Context context) {
        return getVersionHelper(context);
    }
}
