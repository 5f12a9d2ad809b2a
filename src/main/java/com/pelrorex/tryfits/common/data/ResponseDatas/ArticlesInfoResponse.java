package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * One page of articles. mTagId is set locally to the tag that was asked for.
 */
public class ArticlesInfoResponse {
    @Expose
    private List<MomentInfo> moments;
    private String mTagId;

    public List<MomentInfo> getMoments() {
        return moments;
    }

    public String getmTagId() {
        return mTagId;
    }

    public void setmTagId(String mTagId) {
        this.mTagId = mTagId;
    }
}
