/*
 * Reads and writes entries in AppPreferences: the update info as JSON under one key, a boolean
 * under any key, and clearing the whole store.
 */
package com.pelrorex.tryfits.common.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.pelrorex.tryfits.common.data.ResponseDatas.UpdateInfoResponse;

/**
 * The update info that the splash screen fetched, kept as JSON in AppPreferences.
 */
public class PrefUtils {
    private static final String UPDATE_INFO_KEY = "UPDATE_INFO_KEY";

    public static void saveUpdateInfo(Context context, UpdateInfoResponse info) {
        AppPreferences.getInstance(context).putString(UPDATE_INFO_KEY, new Gson().toJson(info));
    }

    public static UpdateInfoResponse getUpdateInfo(Context context) {
        String json = AppPreferences.getInstance(context).getString(UPDATE_INFO_KEY, null);
        // A fresh Gson turns the JSON back into the response type; when no text comes back, the
        // result is null.
        return json == null ? null : new Gson().fromJson(json, UpdateInfoResponse.class);
    }

    public static void clearUpdateInfo(Context context) {
        // Overwrites the JSON with null rather than removing the key.
        AppPreferences.getInstance(context).putString(UPDATE_INFO_KEY, null);
    }

    /**
     * Forgets everything the app stored in its preferences.
     */
    public static void clear(Context context) {
        AppPreferences.getInstance(context).clear();
    }

    public static void put(Context context, String key, boolean value) {
        // Stores the boolean under the caller's own key, not the update info key.
        AppPreferences.getInstance(context).putBoolean(key, value);
    }
}
