/*
 * Reads the token and user id from AppPreferences on each call, so nothing is cached here;
 * AppPreferences must be initialised before these getters run.
 */
package com.pelrorex.tryfits.common.net.response;

import com.pelrorex.tryfits.common.utils.AppPreferences;

/**
 * What the app knows about its backend and its signed-in user.
 */
public class AppInfo {
    public static final String DOMAIN_KEY = "DOMAIN_KEY";
    public static final String DEFAULT_DOMAIN = "https://app.example";
    public static final String USER_ID_KEY = "USER_ID_KEY";
    public static final String TOKEN_KEY = "TOKEN_KEY";
    private static final AppInfo instance = new AppInfo();

    public static AppInfo getInstance() {
        return instance;
    }

    public String getToken() {
        // An empty string when no token is stored.
        return AppPreferences.getInstance().getString(TOKEN_KEY, "");
    }

    public String getUserId() {
        return AppPreferences.getInstance().getString(USER_ID_KEY, "");
    }

    /**
     * The upload and feedback ids are the token and the user id themselves.
     */
    public String getUploadId() {
        return getToken();
    }

    public String getFeedbackId() {
        return getUserId();
    }

    /**
     * These three static helpers return empty strings.
     */
    public static String defaultQuery() {
        return "";
    }

    public static String getHeaderParam() {
        return "";
    }

    public static String getCommonParams() {
        return "";
    }
}
