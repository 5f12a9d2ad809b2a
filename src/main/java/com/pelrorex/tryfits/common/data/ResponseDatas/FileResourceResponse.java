package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * A file of a lesson or plan to download: where from, the name it is kept under, its MD5.
 */
public class FileResourceResponse {
    @Expose
    private String url;
    @Expose
    private String name;
    @Expose
    private String md5;

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getMd5() {
        return md5;
    }
}
