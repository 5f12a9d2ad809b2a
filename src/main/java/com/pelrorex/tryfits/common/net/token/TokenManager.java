package com.pelrorex.tryfits.common.net.token;

import android.content.Context;

import com.pelrorex.tryfits.common.utils.VipPrefs;

/**
 * The access token sent with every request.
 */
public class TokenManager {
    private final Context context;

    private TokenManager(Context context) {
        this.context = context;
    }

    public static TokenManager getInstance(Context context) {
        return new TokenManager(context);
    }

    public String getToken() {
        return VipPrefs.getInstance(context).getToken();
    }

    /**
     * Forgets the access token; the next requests go out without one.
     */
    public void reset() {
        VipPrefs.getInstance(context).saveToken(null);
    }
}
