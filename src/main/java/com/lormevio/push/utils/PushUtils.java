package com.lormevio.push.utils;

import android.content.Context;

import com.pelrorex.tryfits.common.utils.AppPreferences;

import java.util.UUID;

/**
 * The ids this device is known by for push messages. No push service runs in this build: the
 * client id is made once and kept, and the vendor push ids do not exist.
 */
public class PushUtils {
    private static final String CLIENT_ID_KEY = "PUSH_CLIENT_ID_KEY";

    public static synchronized String getClientId(Context context) {
        AppPreferences preferences = AppPreferences.getInstance(context);
        String clientId = preferences.getString(CLIENT_ID_KEY, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            preferences.putString(CLIENT_ID_KEY, clientId);
        }
        return clientId;
    }

    /**
     * Null: there is no Huawei push token here.
     */
    public static String getHuaweiId(Context context) {
        return null;
    }

    /**
     * Null: there is no Xiaomi push registration here.
     */
    public static String getMiId(Context context) {
        return null;
    }
}
