package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * A favourite answer.
 */
public class FavoriteAnswerInfo {
    @Expose
    private String answerId;
    @Expose
    private String title;
    @Expose
    private String content;
    /**
     * What the favourite points at was deleted or withdrawn.
     */
    @Expose
    private boolean isDeleted;

    public String getAnswerId() {
        return answerId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean isDeleted() {
        return isDeleted;
    }
}
