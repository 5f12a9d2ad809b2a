package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * An ad for one position.
 */
public class AdModelResponse {
    @Expose
    private String adId;
    @Expose
    private String imgUrl;

    public String getAdId() {
        return adId;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
