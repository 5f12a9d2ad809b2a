package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * Which moment was liked or unliked, and at which row (or of which type).
 */
public class LikeInfo {
    private String id;
    private int position;

    public LikeInfo(String id, int position) {
        this.id = id;
        this.position = position;
    }

    public String getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }
}
