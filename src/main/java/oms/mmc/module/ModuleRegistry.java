package oms.mmc.module;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import oms.mmc.delegate.BaseDelegate;

/**
 * The app's one keyed module registry: a key names a class, and the first lookup of a key makes one
 * instance of it (no-arg constructor) with the context attached; later lookups hand back the same
 * instance. An unknown key gives null. The application hands out this one object under every name
 * (version manager, delegate manager, module provider ...), and each lookup name is an alias.
 */
public class ModuleRegistry {

    public static final String DEFAULT_KEY = "version_key_default";

    private final Map<String, Class<?>> classes = new HashMap<>();
    private final Map<String, Object> instances = new HashMap<>();

    public synchronized void register(String key, Class<?> clazz) {
        classes.put(key, clazz);
        instances.remove(key);
    }

    /** The module that stands for the app's version. */
    public void registerDefault(Class<?> clazz) {
        register(DEFAULT_KEY, clazz);
    }

    public synchronized Object getModule(Context context, String key) {
        Object module = instances.get(key);
        if (module != null) {
            return module;
        }
        Class<?> clazz = classes.get(key);
        if (clazz == null) {
            return null;
        }
        try {
            module = clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot make module " + clazz.getName(), e);
        }
        if (module instanceof BaseDelegate) {
            ((BaseDelegate) module).attachContext(context);
        }
        instances.put(key, module);
        return module;
    }

    public Object getVersion(Context context, String key) {
        return getModule(context, key);
    }

    public Object getController(Context context, String key) {
        return getModule(context, key);
    }

    public Object getDelegate(Context context, String key) {
        return getModule(context, key);
    }

    public Object getVersionControl(Context context, String key) {
        return getModule(context, key);
    }

    public Object createManager(Context context, String key) {
        return getModule(context, key);
    }
}
