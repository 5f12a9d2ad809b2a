package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * A training plan: its version and its background music.
 */
public class Plan {
    @Expose
    private String id;
    @Expose
    private String upId;
    @Expose
    private Integer version;
    @Expose
    private String bgmId;
    @Expose
    private String bgmName;
    @Expose
    private String bgmMd5;
    @Expose
    private String bgm;

    public String getId() {
        return id;
    }

    public String getUpId() {
        return upId;
    }

    public Integer getVersion() {
        return version;
    }

    public String getBgmId() {
        return bgmId;
    }

    public String getBgmName() {
        return bgmName;
    }

    public String getBgmMd5() {
        return bgmMd5;
    }

    public String getBgm() {
        return bgm;
    }
}
