/*
 * A put value applies at once, with no fetch or activate step.
 */
package com.flurry.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Flurry's remote config (a server, not rebuilt): it holds values in memory in place
 * of the server. Only a test or the start example puts them; a key not put gives its default.
 */
public final class FlurryConfig {
    private static final FlurryConfig instance = new FlurryConfig();

    private final Map<String, String> values = new HashMap<>();

    public static FlurryConfig getInstance() {
        return instance;
    }

    /** Puts a value as the server would send it; null takes the key away. */
    public synchronized void put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public synchronized String getString(String key, String defaultValue) {
        return values.containsKey(key) ? values.get(key) : defaultValue;
    }

    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        // A put value other than true (in any case) reads false, never the default.
        return values.containsKey(key) ? Boolean.parseBoolean(values.get(key)) : defaultValue;
    }
}
