package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * The newest app version. lastShowTime is kept locally: when the update prompt was last shown.
 */
public class UpdateInfoResponse {
    @Expose
    private Integer versioncode;
    @Expose
    private boolean isForce;
    @Expose
    private long lastShowTime;

    public Integer getVersioncode() {
        return versioncode;
    }

    public boolean isForce() {
        return isForce;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    public void setLastShowTime(long lastShowTime) {
        this.lastShowTime = lastShowTime;
    }
}
