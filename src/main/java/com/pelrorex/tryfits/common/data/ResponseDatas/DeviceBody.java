package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * The broker address and the login queue a registered TV device listens on.
 */
public class DeviceBody {
    @Expose
    private String uri;
    @Expose
    private String loginQueue;

    public String getUri() {
        return uri;
    }

    public String getLoginQueue() {
        return loginQueue;
    }
}
