/*
 * One shared instance wraps the AppPreferences store and reads and writes the account's token,
 * refresh token, and TV VIP flag and end time in it.
 */
package com.pelrorex.tryfits.common.utils;

import android.content.Context;

import com.pelrorex.tryfits.common.net.response.AppInfo;

/**
 * The signed-in account: tokens, phone and the TV VIP state, kept in AppPreferences.
 */
public class VipPrefs {
    private static VipPrefs instance;
    private final AppPreferences preferences;

    private VipPrefs(Context context) {
        preferences = AppPreferences.getInstance(context);
    }

    public static synchronized VipPrefs getInstance(Context context) {
        // Remade when AppPreferences.getInstance returns a different object than the one held, so
        // the instance handed back writes to the store AppPreferences gives now; synchronized so
        // two threads cannot build two at once.
        if (instance == null || instance.preferences != AppPreferences.getInstance(context)) {
            instance = new VipPrefs(context);
        }
        return instance;
    }

    public void saveToken(String token) {
        // The token goes under the key AppInfo defines; the other values go under literal keys.
        preferences.putString(AppInfo.TOKEN_KEY, token);
    }

    public String getToken() {
        return preferences.getString(AppInfo.TOKEN_KEY, null);
    }

    public void saveRefreshToken(String refreshToken) {
        preferences.putString("REFRESH_TOKEN_KEY", refreshToken);
    }

    public String getRefreshToken() {
        return preferences.getString("REFRESH_TOKEN_KEY", null);
    }

    public void setTvVip(boolean tvVip) {
        preferences.putBoolean("TV_VIP_KEY", tvVip);
    }

    public boolean isTvVip() {
        // False until a flag has been saved.
        return preferences.getBoolean("TV_VIP_KEY", false);
    }

    public void setTvVipEndTime(String endTime) {
        preferences.putString("TV_VIP_END_TIME_KEY", endTime);
    }

    public String getTvVipEndTime() {
        return preferences.getString("TV_VIP_END_TIME_KEY", null);
    }
}
