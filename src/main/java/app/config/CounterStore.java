/*
 * Every read and write first goes through today, which compares the stored day stamp with the
 * current local date and wipes the file when they differ, so counts reset at the first access
 * after midnight. Counts live under keys with a fixed prefix; the day stamp is a string and so is
 * left out of the total. It relies on AdSdk having been given the application.
 */
package app.config;

import android.content.SharedPreferences;

import app.adloader.AdSdk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Counts events by key for the current day, in SharedPreferences named after the store.
 */
public final class CounterStore {
    private static final String DAY = "day";
    private static final String COUNT = "count:";

    public final String name;

    public CounterStore(String name) {
        this.name = name;
    }

    public synchronized void increment(String key) {
        SharedPreferences preferences = today();
        preferences.edit().putInt(COUNT + key, preferences.getInt(COUNT + key, 0) + 1).apply();
    }

    public synchronized int getCount(String key) {
        return today().getInt(COUNT + key, 0);
    }

    public synchronized int getTotalCount() {
        int total = 0;
        for (Object value : today().getAll().values()) {
            if (value instanceof Integer) {
                total += (Integer) value;
            }
        }
        return total;
    }

    /** The store, cleared when the day it counts is over. */
    private SharedPreferences today() {
        SharedPreferences preferences = AdSdk.INSTANCE.getApplication().getSharedPreferences(name, 0);
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!day.equals(preferences.getString(DAY, null))) {
            preferences.edit().clear().putString(DAY, day).apply();
        }
        return preferences;
    }
}
