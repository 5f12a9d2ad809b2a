/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): platform sign-in and sharing are
 * services that are not rebuilt here. Sign-in answers with the platform user that a test or the start command set through
 * setPlatformUser, and is cancelled when none is set.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final Map<SHARE_MEDIA, Map<String, String>> platformUsers = new HashMap<>();
    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public static void setPlatformUser(SHARE_MEDIA platform, Map<String, String> user) {
        platformUsers.put(platform, user);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> user = platformUsers.get(platform);
        if (user == null) {
            listener.onCancel(platform, 2);
        } else {
            listener.onComplete(platform, 2, new HashMap<>(user));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
