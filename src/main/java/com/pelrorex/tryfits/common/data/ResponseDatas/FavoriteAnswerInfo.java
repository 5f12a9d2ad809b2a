package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * A favourite answer.
 */
public class FavoriteAnswerInfo {
    @Expose
    private String answerId;

    public String getAnswerId() {
        return answerId;
    }
}
