/*
 * Wraps one private SharedPreferences file, reached through a static instance. Writes go through
 * apply, so they are queued to disk asynchronously while reads see them at once.
 */
package com.pelrorex.tryfits.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value settings, one shared file. init runs in CommonApplication.onCreate.
 */
public class AppPreferences {
    private static final String NAME = "app_preferences";
    private static AppPreferences instance;
    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        // The application context is used, so the instance holds no activity.
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Replaces any earlier instance on each call.
     */
    public static synchronized void init(Context context) {
        instance = new AppPreferences(context);
    }

    /**
     * Creates the instance on first use if init has not run yet.
     */
    public static synchronized AppPreferences getInstance(Context context) {
        if (instance == null) {
            init(context);
        }
        return instance;
    }

    /**
     * Returns null until init or the context overload has run; callers such as AppInfo depend on
     * that order.
     */
    public static AppPreferences getInstance() {
        return instance;
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public float getFloat(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
