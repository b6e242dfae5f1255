/*
 * Collects typed extras into one Bundle through chained put calls. create starts an empty builder,
 * and each put writes under its key and returns the same builder. The package-private toBundle
 * hands RouteBuilder.withParams the field itself, not a copy.
 */
package com.velviria.almanac;

import android.os.Bundle;

import java.io.Serializable;

/**
 * The extras of a route, gathered before RouteBuilder hands them to the page it opens.
 */
public final class ParamBuilder {

    /**
     * A later put with the same key replaces the earlier value, whatever its type.
     */
    private final Bundle bundle = new Bundle();

    private ParamBuilder() {
    }

    public static ParamBuilder create() {
        return new ParamBuilder();
    }

    public ParamBuilder put(String key, long value) {
        bundle.putLong(key, value);
        return this;
    }

    public ParamBuilder put(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public ParamBuilder put(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public ParamBuilder put(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public ParamBuilder put(String key, Serializable value) {
        bundle.putSerializable(key, value);
        return this;
    }

    Bundle toBundle() {
        return bundle;
    }
}
