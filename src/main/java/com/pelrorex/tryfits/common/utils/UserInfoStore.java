package com.pelrorex.tryfits.common.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;
import com.pelrorex.tryfits.common.net.response.AppInfo;

/**
 * The signed-in user's profile, kept as JSON in AppPreferences; its id goes under
 * AppInfo.USER_ID_KEY, where AppInfo.getUserId() reads it.
 */
public class UserInfoStore {
    private static final String USER_INFO_KEY = "USER_INFO_KEY";

    /**
     * A null profile stores nothing. The flag the callers pass does not change what is stored.
     */
    public static void saveUserInfo(Context context, UserInfoBean userInfo, boolean flag) {
        if (userInfo == null) {
            return;
        }
        AppPreferences preferences = AppPreferences.getInstance(context);
        preferences.putString(USER_INFO_KEY, new Gson().toJson(userInfo));
        preferences.putString(AppInfo.USER_ID_KEY, userInfo.getUserId());
    }
}
