/*
 * Wraps the moments of one page; Gson fills the moments list, and setMoments lets code replace it.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * One page of the popular feed.
 */
public class BestTimeLineModel {
    @Expose
    private List<MomentInfo> moments;

    public List<MomentInfo> getMoments() {
        return moments;
    }

    public void setMoments(List<MomentInfo> moments) {
        this.moments = moments;
    }
}
