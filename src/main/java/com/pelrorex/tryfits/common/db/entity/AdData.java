package com.pelrorex.tryfits.common.db.entity;

import com.pelrorex.tryfits.common.data.ResponseDatas.AdModelResponse;

/**
 * The stored splash ad and whether its image file is in place.
 */
public class AdData {
    private String adId;
    private String imgUrl;
    private boolean imageDowned;

    public void convert(AdModelResponse response) {
        this.adId = response.getAdId();
        this.imgUrl = response.getImgUrl();
    }

    public String getAdId() {
        return adId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public boolean isImageDowned() {
        return imageDowned;
    }

    public void setImageDowned(boolean imageDowned) {
        this.imageDowned = imageDowned;
    }

    /**
     * The same ad with the same image, whether or not the image is downloaded yet.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AdData)) {
            return false;
        }
        AdData other = (AdData) o;
        return equal(adId, other.adId) && equal(imgUrl, other.imgUrl);
    }

    @Override
    public int hashCode() {
        return (adId == null ? 0 : adId.hashCode()) * 31 + (imgUrl == null ? 0 : imgUrl.hashCode());
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
