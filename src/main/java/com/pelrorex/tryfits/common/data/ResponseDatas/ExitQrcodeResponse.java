package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * Whether the TV shows the exit QR code.
 */
public class ExitQrcodeResponse {
    @Expose
    private boolean isShow;

    public boolean isShow() {
        return isShow;
    }
}
