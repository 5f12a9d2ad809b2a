package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * A favourite question.
 */
public class FavoriteQuestionInfo {
    @Expose
    private String questionId;
    @Expose
    private String title;
    /**
     * What the favourite points at was deleted or withdrawn.
     */
    @Expose
    private boolean isDeleted;

    public String getQuestionId() {
        return questionId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDeleted() {
        return isDeleted;
    }
}
