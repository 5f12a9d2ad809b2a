package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * The tokens a sign-in or registration answers with, and who signed in (gender -1: not chosen yet).
 */
public class AccessTokenResponse {
    @Expose
    private String token;
    @Expose
    private String refreshToken;
    @Expose
    private int gender;
    @Expose
    private String name;

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public int getGender() {
        return gender;
    }

    public String getName() {
        return name;
    }
}
