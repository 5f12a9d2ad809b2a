package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * An ad for one position (AdPosition): its picture and the link it opens.
 */
public class AdModelResponse {
    @Expose
    private String adId;
    @Expose
    private String imgUrl;
    @Expose
    private int position;
    @Expose
    private String url;

    public String getAdId() {
        return adId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getPosition() {
        return position;
    }

    public String getUrl() {
        return url;
    }
}
